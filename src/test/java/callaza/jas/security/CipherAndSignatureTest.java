/*
 * Tests two security pieces. DataCipher must turn text into a different string and back unchanged,
 * with its default settings and with an explicit key and init vector, and it must keep whitespace.
 * JasRSASignature is loaded from a JKS key store that the JDK's keytool writes into a temporary
 * folder; it must verify its own signature and reject that signature once one byte of the data
 * changes.
 */
package callaza.jas.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import callaza.jas.security.sign.JasRSASignature;

public class CipherAndSignatureTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void dataCipherRoundTripsUtf8Text() {
		// Non-ASCII letters in several scripts and a long text check that multibyte characters and
		// longer input survive the round trip.
		String text = "Grüße, 안녕하세요 – a line long enough to need more than one AES block";
		DataCipher cipher = new DataCipher();
		String encoded = cipher.encode(text);
		assertNotEquals(text, encoded);
		// A second, separate instance decodes the first one's output, so every new DataCipher
		// starts with the same default key rather than one made per instance.
		assertEquals(text, new DataCipher().decode(encoded));

		DataCipher keyed = new DataCipher();
		// A 32-character key and a 16-character init vector; the output must differ from the
		// default-key output of the same text.
		keyed.setKey("0123456789abcdef0123456789abcdef");
		keyed.setInitVector("fedcba9876543210");
		String keyedText = keyed.encode(text);
		assertNotEquals(encoded, keyedText);
		assertEquals(text, keyed.decode(keyedText));
	}

	@Test
	public void dataCipherKeepsLeadingAndTrailingWhitespace() {
		String text = "  indented\tline \n";
		DataCipher cipher = new DataCipher();
		assertEquals(text, cipher.decode(cipher.encode(text)));
	}

	@Test
	public void rsaSignatureVerifiesAndRejectsChangedData() throws Exception {
		File store = new File(tmp.getRoot(), "keys.jks");
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-keystore", store.getPath(), "-storetype", "JKS", "-alias", "jas", "-keyalg", "RSA",
				"-keysize", "2048", "-dname", "CN=jas", "-storepass", "storepass", "-keypass", "keypass", "-validity", "2")
				.redirectErrorStream(true).start();
		// Exit code 0 means keytool created the store with alias jas and both passwords, which the
		// signature constructor then opens.
		assertEquals(0, keytool.waitFor());

		JasRSASignature signature = new JasRSASignature(store.getPath(), "jas", "storepass", "keypass");
		byte[] data = "pay 100 to account 7".getBytes(StandardCharsets.UTF_8);
		byte[] sign = signature.sign(data, data.length);
		assertTrue(signature.verify(data, data.length, sign));
		// Byte 4 is the first digit, so the data now reads "pay 900"; the old signature must fail
		// on it.
		data[4] = '9';
		assertFalse(signature.verify(data, data.length, sign));
	}
}
