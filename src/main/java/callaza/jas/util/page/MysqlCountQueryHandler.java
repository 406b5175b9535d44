package callaza.jas.util.page;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.db.QueryHandler;
import callaza.jas.db.QueryItem;
import callaza.jas.log.Logger;

/**
 * QueryHandler of JasObject for count query with MySQL
 */
public class MysqlCountQueryHandler extends CountQueryHandler {
	private QueryItem originalQuery = null;
	private Logger logger = null;
	
	/**
	 * Constructor
	 */
	public MysqlCountQueryHandler(JasRuntimeProperties runtimeProp) {
		super(runtimeProp);
		logger = runtimeProp.getLogger();
	}
	/**
	 * Constructor with query string
	 */
	public MysqlCountQueryHandler(JasRuntimeProperties runtimeProp, String qry) {
		super(runtimeProp, qry);
		logger = runtimeProp.getLogger();
	}
	/**
	 * Constructor with QueryItem object
	 */
	public MysqlCountQueryHandler(JasRuntimeProperties runtimeProp, QueryItem qry) {
		super(runtimeProp, qry);
		logger = runtimeProp.getLogger();
	}

	/**
	 * make query for count query with QueryItem object, save original query to originalQuery
	 */
	@Override
	public void setQuery(QueryItem query) {
		// original qry
		originalQuery = query;
		
		// set query text
		String orgQry = query.getValue();
		String qry = orgQry.toUpperCase();
		
		// find ORDER BY position and build query
		int[] retVal = findFrom(qry);
		// As used here, findFrom returns the FROM position in [0] and the ORDER BY position in
		// [1], with -1 meaning absent.
		int pos = retVal[1];
		int orderByPos = retVal[1];
		qry = (pos < 0) 
				? qry.toUpperCase()
				: qry.substring(0, pos - 1);
		pos = -1;
		int endPos = -1;
		String hint = null;
		int posFrom = retVal[0];
		// When no FROM is found, the error is only logged and no count query is set.
		if (posFrom < 0) {
			logger.error("Query exception : FROM-clause not found \n" + orgQry);
		} else {
			pos = qry.substring(0, posFrom).indexOf("/*+", "SELECT ".length());
			if (pos > 0) {
				endPos = qry.indexOf("*/", pos) + 2;
				hint = orgQry.substring(pos, endPos);
			}
			// a DISTINCT query is counted as a whole, so duplicates are not counted
			boolean distinct = isDistinct(qry.substring(0, posFrom));
			// build new query
			qry = "SELECT "
				+ ((hint != null) ? hint : "") 	// hint
				+ " COUNT(1) AA__ROW_COUNT__ZZ "// ( count expression )
				+ (distinct ? "FROM (" : "")
				+ orgQry.substring(distinct ? 0 : posFrom, ((orderByPos < 0) ? orgQry.length() : orderByPos)) // substring after FROM
				+ (distinct ? ") A" : "");
			QueryItem countQueryItem = new QueryItem(query.getCategory(), "", query.getKey(), qry);
			countQueryItem.setDelimiter(originalQuery.getDelimiter(true), true);
			countQueryItem.setDelimiter(originalQuery.getDelimiter(false), false);
			super.setQuery(countQueryItem);
		}
	}
	
	/**
	 * make QueryHandler object with from and to
	 */
	@Override
	protected QueryHandler partLoadQueryHandler(int from, int to) {		
		StringBuffer qry = new StringBuffer(originalQuery.getValue());		
		// This is LIMIT offset, count. The placeholders are wrapped in the query's delimiters and
		// filled in below.
		qry.append(" LIMIT ");
		qry.append(originalQuery.getDelimiter(true));
		qry.append("__LOAD_DATA_FROM_COUNT__");
		qry.append(originalQuery.getDelimiter(false));		
		qry.append(" , ");
		qry.append(originalQuery.getDelimiter(true));
		qry.append("__LOAD_DATA_ROW_COUNT__");
		qry.append(originalQuery.getDelimiter(false));		
		QueryItem qryItem = new QueryItem(originalQuery.getCategory(), "", originalQuery.getKey(), qry.toString());
		qryItem.setDelimiter(originalQuery.getDelimiter(true), true);
		qryItem.setDelimiter(originalQuery.getDelimiter(false), false);
		QueryHandler ret = new QueryHandler(getRuntimeProperties(), qryItem);
		ret.setPrepared(isPrepared());
		ret.copyVariable(this);
		// The offset is 0-based. For example, from 41 to 60 gives LIMIT 40, 20.
		ret.replaceValue("__LOAD_DATA_FROM_COUNT__", from - 1); 
		ret.replaceValue("__LOAD_DATA_ROW_COUNT__", to - from + 1); 
		return ret;
	}
}
