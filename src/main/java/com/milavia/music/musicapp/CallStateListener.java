/*
 * Pauses playback when the phone starts ringing. On the ringing state it pauses the main
 * activity's player if it is playing, and the stream dialog's player if that dialog exists and is
 * playing. Other call states are ignored.
 */
package com.milavia.music.musicapp;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallStateListener extends PhoneStateListener {
	final MainActivity activity;

    CallStateListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber){
        switch(state){
        case TelephonyManager.CALL_STATE_RINGING:
            // called when someone is ringing to this phone
        	if (activity.mediaPlayer.isPlaying()) {
                activity.pause(activity.pauseButton);
            }

            if (activity.streamDialog != null && activity.streamDialog.mediaPlayer.isPlaying()) {
                activity.streamDialog.pause();
            }

            break;
        }
    }
}
