package callaza.jas.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: a self-signed key for 127.0.0.1 made by keytool, also set as the JVM's trust store.
 */
final class TestKeys {
	static final String PASSWORD = "changeit";

	static File keystore(File dir) throws Exception {
		File ks = new File(dir, "server.jks");
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
				"-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "JKS",
				"-keystore", ks.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
				.redirectErrorStream(true).redirectOutput(new File(dir, "keytool.log")).start();
		// Waits at most a minute; a non-zero exit means no key was made, and keytool.log holds the
		// tool's output.
		assertTrue("keytool timed out", p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		// These properties only take effect if the default SSL context is first created after this
		// call.
		System.setProperty("javax.net.ssl.trustStore", ks.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
		return ks;
	}
}
