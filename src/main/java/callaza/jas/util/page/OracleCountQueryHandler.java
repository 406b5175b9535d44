package callaza.jas.util.page;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.db.QueryHandler;
import callaza.jas.db.QueryItem;
import callaza.jas.log.Logger;

/**
 * QueryHandler of JasObject for count query for Oracle database
 */
public class OracleCountQueryHandler extends CountQueryHandler {

	private QueryItem originalQuery = null;
	private Logger logger = null;
	
	/**
	 * Constructor
	 */
	public OracleCountQueryHandler(JasRuntimeProperties runtimeProp) {
		super(runtimeProp);
		logger = runtimeProp.getLogger();
	}
    
	/**
	 * Constructor with query string
	 */	
	public OracleCountQueryHandler(JasRuntimeProperties runtimeProp, String qry) {
		super(runtimeProp, qry);
		logger = runtimeProp.getLogger();
	}

	/**
	 * Constructor with QueryItem object
	 */
	public OracleCountQueryHandler(JasRuntimeProperties runtimeProp, QueryItem qry) {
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
		int pos = -1;
		// As used here, findFrom returns the FROM position in [0] and the ORDER BY position in
		// [1], with -1 meaning absent.
		int orderByPos = retVal[1];
		qry = (orderByPos < 0) 
				? qry
				: qry.substring(0, orderByPos);
		String hint = null;
		int endPos = -1;
		int posFrom = retVal[0];
		if (posFrom < 0) {
			// When no FROM is found, the error is only logged and no count query is set.
			logger.error("Query exception : FROM-clause not found");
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
				+ " COUNT(1) AA__ROW_COUNT__ZZ FROM (" + (distinct ? "" : "SELECT 1 ")// ( count expression )
				+ orgQry.substring(distinct ? 0 : posFrom, ((orderByPos < 0) ? orgQry.length() : orderByPos))
				+ ")";				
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
		String left = originalQuery.getDelimiter(true);
		String right = originalQuery.getDelimiter(false);
		
		// The inner query keeps rows up to ROWNUM `to`, and the outer query keeps RNUM from `from`
		// to `to`. Each row gets an extra leading RNUM column.
		StringBuffer qry = new StringBuffer("SELECT * FROM(SELECT ROWNUM RNUM, A_A_A.* FROM (");
		qry.append(originalQuery.getValue());
		// ROWNUM is applied over the wrapped original, so it follows that query's ORDER BY.
		qry.append(") A_A_A WHERE ROWNUM <= "); 
		qry.append(left);
		qry.append("__LOAD_DATA_TO_COUNT__");
		qry.append(right);
		qry.append(") WHERE RNUM BETWEEN ");
		qry.append(left);
		qry.append("__LOAD_DATA_FROM_COUNT__");
		qry.append(right);
		qry.append(" AND ");
		qry.append(left);
		qry.append("__LOAD_DATA_TO_COUNT__");
		qry.append(right);   
		
		QueryItem qryItem = new QueryItem(originalQuery.getCategory(), "", originalQuery.getKey(), qry.toString());
		qryItem.setDelimiter(originalQuery.getDelimiter(true), true);
		qryItem.setDelimiter(originalQuery.getDelimiter(false), false);
		QueryHandler ret = new QueryHandler(getRuntimeProperties(), qryItem);
		ret.setPrepared(isPrepared());
		ret.copyVariable(this);
		// These are 1-based and inclusive. For example, from 41 to 60 gives RNUM BETWEEN 41 AND
		// 60.
		ret.replaceValue("__LOAD_DATA_FROM_COUNT__", from); 
		ret.replaceValue("__LOAD_DATA_TO_COUNT__", to); 
		   
		return ret;
	}
       
}
