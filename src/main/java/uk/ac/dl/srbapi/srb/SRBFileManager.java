/*
 * Runs one-shot SRB jobs whose credentials, defaults and folderFilesOnly flag are kept in fields,
 * so they must be set before the first job and then hold for every later one. Each job reads those
 * fields in connect, strips its URL down to an SRB path with getPath, makes the Srb call and
 * records timings. Every job overwrites connectTime, and the jobs that move data also overwrite
 * transferTime; getTimeStats reports both.
 */
package uk.ac.dl.srbapi.srb;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;
import org.ietf.jgss.GSSCredential;

import uk.ac.dl.srbapi.cog.CogUtil;
import uk.ac.dl.srbapi.util.AccessInfo;

/**
 * Each call connects to SRB, does its work and disconnects. A GSI proxy is used when one was set,
 * else the user name and password. Only the path of an srb://host:port/path URL is used: the host
 * and port are the credentials'.
 */
public class SRBFileManager {

	private static Logger log = Logger.getLogger(SRBFileManager.class);
	private String hostname;
	private int port;
	private GSSCredential proxy;
	private String user;
	private String password;
	private String defaultUser;
	private String defaultPass;
	private String defaultDomain;
	private boolean folderFilesOnly;
	/**
	 * Timings of the latest job in milliseconds. Every job resets connectTime, but only getSRBFile
	 * and putFile reset transferTime, so after getSize or checkAccess it still holds the last
	 * transfer's value.
	 */
	private long connectTime;
	private long transferTime;

	/**
	 * A non-null proxy makes connect take the GSI branch, which then ignores user and password
	 * even if they were set later.
	 */
	public void setCredentials(String hostname, int port, GSSCredential proxy) {
		this.hostname = hostname;
		this.port = port;
		this.proxy = proxy;
	}

	public void setCredentials(String hostname, int port, File proxyLocation) throws Exception {
		setCredentials(hostname, port, CogUtil.loadProxy(proxyLocation));
	}

	/**
	 * Used by connect only while no proxy is set; calling this does not clear a proxy set earlier.
	 */
	public void setCredentials(String user, String password) {
		this.user = user;
		this.password = password;
	}

	/**
	 * The three defaults reach Srb only on the proxy branch. SrbTest expects the default user to
	 * be taken when its password works, and the proxy's own user otherwise.
	 */
	public void setDefaultUser(String defaultUser) {
		this.defaultUser = defaultUser;
	}

	public void setDefaultPass(String defaultPass) {
		this.defaultPass = defaultPass;
	}

	public void setDefaultDomain(String defaultDomain) {
		this.defaultDomain = defaultDomain;
	}

	public void setFolderFilesOnly(boolean folderFilesOnly) {
		this.folderFilesOnly = folderFilesOnly;
	}

	/**
	 * connectTime covers construction and login. If login throws, the field keeps its old value
	 * and no Srb is returned for the caller to disconnect.
	 */
	private Srb connect() throws Exception {
		long start = System.currentTimeMillis();
		Srb srb = new Srb();
		if (proxy != null) {
			srb.connect(hostname, port, proxy, defaultUser, defaultPass, defaultDomain);
		} else {
			srb.connect(user, password);
		}
		connectTime = System.currentTimeMillis() - start;
		log.debug("Connected:" + srb);
		return srb;
	}

	private static String getPath(String srbUrl) {
		return srbUrl.substring(srbUrl.indexOf('/', "srb://".length()));
	}

	/**
	 * Downloads the SRB file or collection into the download folder and returns the local copy.
	 */
	public File getSRBFile(String srbUrl) throws Exception {
		Srb srb = connect();
		try {
			long start = System.currentTimeMillis();
			// A null folder leaves the choice to Srb.getFile; the tests expect the copy directly
			// under SRBUtil.DOWNLOAD_DIR.
			File file = srb.getFile(getPath(srbUrl), null, folderFilesOnly);
			transferTime = System.currentTimeMillis() - start;
			return file;
		} finally {
			// Disconnecting in finally ends the session whether the download returned or threw.
			srb.disconnect();
		}
	}

	/**
	 * Downloads each SRB URL and packs them all into the zip file given.
	 */
	public File getSRBFile(String[] srbUrls, File file) throws Exception {
		Srb srb = connect();
		try {
			long start = System.currentTimeMillis();
			// The zip is opened only after login succeeds, and FileOutputStream creates or
			// truncates the target, so a failed login leaves an existing file untouched.
			ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
			try {
				// All URLs share one connection, and each is downloaded in full before it is
				// added. Entries take the local copy's name, so two URLs ending in the same name
				// give a duplicate entry, and ZipOutputStream throws ZipException.
				for (String srbUrl : srbUrls) {
					File local = srb.getFile(getPath(srbUrl), null, folderFilesOnly);
					zip(zip, local, local.getName());
				}
			} finally {
				// Closing in finally releases the file handle when a download fails; the partial
				// zip stays on disk.
				zip.close();
			}
			transferTime = System.currentTimeMillis() - start;
			return file;
		} finally {
			srb.disconnect();
		}
	}

	/**
	 * Folders add no entry of their own, only their files, with the path built up below name. For
	 * example, one.txt and the folder sub holding three.txt give the entries one.txt and
	 * sub/three.txt. An empty folder adds nothing.
	 */
	private static void zip(ZipOutputStream zip, File file, String name) throws Exception {
		if (file.isDirectory()) {
			for (File child : file.listFiles())
				zip(zip, child, name + "/" + child.getName());
			return;
		}
		zip.putNextEntry(new ZipEntry(name));
		// Files.copy with an OutputStream writes the bytes into the current entry without closing
		// the zip stream.
		Files.copy(file.toPath(), zip);
		zip.closeEntry();
	}

	/**
	 * The size of the SRB file, or of all of a collection.
	 */
	public long getSize(String srbUrl) throws Exception {
		Srb srb = connect();
		try {
			return srb.getSize(getPath(srbUrl));
		} finally {
			srb.disconnect();
		}
	}

	public void putFile(File file, String path, String filename) throws Exception {
		Srb srb = connect();
		try {
			long start = System.currentTimeMillis();
			srb.putFile(file, path, filename);
			transferTime = System.currentTimeMillis() - start;
		} finally {
			srb.disconnect();
		}
	}

	/**
	 * Sets each entry's read flag: true where Srb.checkSRBFile passes.
	 */
	public void checkAccess(Collection<AccessInfo> infos) throws Exception {
		// Uses one connection for the whole collection. Any exception from checkSRBFile, not only
		// a read failure, marks that entry false and the loop goes on. A failed login throws
		// before any flag is set.
		Srb srb = connect();
		try {
			for (AccessInfo info : infos) {
				try {
					srb.checkSRBFile(getPath(info.getSrbUrl()));
					info.setRead(true);
				} catch (Exception ex) {
					log.debug("No read access to " + info.getSrbUrl() + ": " + ex.getMessage());
					info.setRead(false);
				}
			}
		} finally {
			srb.disconnect();
		}
	}

	/**
	 * Example: "Connect time: 12 ms, transfer time: 340 ms". Both values are zero before any job
	 * has run.
	 */
	public String getTimeStats() {
		return "Connect time: " + connectTime + " ms, transfer time: " + transferTime + " ms";
	}
}
