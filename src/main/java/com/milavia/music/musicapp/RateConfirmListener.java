package com.milavia.music.musicapp;

import android.content.DialogInterface;

/**
 * Yes in the rate dialog stores the rating and opens the store page.
 */
class RateConfirmListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	RateConfirmListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.rateOnStore();
	}
}
