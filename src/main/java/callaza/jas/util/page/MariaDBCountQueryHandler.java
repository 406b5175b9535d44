package callaza.jas.util.page;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.db.QueryItem;

/**
 * QueryHandler of JasObject for count query with MariaDB
 */
public class MariaDBCountQueryHandler extends MysqlCountQueryHandler {

	/**
	 * Constructor
	 */
	public MariaDBCountQueryHandler(JasRuntimeProperties runtimeProp) {
		// MariaDB reuses the MySQL count building and LIMIT paging unchanged. The constructors
		// only pass through.
		super(runtimeProp);
	}
	/**
	 * Constructor with query string
	 */
	public MariaDBCountQueryHandler(JasRuntimeProperties runtimeProp, String qry) {
		super(runtimeProp, qry);
	}
	/**
	 * Constructor with QueryItem object
	 */
	public MariaDBCountQueryHandler(JasRuntimeProperties runtimeProp, QueryItem qry) {
		super(runtimeProp, qry);
	}

}
