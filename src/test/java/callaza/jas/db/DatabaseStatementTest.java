/*
 * Builds a table and three stored procedures on MariaDB, then registers an XML query file whose
 * named queries are run through one shared Database. Each test runs raw SQL, QueryHandler objects
 * or named query ids, and reads the results as ResultRow cursors, maps, JasData, beans, scalars or
 * CallableResult. The shared db is opened in setUp and closed in tearDown. Tests that change rows
 * or need their own flags open a separate Database.
 */
package callaza.jas.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import callaza.jas.util.JasData;

/** Select, fetch, change and stored procedures through named queries on MariaDB. */
public class DatabaseStatementTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Shared by every test; it is opened once after the query file is registered and closed once
	 * in tearDown.
	 */
	private static Database db;

	/** A result bean: setters found by field name. */
	public static class Item {
		/**
		 * Columns in snake case such as item_id reach these fields through the camel-case setters,
		 * and the DATETIME column created arrives as a Calendar.
		 */
		private long itemId;
		private String itemName;
		private int qty;
		private Calendar created;
		public void setItemId(long v) { itemId = v; }
		public void setItemName(String v) { itemName = v; }
		public void setQty(int v) { qty = v; }
		public void setCreated(Calendar v) { created = v; }
	}

	/**
	 * The SQL goes inside CDATA so that >= and other markup characters stay literal; [V, name]
	 * marks a bound value, and a third part such as [V, q, 5] is the value used when no parameter
	 * is passed.
	 */
	private static String query(String id, String attrs, String sql) {
		return "<query id=\"" + id + "\" " + attrs + "><sql><![CDATA[" + sql + "]]></sql></query>";
	}

	@BeforeClass
	public static void setUp() throws Exception {
		// Rows: pen (qty 10, price 1.5, with a timestamp), ink (qty 3, price 4.25) and pad, whose
		// id 5000000000 is beyond int range (qty 7, price 2.0).
		DbTestSupport.sql("DROP TABLE IF EXISTS s_items", "DROP PROCEDURE IF EXISTS p_calc", "DROP PROCEDURE IF EXISTS p_list",
				"DROP PROCEDURE IF EXISTS p_two",
				"CREATE TABLE s_items (item_id BIGINT, item_name VARCHAR(20), price DOUBLE, qty INT, created DATETIME)",
				"INSERT INTO s_items VALUES (1, 'pen', 1.5, 10, '2024-01-02 03:04:05'), (2, 'ink', 4.25, 3, NULL),"
						+ " (5000000000, 'pad', 2.0, 7, NULL)",
				"CREATE PROCEDURE p_calc(IN a INT, OUT doubled INT, INOUT acc VARCHAR(40))"
						+ " BEGIN SET doubled = a * 2; SET acc = CONCAT(acc, '+', a); END",
				"CREATE PROCEDURE p_list(IN minQty INT) BEGIN SELECT item_name FROM s_items WHERE qty >= minQty ORDER BY item_id; END",
				"CREATE PROCEDURE p_two() BEGIN SELECT 'one' AS v; SELECT 'two' AS v; END");
		// The alias item names the Item bean, and the result map named copies item_name into both
		// name and label and qty into count.
		String file = DbTestSupport.write(tmp.getRoot(), "s.xml", "<jpdk_query><query_list>"
				+ "<typeAlias alias=\"item\" type=\"" + Item.class.getName() + "\"/>"
				+ "<resultMap id=\"named\" class=\"java.util.Map\"><result column=\"item_name\" property=\"name\"/>"
				+ "<result column=\"item_name\" property=\"label\"/><result column=\"qty\" property=\"count\"/></resultMap>"
				+ query("s.map", "parameterType=\"map\" resultType=\"map\"", "SELECT item_id, item_name, price, qty, created FROM s_items WHERE qty >= [V, minQty] ORDER BY item_id")
				+ query("s.named", "parameterType=\"jasdata\" resultType=\"named\"", "SELECT item_name, qty FROM s_items WHERE qty >= [V, minQty] ORDER BY item_id")
				+ query("s.data", "parameterType=\"int\" resultType=\"jasdata\"", "SELECT item_name, qty FROM s_items WHERE item_id = [V, id]")
				+ query("s.bean", "parameterType=\"long\" resultType=\"item\"", "SELECT item_id, item_name, qty, created FROM s_items WHERE item_id = [V, id]")
				+ query("s.names", "resultType=\"java.lang.String\"", "SELECT item_name FROM s_items ORDER BY item_id")
				+ query("s.int", "parameterType=\"int\" resultType=\"int\"", "SELECT COUNT(*) FROM s_items WHERE qty >= [V, q, 5]")
				+ query("s.long", "resultType=\"long\"", "SELECT MAX(item_id) FROM s_items")
				+ query("s.float", "parameterType=\"int\" resultType=\"float\"", "SELECT SUM(price) FROM s_items WHERE qty >= [V, q, 5]")
				+ query("s.double", "parameterType=\"int\" resultType=\"double\"", "SELECT SUM(price) FROM s_items WHERE qty >= [V, q, 5]")
				+ query("s.dec", "resultType=\"map\"", "SELECT CAST(-2.5 AS DECIMAL(5,2)) AS d")
				+ query("s.string", "parameterType=\"long\" resultType=\"String\"", "SELECT item_name FROM s_items WHERE item_id = [V, id, 2]")
				+ query("c.insert", "parameterType=\"map\"", "INSERT INTO s_items (item_id, item_name, qty) VALUES ([V, id], [V, name], [V, qty])")
				+ query("c.update", "parameterType=\"map\"", "UPDATE s_items SET qty = [V, qty] WHERE item_id = [V, id]")
				+ query("c.delete", "parameterType=\"int\"", "DELETE FROM s_items WHERE item_id = [V, id]")
				+ query("p.calc", "", "{call p_calc([V, a], [V, doubled], [V, acc])}")
				+ query("p.list", "", "{call p_list([V, minQty])}")
				+ "</query_list></jpdk_query>");
		// The query file is registered under the name s, which makes ids such as s.map and
		// c.insert resolvable by name.
		DbTestSupport.load(tmp.getRoot(), DbTestSupport.connection("main", "type=\"1\"", "MARIADB", ""),
				"<query><file name=\"s\" type=\"FILE\" format=\"XML\"><path>" + file + "</path></file></query>");
		db = Database.getDatabase("main");
	}

	@AfterClass
	public static void tearDown() {
		db.close();
	}

	@Test
	public void resultRowReadsByNameAndIndexAndLoadsAll() throws Exception {
		ResultRow row = db.query("SELECT item_id AS id, item_name AS name, price, qty FROM s_items ORDER BY item_id");
		assertEquals(Arrays.asList("id", "name", "price", "qty"), row.getColumnList());
		assertTrue(row.nextRow());
		assertEquals("pen", row.getString("name"));
		assertEquals("pen", row.getString(2));
		// Labels are matched regardless of case and indexes start at 1, so QTY and index 2 reach
		// qty and item_name.
		assertEquals(10, row.getInteger("QTY"));
		assertEquals(1.5, row.getDouble(3), 0);
		assertEquals(1.5f, row.getFloat("price"), 0);
		assertEquals(1L, row.getLong(1));

		// The order is descending, so after loadAll the first row is pad, whose id needs getLong;
		// two more nextRow calls reach pen with id 1.
		row = db.query(new QueryHandler(db.getRuntimeProperties(), "SELECT item_id AS id, item_name FROM s_items ORDER BY item_id DESC"));
		row.loadAll();
		assertTrue(row.nextRow());
		assertEquals(5000000000L, row.getLong("id"));
		assertEquals("pad", row.getString("item_name"));
		assertTrue(row.nextRow() && row.nextRow());
		assertEquals(1, row.getInteger(1));
		assertEquals(false, row.nextRow());

		row = db.query("SELECT qty AS n, price AS p, item_name AS who FROM s_items WHERE item_id = 1");
		row.loadAll();
		assertTrue(row.nextRow());
		assertEquals("10 1.5 pen", row.getInteger("n") + " " + row.getDouble("p") + " " + row.getString("who"));
	}

	@Test
	public void loadAllKeepsRepeatedLabelsTheRowAGetterFetchedAndTheMetaData() throws Exception {
		// Both columns are labelled n; a getter called before the first nextRow fetches the row,
		// and that nextRow then stays on it: index 2 is item_id 1 and index 1 is qty 10.
		ResultRow row = db.query("SELECT qty AS n, item_id AS n FROM s_items WHERE item_id = 1");
		row.loadAll();
		assertEquals(2, row.getMetaData().getColumnCount());
		assertEquals(1, row.getInteger(2));
		assertTrue(row.nextRow());
		assertEquals(10, row.getInteger(1));
		assertEquals(false, row.nextRow());
	}

	@Test
	public void cursorNextRowKeepsTheRowAGetterAlreadyFetched() throws Exception {
		// The getter already moved onto pen, so the first nextRow keeps pen and only the second
		// one moves to ink.
		ResultRow row = db.query("SELECT item_name FROM s_items ORDER BY item_id");
		assertEquals("pen", row.getString("item_name"));
		assertTrue(row.nextRow());
		assertEquals("pen", row.getString(1));
		assertTrue(row.nextRow());
		assertEquals("ink", row.getString(1));
	}

	@Test
	public void fetchMapsJasDataBeansScalarsAndResultMaps() throws Exception {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("minQty", 5);
		// minQty 5 keeps pen (10) and pad (7); the map values are typed as Long for BIGINT,
		// Integer for INT, Double for DOUBLE and Calendar for DATETIME.
		ArrayList list = db.fetchList("s.map", param);
		assertEquals(2, list.size());
		Map first = (Map) list.get(0);
		assertEquals(Long.valueOf(1), first.get("item_id"));
		assertEquals(Integer.valueOf(10), first.get("qty"));
		assertEquals(Double.valueOf(1.5), first.get("price"));
		assertEquals(2024, ((Calendar) first.get("created")).get(Calendar.YEAR));

		JasData filter = new JasData();
		filter.setValue("minQty", 5);
		// Index 1 is pad, and all three of its mapped keys are filled; fetchOne returns the first
		// row, pen.
		Map named = (Map) db.fetchList("s.named", filter).get(1);
		assertEquals("pad", named.get("name"));
		assertEquals("pad", named.get("label"));
		assertEquals(Integer.valueOf(7), named.get("count"));
		assertEquals("pen", ((Map) db.fetchOne("s.named", filter)).get("name"));

		// id 2 is ink, whose qty is 3.
		assertEquals(3, ((JasData) db.fetchOne("s.data", 2)).getInteger("qty"));
		Item item = (Item) db.fetchOne("s.bean", 1L);
		assertEquals(1L, item.itemId);
		assertEquals("pen", item.itemName);
		assertEquals(10, item.qty);
		// The hour comes from the time stored in pen's timestamp.
		assertEquals(3, item.created.get(Calendar.HOUR_OF_DAY));
		assertEquals(Arrays.asList("pen", "ink", "pad"), db.fetchList("s.names"));
	}

	@Test
	public void negativeDecimalKeepsItsFraction() throws Exception {
		// A negative DECIMAL must come back as -2.5, with both its sign and its fraction.
		assertEquals(-2.5, ((Number) ((Map) db.fetchList("s.dec").get(0)).get("d")).doubleValue(), 0);
	}

	@Test
	public void cursorAutoCloseReleasesTheRowsLeftOpen() throws Exception {
		Database auto = Database.getDatabase("main");
		// With the flag set, opening a new query closes the ResultRow left open before it, and
		// closing the Database closes the last one.
		auto.setCursorAutoCloseFlag(true);
		ResultRow first = auto.query("SELECT 1");
		ResultRow second = auto.query("SELECT 2");
		assertTrue(first.isClosed());
		auto.close();
		assertTrue(second.isClosed());
	}

	@Test
	public void scalarGettersUseTheQueryDefaultOrTheParameter() throws Exception {
		// With no parameter, s.int uses its default 5: pen and pad give 2, and the parameter 1
		// gives 3. The price sums are 1.5 + 2.0 = 3.5 and 1.5 + 4.25 + 2.0 = 7.75, and s.string
		// defaults to id 2, ink.
		assertEquals(2, db.getInteger("s.int"));
		assertEquals(3, db.getInteger("s.int", 1));
		assertEquals(5000000000L, db.getLong("s.long"));
		assertEquals(3.5f, db.getFloat("s.float"), 0);
		assertEquals(3.5, db.getDouble("s.double"), 0);
		assertEquals(7.75, db.getDouble("s.double", 1), 0);
		assertEquals("ink", db.getString("s.string"));
		assertEquals("pen", db.getString("s.string", 1L));
	}

	@Test
	public void changesBySqlTextHandlerAndKey() throws Exception {
		// A separate Database is used so the shared one keeps no pending changes; each change is
		// made once by query id, once by handler and once by literal SQL.
		Database ch = Database.getDatabase("main");
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("id", 10);
		row.put("name", "cap");
		row.put("qty", 1);
		assertEquals(1, ch.insert("c.insert", row));
		row.put("id", 11);
		assertEquals(1, ch.insert(QueryHandler.createInstance(ch.getRuntimeProperties(), "c.insert"), row));
		assertEquals(1, ch.insert("INSERT INTO s_items (item_id, item_name, qty) VALUES (12, 'cup', 1)"));
		// The map still holds id 11, so this update sets row 11's qty to 9.
		row.put("qty", 9);
		assertEquals(1, ch.update("c.update", row));
		// replaceValue fills the placeholders of a handler built from raw SQL, without a parameter
		// object.
		QueryHandler qh = new QueryHandler(ch.getRuntimeProperties(), "UPDATE s_items SET qty = [V, qty] WHERE item_id = [V, id]");
		qh.replaceValue("qty", 8);
		qh.replaceValue("id", 12);
		assertEquals(1, ch.update(qh));
		// Among ids 10 to 12, only 11 (qty 9) and 12 (qty 8) have qty above 7, so 2 rows change.
		assertEquals(2, ch.update("UPDATE s_items SET item_name = 'hat' WHERE qty > 7 AND item_id BETWEEN 10 AND 12"));
		// The commit makes the rows visible to the outside read.
		ch.commit();
		assertEquals("10:cap:1,11:hat:9,12:hat:8", DbTestSupport.scalar(
				"SELECT GROUP_CONCAT(item_id, ':', item_name, ':', qty ORDER BY item_id) FROM s_items WHERE item_id BETWEEN 10 AND 12"));

		assertEquals(1, ch.delete("c.delete", 10));
		assertEquals(1, ch.delete(QueryHandler.createInstance(ch.getRuntimeProperties(), "c.delete"), 11));
		assertEquals(1, ch.delete("DELETE FROM s_items WHERE item_id = 12"));
		// close commits the three deletes, as the outside count of 0 shows.
		ch.close();
		assertEquals("0", DbTestSupport.scalar("SELECT COUNT(*) FROM s_items WHERE item_id BETWEEN 10 AND 12"));
	}

	@Test
	public void storedProceduresWithInOutParametersAndResultSets() throws Exception {
		// replaceOutValue registers an output type for a placeholder; acc gets both an input value
		// and an output type, so it is INOUT.
		CQueryHandler cq = CQueryHandler.createInstance_2(db.getRuntimeProperties(), "p.calc");
		cq.replaceValue("a", 21);
		cq.replaceOutValue("doubled", CQueryHandler.OUT_DATA_TYPE_INTEGER);
		cq.replaceValue("acc", "x");
		cq.replaceOutValue("acc", CQueryHandler.OUT_DATA_TYPE_STRING);
		CallableResult result = db.execute(cq);
		// The procedure doubles 21 to 42 and appends "+21" to the input "x".
		assertEquals(42, result.getInteger("doubled"));
		assertEquals(42L, result.getLong("doubled"));
		assertEquals("x+21", result.getString("acc"));

		cq = CQueryHandler.createInstance_2(db.getRuntimeProperties(), "p.list");
		cq.replaceValue("minQty", 5);
		// nextResultSet returns the procedure's result set, which needs a cast to ResultRow;
		// minQty 5 yields pen and then pad.
		ResultRow rows = (ResultRow) db.execute(cq).nextResultSet();
		assertTrue(rows.nextRow());
		assertEquals("pen", rows.getString("item_name"));
		assertTrue(rows.nextRow());
		assertEquals("pad", rows.getString(1));
		assertEquals(false, rows.nextRow());

		// A raw call string works without a named query; p_two returns two result sets of one row
		// each.
		CallableResult two = db.execute("{call p_two()}");
		rows = (ResultRow) two.nextResultSet();
		assertTrue(rows.nextRow() && !rows.nextRow());
		rows = (ResultRow) two.nextResultSet();
		assertTrue(rows != null && rows.nextRow());
		assertEquals("two", rows.getString("v"));
	}

	@Test
	public void hasNextResultThenNextResultSetReadsEveryResultSet() throws Exception {
		CallableResult two = db.execute("{call p_two()}");
		StringBuilder seen = new StringBuilder();
		// hasNextResult is checked before each nextResultSet, so the loop reads both sets and then
		// stops.
		while (two.hasNextResult()) {
			ResultRow rows = (ResultRow) two.nextResultSet();
			assertTrue(rows.nextRow());
			seen.append(rows.getString("v")).append(' ');
		}
		assertEquals("one two ", seen.toString());
	}
}
