/*
 * Turns a GSI proxy file on disk into a GSSCredential. The String overload only wraps the path in
 * a File. The File overload reads the proxy by its absolute path and wraps it for both initiating
 * and accepting contexts.
 */
package uk.ac.dl.srbapi.cog;

import java.io.File;

import org.apache.log4j.Logger;
import org.globus.gsi.X509Credential;
import org.globus.gsi.gssapi.GlobusGSSCredentialImpl;
import org.ietf.jgss.GSSCredential;

public class CogUtil {

	private static Logger log = Logger.getLogger(CogUtil.class);

	public static GSSCredential loadProxy(String proxyLocation) throws Exception {
		return loadProxy(new File(proxyLocation));
	}

	public static GSSCredential loadProxy(File proxyLocation) throws Exception {
		log.debug("Loading proxy from " + proxyLocation.getAbsolutePath());
		X509Credential proxy = new X509Credential(proxyLocation.getAbsolutePath());
		return new GlobusGSSCredentialImpl(proxy, GSSCredential.INITIATE_AND_ACCEPT);
	}
}
