package com.dravilix.encoder.utils;

import java.io.File;

public class FileUtils {

	/**
	 * Creates the directory and any missing parents. Returns true when the directory exists
	 * afterwards, also when it was already there.
	 */
	public static boolean makeDirs(String dir) {
		File file = new File(dir);
		// mkdirs returns false when the directory already exists, so isDirectory is what covers
		// that case.
		return file.mkdirs() || file.isDirectory();
	}
}
