/*
 * Gives each test a fresh vault. The TemporaryFolder rule makes the files and later removes them.
 * makeVault runs before every test: it points the JVM-wide property srb.vault at the new vault,
 * writes the users file and a data collection, and creates HOME. write and read handle UTF-8 text;
 * mdasFolder and manager supply the password and proxy logins.
 */
package uk.ac.dl.srbapi.srb;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Sets up an SRB vault for the stand-in: user01 is the test proxy's subject, user02 has a password.
 */
public abstract class VaultTestCase {

	/**
	 * Host and port match those given to setCredentials in manager(), so URL plus a path names
	 * that path inside the vault.
	 */
	static final String URL = "srb://srb.test:5544";
	/**
	 * Home of user01 in zone zone and domain dom, in the form /zone/home/user.domain that the
	 * login derives.
	 */
	static final String HOME = "/zone/home/user01.dom";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	protected File vault;
	protected File proxyFile;

	@Before
	public void makeVault() throws Exception {
		// The proxy file is a resource beside this class in the same package; its subject must
		// match user01's line in .users.
		proxyFile = new File(getClass().getResource("x509up_test").toURI());
		vault = temp.newFolder("vault");
		System.setProperty("srb.vault", vault.getPath());
		// Each line holds name, domain, zone, password and subject. user01 logs in by proxy
		// subject, user02 by password.
		write("/.users", "user01 dom zone PASSWORD /C=UK/O=srbapi/CN=user01\nuser02 dom zone secret /CN=nobody\n");
		new File(vault, HOME).mkdirs();
		write("/data/one.txt", "one");
		write("/data/two.txt", "two");
		// data holds 3 + 3 + 5 = 11 bytes, the total several tests expect.
		write("/data/sub/three.txt", "three");
	}

	protected File write(String path, String text) throws Exception {
		// A path starting with / still lands inside the vault, since File(parent, child) joins the
		// two.
		File file = new File(vault, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	protected static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * A folder of MDAS settings for user02, without a password.
	 */
	protected File mdasFolder() throws Exception {
		// Lives at home/.srb, so setting user.home to its parent makes the default MDAS location
		// find it. .MdasEnv is written as key 'value' lines.
		File mdas = temp.newFolder("home", ".srb");
		Files.write(new File(mdas, ".MdasEnv").toPath(),
				"srbUser 'user02'\nmdasDomainName 'dom'\nsrbHost 'srb.test'\nsrbPort '5544'\n".getBytes(StandardCharsets.UTF_8));
		return mdas;
	}

	/**
	 * Logs in by proxy as user01 on every job.
	 */
	protected SRBFileManager manager() throws Exception {
		SRBFileManager manager = new SRBFileManager();
		manager.setCredentials("srb.test", 5544, proxyFile);
		return manager;
	}
}
