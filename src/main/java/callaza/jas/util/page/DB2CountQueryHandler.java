/*
 * Count handler for DB2 that adds no query rewriting of its own and returns null from
 * partLoadQueryHandler, so it offers no partial-load query.
 */
package callaza.jas.util.page;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.db.QueryHandler;
import callaza.jas.log.Logger;

public class DB2CountQueryHandler extends CountQueryHandler {

	private Logger logger = null;
	
	public DB2CountQueryHandler(JasRuntimeProperties runtimeProp) {
		super(runtimeProp);
		logger = runtimeProp.getLogger();
	}

	public DB2CountQueryHandler(JasRuntimeProperties runtimeProp, String qry) {
		super(runtimeProp, qry);
		logger = runtimeProp.getLogger();
	}

	@Override
	protected QueryHandler partLoadQueryHandler(int from, int to) {
		return null;
	}
	
}
