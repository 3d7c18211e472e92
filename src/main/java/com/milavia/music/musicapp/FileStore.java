/*
 * Thin wrappers over java.io.File that test for, or delete, a path.
 */
package com.milavia.music.musicapp;

import java.io.File;

public class FileStore {

	public boolean fileExists(String path) {
		return new File(path).exists();
	}

	public boolean deleteFile(String path) {
		return new File(path).delete();
	}
}
