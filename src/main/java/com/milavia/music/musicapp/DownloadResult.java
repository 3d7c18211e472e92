/*
 * Plain holder for one download's outcome: status text, saved file path and song id.
 */
package com.milavia.music.musicapp;

public class DownloadResult {
	public String status;
	public String filePath;
	public String songId;
	final MainActivity activity;

	public DownloadResult(MainActivity activity) {
		this.activity = activity;
	}
}
