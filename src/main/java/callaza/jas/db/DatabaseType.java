/*
 * Defines integer codes for eight database products plus a fallback OTHERS, and maps a product
 * name to its code.
 */
package callaza.jas.db;

public class DatabaseType {

	public static final int ORACLE				= 350208201;
	public static final int MSSQL				= 350208211;
	public static final int MYSQL				= 350208221;
	public static final int MARIADB				= 350208222;
	public static final int INFORMIX			= 350208231;
	public static final int DB2					= 350208241;
	public static final int TIBERO				= 350208251;
	public static final int SYBASE				= 350208261;
	public static final int OTHERS				= 370308230;
	
	/**
	 * A new instance reports OTHERS until setDatabaseType is called.
	 */
	private int type = OTHERS;
	public int getDatabaseType() {
		return type;
	}
	public void setDatabaseType(int type) {
		this.type = type;
	}
	
	/**
	 * The lookup ignores case and recognises only the eight names checked below. Null or any other
	 * name gives OTHERS.
	 */
	public static synchronized int findDatabaseType(String dbType) {
		int ret = OTHERS;
		if (dbType != null) {
			// Example: "Oracle", "ORACLE" and "oracle" all match here and give ORACLE. A name such
			// as "postgres" matches no branch and keeps the starting OTHERS.
			if ("ORACLE".equalsIgnoreCase(dbType)) {
				ret = ORACLE;
			} else if ("MSSQL".equalsIgnoreCase(dbType)) {
				ret = MSSQL;
			} else if ("MYSQL".equalsIgnoreCase(dbType)) {
				ret = MYSQL;
			} else if ("MARIADB".equalsIgnoreCase(dbType)) {
				ret = MARIADB;
			} else if ("INFORMIX".equalsIgnoreCase(dbType)) {
				ret = INFORMIX;
			} else if ("DB2".equalsIgnoreCase(dbType)) {
				ret = DB2;
			} else if ("TIBERO".equalsIgnoreCase(dbType)) {
				ret = TIBERO;
			} else if ("SYBASE".equalsIgnoreCase(dbType)) {
				ret = SYBASE;
			}
		}
		return ret;
	}
}
