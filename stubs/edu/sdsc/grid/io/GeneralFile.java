// Stand-in for the SRB client library's GeneralFile: the file work shared by LocalFile and SRBFile,
// done on a local java.io.File.
package edu.sdsc.grid.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public abstract class GeneralFile {

	protected File file;

	protected GeneralFile(File file) {
		this.file = file;
	}

	public boolean exists() {
		return file.exists();
	}

	public boolean isFile() {
		return file.isFile();
	}

	public long length() {
		return file.length();
	}

	public String getName() {
		return file.getName();
	}

	public String getAbsolutePath() {
		return file.getAbsolutePath();
	}

	public String[] list() {
		return file.list();
	}

	public boolean mkdir() {
		return file.mkdir();
	}

	public boolean delete() {
		return file.delete();
	}

	public void copyTo(GeneralFile destination) throws IOException {
		Files.copy(file.toPath(), destination.file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public void copyFrom(GeneralFile source) throws IOException {
		source.copyTo(this);
	}
}
