package uk.ac.dl.srbapi.util;

import java.io.File;

public class IOTools {

	/**
	 * The size of a file, or the sum of everything in a folder, recursively.
	 */
	public static long getSize(File file) {
		if (!file.isDirectory())
			return file.length();
		long size = 0L;
		for (File child : file.listFiles())
			size += getSize(child);
		return size;
	}
}
