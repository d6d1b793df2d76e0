// Stand-in for the SRB client library's SRBAccount: the settings of one SRB connection. The MDAS
// settings are read from .MdasEnv ("key 'value'" lines) and .MdasAuth (the password) in a folder.
package edu.sdsc.grid.io.srb;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.ietf.jgss.GSSCredential;

public class SRBAccount {

	private static String version = "SRB-3.4jargon_v1.4.20&G";

	String host;
	int port;
	String userName;
	String password;
	String homeDirectory;
	String domainName;
	String defaultStorageResource;
	int options;
	GSSCredential gssCredential;
	String certificateAuthority;

	public SRBAccount() throws IOException {
		this(System.getProperty("user.home") + File.separator + ".srb");
	}

	/**
	 * This stub reads only srbUser, mdasDomainName, srbHost and srbPort, so homeDirectory and
	 * defaultStorageResource stay null, unlike the SRB client library, which also takes
	 * mdasCollectionHome and defaultResource from .MdasEnv.
	 */
	public SRBAccount(String mdasLocation) throws IOException {
		Properties env = new Properties();
		try (InputStream in = new FileInputStream(new File(mdasLocation, ".MdasEnv"))) {
			env.load(in);
		}
		userName = value(env, "srbUser");
		domainName = value(env, "mdasDomainName");
		host = value(env, "srbHost");
		port = Integer.parseInt(value(env, "srbPort"));
		File auth = new File(mdasLocation, ".MdasAuth");
		if (auth.exists())
			password = new String(Files.readAllBytes(auth.toPath()), StandardCharsets.UTF_8).trim();
	}

	public SRBAccount(String host, int port, GSSCredential gssCredential) {
		this.host = host;
		this.port = port;
		this.gssCredential = gssCredential;
	}

	public SRBAccount(String host, int port, String userName, String password, String homeDirectory, String domainName,
			String defaultStorageResource) {
		this.host = host;
		this.port = port;
		this.userName = userName;
		this.password = password;
		this.homeDirectory = homeDirectory;
		this.domainName = domainName;
		this.defaultStorageResource = defaultStorageResource;
	}

	private static String value(Properties env, String key) throws IOException {
		String value = env.getProperty(key);
		if (value == null)
			throw new IOException(key + " is missing from .MdasEnv");
		return value.replace("'", "").trim();
	}

	public static String getVersion() {
		return version;
	}

	public static void setVersion(String newVersion) {
		version = newVersion;
	}

	public void setGSSCredential(GSSCredential gssCredential) {
		this.gssCredential = gssCredential;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public void setOptions(int options) {
		this.options = options;
	}

	public void setCertificateAuthority(String certificateAuthority) {
		this.certificateAuthority = certificateAuthority;
	}
}
