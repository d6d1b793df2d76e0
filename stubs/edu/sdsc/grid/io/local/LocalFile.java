// Stand-in for the SRB client library's LocalFile: a file on the local disk.
package edu.sdsc.grid.io.local;

import java.io.File;

import edu.sdsc.grid.io.GeneralFile;

public class LocalFile extends GeneralFile {

	public LocalFile(File file) {
		super(file);
	}

	public LocalFile(String path) {
		this(new File(path));
	}
}
