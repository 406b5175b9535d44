/*
 * Runs JasPage and JqGridPage against a MariaDB table of 45 rows, 35 of them in group x, through
 * two connections that differ only in vendor type. The page config gives 10 rows per page and 3
 * page numbers per list. A QueryHandler fills the [V, grp] placeholder with x. Each page object
 * counts the matching rows, reads one page and walks its rows with nextRow.
 */
package callaza.jas.util.page;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import callaza.jas.db.Database;
import callaza.jas.db.DbTestSupport;
import callaza.jas.db.QueryHandler;

/** JasPage and JqGridPage on MariaDB, with the MARIADB and the MYSQL vendor type. */
public class PageTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Rows come in id order, so page 2 holds ids 11 to 20.
	 */
	private static final String SQL = "SELECT id, CONCAT('row', id) AS label, created FROM p_rows WHERE grp = [V, grp] ORDER BY id";

	@BeforeClass
	public static void setUp() throws Exception {
		// seq_1_to_45 is MariaDB's sequence table; ids 1-35 get grp x and 36-45 get y, and created
		// is 2024-01-01 plus id days.
		DbTestSupport.sql("DROP TABLE IF EXISTS p_rows", "CREATE TABLE p_rows (id INT, grp CHAR(1), created DATETIME)",
				"INSERT INTO p_rows SELECT seq, IF(seq <= 35, 'x', 'y'), '2024-01-01' + INTERVAL seq DAY FROM seq_1_to_45");
		// Registers main as MARIADB and my as MYSQL, both of type 1, with 3 page numbers per list
		// and 10 rows per page.
		DbTestSupport.load(tmp.getRoot(), DbTestSupport.connection("main", "type=\"1\"", "MARIADB", "")
				+ DbTestSupport.connection("my", "type=\"1\"", "MYSQL", ""), "<page count=\"3\" max=\"10\"><listup count=\"10\"/></page>");
	}

	/**
	 * Each page object gets a fresh handler with grp already bound to x.
	 */
	private static QueryHandler query(Database db) {
		QueryHandler qh = new QueryHandler(db.getRuntimeProperties(), SQL);
		qh.replaceValue("grp", "x");
		return qh;
	}

	@Test
	public void jasPageReadsOnePageWithTheTotalAndThePageList() throws Exception {
		for (String name : new String[] { "main", "my" }) {
			Database db = Database.getDatabase(name);
			JasPage page = new JasPage(db.getRuntimeProperties(), db, query(db));
			page.getPage(2);
			// 35 rows at 10 per page is 4 pages, rounding up; page 2 falls in the first list of 3,
			// so the list is 1, 2, 3.
			assertEquals(name, 35, page.getTotal());
			assertEquals(4, page.getTotalPage());
			assertEquals(Arrays.asList(1, 2, 3), page.getPageList());
			for (int id = 11; id <= 20; id++) {
				assertEquals(true, page.nextRow());
				assertEquals(id, page.getInteger("id"));
				// Column indexes start at 1, so column 2 is label.
				assertEquals("row" + id, page.getString(2));
			}
			assertEquals(false, page.nextRow());
			db.close();
		}
	}

	@Test
	public void jasPageWithItsOwnConnectionReadsTheNextPage() throws Exception {
		Database db = Database.getDatabase("main");
		// Without a Database argument the page uses its own connection, so closing db first does
		// not stop it reading.
		JasPage page = new JasPage(db.getRuntimeProperties(), query(db));
		db.close();
		page.getPage(1);
		while (page.nextRow()) {
		}
		// Asking for page 2 after draining page 1 must still give that page's rows.
		page.getPage(2);
		assertEquals(3, page.getColumnCount());
		assertEquals(true, page.nextRow());
		assertEquals(11, page.getInteger("id"));
	}

	@Test
	public void jasPageCountsADistinctQueryWithoutDuplicates() throws Exception {
		Database db = Database.getDatabase("main");
		// The total must count the distinct groups, x and y, not all 45 rows.
		JasPage page = new JasPage(db.getRuntimeProperties(), db, "SELECT DISTINCT grp FROM p_rows ORDER BY grp");
		page.getPage(1);
		assertEquals(2, page.getTotal());
		db.close();
	}

	@Test
	public void jqGridPageReadsAPageOrAllRows() throws Exception {
		Database db = Database.getDatabase("main");
		JqGridPage grid = new JqGridPage(db.getRuntimeProperties(), db, query(db));
		// With false only the requested page is read, and the total comes from the explicit count
		// query, which uses the same placeholder.
		grid.setLoadAllFlag(false);
		grid.setCountQuery("SELECT COUNT(*) FROM p_rows WHERE grp = [V, grp]");
		grid.getPage(2);
		assertEquals(35, grid.getTotal());
		for (int id = 11; id <= 20; id++) {
			assertEquals(true, grid.nextRow());
			assertEquals(String.valueOf(id), grid.getString(1, null));
			assertEquals("row" + id, grid.getString("label", null));
			// created is 2024-01-01 plus id days, so id 11 falls on the 12th.
			assertEquals(1 + id, grid.getDate(3).get(Calendar.DAY_OF_MONTH));
			assertEquals(String.format("2024-01-%02d", 1 + id), grid.getString(3, null).substring(0, 10));
		}
		assertEquals(false, grid.nextRow());
		grid.close();

		// With the load-all flag left at its default, page 1 returns every matching row, all 35.
		grid = new JqGridPage(db.getRuntimeProperties(), db, query(db));
		grid.getPage(1);
		int rows = 0;
		while (grid.nextRow()) {
			rows++;
		}
		assertEquals(35, rows);
		db.close();
	}
}
