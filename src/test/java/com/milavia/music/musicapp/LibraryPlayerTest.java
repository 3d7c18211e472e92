/*
 * Drives the library, the mini player dialog, the playlist player panel, call handling and the
 * back and rate flow through clicks a user could make, then checks lists, files and player state.
 * Most tests start with downloadThree, which searches and queues three songs so the library holds
 * them. addAllToPlaylist then copies the three songs into the playlist. Posted work runs only as
 * idleFor or idleUntil advance the main looper, so HostTest's 10-second song length decides when
 * playback moves on.
 */
package com.milavia.music.musicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class LibraryPlayerTest extends HostTest {

	// Downloads A1, A2 and A3 as a user would, A2 with a cover, and waits for the library to hold them.
	void downloadThree() throws Exception {
		for (int i = 1; i <= 3; i++) {
			// Song files are named title, then " - ", then artist, so the later asserts look for
			// the titles A1 to A3.
			song("A" + i + " - Artist " + i, 1000);
		}
		// A real image with A2's base name gives A2 a cover. The delete test then expects that
		// cover as an .album file in the library.
		Files.copy(Paths.get("src/main/res/drawable/play.png"), new File(songsDir, "A2 - Artist 2.png").toPath());
		launch();
		// The query "a" matches all three songs, so search rows 0 to 2 all exist.
		search("a");
		for (int i = 0; i < 3; i++) {
			click(R.id.lst_songs, i, R.id.button_down);
		}
		// Downloads finish off the main thread, so the test idles until all three are in the
		// library.
		idleUntil(() -> activity.librarySongs.size() == 3);
	}

	void addAllToPlaylist() {
		for (int i = 0; i < 3; i++) {
			click(R.id.lst_library, i, R.id.button_library_add);
		}
	}

	boolean panelPlays(String title) {
		// Fails when the panel is paused or names another song, so each check covers both the
		// player and the label.
		return activity.mediaPlayer.isPlaying() && activity.playerTitle.getText().toString().equals(title);
	}

	void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// idleFor(0) runs what the click posted before the caller checks its effect.
		idleFor(0);
	}

	// Clicks the shown button with this label.
	void press(String label) {
		ArrayList<View> found = new ArrayList<>();
		// Text matching finds Prev, Next, +5s and -5s. Only the first match is clicked, so a label
		// must be unique on screen.
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void librarySongPlaysInTheMiniPlayerAndMovesOnToTheNext() throws Exception {
		downloadThree();
		ImageView cover = row(R.id.lst_library, 0).findViewById(R.id.img_library_album);
		// A1 has no cover file, so its row falls back to the default drawable.
		assertEquals(R.drawable.no_album_big, shadowOf(cover.getDrawable()).getCreatedFromResId());

		ListView list = activity.findViewById(R.id.lst_library);
		// A row click reaches the row's play button through LibraryItemClickListener.
		list.performItemClick(row(R.id.lst_library, 2), 2, 2);
		// The dialog needs this time to appear and start its song.
		idleFor(600);
		MiniPlayerDialog dialog = activity.streamDialog;
		assertTrue(dialog.mediaPlayer.isPlaying());
		assertEquals("A3", dialog.songNameView.getText().toString());
		// When A3's 10 seconds end, the dialog goes on to A1, wrapping from the last library song
		// to the first.
		idleFor(10000);
		assertTrue(dialog.mediaPlayer.isPlaying());
		assertEquals("A1", dialog.songNameView.getText().toString());

		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back in the dialog moves the task to the background and does not close the app.
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}

	@Test
	public void playlistAndDeleteRefuseWhatTheyMustAndListsComeBack() throws Exception {
		downloadThree();
		click(R.id.lst_library, 0, R.id.button_library_add);
		click(R.id.lst_library, 0, R.id.button_library_add);
		// A second add of the same song is refused, so the playlist keeps one entry.
		assertEquals(activity.getString(R.string.already_playlist), ShadowToast.getTextOfLatestToast());
		assertEquals(1, activity.playlistSongs.size());
		click(R.id.lst_library, 0, R.id.button_library_delete);
		// A library song that is in the playlist cannot be deleted.
		assertEquals("Can not delete song in playlist!", ShadowToast.getTextOfLatestToast());

		SongInfo second = (SongInfo) activity.librarySongs.get(1);
		// The cover is kept as id plus ".album" in musicDir, the name LibraryAdapter loads.
		File cover = new File(activity.musicDir, second.getId() + ".album");
		assertTrue(cover.exists());
		click(R.id.lst_library, 1, R.id.button_library_delete);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.delete_title), shadowOf(dialog).getTitle().toString());
		// No only closes the dialog, so all three songs remain.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertEquals(3, activity.librarySongs.size());
		click(R.id.lst_library, 1, R.id.button_library_delete);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, activity.librarySongs.size());
		// After download, the song's url holds the local file path, so Yes removes that file and
		// its cover.
		assertFalse(new File(second.getUrl()).exists());
		assertFalse(cover.exists());

		controller.pause().stop().destroy();
		// The relaunch rebuilds both lists from storage. A3 moves up to index 1 because A2 is
		// gone.
		launch();
		assertEquals(2, activity.librarySongs.size());
		assertEquals("A3", ((SongInfo) activity.librarySongs.get(1)).getTitle());
		assertEquals(1, activity.playlistSongs.size());
	}

	@Test
	public void playerPanelPlaysTheChosenSongAfterEveryControl() throws Exception {
		downloadThree();
		addAllToPlaylist();
		activity.findViewById(R.id.btn_view_player).performClick();
		activity.findViewById(R.id.playButton).performClick();
		// The panel's play button starts at the first playlist song. Its row turns yellow and the
		// other rows stay white.
		assertTrue(panelPlays("A1"));
		assertEquals(Color.YELLOW, ((TextView) row(R.id.lst_playerlist, 0).findViewById(R.id.txt_play_song_name)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) row(R.id.lst_playerlist, 1).findViewById(R.id.txt_play_song_name)).getCurrentTextColor());

		activity.findViewById(R.id.pauseButton).performClick();
		assertFalse(activity.mediaPlayer.isPlaying());
		activity.findViewById(R.id.playButton).performClick();
		assertTrue(panelPlays("A1"));
		activity.findViewById(R.id.pauseButton).performClick();
		press("Prev");
		// Prev from the first song wraps to the last, and Next from A3 wraps back to A1.
		assertTrue(panelPlays("A3"));
		activity.findViewById(R.id.pauseButton).performClick();
		press("Next");
		assertTrue(panelPlays("A1"));
		activity.findViewById(R.id.pauseButton).performClick();
		ListView list = activity.findViewById(R.id.lst_playerlist);
		list.performItemClick(row(R.id.lst_playerlist, 1), 1, 1);
		assertTrue(panelPlays("A2"));

		idleFor(1500);
		// The label truncates: 1500 ms gives 1500 / 1000 = 1 second, shown as 00:01.
		assertEquals("00:01", activity.startTimeView.getText().toString());
		press("+5s");
		idleFor(0);
		// From about 1.5 s, +5s lands near 6.5 s.
		assertTrue(activity.mediaPlayer.getCurrentPosition() >= 6000);
		press("+5s");
		// From about 6.5 s, +5s would pass the 10 s end, so it is refused.
		assertEquals("Cannot jump forward 5 seconds", ShadowToast.getTextOfLatestToast());
		press("-5s");
		idleFor(0);
		assertTrue(activity.mediaPlayer.getCurrentPosition() < 2000);
		press("-5s");
		// From about 1.5 s, -5s would go below zero and is refused.
		assertEquals("Cannot jump backward 5 seconds", ShadowToast.getTextOfLatestToast());
		activity.seekBar.setProgress(8000);
		// Releasing the seek bar seeks the player to the bar's progress.
		activity.onStopTrackingTouch(activity.seekBar);
		idleFor(0);
		assertEquals(8000, activity.mediaPlayer.getCurrentPosition());
		idleFor(3000);
		// From 8 s, 3 more seconds cross A2's end, so A3 starts.
		assertTrue(panelPlays("A3"));

		controller.pause().stop().destroy();
		idleFor(2000);
		// Destroying the activity releases the panel player, which ends in END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
	}

	@Test
	public void removingFromThePlaylistKeepsTheCurrentSong() throws Exception {
		downloadThree();
		addAllToPlaylist();
		click(R.id.lst_playerlist, 2, R.id.button_playlist_play);
		click(R.id.lst_playerlist, 0, R.id.button_playlist_remove);
		// Removing a row above the current song lowers playlistIndex from 2 to 1, so A3 stays
		// current.
		assertEquals(1, activity.playlistIndex);
		click(R.id.lst_playerlist, 1, R.id.button_playlist_remove);
		assertEquals("Can not remove playing song!", ShadowToast.getTextOfLatestToast());
		assertEquals(2, activity.playlistSongs.size());

		activity.findViewById(R.id.pauseButton).performClick();
		// Once paused, the current song may be removed and the index drops to 0.
		click(R.id.lst_playerlist, 1, R.id.button_playlist_remove);
		assertEquals(0, activity.playlistIndex);
		click(R.id.lst_playerlist, 0, R.id.button_playlist_remove);
		assertTrue(activity.playlistSongs.isEmpty());
		// Emptying the playlist resets the panel title to "Player".
		assertEquals("Player", activity.playerTitle.getText().toString());
	}

	@Test
	public void ringingPausesBothPlayers() throws Exception {
		downloadThree();
		addAllToPlaylist();
		click(R.id.lst_library, 0, R.id.button_library_play);
		idleFor(600);
		activity.findViewById(R.id.playButton).performClick();
		assertTrue(activity.streamDialog.mediaPlayer.isPlaying());
		// The dialog and the panel can play at the same time.
		assertTrue(activity.mediaPlayer.isPlaying());

		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		// A ringing call pauses both players.
		assertFalse(activity.streamDialog.mediaPlayer.isPlaying());
		assertFalse(activity.mediaPlayer.isPlaying());
	}

	@Test
	public void backAsksForARatingUntilRatedThenLeaves() throws Exception {
		launch();
		back();
		answer(DialogInterface.BUTTON_POSITIVE);
		// Yes opens the store page and leaves the activity running.
		assertEquals("market://details?id=com.milavia.music.musicapp", shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(activity.isFinishing());
		back();
		// Later hands control to handleBack, which finishes the activity here.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());

		controller.pause().stop().destroy();
		downloadThree();
		addAllToPlaylist();
		activity.findViewById(R.id.playButton).performClick();
		back();
		// The rating stays saved across launches, so back no longer asks. While the panel plays,
		// back only moves the task to the background.
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.pauseButton).performClick();
		back();
		// Once paused, back finishes the activity and stores ad_show_day.
		assertTrue(activity.isFinishing());
		assertTrue(activity.getSharedPreferences("musicapp", Context.MODE_PRIVATE).contains("ad_show_day"));
	}

	@Test
	public void otherAppsOpensTheStoreSearch() throws Exception {
		launch();
		press("More apps");
		// More apps opens the store search for the publisher's apps.
		assertEquals("market://search?q=pub:Example%20Developer", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
