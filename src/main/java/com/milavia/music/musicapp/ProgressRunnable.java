package com.milavia.music.musicapp;

/**
 * Refreshes the player panel's elapsed time and seek bar, rescheduling itself every second while
 * the playlist plays.
 */
class ProgressRunnable implements Runnable {
	final MainActivity activity;

	ProgressRunnable(MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.currentPosition = activity.mediaPlayer.getCurrentPosition();

		long minutes = (long) ((activity.currentPosition / 60000) % 60);
		long seconds = (long) ((activity.currentPosition / 1000) % 60);
		activity.startTimeView.setText(String.format("%02d:%02d", minutes, seconds));
		activity.seekBar.setProgress((int) activity.currentPosition);

		// Once paused or stopped, the loop ends until playCurrentSong posts it again.
		if (!activity.isPaused && !activity.isStopped) {
			activity.progressHandler.postDelayed(this, 1000);
		}
	}
}
