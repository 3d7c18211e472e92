package com.milavia.music.musicapp;

class SongLoadThread extends Thread {
	final MainActivity activity;

	SongLoadThread(MainActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Searches off the UI thread. Message 0 signals that pageResults is ready. On an exception,
	 * isSearching stays set and no message is sent.
	 */
	public void run() {
		try {
			activity.pageResults = activity.dataHelper.search(activity.query, activity.page);
			activity.isSearching = false;
			activity.changeHandler.sendEmptyMessage(0);
		} catch (Exception ex) {

		}
	}
}
