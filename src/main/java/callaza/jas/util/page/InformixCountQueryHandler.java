/*
 * Rewrites an Informix query into a row-count query and builds a FIRST-n query for loading leading
 * rows. setQuery stores the unmodified query and its optimizer hint, then hands a COUNT(1) version
 * to the parent. partLoadQueryHandler reads those stored fields, so setQuery must run first. Both
 * derived queries copy category, key and delimiters from the original.
 */
package callaza.jas.util.page;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.db.QueryHandler;
import callaza.jas.db.QueryItem;
import callaza.jas.log.Logger;

public class InformixCountQueryHandler extends CountQueryHandler {

	/**
	 * The query exactly as passed to setQuery, ORDER BY included; partLoadQueryHandler builds from
	 * it.
	 */
	private QueryItem originalQuery = null;
	private String hint = null;
	
	
	private Logger logger = null;
	
	public InformixCountQueryHandler(JasRuntimeProperties runtimeProp) {
		super(runtimeProp);
		logger = runtimeProp.getLogger();
	}

	public InformixCountQueryHandler(JasRuntimeProperties runtimeProp, String qry) {
		super(runtimeProp, qry);
		logger = runtimeProp.getLogger();
	}

	public InformixCountQueryHandler(JasRuntimeProperties runtimeProp, QueryItem qry) {
		super(runtimeProp, qry);
		logger = runtimeProp.getLogger();
	}

	/**
	 * Keeps the original query and sets a COUNT query built from its FROM clause, preserving any optimizer hint.
	 */
	@Override
	public void setQuery(QueryItem query) {
		
		this.originalQuery = query;
		this.hint = null;
		String orgQry = query.getValue();
		String qry = orgQry.toUpperCase();
		int pos = qry.toUpperCase().indexOf("ORDER BY");
		// ORDER BY and the character before it are cut, since ordering does not change a count.
		qry = (pos < 0) ? qry : qry.substring(0, pos - 1);
		orgQry = (pos < 0) ? orgQry : orgQry.substring(0, pos - 1);
		
		pos = -1;
		int endPos = -1;
		
		// FROM must follow a space, newline or tab and be followed by a space; the index found is
		// that of the whitespace before it.
		int posFrom = qry.indexOf(" FROM ");
		
		if (posFrom < 0) posFrom = qry.indexOf("\nFROM ");
		if (posFrom < 0) posFrom = qry.indexOf("\tFROM ");
		
		if (posFrom < 0) {
			// Without FROM the parent's query is not replaced.
			logger.error("Query exception : FROM-clause not found");
		} else {
			
			// A hint is searched only from index 7 up to FROM, and is cut from the original-case
			// text so its contents keep their case.
			if ((pos = qry.substring(0, posFrom).indexOf("/*+", "SELECT ".length())) > 0) {
				endPos = qry.indexOf("*/", pos) + 2;
				this.hint = orgQry.substring(pos, endPos);
			}
			
			// "SELECT a FROM t WHERE x=1" becomes "SELECT  COUNT(1) AA__ROW_COUNT__ZZ  FROM t
			// WHERE x=1". posFrom points at the whitespace before FROM. A DISTINCT query is
			// counted as a whole, so duplicates are not counted.
			boolean distinct = isDistinct(qry.substring(0, posFrom));
			// For "SELECT DISTINCT a FROM t" this yields "SELECT  COUNT(1) AA__ROW_COUNT__ZZ FROM
			// (SELECT DISTINCT a FROM t) A".
			qry = new StringBuilder().append("SELECT ")
			.append(this.hint != null ? this.hint : "")
			.append(" COUNT(1) AA__ROW_COUNT__ZZ ")
			.append(distinct ? "FROM (" : "").append(orgQry.substring(distinct ? 0 : posFrom)).append(distinct ? ") A" : "").toString();
			
			QueryItem countQueryItem = new QueryItem(query.getCategory(), "", query.getKey(), qry);
			countQueryItem.setDelimiter(this.originalQuery.getDelimiter(true), true);
			countQueryItem.setDelimiter(this.originalQuery.getDelimiter(false), false);
			
			super.setQuery(countQueryItem);
		}
	}

	@Override
	protected QueryHandler partLoadQueryHandler(int from, int to) {
		String orgQuery = this.originalQuery.getValue();

		StringBuffer qry = new StringBuffer("SELECT ");
		if (hint != null && hint.trim().length() > 0) qry.append(hint);
		// The TO marker between the original delimiters is the one later given to replaceValue
		// with the to argument, so the query yields the leading rows of the original, ordering
		// included.
		qry.append(" FIRST ");
		qry.append(this.originalQuery.getDelimiter(true));
		qry.append("__LOAD_DATA_TO_COUNT__");
		qry.append(this.originalQuery.getDelimiter(false));
		qry.append(" ");
		
		// The original text after its first SELECT, 6 characters long, follows the FIRST clause.
		qry.append(orgQuery.substring(orgQuery.toUpperCase().indexOf("SELECT") + 6));

		QueryItem qryItem = new QueryItem(this.originalQuery.getCategory(), "", this.originalQuery.getKey(), qry.toString());
		qryItem.setDelimiter(this.originalQuery.getDelimiter(true), true);
		qryItem.setDelimiter(this.originalQuery.getDelimiter(false), false);
		
		QueryHandler ret = new QueryHandler(getRuntimeProperties(), qryItem);
		ret.setPrepared(this.isPrepared());
		ret.copyVariable(this);
		ret.replaceValue("__LOAD_DATA_FROM_COUNT__", from);
		ret.replaceValue("__LOAD_DATA_TO_COUNT__", to);
		
		return ret;
	}
	
}
