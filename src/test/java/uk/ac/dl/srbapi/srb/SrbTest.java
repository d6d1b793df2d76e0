/*
 * Calls Srb directly against the same vault to pin down the rules the manager relies on. These
 * cover who may log in with a proxy, how the default user is chosen, how failures and old client
 * versions surface, the order of checks in checkSRBFile, and what toString reports. JVM-wide
 * settings a test changes are either restored in finally (the client version) or reset by
 * makeVault before the next test (srb.vault).
 */
package uk.ac.dl.srbapi.srb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.sdsc.grid.io.srb.SRBAccount;
import edu.sdsc.grid.io.srb.SRBException;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Collections;

import org.ietf.jgss.GSSCredential;
import org.junit.Test;

import uk.ac.dl.srbapi.cog.CogUtil;

/**
 * The connection and checking rules that the download, upload and access jobs rest on.
 */
public class SrbTest extends VaultTestCase {

	private GSSCredential proxy() throws Exception {
		return CogUtil.loadProxy(proxyFile);
	}

	@Test(expected = NoAccessToDataStorage.class)
	public void unregisteredSubjectHasNoAccess() throws Exception {
		// Rewrites .users without the proxy's subject, leaving only user02, so the proxy login
		// must be refused.
		write("/.users", "user02 dom zone secret /CN=nobody\n");
		new Srb().connect("srb.test", 5544, proxy());
	}

	@Test
	public void defaultUserIsUsedOnlyWhenItsPasswordWorks() throws Exception {
		Srb srb = new Srb();
		// One Srb object is reconnected twice. The right default password logs in as user02; a
		// wrong one falls back to the proxy's user01 rather than failing.
		srb.connect("srb.test", 5544, proxy(), "user02", "secret", "dom");
		assertEquals("user02", srb.getUser());
		srb.connect("srb.test", 5544, proxy(), "user02", "wrong", "dom");
		assertEquals("user01", srb.getUser());
	}

	@Test(expected = SRBException.class)
	public void withoutDefaultsTheFailureReachesTheCaller() throws Exception {
		// A vault folder that does not exist makes the login fail. makeVault sets srb.vault again
		// before the next test, so it is not restored here.
		System.setProperty("srb.vault", new File(vault, "missing").getPath());
		new Srb().connect("srb.test", 5544, proxy());
	}

	@Test
	public void onlyVersionsBelow1_4_20AreRefused() throws Exception {
		String version = SRBAccount.getVersion();
		// The version is static; each change is undone in finally so other tests see the real one.
		SRBAccount.setVersion("SRB-3.4jargon_v1.4.19&G");
		try {
			new Srb().connect("srb.test", 5544, proxy());
			fail("version 1.4.19 was accepted");
		} catch (SRBException ex) {
			assertTrue(ex.getMessage().contains("1.4.20 or higher"));
		} finally {
			SRBAccount.setVersion(version);
		}
		// A higher version must connect without throwing; reaching the end of the block is the
		// assertion.
		SRBAccount.setVersion("SRB-3.4jargon_v1.5.0&G");
		try {
			new Srb().connect("srb.test", 5544, proxy());
		} finally {
			SRBAccount.setVersion(version);
		}
	}

	@Test
	public void checkSRBFileTestsExistenceThenReadThenEmpty() throws Exception {
		Srb srb = new Srb();
		srb.connect("srb.test", 5544, proxy());
		// locked is both empty and unreadable, which pins the order of checks: existence, then
		// read access, then emptiness.
		File locked = new File(vault, "locked");
		locked.mkdir();
		Files.setPosixFilePermissions(locked.toPath(), Collections.<PosixFilePermission> emptySet());
		new File(vault, "empty").mkdir();
		srb.checkSRBFile("/data");
		try {
			srb.checkSRBFile("/missing");
			fail("a missing file passed");
		} catch (FileNotFoundException ex) {
			assertTrue(ex.getMessage().contains("not found"));
		}
		try {
			srb.checkSRBFile("/locked");
			fail("an unreadable, empty collection passed");
		} catch (ReadAccessException ex) {
			// read access is checked before emptiness
		}
		try {
			srb.checkSRBFile("/empty");
			fail("an empty collection passed");
		} catch (FileNotFoundException ex) {
			assertTrue(ex.getMessage().contains("contains no data"));
		}
	}

	@Test
	public void toStringNamesTheAuthType() throws Exception {
		// Srb is built from the MDAS folder for the password login. The proxy login then reports
		// the proxy user's home, HOME.
		Srb srb = new Srb(mdasFolder().getPath());
		srb.connect("user02", "secret");
		assertTrue(srb.toString(), srb.toString().endsWith("Auth type: ENCRYPT1"));
		srb.connect(proxy());
		assertTrue(srb.toString(), srb.toString().endsWith("Auth type: GSI_AUTH"));
		assertTrue(srb.toString(), srb.toString().contains("Home directory: " + HOME));
	}
}
