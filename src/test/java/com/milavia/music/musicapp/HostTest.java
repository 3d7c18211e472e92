package com.milavia.music.musicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import songserver.SongServer;

/**
 * Runs MainActivity as a device would have it, against the song server stand-in on this machine,
 * serving a fresh folder of songs. Every song plays for 10 seconds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
	File songsDir;
	HttpServer server;
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void startHost() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		songsDir = Files.createTempDirectory("songs").toFile();
		server = SongServer.start(songsDir, 0);
		System.setProperty("musicapp.server", "http://localhost:" + server.getAddress().getPort());
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		// A call in the wrong state fails as on a device.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
	}

	@After
	public void stopHost() {
		server.stop(0);
	}

	File song(String name, int size) throws IOException {
		return Files.write(new File(songsDir, name + ".mp3").toPath(), new byte[size]).toFile();
	}

	MainActivity launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	void idleUntil(BooleanSupplier done) throws InterruptedException {
		// One task at a time, so a passing state is seen before the next one replaces it.
		for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(5);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		assertTrue(done.getAsBoolean());
	}

	void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	void search(String query) throws InterruptedException {
		((EditText) activity.findViewById(R.id.txt_query)).setText(query);
		activity.findViewById(R.id.btn_search).performClick();
		idleUntil(() -> !activity.searchInProgress);
	}

	View row(int listId, int position) {
		ListView list = activity.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	// Clicks a row's button, which a user can do only while it shows.
	void click(int listId, int position, int buttonId) {
		View button = row(listId, position).findViewById(buttonId);
		for (View shown = button; shown != null; shown = (View) shown.getParent()) {
			assertEquals(View.VISIBLE, shown.getVisibility());
		}
		button.performClick();
	}

	SongInfo queued(int index) {
		return (SongInfo) activity.downloadQueue.get(index);
	}
}
