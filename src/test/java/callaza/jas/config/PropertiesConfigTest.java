/*
 * Starts a web app from a main config written as flat properties and checks that the same pieces
 * run as in the XML form. The served URL file, the additional config, the message file and a file
 * log channel are all checked. A second test drives FileConfigLoader directly to check multi-line
 * values.
 */
package callaza.jas.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.http.JettyTestServer;
import callaza.jas.message.MessagePool;

/**
 * A main config in properties form (JasFileConfigLoader) starts the same handlers, URL files
 * included.
 */
public class PropertiesConfigTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private JettyTestServer server;

	@After
	public void stop() throws Exception {
		if (server != null) server.stop();
	}

	@Test
	public void startsTheHandlersAndServesItsUrlFiles() throws Exception {
		File home = tmp.getRoot();
		// Lists are declared by .name keys, and each entry's settings sit under its name, as in
		// jas.webapp.shop.url-file.main.path; the logger app writes through the channel file to
		// app.log in the home folder.
		File config = JettyTestServer.write(new File(home, "jas.conf"), "jas.version = 2.0.0\n"
				+ "jas.home = " + home.getAbsolutePath() + "\n"
				+ "jas.webapp.name = shop\n"
				+ "jas.webapp.shop.context.path = /shop\n"
				+ "jas.webapp.shop.url-file.name = main\n"
				+ "jas.webapp.shop.url-file.main.type = FILE\n"
				+ "jas.webapp.shop.url-file.main.path = ${jas.home}/url.xml\n"
				+ "jas.additional.config.name = app\n"
				+ "jas.additional.config.app.type = FILE\n"
				+ "jas.additional.config.app.path = ${jas.home}/app.properties\n"
				+ "jas.message.name = msg\n"
				+ "jas.message.msg.type = FILE\n"
				+ "jas.message.msg.path = ${jas.home}/msg.properties\n"
				+ "jas.log.default = app\n"
				+ "jas.log.size = 10\n"
				+ "jas.log.logger.name = app\n"
				+ "jas.log.logger.app.channel = file\n"
				+ "jas.log_channel.channel.name = file\n"
				+ "jas.log_channel.channel.file.type = 1\n"
				+ "jas.log_channel.channel.file.level = 3\n"
				+ "jas.log_channel.channel.file.file = ${jas.home}/app.log\n");
		JettyTestServer.write(new File(home, "web/WEB-INF/web.xml"), JettyTestServer.webXml(config, ""));
		JettyTestServer.write(new File(home, "url.xml"), "<jpdk_servlet_url><servlet_url_list package=\"callaza.jas.http\">"
				+ "<servlet_url servlet=\"WebappTest$Pages\" method=\"text\">/text.do</servlet_url></servlet_url_list></jpdk_servlet_url>");
		// app.properties is loaded as an additional config, so its app.title key becomes readable
		// from Config.
		JettyTestServer.write(new File(home, "app.properties"), "app.title = Shop\n");
		JettyTestServer.write(new File(home, "msg.properties"), "bye = Bye\n");

		server = new JettyTestServer(new File(home, "web"), "/shop").start();

		assertEquals("text /shop/text.do run\n", server.get("/text.do").body);
		assertEquals("Shop", Config.getString("app.title"));
		assertEquals("Bye", MessagePool.getMessage("bye"));
		String log = new String(Files.readAllBytes(new File(home, "app.log").toPath()), StandardCharsets.UTF_8);
		// The log text is passed as the failure message so that a failing run shows what was
		// logged; the line is written at startup when the one URL file is counted.
		assertTrue(log, log.contains("There are 1 http url file(s)"));
	}

	@Test
	public void multiLineValuesEndAtTheirEndTagInAnyCase() throws Exception {
		// a opens and closes its value on one line, c closes with a lowercase end tag, and b and d
		// check that normal lines are parsed again after each value.
		File file = JettyTestServer.write(new File(tmp.getRoot(), "m.properties"), "a = <MULTI_LINE_VALUE>x</MULTI_LINE_VALUE>\n"
				+ "b = 2\n"
				+ "c = <MULTI_LINE_VALUE>\nStraße\nz</multi_line_value>\n"
				+ "d = 4\n");
		TempConfig conf = new TempConfig("m");
		// The file is read as UTF-8 so that the ß in c's value comes back intact.
		new FileConfigLoader(new JasRuntimeProperties(), file.getAbsolutePath()).load(conf, file, "UTF-8");

		assertEquals("x", conf.getString("a"));
		assertEquals("2", conf.getString("b"));
		// The newline right after the opening tag is not kept, while the newline inside the value
		// is kept, giving "Straße\nz".
		assertEquals("Straße\nz", conf.getString("c"));
		assertEquals("4", conf.getString("d"));
	}
}
