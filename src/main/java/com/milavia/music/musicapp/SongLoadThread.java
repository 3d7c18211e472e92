package com.milavia.music.musicapp;

class SongLoadThread extends Thread {
	final MainActivity activity;

	SongLoadThread(MainActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Searches off the UI thread. Message 0 signals that pageResults is ready, message 1 that the
	 * search failed.
	 */
	public void run() {
		try {
			activity.pageResults = activity.dataHelper.search(activity.query, activity.page);
			activity.isSearching = false;
			activity.changeHandler.sendEmptyMessage(0);
		} catch (Exception ex) {
			activity.isSearching = false;
			activity.changeHandler.sendEmptyMessage(1);
		}
	}
}
