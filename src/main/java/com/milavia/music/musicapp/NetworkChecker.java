/*
 * Reports whether Wi-Fi or mobile data is connected. It queries ConnectivityManager on every call
 * and keeps the last answer in connected.
 */
package com.milavia.music.musicapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
    ConnectivityManager connectivityManager;
    boolean connected = false;
    
    public boolean isNetworkAvailable( Context c ) {
        connectivityManager =
        	(ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE );
        // devices without Wi-Fi or mobile radio return no info for that type
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );
        boolean wifi  = wifiInfo != null && wifiInfo.isConnected();
        boolean mobile = mobileInfo != null && mobileInfo.isConnected();
        // Either transport being connected is enough. Other network types are not checked, so they
        // yield false.
        if ( wifi || mobile ) {
            connected = true;
        } else {
            connected = false;
        }
        
        return connected;
    }
}
