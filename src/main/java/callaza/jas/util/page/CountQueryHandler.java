/*
 * Builds handlers that run a row-count form of a query for paging. The static clone picks a
 * database-specific subclass from the database type, falls back to this class, and copies the
 * source query, prepared flag and variables into it. Subclasses turn that query into a count and
 * may offer a partial-load query. findFrom and isDistinct are text helpers for the top-level FROM
 * and ORDER BY and for SELECT DISTINCT.
 */
package callaza.jas.util.page;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.db.DatabaseType;
import callaza.jas.db.QueryHandler;
import callaza.jas.db.QueryItem;
import callaza.jas.log.Logger;

public class CountQueryHandler extends QueryHandler {

	private Logger logger = null;
	
	public CountQueryHandler(JasRuntimeProperties runtimeProp) {
		super(runtimeProp);
		logger = runtimeProp.getLogger();
	}

	public CountQueryHandler(JasRuntimeProperties runtimeProp, String qry) {
		super(runtimeProp, qry);
		logger = runtimeProp.getLogger();
	}

	public CountQueryHandler(JasRuntimeProperties runtimeProp, QueryItem qry) {
		super(runtimeProp, qry);
		logger = runtimeProp.getLogger();
	}

	/**
	 * True when the select part before FROM opens with DISTINCT, after an optional hint comment,
	 * so the count has to run over the whole query.
	 */
	protected static boolean isDistinct(String selectPart) {
		return selectPart.matches("(?s)\\s*SELECT\\s+(/\\*.*?\\*/\\s*)?DISTINCT\\s.*");
	}

	/**
	 * Creates the count query handler matching the database type and copies the original query into it.
	 * 
	 * @param runtimeProp
	 * @param dbType
	 * @param orgQry
	 * @return
	 */
	protected static synchronized CountQueryHandler clone(JasRuntimeProperties runtimeProp, DatabaseType dbType, QueryHandler orgQry)
	{
		if (orgQry == null) return null;

		CountQueryHandler newQry = null;
		
		if (dbType.getDatabaseType() == DatabaseType.ORACLE) {
			newQry = new OracleCountQueryHandler(runtimeProp);
		} else if (dbType.getDatabaseType() == DatabaseType.DB2) {
			newQry = new DB2CountQueryHandler(runtimeProp);
		} else if (dbType.getDatabaseType() == DatabaseType.INFORMIX) {
			newQry = new InformixCountQueryHandler(runtimeProp);
		} else if (dbType.getDatabaseType() == DatabaseType.MSSQL) {
			newQry = new MssqlCountQueryHandler(runtimeProp);
		} else if (dbType.getDatabaseType() == DatabaseType.MARIADB) {
			newQry = new MariaDBCountQueryHandler(runtimeProp);
		} else if (dbType.getDatabaseType() == DatabaseType.MYSQL) {
			newQry = new MysqlCountQueryHandler(runtimeProp);
		} else if (dbType.getDatabaseType() == DatabaseType.TIBERO) {
			newQry = new TiberoCountQueryHandler(runtimeProp);
		} else if (dbType.getDatabaseType() == DatabaseType.SYBASE) {
			newQry = new SybaseCountQueryHandler(runtimeProp);
		} else {
			newQry = new CountQueryHandler(runtimeProp);
		}
		// setQuery runs on the new instance, so an overriding subclass such as the Informix
		// handler rewrites the copied query into its count form here.
		newQry.setQuery(orgQry.getQuery());
		newQry.setPrepared(orgQry.isPrepared());
		newQry.copyVariable(orgQry);
		return newQry;
	}
	
	protected QueryHandler partLoadQueryHandler(int from, int to) {
		// The generic handler offers no partial-load query.
		return null;
	}

	/**
	 * Finds the positions of the top-level 'FROM' and 'ORDER BY' keywords (-1 if absent).
	 * 
	 * @param qry
	 * @return
	 */
	protected static int[] findFrom(String qry) {
		int[] ret = new int[2];
		ret[0] = -1;
		ret[1] = -1;
		
		QueryParser parser = new QueryParser(qry);
		// FROM and ORDER BY are recorded only at depth zero, so keywords inside subqueries are
		// ignored.
		short depthCount = 0;
		while (true) {
			String token = parser.getToken();
			if (token.length() == 0) 
				break;

			if ("(".equals(token)) {
				depthCount++;
			} else if (")".equals(token)) {
				depthCount--;
			} else if ("'".equals(token)) {
				// Quoted literals and -- comments are skipped so keywords inside them are not
				// matched.
				parser.skip("'");
			} else if (token.startsWith("--")) {
				parser.skipToEOL();
			}
			
			if (depthCount != 0) {
				continue;
			}
			if ("FROM".equalsIgnoreCase(token)) {
				// The parser position after the keyword minus its length (4 for FROM, 5 for ORDER)
				// is taken as its start; "SELECT a FROM t ORDER BY a" gives 9 and 16.
				ret[0] = parser.getPosIndex() - 4;
			} else if ("ORDER".equalsIgnoreCase(token)) {
				int pos = parser.getPosIndex();
				String next = parser.getToken();
				if ("BY".equalsIgnoreCase(next)) {
					ret[1] = pos - 5;
				}
			}
		}
		return ret;
	}
	
}
