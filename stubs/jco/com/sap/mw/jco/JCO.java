/*
 * Stand-in for SAP JCo 2, which no registry serves (see README, "Stand-ins"): compiled with the
 * project, kept out of the jar. It plays the SAP system: the logons it accepts and the parameters
 * of its function modules are read from the XML file that the system property SAP_STANDIN_SYSTEM
 * names:
 *
 * <sap_system>
 *   <logon client="100" user="DEV" password="secret"/>
 *   <function name="Z_READ">
 *     <import> <field name="ID" type="CHAR" length="10"/> <structure name="S"> fields </structure> </import>
 *     <export> ... </export>
 *     <tables> <table name="ROWS"> fields </table> </tables>
 *   </function>
 * </sap_system>
 */
package com.sap.mw.jco;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class JCO {
	/** Type names by JCo type code; a code without a name is not used. */
	private static final List TYPE_NAMES = Arrays.asList(new String[] { "CHAR", "DATE", "BCD", "TIME", "BYTE", "ITAB",
		"NUM", "FLOAT", "INT", "INT2", "INT1", null, null, null, null, null, null, "STRUCTURE", null, null, null, null,
		null, null, null, null, null, null, null, "STRING", "XSTRING" });
	private static final int TYPE_STRUCTURE = 17;
	private static final int TYPE_TABLE = 99;

	/** A direct logon to an application server. */
	public static Client createClient(String client, String user, String password, String lang, String host, String systemNo) {
		return new Client(client, user, password);
	}

	/** A logon through a message server. */
	public static Client createClient(String client, String user, String password, String lang, String messageHost,
			String systemId, String group) {
		return new Client(client, user, password);
	}

	private static Element system() {
		String path = System.getProperty("SAP_STANDIN_SYSTEM");
		if (path == null) throw new Exception("no SAP system described: set SAP_STANDIN_SYSTEM");
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement();
		} catch (java.lang.Exception e) {
			throw new Exception("cannot read the SAP system description " + path + ": " + e);
		}
	}

	private static List children(Element parent, String name) {
		List list = new ArrayList();
		for (Node node = (parent != null) ? parent.getFirstChild() : null; node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (name == null || name.equals(node.getNodeName()))) list.add(node);
		}
		return list;
	}

	public static class Exception extends RuntimeException {
		public Exception(String message) {
			super(message);
		}
	}

	public static class Client {
		private String client, user, password;
		private boolean alive = false;

		private Client(String client, String user, String password) {
			this.client = client;
			this.user = user;
			this.password = password;
		}

		/**
		 * @throws JCO.Exception when the described system lists no such client, user and password
		 */
		public void connect() {
			List logons = children(system(), "logon");
			for (int i = 0; i < logons.size(); i++) {
				Element logon = (Element) logons.get(i);
				if (logon.getAttribute("client").equals(client) && logon.getAttribute("user").equals(user)
						&& logon.getAttribute("password").equals(password)) {
					alive = true;
					return;
				}
			}
			throw new Exception("Name or password is incorrect: client " + client + ", user " + user);
		}

		public void disconnect() {
			alive = false;
		}

		public boolean isAlive() {
			return alive;
		}
	}

	public static class Repository {
		private Client client;

		public Repository(String name, Client client) {
			this.client = client;
		}

		/**
		 * @return the function the described system holds under that name, null when it holds none
		 */
		public IFunctionTemplate getFunctionTemplate(String name) {
			if (!client.isAlive()) throw new Exception("not connected");
			List functions = children(system(), "function");
			for (int i = 0; i < functions.size(); i++) {
				final Element function = (Element) functions.get(i);
				if (function.getAttribute("name").equalsIgnoreCase(name)) {
					return new IFunctionTemplate() {
						public Function getFunction() {
							return new Function(function);
						}
					};
				}
			}
			return null;
		}
	}

	public static class Function {
		private ParameterList imports, exports, tables;

		/** A function that nothing describes: its parameter lists are empty. */
		public Function(String name) {
			this((Element) null);
		}

		private Function(Element function) {
			imports = new ParameterList(first(function, "import"));
			exports = new ParameterList(first(function, "export"));
			tables = new ParameterList(first(function, "tables"));
		}

		private static Element first(Element parent, String name) {
			List list = children(parent, name);
			return list.isEmpty() ? null : (Element) list.get(0);
		}

		public ParameterList getImportParameterList() { return imports; }
		public ParameterList getExportParameterList() { return exports; }
		public ParameterList getTableParameterList() { return tables; }
	}

	/**
	 * The fields of a parameter list, a structure or a table: plain fields, and structures and
	 * tables, which hold fields of their own.
	 */
	public static class Record {
		private List fields;

		Record(Element element) {
			fields = children(element, null);
		}

		private Element field(int index) {
			return (Element) fields.get(index);
		}

		public int getFieldCount() { return fields.size(); }
		public String getName(int index) { return field(index).getAttribute("name"); }

		public int getType(int index) {
			String kind = field(index).getNodeName();
			if ("structure".equals(kind)) return TYPE_STRUCTURE;
			if ("table".equals(kind)) return TYPE_TABLE;
			int type = TYPE_NAMES.indexOf(field(index).getAttribute("type").toUpperCase());
			if (type < 0) throw new Exception("unknown type " + field(index).getAttribute("type") + " of " + getName(index));
			return type;
		}

		public String getTypeAsString(int index) {
			int type = getType(index);
			return (type == TYPE_TABLE) ? "TABLE" : (String) TYPE_NAMES.get(type);
		}

		public String getClassNameOfValue(int index) {
			switch (getType(index)) {
				case 1: case 3: return "java.util.Date";
				case 2: return "java.math.BigDecimal";
				case 4: case 30: return "byte[]";
				case 7: return "java.lang.Double";
				case 8: case 9: case 10: return "java.lang.Integer";
				case TYPE_STRUCTURE: return "com.sap.mw.jco.JCO$Structure";
				case TYPE_TABLE: return "com.sap.mw.jco.JCO$Table";
				default: return "java.lang.String";
			}
		}

		public int getLength(int index) {
			String length = field(index).getAttribute("length");
			return (length.length() > 0) ? Integer.parseInt(length) : 0;
		}

		public Structure getStructure(int index) {
			if (getType(index) != TYPE_STRUCTURE) throw new Exception(getName(index) + " is not a structure");
			return new Structure(field(index));
		}

		public Table getTable(int index) {
			if (getType(index) != TYPE_TABLE) throw new Exception(getName(index) + " is not a table");
			return new Table(field(index));
		}
	}

	public static class ParameterList extends Record {
		ParameterList(Element element) { super(element); }
	}

	public static class Structure extends Record {
		Structure(Element element) { super(element); }
	}

	public static class Table extends Record {
		Table(Element element) { super(element); }
	}
}
