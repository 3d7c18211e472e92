/*
 * Covers search, paging, streaming and the download queue against the local song server, with each
 * test writing its song files first. Searches are awaited through searchInProgress. Downloads run
 * off the main thread, so tests watch downloadQueue, librarySongs and isDownloading until they
 * settle.
 */
package com.milavia.music.musicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import songserver.SongServer;

public class SearchDownloadTest extends HostTest {

	@Test
	public void searchShowsMatchesWithTheirButtons() throws Exception {
		song("Rock Song - The Band", 100);
		song("Quiet Night - Rocky", 100);
		song("Blue - Ann", 100);
		launch();
		// Matching ignores case and checks the artist too: "ROCK" finds the Rock Song title and
		// the artist Rocky, but not Blue.
		search("ROCK");
		assertEquals(2, activity.searchResults.size());
		assertEquals(View.VISIBLE, row(R.id.lst_songs, 0).findViewById(R.id.lay_downplay).getVisibility());
		assertEquals("Quiet Night", ((TextView) row(R.id.lst_songs, 0).findViewById(R.id.txt_song_name)).getText().toString());

		EditText field = activity.findViewById(R.id.txt_query);
		field.setText("ann");
		// The keyboard's search action runs the same search as the button.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idleUntil(() -> !activity.searchInProgress);
		assertEquals(1, activity.searchResults.size());

		activity.findViewById(R.id.btn_clear_search).performClick();
		assertEquals("", field.getText().toString());
		activity.findViewById(R.id.btn_search).performClick();
		// An empty query only shows nothing_inputed. No request is sent, so searchInProgress never
		// gets set.
		assertEquals(activity.getString(R.string.nothing_inputed), ShadowToast.getTextOfLatestToast());
		search("jazz");
		// A search that returns no lines toasts no_result.
		assertEquals(activity.getString(R.string.no_result), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchThatFailsSaysSoAndTheNextOneRuns() throws Exception {
		song("Rock Song - The Band", 100);
		launch();
		int port = server.getAddress().getPort();
		// With the server stopped, the fetch throws and MessageHandler receives message 1.
		server.stop(0);
		search("rock");
		// A failed search still hides the progress bar and clears searchInProgress, so the next
		// search may start.
		assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.progressBar.getVisibility());
		// The server restarts on the same port because the activity keeps the address it read at
		// launch.
		server = SongServer.start(songsDir, port);
		search("rock");
		assertEquals(1, activity.searchResults.size());
	}

	@Test
	public void scrollingToTheEndAppendsPagesUpToPageEight() throws Exception {
		for (int i = 10; i < 35; i++) {
			song("Song " + i + " - Artist", 100);
		}
		launch();
		search("song");
		// The first page returns ten songs.
		assertEquals(10, activity.searchResults.size());
		ListView list = activity.findViewById(R.id.lst_songs);
		// Each scroll to the last row asks for the next page: 10 + 10 + 5 songs fill pages 1 to 3.
		for (int scroll = 0; scroll < 12; scroll++) {
			list.setSelection(list.getCount() - 1);
			idleFor(100);
			idleUntil(() -> !activity.searchInProgress);
		}
		assertEquals(25, activity.searchResults.size());
		assertEquals("Song 34", ((SongInfo) activity.searchResults.get(24)).getTitle());
		// Later pages come back empty, yet each scroll still advances the page number until it
		// stops at 8.
		assertEquals(8, activity.page);
	}

	@Test
	public void resultStreamsInTheMiniPlayer() throws Exception {
		song("Rock Song - The Band", 100);
		launch();
		search("rock");
		ListView list = activity.findViewById(R.id.lst_songs);
		list.performItemClick(row(R.id.lst_songs, 0), 0, 0);
		idleFor(400);
		MiniPlayerDialog dialog = activity.streamDialog;
		// At 400 ms the dialog is shown but its song has not started. By 600 ms it plays.
		assertFalse(dialog.mediaPlayer.isPlaying());
		idleFor(200);
		assertTrue(dialog.mediaPlayer.isPlaying());

		dialog.findViewById(R.id.sm_rewindButton).performClick();
		// At position 0, a jump back would go below zero and is refused.
		assertEquals("Cannot jump backward 5 seconds", ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.sm_forwardButton).performClick();
		idleFor(0);
		int jumped = dialog.mediaPlayer.getCurrentPosition();
		assertTrue(jumped >= 5000);
		dialog.findViewById(R.id.sm_pauseButton).performClick();
		idleFor(2000);
		// While paused, the position holds through 2 seconds.
		assertEquals(jumped, dialog.mediaPlayer.getCurrentPosition());
		dialog.seekBar.setProgress(1000);
		dialog.onStopTrackingTouch(dialog.seekBar);
		idleFor(0);
		// Releasing the seek bar seeks even while paused.
		assertEquals(1000, dialog.mediaPlayer.getCurrentPosition());
		dialog.findViewById(R.id.sm_playButton).performClick();
		idleFor(8500);
		dialog.findViewById(R.id.sm_forwardButton).performClick();
		// About 9.5 s in, +5s would pass the 10 s end and is refused.
		assertEquals("Cannot jump forward 5 seconds", ShadowToast.getTextOfLatestToast());
		idleFor(1000);
		assertFalse(dialog.mediaPlayer.isPlaying());
		// When the song ends, playback stops and the dialog sets stopped.
		assertTrue(dialog.stopped);

		dialog.findViewById(R.id.sm_closeButton).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void downloadsRunOneAtATimeIntoTheLibrary() throws Exception {
		// At 300000 bytes the first song shows its progress, and the png gives it a cover.
		song("Rock Song - The Band", 300000);
		song("Rocket - Zed", 2000);
		java.nio.file.Files.write(new File(songsDir, "Rock Song - The Band.png").toPath(), new byte[10]);
		launch();
		search("rock");
		List<String> seen = new ArrayList<>();
		// The observer runs on each queue change and fails if more than one entry is Connecting or
		// Downloading at once.
		activity.downloadAdapter.registerDataSetObserver(new android.database.DataSetObserver() {
			public void onChanged() {
				int active = 0;
				for (Object song : activity.downloadQueue) {
					SongInfo info = (SongInfo) song;
					seen.add(info.getStatus() + " " + info.getProgress() + " " + info.getFileSize());
					active += info.getStatus().matches("Connecting|Downloading") ? 1 : 0;
				}
				assertTrue(active <= 1);
			}
		});
		click(R.id.lst_songs, 0, R.id.button_down);
		click(R.id.lst_songs, 1, R.id.button_down);
		// The second song waits while the first is active.
		assertEquals("Waiting", queued(1).getStatus());
		click(R.id.lst_songs, 0, R.id.button_down);
		// Queuing a song that is already in the queue is refused with a toast.
		assertEquals(activity.getString(R.string.already), ShadowToast.getTextOfLatestToast());

		idleUntil(() -> activity.librarySongs.size() == 2);
		assertTrue(seen.contains("Connecting 0 0"));
		// Halfway through, 300000 bytes show as 50 percent and a size of 0.3 MB.
		assertTrue(seen.contains("Downloading 50 0.3 MB"));
		assertEquals("Download Completed", queued(0).getStatus());
		// The saved file name joins the title and artist with "-", and the cover is saved under
		// the song id.
		assertEquals(300000, new File(activity.musicDir, "Rock Song-The Band.mp3").length());
		assertTrue(new File(activity.musicDir, queued(0).getId() + ".album").exists());
		assertEquals(2000, new File(activity.musicDir, "Rocket-Zed.mp3").length());
		assertEquals(View.VISIBLE, row(R.id.lst_downloads, 0).findViewById(R.id.button_close).getVisibility());

		// Close removes a finished entry from the queue.
		click(R.id.lst_downloads, 0, R.id.button_close);
		assertEquals(1, activity.downloadQueue.size());
		click(R.id.lst_songs, 0, R.id.button_down);
		// A song already in the library cannot be queued again.
		assertEquals(activity.getString(R.string.already_library), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void songThatCannotBeFetchedEndsAsDownloadError() throws Exception {
		File gone = song("Rock Song - The Band", 1000);
		launch();
		search("rock");
		// The file vanishes after the search, so the fetch fails and the entry ends as Download
		// Error with nothing added.
		gone.delete();
		click(R.id.lst_songs, 0, R.id.button_down);
		idleUntil(() -> !activity.isDownloading);
		assertEquals("Download Error", queued(0).getStatus());
		assertTrue(activity.librarySongs.isEmpty());
	}

	@Test
	public void songSentWithoutItsLengthIsDownloadedWhole() throws Exception {
		song("Rock Song - The Band", 5000);
		server.removeContext("/song/");
		// Length 0 makes the server send a chunked body with no Content-Length, so the download
		// must read to the end of the stream.
		server.createContext("/song/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream output = exchange.getResponseBody()) {
				output.write(new byte[5000]);
			}
		});
		launch();
		search("rock");
		click(R.id.lst_songs, 0, R.id.button_down);
		idleUntil(() -> !activity.isDownloading);
		assertEquals("Download Completed", queued(0).getStatus());
		assertEquals(5000, new File(activity.musicDir, "Rock Song-The Band.mp3").length());
	}

	@Test
	public void cancellingRemovesThePartialFileAndStartsTheNext() throws Exception {
		// At 3 MB the first song is still downloading when it is cancelled.
		song("Rock Song - The Band", 3000000);
		song("Rocket - Zed", 1000);
		song("Rockaway - Ann", 1000);
		launch();
		search("rock");
		for (int i = 0; i < 3; i++) {
			click(R.id.lst_songs, i, R.id.button_down);
		}
		// Cancelling the waiting third entry removes it from the queue.
		click(R.id.lst_downloads, 2, R.id.button_cancel);
		idleUntil(() -> queued(0).getStatus().equals("Downloading"));
		click(R.id.lst_downloads, 0, R.id.button_cancel);
		// Cancelling the active download deletes its partial file right away and starts the next
		// entry.
		assertFalse(new File(activity.musicDir, "Rock Song-The Band.mp3").exists());
		idleUntil(() -> queued(0).getStatus().equals("Download Completed"));
		assertEquals(1, activity.downloadQueue.size());
		assertEquals(1, activity.librarySongs.size());
		// Only Rockaway completes. The cancelled entries leave the queue and never reach the
		// library.
		assertEquals("Rockaway", ((SongInfo) activity.librarySongs.get(0)).getTitle());
	}

	@Test
	public void interruptedDownloadStartsAgainOnTheNextStart() throws Exception {
		song("Rock Song - The Band", 3000000);
		launch();
		search("rock");
		click(R.id.lst_songs, 0, R.id.button_down);
		idleUntil(() -> queued(0).getStatus().equals("Downloading"));
		// The app's process ends here, with its task.
		activity.downloadTask.cancel(true);
		controller.pause().stop().destroy();

		// The relaunch restores the saved queue and runs the unfinished entry again, ending at the
		// full 3000000 bytes.
		launch();
		assertEquals(1, activity.downloadQueue.size());
		idleUntil(() -> queued(0).getStatus().equals("Download Completed"));
		assertEquals(3000000, new File(activity.musicDir, "Rock Song-The Band.mp3").length());
	}
}
