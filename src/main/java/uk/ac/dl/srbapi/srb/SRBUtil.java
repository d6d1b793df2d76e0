/*
 * Copies SRB files and collections to the local disk and measures them through the GeneralFile
 * API. getSRBFile picks the folder, removes any earlier copy with delete and then copies
 * recursively with copy. getSRBFileSize walks a collection the same way and adds up the file
 * lengths.
 */
package uk.ac.dl.srbapi.srb;

import edu.sdsc.grid.io.GeneralFile;
import edu.sdsc.grid.io.local.LocalFile;
import edu.sdsc.grid.io.srb.SRBFile;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class SRBUtil {

	private static Logger log = Logger.getLogger(SRBUtil.class);

	/**
	 * Where downloads go when no folder is given.
	 */
	public static final File DOWNLOAD_DIR = new File(System.getProperty("java.io.tmpdir"), "jargondownload");

	public static File getSRBFile(SRBFile srbFile, File dir) throws Exception {
		// Copies the whole tree.
		return getSRBFile(srbFile, dir, false);
	}

	/**
	 * Copies an SRB file or collection into the local folder dir and returns the local copy. With
	 * folderFilesOnly, only the plain files at the top of a collection are copied.
	 */
	public static File getSRBFile(SRBFile srbFile, File dir, boolean folderFilesOnly) throws Exception {
		if (dir == null)
			dir = DOWNLOAD_DIR;
		// mkdirs also creates missing parents; its false result for a folder that already exists
		// is ignored.
		dir.mkdirs();
		File file = new File(dir, srbFile.getName());
		log.debug("Downloading " + srbFile.getAbsolutePath() + " to " + file.getAbsolutePath());
		delete(file);
		copy(srbFile, file, folderFilesOnly);
		return file;
	}

	/**
	 * Removes an earlier local copy, so that nothing stale stays beside the new one.
	 */
	private static void delete(File file) {
		// Works depth-first because File.delete removes only empty folders. listFiles gives null
		// for a plain file or a missing path, which ends the recursion. Failed deletes are
		// ignored.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				delete(child);
		}
		file.delete();
	}

	private static void copy(SRBFile srbFile, File file, boolean folderFilesOnly) throws IOException {
		if (srbFile.isFile()) {
			srbFile.copyTo(new LocalFile(file));
			return;
		}
		// The local folder is created before its children are copied into it.
		file.mkdir();
		for (GeneralFile child : srbFile.listFiles()) {
			// With the flag set, subfolders are skipped whole. Without it, every child is copied,
			// and passing false keeps deeper levels complete.
			if (!folderFilesOnly || child.isFile())
				copy((SRBFile) child, new File(file, child.getName()), false);
		}
	}

	/**
	 * The size of an SRB file, or the sum over a collection, recursively.
	 */
	public static long getSRBFileSize(SRBFile srbFile) {
		// Example: /data with one.txt, two.txt and sub/three.txt of 3, 3 and 5 bytes sums to 11.
		if (srbFile.isFile())
			return srbFile.length();
		long size = 0L;
		for (GeneralFile child : srbFile.listFiles())
			size += getSRBFileSize((SRBFile) child);
		return size;
	}
}
