/*
 * Downloads one queued song into the music folder as an AsyncTask. download runs in the background
 * and writes the MP3, then the album art if an art URL is given. While it runs it publishes
 * progress arrays, which updateProgress applies on the UI thread to the matching download queue
 * entry. When the task ends, onDownloadFinished records the final status, adds a completed song to
 * the library, saves both lists and calls startNextDownload. The params are the song URL, the file
 * name, the song id and the album art URL, in that order.
 */
package com.milavia.music.musicapp;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

class DownloadTask extends AsyncTask {
	final MainActivity activity;

	DownloadTask(MainActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Each progress array holds the percent, the size text, the song id and the status text, in
	 * that order. The song id is how updateProgress finds the queue row.
	 */
	protected DownloadResult download(String... params) {
		DownloadResult downloadResult = new DownloadResult(activity);

		if (!isCancelled()) {
			try {
				publishProgress(new String[]{"0", "0", params[2], "Connecting"});
				URL url = new URL(params[0]);
				URLConnection connection = url.openConnection();
				connection.connect();
				// getContentLength returns -1 when the server sends no length, and then the size
				// text stays empty.
				int fileLength = connection.getContentLength();

				String filesize = "";

				if (fileLength > 0) {
					// Example: 3,670,016 bytes / 1,048,576 = 3.5, formatted as "3.5 MB". The
					// pattern "#.#" drops a trailing .0, so exactly 5 MB shows as "5 MB".
					double sz = (double) fileLength / (1024 * 1024);

					filesize = new DecimalFormat("#.#").format(sz) + " MB";
				}

				// The body is read through a second request made by url.openStream, not through
				// the connection used to get the length.
				InputStream input = new BufferedInputStream(url.openStream());
				// The name is params[1] with every slash removed, so the file is created directly
				// inside musicDir.
				OutputStream output = new FileOutputStream(activity.musicDir + "/" + params[1].replaceAll("/", "") + ".mp3");

				byte data[] = new byte[1024];

				long total = 0;
				int count;

				while ((count = input.read(data)) != -1) {

					if (isCancelled()) {
						break;
					}

					total += count;

					// Example: after 1,835,008 of 3,670,016 bytes the percent is 50, a multiple of
					// 5, so it is published. Several 1 KB chunks can share one percent, so the
					// same value may be published more than once.
					int progress = (int) ((total * 100) / fileLength);

					if (progress % 5 == 0) {
						publishProgress(new String[]{Integer.toString(progress), filesize, params[2], "Downloading"});
					}

					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();

				// album art is optional; failures here do not fail the song download
				try {
					// Album art is saved under the song id, with slashes removed, plus ".album".
					// An empty params[3] skips this step.
					if (params[3].length() > 0 && !isCancelled()) {
						url = new URL(params[3]);
						connection = url.openConnection();
						connection.setConnectTimeout(5000);
						connection.connect();
						input = new BufferedInputStream(url.openStream());
						output = new FileOutputStream(activity.musicDir + "/" + params[2].replaceAll("/", "") + ".album");

						data = new byte[1024];

						while ((count = input.read(data)) != -1) {

							if (isCancelled()) {
								break;
							}

							output.write(data, 0, count);
						}

						output.flush();
						output.close();
						input.close();
					}

				} catch (Exception error) {

				}

				downloadResult.status = "Download Completed";
			} catch (Exception e) {
				Log.e("Error: ", e.toString());
				// Progress "0" and size "0" go out with the error, so the queue row shows the
				// failure before onDownloadFinished runs.
				publishProgress(new String[]{"0", "0", params[2], "Download Error"});
				downloadResult.status = "Download Error";
			}

			// The id and path are filled on both outcomes, but filePath is read only when the
			// status is "Download Completed".
			downloadResult.songId = params[2];
			downloadResult.filePath = activity.musicDir + "/" + params[1].replaceAll("/", "") + ".mp3";
		}

		return downloadResult;
	}

	/**
	 * Runs on the UI thread through onPostExecute. If no queue entry has the result's id, index 0
	 * is updated. If several entries match, the last one wins.
	 */
	protected void onDownloadFinished(DownloadResult downloadResult) {
		int songIndex = 0;

		for (int i = 0; i < activity.downloadQueue.size(); i++) {
			songIndex = (((SongInfo) activity.downloadQueue.get(i)).getId().equals(downloadResult.songId)) ? i : songIndex;
		}

		// The entry is replaced, not edited: a new SongInfo copies the old entry's fields, with
		// progress 100 and the final status.
		activity.downloadQueue.set(songIndex, new SongInfo(((SongInfo) activity.downloadQueue.get(songIndex)).getId(), ((SongInfo) activity.downloadQueue.get(songIndex)).getTitle(), ((SongInfo) activity.downloadQueue.get(songIndex)).getArtist(), "",
			((SongInfo) activity.downloadQueue.get(songIndex)).getUrl(), ((SongInfo) activity.downloadQueue.get(songIndex)).getImageUrl(), "N", 100, downloadResult.status, ((SongInfo) activity.downloadQueue.get(songIndex)).getFileSize(), "N"));
		activity.downloadAdapter.notifyDataSetChanged();
		// Cleared before startNextDownload is called at the end, so the next download starts with
		// no download marked in progress.
		activity.isDownloading = false;

		if (downloadResult.status.equals("Download Completed")) {
			// The library entry gets downloadResult.filePath in the position where the queue entry
			// keeps getUrl().
			activity.librarySongs.add(new SongInfo(((SongInfo) activity.downloadQueue.get(songIndex)).getId(), ((SongInfo) activity.downloadQueue.get(songIndex)).getTitle(), ((SongInfo) activity.downloadQueue.get(songIndex)).getArtist(), "",
				downloadResult.filePath, ((SongInfo) activity.downloadQueue.get(songIndex)).getImageUrl(), "N", 100, downloadResult.status,
				((SongInfo) activity.downloadQueue.get(songIndex)).getFileSize(), "N"));
			activity.libraryAdapter.notifyDataSetChanged();
		}

		// Both lists are saved after every finished download, whatever its status.
		activity.saveList("songlist");
		activity.saveList("download");
		activity.startNextDownload();
	}

	/**
	 * Rebuilds the MP3 name as title-artist with slashes removed, so it matches only files saved
	 * under that name. Any exception is swallowed, and the next download is then not started.
	 */
	protected void deleteDownload(String title, String artist, String songId) {
		try {
			String songPath = activity.musicDir + "/" + (title + "-" + artist).replaceAll("/", "") + ".mp3";

			activity.fileStore.deleteFile(songPath);
			activity.fileStore.deleteFile(activity.musicDir + "/" + songId.replaceAll("/", "") + ".album");

			activity.isDownloading = false;
			activity.startNextDownload();
		} catch (Exception e) {

		}
	}

	/**
	 * Applies one progress array on the UI thread, finding the row by song id the same way
	 * onDownloadFinished does. params[0] must parse as an integer.
	 */
	protected void updateProgress(String... params) {
		int songIndex = 0;

		for (int i = 0; i < activity.downloadQueue.size(); i++) {
			songIndex = (((SongInfo) activity.downloadQueue.get(i)).getId().equals(params[2])) ? i : songIndex;
		}

		activity.downloadQueue.set(songIndex,
			new SongInfo(((SongInfo) activity.downloadQueue.get(songIndex)).getId(), ((SongInfo) activity.downloadQueue.get(songIndex)).getTitle(), ((SongInfo) activity.downloadQueue.get(songIndex)).getArtist(), "",
				((SongInfo) activity.downloadQueue.get(songIndex)).getUrl(), ((SongInfo) activity.downloadQueue.get(songIndex)).getImageUrl(), "N",
				Integer.parseInt(params[0]), params[3], params[1], "N"));
		activity.downloadAdapter.notifyDataSetChanged();
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The cast needs the task to be started with a String array. publishProgress passes String
		// arrays for the same reason, so the cast in onProgressUpdate holds.
		return download((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onDownloadFinished((DownloadResult) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		updateProgress((String[]) values);
	}
}
