/*
 * Starts a plain HTTP server and a TLS server on loopback ports picked by the OS, both serving
 * /form and /json. It then drives the connectors built by ConnectorFactory against them and checks
 * what the servers echo back. The form handler answers with the method, the URL-decoded parameters
 * and the Cookie and X-Jas headers, while the json handler wraps the parsed body with the
 * request's content type and X-Jas. Every reply also sets a srv cookie, so each test can read it
 * back through getCookieValue. The HTTPS server's key comes from TestKeys, which also makes that
 * file the JVM trust store, so the client accepts the certificate.
 */
package callaza.jas.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/** Form and JSON requests over HTTP and HTTPS against the JDK's HttpServer/HttpsServer. */
public class HttpConnectorTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public Timeout timeout = Timeout.seconds(30);

	private static HttpServer http;
	private static HttpsServer https;

	@BeforeClass
	public static void start() throws Exception {
		KeyStore ks = KeyStore.getInstance("JKS");
		// TestKeys.keystore makes the key file and sets the trust store properties before any
		// client connects, so one file serves as both server key and client trust.
		try (InputStream in = new FileInputStream(TestKeys.keystore(tmp.getRoot()))) {
			ks.load(in, TestKeys.PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, TestKeys.PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		// Null trust managers and random source let the JDK use its defaults; the server only
		// needs its own key.
		ssl.init(kmf.getKeyManagers(), null, null);
		// Port 0 lets the OS choose a free port, read back later through getAddress().getPort();
		// backlog 0 means the system default.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		// HttpsServer extends HttpServer, so one loop registers both handlers on both servers.
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/form", HttpConnectorTest::form);
			server.createContext("/json", HttpConnectorTest::json);
			server.start();
		}
	}

	@AfterClass
	public static void stop() {
		// The null checks let stop run even when start failed before both servers existed.
		if (http != null) http.stop(0);
		if (https != null) https.stop(0);
	}

	/** Answers "METHOD decoded-parameters|Cookie|X-Jas" and sets a cookie. */
	private static void form(HttpExchange ex) throws java.io.IOException {
		// GET carries its parameters in the raw query string and POST in the body; both are
		// decoded as UTF-8, so the connector must send UTF-8 percent-encoding, even when no
		// charset is set.
		String raw = "GET".equals(ex.getRequestMethod()) ? ex.getRequestURI().getRawQuery() : read(ex.getRequestBody());
		// getFirst gives null for a missing header, which would show up as "null" in the answer
		// and fail the comparison.
		reply(ex, "text/plain; charset=UTF-8", ex.getRequestMethod() + " " + URLDecoder.decode(raw, "UTF-8") + "|"
				+ ex.getRequestHeaders().getFirst("Cookie") + "|" + ex.getRequestHeaders().getFirst("X-Jas"));
	}

	/** Answers the JSON it was sent, with the request's content type and X-Jas header. */
	private static void json(HttpExchange ex) throws java.io.IOException {
		// The body is parsed as a JSON object, so a body that is not one throws here instead of
		// being echoed.
		JSONObject answer = new JSONObject().put("sent", new JSONObject(read(ex.getRequestBody())))
				.put("type", ex.getRequestHeaders().getFirst("Content-Type")).put("x", ex.getRequestHeaders().getFirst("X-Jas"));
		reply(ex, "application/json", answer.toString());
	}

	private static void reply(HttpExchange ex, String type, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes("UTF-8");
		ex.getResponseHeaders().add("Content-Type", type);
		// The fixed srv=v1 cookie lets every test check the connector's cookie parsing.
		ex.getResponseHeaders().add("Set-Cookie", "srv=v1; Path=/");
		// Content-Length is the UTF-8 byte count, not the character count; these differ for the
		// Hangul name, which form checks through getContentLength.
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) bos.write(buf, 0, n);
		// read closes the stream it was given, both a request body here and the connector's input
		// stream in the tests.
		in.close();
		return new String(bos.toByteArray(), "UTF-8");
	}

	private static void form(int protocol, int port, int method) throws Exception {
		form(protocol, port, method, "UTF-8");
	}

	private static void form(int protocol, int port, int method, String charset) throws Exception {
		iHttpConnector conn = (iHttpConnector) new ConnectorFactory().getConnector(protocol, "127.0.0.1", port);
		conn.setURI("/form");
		conn.setMethod(method);
		conn.setCharset(charset);
		conn.addParameter("name", "홍길동 & co");
		conn.addParameter("n", 5);
		conn.addCookie("sid", "abc");
		conn.addHeader("X-Jas", "yes");
		conn.connect();
		String body = read(conn.getInputStream());
		String verb = method == iHttpConnector.POST ? "POST" : "GET";
		// The expected answer is the verb, then the decoded pairs in the order they were added
		// with the int 5 written as "5", then the cookie as "sid=abc;" with its trailing
		// semicolon, then the header value.
		assertEquals(verb + " name=홍길동 & co&n=5|sid=abc;|yes", body);
		assertTrue(conn.isConnected());
		assertEquals("text/plain; charset=UTF-8", conn.getContentType());
		assertEquals(body.getBytes("UTF-8").length, conn.getContentLength());
		assertEquals("v1", conn.getCookieValue("srv"));
		conn.disconnect();
	}

	private static void json(int protocol, int port) throws Exception {
		iHttpConnector conn = (iHttpConnector) new ConnectorFactory().getConnector(protocol, "127.0.0.1", port);
		conn.setURI("/json");
		conn.addParameter("a", 1);
		conn.addParameter("b", "say \"hi\"");
		// A quoted key and a value with backslashes, quotes and a newline check that the connector
		// escapes JSON strings both ways.
		conn.addParameter("\"c\"", "C:\\new\\table.csv\n");
		conn.addHeader("X-Jas", "yes");
		conn.connect();
		JSONObject answer = new JSONObject(read(conn.getInputStream()));
		// The int parameter is read back through getString as "1".
		assertEquals("1", answer.getJSONObject("sent").getString("a"));
		assertEquals("say \"hi\"", answer.getJSONObject("sent").getString("b"));
		assertEquals("C:\\new\\table.csv\n", answer.getJSONObject("sent").getString("\"c\""));
		// startsWith lets the connector add a charset after the JSON content type.
		assertTrue(answer.getString("type").startsWith("application/json"));
		assertEquals("application/json", conn.getContentType());
		assertEquals("yes", answer.getString("x"));
		assertEquals("v1", conn.getCookieValue("srv"));
		assertTrue(conn.isConnected());
		conn.disconnect();
	}

	@Test
	public void httpFormGetAndPost() throws Exception {
		form(iConnector.HTTP, http.getAddress().getPort(), iHttpConnector.GET);
		form(iConnector.HTTP, http.getAddress().getPort(), iHttpConnector.POST);
	}

	@Test
	public void httpsFormGetAndPost() throws Exception {
		form(iConnector.HTTPS, https.getAddress().getPort(), iHttpConnector.GET);
		form(iConnector.HTTPS, https.getAddress().getPort(), iHttpConnector.POST);
	}

	@Test
	public void formWithoutCharsetKeepsTheValues() throws Exception {
		// With a null charset the Hangul name must still arrive so that the server's UTF-8
		// decoding restores it.
		form(iConnector.HTTP, http.getAddress().getPort(), iHttpConnector.GET, null);
		form(iConnector.HTTP, http.getAddress().getPort(), iHttpConnector.POST, null);
		form(iConnector.HTTPS, https.getAddress().getPort(), iHttpConnector.GET, null);
		form(iConnector.HTTPS, https.getAddress().getPort(), iHttpConnector.POST, null);
	}

	@Test
	public void jsonOverHttp() throws Exception {
		json(iConnector.HTTP_JSON, http.getAddress().getPort());
	}

	@Test
	public void jsonOverHttps() throws Exception {
		json(iConnector.HTTPS_JSON, https.getAddress().getPort());
	}
}
