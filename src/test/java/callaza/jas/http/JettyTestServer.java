package callaza.jas.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Test helper: serves a webapp folder that a test writes (WEB-INF/web.xml and the JAS config
 * files) with embedded Jetty 9.4 on 127.0.0.1 at a free port. The webapp runs on the test's own
 * class loader, so the project's classes and the test classes are its classes, and the test
 * thread sees the same Config, URL pool and message pool (they are kept per context class loader).
 * JSP pages are compiled by apache-jsp.
 */
public class JettyTestServer {
	private final Server server = new Server();
	private final WebAppContext context = new WebAppContext();
	private final ServerConnector connector = new ServerConnector(server);

	public JettyTestServer(File webappDir, String contextPath) {
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		server.addConnector(connector);
		context.setResourceBase(webappDir.getAbsolutePath());
		context.setContextPath(contextPath);
		context.setClassLoader(Thread.currentThread().getContextClassLoader());
		context.setAttribute("org.eclipse.jetty.containerInitializers",
				Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		context.addBean(new ServletContainerInitializersStarter(context), true);
		server.setHandler(context);
		server.setStopTimeout(2000);
	}

	/** Starts the server and returns it; a webapp that fails to start throws. */
	public JettyTestServer start() throws Exception {
		server.start();
		if (context.getUnavailableException() != null) {
			throw new IllegalStateException(context.getUnavailableException());
		}
		return this;
	}

	/** Stops the server: the webapp's listeners get contextDestroyed. */
	public void stop() throws Exception {
		server.stop();
	}

	/** The address of path below the context path. */
	public String url(String path) {
		return "http://127.0.0.1:" + connector.getLocalPort() + context.getContextPath() + path;
	}

	/** Writes a UTF-8 text file, making its folders. */
	public static File write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** A web.xml with ConfigLoadListener (context-param callaza.jas.config) and the dispatcher on *.do. */
	public static String webXml(File config, String moreServlets) {
		return "<web-app xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"3.1\">\n"
				+ "<context-param><param-name>callaza.jas.config</param-name><param-value>" + config.getAbsolutePath()
				+ "</param-value></context-param>\n"
				+ "<listener><listener-class>callaza.jas.config.ConfigLoadListener</listener-class></listener>\n"
				+ "<servlet><servlet-name>dispatcher</servlet-name><servlet-class>callaza.jas.http.JasServletDispatcher</servlet-class></servlet>\n"
				+ "<servlet-mapping><servlet-name>dispatcher</servlet-name><url-pattern>*.do</url-pattern></servlet-mapping>\n"
				+ moreServlets + "</web-app>\n";
	}

	/**
	 * Writes a main config with one webapp "shop" (webappXml inside it, one FILE URL file holding
	 * urlList) and its web.xml under home, and starts it at /shop.
	 */
	public static JettyTestServer startShop(File home, String systemXml, String webappXml, String urlList) throws Exception {
		File config = write(new File(home, "jas.xml"), "<jas version=\"2.0.0\"><home>" + home + "</home>" + systemXml
				+ "<webapps default=\"shop\"><webapp name=\"shop\"><context path=\"shop\"/>" + webappXml
				+ "<url-file-list><url-file name=\"main\" type=\"FILE\"><path>${jas.home}/url.xml</path></url-file></url-file-list>"
				+ "</webapp></webapps></jas>");
		write(new File(home, "url.xml"), "<jpdk_servlet_url>" + urlList + "</jpdk_servlet_url>");
		write(new File(home, "web/WEB-INF/web.xml"), webXml(config, ""));
		return new JettyTestServer(new File(home, "web"), "/shop").start();
	}

	public Reply get(String path, String... headers) throws Exception {
		return request("GET", path, null, null, headers);
	}

	/**
	 * One HTTP request; headers are name, value pairs. Redirects are not followed.
	 */
	public Reply request(String method, String path, String contentType, byte[] body, String... headers) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url(path)).openConnection();
		con.setConnectTimeout(5000);
		con.setReadTimeout(10000);
		con.setInstanceFollowRedirects(false);
		con.setRequestMethod(method);
		for (int i = 0; i + 1 < headers.length; i += 2) {
			con.setRequestProperty(headers[i], headers[i + 1]);
		}
		if (body != null) {
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", contentType);
			OutputStream os = con.getOutputStream();
			os.write(body);
			os.close();
		}
		Reply reply = new Reply();
		reply.code = con.getResponseCode();
		InputStream in = (reply.code < 400) ? con.getInputStream() : con.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; in != null && (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		reply.bytes = buf.toByteArray();
		reply.body = new String(reply.bytes, StandardCharsets.UTF_8);
		reply.con = con;
		return reply;
	}

	public static class Reply {
		public int code;
		public String body;
		public byte[] bytes;
		HttpURLConnection con;

		public String header(String name) {
			return con.getHeaderField(name);
		}
	}
}
