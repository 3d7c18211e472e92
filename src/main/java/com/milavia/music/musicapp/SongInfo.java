package com.milavia.music.musicapp;

import java.io.Serializable;

/**
 * One song as it stands in a search result, the download queue, the library or the playlist.
 * Stored in the list files, so its fields are Strings and the int progress only.
 */
public class SongInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String artist;
	private String album;
	private String url;
	private String imageUrl;
	private String downloadFlag;
	private int progress;
	private String status;
	private String filePath;
	private String playingFlag;

	public SongInfo(String id, String title, String artist, String album, String url, String imageUrl,
			String downloadFlag, int progress, String status, String fileSize, String playingFlag) {
		this.id = id;
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.url = url;
		this.imageUrl = imageUrl;
		this.downloadFlag = downloadFlag;
		this.progress = progress;
		this.status = status;
		this.filePath = fileSize;
		this.playingFlag = playingFlag;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}

	public String getAlbum() {
		return album;
	}

	public String getUrl() {
		return url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getDownloadFlag() {
		return downloadFlag;
	}

	public int getProgress() {
		return progress;
	}

	public String getStatus() {
		return status;
	}

	// Holds the download's size label. The stored field keeps its name.
	public String getFileSize() {
		return filePath;
	}

	public String getPlayingFlag() {
		return playingFlag;
	}
}
