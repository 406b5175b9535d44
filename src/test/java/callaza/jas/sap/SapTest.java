/*
 * Writes an XML description of one remote function and points a system property at it. The
 * function has import fields, a nested structure, an export field and a table. The test also loads
 * a config with two connections that differ only in password. Tests run RfcSchemaInfo.main to
 * write a schema file and check its XML, including the error written for an unknown function or a
 * refused logon, and get connections by name from the config.
 */
package callaza.jas.sap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.config.ConfigLoaderFactory;

public class SapTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void describeTheSystemAndLoadTheConfig() throws Exception {
		File system = write("system.xml", "<sap_system>"
				+ "<logon client='100' user='DEV' password='secret'/>"
				+ "<function name='Z_READ_ORDER'>"
				+ " <import><field name='ORDER_NO' type='CHAR' length='10'/>"
				+ "  <structure name='OPTIONS'><field name='MAX_ROWS' type='INT' length='4'/></structure></import>"
				+ " <export><field name='AMOUNT' type='FLOAT' length='8'/></export>"
				+ " <tables><table name='ITEMS'><field name='CREATED' type='DATE' length='8'/></table></tables>"
				+ "</function></sap_system>");
		System.setProperty("SAP_STANDIN_SYSTEM", system.getAbsolutePath());
		File config = write("jas.xml", "<jas version='2.0.0'><home>" + tmp.getRoot().getAbsolutePath() + "</home>"
				+ "<sap_connection default='erp'>"
				+ connection("erp", "secret") + connection("locked", "wrong")
				+ "</sap_connection></jas>");
		ConfigLoaderFactory.init(config.getAbsolutePath());
	}

	/**
	 * Both connections share the same host settings and user; only the password decides whether
	 * the logon is accepted.
	 */
	private static String connection(String name, String password) {
		return "<connection name='" + name + "' type='1'><hosts><host message_server='sap.local' client='100'"
				+ " instance_no='00' lang='EN'><user>DEV</user><password>" + password + "</password></host></hosts></connection>";
	}

	private static File write(String name, String text) throws Exception {
		File file = new File(tmp.getRoot(), name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/**
	 * The output file name joins function name and password, so each call writes its own file.
	 */
	private static String schema(String rfcName, String password) throws Exception {
		File out = new File(tmp.getRoot(), rfcName + password + ".xml");
		// The SAP_CON_* properties give main the logon for this call, so each test chooses an
		// accepted or refused password.
		System.setProperty("SAP_CON_CLIENT", "100");
		System.setProperty("SAP_CON_USER", "DEV");
		System.setProperty("SAP_CON_PASSWORD", password);
		// main writes any error into the file before rethrowing, so the exception is swallowed and
		// the file is read instead; if no file was written, readAllBytes fails the test.
		try {
			RfcSchemaInfo.main(new String[] { out.getAbsolutePath(), rfcName });
		} catch (Exception e) {
			// main reports a failure in the file and rethrows it
		}
		return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void rfcSchemaListsEveryParameterAndRecurses() throws Exception {
		String xml = schema("Z_READ_ORDER", "secret");
		// Expected type mapping: CHAR to STRING, INT to INTEGER, FLOAT to DOUBLE and DATE to DATE.
		// Structures and tables nest their fields as child parameters and carry no java_data_type
		// or length.
		assertTrue(xml, xml.contains("<import_parameters>"
				+ "<parameter name=\"ORDER_NO\" data_type=\"CHAR\" type=\"FIELD\" java_data_type=\"STRING\" length=\"10\"/>"
				+ "<parameter name=\"OPTIONS\" data_type=\"STRUCTURE\" type=\"STRUCTURE\">"
				+ "<parameter name=\"MAX_ROWS\" data_type=\"INT\" type=\"FIELD\" java_data_type=\"INTEGER\" length=\"4\"/>"
				+ "</parameter></import_parameters>"));
		assertTrue(xml, xml.contains("<export_parameters><parameter name=\"AMOUNT\" data_type=\"FLOAT\" type=\"FIELD\""
				+ " java_data_type=\"DOUBLE\" length=\"8\"/></export_parameters>"));
		assertTrue(xml, xml.contains("<table_parameters><parameter name=\"ITEMS\" data_type=\"TABLE\" type=\"TABLE\">"
				+ "<parameter name=\"CREATED\" data_type=\"DATE\" type=\"FIELD\" java_data_type=\"DATE\" length=\"8\"/>"));
	}

	@Test
	public void rfcSchemaWritesTheErrorForAnUnknownFunctionOrARefusedLogon() throws Exception {
		assertTrue(schema("Z_MISSING", "secret").contains("<error_desc"));
		String refused = schema("Z_READ_ORDER", "wrong");
		// The refused logon's message is written inside a CDATA section of error_desc.
		assertTrue(refused, refused.contains("<error_desc><![CDATA[Name or password is incorrect"));
	}

	@Test
	public void connectionsComeFromTheConfig() throws Exception {
		JasRuntimeProperties rp = JasRuntimeProperties.createInstance();
		// "erp" has the password the system description accepts, so this connection opens.
		SapConnection con = SapConnection.getConnection(rp, "erp");
		assertFalse(con.isClosed());
		con.close();
		assertTrue(con.isClosed());
		// getConnection returns null rather than throwing, both for a refused logon and for a name
		// missing from the config.
		assertNull(SapConnection.getConnection(rp, "locked"));
		assertNull(SapConnection.getConnection(rp, "nothing"));
	}
}
