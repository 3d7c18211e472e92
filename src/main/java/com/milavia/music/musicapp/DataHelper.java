package com.milavia.music.musicapp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Asks the song server for one page of songs whose title or artist matches the query. The server
 * answers a line a song: id, title, artist, album, song url and cover url, split by tabs.
 */
public class DataHelper {
	// The song server's address: this machine unless the musicapp.server setting names another.
	String serverUrl = System.getProperty("musicapp.server", "http://localhost:8080");
	UrlFetcher fetcher = new UrlFetcher();

	/**
	 * Pages start at 1. A failed fetch throws, so SongLoadThread reports the failure.
	 */
	public ArrayList search(String query, int page) throws UnsupportedEncodingException {
		ArrayList songs = new ArrayList();
		String body = fetcher.fetch(serverUrl + "/search?q=" + URLEncoder.encode(query, "UTF-8") + "&page=" + page);

		for (String line : body.split("\n")) {
			String[] fields = line.split("\t", -1);
			if (fields.length == 6) {
				songs.add(new SongInfo(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], "Y", 0, "", "", "N"));
			}
		}
		return songs;
	}
}
