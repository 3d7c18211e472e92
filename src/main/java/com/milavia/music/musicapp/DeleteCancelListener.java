package com.milavia.music.musicapp;

import android.content.DialogInterface;

/**
 * No in the delete dialog only closes it.
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	DeleteCancelListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
