/*
 * Measures what sits on the local disk by walking a folder and adding up file lengths. A missing
 * path gives 0, since File.length returns 0 for it.
 */
package uk.ac.dl.srbapi.util;

import java.io.File;

public class IOTools {

	/**
	 * The size of a file, or the sum of everything in a folder, recursively; an unreadable folder
	 * counts as 0.
	 */
	public static long getSize(File file) {
		if (!file.isDirectory())
			return file.length();
		long size = 0L;
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			size += getSize(children[i]);
		return size;
	}
}
