/*
 * Wraps one Jargon SRB connection. Each connect variant builds an SRBAccount, sets its credentials
 * and authentication option, opens an SRBFileSystem and applies the firewall port range. The
 * account comes from mdasLocation when it is set, from the no-argument constructor otherwise, or
 * from host, port and proxy. The srbFileSystem field is the shared state behind listing,
 * downloads, size queries, uploads and toString, so a connect call must come first. disconnect
 * sets that field back to null. Downloads and size queries run checkSRBFile before handing the
 * SRBFile to SRBUtil.
 */
package uk.ac.dl.srbapi.srb;

import edu.sdsc.grid.io.GeneralFile;
import edu.sdsc.grid.io.local.LocalFile;
import edu.sdsc.grid.io.srb.SRBAccount;
import edu.sdsc.grid.io.srb.SRBException;
import edu.sdsc.grid.io.srb.SRBFile;
import edu.sdsc.grid.io.srb.SRBFileSystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.ietf.jgss.GSSCredential;

import uk.ac.dl.srbapi.cog.CogUtil;
import uk.ac.dl.srbapi.util.Constants;

public class Srb {

	private static Logger log = Logger.getLogger(Srb.class);
	private SRBAccount srb;
	private SRBFileSystem srbFileSystem;
	private String home;
	private String mdasLocation;
	/**
	 * The port range is static and shared by every instance. It is only read inside connect, so it
	 * affects connections opened afterwards.
	 */
	private static int MAX_PORT = Constants.MAX_PORT;
	private static int MIN_PORT = Constants.MIN_PORT;

	public Srb(String mdasLocation) {
		this.mdasLocation = mdasLocation;
	}

	public Srb() {
	}

	public String getHome() {
		return srbFileSystem.getHomeDirectory();
	}

	public String getUser() {
		return srbFileSystem.getUserName();
	}

	/**
	 * Changes the range for all instances, not just this one; connections opened before the call
	 * were given the old values.
	 */
	public void setPortRange(int min, int max) {
		MIN_PORT = min;
		MAX_PORT = max;
	}

	/**
	 * Loads a GSSCredential from the proxy file through CogUtil, then delegates to the
	 * user-name-and-credential variant.
	 */
	public boolean connect(String srbUser, File proxyLocation) throws Exception {

		GSSCredential cred = CogUtil.loadProxy(proxyLocation);
		return connect(srbUser, cred);

	}

	/**
	 * Sets no user, credential or option on the account, so it connects with whatever the chosen
	 * SRBAccount constructor supplies.
	 */
	public boolean connect() throws Exception {

		SRBAccount srb = null;
		if (mdasLocation == null) {
			srb = new SRBAccount();
		} else {
			srb = new SRBAccount(mdasLocation);
		}

		log.info("Mdas location is " + mdasLocation);
		
		
		srbFileSystem = new SRBFileSystem(srb);
		srbFileSystem.setFirewallPorts(MIN_PORT, MAX_PORT);
		return true;

	}

	/**
	 * Proxy-only GSI connection; option 51 is the value toString reports as GSI_AUTH.
	 */
	public boolean connect(GSSCredential proxy) throws Exception {

		SRBAccount srb = null;
		if (mdasLocation == null) {
			srb = new SRBAccount();
		} else {
			srb = new SRBAccount(mdasLocation);
		}

		log.info("Mdas location is " + mdasLocation);
		srb.setGSSCredential(proxy);
		srb.setOptions(51);

		srbFileSystem = new SRBFileSystem(srb);
		srbFileSystem.setFirewallPorts(MIN_PORT, MAX_PORT);
		return true;

	}

	/**
	 * Connects with the given SRB user name and GSI proxy.
	 * 
	 * @param srbUser
	 * @param proxy
	 * @return
	 * @throws Exception
	 */

	public boolean connect(String srbUser, GSSCredential proxy) throws Exception {

		SRBAccount srb = null;
		if (mdasLocation == null) {
			srb = new SRBAccount();
		} else {
			srb = new SRBAccount(mdasLocation);
		}
		 log.debug("User name "+srbUser);

		log.info("Mdas location is " + mdasLocation);

		srb.setGSSCredential(proxy);
		srb.setUserName(srbUser);
		srb.setOptions(51);

		srbFileSystem = new SRBFileSystem(srb);
		srbFileSystem.setFirewallPorts(MIN_PORT, MAX_PORT);
		return true;

	}

	/**
	 * Password login with option 53, which toString reports as ENCRYPT1.
	 */
	public boolean connect(String srbUser, String password) throws Exception {

		SRBAccount srb = null;
		if (mdasLocation == null) {
			srb = new SRBAccount();
		} else {
			srb = new SRBAccount(mdasLocation);
		}

		log.info("Mdas location is " + mdasLocation);

		srb.setUserName(srbUser);
		srb.setPassword(password);
		srb.setOptions(53);

		srbFileSystem = new SRBFileSystem(srb);
		srbFileSystem.setFirewallPorts(MIN_PORT, MAX_PORT);
		return true;

	}

	/**
	 * Connects straight to host and port with the proxy, ignoring mdasLocation. If all three
	 * defaults are given, the first attempt uses them as user, domain and password. On an
	 * SRBException it retries once with a fresh account holding only the proxy.
	 */
	public boolean connect(String hostname, int port, GSSCredential proxy, String defaultuser, String defaultpass, String defaultdomain)
			throws Exception {

		// One null among the three disables both the default-user attempt and the retry.
		boolean retryWithDefault = defaultuser != null && defaultpass != null && defaultdomain != null;

		String version = SRBAccount.getVersion();
		// the jargon version sits between the last 'v' and the last '&'
		int end = version.lastIndexOf("&");
		int start = version.lastIndexOf("v", end);
		try {
			// For "SRB-3.4jargon_v1.4.20&G" the parts are 1, 4 and 20, which pass; anything below
			// 1.4.20 is rejected.
			String[] parts = version.substring(start + 1, end).split("\\.");
			// Each part takes three decimal digits: "1.5" gives 1, 5 and a missing third part of
			// 0, so 1*1000000 + 5*1000 + 0 = 1005000, which passes; "1.4.19" gives 1004019 and is
			// rejected.
			int versionNumber = 0;
			for (int i = 0; i < 3; i++)
				versionNumber = versionNumber * 1000 + (i < parts.length ? Integer.parseInt(parts[i]) : 0);

			if (versionNumber < 1004020) {
				throw new SRBException("This version of jargon is incompatible with this type of SRB authentication.  Please use version 1.4.20 or higher.");
			}
		} catch (NumberFormatException ex) {
			// version string not in the expected form, skip the check
		}

		SRBAccount srb = new SRBAccount(hostname, port, proxy);
		if(retryWithDefault){
			log.debug("Setting defaultuser: "+defaultuser);
			srb.setUserName(defaultuser);
			srb.setDomainName(defaultdomain);
			srb.setPassword(defaultpass);
		}
		log.debug("Mdas location is " + mdasLocation + " is not needed with AUTH_PROXY");
		// The log reads a NullPointerException from the constructor as the certificate not being
		// mapped to an SRB user. It is rethrown as NoAccessToDataStorage naming the proxy subject
		// and the host.
		try {
			srbFileSystem = new SRBFileSystem(srb);
		} catch (NullPointerException ex) {
			log.error("NullPointer thrown, means certificate not associated with user in srb", ex);
			throw new NoAccessToDataStorage(proxy.getName().toString() + " is not registered to SRB host: " + hostname);
		}
		catch(SRBException srbex){
			// Without defaults the first error stands. With them, any SRBException from the retry
			// below is not caught and propagates.
			if(!retryWithDefault)throw srbex;
			
			log.info("Failed with default user: "+defaultuser+", retrying with ticketuser");
			SRBAccount srb2 = new SRBAccount(hostname, port, proxy);
			
			 try {
				srbFileSystem = new SRBFileSystem(srb2);
			} catch (NullPointerException ex) {
				log.error("NullPointer thrown, means certificate not associated with user in srb", ex);
				throw new NoAccessToDataStorage(proxy.getName().toString() + " is not registered to SRB host: " + hostname);
			}
		}
		// Reached after either the first or the retried account connects, so both get the same
		// port range.
		srbFileSystem.setFirewallPorts(MIN_PORT, MAX_PORT);
		return true;

	}

	/**
	 * Passes null defaults, so an SRBException is thrown at once with no retry.
	 */
	public boolean connect(String hostname, int port, GSSCredential proxy) throws Exception {

		return connect(hostname, port, proxy, null, null, null);

	}

	/**
	 * When not connected this only logs; afterwards every method that uses srbFileSystem fails
	 * until connect runs again.
	 */
	public void disconnect() throws IOException {
		log.debug("Disconnecting from SRB...");
		if (srbFileSystem != null)
			srbFileSystem.close();
		srbFileSystem = null;
		log.debug("Disconnected");
	}

	public GeneralFile[] ls(String path) {

		SRBFile srbFile = new SRBFile(srbFileSystem, path);
		return srbFile.listFiles();
	}

	public GeneralFile[] ls() {

		SRBFile srbFile = new SRBFile(srbFileSystem, srbFileSystem.getHomeDirectory());
		log.debug("home dir is: " + srbFile.getAbsolutePath());
		return srbFile.listFiles();
	}

	/**
	 * checkSRBFile(String) builds a second SRBFile for the same path to validate it; a null
	 * directory is passed on to SRBUtil.
	 */
	public File getFile(String path) throws Exception {
		SRBFile srbFile = new SRBFile(srbFileSystem, path);
		checkSRBFile(path);
		return SRBUtil.getSRBFile(srbFile, null);
	}

	public File getFile(String path, File dir) throws Exception {
		SRBFile srbFile = new SRBFile(srbFileSystem, path);
		checkSRBFile(srbFile);
		return SRBUtil.getSRBFile(srbFile, dir);
	}

	/**
	 * Same checks as the two-argument form; folderFilesOnly is passed through to SRBUtil
	 * unchanged.
	 */
	public File getFile(String path, File dir, boolean folderFilesOnly) throws Exception {
		SRBFile srbFile = new SRBFile(srbFileSystem, path);
		checkSRBFile(srbFile);
		return SRBUtil.getSRBFile(srbFile, dir, folderFilesOnly);
	}

	public boolean isFile(String srbURL) throws Exception {
		SRBFile srbFile = new SRBFile(srbFileSystem, srbURL);
		return srbFile.isFile();
	}

	/**
	 * Static so any SRBFile can be checked. Existence is tested first, then read access. A
	 * non-file whose listing has zero entries counts as holding no data.
	 */
	public static void checkSRBFile(SRBFile srbfile) throws FileNotFoundException, ReadAccessException {
		log.debug("Checking that the SRB file exists, can be read and if it is a single file.");

		if (!srbfile.exists())
			throw new FileNotFoundException("SRB file not found: " + srbfile.getAbsolutePath());
		if (!srbfile.canRead())
			throw new ReadAccessException("No read access for SRB file: " + srbfile.getAbsolutePath());
		// is empty container?
		  if(!srbfile.isFile() && srbfile.list().length==0)
			throw new FileNotFoundException("SRB file: "+srbfile.getAbsolutePath() + " contains no data");
		//wont throw FileNotFound if has length 0, will try and download
	}

	public void checkSRBFile(String path) throws FileNotFoundException, ReadAccessException {
		checkSRBFile(new SRBFile(srbFileSystem, path));
	}

	/**
	 * Rejects missing, unreadable or empty-collection paths before SRBUtil computes the size.
	 */
	public long getSize(String path) throws Exception {
		SRBFile srbFile = new SRBFile(srbFileSystem, path);
		checkSRBFile(path);
		return SRBUtil.getSRBFileSize(srbFile);

	}

	/**
	 * A null or empty path means the home directory. The target is path + "/" + filename, e.g.
	 * "/zone/home/u" and "a.txt" give "/zone/home/u/a.txt", and copyFrom uploads the local file
	 * there.
	 */
	public void putFile(File file, String path, String filename) throws IOException {

		LocalFile localFile = new LocalFile(file);
		System.out.println("Home is " + home);
		System.out.println("Path is " + path);
		if (path == null || path.equals("")) {
			path = srbFileSystem.getHomeDirectory();
		}
		System.out.println("path now " + path);
		System.out.println("file is " + file.getAbsolutePath());
		System.out.println("default resource is: " + srbFileSystem.getDefaultStorageResource());
		SRBFile srbFile = new SRBFile(srbFileSystem, path + "/" + filename);
		srbFile.copyFrom(localFile);

	}

	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append(" User: " + srbFileSystem.getUserName() + ", ");
		buff.append("Domain: " + srbFileSystem.getDomainName() + ", ");
		buff.append("Zone: " + srbFileSystem.getMcatZone() + ", ");
		buff.append("Home directory: " + srbFileSystem.getHomeDirectory() + ", ");
		// Option codes map to the names used by the connect methods (53 and 51) plus 54 and 48;
		// any other code is printed as a number.
		int auth = srbFileSystem.getOptions();
		String authS = "";
		if (auth == 53) {
			authS = "ENCRYPT1";
		} else if (auth == 51) {
			authS = "GSI_AUTH";
		} else if (auth == 54) {
			authS = "GSI_DELEGATE";
		} else if (auth == 48) {
			authS = "PASSWD_AUTH";
		} else {
			authS = auth + "";
		}
		buff.append("Auth type: " + authS + "");

		return buff.toString();

	}

	/**
	 * Manual run: sets host, port and a loaded proxy on an SRBFileManager, then uploads a local
	 * file with an empty path; any exception is printed.
	 */
	public static void main(String[] args) {
		SRBFileManager th = new SRBFileManager();

		try {
			th.setCredentials("srb-a.example", 5544, CogUtil.loadProxy("c:/x509up_u_user01"));
			th.putFile(new File("c:/df.zip"), "", "text.tx8t");

		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}

}
