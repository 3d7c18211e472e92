package com.milavia.music.musicapp;

import android.content.DialogInterface;

/**
 * Later in the rate dialog leaves as back would.
 */
class RateLaterListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	RateLaterListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.handleBack();
	}
}
