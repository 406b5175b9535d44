package callaza.jas.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpStatistics;
import org.apache.ftpserver.ftplet.UserManager;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import callaza.jas.io.iFile;

/** FTP (passive, active), implicit FTPS and FtpConnectorImpl.main against an in-process MINA FtpServer. */
public class FtpConnectorTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public Timeout timeout = Timeout.seconds(30);

	private static FtpServer server;
	private static File root;
	private static int port, sslPort;

	@BeforeClass
	public static void start() throws Exception {
		root = tmp.newFolder("root");
		FtpServerFactory sf = new FtpServerFactory();
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("jas");
		user.setPassword("secret");
		user.setHomeDirectory(root.getPath());
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		users.save(user);
		sf.setUserManager(users);

		ListenerFactory plain = new ListenerFactory();
		plain.setServerAddress("127.0.0.1");
		plain.setPort(0);
		sf.addListener("default", plain.createListener());
		SslConfigurationFactory ssl = new SslConfigurationFactory();
		ssl.setKeystoreFile(TestKeys.keystore(tmp.getRoot()));
		ssl.setKeystorePassword(TestKeys.PASSWORD);
		ListenerFactory implicit = new ListenerFactory(plain.createListener());
		implicit.setSslConfiguration(ssl.createSslConfiguration());
		implicit.setImplicitSsl(true);
		sf.addListener("implicit", implicit.createListener());
		server = sf.createServer();
		server.start();
		port = ((DefaultFtpServer) server).getListener("default").getPort();
		sslPort = ((DefaultFtpServer) server).getListener("implicit").getPort();
	}

	@AfterClass
	public static void stop() {
		if (server != null) server.stop();
	}

	private static iFtpConnector login(String password) throws IOException {
		iFtpConnector ftp = (iFtpConnector) new ConnectorFactory().getConnector(iConnector.FTP, "127.0.0.1", port);
		ftp.setUser("jas");
		ftp.setPassword(password);
		ftp.connect();
		return ftp;
	}

	@Test
	public void passiveSessionWalksTheTree() throws Exception {
		iFtpConnector ftp = login("secret");
		assertEquals("/", ftp.pwd());
		assertTrue(ftp.mkdir("/a/b/c"));
		assertTrue(new File(root, "a/b/c").isDirectory());
		assertTrue(ftp.cd("/a/b"));
		assertEquals("/a/b", ftp.pwd());
		assertFalse(ftp.cd("/nowhere"));
		byte[] data = new byte[3000];
		for (int i = 0; i < data.length; i++) data[i] = (byte) i;
		File local = tmp.newFile("data.bin");
		Files.write(local.toPath(), data);
		ftp.transferMode(iFtpConnector.TRANSFER_MODE_BINARY);
		assertTrue(ftp.put(local.getPath()));
		assertTrue(ftp.mkdir("d"));
		assertEquals(Arrays.asList("c", "d", "data.bin"), sorted(ftp.ls("")));
		assertEquals(Arrays.asList("b"), sorted(ftp.getFiles("/a")));
		Map<String, iFile> byName = new HashMap<String, iFile>();
		for (iFile f : ftp.listFiles("/a/b")) byName.put(f.getName(), f);
		assertEquals(3, byName.size());
		assertTrue(byName.get("c").isDirectory());
		assertEquals("/a/b/data.bin", byName.get("data.bin").getPath());
		assertTrue(byName.get("data.bin").isFile());
		assertEquals(data.length, byName.get("data.bin").getLength());
		File back = new File(tmp.getRoot(), "back/data.bin");
		assertNotNull(ftp.get("data.bin", back.getPath()));
		assertArrayEquals(data, Files.readAllBytes(back.toPath()));
		assertTrue(ftp.del("data.bin"));
		assertFalse(ftp.del("data.bin"));
		assertTrue(ftp.rmdir("c"));
		assertFalse(ftp.rmdir("c"));
		ftp.disconnect();
	}

	private static List<String> sorted(String[] names) {
		List<String> list = Arrays.asList(names);
		Collections.sort(list);
		return list;
	}

	@Test
	public void wrongPasswordFailsTheLogin() throws Exception {
		try {
			login("wrong");
			fail("logged in with a wrong password");
		} catch (IOException expected) {
		}
	}

	@Test
	public void activeModeMovesTheSameBytes() throws Exception {
		// the PORT command names InetAddress.getLocalHost(): run only where that is this machine's loopback
		Assume.assumeTrue(InetAddress.getLocalHost().isLoopbackAddress());
		iFtpConnector ftp = login("secret");
		ftp.passive(false);
		ftp.transferMode(iFtpConnector.TRANSFER_MODE_BINARY);
		byte[] data = "line1\r\nline2\n\u0000\u00ff".getBytes("ISO-8859-1");
		File local = tmp.newFile("active.bin");
		Files.write(local.toPath(), data);
		assertTrue(ftp.put(local.getPath(), "active.bin"));
		assertTrue(Arrays.asList(ftp.getFiles()).contains("active.bin"));
		File back = new File(tmp.getRoot(), "active-back.bin");
		assertEquals(back.getPath(), ftp.get("active.bin", back.getPath()));
		assertArrayEquals(data, Files.readAllBytes(back.toPath()));
		// RETR refused (550): the get fails instead of waiting for a data connection
		assertNull(ftp.get("no-such-file.bin", back.getPath()));
		ftp.disconnect();
	}

	@Test
	public void implicitFtpsLogsIn() throws Exception {
		SecureFtpConnectorImpl ftps = new SecureFtpConnectorImpl("127.0.0.1", sslPort);
		ftps.setUser("jas");
		ftps.setPassword("secret");
		ftps.connect();
		ftps.setPassword("wrong");
		try {
			ftps.connect();
			fail("logged in with a wrong password");
		} catch (IOException expected) {
		}
	}

	@Test
	public void mainRunsAgainstThisMachine() throws Exception {
		BaseUser admin = new BaseUser();
		admin.setName("admin");
		admin.setPassword("PASSWORD");
		admin.setHomeDirectory(root.getPath());
		((DefaultFtpServer) server).getUserManager().save(admin);
		File pay = new File(root, "재무팀/재무팀/pay");
		assertTrue(pay.mkdirs());
		Files.write(new File(pay, "slip.txt").toPath(), "pay".getBytes("UTF-8"));
		File temp = tmp.newFolder("temp");
		System.setProperty("TEMP", temp.getPath());
		System.setProperty("callaza.jas.ftp.host", "127.0.0.1");
		System.setProperty("callaza.jas.ftp.port", String.valueOf(port));
		FtpStatistics stats = ((DefaultFtpServer) server).getServerContext().getFtpStatistics();
		int logins = stats.getTotalLoginNumber();
		// main logs in, lists the directory (cd into it), downloads files[0].getPath() into TEMP and quits
		FtpConnectorImpl.main(new String[0]);
		assertEquals(logins + 1, stats.getTotalLoginNumber());
		assertArrayEquals("pay".getBytes("UTF-8"), Files.readAllBytes(new File(temp, "slip.txt").toPath()));
	}
}
