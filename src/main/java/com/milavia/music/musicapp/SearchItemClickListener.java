package com.milavia.music.musicapp;

import android.view.View;
import android.widget.AdapterView;

/**
 * A click on a search result row does what the row's play button does.
 */
class SearchItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;

	SearchItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.onClickPlay(view.findViewById(R.id.button_play));
	}
}
