/*
 * Starts one embedded Jetty webapp at /shop from a main config written into a temporary folder,
 * then drives it over HTTP and checks replies, the log file, the message pool and the additional
 * config. start writes jas.xml, a web.xml with an extra Broken servlet, two JSP pages, URL files
 * for the webapps "shop" and "admin", templates and the config and message sources, then starts
 * the server that every test shares. Pages holds the methods that the URL entries built by url()
 * name, and the JSP pages hand SecurePage and BrokenPage to JasHttpHandler.jspService. Tests also
 * call MessagePool, Config and LogManager directly and expect what the webapp's config loaded.
 */
package callaza.jas.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import callaza.jas.binder.TextBinder;
import callaza.jas.biz.JasCompany;
import callaza.jas.biz.JasUser;
import callaza.jas.config.Config;
import callaza.jas.io.JasFile;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;
import callaza.jas.message.MessagePool;

/**
 * One webapp started by ConfigLoadListener from an XML main config, served through
 * JasServletDispatcher: dispatch, request, response, error page, JSP, logging, messages and
 * additional config.
 */
public class WebappTest {
	/**
	 * Created once before start and removed after stop, so home and every file written into it
	 * live for all the tests.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Root of the temporary folder: jas.xml's home and every ${jas.home} path resolve below it,
	 * and Pages methods read it at request time.
	 */
	static File home;
	/**
	 * One server for every test; start sets it and stop shuts it down.
	 */
	static JettyTestServer server;

	/** The servlet that the URL files name. */
	public static class Pages extends JasHttpServlet {
		/**
		 * Sets "via" before the superclass calls the mapped method; text prints it, so a reply
		 * ending in "run" shows the call went through this override, while the direct-call entry
		 * prints null.
		 */
		@Override
		public void run(HttpRequest req, HttpResponse rep, Method method) throws Exception {
			req.setAttribute("via", "run");
			super.run(req, rep, method);
		}

		/**
		 * Used by the URL entry with an empty method; that entry sets the request attribute menu
		 * to home, so /app/run.do answers "run home".
		 */
		@Override
		public void run(HttpRequest req, HttpResponse rep) throws Exception {
			rep.out("run " + req.getAttribute("menu"));
		}

		/**
		 * getURI includes the context path, so /app/text.do prints /shop/app/text.do.
		 */
		public void text(HttpRequest req, HttpResponse rep) throws Exception {
			rep.out("text " + req.getURI() + " " + req.getAttribute("via"));
		}

		/**
		 * For the test's POST this gives "Kim|dflt|1234|-1|[1, 2]|yes|mint": name comes from the
		 * form body, missing takes its default, n=1,234 reads as 1234, bad=x falls back to -1 and
		 * the repeated v yields both values.
		 */
		public void params(HttpRequest req, HttpResponse rep) throws Exception {
			rep.out(req.getString("name") + "|" + req.getString("missing", "dflt") + "|" + req.getInteger("n") + "|"
					+ req.getInteger("bad", -1) + "|" + Arrays.toString(req.getStringValues("v")) + "|" + req.getHeaderValue("X-Test")
					+ "|" + req.getCookieValue("flavour"));
		}

		/**
		 * The cast holds for the test's application/json POST; tags is a JSON array, and
		 * getStringValues returns its elements.
		 */
		public void json(HttpRequest req, HttpResponse rep) throws Exception {
			HttpJsonRequest jreq = (HttpJsonRequest) req;
			rep.out(jreq.getString("name") + "|" + jreq.getJsonData().getJsonValue("tags").isArrayType() + "|"
					+ Arrays.toString(jreq.getStringValues("tags")));
		}

		/**
		 * The test expects the upload to land first in the config's upload temp folder, then move
		 * to kept/doc.txt and be read back from there.
		 */
		public void upload(HttpRequest req, HttpResponse rep) throws Exception {
			JasFile file = req.getFile("doc");
			boolean inTemp = new File(file.getPath(), file.getName()).getParent().equals(new File(home, "temp").getPath());
			file.move(new File(home, "kept").getPath(), "", "doc.txt", true);
			rep.out(req.getString("title") + "|" + file.getOriginalName() + "|" + inTemp + "|"
					+ new String(Files.readAllBytes(file.getFile().toPath()), StandardCharsets.UTF_8));
		}

		/**
		 * The test expects an attachment named report.csv and a Content-Length of 8.
		 */
		public void file(HttpRequest req, HttpResponse rep) throws Exception {
			rep.out(new File(home, "report.csv"));
		}

		/**
		 * Content comes from the root path plus name, while the download is expected to carry
		 * originalName as its filename.
		 */
		public void jasfile(HttpRequest req, HttpResponse rep) throws Exception {
			JasFile file = new JasFile();
			file.setRootPath(home.getPath());
			file.setName("report.csv");
			file.setOriginalName("original.csv");
			file.setSize(new File(home, "report.csv").length());
			rep.out(file);
		}

		public void bytes(HttpRequest req, HttpResponse rep) throws Exception {
			rep.out(new byte[] {1, 2, 3});
		}

		/**
		 * page.html uses the configured { } delimiters: {M,hello} is a message, which for
		 * Accept-Language en is "Hello" from hello.en, and {R,NAME} is replaced by the name
		 * parameter.
		 */
		public void page(HttpRequest req, HttpResponse rep) throws Exception {
			TextBinder binder = TextBinder.createInstance(req.getRuntimeProperties(), "page.html");
			binder.replace("NAME", req.getString("name"));
			rep.out(binder);
		}

		/**
		 * Stores the user and visits in the session; whoami, and SecurePage, read them back only
		 * when the request sends this session's cookie.
		 */
		public void login(HttpRequest req, HttpResponse rep) throws Exception {
			JasUser user = new JasUser();
			user.setName(req.getString("user"));
			setLoginUser(req.getSession(), user);
			req.getSession().set("visits", 1);
			rep.out("logged in");
		}

		public void whoami(HttpRequest req, HttpResponse rep) throws Exception {
			rep.out(getLoginUser(req.getSession()).getName() + "|" + req.getSession().getInteger("visits"));
		}

		/**
		 * aFailingMethodGivesAServerError expects status 500 for this exception.
		 */
		public void fail(HttpRequest req, HttpResponse rep) throws Exception {
			throw new IllegalStateException("the method broke");
		}
	}

	/** Mapped in web.xml on its own: JasHttpServlet.doPost calls run. */
	public static class Broken extends JasHttpServlet {
		/**
		 * Served at /broken outside the dispatcher; the test expects error.html with the
		 * exception's text as MESSAGE.
		 */
		@Override
		public void run(HttpRequest req, HttpResponse rep) throws Exception {
			throw new IllegalStateException("it broke");
		}
	}

	/** The handler that secure.jsp hands to JasHttpHandler.jspService. */
	public static class SecurePage extends JspHandler {
		/**
		 * Without a login user the test expects a reply containing "<p>Login Error !!!</p>"; after
		 * /app/login.do with the same session cookie it shows the user's name.
		 */
		@Override
		public void run(HttpRequest req, HttpResponse rep) throws Exception {
			if (!isLogin(req.getSession())) {
				loginPage(rep);
			} else {
				rep.out("secret page for " + getLoginUser(req.getSession()).getName());
			}
		}
	}

	/** The handler of broken.jsp: JspHandler.service renders error.html. */
	public static class BrokenPage extends JspHandler {
		/**
		 * broken.jsp hands this handler over, and the test expects error.html showing
		 * "java.lang.IllegalStateException: the page broke".
		 */
		@Override
		public void run(HttpRequest req, HttpResponse rep) throws Exception {
			throw new IllegalStateException("the page broke");
		}
	}

	/**
	 * Runs once before every test: writes all files under home, then starts the server; everything
	 * must exist before start, since the listener loads the config then.
	 */
	@BeforeClass
	public static void start() throws Exception {
		home = tmp.getRoot();
		// shop reads one FILE URL source and admin a DIR of .xml files; both lists use url-prefix
		// /app, so admin's /app/a.do is also served under /shop. The file channel has level 3 and
		// the console level 5.
		File config = JettyTestServer.write(new File(home, "jas.xml"), "<jas version=\"2.0.0\">\n"
				+ " <home>" + home.getAbsolutePath() + "</home>\n"
				+ " <system name=\"test\" charset=\"UTF-8\"/>\n"
				+ " <webapps default=\"shop\">\n"
				+ "  <webapp name=\"shop\" lang=\"en\"><context path=\"shop\"/>\n"
				+ "   <upload><home>${jas.home}/upload</home><temp>${jas.home}/temp</temp></upload>\n"
				+ "   <charset><base>UTF-8</base><client request=\"UTF-8\" response=\"UTF-8\"/></charset>\n"
				+ "   <url-file-list><url-file name=\"main\" type=\"FILE\"><path>${jas.home}/url/main.xml</path></url-file></url-file-list>\n"
				+ "  </webapp>\n"
				+ "  <webapp name=\"admin\" lang=\"en\"><context path=\"admin\"/>\n"
				+ "   <url-file-list><url-file name=\"dir\" type=\"DIR\"><path>${jas.home}/url/admin</path><extension>.xml</extension></url-file></url-file-list>\n"
				+ "  </webapp>\n"
				+ " </webapps>\n"
				+ " <additional>\n"
				+ "  <config name=\"props\" type=\"FILE\"><path>${jas.home}/app.properties</path></config>\n"
				+ "  <config name=\"xml\" type=\"FILE\" format=\"XML\"><path>${jas.home}/app.xml</path></config>\n"
				+ "  <config name=\"dir\" type=\"DIR\"><path>${jas.home}/conf.d</path></config>\n"
				+ " </additional>\n"
				+ " <messages>\n"
				+ "  <message name=\"props\" type=\"FILE\"><path>${jas.home}/msg.properties</path></message>\n"
				+ "  <message name=\"xml\" type=\"FILE\" format=\"XML\"><path>${jas.home}/msg.xml</path></message>\n"
				+ "  <message name=\"dir\" type=\"DIR\"><path>${jas.home}/msg.d</path><extension>.properties</extension></message>\n"
				+ " </messages>\n"
				+ " <log default=\"app\" size=\"10\">\n"
				+ "  <logger name=\"app\" level=\"5\"><channel>console file</channel><header>[%Y-%m-%d]</header></logger>\n"
				+ " </log>\n"
				+ " <log_channel>\n"
				+ "  <channel name=\"console\" level=\"5\" type=\"0\"/>\n"
				+ "  <channel name=\"file\" level=\"3\" type=\"1\"><file>${jas.home}/log/app.log</file></channel>\n"
				+ " </log_channel>\n"
				+ " <template default=\"web\"><file name=\"web\" charset=\"UTF-8\"><home>${jas.home}/template</home><delim left=\"{\" right=\"}\"/></file></template>\n"
				+ "</jas>\n");
		// Mapped at /broken, outside the *.do pattern, so it is served without the dispatcher.
		String servlets = "<servlet><servlet-name>broken</servlet-name><servlet-class>" + Broken.class.getName() + "</servlet-class></servlet>\n"
				+ "<servlet-mapping><servlet-name>broken</servlet-name><url-pattern>/broken</url-pattern></servlet-mapping>\n";
		JettyTestServer.write(new File(home, "web/WEB-INF/web.xml"), JettyTestServer.webXml(config, servlets));
		// The scriptlet names the nested handler class by its source name, which the JSP compiler
		// resolves on the test's class loader.
		JettyTestServer.write(new File(home, "web/secure.jsp"), "<% callaza.jas.http.JasHttpHandler.jspService(request, response, "
				+ "new callaza.jas.http.WebappTest.SecurePage()); %>");
		JettyTestServer.write(new File(home, "web/broken.jsp"), "<% callaza.jas.http.JasHttpHandler.jspService(request, response, "
				+ "new callaza.jas.http.WebappTest.BrokenPage()); %>");
		// Every list uses this prefix and package; servlet="WebappTest$Pages" names the nested
		// class inside that package.
		String list = "<servlet_url_list url-prefix=\"/app\" package=\"callaza.jas.http\">\n";
		JettyTestServer.write(new File(home, "url/main.xml"), "<jpdk_servlet_url>" + list
				+ url("text", "", "/text.do") + url("", "attr-name=\"menu\" attr-value=\"home\"", "/run.do")
				+ url("text", "direct-call=\"true\"", "/direct.do") + url("text", "", "/files/**")
				+ url("params", "", "/params.do") + url("json", "", "/json.do") + url("upload", "", "/upload.do")
				+ url("file", "", "/file.do") + url("jasfile", "", "/jasfile.do") + url("bytes", "", "/bytes.do")
				+ url("page", "", "/page.do") + url("login", "", "/login.do") + url("whoami", "", "/whoami.do") + url("fail", "", "/fail.do")
				+ "</servlet_url_list></jpdk_servlet_url>");
		// Two files in admin's DIR source; the test expects both a.do and b.do to dispatch.
		JettyTestServer.write(new File(home, "url/admin/a.xml"), "<jpdk_servlet_url>" + list + url("text", "", "/a.do")
				+ "</servlet_url_list></jpdk_servlet_url>");
		JettyTestServer.write(new File(home, "url/admin/b.xml"), "<jpdk_servlet_url>" + list + url("text", "", "/b.do")
				+ "</servlet_url_list></jpdk_servlet_url>");
		JettyTestServer.write(new File(home, "template/page.html"), "<p>{M,hello} {R,NAME}</p>");
		JettyTestServer.write(new File(home, "template/error.html"), "<h1>Error</h1><p>{R,MESSAGE}</p>");
		JettyTestServer.write(new File(home, "template/confirm.html"), "<p>{R,Message}</p>");
		// 8 bytes: "a,b\n" is 4 and "1,2\n" is 4, the Content-Length the download tests expect.
		JettyTestServer.write(new File(home, "report.csv"), "a,b\n1,2\n");
		JettyTestServer.write(new File(home, "app.properties"), "app.title = Shop\n");
		JettyTestServer.write(new File(home, "app.xml"), "<app><config-item id=\"app.owner\" value=\"Kim\"/></app>");
		JettyTestServer.write(new File(home, "conf.d/one.properties"), "dir.one = 1\n");
		JettyTestServer.write(new File(home, "conf.d/two.properties"), "dir.two = 2\n");
		// hello.en is read as "hello" for en, and message.bye as "bye". The multi-line value opens
		// upper-case and closes lower-case, and "# note" drops out but leaves an empty line, so
		// the tests expect "one\n\ntwo" and the following key still read.
		JettyTestServer.write(new File(home, "msg.properties"), "hello.en = Hello\nmessage.bye = Bye\nlines = <MULTI_LINE_VALUE>one\n# note\ntwo</multi_line_value>\nlater = Later\n");
		JettyTestServer.write(new File(home, "msg.xml"), "<message_list><message id=\"thanks\" lang=\"ko\">Gamsa</message></message_list>");
		JettyTestServer.write(new File(home, "msg.d/one.properties"), "first = One\n");
		JettyTestServer.write(new File(home, "msg.d/two.properties"), "second = Two\n");
		// Not a .properties file, so msg.d skips it and "third" is expected to give "".
		JettyTestServer.write(new File(home, "msg.d/notes.txt"), "third = Three\n");
		// start throws if the webapp fails to start, which fails every test of the class.
		server = new JettyTestServer(new File(home, "web"), "/shop").start();
	}

	/**
	 * One URL entry for Pages; attrs is pasted raw into the tag, and an empty method selects
	 * run(req, rep).
	 */
	static String url(String method, String attrs, String url) {
		return "<servlet_url servlet=\"WebappTest$Pages\" method=\"" + method + "\" " + attrs + ">" + url + "</servlet_url>\n";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void dispatchesUrlsFromBothWebappsAndEveryFileOfADirSource() throws Exception {
		assertEquals("text /shop/app/text.do run\n", server.get("/app/text.do").body);
		assertEquals("run home\n", server.get("/app/run.do").body);
		assertEquals("text /shop/app/direct.do null\n", server.get("/app/direct.do").body);
		assertEquals("text /shop/app/files/x/y.do run\n", server.get("/app/files/x/y.do").body);
		assertEquals("text /shop/app/a.do run\n", server.get("/app/a.do").body);
		assertEquals("text /shop/app/b.do run\n", server.get("/app/b.do").body);

		// An undefined URL is expected to give 200 with an empty body and a line in app.log, not
		// an error status.
		JettyTestServer.Reply unknown = server.get("/app/nowhere.do");
		assertEquals(200, unknown.code);
		assertEquals("", unknown.body);
		assertTrue(log().contains("the url(/app/nowhere.do) is undefined."));
	}

	@Test
	public void readsFormQueryJsonMultipartHeadersCookiesAndSession() throws Exception {
		byte[] form = "name=Kim&v=1&v=2".getBytes(StandardCharsets.UTF_8);
		// The comma in n=1,234 checks that getInteger ignores grouping; v=1&v=2 checks repeated
		// values.
		assertEquals("Kim|dflt|1234|-1|[1, 2]|yes|mint\n", server.request("POST", "/app/params.do?n=1,234&bad=x",
				"application/x-www-form-urlencoded", form, "X-Test", "yes", "Cookie", "flavour=mint").body);

		byte[] json = "{\"name\":\"Lee\",\"tags\":[\"a\",\"b\"]}".getBytes(StandardCharsets.UTF_8);
		assertEquals("Lee|true|[a, b]\n", server.request("POST", "/app/json.do", "application/json; charset=UTF-8", json).body);

		// The Windows-style filename is expected to be reduced to notes.txt as the original name.
		String multipart = "--XyZ\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\nNotes\r\n"
				+ "--XyZ\r\nContent-Disposition: form-data; name=\"doc\"; filename=\"C:\\docs\\notes.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\nline one\r\nline-two\r\n--XyZ--\r\n";
		assertEquals("Notes|notes.txt|true|line one\r\nline-two\n", server.request("POST", "/app/upload.do",
				"multipart/form-data; boundary=XyZ", multipart.getBytes(StandardCharsets.UTF_8)).body);
		assertTrue(new File(home, "kept/doc.txt").isFile());

		JettyTestServer.Reply login = server.get("/app/login.do?user=Park");
		// The session cookie is the part of Set-Cookie before the first ';', sent back as a Cookie
		// header.
		String session = login.header("Set-Cookie").split(";")[0];
		assertEquals("Park|1\n", server.get("/app/whoami.do", "Cookie", session).body);
		// writeObject throws NotSerializableException unless JasUser and its JasCompany can be
		// serialized.
		JasUser stored = new JasUser();
		stored.setCompany(new JasCompany("C1"));
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(stored);
	}

	@Test
	public void answersWithTextTemplateFileDownloadsAndBytes() throws Exception {
		// The reply is expected to carry something ending in "-->" ahead of the rendered template
		// text.
		assertTrue(server.get("/app/page.do?name=Kim", "Accept-Language", "en").body.contains("-->\n<p>Hello Kim</p>"));

		JettyTestServer.Reply file = server.get("/app/file.do");
		assertEquals("a,b\n1,2\n", file.body);
		assertEquals("attachment; filename=report.csv", file.header("Content-Disposition"));
		assertEquals("8", file.header("Content-Length"));

		JettyTestServer.Reply jasFile = server.get("/app/jasfile.do");
		assertEquals("a,b\n1,2\n", jasFile.body);
		assertEquals("attachment; filename=original.csv", jasFile.header("Content-Disposition"));
		assertEquals("8", jasFile.header("Content-Length"));

		assertTrue(Arrays.equals(new byte[] {1, 2, 3}, server.get("/app/bytes.do").bytes));
	}

	@Test
	public void uploadsAFileWithADashRightAfterAFullLineBuffer() throws Exception {
		// Fills to 102400 characters, so the '-' appended next is the first character after that
		// many.
		StringBuilder text = new StringBuilder("x\r\n");
		while (text.length() < 102400) text.append('y');
		text.append("-z\r\nend");
		String multipart = "--XyZ\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\nBig\r\n"
				+ "--XyZ\r\nContent-Disposition: form-data; name=\"doc\"; filename=\"big.txt\"\r\nContent-Type: text/plain\r\n\r\n" + text + "\r\n--XyZ--\r\n";
		assertEquals("Big|big.txt|true|" + text + "\n", server.request("POST", "/app/upload.do",
				"multipart/form-data; boundary=XyZ", multipart.getBytes(StandardCharsets.UTF_8)).body);
	}

	@Test
	public void aFailingMethodGivesAServerError() throws Exception {
		assertEquals(500, server.get("/app/fail.do").code);
	}

	@Test
	public void rendersTheErrorPageWithTheMessage() throws Exception {
		// Only the servlet reply is expected to have "-->\n" right before the error markup.
		assertTrue(server.get("/broken").body.contains("-->\n<h1>Error</h1><p>java.lang.IllegalStateException: it broke</p>"));
		assertTrue(server.get("/broken.jsp").body.contains("<h1>Error</h1><p>java.lang.IllegalStateException: the page broke</p>"));
	}

	@Test
	public void jspHandlerShowsTheLoginPageUntilLoggedIn() throws Exception {
		JettyTestServer.Reply anonymous = server.get("/secure.jsp");
		assertTrue(anonymous.body, anonymous.body.contains("<p>Login Error !!!</p>"));

		String session = server.get("/app/login.do?user=Choi").header("Set-Cookie").split(";")[0];
		assertTrue(server.get("/secure.jsp", "Cookie", session).body.contains("secret page for Choi"));
	}

	@Test
	public void logsToConsoleAndFileByLevelWithTheHeader() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		// The console channel writes to System.out, so it is swapped for a buffer and restored in
		// finally even if logging throws.
		System.setOut(new PrintStream(console, true));
		try {
			Logger logger = LogManager.getLogger("app");
			logger.info("an info line");
			logger.debug("a debug line");
			// No logger is named "nobody"; the test expects its line in app.log, the default
			// logger's file.
			LogManager.getLogger("nobody").error("an error line");
		} finally {
			System.setOut(out);
		}
		// Matches the logger header [%Y-%m-%d] for today, so a run crossing midnight could see
		// another date.
		String day = new SimpleDateFormat("[yyyy-MM-dd]").format(new Date());
		assertTrue(console.toString().contains("a debug line"));
		String log = log();
		assertTrue(log, log.contains(day + "[][INFO] an info line") && log.contains("an info line") && log.contains("an error line"));
		// Debug passes the level-5 console channel but not the level-3 file channel.
		assertFalse(log.contains("a debug line"));
	}

	@Test
	public void readsMessagesFromFileXmlAndDirSources() {
		assertEquals("Hello", MessagePool.getMessage("hello", "en"));
		assertEquals("Bye", MessagePool.getMessage("bye"));
		assertEquals("Gamsa", MessagePool.getMessage("thanks", "ko"));
		assertEquals("One", MessagePool.getMessage("first"));
		assertEquals("Two", MessagePool.getMessage("second"));
		// "third" exists only in notes.txt, which the .properties filter skips.
		assertEquals("", MessagePool.getMessage("third"));
	}

	@Test
	public void readsAMultiLineMessageClosedInLowerCaseWithoutItsCommentLine() {
		assertEquals("one\n\ntwo", MessagePool.getMessage("lines"));
		assertEquals("Later", MessagePool.getMessage("later"));
	}

	@Test
	public void readsAdditionalConfigFromFileXmlAndDirSources() {
		assertEquals("Shop", Config.getString("app.title"));
		assertEquals("Kim", Config.getString("app.owner"));
		assertEquals("1", Config.getString("dir.one"));
		assertEquals("2", Config.getString("dir.two"));
	}

	@Test
	public void urlFilesDifferWhenTheirPathOrExtensionDiffers() {
		// Equality covers the path, and for DIR sources also the extension, so two sources with
		// the same webapp and name stay distinct.
		assertFalse(new HttpUrlFile("shop", "main", "/a.xml").equals(new HttpUrlFile("shop", "main", "/b.xml")));
		HttpUrlDirFile dir = new HttpUrlDirFile("shop", "dir");
		HttpUrlDirFile xmlDir = new HttpUrlDirFile("shop", "dir");
		xmlDir.setExtension(".xml");
		assertFalse(dir.equals(xmlDir));
	}

	/**
	 * Reads the file channel's whole log as UTF-8; the file must already exist.
	 */
	static String log() throws Exception {
		return new String(Files.readAllBytes(new File(home, "log/app.log").toPath()), StandardCharsets.UTF_8);
	}
}
