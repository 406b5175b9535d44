/*
 * Runs three database tools against MariaDB: the database log channel, the schema dump in
 * ResultRowSchema.main and table migration. setUp drops and recreates every table, then loads a
 * config with two connections, main and other, a logger and a database log channel. Each migration
 * test builds a rule from XML and checks the target and source tables afterwards through
 * DbTestSupport.
 */
package callaza.jas.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;
import callaza.jas.migration.MigrationFactory;
import callaza.jas.migration.SOURCE_DATA_TYPE;
import callaza.lib.xml.XmlParser;

/** The DB log channel, the schema dump of ResultRowSchema.main and table migration, on MariaDB. */
public class DatabaseToolsTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void setUp() throws Exception {
		// m_src has flags 1, 0 and 1 for ids 1 to 3, m_nul holds one row with NULLs, and m_one and
		// m_two feed the multi-table migration.
		DbTestSupport.sql("DROP TABLE IF EXISTS t_log", "DROP TABLE IF EXISTS m_src", "DROP TABLE IF EXISTS m_dst",
				"DROP TABLE IF EXISTS m_nul", "DROP TABLE IF EXISTS m_nul2", "DROP TABLE IF EXISTS m_one",
				"DROP TABLE IF EXISTS m_one2", "DROP TABLE IF EXISTS m_two",
				"CREATE TABLE m_nul (id INT, name VARCHAR(10), n INT)", "CREATE TABLE m_nul2 (id INT, name VARCHAR(10), n INT)",
				"INSERT INTO m_nul VALUES (1, NULL, NULL)", "CREATE TABLE m_one (id INT)", "CREATE TABLE m_one2 (id INT)",
				"INSERT INTO m_one VALUES (1), (2)", "CREATE TABLE m_two (id INT)", "INSERT INTO m_two VALUES (3)",
				"CREATE TABLE t_log (logged VARCHAR(20), level VARCHAR(10), message VARCHAR(200))",
				"CREATE TABLE m_src (id INT, name VARCHAR(10), flag INT, created DATETIME)",
				"CREATE TABLE m_dst (mid INT, mname VARCHAR(10))",
				"INSERT INTO m_src VALUES (1, 'a', 1, NULL), (2, 'b', 0, NULL), (3, 'c', 1, NULL)");
		// The logger audit writes through the channel dbch, whose SQL inserts the time, level and
		// message of each entry into t_log using the main connection.
		DbTestSupport.load(tmp.getRoot(), DbTestSupport.connection("main", "type=\"1\"", "MARIADB", "")
				+ DbTestSupport.connection("other", "type=\"1\"", "MARIADB", ""),
				"<log><logger name=\"audit\" type=\"1\" level=\"5\"><channel>dbch</channel></logger></log>"
				+ "<log_channel><channel name=\"dbch\" type=\"2\" level=\"3\" database=\"main\">"
				+ "<sql>INSERT INTO t_log VALUES ([V, TIME], [V, LEVEL], [V, MESSAGE])</sql></channel></log_channel>");
	}

	@Test
	public void dbLogChannelWritesOneRowPerMessageUpToItsLevel() throws Exception {
		Logger logger = LogManager.getLogger("audit");
		logger.info("hello db");
		// The debug entry is not stored, while the info and error entries are.
		logger.debug("too detailed");
		logger.error("went wrong");
		assertEquals("INFO,ERROR", DbTestSupport.scalar("SELECT GROUP_CONCAT(level ORDER BY level DESC) FROM t_log"));
		assertEquals("1", DbTestSupport.scalar("SELECT COUNT(*) FROM t_log WHERE level = 'INFO' AND message LIKE '%hello db%'"));
	}

	@Test
	public void schemaDumpDescribesTheResultColumns() throws Exception {
		File out = new File(tmp.getRoot(), "schema.xml");
		// ResultRowSchema.main takes its driver, URL and credentials from these system properties.
		System.setProperty("DB_DRIVER", "org.mariadb.jdbc.Driver");
		System.setProperty("DB_URL", DbTestSupport.URL);
		System.setProperty("DB_USER", DbTestSupport.USER);
		System.setProperty("DB_PASSWORD", DbTestSupport.PASSWORD);
		// The SQL is split over two arguments, and the expected columns id, name and created show
		// that they are joined into one statement; INT, VARCHAR and DATETIME appear as INTEGER,
		// STRING and DATE.
		ResultRowSchema.main(new String[] { out.getAbsolutePath(), "SELECT id, name,", "created FROM m_src" });
		// Whitespace between tags is removed so the check does not depend on indentation.
		String xml = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).replaceAll(">\\s+<", "><");
		assertTrue(xml, xml.contains("<column name=\"id\" type=\"INTEGER\"/><column name=\"name\" type=\"STRING\"/>"
				+ "<column name=\"created\" type=\"DATE\"/>"));
		// A column alias becomes the column's name, and the same output file is written again.
		ResultRowSchema.main(new String[] { out.getAbsolutePath(), "SELECT name AS label FROM m_src" });
		xml = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("<column name=\"label\""));
	}

	@Test
	public void tableMigrationMovesTheMatchingRows() throws Exception {
		// Rows with flag = 1 are copied from m_src to m_dst, with id mapped to mid and name to
		// mname.
		String rule = "<rule><tablelist source=\"main\" target=\"other\"><table name=\"m_src\" target=\"m_dst\">"
				+ "<copy_condition>flag = 1</copy_condition><columns><column name=\"id\" target=\"mid\"/>"
				+ "<column name=\"name\" target=\"mname\"/></columns></table></tablelist></rule>";
		assertTrue(MigrationFactory.createInstance(JasRuntimeProperties.createInstance(), SOURCE_DATA_TYPE.DATABASE_TABLE)
				.moveData(new XmlParser().parse(rule)));
		assertEquals("1a,3c", DbTestSupport.scalar("SELECT GROUP_CONCAT(mid, mname ORDER BY mid) FROM m_dst"));
		// The moved rows are removed from the source, leaving only id 2.
		assertEquals("2", DbTestSupport.scalar("SELECT GROUP_CONCAT(id) FROM m_src"));
	}

	/**
	 * Wraps a table list in a rule element and runs a database-table migration on it, returning
	 * the result of moveData.
	 */
	private static boolean migrate(String tablelist) throws Exception {
		return MigrationFactory.createInstance(JasRuntimeProperties.createInstance(), SOURCE_DATA_TYPE.DATABASE_TABLE)
				.moveData(new XmlParser().parse("<rule>" + tablelist + "</rule>"));
	}

	@Test
	public void tableMigrationCopiesNullAsNull() throws Exception {
		// The row's NULL name and n must arrive as NULL, not as an empty string or zero.
		assertTrue(migrate("<tablelist source=\"main\"><table name=\"m_nul\" target=\"m_nul2\"><columns><column name=\"id\" target=\"id\"/>"
				+ "<column name=\"name\" target=\"name\"/><column name=\"n\" target=\"n\"/></columns></table></tablelist>"));
		assertEquals("1", DbTestSupport.scalar("SELECT COUNT(*) FROM m_nul2 WHERE name IS NULL AND n IS NULL"));
	}

	@Test
	public void tableMigrationKeepsATablesMovedRowsWhenALaterTableFails() throws Exception {
		// The second table targets m_missing, which is never created, and the return value is not
		// checked; the first table's rows must still end up in m_one2 and be gone from m_one.
		migrate("<tablelist source=\"main\" target=\"other\"><table name=\"m_one\" target=\"m_one2\"><columns><column name=\"id\" target=\"id\"/>"
				+ "</columns></table><table name=\"m_two\" target=\"m_missing\"/></tablelist>");
		assertEquals("1,2", DbTestSupport.scalar("SELECT GROUP_CONCAT(id ORDER BY id) FROM m_one2"));
		assertEquals("0", DbTestSupport.scalar("SELECT COUNT(*) FROM m_one"));
	}
}
