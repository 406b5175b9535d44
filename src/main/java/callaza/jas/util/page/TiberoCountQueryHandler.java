/*
 * Turns a query into a count query and a ROWNUM-windowed row query for Tibero. setQuery stores the
 * caller's query in originalQuery, locates FROM and ORDER BY through findFrom, and gives the
 * parent a count query over the FROM part. partLoadQueryHandler wraps originalQuery to return only
 * rows from to to, so setQuery must have run first. Both copy the original delimiters onto the new
 * query item.
 */
package callaza.jas.util.page;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.db.QueryHandler;
import callaza.jas.db.QueryItem;
import callaza.jas.log.Logger;

public class TiberoCountQueryHandler extends CountQueryHandler {

	private QueryItem originalQuery = null;
	private Logger logger = null;
	
	public TiberoCountQueryHandler(JasRuntimeProperties runtimeProp) {
		super(runtimeProp);
		this.logger = runtimeProp.getLogger();	
	}

	public TiberoCountQueryHandler(JasRuntimeProperties runtimeProp, String qry) {
		super(runtimeProp, qry);
		this.logger = runtimeProp.getLogger();	
	}

	public TiberoCountQueryHandler(JasRuntimeProperties runtimeProp, QueryItem qry) {
		super(runtimeProp, qry);
		this.logger = runtimeProp.getLogger();	
	}
	
	public void setQuery(QueryItem query) {
		this.originalQuery = query;

		String orgQry = query.getValue();
		String qry = orgQry.toUpperCase();
        String hint = null;
        
        int pos = -1, endPos = -1, posFrom = -1;
        
        // findFrom gives the FROM position in the first slot and the ORDER BY position in the
        // second, and each is tested for a negative value below.
        int[] retVal = findFrom(qry);
        posFrom = retVal[0];
        int orderByPos = retVal[1];
        
        if(orderByPos >= 0) {
        	qry = qry.substring(0, (orderByPos)); 
        }	
        
        if(posFrom < 0 ) {
        	logger.error("Query exception : FROM-clause not found");
        } else {
        	// keep an optimizer hint placed between SELECT and FROM
        	if((pos = qry.substring(0, posFrom).indexOf("/*+", "SELECT ".length())) > 0) {
    	    	endPos  = qry.indexOf("*/", pos);
    	    	endPos  += 2;
    	    	hint  = orgQry.substring(pos, endPos);
        	}

        	// The inner query selects a constant 1 instead of the original columns, so "SELECT a
        	// FROM t ORDER BY a" counts over "SELECT 1 FROM t". A DISTINCT select list is kept as is.
        	boolean distinct = qry.substring(0, posFrom).matches("(?s).*\\bDISTINCT\\b.*");
        	// A DISTINCT query's inner text is the original query up to ORDER BY, hint included,
        	// and the outer query puts no alias after the closing parenthesis.
        	qry	= new StringBuilder("SELECT COUNT(1) AA__ROW_COUNT__ZZ ")
        															.append("FROM (")
        															.append(distinct ? "" : "SELECT " + ((hint != null)? hint : "") + " 1 ")
        		                    .append(orgQry.substring(distinct ? 0 : posFrom, ((orderByPos <0)?orgQry.length():orderByPos )))
        		                    .append(")")
        		                    .toString();
        	
        	QueryItem countQueryItem = new QueryItem(query.getCategory(),"", query.getKey(), qry);
        	countQueryItem.setDelimiter(originalQuery.getDelimiter(true), true);
        	countQueryItem.setDelimiter(originalQuery.getDelimiter(false), false);
        	
        	super.setQuery(countQueryItem);        	
        } 
    }

	/**
	 * With from 21 and to 40, the inner query numbers the first 40 rows as RNUM and the outer one
	 * keeps RNUM 21 to 40, which is 20 rows, with RNUM as an extra leading column. The bounds are
	 * written as delimited placeholders, which replaceValue fills after the variables are copied.
	 */
	protected QueryHandler partLoadQueryHandler(int from, int to) {
		String left = originalQuery.getDelimiter(true);
		String right = originalQuery.getDelimiter(false);
		
		StringBuffer qry = new StringBuffer("SELECT * FROM(");
		qry.append("SELECT ROWNUM RNUM, A_A_A.* FROM (");
		qry.append(originalQuery.getValue());
		qry.append(") A_A_A WHERE ROWNUM <= ");
		qry.append(left).append("__LOAD_DATA_TO_COUNT__").append(right).append(") ");
		qry.append("WHERE RNUM BETWEEN ").append(left).append("__LOAD_DATA_FROM_COUNT__").append(right);
		qry.append(" AND ").append(left).append("__LOAD_DATA_TO_COUNT__").append(right);
		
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
