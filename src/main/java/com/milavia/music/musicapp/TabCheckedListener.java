/*
 * Maps the checked radio button's id to the MainActivity method that shows that button's panel. An
 * id outside the four tab buttons matches no case, so nothing changes.
 */
package com.milavia.music.musicapp;

import android.widget.RadioGroup;

/**
 * Shows the panel of the checked radio button.
 */
class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final MainActivity activity;

	TabCheckedListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.btn_view_search:
				activity.showSearchPanel();
				break;
			case R.id.btn_view_downloads:
				activity.showDownloadsPanel();
				break;
			case R.id.btn_view_library:
				activity.showLibraryPanel();
				break;
			case R.id.btn_view_player:
				activity.showPlayerPanel();
				break;
		}
	}
}
