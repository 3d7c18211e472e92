/*
 * Stand-in for the ad service's full-screen ad (an ad service is not to be had here). loadAd
 * marks it loaded, isLoaded says so and show uses it up; nothing is fetched or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
	}
}
