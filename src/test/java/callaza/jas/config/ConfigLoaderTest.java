/*
 * Writes XML main configs into a temporary folder and checks the dotted keys that result. The
 * first test loads through ConfigLoaderFactory into the static Config, which covers ${jas.home}
 * substitution, CDATA text and the default webapp's context path. The second test runs
 * JasXmlConfigLoader into a local TempConfig only, so it checks charset inheritance without
 * touching the global Config.
 */
package callaza.jas.config;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import callaza.jas.JasRuntimeProperties;

public class ConfigLoaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loadsTheMainConfigWithVariablesAndCdata() throws Exception {
		File home = tmp.getRoot();
		File config = new File(home, "jas.xml");
		Files.write(config.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<jas version=\"2.0.0\">\n"
				+ "  <home>" + home.getAbsolutePath() + "</home>\n"
				+ "  <system name=\"test\" charset=\"UTF-8\">\n"
				+ "    <upload><temp>${jas.home}/temp</temp></upload>\n"
				+ "  </system>\n"
				+ "  <webapps default=\"shop\">\n"
				+ "    <webapp name=\"shop\" lang=\"en\">\n"
				+ "      <home><![CDATA[${jas.home}/a&b<c>]]></home>\n"
				+ "      <context path=\"shop\"/>\n"
				+ "    </webapp>\n"
				+ "  </webapps>\n"
				+ "</jas>\n").getBytes(StandardCharsets.UTF_8));

		// This init fills the static Config that the assertions below read; nested elements become
		// keys, such as system and upload with temp giving jas.system.upload.temp.
		ConfigLoaderFactory.init(config.getAbsolutePath());

		assertEquals("2.0.0", Config.getString("jas.version"));
		assertEquals("test", Config.getString("jas.system.name"));
		assertEquals(home.getAbsolutePath() + "/temp", Config.getString("jas.system.upload.temp"));
		// The CDATA section lets & and < pass without escaping, and the ${jas.home} inside it is
		// still expanded.
		assertEquals(home.getAbsolutePath() + "/a&b<c>", Config.getString("jas.webapp.shop.home"));
		// The default webapp's context path is read as "shop" and comes back with a leading slash
		// under a system-level key.
		assertEquals("/shop", Config.getString("jas.system.context.path"));
	}

	@Test
	public void aTemplateFileWithABlankCharsetTakesTheSystemCharset() throws Exception {
		File config = new File(tmp.getRoot(), "jas.xml");
		Files.write(config.toPath(), ("<jas version=\"2.0.0\"><system name=\"test\" charset=\"EUC-KR\"/>\n"
				+ "  <template default=\"web\"><file name=\"web\" charset=\"\"/></template>\n"
				+ "</jas>\n").getBytes(StandardCharsets.UTF_8));
		TempConfig conf = new TempConfig(config.getAbsolutePath());
		new JasXmlConfigLoader(new JasRuntimeProperties()).load(conf, config);

		// The template file's charset attribute is empty, so the key takes the system charset
		// EUC-KR.
		assertEquals("EUC-KR", conf.getString("jas.template.file.web.charset"));
	}
}
