/*
 * Loads a direct and a pooled connection, each with timeout 1, and the pool has min 1, max 5 and
 * shrink 1. The config also lists a run thread running ConfigUpdate, which tidies connections in
 * the background while the test holds some connections and returns others. The test polls until
 * the background work closes an idle pooled Database, then checks that connections in use stay
 * open and usable.
 */
package callaza.jas.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Pool shrinking and timeouts, run by the ConfigUpdate thread that the config lists. */
public class DatabaseUpkeepTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void setUp() throws Exception {
		DbTestSupport.load(tmp.getRoot(), DbTestSupport.connection("direct", "type=\"1\" timeout=\"1\"", "MARIADB", "")
				+ DbTestSupport.connection("pooled", "type=\"2\" timeout=\"1\"", "MARIADB", "<pool min=\"1\" max=\"5\" increment=\"1\" shrink=\"1\"/>"),
				"<run><thread name=\"upkeep\" max=\"1\" sleep=\"1\"><class>callaza.jas.run.ConfigUpdate</class>"
				+ "<period flag=\"5\" time=\"1\"/></thread></run>");
	}

	private static int selectOne(Database db) throws Exception {
		ResultRow row = db.query("SELECT 1");
		// Returns -1 when the query yields no row, so a failed read does not look like the
		// expected 1.
		return row.nextRow() ? row.getInteger(1) : -1;
	}

	@Test
	public void idlePoolShrinksToItsMinimumAndConnectionsInUseStay() throws Exception {
		Database direct = Database.getDatabase("direct");
		Database a = Database.getDatabase("pooled");
		Database b = Database.getDatabase("pooled");
		Database c = Database.getDatabase("pooled");
		for (Database db : new Database[] { direct, a, b, c }) {
			selectOne(db);
		}
		b.close();
		c.close();
		// The test waits up to 15 seconds for the background thread to close c, polling every 100
		// ms.
		for (long end = System.currentTimeMillis() + 15000; !c.isClosed() && System.currentTimeMillis() < end;) {
			Thread.sleep(100);
		}
		assertTrue(c.isClosed());
		// The closed handle has dropped its connection, while b, also returned to the pool, is
		// left open.
		assertNull(c.getConnection());
		assertFalse(b.isClosed());

		Database again = Database.getDatabase("pooled");
		// The pool hands back b, its remaining idle handle.
		assertSame(b, again);
		// The test holds direct, a and again across several seconds of background runs, then
		// checks that each one is still open and answers SELECT 1.
		Thread.sleep(3500);
		for (Database db : new Database[] { direct, a, again }) {
			assertFalse(db.isClosed());
			assertEquals(1, selectOne(db));
			db.close();
		}
	}
}
