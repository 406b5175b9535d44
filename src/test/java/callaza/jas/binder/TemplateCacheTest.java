/*
 * Checks template caching in RUN mode. A minimal config points the only template set at a
 * temporary tpl folder, and two binders on the same file must share one template object. The file
 * is then rewritten with a later timestamp, and a third binder must show the new text.
 */
package callaza.jas.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.config.ConfigLoaderFactory;

/** In RUN mode templates come from the cache, and a changed template file is read again. */
public class TemplateCacheTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void runModeCachesAndRereadsAChangedFile() throws Exception {
		File home = tmp.getRoot();
		File page = new File(tmp.newFolder("tpl"), "c.html");
		File config = new File(home, "jas.xml");
		// Mode RUN turns the cache on, and "web" is both the only set and the default, so "c.html"
		// resolves to ${jas.home}/tpl/c.html.
		Files.write(config.toPath(), ("<jas version=\"2.0.0\"><home>" + home.getAbsolutePath() + "</home>"
				+ "<system name=\"test\" charset=\"UTF-8\" mode=\"RUN\"/><template default=\"web\">"
				+ "<file name=\"web\" charset=\"UTF-8\"><home>${jas.home}/tpl</home><delim left=\"{\" right=\"}\"/></file>"
				+ "</template></jas>").getBytes(StandardCharsets.UTF_8));
		ConfigLoaderFactory.init(config.getAbsolutePath());
		JasRuntimeProperties rp = JasRuntimeProperties.createInstance();

		Files.write(page.toPath(), "one {R,x}".getBytes(StandardCharsets.UTF_8));
		TextBinder first = TextBinder.createInstance(rp, "c.html");
		TextBinder second = TextBinder.createInstance(rp, "c.html");
		// assertSame proves that the second binder got the cached template instead of parsing the
		// file again.
		assertSame(first.getTemplate(), second.getTemplate());
		second.replace("x", "1");
		assertEquals("one 1", second.out().toString());

		Files.write(page.toPath(), "two {R,x}".getBytes(StandardCharsets.UTF_8));
		// The modification time is moved five seconds ahead so the change is seen even when both
		// writes fall within the file system's time resolution.
		page.setLastModified(System.currentTimeMillis() + 5000);
		TextBinder third = TextBinder.createInstance(rp, "c.html");
		third.replace("x", "1");
		assertEquals("two 1", third.out().toString());
	}
}
