/*
 * Runs a download on its own thread while another thread polls it. The setters configure the
 * private SRBFileManager and the URL list before start. run then fills in the total size,
 * downloads, records the result or the exception and sets finished. The poller reads progress,
 * finished, exception and file through volatile fields, so it sees what run wrote. Progress is
 * measured by what has arrived on disk under SRBUtil.DOWNLOAD_DIR, matched by name, not by
 * counting transferred bytes.
 */
package uk.ac.dl.srbapi.srb;

import java.io.File;

import org.apache.log4j.Logger;

import uk.ac.dl.srbapi.util.IOTools;

/**
 * Downloads SRB files through an SRBFileManager in its own thread, reporting its progress as the
 * bytes in the download folder against the total size.
 */
public class SRBFileManagerThread extends Thread {

	private static Logger log = Logger.getLogger(SRBFileManagerThread.class);
	private SRBFileManager manager = new SRBFileManager();
	private String[] srbFiles;
	/**
	 * Zero means unknown: run then asks SRB, and getPercentageComplete reports 0 until the size is
	 * known.
	 */
	private volatile long size;
	private boolean zipeFile;
	private volatile boolean finished;
	private volatile Exception exception;
	private volatile File file;

	/**
	 * Leaves size as it is, so a fresh thread asks SRB for the total.
	 */
	public void setSRBFile(String[] srbFiles) {
		this.srbFiles = srbFiles;
	}

	/**
	 * @param size the total size; 0 means it is asked of SRB
	 */
	public void setSRBFile(String srbFile, long size) {
		this.srbFiles = new String[] { srbFile };
		this.size = size;
	}

	public void setZipeFile(boolean zipeFile) {
		this.zipeFile = zipeFile;
	}

	public void setFolderFilesOnly(boolean folderFilesOnly) {
		manager.setFolderFilesOnly(folderFilesOnly);
	}

	public void setCredentials(String hostname, int port, File proxyLocation) throws Exception {
		manager.setCredentials(hostname, port, proxyLocation);
	}

	public void setCredentials(String user, String password) {
		manager.setCredentials(user, password);
	}

	public void setDefaultUser(String defaultUser) {
		manager.setDefaultUser(defaultUser);
	}

	public void setDefaultPass(String defaultPass) {
		manager.setDefaultPass(defaultPass);
	}

	public void setDefaultDomain(String defaultDomain) {
		manager.setDefaultDomain(defaultDomain);
	}

	private static String getName(String srbUrl) {
		return srbUrl.substring(srbUrl.lastIndexOf('/') + 1);
	}

	@Override
	public void run() {
		try {
			if (size == 0) {
				long total = 0L;
				for (String srbFile : srbFiles)
					total += manager.getSize(srbFile);
				size = total;
			}
			if (zipeFile) {
				file = manager.getSRBFile(srbFiles, new File(SRBUtil.DOWNLOAD_DIR, getName(srbFiles[0]) + ".zip"));
			} else {
				// Each URL is downloaded over a new connection, and file ends up holding only the
				// last local copy.
				for (String srbFile : srbFiles)
					file = manager.getSRBFile(srbFile);
			}
		} catch (Exception ex) {
			// A failure is kept for the poller instead of escaping the thread. A failure in
			// getSize stops the download too.
			log.error("Download failed", ex);
			exception = ex;
		}
		// Set after exception, so by volatile ordering a poller that sees finished as true also
		// sees any exception. It is set on success and on failure alike.
		finished = true;
	}

	/**
	 * Example: 5 of 11 bytes on disk give 500 / 11 = 45 by integer division. When zipping, the
	 * bytes counted are the downloaded copies under DOWNLOAD_DIR, not the zip itself. A name not
	 * yet on disk counts as 0.
	 */
	public int getPercentageComplete() {
		if (size == 0)
			return 0;
		long local = 0L;
		for (String srbFile : srbFiles)
			local += IOTools.getSize(new File(SRBUtil.DOWNLOAD_DIR, getName(srbFile)));
		return (int) (local * 100 / size);
	}

	public boolean isFinished() {
		return finished;
	}

	public Exception getException() {
		return exception;
	}

	public File getFile() {
		return file;
	}

	public String getTimeStats() {
		return manager.getTimeStats();
	}
}
