// Stand-in for the SRB client library's SRBFile: SRB path /a/b is the vault's a/b. Read access and
// permissions come from the entry's owner permission bits.
package edu.sdsc.grid.io.srb;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

import edu.sdsc.grid.io.GeneralFile;

public class SRBFile extends GeneralFile {

	private SRBFileSystem fileSystem;
	private String path;

	public SRBFile(SRBFileSystem fileSystem, String path) {
		super(new File(fileSystem.vault, path));
		this.fileSystem = fileSystem;
		this.path = path;
	}

	@Override
	public String getAbsolutePath() {
		return path;
	}

	public GeneralFile[] listFiles() {
		String[] names = list();
		if (names == null)
			return null;
		GeneralFile[] files = new GeneralFile[names.length];
		for (int i = 0; i < names.length; i++)
			files[i] = new SRBFile(fileSystem, path + "/" + names[i]);
		return files;
	}

	public boolean canRead() {
		return getPermissions().startsWith("r");
	}

	/**
	 * The owner's permissions, as "rwx" with '-' for each one missing.
	 */
	public String getPermissions() {
		try {
			Set<PosixFilePermission> bits = Files.getPosixFilePermissions(file.toPath());
			return (bits.contains(PosixFilePermission.OWNER_READ) ? "r" : "-")
					+ (bits.contains(PosixFilePermission.OWNER_WRITE) ? "w" : "-")
					+ (bits.contains(PosixFilePermission.OWNER_EXECUTE) ? "x" : "-");
		} catch (IOException ex) {
			return "---";
		}
	}
}
