/*
 * Prepares a log folder with an oversize app.log and two rotated copies, then loads a main config
 * once with ConfigLoadFactory.init, which sets a 1 MB log size, a LogCleaner thread and two
 * loggers. The cleaner test polls until the old copy is gone, then checks that the full file was
 * rotated. The buffered-logger test polls until its line reaches buf.log, since the write may
 * arrive later. Each poll gives up after 10 seconds.
 */
package callaza.jas.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import callaza.jas.config.ConfigLoaderFactory;

/**
 * File channels of 1 MB, a LogCleaner run every second with a lifetime of one hour, and a
 * buffered (type 2) logger.
 */
public class LogFileTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static final long MB = 1024 * 1024;
	private static File dir;

	@BeforeClass
	public static void loadTheConfig() throws Exception {
		dir = tmp.newFolder("log");
		// One byte past the size of 1 (MB), so logging rotates it; exactly one rotated file of MB
		// + 1 bytes is then expected.
		try (RandomAccessFile full = new RandomAccessFile(new File(dir, "app.log"), "rw")) {
			full.setLength(MB + 1);
		}
		// With a lifetime of one hour the 2-hour-old copy is expected to be deleted and the
		// 0-hour-old one kept.
		rotated("app.log.20200101000000", 2);
		rotated("app.log.20200101010000", 0);
		File config = new File(tmp.getRoot(), "jas.xml");
		Files.write(config.toPath(), ("<jas version='2.0.0'><home>" + tmp.getRoot().getAbsolutePath() + "</home>"
				+ "<log default='main' size='1'><cleaner lifetime='1' using='true'/>"
				+ "<logger name='main' level='5'><channel>app</channel></logger>"
				+ "<logger name='buffered' type='2' level='3'><channel>buf</channel></logger></log>"
				+ "<log_channel><channel name='app' type='1' level='5'><file>${jas.home}/log/app.log</file></channel>"
				+ "<channel name='buf' type='1' level='5'><file>${jas.home}/log/buf.log</file></channel></log_channel>"
				+ "<run><thread name='LogCleaner' max='1' sleep='1'><class>callaza.jas.run.LogCleaner</class>"
				+ "<period flag='5' time='1'/><start time='2000/01/01 00:00:00'/></thread></run></jas>")
				.getBytes(StandardCharsets.UTF_8));
		ConfigLoaderFactory.init(config.getAbsolutePath());
	}

	private static void rotated(String name, int hoursOld) throws Exception {
		File file = new File(dir, name);
		Files.write(file.toPath(), "old\n".getBytes(StandardCharsets.UTF_8));
		// The extra minute makes a file older than its whole hours: for 2 it is now − 7,200,000 −
		// 60,000 ms.
		file.setLastModified(System.currentTimeMillis() - hoursOld * 3600000L - 60000);
	}

	private static String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void cleanerDeletesRotatedFilesPastTheLifetimeAndTheFullFileWasRotated() throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (new File(dir, "app.log.20200101000000").exists()) {
			if (System.currentTimeMillis() > deadline) throw new AssertionError("old log file kept");
			Thread.sleep(100);
		}
		assertTrue(new File(dir, "app.log.20200101010000").exists());
		assertTrue(new File(dir, "app.log").length() < MB);
		int full = 0;
		for (File file : dir.listFiles()) {
			// Rotated names are app.log plus a dot and 14 digits, as in the prepared files.
			if (file.getName().matches("app\\.log\\.\\d{14}") && file.length() == MB + 1) full++;
		}
		assertEquals(1, full);
	}

	@Test
	public void bufferedLoggerWritesThroughItsChannel() throws Exception {
		Logger logger = LogManager.getLogger("buffered");
		logger.info("stock counted");
		// Below the logger's level 3, so it must never reach buf.log.
		logger.debug("below the level");
		long deadline = System.currentTimeMillis() + 10000;
		while (!new File(dir, "buf.log").exists() || !read("buf.log").contains("stock counted")) {
			if (System.currentTimeMillis() > deadline) throw new AssertionError("nothing written");
			Thread.sleep(100);
		}
		assertTrue(!read("buf.log").contains("below the level"));
	}
}
