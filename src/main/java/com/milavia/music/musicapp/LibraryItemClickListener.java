package com.milavia.music.musicapp;

import android.view.View;
import android.widget.AdapterView;

/**
 * A click on a library row does what the row's play button does.
 */
class LibraryItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;

	LibraryItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.onClickPlaySongList(view.findViewById(R.id.button_library_play));
	}
}
