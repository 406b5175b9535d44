/*
 * Renders a template that contains an {O,..} block twice. Each render stores the block body under
 * a generated name, which the page links through /inner.do?SRC=. The test then waits for the
 * scheduled TemplateUpdate run to remove both bodies. The config gives inner bodies a lifetime of
 * 1 and starts the single run about six seconds after the test begins.
 */
package callaza.jas.run;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.binder.Container;
import callaza.jas.binder.ObjectNotFoundException;
import callaza.jas.binder.TextBinder;
import callaza.jas.config.ConfigLoaderFactory;

public class TemplateUpdateTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/** Reads the stored {O,..} bodies as the inner servlet would find them. */
	static class Bodies extends Container {
		/**
		 * Reading through Container with INNER_TEMPLATE uses the name from the SRC parameter; a
		 * non-null result means the body is still stored.
		 */
		boolean has(String name) throws ObjectNotFoundException {
			return get(INNER_TEMPLATE, name) != null;
		}
	}

	@Test
	public void oneRunPurgesEveryBodyOlderThanTheLifetime() throws Exception {
		File home = tmp.getRoot();
		Files.write(new File(home, "page.html").toPath(), "<p>{O,menu}<b>menu</b>{/menu}</p>".getBytes(StandardCharsets.UTF_8));
		// runs once, a few seconds from now, and then not for a minute
		String start = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 6000));
		File config = new File(home, "jas.xml");
		Files.write(config.toPath(), ("<jas version='2.0.0'><home>" + home.getAbsolutePath() + "</home>"
				+ "<template default='web'><file name='web' charset='UTF-8'><home>${jas.home}</home><extension>html</extension>"
				+ "<inner lifetime='1'><servlet>/inner.do</servlet></inner><delim left='{' right='}'/></file></template>"
				+ "<run><thread name='TemplateUpdate' max='1' sleep='1'><class>callaza.jas.run.TemplateUpdate</class>"
				+ "<period flag='4' time='1'/><start time='" + start + "'/></thread></run></jas>").getBytes(StandardCharsets.UTF_8));
		ConfigLoaderFactory.init(config.getAbsolutePath());

		Bodies bodies = new Bodies();
		String[] names = new String[2];
		for (int i = 0; i < names.length; i++) {
			String page = TextBinder.createInstance(JasRuntimeProperties.createInstance(), "page.html").out().toString();
			// Captures the SRC value up to the link's closing quote.
			Matcher m = Pattern.compile("/inner\\.do\\?SRC=([^\"]+)\"").matcher(page);
			assertTrue(page, m.find());
			names[i] = m.group(1);
			// Each body must be stored right after its render, so its later absence can only come
			// from the purge.
			assertTrue(bodies.has(names[i]));
		}
		// Fifteen seconds covers the six-second start delay plus the lifetime.
		long deadline = System.currentTimeMillis() + 15000;
		while (bodies.has(names[0]) || bodies.has(names[1])) {
			if (System.currentTimeMillis() > deadline) throw new AssertionError("a stale body was kept");
			Thread.sleep(100);
		}
	}
}
