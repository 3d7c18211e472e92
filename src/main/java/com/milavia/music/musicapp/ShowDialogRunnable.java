package com.milavia.music.musicapp;

/**
 * Starts the stream dialog's song once the dialog has been created and shown.
 */
class ShowDialogRunnable implements Runnable {
	final MainActivity activity;

	ShowDialogRunnable(MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.streamDialog.play();
	}
}
