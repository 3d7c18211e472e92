package com.milavia.music.musicapp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * Message 0 from SongLoadThread: pageResults is ready to show. Message 1: the search failed.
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
		} else if (msg.what == 1) {
			activity.progressBar.setVisibility(View.GONE);
			Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
			activity.searchInProgress = false;
		}
	}
}
