package callaza.jas.util.page;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.db.QueryHandler;
import callaza.jas.db.QueryItem;
import callaza.jas.log.Logger;

/**
 * QueryHandler of JasObject for count query
 */
public class MssqlCountQueryHandler extends CountQueryHandler {
	/**
	 * The original query is kept because partLoadQueryHandler builds the row query from it, not
	 * from the count text.
	 */
	private QueryItem originalQuery = null;
	private String hint = null;
	private Logger logger = null;
	
	/**
	 * constructor
	 */
	public MssqlCountQueryHandler(JasRuntimeProperties runtimeProp) {
		super(runtimeProp);
		logger = runtimeProp.getLogger();
	}

	/**
	 * constructor with query
	 */
	public MssqlCountQueryHandler(JasRuntimeProperties runtimeProp, String qry) {
		super(runtimeProp, qry);
		logger = runtimeProp.getLogger();
	}

	/**
	 * constructor with QueryItem
	 */
	public MssqlCountQueryHandler(JasRuntimeProperties runtimeProp, QueryItem qry) {
		super(runtimeProp, qry);
		logger = runtimeProp.getLogger();
	}

	/**
	 * make query for count query, save original query. 
	 */
	@Override
	public void setQuery(QueryItem query) {
		// original qry
		originalQuery = query;
		hint = null;
		
		// set query text
		String orgQry = query.getValue();
		// The upper-case copy is used only to locate keywords. Substrings are cut from the
		// original text so its case is kept.
		String qry = orgQry.toUpperCase();
		
		// find ORDER BY position and build query
		int pos = qry.toUpperCase().indexOf("ORDER BY");
		qry = (pos < 0) 
				? qry
				: qry.substring(0, pos - 1);
		pos = -1;
		int endPos = -1;
		int posFrom = qry.indexOf(" FROM ");
		if (posFrom < 0) posFrom = qry.indexOf("\nFROM ");
		if (posFrom < 0) posFrom = qry.indexOf("\tFROM ");
		// When no FROM is found, the error is only logged and no count query is set.
		if (posFrom < 0) {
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
				+ " COUNT(1) AA__ROW_COUNT__ZZ "// ( count expression )
				+ (distinct ? "FROM (" : "")
				+ orgQry.substring(distinct ? 0 : posFrom, qry.length())		// substring after FROM, before ORDER BY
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
		String orgQuery = originalQuery.getValue();
		StringBuffer qry = new StringBuffer("SELECT ");
		if (hint != null && hint.trim().length() > 0) {
			qry.append(hint);
		}
		// Only `to` limits the rows here. For example, from 41 to 60 gives TOP 60, which returns
		// rows 1 to 60.
		qry.append(" TOP ");
		qry.append(to);
		qry.append(" ");	
		// The text after the first SELECT follows TOP.
		qry.append(orgQuery.substring(orgQuery.toUpperCase().indexOf("SELECT") + "SELECT".length()));
		QueryItem qryItem = new QueryItem(originalQuery.getCategory(), "", originalQuery.getKey(), qry.toString());
		qryItem.setDelimiter(originalQuery.getDelimiter(true), true);
		qryItem.setDelimiter(originalQuery.getDelimiter(false), false);
		QueryHandler ret = new QueryHandler(getRuntimeProperties(), qryItem);
		ret.setPrepared(isPrepared());
		ret.copyVariable(this);
		ret.replaceValue("__LOAD_DATA_TO_COUNT__", to); 		
		return ret;
	}
}
