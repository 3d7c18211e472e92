/*
 * Refreshes the mini player's elapsed-time label and seek bar from its media player's position.
 */
package com.milavia.music.musicapp;

class ProgressUpdater implements Runnable {
	final MiniPlayerDialog player;

	ProgressUpdater(MiniPlayerDialog player) {
		this.player = player;
	}

	public void run() {
		player.currentPosition = player.mediaPlayer.getCurrentPosition();

		long minutes = (long) ((player.currentPosition / (1000 * 60)) % 60);
		long seconds = (long) ((player.currentPosition / 1000) % 60);
		player.startTimeView.setText(String.format("%02d:%02d", minutes, seconds));
		player.seekBar.setProgress((int) player.currentPosition);

		// Reposts every second only while playing. Pause, close or completion set stopped, which
		// ends the loop.
		if (!player.paused && !player.stopped) {
			player.handler.postDelayed(this, 1000);
		}
	}
}
