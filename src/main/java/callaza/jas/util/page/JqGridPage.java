package callaza.jas.util.page;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.db.Database;
import callaza.jas.db.QueryHandler;
import callaza.jas.db.QueryItem;
import callaza.jas.db.ResultRow;
import callaza.jas.db.iResult;
import callaza.jas.log.Logger;
import callaza.jas.util.StringUtil;

/**
 * Page backed by one query result. getPage counts the rows first, then loads either every row up
 * to the max count or a single page, and the getters read the current row.
 */
public class JqGridPage extends Page {
	// db or db name connected
	private Database db = null;
	private String dbName = null;
	/**
	 * True only when getPage opened the database from dbName. close() closes the database only in
	 * that case, so a Database passed in by the caller stays open.
	 */
	private boolean selfCreated = false;
	
	// load all rows flag
	private boolean loadAllFlag = true;
	
	// query
	private QueryHandler query = null;
	/**
	 * Optional. When null, getPage counts with the query the dialect count handler derives from
	 * the main query.
	 */
	private QueryHandler countQuery = null;
	
	// member for data handling
	private ArrayList column = new ArrayList();
	private iResult mainRs = null;
	private int currentPosition = -1;
	
	// client charset
	private String clientCharset = null;
	
	private Logger logger = null;
	
	/**
	 * Constructor with JasRuntimeProperties
	 */
	public JqGridPage(JasRuntimeProperties runtimeProp) {
		// call super
		super(runtimeProp);
		// set logger
		logger = runtimeProp.getLogger();
	}	
	
	/**
	 * Constructor with JasRuntimeProperties, Database and QueryItem object
	 */
	public JqGridPage(JasRuntimeProperties runtimeProp, Database db, QueryItem query) {
		this(runtimeProp, db, new QueryHandler(runtimeProp, query));
	}	

	/**
	 * Constructor with JasRuntimeProperties and Query string
	 */
	public JqGridPage(JasRuntimeProperties runtimeProp, String query) {
		this(runtimeProp, (Database)null, query);
	}
	/**
	 * Constructor with JasRuntimeProperties, Database connected and Query string
	 */
	public JqGridPage(JasRuntimeProperties runtimeProp, Database db, String query) {
		this(runtimeProp, db, new QueryHandler(runtimeProp, query));
	}
	/**
	 * Constructor with JasRuntimeProperties, Database name and Query string
	 */
	public JqGridPage(JasRuntimeProperties runtimeProp, String dbName, String query)
			throws Exception {
		this(runtimeProp, dbName, new QueryHandler(runtimeProp, query));
	}

	/**
	 * Constructor with JasRuntimeProperties and QueryHandler object
	 */
	public JqGridPage(JasRuntimeProperties runtimeProp, QueryHandler query) {
		this(runtimeProp, (Database)null, query);
	}
	/**
	 * Constructor with JasRuntimeProperties, Database connected and QueryHandler object
	 */
	public JqGridPage(JasRuntimeProperties runtimeProp, Database db, QueryHandler qry) {
		// call default constructor ( other constructor call this)
		this(runtimeProp);
		// connect to database
		this.db = db;
		// set query
		setQuery(qry);
	}
	/**
	 * Constructor with JasRuntimeProperties, Database name and QueryHandler object
	 */
	public JqGridPage(JasRuntimeProperties runtimeProp, String dbName, QueryHandler qry) 
			throws Exception {
		// call default constructor ( other constructor call this)
		this(runtimeProp);
		// remember database name, the database is opened in getPage
		this.dbName = dbName;
		// set query
		setQuery(qry);
	}

	/**
	 * Set load all flag . if this flag true all rows (up to max count) are retrieved
	 */
	public void setLoadAllFlag(boolean bFlag) {
		loadAllFlag = bFlag;
	}	
	
	/**
	 * Get load all flag
	 */
	public boolean isLoadAll() {
		return loadAllFlag;
	}

	/**
	 * Connect to database with Database object
	 */
	public void connectDb(Database db) {
		this.db = db;
	}
	
	/**
	 * Set query with String object 
	 */
	public void setQuery(String query) {
		setQuery(new QueryHandler(getRuntimeProperties(), query));
	}

	/**
	 * Set query with QueryHandler object
	 */
	public void setQuery(QueryHandler qry) {
		this.query = qry;
	}

	/**
	 * Set count query with QueryItem object
	 */
	public void setCountQuery(QueryItem query) {
		setCountQuery(new QueryHandler(getRuntimeProperties(), query));
	}
	/**
	 * Set count query with String object
	 */
	public void setCountQuery(String query) {
		setCountQuery(new QueryHandler(getRuntimeProperties(), query));
	}
	/**
	 * Set count query with QueryHandler object
	 */
	public void setCountQuery(QueryHandler qry) {
		this.countQuery = qry;
	}
	
	/**
	 * Set current position of current row
	 */
	public void setPosition(int pos) {
		currentPosition = pos;
	}
	
	/**
	 * Set client's charset. it is applied to the database opened by this page
	 */
	public void setClientCharset(String charset) {
		// A null or blank charset is ignored and the previous value is kept.
		if (charset != null && charset.trim().length() > 0) {
			clientCharset = charset.trim();
		}
	}
	
	/**
	 * Get client charset. 
	 * if it has been set, this routine will return it.
	 * if not, return an empty string   
	 */
	protected String getClientCharset() {
		return ((clientCharset != null) 
				? clientCharset
				: "");
	}
	
	/**
	 * get page. this call internal method makePage.
	 */
	@Override
	public void getPage(int page) {
		// set current page number
		setCurrentPage(page);
		try {
			// The database is opened from dbName only when none was given. It is then marked
			// self-created so close() releases it.
			if (db == null) {
				db = Database.getDatabase(getRuntimeProperties(), dbName);
				
				// client charset
				String clientCharset = getClientCharset();
				if (clientCharset != null && clientCharset.length() > 0) {
					db.setClientCharset(clientCharset);
				}
				// 
				selfCreated = true;
			}
			
			// set total count
			int total=0;
			
			// Built even when countQuery is set, because the row load always goes through this
			// handler's partLoadQueryHandler.
			CountQueryHandler cntQry = CountQueryHandler.clone(getRuntimeProperties(), db, query);
			
			if(countQuery != null ) {
				// The count query takes the main query's prepared mode and variables, so
				// placeholders shared with the main query bind to the same values.
				countQuery.setPrepared(query.isPrepared());
				countQuery.copyVariable(query);
				ResultRow rs = db.query(countQuery);
				// An empty count result leaves total at 0, so no rows are loaded.
				if (rs.nextRow()) total = rs.getInteger(1,0);
				rs.close();
			}  else {
				ResultRow rs = db.query(cntQry);
				// This alias must match the one the dialect handlers write into their count SQL.
				if (rs.nextRow()) total = rs.getInteger("AA__ROW_COUNT__ZZ",0);
				rs.close();
			}
			
			// Only in paging mode does the max count become the row total. In load-all mode the
			// configured max count still caps the load.
			if (!loadAllFlag) {
				// set max-count with result of count of query result set
				setMaxCount(total);
			}
			setTotal(total);
			// The result and columns of an earlier page are dropped, also when no row is found now.
			if (mainRs != null) mainRs.close();
			mainRs = null;
			column.clear();
			
			// make page if result of count is over 0
			if (total > 0) {
				QueryHandler newQry = null;
				if (loadAllFlag) {
					// Rows are 1-based and inclusive. A negative max count means all rows: with
					// max count -1 and total 250, rows 1 to 250 are loaded.
					newQry = cntQry.partLoadQueryHandler(1, ((getMaxCount() < 0 ) ? total : getMaxCount()));
				} else {
					// Page rows are 1-based and inclusive. For example, list count 20 and page 3
					// give rows 41 to 60.
					newQry = cntQry.partLoadQueryHandler((getListCount() * (page - 1)) + 1, getListCount() * page);
				}
				
				// load page data
				makePage(db.query(newQry));
			}
		} catch (Exception e) {
			// Failures are only logged. The page keeps whatever state it reached, such as a total
			// already set with no rows loaded.
			logger.error(e);
		}
	}
	
	/**
	 * make data page for browser
	 */
	private void makePage(ResultRow rs) 
	{
		try {
			// get result set
			mainRs = rs;
			
			// set column info
			ResultSetMetaData rsmd = rs.getMetaData();
			// JDBC columns are 1-based, and ct.index keeps that JDBC position.
			for (int i = 1; i <= rsmd.getColumnCount(); i++) {
				ColumnType ct = new ColumnType();
				ct.name = rsmd.getColumnLabel(i);
				ct.type = rsmd.getColumnType(i);
				ct.index = i;
				column.add(ct);
			}
		} catch (SQLException se) {
			logger.error(se);
		}
	}

	/**
	 * close jasObject
	 */
	public void close() {
		// The result is always closed here, but the database is closed only if this page opened
		// it.
		if (mainRs != null) mainRs.close();
		if (selfCreated && db != null) {
			db.close();
		}
	}
	
	public int getColumnCount() {
		return column.size();
	}

	/**
	 * This is a 0-based index into the column list. Out-of-range values return "".
	 */
	public String getColumnName(int index) {
		return ((index >= 0) && (index < column.size()))
		? ((ColumnType)column.get(index)).name
		: "";
	}

	// returns the 1-based column index, 0 if not found, -1 for null name
	private int getColumnIndex(String colName) {
		if (colName == null) return -1;
		
		int index = -1;
		for (int k = 0; k < column.size(); k++) {
			ColumnType ct = (ColumnType)column.get(k);
			if(ct.name.equalsIgnoreCase(colName.toUpperCase())) {
				index = k;
				break;
			}
		}

		return index + 1;
	}
	
	private String getColumnValue(String colName) { 
		// Name lookups go straight to the result set and may return null.
		if (mainRs == null) return "";
		return mainRs.getString(colName);
	}	
	
	private String getColumnValue(int index) {
		// A null column value is returned as "".
		if (index < 0) return "";
		if (mainRs == null) return "";
		
		String retVal = mainRs.getString(index); 
		return (retVal != null) ? retVal : "";
	}

	@Override
	public boolean hasNext() {
		if (mainRs != null && mainRs.hasNext()) return true;
		return false;
	}

	@Override
	public boolean nextRow() {
	  if (mainRs == null) return false;
	  
	  boolean flag = mainRs.nextRow();
	  // The result is closed as soon as the rows run out.
	  if(!flag) mainRs.close();
	  return flag;
	}

	public int getRowNo() {
		if (mainRs == null) return 0;
		return mainRs.getRowNo();
	}

	public String getString(String colName, String defaultValue) { 
		// An unknown or null column name returns defaultValue without reading the result.
		if (getColumnIndex(colName) <= 0) return defaultValue;
		return getColumnValue(colName); 
	}	
	public String getString(String colName) { 
		return getColumnValue(colName); 
	}

	public String getString(int index, String defaultValue) {
		// index is 1-based, as ResultRow's. An index outside 1..getColumnCount() returns defaultValue.
		return ((index > 0 && index <= getColumnCount())
				? getColumnValue(index)
				: defaultValue);
	}
	public String getString(int index) {
		return getColumnValue(index); 
	}

	public int getInteger(String colName) {
		// Integer.MIN_VALUE is returned when the value cannot be converted.
		return getInteger(colName, Integer.MIN_VALUE);
	}	
	public int getInteger(String colName, int defaultValue) {
		int retVal = defaultValue;
		try {
			String val = getColumnValue(colName); 
			// check ',' or '.'
			if (val != null && val.length() > 0) {
				// The fraction is cut, then the commas are removed: "1,234.56" becomes "1,234",
				// then "1234", then 1234. Because pos must be greater than 0, ".5" is not cut, its
				// parse fails, and the default is returned.
				int pos = val.indexOf('.');
				if (pos > 0) {
					val = val.substring(0, pos);
				}
				pos = val.indexOf(',');
				if (pos >= 0) val = StringUtil.replace(val, ",", "");			
			}
			// A null or non-numeric value throws here and the default is returned.
			retVal = Integer.parseInt(val); 
		} catch (Exception e) {
			// can't convert to integer
		}
		return retVal; 
	} 
	

	public int getInteger(int index) {
		return getInteger(index, Integer.MIN_VALUE);
	}	
	public int getInteger(int index, int defaultValue) {
		int retVal = defaultValue;
		try {
			String val = getColumnValue(index); 
			// check ',' or '.'
			if (val != null && val.length() > 0) {
				int pos = val.indexOf('.');
				if (pos > 0) {
					val = val.substring(0, pos);
				}
				pos = val.indexOf(',');
				if (pos >= 0) val = StringUtil.replace(val, ",", "");					
			}
			retVal = Integer.parseInt(val); 
		} catch (Exception e) {
			// can't convert to integer
		}
	  	return retVal; 
	}

	public float getFloat(String colName) {
		// Float.MIN_VALUE is the smallest positive float, not the most negative one. It is
		// returned when conversion fails.
		return getFloat(colName, Float.MIN_VALUE);
	}	
	public float getFloat(String colName, float defaultValue) {
		float retVal = defaultValue;
		try {
			String val = getColumnValue(colName);
			// check ','
			if (val != null && val.length() > 0) {
				// Only thousands separators are removed, so "1,234.5" becomes 1234.5.
				int pos = val.indexOf(',');
				if (pos >= 0) val = StringUtil.replace(val, ",", "");					
			}
			retVal = Float.parseFloat(val); 
		} catch (Exception e) {
			// can't convert to float
		}
		return retVal; 
	} 	

	public float getFloat(int index) {
		return getFloat(index, Float.MIN_VALUE);
	}	
	public float getFloat(int index, float defaultValue) {
		float retVal = defaultValue;
		try {
			String val = getColumnValue(index);
			// check ','
			if (val != null && val.length() > 0) {
				int pos = val.indexOf(',');
				if (pos >= 0) val = StringUtil.replace(val, ",", "");					
			}
			retVal = Float.parseFloat(val); 
		} catch (Exception e) {
			// can't convert to float
		}
		return retVal; 
	} 

	public long getLong(String colName) {
		return getLong(colName, Long.MIN_VALUE);
	}	
	public long getLong(String colName, long defaultValue) {
		long retVal = defaultValue;
		try {
			String val = getColumnValue(colName); 
			// check ',' or '.'
			if (val != null && val.length() > 0) {
				int pos = val.indexOf('.');
				if (pos > 0) {
					val = val.substring(0, pos);
				}
				pos = val.indexOf(',');
				if (pos >= 0) val = StringUtil.replace(val, ",", "");					
			}
			retVal = Long.parseLong(val); 
		} catch (Exception e) {
			// can't convert to long
		}
		return retVal; 
	} 
	

	public long getLong(int index) {
		return getLong(index, Long.MIN_VALUE);
	}	
	public long getLong(int index, long defaultValue) {
		long retVal = defaultValue;
		try {
			String val = getColumnValue(index); 
			// check ',' or '.'
			if (val != null && val.length() > 0) {
				int pos = val.indexOf('.');
				if (pos > 0) {
					val = val.substring(0, pos);
				}
				pos = val.indexOf(',');
				if (pos >= 0) val = StringUtil.replace(val, ",", "");					
			}
			retVal = Long.parseLong(val); 
		} catch (Exception e) {
			// can't convert to long
		}
	  	return retVal; 
	}


	public double getDouble(String colName) {
		return getDouble(colName, Double.MIN_VALUE);
	}	
	public double getDouble(String colName, double defaultValue) {
		double  retVal = defaultValue;
		try {
			String val = getColumnValue(colName); 
			// check ','
			if (val != null && val.length() > 0) {
				int pos = val.indexOf(',');
				if (pos >= 0) val = StringUtil.replace(val, ",", "");					
			}
			retVal = Double.parseDouble(val); 
		} catch (Exception e) {
			// can't convert to double
		}
		return retVal; 
	} 
	

	public double getDouble(int index) {
		return getDouble(index, Double.MIN_VALUE);
	}	
	public double getDouble(int index, double defaultValue) {
		double retVal = defaultValue;
		try {
			String val = getColumnValue(index);
			// check ','
			if (val != null && val.length() > 0) {
				int pos = val.indexOf(',');
				if (pos >= 0) val = StringUtil.replace(val, ",", "");					
			}
			retVal = Double.parseDouble(val); 
		} catch (Exception e) {
			// can't convert to double
		}
	  	return retVal; 
	}	
	
	/**
	 * A null name maps to -1, so the result is null.
	 */
	public Calendar getDate(String colName) { return getDate(getColumnIndex(colName)); }
	public Calendar getDate(int index) {
		if (index < 0) return null;
		if (mainRs == null) return null;
	  
		Object val = mainRs.getCalendar(index); 
		// Values that are not a Calendar come back as null.
		return ((val != null && val instanceof Calendar) ? (Calendar)val : null);
	}

	/**
	 * type holds a java.sql.Types code, and index holds the 1-based JDBC column position.
	 */
	public class ColumnType {
		public String name;
		public int type=-1;
		public int index=-1;
	}
}
