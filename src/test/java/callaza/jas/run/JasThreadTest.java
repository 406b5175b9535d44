/*
 * Loads a config whose run section names the Counter thread, waits for it to run twice, and checks
 * the thread group's rules. Only one Counter is built from the config, and a second thread of the
 * same name beyond max ends without running. Unloading the config stops the running thread, and
 * loading the thread handler again builds and starts a new one. The static fields of Counter are
 * how the test sees what the framework did.
 */
package callaza.jas.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import callaza.jas.config.ConfigLoaderFactory;

public class JasThreadTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/** A webapp's own thread, named in the config's run section. */
	public static class Counter extends JasThread {
		/**
		 * Counts constructions: the configured thread, the extra one built by the test and the one
		 * started after reloading make 3.
		 */
		static final AtomicInteger built = new AtomicInteger();
		static final AtomicInteger runs = new AtomicInteger();
		/**
		 * A concurrent set, because exec runs on the framework's threads while the test reads it.
		 */
		static final Set<Thread> running = ConcurrentHashMap.newKeySet();

		public Counter(JasThreadGroup thg, String name) {
			super(thg, name);
			built.incrementAndGet();
		}

		public void exec() {
			// Only threads whose exec actually runs are recorded, so the set's size counts
			// distinct running threads.
			running.add(this);
			runs.incrementAndGet();
		}
	}

	@Test
	public void ownThreadRunsOnItsPeriodAtMostMaxAtOnceAndStopsAtUnload() throws Exception {
		File config = new File(tmp.getRoot(), "jas.xml");
		Files.write(config.toPath(), ("<jas version='2.0.0'><home>" + tmp.getRoot().getAbsolutePath() + "</home>"
				+ "<run><thread name='counter' max='1' sleep='1'><class>" + Counter.class.getName() + "</class>"
				+ "<period flag='5' time='1'/><start time='2000/01/01 00:00:00'/></thread></run></jas>")
				.getBytes(StandardCharsets.UTF_8));
		ConfigLoaderFactory.init(config.getAbsolutePath());

		long deadline = System.currentTimeMillis() + 10000;
		while (Counter.runs.get() < 2) {
			if (System.currentTimeMillis() > deadline) throw new AssertionError("ran " + Counter.runs.get() + " times");
			Thread.sleep(100);
		}
		assertEquals(1, Counter.built.get());
		// The single thread recorded so far is the configured one, kept so the test can join it
		// after unload.
		Thread configured = Counter.running.iterator().next();

		// max is 1 and one is running: a second one of that name ends without running
		Counter second = new Counter(JasThreadGroup.getDefault(), "counter");
		// Added straight to the default group rather than through the config; max='1' must make it
		// end without exec.
		JasThreadGroup.getDefault().addThread(second);
		second.join(5000);
		assertFalse(second.isAlive());
		assertEquals(1, Counter.running.size());

		ConfigLoaderFactory.unload(config.getAbsolutePath());
		// A bounded join followed by isAlive makes a thread that never stops fail the test instead
		// of hanging it.
		configured.join(5000);
		assertFalse(configured.isAlive());

		// loaded again in the same JVM: the ended thread of that name is started anew
		int ran = Counter.runs.get();
		JasThreadHandler.load();
		deadline = System.currentTimeMillis() + 10000;
		while (Counter.runs.get() == ran) {
			if (System.currentTimeMillis() > deadline) throw new AssertionError("not started again");
			Thread.sleep(100);
		}
		assertEquals(3, Counter.built.get());
	}
}
