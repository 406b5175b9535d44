/*
 * Tests TextBinder end to end. A config written to a temporary folder defines a message file and
 * two template sets: web, for html and txt files with an inner-template servlet URL, and other.
 * ConfigLoaderFactory.init loads it once for all tests. An embedded Jetty server on a free
 * loopback port serves PageServlet and JasInnerTemplateServlet under /app, so request input and
 * inner templates go through real HTTP. Each test writes its template into tpl, binds values and
 * compares the rendered text.
 */
package callaza.jas.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.config.ConfigLoaderFactory;
import callaza.jas.http.HttpRequest;
import callaza.jas.http.HttpResponse;
import callaza.jas.http.JasHttpServlet;
import callaza.jas.http.JasInnerTemplateServlet;
import callaza.jas.util.JasData;

/** Templates rendered as the program joins them: config, TextBinder, then out(). */
public class TextBinderTest {
	/**
	 * The folder is a class rule because the config and the server are set up once for every test.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static File tpl;
	private static Server server;
	private static String base;

	/**
	 * Gives {R,p.name} and {R,p.name} inside loops a getter to read.
	 */
	public static class Person {
		private final String name;
		public Person(String name) { this.name = name; }
		public String getName() { return name; }
	}

	/** A servlet of the webapp: renders p.html with the request as input source. */
	public static class PageServlet extends JasHttpServlet {
		public void run(HttpRequest req, HttpResponse rep) throws Exception {
			TextBinder binder = TextBinder.createInstance(req.getRuntimeProperties(), "p.html");
			binder.replace("who", "Ann");
			rep.out(binder);
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		File home = tmp.getRoot();
		tpl = tmp.newFolder("tpl");
		write(new File(tmp.newFolder("other"), "o.txt"), "(o{R,x})");
		write(new File(home, "msg.xml"), "<message_list><message id=\"hi\" lang=\"en\">Hello</message>"
				+ "<message id=\"hi\" lang=\"ko\">안녕</message></message_list>");
		File config = new File(home, "jas.xml");
		// Mode DEV is what lets a missing template render as empty in
		// missingTemplateRendersEmptyInDevMode.
		write(config, "<jas version=\"2.0.0\"><home>" + home.getAbsolutePath() + "</home>"
				+ "<system name=\"test\" charset=\"UTF-8\" mode=\"DEV\"/>"
				+ "<messages><message name=\"m\" type=\"FILE\" format=\"XML\" charset=\"UTF-8\"><path>${jas.home}/msg.xml</path></message></messages>"
				+ "<template default=\"web\">"
				+ "<file name=\"web\" charset=\"UTF-8\"><home>${jas.home}/tpl</home><extension>html,txt</extension>"
				+ "<inner lifetime=\"60\"><servlet>/app/inner.js</servlet></inner><delim left=\"{\" right=\"}\"/></file>"
				+ "<file name=\"other\" charset=\"UTF-8\"><home>${jas.home}/other</home><delim left=\"{\" right=\"}\"/></file>"
				+ "</template></jas>");
		ConfigLoaderFactory.init(config.getAbsolutePath());

		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler ctx = new ServletContextHandler();
		ctx.setContextPath("/app");
		ctx.addServlet(PageServlet.class, "/page");
		ctx.addServlet(JasInnerTemplateServlet.class, "/inner.js");
		server.setHandler(ctx);
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app";
	}

	@AfterClass
	public static void stop() throws Exception {
		if (server != null) server.stop();
	}

	private static void write(File f, String text) throws Exception {
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static TextBinder binder(String name, String text) throws Exception {
		// The file is written before the binder is created, so the text each test gives is what
		// gets parsed.
		write(new File(tpl, name), text);
		return TextBinder.createInstance(JasRuntimeProperties.createInstance(), name);
	}

	private static String get(String url) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(5000);
		con.setReadTimeout(10000);
		// The status is checked before the body is read, so an error page fails here with a clear
		// reason.
		assertEquals(200, con.getResponseCode());
		try (Scanner in = new Scanner(con.getInputStream(), "UTF-8")) {
			// The delimiter \A matches only at the start of input, so next() returns the whole
			// body as one token.
			return in.useDelimiter("\\A").next();
		}
	}

	@Test
	public void valuesFromDataConfigAndMessages() throws Exception {
		// Each tag reads a different source: a bound value, a default, a map key, a JasData key, a
		// bean property, an escaped value, a config key, a message and an escaped loop field.
		TextBinder b = binder("v.txt", "{R,name}/{R,none,dv}/{R,m.k}/{R,j.k}/{R,p.name}/{RH,h}/{C,jas.system.name}"
				+ "/{C,no.key,cv}/{M,hi}/{M,no.code,mv}/{L,notes}[{RH,note,none}]{/notes}");
		Map<String, String> m = new HashMap<>();
		m.put("k", "map");
		JasData j = new JasData();
		j.assign("k", "jas");
		b.replace("name", "Kim");
		b.replace("m", m);
		b.replace("j", j);
		b.replace("p", new Person("Lee"));
		b.replace("h", "a<b & 'c'");
		iLoop notes = b.createLoop("notes");
		notes.createData().replace("note", "a<b");
		notes.createData();
		notes.createData().replace("note", "c&d");
		// {RH,h} turns "a<b & 'c'" into a&lt;b &amp; &#39;c&#39;, and the second row has no note,
		// so its default "none" shows between the brackets.
		assertEquals("Kim/dv/map/jas/Lee/a&lt;b &amp; &#39;c&#39;/test/cv/Hello/mv/[a&lt;b][none][c&amp;d]", b.out(Locale.ENGLISH, null).toString());
		// The same binder rendered with the Korean locale picks the ko text of message hi.
		assertTrue(b.out(Locale.KOREAN, null).toString().contains("/안녕/"));
	}

	@Test
	public void loopsOverLoopsAndLists() throws Exception {
		TextBinder b = binder("l.txt", "{L,rows}[{R,n}:{L,cells}{R,c}{R,n}{/cells}]{/rows}"
				+ "|{L,named,r}{R,r.n}{R,title}{/named}|{L,people,p}{R,p.name}{R,title};{/people}|{L,datas,d}{R,d.k}{/datas}");
		b.replace("title", "T");
		iLoop rows = b.createLoop("rows");
		for (String n : new String[] {"a", "b"}) {
			iLoopData row = rows.createData();
			row.replace("n", n);
			// findLoop returns the cells loop just created, so each row gets two cells, and inner
			// {R,n} still sees the row's n, giving [a:1a2a].
			row.createLoop("cells").createData().replace("c", 1);
			row.findLoop("cells").createData().replace("c", 2);
		}
		// With the row named r, r.n reads the row's value, while plain {R,title} falls back to the
		// top-level T.
		b.createLoop("named").createData().replace("n", "x");
		// Lists of beans and of JasData are bound straight to loops and read through the row name.
		b.replace("people", Arrays.asList(new Person("Ann"), new Person("Bo")));
		List<JasData> datas = new ArrayList<>();
		for (String k : new String[] {"1", "2"}) {
			JasData d = new JasData();
			d.assign("k", k);
			datas.add(d);
		}
		b.replace("datas", datas);
		assertEquals("[a:1a2a][b:1b2b]|xT|AnnT;BoT;|12", b.out().toString());
	}

	@Test
	public void includesCommentsAndDelimiterSwitch() throws Exception {
		write(new File(tpl, "part.txt"), "[{R,x}]");
		// {F,part.txt} includes from the same set and {F,other,o.txt} from set "other". COMMENT
		// vanishes, and after {D,<<,>>} a literal {R,x} stays as text until <<D,{,}>> switches
		// back.
		TextBinder b = binder("i.txt", "A{F,part.txt}B{F,other,o.txt}C{COMMENT,hidden}D{D,<<,>>}E<<R,x>>F{R,x}<<D,{,}>>G{R,x}");
		b.replace("x", 1);
		assertEquals("A[1]B(o1)CDE1F{R,x}G1", b.out().toString());
	}

	@Test
	public void unknownTagsStayWholeAsText() throws Exception {
		// The braces of the CSS rule don't form a known tag, so they are kept as text.
		TextBinder b = binder("u.txt", "<style>p {font-family: Arial, serif}</style>{R,x}");
		b.replace("x", 1);
		assertEquals("<style>p {font-family: Arial, serif}</style>1", b.out().toString());
	}

	@Test
	public void loopsWithRowVariableNameAndNullListElement() throws Exception {
		// The fourth argument of the loop tag is accepted without changing the output, and a null
		// list element renders as empty brackets.
		TextBinder b = binder("n.txt", "{L,rows,r,i}{R,r.n}{/rows}|{L,items,it}[{R,it}]{/items}");
		b.createLoop("rows").createData().replace("n", "x");
		b.replace("items", Arrays.asList("a", null));
		assertEquals("x|[a][]", b.out().toString());
	}

	/**
	 * The timeout makes the test fail instead of hang if expression evaluation never ends.
	 */
	@Test(timeout = 20000)
	public void conditionsWithExpressions() throws Exception {
		// With n = 3, 3*2+1 == 7 and 3 % 2 == 1 give A, and a == 1 is false, giving i. off is
		// never bound, so {B,off?only} with no else prints nothing.
		TextBinder b = binder("b.txt", "{B,flag?Y|N};{B,off?Y|N};{B,off?only};{B,flag?<{R,n}>};"
				+ "{B,n * 2 + 1 == 7 && n % 2 == 1?A|a};{B,n / 3 - 1 < 1?B|b};{B,n > -1?C|c};{B,n == 1 || n >= 3?D|d};"
				+ "{B,n == 1 or n == 3?E|e};{B,n == 3 and n > 0?F|f};{B,!(n == 3)?g|G};{B,n > 0 AND NOT flag?h|H};"
				+ "{B,a == 1 && z + 1 > 2?I|i};{B,s == \"a b\"?J|j};{B,off && !off || off?K|k};{B,-3 + n == 0 && n-1 == 2?L|l};{R,n}|end");
		b.replace("flag", true);
		b.replace("n", 3);
		b.replace("a", 0);
		b.replace("z", 2);
		b.replace("s", "a b");
		assertEquals("Y;N;;<3>;A;B;C;D;E;F;G;H;i;J;k;L;3|end", b.out().toString());
	}

	@Test
	public void missingTemplateRendersEmptyInDevMode() {
		// In DEV mode a missing template gives empty output rather than an exception.
		assertEquals("", TextBinder.createInstance(JasRuntimeProperties.createInstance(), "nosuch.html").out().toString());
	}

	@Test
	public void requestInputAndInnerTemplate() throws Exception {
		write(new File(tpl, "p.html"), "<p>{I,q}|{IH,q}|{I,none,dv}|{BI,go?yes|no}|{BI,n == 2 && q != \"\"?both|neither}</p>"
				+ "{O,menu}<b>{R,who}</b>{/menu}");
		// q carries "<a&b>'%" URL-encoded, so the page sees the raw characters.
		String page = get(base + "/page?go=true&n=2&q=" + URLEncoder.encode("<a&b>'%", "UTF-8"));
		// {I,q} escapes < & > and the quote, {IH,q} also turns % into &#37;, and the {O,menu} body
		// is replaced by a script tag whose SRC value is cut out below.
		String start = "-->\n<p>&lt;a&amp;b&gt;&#39;%|&lt;a&amp;b&gt;&#39;&#37;|dv|yes|both</p><script src=\"/app/inner.js?SRC=";
		assertTrue(page, page.startsWith("<!--") && page.contains(start));
		String src = page.substring(page.indexOf(start) + start.length(), page.indexOf('"', page.indexOf(start) + start.length()));
		assertEquals("document.write(\"\\u003cb>Ann\\u003c/b>\");", get(base + "/inner.js?SRC=" + src));
	}
}
