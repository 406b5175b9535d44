/*
 * Starts an embedded web app whose web.xml loads ConfigLoadServlet at startup, giving it an
 * init-param that names one config file while the callaza.jas.config system property names
 * another. Only the property's file is written, and it is the one that defines the shop webapp,
 * its URL file and the message pool. The request to /text.do and the message lookup therefore pass
 * only when startup read the property's file.
 */
package callaza.jas.config;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import callaza.jas.http.JettyTestServer;
import callaza.jas.message.MessagePool;

/**
 * ConfigLoadServlet (load-on-startup) starts the framework from -Dcallaza.jas.config, which wins
 * over its init-param.
 */
public class ConfigLoadServletTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private JettyTestServer server;

	@After
	public void stop() throws Exception {
		// The property is cleared before the server stops, so a later test in the same JVM never
		// starts from this temporary config path.
		System.clearProperty("callaza.jas.config");
		if (server != null) server.stop();
	}

	@Test
	public void startsFromTheSystemPropertyBeforeTheInitParam() throws Exception {
		File home = tmp.getRoot();
		// The config's home is the temporary folder, so every ${jas.home} path below resolves
		// inside it; the webapp shop is the default and is mounted at context path shop.
		File config = JettyTestServer.write(new File(home, "jas.xml"), "<jas version=\"2.0.0\"><home>" + home.getAbsolutePath() + "</home>\n"
				+ " <webapps default=\"shop\"><webapp name=\"shop\"><context path=\"shop\"/>\n"
				+ "  <url-file-list><url-file name=\"main\" type=\"FILE\"><path>${jas.home}/url.xml</path></url-file></url-file-list>\n"
				+ " </webapp></webapps>\n"
				+ " <messages><message name=\"msg\" type=\"FILE\"><path>${jas.home}/msg.properties</path></message></messages>\n"
				+ "</jas>\n");
		// other.xml is never written, so the init-param's file cannot supply the webapp, URL file
		// or messages that the assertions read.
		JettyTestServer.write(new File(home, "web/WEB-INF/web.xml"), "<web-app xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"3.1\">\n"
				+ "<servlet><servlet-name>config</servlet-name><servlet-class>callaza.jas.config.ConfigLoadServlet</servlet-class>\n"
				+ " <init-param><param-name>callaza.jas.config</param-name><param-value>" + new File(home, "other.xml").getAbsolutePath()
				+ "</param-value></init-param><load-on-startup>1</load-on-startup></servlet>\n"
				+ "<servlet><servlet-name>dispatcher</servlet-name><servlet-class>callaza.jas.http.JasServletDispatcher</servlet-class></servlet>\n"
				+ "<servlet-mapping><servlet-name>dispatcher</servlet-name><url-pattern>*.do</url-pattern></servlet-mapping>\n"
				+ "</web-app>\n");
		// The URL file maps /text.do to the method text of WebappTest$Pages in the package
		// callaza.jas.http, and the dispatcher servlet receives it through its *.do mapping.
		JettyTestServer.write(new File(home, "url.xml"), "<jpdk_servlet_url><servlet_url_list package=\"callaza.jas.http\">"
				+ "<servlet_url servlet=\"WebappTest$Pages\" method=\"text\">/text.do</servlet_url></servlet_url_list></jpdk_servlet_url>");
		JettyTestServer.write(new File(home, "msg.properties"), "bye = Bye\n");
		// The property is set after every file exists and before the server starts, because the
		// load-on-startup servlet reads the config while the server starts.
		System.setProperty("callaza.jas.config", config.getAbsolutePath());

		server = new JettyTestServer(new File(home, "web"), "/shop").start();

		// The body echoes the context path plus the request path, so it shows the page ran under
		// /shop.
		assertEquals("text /shop/text.do run\n", server.get("/text.do").body);
		assertEquals("Bye", MessagePool.getMessage("bye"));
	}
}
