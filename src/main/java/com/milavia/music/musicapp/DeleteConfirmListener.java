package com.milavia.music.musicapp;

import android.content.DialogInterface;

/**
 * Yes in the delete dialog deletes the selected library song.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	DeleteConfirmListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.deleteSong();
	}
}
