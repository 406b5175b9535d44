/*
 * Sets up a MariaDB table and a config with three connections: a direct one (type 1), a pooled one
 * (type 2) and one through a JNDI data source (type 3). Rows are counted through DbTestSupport
 * rather than through the connection under test, so a count sees only what that connection has
 * committed. The tests show close committing, a failed statement making close roll back, and a
 * pooled Database object being reused.
 */
package callaza.jas.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.sql.SQLException;

import org.eclipse.jetty.plus.jndi.Resource;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mariadb.jdbc.MariaDbDataSource;

/** Connection types 1, 2 and 3 of the main config, and how a connection ends its transaction. */
public class DatabaseConnectionTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void setUp() throws Exception {
		MariaDbDataSource ds = new MariaDbDataSource(DbTestSupport.URL);
		ds.setUser(DbTestSupport.USER);
		ds.setPassword(DbTestSupport.PASSWORD);
		// Jetty's Resource binds the data source under jdbc/jasTest, the name the type 3
		// connection lists as its datasource.
		new Resource("jdbc/jasTest", ds);
		DbTestSupport.sql("DROP TABLE IF EXISTS conn_t", "CREATE TABLE conn_t (id INT) ENGINE=InnoDB");
		DbTestSupport.load(tmp.getRoot(),
				DbTestSupport.connection("main", "type=\"1\"", "MARIADB", "")
				+ DbTestSupport.connection("pooled", "type=\"2\"", "MARIADB", "<pool min=\"1\" max=\"2\" increment=\"1\"/>")
				+ "<connection name=\"jndi\" type=\"3\" local=\"true\"><database_info><vendor_type>MARIADB</vendor_type>"
				+ "<datasource>jdbc/jasTest</datasource></database_info></connection>", "");
	}

	private static int count(int id) throws SQLException {
		// The count goes through a separate path from the connection under test, so rows the
		// connection has not yet committed count as 0.
		return Integer.parseInt(DbTestSupport.scalar("SELECT COUNT(*) FROM conn_t WHERE id = " + id));
	}

	/**
	 * The SQLException is expected and swallowed; the AssertionError thrown by fail is not a
	 * SQLException, so it still escapes if the update succeeds.
	 */
	private static void failOnce(Database db) {
		try {
			db.update("INSERT INTO no_such_table VALUES (1)");
			fail("the statement should fail");
		} catch (SQLException expected) {
		}
	}

	@Test
	public void directConnectionCommitsOnCloseAndRollsBackAfterAFailure() throws Exception {
		Database db = Database.getDatabase("main");
		db.update("INSERT INTO conn_t VALUES (1)");
		// The insert is not yet committed, so the outside count is 0 until close commits it.
		assertEquals(0, count(1));
		db.close();
		assertEquals(1, count(1));

		db = Database.getDatabase("main");
		db.update("INSERT INTO conn_t VALUES (2)");
		db.commit();
		db.update("INSERT INTO conn_t VALUES (3)");
		db.rollback();
		db.update("INSERT INTO conn_t VALUES (4)");
		// 2 was committed and 3 rolled back; 4 is pending when the statement fails, and close then
		// discards it, leaving counts of 1, 0 and 0.
		failOnce(db);
		db.close();
		assertEquals(1, count(2));
		assertEquals(0, count(3));
		assertEquals(0, count(4));

		db = Database.getDatabase("main");
		// With auto-commit on, the row is visible outside before close.
		db.setAutoCommit(true);
		db.update("INSERT INTO conn_t VALUES (5)");
		assertEquals(1, count(5));
		db.close();
	}

	@Test
	public void pooledConnectionIsReusedAndStartsClean() throws Exception {
		Database first = Database.getDatabase("pooled");
		Database second = Database.getDatabase("pooled");
		// Two open handles from the pool are different objects; the first one is left with a
		// failed statement before it goes back to the pool.
		assertNotSame(first, second);
		second.close();
		failOnce(first);
		first.close();

		Database again = Database.getDatabase("pooled");
		// The same object comes back, and the insert of 10 is committed on close, so the earlier
		// failure did not carry over to the reused connection.
		assertSame(first, again);
		again.update("INSERT INTO conn_t VALUES (10)");
		again.close();
		assertEquals(1, count(10));
	}

	@Test
	public void jndiDataSourceConnection() throws Exception {
		Database db = Database.getDatabase("jndi");
		assertNotNull(db);
		db.update("INSERT INTO conn_t VALUES (20)");
		// The query runs on the same connection as the insert, so it sees the uncommitted row 20
		// before close commits it.
		ResultRow row = db.query("SELECT COUNT(*) FROM conn_t WHERE id = 20");
		assertEquals(true, row.nextRow());
		assertEquals(1, row.getInteger(1));
		db.close();
		assertEquals(1, count(20));
	}
}
