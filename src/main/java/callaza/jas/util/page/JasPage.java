package callaza.jas.util.page;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.db.Database;
import callaza.jas.db.QueryHandler;
import callaza.jas.db.QueryItem;
import callaza.jas.db.ResultRow;
import callaza.jas.log.Logger;
import callaza.lib.util.DateUtil;
import callaza.jas.util.StringUtil;

/**
 * 데이터베이스 페이지 클래스
 */
public class JasPage extends Page  {
	private Database db = null;
	private boolean selfCreated = false;
	
    // Used query
	private QueryHandler query = null;
	private QueryHandler countQuery = null;
    
	private ArrayList column = new ArrayList();
	private ArrayList rows = null;
	private int currentPosition = -1;
	
	private String clientCharset = null;

	private Logger logger = null;
	    
	/**
	 * 생성자
	 * @param runtimeProp JasRuntimeProperties 런타임 속성
	 */
	public JasPage(JasRuntimeProperties runtimeProp) {
		super(runtimeProp);
		
		logger = runtimeProp.getLogger();
	}
	
	/**
	 * 생성자
	 * @param runtimeProp JasRuntimeProperties 런타임 속성
	 * @param db Database Database 객체
	 * @param query QueryItem 쿼리 항목
	 */
	public JasPage(JasRuntimeProperties runtimeProp, Database db, QueryItem query) {
		this(runtimeProp, db, new QueryHandler(runtimeProp, query));
	}

	/**
	 * 생성자
	 * @param runtimeProp JasRuntimeProperties 런타임 속성
	 * @param query String SQL 문장
	 */
	public JasPage(JasRuntimeProperties runtimeProp, String query) {
		this(runtimeProp, null, query);
	}

	/**
	 * 생성자
	 * @param runtimeProp JasRuntimeProperties 런타임 속성
	 * @param db Database Database 객체
	 * @param query String SQL 문장
	 */
	public JasPage(JasRuntimeProperties runtimeProp, Database db, String query) {
		this(runtimeProp, db, new QueryHandler(runtimeProp, query));
	}

	/**
	 * 생성자
	 * @param runtimeProp JasRuntimeProperties 런타임 속성
	 * @param query QueryHandler QueryHandler 객체
	 */
	public JasPage(JasRuntimeProperties runtimeProp, QueryHandler query) {
		this(runtimeProp, null, query);
	}

	/**
	 * 생성자
	 * @param runtimeProp JasRuntimeProperties 런타임 속성
	 * @param db Database Database 객체
	 * @param qry QueryHandler QueryHandler 객체
	 */
	public JasPage(JasRuntimeProperties runtimeProp, Database db, QueryHandler qry) {
		
		// The shorter constructor must run first because it sets the logger that getPage uses.
		this(runtimeProp);
		
		this.db = db;
		setQuery(qry);
	}

	/**
	 * Database를 설정한다.
	 * @param db Database Database 객체
	 */
	public void connectDb(Database db) {
		this.db = db;
	}
    
	/**
	 * 쿼리 스트링을 설정한다.
	 * @param query String SQL 문장
	 */
	public void setQuery(String query) {
		setQuery(new QueryHandler(getRuntimeProperties(), query));
	}
    
	/**
	 * QueryHandler 객체를 설정한다.
	 * @param qry QueryHandler QueryHandler 객체
	 */
	public void setQuery(QueryHandler qry) {
		this.query = qry;
	}
 
	/**
	 * count 쿼리를 설정한다.
	 * @param query QueryItem 쿼리 항목
	 */
	public void setCountQuery(QueryItem query) {
		setCountQuery(new QueryHandler(getRuntimeProperties(), query));
	}

	public void setCountQuery(String query) {
		setCountQuery(new QueryHandler(getRuntimeProperties(), query));
	}
    /**
	 * QueryHandler 객체를 설정한다.
	 * @param qry QueryHandler QueryHandler 객체
	 */
	public void setCountQuery(QueryHandler qry) {
		this.countQuery = qry;
	}

	/**
	 * 페이지 출력에서 현재 행 위치를 설정한다.
	*/
	public void setPosition(int pos) {
		// pos is a 0-based index into the loaded rows, and -1 means before the first row.
		this.currentPosition = pos ;
	}
	
	/**
     * 클라이언트 Charset을 지정한다.
     * @param charset String 클라이언트 Charset을 지정.
     */
    public void setClientCharset(String charset) {
        // A null or blank charset is ignored, and the previous value is kept.
        if ( charset != null && charset.trim().length() > 0 ) {
            clientCharset = charset.trim();
        }
    }
    
    protected String getClientCharset() {
        // "" means no charset is applied to a Database opened by getPage.
        return (clientCharset != null) ? clientCharset :  "";   
    }	
	
	/**
	 * 페이지별로 자료를 읽는다
	 * @param page int 페이지번호
	 */
	@Override
	public void getPage(int page) {

		this.setCurrentPage(page);

        try {
            // A Database supplied by the caller is used as given. Only a connection opened here is
            // marked selfCreated and closed by this method.
            if ( db == null ) {
                db = Database.getDatabase(getRuntimeProperties());
                
                String clientCharset = getClientCharset();
                if ( clientCharset != null && clientCharset.length() > 0 ) {
	                db.setClientCharset(clientCharset);
	            }
                
                selfCreated = true;
            }
            int total = 0;

            // count쿼리 생성
            CountQueryHandler cntQry = CountQueryHandler.clone(getRuntimeProperties(), db, query);

            if (countQuery != null) {
                 // The count query takes the main query's prepared flag and variables so both run
                 // with the same bind values.
                 countQuery.setPrepared(query.isPrepared());
                 countQuery.copyVariable(query);
                 ResultRow rs = db.query(countQuery);
                 
                 if (rs.nextRow())
                     total = rs.getInteger(1, 0);
                 rs.close();
            } else {
                 // count값 구하기
                 ResultRow rs = db.query(cntQry);
                 if (rs.nextRow())
                     total = rs.getInteger("AA__ROW_COUNT__ZZ", 0);
                 rs.close();
            }

            setMaxCount(total);
            setTotal(total);
            column.clear();
            rows = null;
            currentPosition = -1;

            // 받아온 데이터가 있으면 추가로 루틴 수행
            if (total > 0) {
    	         // Rows are requested by 1-based number, one page at a time. With a list count of
    	         // 10, page 3 asks for rows 21 through 30.
    	         QueryHandler newQry = cntQry.partLoadQueryHandler(getListCount() * (page-1) + 1, getListCount() * page);
                 makePage(db.query(newQry));
            }

            if(selfCreated) {
            	db.close();
            	db = null;
            	selfCreated = false;
            }
        } catch (Exception e) {
            logger.error(e);
        } finally {
            if(selfCreated && db != null) {
            	db.close();
            	db = null;
            	selfCreated = false;
            }
        }
	}
	
	private void makePage(ResultRow rs){
            try {
                // 컬럼 정보를 얻어온다
                ResultSetMetaData rsmd = rs.getMetaData();
                for (int i=1; i<=rsmd.getColumnCount(); i++){
                    ColumnType ct = new ColumnType();
                    ct.name  = rsmd.getColumnLabel(i);
                    ct.type  = rsmd.getColumnType(i);
                    ct.index = i;
                    column.add(ct);
                }

                int maxCount = getMaxCount();

                // 자료를 읽어온다
                rows = new ArrayList();
                // Reading stops at whichever comes first: the list count, the end of the result
                // set, or the total row count.
                for (int i=1; i<=getListCount() && rs.nextRow() && i<= maxCount; i++) {
                    ArrayList oneRow = new ArrayList();
                    for (int k=0; k<column.size(); k++) {
                    	ColumnType ct = (ColumnType)column.get(k);

                        // DATE and TIMESTAMP values are kept as Calendar so getDate can return
                        // them. A null date is stored as "", which makes getDate return null for
                        // it.
                        if (Types.DATE == ct.type || Types.TIMESTAMP == ct.type) {
                        	Calendar cal = rs.getCalendar(ct.name);
                        	if (cal != null)
                        		oneRow.add(cal);
                        	else
                        		oneRow.add("");
                        } else {
                        	// Every other type is kept as its string form, so the numeric getters
                        	// parse these strings.
                        	oneRow.add(rs.getString(ct.name));
                        }
                    }
                    rows.add(oneRow);
                }

            } catch (SQLException se) {
                logger.error(se);
            } finally {
                try {
                    rs.close();
                } catch (Exception e) {
                    logger.error(e);
                }
            }
	}
	
    public int getColumnCount() {
    	return column.size();
    }
	
	public String getColumnName(int index) {
		return (index >= 0 && index < column.size() ) ? ((ColumnType)column.get(index)).name : "" ; 
	}
	
	private int getColumnIndex(String colName) {
		if ( colName == null )
			return -1;
		
		int index = -1;
		for (int k=0; k<column.size(); k++) {
			ColumnType ct = (ColumnType)column.get(k);
			// Column names match without regard to case, and the first match wins.
			if (ct.name.equalsIgnoreCase(colName.toUpperCase())) {
				index = k;
				break;
			}
		}
		return index;
	}
	
	private String getColumnValue(String colName) {
		
		return getColumnValue(getColumnIndex(colName));
	}
	
	/**
	 * index is 0-based here. An unknown column (-1) or a missing row gives "" and never null.
	 */
	private String getColumnValue(int index) {
		if ( index < 0 )
			return "";
		
		// Reading before any nextRow call moves to the first row. The first getter call then
		// starts the cursor, and a later nextRow moves on to the second row.
		if(currentPosition < 0) {	// nextRow를 호출하지 않고 바로 getString를 한 경우
			nextRow();	// nextRow를 호출하여 접근위치를 조정
		}
		
		ArrayList oneRow = null;
		if(currentPosition >= 0 && currentPosition < rows.size()) {
			oneRow = (ArrayList)rows.get(currentPosition);
		}
			
		String retVal = null;
		if ( oneRow != null && index < oneRow.size() ) {
			Object obj = oneRow.get(index);
			if ( obj != null ) {
				if ( obj instanceof Calendar ) {
					// A date is formatted with DateUtil using " ", "-" and ":" as separators.
					retVal = DateUtil.toString((Calendar)obj, " ", "-", ":", 3);
				} else {
					retVal = obj.toString();
				}
			}
		}
		
		return (retVal != null) ? retVal : "";
	}

	@Override
	public boolean hasNext() {
		boolean ret = false;
		
		// This checks for a further row without moving the cursor.
		if (rows != null && currentPosition+1 < rows.size() ) 
			ret = true;
			
		return ret;
	}
	
	@Override
	public boolean nextRow() {
	    boolean ret = false;
	    
		// currentPosition is advanced even past the end. When rows is null the short circuit
		// leaves it unchanged.
		if (rows != null && ++currentPosition < rows.size() ) 
			ret = true;
		
		return ret;
	}
	
	/**
	 * This is 1-based and counts within the loaded page.
	 */
	public int getRowNo() {
		return currentPosition+1;
	}
    
	public String getString(String colName, String defaultValue) {
		// The default is returned only for an unknown column. A known column with a null value
		// gives "".
		if ( getColumnIndex(colName) < 0 )
			return defaultValue;
		
		return getColumnValue(colName);
	}

	/**
	 * 컬럼값을 문자열로 가져오기
	 * @param colName String 컬럼이름
	 * @return String 컬럼값
	 */
	public String getString(String colName) {		
		return getColumnValue(colName);
	}
	
	public String getString(int index, String defaultValue) {
		// index is 1-based. Anything outside 1 to getColumnCount returns the default.
		if ( (index > 0) && (index <= this.getColumnCount()) )
			return getColumnValue(index - 1);
		else
			return defaultValue;
	}
	
	/**
	 * 컬럼값을 문자열로 가져오기
	 * @param index int 컬럼순서(1부터~)
	 * @return String 컬럼값
	 */
	public String getString(int index) {
		return getColumnValue(index - 1);
	}

	/**
	 * 컬럼값을 int로 가져오기
	 * @param colName String 컬럼이름
	 * @return int 컬럼값
	 */
	public int getInteger(String colName) {
		return getInteger(colName, Integer.MIN_VALUE);
	}
	
	public int getInteger(String colName, int defaultValue) {
	    int retVal = defaultValue;
	    
		try {
			String val = getColumnValue(colName);
			
			if ( val != null && val.length() > 0 ) {
				// Everything from the first '.' is cut off before commas are removed. "1,234.56"
				// becomes "1,234" and then 1234. A leading '.' is kept, so ".5" fails to parse.
				int pos = val.indexOf('.');
				if ( pos > 0 ) {
					val = val.substring(0, pos);
				}
				
				pos = val.indexOf(',');
				if ( pos >= 0 ) {
					val = StringUtil.replace(val, ",", "");
				}
			}
			
			// An empty or unparsable value, including one too large for int, falls back to
			// defaultValue.
			retVal = Integer.parseInt(val);
		} catch ( Exception e ) {
		}
		
		return retVal;
	}
	
	/**
	 * 컬럼값을 int로 가져오기
	 * @param index int 컬럼순서(1부터~)
	 * @return int 컬럼값
	 */
	public int getInteger(int index) {
		return getInteger(index, Integer.MIN_VALUE);
	}
	
	public int getInteger(int index, int defaultValue) {
	    int retVal = defaultValue;
	    
		try {
			String val = getColumnValue(index - 1);
			
			if ( val != null && val.length() > 0 ) {
				int pos = val.indexOf('.');
				if ( pos > 0 ) {
					val = val.substring(0, pos);
				}
				
				pos = val.indexOf(',');
				if ( pos >= 0 ) {
					val = StringUtil.replace(val, ",", "");
				}
			}
			
			retVal = Integer.parseInt(val);
		} catch ( Exception e ) {
		}
		
		return retVal;
	}

	/**
	 * 컬럼값을 float로 가져오기
	 * @param colName String 컬럼이름
	 * @return float 컬럼값
	 */
	public float getFloat(String colName) {
		// Float.MIN_VALUE is the smallest positive float, not the most negative one, so it is hard
		// to tell apart from a real small value.
		return getFloat(colName, Float.MIN_VALUE);
	}

	public float getFloat(String colName, float defaultValue) {
		float retVal = defaultValue;
	  	try {
			String val = getColumnValue(colName);
			
			if ( val != null && val.length() > 0 ) {
				// Only commas are stripped, so fractional parts are kept.
				int pos = val.indexOf(',');
				if ( pos >= 0 ) {
					val = StringUtil.replace(val, ",", "");
				}
			}			
			
			retVal = Float.parseFloat(val);
		} catch ( Exception e ) {
		}
		
		return retVal;
	}

	/**
	 * 컬럼값을 float로 가져오기
	 * @param index int 컬럼순서(1부터~)
	 * @return float 컬럼값
	 */
	public float getFloat(int index) {
		return getFloat(index, Float.MIN_VALUE);
	}

	public float getFloat(int index, float defaultValue) {
		float retVal = defaultValue;
	  	try {
			String val = getColumnValue(index - 1);
			
			if ( val != null && val.length() > 0 ) {
				int pos = val.indexOf(',');
				if ( pos >= 0 ) {
					val = StringUtil.replace(val, ",", "");
				}
			}			
			
			retVal = Float.parseFloat(val);
		} catch ( Exception e ) {
		}

		return retVal;
	}

	/**
	 * 컬럼값을 long로 가져오기
	 * @param colName String 컬럼이름
	 * @return long 컬럼값
	 */
	public long getLong(String colName) {
		return getLong(colName, Long.MIN_VALUE);
	}

	public long getLong(String colName, long defaultValue) {
	    long retVal = defaultValue;
	    
	  	try {
			String val = getColumnValue(colName);
			
			if ( val != null && val.length() > 0 ) {
				int pos = val.indexOf('.');
				if ( pos > 0 ) {
					val = val.substring(0, pos);
				}
			
				pos = val.indexOf(',');
				if ( pos >= 0 ) {
					val = StringUtil.replace(val, ",", "");
				}
			}
			
			retVal = Long.parseLong(val);
		} catch ( Exception e ) {
		}
		
		return retVal;
	}

	/**
	 * 컬럼값을 long로 가져오기
	 * @param index int 컬럼순서(1부터~)
	 * @return long 컬럼값
	 */
	public long getLong(int index) {
		return getLong(index, Long.MIN_VALUE);
	}
	
	public long getLong(int index, long defaultValue) {
	    long retVal = defaultValue;
	    
	  	try {
			String val = getColumnValue(index - 1);
			
			if ( val != null && val.length() > 0 ) {
				int pos = val.indexOf('.');
				if ( pos > 0 ) {
					val = val.substring(0, pos);
				}
				
				pos = val.indexOf(',');
				if ( pos >= 0 ) {
					val = StringUtil.replace(val, ",", "");
				}
			}			
			
			retVal = Long.parseLong(val);
		} catch ( Exception e ) {
		}
		
		return retVal;
	}


	/**
	 * 컬럼값을 double로 가져오기
	 * @param colName String 컬럼이름
	 * @return double 컬럼값
	 */
	public double getDouble(String colName) {
		// Double.MIN_VALUE is the smallest positive double, not a negative value.
		return getDouble(colName, Double.MIN_VALUE);
	}

	public double getDouble(String colName, double defaultValue) {
	    double retVal = defaultValue;
	    
	 	try {
			String val = getColumnValue(colName);
			
			if ( val != null && val.length() > 0 ) {
				int pos = val.indexOf(',');
				if ( pos >= 0 ) {
					val = StringUtil.replace(val, ",", "");
				}			
			}			
							
			retVal = Double.parseDouble(val);
		} catch ( Exception e ) {
		}
		
		return retVal;
	}

	/**
	 * 컬럼값을 double로 가져오기
	 * @param index int 컬럼순서(1부터~)
	 * @return double 컬럼값
	 */
	public double getDouble(int index) {
		return getDouble(index, Double.MIN_VALUE);
	}

	public double getDouble(int index, double defaultValue) {
	    double retVal = defaultValue;
	    
	 	try {
			String val = getColumnValue(index - 1);
			
			if ( val != null && val.length() > 0 ) {
				int pos = val.indexOf(',');
				if ( pos >= 0 ) {
					val = StringUtil.replace(val, ",", "");
				}			
			}			
							
			retVal = Double.parseDouble(val);
		} catch ( Exception e ) {
		}
		
		return retVal;
	}


	/**
	 * 컬럼값을 날짜로 가져오기
	 * @param colName String 컬럼이름
	 * @return Calendar 컬럼값
	 */
	public Calendar getDate(String colName) {
		// An unknown column gives index 0 here, which returns null.
		return getDate(getColumnIndex(colName) + 1);
	}

	/**
	 * 컬럼값을 날짜로 가져오기
	 * @param index int 컬럼순서(1부터~)
	 * @return Calendar 컬럼값
	 */
	public Calendar getDate(int index) {
		// Unlike the string getters, this does not move to the first row by itself. Before nextRow
		// it returns null.
		if ( index < 0 ) {
			return null;
		}
			
		ArrayList oneRow = null;
		if(currentPosition >= 0 && currentPosition < rows.size()) {
			oneRow = (ArrayList)rows.get(currentPosition);
		}
		Object val = null;
		
		if ( oneRow != null && (index > 0  && index <= oneRow.size()) ) {
		    val = oneRow.get(index-1);
		}
		
		return (val != null && val instanceof Calendar) ? (Calendar)val : null; 
	}

	/**
	 * 컬럼정보를 저장하기 위한 클래스
	 */
	public class ColumnType{
		public String name;
		public int type=-1;
		/**
		 * This holds the 1-based JDBC column position. The list position in column is one lower.
		 */
		public int index=-1;
	}

}
