/*
 * Writes a main config and the property, message, query and URL files it names into a temporary
 * home, loads it once, and lets three run threads reload each kind of file every second. Each test
 * replaces files through write, then polls with await for up to ten seconds until Config,
 * MessagePool, QueryPool or HttpUrlPool shows the new content. Dropped values are then checked to
 * read as empty or null. All tests share the one load from startTheThreads, so a test that
 * rewrites the main config waits for its whole reload to finish.
 */
package callaza.jas.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import callaza.jas.config.Config;
import callaza.jas.config.ConfigLoaderFactory;
import callaza.jas.db.QueryItem;
import callaza.jas.db.QueryPool;
import callaza.jas.http.HttpUrlElement;
import callaza.jas.http.JasHttpServlet;
import callaza.jas.http.HttpUrlPool;
import callaza.jas.message.MessagePool;

/**
 * ConfigUpdate, MessageUpdate and QueryUpdate started from the main config's run section, each
 * checking every second; every test changes a file and waits for its new content.
 */
public class FileReloadTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startTheThreads() throws Exception {
		write("a.properties", "shop.title=Old\n");
		tmp.newFolder("d");
		write("d/x.properties", "dir.kept=1\ndir.dropped=2\n");
		write("d/gone.properties", "dir.gone=1\n");
		tmp.newFolder("e");
		write("e/y.properties", "e.value=1\n");
		write("m.properties", "hello=Hello\n");
		write("q.properties", "user.find = SELECT * FROM users\n");
		write("url.xml", urls("/old.do"));
		// The main config is written last so that every file it names already exists when it is
		// first loaded.
		ConfigLoaderFactory.init(write("jas.xml", mainConfig("first", true)).getAbsolutePath());
	}

	/**
	 * When first is true, the config names directory e and only message file m; when false, it
	 * drops e and adds m2, so a reload must clear a removed config and load an added message file.
	 */
	private static String mainConfig(String title, boolean first) {
		return "<jas version='2.0.0'><home>" + tmp.getRoot().getAbsolutePath() + "</home>"
				+ "<system name='" + title + "' charset='UTF-8'/>"
				+ "<webapps default='w'><webapp name='w'><context path='w'/><url-file-list>"
				+ "<url-file name='u' type='FILE'><path>${jas.home}/url.xml</path></url-file></url-file-list></webapp></webapps>"
				+ "<additional><config name='a' type='FILE'><path>${jas.home}/a.properties</path></config>"
				+ "<config name='d' type='DIR'><path>${jas.home}/d</path><extension>.properties</extension></config>"
				+ (first ? "<config name='e' type='DIR'><path>${jas.home}/e</path></config>" : "") + "</additional>"
				+ "<messages><message name='m' type='FILE'><path>${jas.home}/m.properties</path></message>"
				+ (first ? "" : "<message name='m2' type='FILE'><path>${jas.home}/m2.properties</path></message>") + "</messages>"
				+ "<query><file name='q' type='FILE'><path>${jas.home}/q.properties</path></file></query>"
				+ "<run>" + thread("ConfigUpdate") + thread("MessageUpdate") + thread("QueryUpdate") + "</run></jas>";
	}

	/**
	 * Every thread gets the same period and a start time in the past, so it runs from the first
	 * load on, and max='1' allows one running instance per name.
	 */
	private static String thread(String cls) {
		return "<thread name='" + cls + "' max='1' sleep='1'><class>callaza.jas.run." + cls + "</class>"
				+ "<period flag='5' time='1'/><start time='2000/01/01 00:00:00'/></thread>";
	}

	/**
	 * Maps one URL under the /shop prefix to JasHttpServlet, so lookups use prefix plus URL, e.g.
	 * /shop/old.do.
	 */
	private static String urls(String url) {
		return "<jpdk_servlet_url><servlet_url_list url-prefix='/shop' package='callaza.jas.http'>"
				+ "<servlet_url servlet='JasHttpServlet'>" + url + "</servlet_url></servlet_url_list></jpdk_servlet_url>";
	}

	/** Replaces the file at once with a later lastModified, so a check never reads it half written. */
	private static File write(String name, String text) throws Exception {
		File file = new File(tmp.getRoot(), name);
		// The temporary file is created in the same folder so the move stays on one file system,
		// which ATOMIC_MOVE needs.
		File next = File.createTempFile("next", null, tmp.getRoot());
		Files.write(next.toPath(), text.getBytes(StandardCharsets.UTF_8));
		// Keeps lastModified at least two seconds past the old file's, so a change is seen even
		// with coarse timestamps: an old time of 10:00:00.000 with now at 10:00:00.500 gives
		// 10:00:02.000.
		next.setLastModified(Math.max(System.currentTimeMillis(), file.lastModified() + 2000));
		Files.move(next.toPath(), file.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	private static void await(String what, Callable<Boolean> done) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			// done is called before the deadline check, so a condition already met returns at
			// once; otherwise it is polled every 100 ms for ten seconds.
			if (System.currentTimeMillis() > deadline) throw new AssertionError("not reloaded: " + what);
			Thread.sleep(100);
		}
	}

	@Test
	public void changedMainConfigIsLoadedAgainAndADroppedDirectoryConfigIsCleared() throws Exception {
		assertEquals("first", Config.getString("jas.system.name"));
		// This value comes from directory e, which the second main config drops, so after the
		// reload it must read as empty.
		assertEquals("1", Config.getString("e.value"));
		// m2 has to exist before jas.xml names it.
		write("m2.properties", "added=Yes\n");
		write("jas.xml", mainConfig("second", false));
		// a message file is loaded late in the reload; waiting for it keeps the reload out of the other tests
		await("main config", () -> "second".equals(Config.getString("jas.system.name")) && Config.getString("e.value").isEmpty()
				&& "Yes".equals(MessagePool.getMessage("added")));
	}

	@Test
	public void changedAdditionalFilesGiveTheNewValues() throws Exception {
		assertEquals("Old", Config.getString("shop.title"));
		assertEquals("2", Config.getString("dir.dropped"));
		write("a.properties", "shop.title=New\n");
		write("d/x.properties", "dir.kept=3\n");
		await("additional", () -> "New".equals(Config.getString("shop.title")) && "3".equals(Config.getString("dir.kept")));
		// A key removed from a file in a loaded directory reads back as empty, not as its old
		// value.
		assertEquals("", Config.getString("dir.dropped"));
	}

	@Test
	public void aFileDeletedFromADirectoryTakesItsValuesAlong() throws Exception {
		assertEquals("1", Config.getString("dir.gone"));
		// One file is deleted and another added in the same directory; the new key must appear and
		// the deleted file's key must go.
		new File(tmp.getRoot(), "d/gone.properties").delete();
		write("d/new.properties", "dir.new=1\n");
		await("deleted", () -> "1".equals(Config.getString("dir.new")) && Config.getString("dir.gone").isEmpty());
	}

	@Test
	public void changedUrlFileDispatchesTheNewUrl() throws Exception {
		assertEquals("run", HttpUrlPool.getUrl("/shop/old.do").getMethod());
		// The old URL resolves before the change; afterwards the new one must map to
		// JasHttpServlet and the old one must be gone.
		write("url.xml", urls("/new.do"));
		await("url", () -> {
			HttpUrlElement url = HttpUrlPool.getUrl("/shop/new.do");
			return url != null && url.getServletClass() == JasHttpServlet.class;
		});
		assertNull(HttpUrlPool.getUrl("/shop/old.do"));
	}

	@Test
	public void changedMessageFileGivesTheNewMessage() throws Exception {
		assertEquals("Hello", MessagePool.getMessage("hello"));
		write("m.properties", "hello=Hi\n");
		await("message", () -> "Hi".equals(MessagePool.getMessage("hello")));
	}

	@Test
	public void changedQueryFileGivesTheNewSql() throws Exception {
		// The spaces around '=' are not part of the value.
		assertEquals("SELECT * FROM users", QueryPool.getQuery("user.find").getValue());
		write("q.properties", "user.find = SELECT name FROM users\n");
		await("query", () -> {
			QueryItem item = QueryPool.getQuery("user.find");
			// A null item counts as not yet reloaded.
			return item != null && "SELECT name FROM users".equals(item.getValue());
		});
	}
}
