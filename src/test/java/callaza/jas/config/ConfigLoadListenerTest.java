/*
 * Starts a real webapp on JettyTestServer with a config that declares one url file, one additional
 * properties file, one message file, a config-update thread and a file log channel. It checks that
 * the url, the config value and the message each work, and that the log shows the loaders ran in
 * the order additional, queries, messages, urls. Stopping the server must then end the thread.
 */
package callaza.jas.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import callaza.jas.http.JettyTestServer;
import callaza.jas.message.MessagePool;

/**
 * ConfigLoadListener loads the XML main config and its handlers in order when the webapp starts,
 * and contextDestroyed stops the threads.
 */
public class ConfigLoadListenerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loadsTheHandlersInOrderAndUnloadsOnStop() throws Exception {
		File home = tmp.getRoot();
		// The file channel writes the log to app.log under the home folder, which the order check
		// reads after startup.
		File config = JettyTestServer.write(new File(home, "jas.xml"), "<jas version=\"2.0.0\"><home>" + home.getAbsolutePath() + "</home>\n"
				+ " <webapps default=\"shop\"><webapp name=\"shop\"><context path=\"shop\"/>\n"
				+ "  <url-file-list><url-file name=\"main\" type=\"FILE\"><path>${jas.home}/url.xml</path></url-file></url-file-list>\n"
				+ " </webapp></webapps>\n"
				+ " <additional><config name=\"app\" type=\"FILE\"><path>${jas.home}/app.properties</path></config></additional>\n"
				+ " <messages><message name=\"msg\" type=\"FILE\"><path>${jas.home}/msg.properties</path></message></messages>\n"
				+ " <run><thread name=\"config-update\" sleep=\"1\"><class>callaza.jas.run.ConfigUpdate</class></thread></run>\n"
				+ " <log default=\"app\" size=\"10\"><logger name=\"app\" level=\"3\"><channel>file</channel></logger></log>\n"
				+ " <log_channel><channel name=\"file\" level=\"3\" type=\"1\"><file>${jas.home}/app.log</file></channel></log_channel>\n"
				+ "</jas>\n");
		// The generated web.xml is built around this config path, so starting the webapp loads it.
		JettyTestServer.write(new File(home, "web/WEB-INF/web.xml"), JettyTestServer.webXml(config, ""));
		JettyTestServer.write(new File(home, "url.xml"), "<jpdk_servlet_url><servlet_url_list package=\"callaza.jas.http\">"
				+ "<servlet_url servlet=\"WebappTest$Pages\" method=\"text\">/text.do</servlet_url></servlet_url_list></jpdk_servlet_url>");
		JettyTestServer.write(new File(home, "app.properties"), "app.title = Shop\n");
		JettyTestServer.write(new File(home, "msg.properties"), "bye = Bye\n");

		JettyTestServer server = new JettyTestServer(new File(home, "web"), "/shop").start();
		// The thread is declared outside the try so it can be joined after stop has run in the
		// finally block.
		Thread thread;
		try {
			assertEquals("text /shop/text.do run\n", server.get("/text.do").body);
			assertEquals("Shop", Config.getString("app.title"));
			assertEquals("Bye", MessagePool.getMessage("bye"));
			String log = new String(Files.readAllBytes(new File(home, "app.log").toPath()), StandardCharsets.UTF_8);
			int additional = log.indexOf("There are 1 custom config file(s)");
			int queries = log.indexOf("There is no query files.");
			int messages = log.indexOf("There are 1 message file(s)");
			int urls = log.indexOf("There are 1 http url file(s)");
			// indexOf gives -1 for a missing line, so requiring additional >= 0 and strictly
			// rising positions demands that all four lines are present and in this order.
			assertTrue(log, 0 <= additional && additional < queries && queries < messages && messages < urls);
			thread = findThread("config-update");
			assertNotNull(thread);
			assertTrue(thread.isAlive());
		} finally {
			server.stop();
		}
		// The join waits up to ten seconds for the thread to end after the server stops, and a
		// thread still alive fails the next assertion.
		thread.join(10000);
		assertFalse(thread.isAlive());
	}

	/**
	 * Scans every live thread and returns the first with the exact name, or null when there is
	 * none.
	 */
	static Thread findThread(String name) {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (name.equals(thread.getName())) {
				return thread;
			}
		}
		return null;
	}
}
