package com.milavia.music.musicapp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Message 0 from SongLoadThread: pageResults is ready to show.
 */
class MessageHandler extends Handler {
	final MainActivity activity;

	MessageHandler(MainActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.progressBar.setVisibility(View.GONE);
			activity.showSearchResults();
			// onScroll pages only once this is cleared.
			activity.searchInProgress = false;
		}
	}
}
