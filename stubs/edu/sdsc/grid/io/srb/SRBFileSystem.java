// Stand-in for the SRB client library's SRBFileSystem. No SRB server is dialled: the SRB namespace
// is the local folder named by system property srb.vault, and its users are the lines of the
// vault's .users file, "name domain zone password subject".
package edu.sdsc.grid.io.srb;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;

import org.globus.gsi.X509Credential;
import org.globus.gsi.gssapi.GlobusGSSCredentialImpl;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;

public class SRBFileSystem {

	File vault;
	private String userName;
	private String domainName;
	private String zone;
	private String homeDirectory;
	private String defaultStorageResource;
	private int options;
	private boolean connected;

	public SRBFileSystem(SRBAccount account) throws IOException {
		String location = System.getProperty("srb.vault");
		if (location == null || !new File(location).isDirectory())
			throw new SRBException("No SRB server at " + account.host + ":" + account.port);
		vault = new File(location);
		String[] user;
		if (account.password != null && account.options != 51 && account.options != 54) {
			user = findUser(0, account.userName);
			if (user == null || !user[3].equals(account.password))
				throw new SRBException("Authentication failed for user " + account.userName);
		} else {
			// GSI: without a credential, the password names the proxy file
			try {
				GSSCredential proxy = account.gssCredential != null ? account.gssCredential
						: new GlobusGSSCredentialImpl(new X509Credential(account.password), GSSCredential.INITIATE_AND_ACCEPT);
				user = findUser(4, proxy.getName().toString());
			} catch (GeneralSecurityException | GSSException ex) {
				throw new SRBException("Cannot read the proxy: " + ex.getMessage());
			}
		}
		userName = user[0];
		domainName = user[1];
		zone = user[2];
		homeDirectory = account.homeDirectory != null ? account.homeDirectory : "/" + zone + "/home/" + userName + "." + domainName;
		defaultStorageResource = account.defaultStorageResource;
		options = account.options;
		connected = true;
	}

	private String[] findUser(int field, String value) throws IOException {
		for (String line : Files.readAllLines(new File(vault, ".users").toPath(), StandardCharsets.UTF_8)) {
			String[] user = line.trim().split("\\s+", 5);
			if (user.length == 5 && user[field].equals(value))
				return user;
		}
		return null;
	}

	public void setFirewallPorts(int minPort, int maxPort) {
		// data connections are local file copies here: there are no ports to keep to
	}

	public String getHomeDirectory() {
		return homeDirectory;
	}

	public String getUserName() {
		return userName;
	}

	public String getDomainName() {
		return domainName;
	}

	public String getMcatZone() {
		return zone;
	}

	public int getOptions() {
		return options;
	}

	public String getDefaultStorageResource() {
		return defaultStorageResource;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Only clears the flag in this stub, unlike the SRB client library's SRBFileSystem, whose
	 * close ends the server connection.
	 */
	public void close() {
		connected = false;
	}
}
