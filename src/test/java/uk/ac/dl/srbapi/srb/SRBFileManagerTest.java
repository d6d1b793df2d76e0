/*
 * Runs each job against the vault that VaultTestCase builds in a temporary folder, logging in with
 * the test proxy through manager() unless a test sets a password. Results are checked on disk:
 * uploads under vault/HOME, downloads under SRBUtil.DOWNLOAD_DIR, and zips through unzip. The
 * thread tests join before reading state, so they check final values rather than progress while
 * running.
 */
package uk.ac.dl.srbapi.srb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;

import uk.ac.dl.srbapi.util.AccessInfo;
import uk.ac.dl.srbapi.util.IOTools;

/**
 * One test a job, through SRBFileManager and SRBFileManagerThread as the example programs use them.
 */
public class SRBFileManagerTest extends VaultTestCase {

	/**
	 * Reads every entry into a sorted map of name to UTF-8 text, so one assertEquals checks names
	 * and contents together. Entry sizes come from the zip's central directory, which ZipFile
	 * reads.
	 */
	private static Map<String, String> unzip(File file) throws Exception {
		Map<String, String> entries = new TreeMap<String, String>();
		try (ZipFile zip = new ZipFile(file)) {
			for (ZipEntry entry : Collections.list(zip.entries())) {
				byte[] data = new byte[(int) entry.getSize()];
				new DataInputStream(zip.getInputStream(entry)).readFully(data);
				entries.put(entry.getName(), new String(data, StandardCharsets.UTF_8));
			}
		}
		return entries;
	}

	@Test
	public void putFileUploadsIntoHome() throws Exception {
		File local = temp.newFile("df.zip");
		Files.write(local.toPath(), "upload".getBytes(StandardCharsets.UTF_8));
		// An empty path puts the upload in the proxy user's home collection, HOME inside the
		// vault.
		manager().putFile(local, "", "text.tx8t");
		assertEquals("upload", read(new File(vault, HOME + "/text.tx8t")));
	}

	@Test
	public void checkAccessSetsEachReadFlag() throws Exception {
		File locked = write("/locked.txt", "secret");
		// Clearing every permission bit makes the file unreadable. This needs a POSIX file system;
		// elsewhere, setPosixFilePermissions throws UnsupportedOperationException.
		Files.setPosixFilePermissions(locked.toPath(), Collections.<PosixFilePermission> emptySet());
		AccessInfo readable = new AccessInfo();
		readable.setSrbUrl(URL + "/data/one.txt");
		AccessInfo unreadable = new AccessInfo();
		unreadable.setSrbUrl(URL + "/locked.txt");
		// Both entries share one connection; the failed read on the second must not stop or undo
		// the first.
		manager().checkAccess(Arrays.asList(readable, unreadable));
		assertTrue(readable.isRead());
		assertEquals(false, unreadable.isRead());
	}

	@Test
	public void getSRBFileDownloadsOneFile() throws Exception {
		SRBFileManager manager = manager();
		File file = manager.getSRBFile(URL + "/data/two.txt");
		// No folder was given, so the copy is expected directly under DOWNLOAD_DIR with its SRB
		// name.
		assertEquals(new File(SRBUtil.DOWNLOAD_DIR, "two.txt"), file);
		assertEquals("two", read(file));
		assertTrue(manager.getTimeStats().startsWith("Connect time: "));
	}

	@Test
	public void getSRBFilesZipsEachUrl() throws Exception {
		File zip = new File(temp.getRoot(), "all.zip");
		// The second URL is a collection, so its file appears under the collection's name in the
		// zip.
		manager().getSRBFile(new String[] { URL + "/data/one.txt", URL + "/data/sub" }, zip);
		Map<String, String> expected = new TreeMap<String, String>();
		expected.put("one.txt", "one");
		expected.put("sub/three.txt", "three");
		assertEquals(expected, unzip(zip));
	}

	@Test
	public void folderFilesOnlySkipsSubfolders() throws Exception {
		write("/cif/a.cif", "a");
		write("/cif/sub/b.cif", "b");
		SRBFileManager manager = manager();
		manager.setFolderFilesOnly(true);
		// The flag keeps a.cif and drops the subfolder sub altogether, so the local folder lists
		// one name.
		File folder = manager.getSRBFile(URL + "/cif");
		assertArrayEquals(new String[] { "a.cif" }, folder.list());
	}

	@Test
	public void threadDownloadsZippedToFullProgress() throws Exception {
		SRBFileManagerThread thread = new SRBFileManagerThread();
		thread.setZipeFile(true);
		thread.setSRBFile(new String[] { URL + "/data" });
		// Credentials go to the thread's own manager and must be set before start, since run reads
		// them.
		thread.setCredentials("srb.test", 5544, proxyFile);
		thread.start();
		// Joining first means finished, exception and file are read after run has ended.
		thread.join();
		assertNull(thread.getException());
		assertTrue(thread.isFinished());
		// run summed 3 + 3 + 5 = 11 bytes from SRB, and DOWNLOAD_DIR/data holds the same 11 bytes,
		// so 1100 / 11 = 100.
		assertEquals(100, thread.getPercentageComplete());
		assertEquals(new File(SRBUtil.DOWNLOAD_DIR, "data.zip"), thread.getFile());
		// Entries carry the data/ prefix because the whole collection is zipped under its local
		// name; the TreeMap keeps them sorted.
		assertEquals("[data/one.txt, data/sub/three.txt, data/two.txt]", unzip(thread.getFile()).keySet().toString());
	}

	@Test
	public void threadWithPasswordRecordsBadPath() throws Exception {
		String home = System.getProperty("user.home");
		// user.home is JVM-wide. Pointing it at the parent of home/.srb makes the password login
		// read mdasFolder's settings, and finally restores it for later tests.
		System.setProperty("user.home", mdasFolder().getParent());
		try {
			SRBFileManagerThread thread = new SRBFileManagerThread();
			// A size of 0 makes run ask SRB for the size first, and the missing path fails there.
			// The FileNotFoundException is expected in getException, not thrown out of join.
			thread.setSRBFile(URL + "/data/missing", 0);
			thread.setCredentials("user02", "secret");
			thread.start();
			thread.join();
			assertTrue(thread.getException() instanceof FileNotFoundException);
		} finally {
			System.setProperty("user.home", home);
		}
	}

	@Test
	public void getSizeSumsAFolderRecursively() throws Exception {
		// one, two and three are 3 + 3 + 5 bytes.
		assertEquals(11L, IOTools.getSize(new File(vault, "data")));
	}
}
