package com.milavia.music.musicapp;

import android.view.View;
import android.widget.AdapterView;

/**
 * A click on a playlist row does what the row's play button does.
 */
class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;

	PlaylistItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.onPlayInPlayList(view.findViewById(R.id.button_playlist_play));
	}
}
