/*
 * Two Robolectric tests start MainActivity and check its four panels. The first marks external
 * storage as mounted, then clicks each radio button in turn and checks that only the matching
 * panel is visible and has height. The second leaves the storage state unset, then checks that
 * musicDir is an existing directory and the search panel shows.
 */
package com.milavia.music.musicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsOnSearchAndEachRadioButtonShowsItsPanelWithRoom() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		int[] radios = {R.id.btn_view_search, R.id.btn_view_downloads, R.id.btn_view_library, R.id.btn_view_player};
		int[] panels = {R.id.frl_search, R.id.frl_downloads, R.id.frl_library, R.id.frl_player};
		for (int shown = 0; shown < radios.length; shown++) {
			// Index 0 gets no click, so the first pass checks the panel shown at start.
			if (shown > 0) {
				activity.findViewById(radios[shown]).performClick();
			}
			// Running the queued main-looper work lets layout settle before heights are read.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(activity.findViewById(panels[shown]).getHeight() > 0);
			for (int panel = 0; panel < panels.length; panel++) {
				// For example, shown = 2 expects frl_library VISIBLE and the other three GONE.
				assertEquals(panel == shown ? View.VISIBLE : View.GONE, activity.findViewById(panels[panel]).getVisibility());
			}
		}
	}

	@Test
	public void startsWithoutExternalStorageAndKeepsTheListsInTheAppsOwnFolder() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertTrue(new File(activity.musicDir).isDirectory());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.frl_search).getVisibility());
	}
}
