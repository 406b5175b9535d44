/*
 * Runs an Apache SSHD server with an SFTP subsystem rooted at a temporary folder and drives the
 * JSch-based connector from ConnectorFactory against it. The server accepts any user whose
 * password equals a fixed value. Its newly generated EC host key is written to a known_hosts file
 * under a temporary user.home, so the connector's host key check passes. Tests create, list,
 * upload, download and remove files and directories, checking the results both through the
 * connector and directly on disk under root.
 */
package callaza.jas.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import callaza.jas.io.iFile;

/** SFTP through JSch against an in-process Apache SSHD, its host key trusted by a known_hosts file. */
public class SftpConnectorTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public Timeout timeout = Timeout.seconds(30);

	private static SshServer sshd;
	private static File root;

	@BeforeClass
	public static void start() throws Exception {
		root = tmp.newFolder("root");
		KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
		gen.initialize(256);
		KeyPair hostKey = gen.generateKeyPair();
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(0);
		// A fresh host key is made on every run, which is why known_hosts is written during setup
		// rather than kept as a file.
		sshd.setKeyPairProvider(KeyPairProvider.wrap(hostKey));
		sshd.setPasswordAuthenticator((user, password, session) -> "PASSWORD".equals(password));
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		// The virtual file system makes root appear as "/" to the client, so the client path
		// /a/b/c is root/a/b/c on disk.
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
		sshd.start();
		// SftpConnectorImpl reads ${user.home}/.ssh/known_hosts
		File home = tmp.newFolder("home");
		File ssh = new File(home, ".ssh");
		assertTrue(ssh.mkdir());
		// For a non-default port the known_hosts entry uses the bracketed "[host]:port" form,
		// followed by the key in OpenSSH public key format.
		Files.write(new File(ssh, "known_hosts").toPath(), ("[127.0.0.1]:" + sshd.getPort() + " "
				+ PublicKeyEntry.toString(hostKey.getPublic()) + "\n").getBytes("UTF-8"));
		// This changes user.home for the whole JVM, before any test logs in.
		System.setProperty("user.home", home.getPath());
	}

	@AfterClass
	public static void stop() throws IOException {
		if (sshd != null) sshd.stop(true);
	}

	private static iFtpConnector login(String password) throws IOException {
		// The port is read from the started server because it was bound to port 0.
		iFtpConnector sftp = (iFtpConnector) new ConnectorFactory().getConnector(iConnector.SFTP, "127.0.0.1", sshd.getPort());
		sftp.setUser("jas");
		sftp.setPassword(password);
		// A refused login surfaces as an IOException from connect, which
		// wrongPasswordFailsTheLogin expects.
		sftp.connect();
		return sftp;
	}

	@Test
	public void sessionWalksTheTree() throws Exception {
		iFtpConnector sftp = login("PASSWORD");
		assertEquals("/", sftp.pwd());
		// One mkdir call creates every missing level of the path.
		assertTrue(sftp.mkdir("/a/b/c"));
		assertTrue(new File(root, "a/b/c").isDirectory());
		assertTrue(sftp.cd("/a/b"));
		assertEquals("/a/b", sftp.pwd());
		// A missing directory makes cd return false rather than throw.
		assertFalse(sftp.cd("/nowhere"));
		byte[] data = new byte[3000];
		// The byte cast wraps i modulo 256, so the file holds every byte value, and the download
		// is compared byte for byte.
		for (int i = 0; i < data.length; i++) data[i] = (byte) i;
		File local = tmp.newFile("data.bin");
		Files.write(local.toPath(), data);
		// With only a local path, put stores the file under its own name in the current directory
		// /a/b.
		assertTrue(sftp.put(local.getPath()));
		// ls includes the dot entries, and in sorted order "." and ".." come before the names.
		assertEquals(Arrays.asList(".", "..", "c", "data.bin"), sorted(sftp.ls(".")));
		assertEquals(sorted(sftp.ls(".")), sorted(sftp.getFiles()));
		assertEquals(Arrays.asList(".", "..", "b"), sorted(sftp.getFiles("/a")));
		Map<String, iFile> byName = new HashMap<String, iFile>();
		for (iFile f : sftp.listFiles("/a/b")) byName.put(f.getName(), f);
		// The four entries are ".", "..", "c" and "data.bin".
		assertEquals(4, byName.size());
		assertTrue(byName.get("c").isDirectory());
		assertEquals("/a/b/data.bin", byName.get("data.bin").getPath());
		assertEquals(data.length, byName.get("data.bin").getLength());
		File back = new File(tmp.getRoot(), "back.bin");
		assertNotNull(sftp.get("data.bin", back.getPath()));
		assertArrayEquals(data, Files.readAllBytes(back.toPath()));
		assertTrue(sftp.del("data.bin"));
		// A second delete or rmdir of the same name returns false instead of throwing.
		assertFalse(sftp.del("data.bin"));
		assertTrue(sftp.rmdir("c"));
		assertFalse(sftp.rmdir("c"));
		sftp.disconnect();
	}

	@Test
	public void nestedDirectoryUnderAnExistingOneAndANameWithSpaces() throws Exception {
		iFtpConnector sftp = login("PASSWORD");
		assertTrue(sftp.mkdir("/n"));
		// Creates m and o under the n that already exists.
		assertTrue(sftp.mkdir("/n/m/o"));
		assertTrue(new File(root, "n/m/o").isDirectory());
		assertTrue(sftp.put(tmp.newFile("my notes.txt").getPath(), "/n/my notes.txt"));
		assertTrue(Arrays.asList(sftp.getFiles("/n")).contains("my notes.txt"));
		sftp.disconnect();
	}

	private static List<String> sorted(String[] names) {
		// Arrays.asList is backed by the array, so sorting the list also reorders the array the
		// connector returned.
		List<String> list = Arrays.asList(names);
		Collections.sort(list);
		return list;
	}

	@Test
	public void wrongPasswordFailsTheLogin() throws Exception {
		// Only an IOException counts as the expected outcome; any other exception fails the test.
		try {
			login("wrong");
			fail("logged in with a wrong password");
		} catch (IOException expected) {
		}
	}

	@Test
	public void mainRunsAgainstThisMachine() throws Exception {
		// These properties point main at the test server; the test passes if main returns without
		// throwing.
		System.setProperty("callaza.jas.sftp.host", "127.0.0.1");
		System.setProperty("callaza.jas.sftp.port", String.valueOf(sshd.getPort()));
		SftpConnectorImpl.main(new String[0]);
	}
}
