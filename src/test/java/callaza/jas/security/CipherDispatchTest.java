/*
 * Starts a Jetty test webapp whose config turns data encryption on with ShopCipher for both
 * requests and responses. The config maps one Echo servlet method to two URLs, and the second sets
 * request_cipher and response_cipher to false. The test encodes a parameter with its own
 * ShopCipher, sends it to the ciphered URL and decodes the reply, then sends plain text to the
 * plain URL. The server is started once for the class and stopped after all its tests.
 */
package callaza.jas.security;

import static org.junit.Assert.assertEquals;

import java.net.URLEncoder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import callaza.jas.http.HttpRequest;
import callaza.jas.http.HttpResponse;
import callaza.jas.http.JasHttpServlet;
import callaza.jas.http.JettyTestServer;

/** A webapp whose config names a cipher for request and response data, through the dispatcher. */
public class CipherDispatchTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static JettyTestServer server;

	/** The webapp's cipher: DataCipher with a key of its own. */
	public static class ShopCipher extends DataCipher {
		public ShopCipher() {
			// Only the key changes and the init vector stays DataCipher's default, so the client
			// and the server agree as long as both build a ShopCipher.
			setKey("0123456789abcdef0123456789abcdef");
		}
	}

	public static class Echo extends JasHttpServlet {
		public void echo(HttpRequest req, HttpResponse rep) throws Exception {
			// Echoes the decoded name, the default for an absent parameter, and whether that
			// absent parameter has a value.
			rep.out(req.getString("name") + "|" + req.getString("missing", "dflt") + "|" + req.hasValue("missing"));
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		// Servlet names are relative to the package attribute, and $Echo names the nested class.
		server = JettyTestServer.startShop(tmp.getRoot(), "",
				"<charset><base>UTF-8</base><client request=\"UTF-8\" response=\"UTF-8\"/></charset>"
				+ "<data-cryption active=\"true\"><request type=\"class\">" + ShopCipher.class.getName() + "</request>"
				+ "<response type=\"class\">" + ShopCipher.class.getName() + "</response></data-cryption>",
				"<servlet_url_list url-prefix=\"\" package=\"callaza.jas.security\">"
				+ "<servlet_url servlet=\"CipherDispatchTest$Echo\" method=\"echo\">/secret.do</servlet_url>"
				+ "<servlet_url servlet=\"CipherDispatchTest$Echo\" method=\"echo\" request_cipher=\"false\""
				+ " response_cipher=\"false\">/plain.do</servlet_url></servlet_url_list>");
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void requestAndResponseDataAreEncryptedUnlessTheUrlSaysNo() throws Exception {
		DataCipher cipher = new ShopCipher();
		String body = server.get("/secret.do?name=" + URLEncoder.encode(cipher.encode("Grüße"), "UTF-8")).body;
		// The server decrypts the parameter and encrypts the whole reply, so only decoding the
		// body gives the text back.
		assertEquals("Grüße|dflt|false", cipher.decode(body));

		// The plain reply is compared exactly as sent, trailing newline included.
		assertEquals("Kim|dflt|false\n", server.get("/plain.do?name=Kim").body);
	}
}
