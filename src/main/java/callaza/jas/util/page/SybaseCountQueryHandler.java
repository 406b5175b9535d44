/*
 * Turns a query into a count query and a TOP-limited row query for Sybase-style SQL. setQuery
 * keeps the caller's query in originalQuery, wraps its FROM part in SELECT COUNT(1) and passes
 * that to the parent handler. partLoadQueryHandler later rewrites originalQuery, so setQuery must
 * have run first. Both copy the original delimiters so placeholders in the new text are recognised
 * the same way.
 */
package callaza.jas.util.page;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.db.QueryHandler;
import callaza.jas.db.QueryItem;
import callaza.jas.log.Logger;

public class SybaseCountQueryHandler extends CountQueryHandler {
	private QueryItem originalQuery = null;
	
	private String hint = null;
	private Logger logger = null;

	public SybaseCountQueryHandler(JasRuntimeProperties runtimeProp) {
		super(runtimeProp);
		this.logger = runtimeProp.getLogger();	
	}

	public SybaseCountQueryHandler(JasRuntimeProperties runtimeProp, String qry) {
		super(runtimeProp, qry);
		this.logger = runtimeProp.getLogger();	
	}

	public SybaseCountQueryHandler(JasRuntimeProperties runtimeProp, QueryItem qry) {
		super(runtimeProp, qry);
		this.logger = runtimeProp.getLogger();	
	}
	
	public void setQuery(QueryItem query) {
		this.originalQuery = query;
		this.hint = null;

		String orgQry = query.getValue();
		// Clauses are searched for in an upper-case copy, and the positions found cut the original
		// text, so its case and literals survive.
		String qry = orgQry.toUpperCase();
        int orderByPos = qry.indexOf("ORDER BY");
        // The search text is cut one character before ORDER BY, dropping the separator in front of
        // it.
        qry = (orderByPos < 0) ? qry : qry.substring(0, (orderByPos-1)); 
        
        int pos = -1, endPos = -1, posFrom = -1;
        // posFrom points at the whitespace before FROM, and a space match is preferred over a
        // line-break or tab match.
        posFrom = qry.indexOf(" FROM ");
        if(posFrom < 0) {
        	posFrom = qry.indexOf("\nFROM ");
        }
        
        if(posFrom < 0) {
        	posFrom = qry.indexOf("\tFROM ");
        }

        // Without a FROM, only an error is logged and the parent's query is left unreplaced.
        if(posFrom < 0 ) {
        	logger.error("Query exception : FROM-clause not found");
        } else {
            // keep an optimizer hint placed between SELECT and FROM
            if((pos = qry.substring(0, posFrom).indexOf("/*+", "SELECT ".length())) > 0) {
    	    	endPos  = qry.indexOf("*/", pos);
    	    	endPos  += 2;
    	    	hint  = orgQry.substring(pos, endPos);
        	}
        	// a DISTINCT select list is kept so duplicates are not counted
        	boolean distinct = isDistinct(qry.substring(0, posFrom));
        	
        	// "SELECT a FROM t WHERE x=1 ORDER BY a" becomes "SELECT  COUNT(1) AA__ROW_COUNT__ZZ
        	// FROM (SELECT *  FROM t WHERE x=1 ) A".
        	qry	= new StringBuilder("SELECT ")
        		                    .append((hint != null )? hint : "")
        		                    .append(" COUNT(1) AA__ROW_COUNT__ZZ ")
        		                    .append("FROM (").append(distinct ? orgQry.substring(0, posFrom) : "SELECT * ")
        		                    .append(orgQry.substring(posFrom, ((orderByPos <0)?orgQry.length():orderByPos )))
        		                    .append(") A")
        		                    .toString();
        	
        	QueryItem countQueryItem = new QueryItem(query.getCategory(),"", query.getKey(), qry);
        	countQueryItem.setDelimiter(originalQuery.getDelimiter(true), true);
        	countQueryItem.setDelimiter(originalQuery.getDelimiter(false), false);
        	
        	super.setQuery(countQueryItem);        	
        } 
    }

	/**
	 * Inserts TOP right after the first SELECT, so to=40 turns "SELECT a FROM t" into "SELECT  TOP
	 * 40  a FROM t". Only the upper bound is in the SQL; from and to are also set on the
	 * placeholder names in case the original text uses them.
	 */
	protected QueryHandler partLoadQueryHandler(int from, int to) {
		String orgQuery = originalQuery.getValue();
		StringBuffer qry = new StringBuffer("SELECT ");
		qry.append(" TOP ").append(to).append(" ");
		
		qry.append(orgQuery.substring(orgQuery.toUpperCase().indexOf("SELECT")+6));

		QueryItem qryItem = new QueryItem(originalQuery.getCategory(),"", originalQuery.getKey(),qry.toString());
		qryItem.setDelimiter(originalQuery.getDelimiter(true), true);
		qryItem.setDelimiter(originalQuery.getDelimiter(false), false);

		QueryHandler ret = new QueryHandler(getRuntimeProperties(), qryItem);
		ret.setPrepared(isPrepared());
		ret.copyVariable(this);
    	ret.replaceValue("__LOAD_DATA_FROM_COUNT__", from);
    	ret.replaceValue("__LOAD_DATA_TO_COUNT__", to);

		return ret;
	}
}
