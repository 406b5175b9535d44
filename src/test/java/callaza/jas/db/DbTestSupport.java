package callaza.jas.db;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import callaza.jas.config.ConfigLoaderFactory;

/**
 * Test helper: the MariaDB server of the database tests (-Djas.test.db.url, .user, .password;
 * .ci/mariadb starts it) and a main config that names it, loaded through the config loader.
 */
public class DbTestSupport {
	public static final String URL = System.getProperty("jas.test.db.url", "jdbc:mariadb://localhost:3306/jas_test");
	public static final String USER = System.getProperty("jas.test.db.user", "jas");
	public static final String PASSWORD = System.getProperty("jas.test.db.password", "jas");

	/** A connection element of the main config; attrs go on the element, extra into database_info. */
	public static String connection(String name, String attrs, String vendor, String extra) {
		return "<connection name=\"" + name + "\" " + attrs + "><database_info><hosts><host vendor_type=\"" + vendor + "\">"
				+ "<driver>org.mariadb.jdbc.Driver</driver><url>" + URL.replace("&", "&amp;") + "</url>"
				+ "<user>" + USER + "</user><password>" + PASSWORD + "</password></host></hosts>" + extra
				+ "</database_info></connection>";
	}

	/** Writes jas.xml into home with the given database connections and other sections, and loads it. */
	public static void load(File home, String connections, String sections) throws IOException {
		File config = new File(home, "jas.xml");
		Files.write(config.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<jas version=\"2.0.0\">\n"
				+ "<home>" + home.getAbsolutePath() + "</home><system name=\"dbtest\" charset=\"UTF-8\"/>\n"
				+ "<database default=\"main\">" + connections + "</database>\n" + sections + "\n</jas>\n")
				.getBytes(StandardCharsets.UTF_8));
		ConfigLoaderFactory.init(config.getAbsolutePath());
	}

	/** Writes a file under home and gives its path. */
	public static String write(File home, String name, String text) throws IOException {
		File file = new File(home, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file.getAbsolutePath();
	}

	/** Runs statements on a plain JDBC connection of its own (set-up and checks outside the framework). */
	public static void sql(String... statements) throws SQLException {
		try (Connection con = DriverManager.getConnection(URL, USER, PASSWORD); Statement st = con.createStatement()) {
			for (String s : statements) {
				st.execute(s);
			}
		}
	}

	/** The first column of the first row of a query, on a connection of its own. */
	public static String scalar(String query) throws SQLException {
		try (Connection con = DriverManager.getConnection(URL, USER, PASSWORD); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery(query)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}
}
