/*
 * Sets up one MariaDB table and three query sources under a temporary home: an XML query file, a
 * text query file, and a directory tree of XML files. It then loads a config that registers them
 * and opens the "main" Database once for the whole class. Tests either look a template up by id in
 * QueryPool or hand raw SQL to a QueryHandler, set values on it, and run it through the shared db.
 * Results are compared as the first column joined by commas. The table and the db are shared by
 * every test, so no test changes rows.
 */
package callaza.jas.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Query files (XML and text, FILE and DIR) and the SQL template language, run on MariaDB. */
public class QueryTemplateTest {
	/**
	 * Created before setUp and removed after the class; its root serves as the jas home for the
	 * config and the query files.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Opened in setUp after the config is loaded and closed in tearDown, so every test uses one
	 * connection pool.
	 */
	private static Database db;

	@BeforeClass
	public static void setUp() throws Exception {
		File home = tmp.getRoot();
		// The doubled quote in 'o''neil' stores o'neil, which the later tests use to check quoting
		// in inlined SQL.
		DbTestSupport.sql("DROP TABLE IF EXISTS q_users", "CREATE TABLE q_users (user_id INT, user_name VARCHAR(20), age INT)",
				"INSERT INTO q_users VALUES (1, 'ann', 25), (2, 'bob', 31), (3, 'o''neil', 47)");
		// q.count needs CDATA because of its "<", and its ${q, q.all} is replaced by q.all's SQL
		// when the file loads. q.off is marked use="false" and is expected to be absent from the
		// pool. q.mapped maps the map key "who" onto the template variable "id".
		String xml = DbTestSupport.write(home, "q/users.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<jpdk_query><query_list>"
				+ "<query id=\"q.all\"><sql>SELECT user_id FROM q_users</sql></query>"
				+ "<query id=\"q.count\" resultType=\"int\"><sql><![CDATA[SELECT COUNT(*) FROM (${q, q.all}) t WHERE user_id < [V, max]]]></sql></query>"
				+ "<query id=\"q.off\" use=\"false\"><sql>SELECT 1</sql></query>"
				+ "<query id=\"q.mapped\" parameterType=\"map\"><parameterMap><parameter property=\"who\" variable=\"id\"/></parameterMap>"
				+ "<sql>SELECT user_name FROM q_users WHERE user_id = [V, id] OR age = [V, age] ORDER BY user_id</sql></query></query_list></jpdk_query>");
		// In the text form each line is "key = value" with "#" starting a comment.
		// ${jas.system.name} comes out as the system name "dbtest" given in DbTestSupport.load.
		String text = DbTestSupport.write(home, "q/queries.txt", "# text form\nq.system = SELECT '${jas.system.name}' # comment\n"
				+ "q.multi = <MULTI_LINE_VALUE>\nSELECT user_name FROM q_users\nWHERE user_id = [V, id]</MULTI_LINE_VALUE>\n"
				+ "q.one = <MULTI_LINE_VALUE>SELECT 1</MULTI_LINE_VALUE>\nq.two = <MULTI_LINE_VALUE>SELECT user_name\nFROM q_users</MULTI_LINE_VALUE>\n");
		// Lies one level below the configured directory and is still loaded, because the path is
		// marked sub="true".
		DbTestSupport.write(home, "q/dir/sub/more.xml", "<jpdk_query><query_list><query id=\"q.dir\" resultType=\"String\">"
				+ "<sql>SELECT user_name FROM q_users WHERE user_id = [V, id]</sql></query></query_list></jpdk_query>");
		// Only files with the configured "xml" extension are read from the directory, so q.skipped
		// is expected to be missing from the pool.
		DbTestSupport.write(home, "q/dir/skipped.txt", "q.skipped = SELECT 1\n");
		// The text file has no format attribute, unlike the two XML sources.
		DbTestSupport.load(home, DbTestSupport.connection("main", "type=\"1\"", "MARIADB", ""), "<query>"
				+ "<file name=\"xmlq\" type=\"FILE\" format=\"XML\"><path>" + xml + "</path></file>"
				+ "<file name=\"textq\" type=\"FILE\"><path>" + text + "</path></file>"
				+ "<file name=\"dirq\" type=\"DIR\" format=\"XML\"><path sub=\"true\">" + home + "/q/dir</path><extension>xml</extension></file>"
				+ "</query>");
		db = Database.getDatabase("main");
	}

	@AfterClass
	public static void tearDown() {
		db.close();
	}

	/**
	 * With isKey the string is a query id resolved through the pool; otherwise the string itself
	 * is the SQL template.
	 */
	private static QueryHandler handler(String keyOrSql, boolean isKey) {
		return isKey ? QueryHandler.createInstance(db.getRuntimeProperties(), keyOrSql) : new QueryHandler(db.getRuntimeProperties(), keyOrSql);
	}

	/** Column 1 of every row, joined with commas. */
	private static String rows(QueryHandler qh) throws Exception {
		// Column index 1 is the first column; a result with no rows gives an empty string.
		ResultRow row = db.query(qh);
		StringBuilder sb = new StringBuilder();
		while (row.nextRow()) {
			sb.append(sb.length() > 0 ? "," : "").append(row.getString(1));
		}
		return sb.toString();
	}

	@Test
	public void queryFilesLoadFromXmlTextAndDirectory() throws Exception {
		// The ${...} include is already expanded in the stored text, while [V, max] stays
		// unresolved until a value is set.
		assertEquals("SELECT COUNT(*) FROM (SELECT user_id FROM q_users) t WHERE user_id < [V, max]", QueryPool.getQuery("q.count").getValue());
		assertNull(QueryPool.getQuery("q.off"));
		assertNull(QueryPool.getQuery("q.skipped"));
		QueryHandler qh = handler("q.count", true);
		qh.replaceValue("max", 3);
		// With max = 3, user_id 1 and 2 pass the filter, so the count is 2.
		assertEquals(2, db.getInteger(qh));

		assertEquals("SELECT 'dbtest'", QueryPool.getQuery("q.system").getValue());
		qh = handler("q.multi", true);
		qh.replaceValue("id", 2);
		// With id = 2 the multi-line query matches only the second row.
		assertEquals("bob", rows(qh));

		qh = handler("q.dir", true);
		qh.replaceValue("id", 1);
		// q.dir came from the sub directory and is read as a single String.
		assertEquals("ann", db.getString(qh));
	}

	@Test
	public void multiLineValuesClosedOnTheirFirstLineOrWithTextAfterTheTag() {
		// A multi-line value opened and closed on one line loses the tags and keeps only "SELECT
		// 1".
		assertEquals("SELECT 1", QueryPool.getQuery("q.one").getValue());
		// The line break inside the value is kept; the text after the opening tag starts the
		// value.
		assertEquals("SELECT user_name\nFROM q_users", QueryPool.getQuery("q.two").getValue());
	}

	@Test
	public void mapParameterBindsMappedAndUnmappedKeys() throws Exception {
		QueryHandler qh = handler("q.mapped", true);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("who", 1);
		param.put("age", 47);
		// "who" goes through the parameterMap to id = 1, which matches the first user. "age" has
		// no mapping and binds by its own name to 47, which matches the third user.
		qh.setParameterValue(param);
		assertEquals("ann,o'neil", rows(qh));
	}

	@Test
	public void valuesBindAsParametersWithDefaultsAndExpandLists() throws Exception {
		// The third item of [V, ...] and [NV, ...] is a default used when no value is set.
		QueryHandler qh = handler("SELECT user_name FROM q_users WHERE user_id = [V, id, 2] OR age > [NV, minAge, 40] ORDER BY user_id", false);
		assertEquals("SELECT user_name FROM q_users WHERE user_id = ? OR age > ? ORDER BY user_id", qh.getSql());
		// The defaults apply: id = 2 gives the second user, and age > 40 gives the third (47).
		assertEquals("bob,o'neil", rows(qh));
		qh.replaceValue("id", 1);
		qh.replaceValue("minAge", 100);
		// With id 1 and minAge 100 only the first user matches.
		assertEquals("ann", rows(qh));

		// A bare [name] also becomes a bind parameter. An array or list value expands into one
		// placeholder per element.
		qh = handler("SELECT user_id FROM q_users WHERE user_name = [name] OR user_id IN ([V, ids]) OR user_name IN ([V, names])", false);
		qh.replaceValue("name", "o'neil");
		qh.replaceValue("ids", new int[] { 1 });
		qh.replaceValue("names", Arrays.asList("x", "bob"));
		assertEquals("SELECT user_id FROM q_users WHERE user_name = ? OR user_id IN (?) OR user_name IN (?,?)", qh.getSql());
		// The name gives user 3, the array [1] gives user 1, and "bob" in the list gives user 2;
		// "x" matches nothing.
		assertEquals("1,2,3", rows(qh));
		qh.setPrepared(false);
		// With prepared mode off, the values are written into the SQL as literals, strings are
		// quoted and the inner quote is doubled.
		assertEquals("SELECT user_id FROM q_users WHERE user_name = 'o''neil' OR user_id IN (1) OR user_name IN ('x','bob')", qh.getSql());
		assertEquals("1,2,3", rows(qh));
	}

	@Test
	public void rawTextAndConditionalBlocks() throws Exception {
		// IFSET takes its first block when the variable has a value and its second otherwise;
		// IFUNSET is the reverse. [R, col] inserts raw text, here a column name.
		String sets = "SELECT [R, col] FROM q_users WHERE 1 = 1 [IFSET, name, {AND user_name = [V, name]}, {AND user_id > 1}]"
				+ " [IFUNSET, age, {AND age < 40}, {AND age = [V, age]}] ORDER BY user_id";
		QueryHandler qh = handler(sets, false);
		qh.replace("col", "user_name");
		// Neither name nor age is set, so the conditions are user_id > 1 and age < 40, which
		// leaves only the second user (31).
		assertEquals("bob", rows(qh));
		qh.replaceValue("name", "ann");
		// Once name is set, "user_name = ann" replaces "user_id > 1", and the first user (25)
		// passes age < 40.
		assertEquals("ann", rows(qh));
		// A fresh handler, so the name set above no longer applies.
		qh = handler(sets, false);
		qh.replace("col", "age");
		qh.replaceValue("age", 47);
		// With the age set, the filter becomes user_id > 1 AND age = 47, and the selected column
		// is age.
		assertEquals("47", rows(qh));

		// IF picks its first block when its expression is true. CASE picks the block after the
		// matching value, and its last block is the default.
		String conditions = "SELECT user_name FROM q_users [IF, age > 30, {WHERE age > 20}, {WHERE age <= [V, age]}]"
				+ " [CASE, order, 1, {ORDER BY user_id}, 2, {ORDER BY user_name DESC}, {ORDER BY user_name = 'bob' DESC, user_id}]";
		qh = handler(conditions, false);
		qh.replaceValue("age", 25);
		qh.replaceValue("order", 1);
		// age 25 makes "age > 30" false, so "WHERE age <= 25" leaves only the first user.
		assertEquals("ann", rows(qh));
		qh.replaceValue("age", 35);
		// age 35 makes the IF true, so "WHERE age > 20" keeps all three, ordered by user_id.
		assertEquals("ann,bob,o'neil", rows(qh));
		qh.replaceValue("order", 2);
		// order 2 sorts by name descending: o'neil, bob, ann.
		assertEquals("o'neil,bob,ann", rows(qh));
		qh.replaceValue("order", 9);
		// 9 matches no case, so the default puts bob first and then orders the others by user_id.
		assertEquals("bob,ann,o'neil", rows(qh));
	}
}
