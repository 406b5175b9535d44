package callaza.jas.db;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.config.Config;
import callaza.jas.iCloseable;
import callaza.jas.log.Logger;
import callaza.jas.util.JasData;
import callaza.jas.util.StringUtil;
import callaza.lib.util.DateUtil;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;

/**
 * <b><i>Database Class</i></b> Database Class는 데이터베이스 Connection 관리, 쿼리 실행 등의 기능을
 * 제공하는 클래스이다. Database Class의 쿼리 실행을 위한 메소드는 Connection의 기 작업 쿼리에
 * 영향을 주지 않도록 설계된 ResultRow를 제공한다. <b>개발시 주의사항</b> <br/>
 * 0. Database객체는 Database Connection을 관리하는 객체로써, 반드시 DAO레이어에서만 객체를 생성해야 한다.<br/>
 * 0. Database객체는 생성시에 데이터베이스 커넥션을 보유하고 있으므로 사용권장시간 이내에 사용하지 않을경우 close()명령을 이용하여 반납해야
 * 한다. <br/>
 * 
 * <blockquote>
 * 
 * <pre>
 * Database db = Database.getDatabase( runtimeProperties );
 * ...
 * db.close();
 * 
 * </pre>
 * 
 * </blockquote>
 */
public class Database extends DatabaseType implements iCloseable {

	private JasRuntimeProperties runtimeProperties = null;
	private String dbName = null;

	protected Connection con;
	private DatabaseManager dbManager = null;

	/**
	 * Set by every SQLException caught in query, execute and update, and by rollback(). A single
	 * failed statement makes close() roll back the whole transaction, even if the caller caught the
	 * exception and carried on. DatabasePool.close() clears it for the next borrower.
	 */
	protected boolean bOccurredRollback = false;

	private long executeStartTime = 0;
	private long executeEndTime = 0;
	private long lastExecuteTime = 0;

	// 쿼리 실행 만료 시간
	private int expireTime = 0;

	// 데이터베이스 인코딩 종류
	private String dbCharset = null;
	// 클라이언트 애플리캐이션 인코딩 종류
	private String clientCharset = null;

	// ResultSet에 대한 변경 반영여부(Database폐쇄전 resultSet close)
	private ArrayList rsList = new ArrayList();
	/**
	 * When true, each query first closes everything still in rsList. Any ResultRow the caller is
	 * still iterating becomes closed at the next query on this object.
	 */
	private boolean rscloseFlag = false;

	// Logger객체
	private Logger logger = null;

	private Database() {

	}

	protected Database( JasRuntimeProperties runtimeProp, String dbName,
						DatabaseManager dbManager, Connection con ) {
		this.runtimeProperties = runtimeProp;
		this.dbName = dbName;

		this.dbManager = dbManager;

		this.con = con;

		// getDatabase() sets the logger again after construction. This assignment covers instances
		// built directly through this constructor.
		this.logger = runtimeProp.getLogger();
	}

	/**
	 * (default)데이터 베이스 커넥션이 생성된 Database객체를 생성하여 반환한다. 본 메소드를 이용하여 생성된
	 * Database객체를 사용시, 데이터베이스 설정파일(database.xml)의 default로 설정된 Database의
	 * Connection이 생성된다. 만일 이 데이터베이스가 설정되어 있지 않거나 또는 데이터베이스 연결이 실패하는 경우에는 예외가
	 * 발생된다.
	 * 
	 * @return 새로운 Database Connection으로 생성된 Database객체(함수 내에서
	 *         JasRuntimeProperties.createInstance 호출)
	 * @throws SQLException
	 */
	public static Database getDatabase() throws SQLException {
		JasRuntimeProperties runtimeProp = JasRuntimeProperties
				.createInstance();
		return getDatabase(runtimeProp);
	}

	/**
	 * (default)데이터 베이스 커넥션이 생성된 Database객체를 생성하여 반환한다. 본 메소드를 이용하여 생성된
	 * Database객체를 사용시, 데이터베이스 설정파일(database.xml)의 default로 설정된 Database의
	 * Connection이 생성된다. 만일 이 데이터베이스가 설정되어 있지 않거나 또는 데이터베이스 연결이 실패하는 경우에는 예외가
	 * 발생된다.
	 * 
	 * @param JasRuntimeProperties
	 *            runtimeProp 실행객체에 대한 정보를 가지고 있는 JasRuntimeProperties객체
	 * @return 새로운 Database Connection으로 생성된 Database객체
	 * @throws SQLException
	 */
	public static Database getDatabase( JasRuntimeProperties runtimeProp )
			throws SQLException {
		return getDatabase(runtimeProp, Config
				.getString("jas.database.default"));
	}

	/**
	 * 데이터 베이스 커넥션이 생성된 Database객체를 생성하여 반환한다. 본 메소드를 이용하여 생성된
	 * Database객체를 사용시, 데이터베이스 설정파일(database.xml)의 특정한 이름으로 설정된 Database의
	 * Connection이 생성된다. 만일 이 데이터베이스가 설정되어 있지 않거나 또는 데이터베이스 연결이 실패하는 경우에는 예외가
	 * 발생된다.
	 * 
	 * @param String
	 *            dbName 생성하고자 하는 Database의 이름
	 * @return 새로운 Database Connection으로 생성된 Database객체(함수 내에서
	 *         JasRuntimeProperties.createInstance 호출)
	 * @throws SQLException
	 */
	public static Database getDatabase( String dbName ) throws SQLException {
		JasRuntimeProperties runtimeProp = JasRuntimeProperties
				.createInstance();
		return getDatabase(runtimeProp, dbName);
	}

	/**
	 * Database Connection을 보유하고 있는 JasRuntimeProperties를 반환한다.
	 * 
	 * @return JasRuntimeProperties Database Connection을 보유하고 있는
	 *         JasRuntimeProperties
	 */
	public JasRuntimeProperties getRuntimeProperties() {
		return this.runtimeProperties;
	}

	/**
	 * Database Connection객체를 반환한다.
	 * 
	 * @return Connection Database Connection객체
	 */
	public Connection getConnection() {
		return this.con;
	}

	/**
	 * Database의 별칭을 반환한다.
	 * 
	 * @return String database Connection맺어진 Database의 별칭
	 */
	public String getDatabaseName() {
		return this.dbName;
	}

	/**
	 * 특정 이름을 가지는 Database 커넥션이 생성된 Database객체를 생성하여 반환한다. 본 메소드를 이용하여 생성된
	 * Database객체를 사용시, 데이터베이스 설정파일(database.xml)의 특정한 이름으로 설정된 Database의
	 * Connection이 생성된다. 만일 이 데이터베이스가 설정되어 있지 않거나 또는 데이터베이스 연결이 실패하는 경우에는 예외가
	 * 발생된다.
	 * 
	 * @param JasRuntimeProperties
	 *            runtimeProp 실행객체에 대한 정보를 가지고 있는 JasRuntimeProperties객체
	 * @param String
	 *            dbName 생성하고자 하는 Database의 이름
	 * @return 새로운 Database Connection으로 생성된 Database객체
	 * @throws SQLException
	 */
	public static Database getDatabase( JasRuntimeProperties runtimeProp,
										String dbName ) throws SQLException {
		// A null, empty or whitespace-only name falls back to the configured default database.
		if (dbName == null || dbName.trim().equals("")) {
			dbName = Config.getString("jas.database.default");
		}

		DatabaseManager dbManager = new DatabaseManager(runtimeProp);
		// dbManager may return null when the named database is unknown or the connection fails.
		// The caller then gets null back, not an exception.
		Database db = dbManager.getDatabase(dbName);

		// 실행객체에 Database가 설정되지 않은 경우에 설정
		if (runtimeProp.getDatabase() == null) {
			// This runs before the null check, so a failed creation stores null and leaves the
			// slot to be filled by a later call. Only the first Database created for a runtime is
			// registered.
			runtimeProp.setDatabase(db);
		}

		if (db != null) {
			db.logger = runtimeProp.getLogger();
			// Autocommit is off, so nothing is persisted until commit() or close(). close()
			// commits only if no statement on this object has failed.
			db.setAutoCommit(false);

			// 현재 클라이언트 애플리캐이션 인코딩 설정
			db.clientCharset = runtimeProp.getCharset();

			// 현재 데이터베이스 애플리캐이션 인코딩 설정
			String charset = Config
					.getString("jas.database.connection." + dbName
							+ ".charset");
			// A missing or blank charset key leaves dbCharset null, which turns off all conversion
			// in convertCharset().
			if (charset != null && charset.trim().length() > 0) {
				db.dbCharset = charset.trim();
			}
		} else {
			if (runtimeProp.getLogger() != null) {
				runtimeProp.getLogger().error(
						"Database named(" + dbName
								+ ") has error when creating. ");
			} else {
				System.out.println("Database named(" + dbName
						+ ") has error when creating. ");
			}
		}

		return db;
	}

	/**
	 * 클라이언트 인코딩을 설정한다. default로 설정된 클라이언트 인코딩은 실행객체(JasRuntimeProperties)를
	 * 최초 생성자 호출시 설정된 값이다.
	 * 
	 * @param String
	 *            charset 클라이언트의 인코딩 설정 값
	 */
	public void setClientCharset( String charset ) {
		// A null or blank value is ignored and the previous client charset stays.
		if (charset != null && charset.trim().length() > 0) {
			this.clientCharset = charset.trim();
		}
	}

	/**
	 * character encoding
	 * 
	 * @param input
	 * @return input의 값을 encoding한 String
	 */
	private String convertCharset( String input ) {
		// Conversion runs only when both charsets are set, non-empty and differ ignoring case.
		// "UTF-8" and "utf-8" count as equal and leave the text unchanged.
		String converted = input;
		if (dbCharset != null && clientCharset != null
				&& dbCharset.length() > 0 && clientCharset.length() > 0
				&& !dbCharset.equalsIgnoreCase(clientCharset)) {

			// The text is encoded with the client charset and the bytes are decoded as the
			// database charset. This reinterprets the bytes rather than transcoding the
			// characters.
			try {
				converted = new String(converted.getBytes(clientCharset),
						dbCharset);
			} catch (UnsupportedEncodingException usee) {
				logger.debug("String encoding exception( from : "
						+ clientCharset + ",to :" + dbCharset + ")");
			}
		}

		return converted;
	}

	/**
	 * Query의 실행결과로 생성된 Cursor접근을 위한 객체(ResultRow, CallableResult)의 자동 반납처리에
	 * 대한 수행 여부를 설정한다. Query의 실행결과로 생성된 Cursor접근을 위한 객체는 소스에서 사용이 끝나면
	 * close()명령을 이용하여 Connection을 반환해야 한다.
	 * 
	 * <b>비고</b>
	 * <li>db객체생성후 close()명령을 호출하는 부분에서 반납되지 않고 남아있는 Cursor접근을 위한 객체(ResultRow,
	 * CallableResult)에 대하여 강제로 자원을 반납한다.
	 * 
	 * @param boolean
	 *            flag 자동반납 처리를 수행시에는 true, 그렇지 않은 경우에는 false
	 */
	public void setCursorAutoCloseFlag( boolean flag ) {
		// The flag takes effect at the start of the next query, which closes results tracked
		// before that point.
		this.rscloseFlag = flag;
	}

	/**
	 * Query의 실행결과로 생성된 Cursor접근을 위한 객체(ResultRow, CallableResult)의 자동 반납처리에
	 * 대한 수행 여부를 검사한다.
	 * 
	 * @return 현재 자동반납 처리를 수행으로 되어 있을 경우는 true, 그렇지 않은 경우에는 false
	 */
	public boolean getCursorAutoCloseFlag() {
		return this.rscloseFlag;
	}

	/**
	 * QueryItem정보로 부터 데이터베이스 쿼리를 실행 후, ResultRow객체를 반환한다.
	 * 
	 * @param String
	 *            qry 실행할 쿼리
	 * @return ResultRow 쿼리 실행결과를 가지는 ResultRow객체
	 * @throws SQLException
	 */
	public ResultRow query( String qry ) throws SQLException {
		Statement stmt = null;
		ResultRow rs = null;

		// Both stamps are reset so that a failure before execution logs 0 ms. isExpired() also
		// sees no running query.
		executeEndTime = executeStartTime = 0;

		try {
			// 자동 반납 설정시 기존 리소스를 정리한다.
			if (rscloseFlag) {
				this.clearResource();
			}
			// SQL passed as a string is executed as given. No charset conversion is applied,
			// unlike the QueryHandler path.
			stmt = con.createStatement();

			// expireTime is in seconds, as JDBC expects. The default 0 leaves the query without a
			// limit.
			stmt.setQueryTimeout(expireTime);

			executeStartTime = System.currentTimeMillis();
			// ResultSet객체 획득
			rs = new ResultRow(runtimeProperties, stmt, stmt.executeQuery(qry),
					dbCharset, clientCharset);
			executeEndTime = System.currentTimeMillis();
			lastExecuteTime = executeEndTime;

		} catch (SQLException e) {
			bOccurredRollback = true;
			executeStartTime = 0;

			logger.debug("================= QUERY FAIL ================= ["
					+ (executeEndTime - executeStartTime) + " ms]");
			logger.debug(qry);
			logger.debug("[SQLState] : " + e.getSQLState());
			logger.debug("[Message]  : " + e.getMessage());
			logger.debug("[ErrorCode]: " + e.getErrorCode());

			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ce) {
				}
			}
			throw e;
		}

		logger.debug("================= QUERY SUCCESSFUL ================= ["
				+ (executeEndTime - executeStartTime) + " ms]");
		logger.debug(qry);

		// Results are tracked whatever the auto-close flag is, so clearResource() and close()
		// release any ResultRow the caller leaves open.
		if (rs != null) {
			// 자동 갱신 Resource에 리소스 추가
			rsList.add(rs);
		}

		return rs;
	}

	/**
	 * Query of queryKey 의 실행결과를 ArrayList객체에 담아서 반환한다. ArrayList의 각 엘리먼트는 ResultsTypes
	 * 태그에 선언된 <br>
	 * <blockquote> <i>resultType</i> - Query실행결과의 단일 데이터 <br/>
	 * <i>JasData</i> - Query의알리아스명으로 조회된 데이터를 담고 있는 객체 <br/>
	 * <i>사용자 정의형</i> - 사용자가 선언한 객체 <br/> </blockquote>
	 * 
	 * @param String
	 *            queryKey 쿼리 실행을 위한 queryKey
	 * @return ArrayList 쿼리 실행결과를 가지는 ArrayList객체
	 * @throws SQLException
	 */
	public ArrayList fetchList( String queryKey ) throws SQLException {
		return fetchList(queryKey, null);
	}

	/**
	 * Query of queryKey 의 실행결과를 ArrayList객체에 담아서 반환한다. ArrayList의 각 엘리먼트는 ResultsTypes
	 * 태그에 선언된 <br>
	 * <blockquote> <i>resultType</i> - Query실행결과의 단일 데이터 <br/>
	 * <i>JasData</i> - Query의알리아스명으로 조회된 데이터를 담고 있는 객체 <br/>
	 * <i>사용자 정의형</i> - 사용자가 선언한 객체 <br/> </blockquote>
	 * 
	 * @param String
	 *            queryKey 쿼리 실행을 위한 queryKey
	 * @param Object
	 *            paramType 쿼리 실행시 사용된 입력 데이터형(Map, JasData, VO bean)
	 * @return ArrayList 쿼리 실행결과를 가지는 ArrayList객체
	 * @throws SQLException
	 */
	public ArrayList fetchList( String queryKey, Object paramType )
			throws SQLException {
		QueryHandler qry = QueryHandler.createInstance(runtimeProperties,
				queryKey);
		qry.setParameterValue(paramType);

		return fetchList(qry);
	}

	/**
	 * QueryItem의 실행결과를 ArrayList객체에 담아서 반환한다. ArrayList의 각 엘리먼트는 ResultsTypes 태그에
	 * 선언된 <br>
	 * <blockquote> <i>resultType</i> - Query실행결과의 단일 데이터 <br/>
	 * <i>JasData</i> - Query의알리아스명으로 조회된 데이터를 담고 있는 객체 <br/>
	 * <i>사용자 정의형</i> - 사용자가 선언한 객체 <br/> </blockquote>
	 * 
	 * @param QueryHandler
	 *            queryHandler 쿼리 실행을 위한 객체
	 * @return ArrayList 쿼리 실행결과를 가지는 ArrayList객체
	 * @throws SQLException
	 */
	public ArrayList fetchList( QueryHandler qry, Object paramType )
			throws SQLException {
		qry.setParameterValue(paramType);
		return fetchList(qry);
	}

	/**
	 * QueryItem의 실행결과를 ArrayList객체에 담아서 반환한다. ArrayList의 각 엘리먼트는 ResultsTypes 태그에
	 * 선언된 <br>
	 * <blockquote> <i>resultType</i> - Query실행결과의 단일 데이터 <br/>
	 * <i>JasData</i> - Query의알리아스명으로 조회된 데이터를 담고 있는 객체 <br/>
	 * <i>사용자 정의형</i> - 사용자가 선언한 객체 <br/> </blockquote>
	 * 
	 * @param QueryHandler
	 *            queryHandler 쿼리 실행을 위한 객체
	 * @return ArrayList 쿼리 실행결과를 가지는 ArrayList객체
	 * @throws SQLException
	 */
	public ArrayList fetchList( QueryHandler qry ) throws SQLException {
		ArrayList retList = new ArrayList();

		QueryItem queryItem = qry.getQuery();

		String resultType = queryItem.getResultType();

		Class resultClass = queryItem.getResultTypeClass();

		queryItem.getResultTypeData();

		ResultRow rs = null;

		try {
			// Rows are read until nextRow() is false. An empty result gives an empty list, never
			// null.
			rs = query(qry);
			ArrayList columnList = rs.getColumnList();

			while (rs.nextRow() != false) {

				if ("int".equalsIgnoreCase(resultType)
						|| "integer".equalsIgnoreCase(resultType)) {
					retList.add(Integer.valueOf(rs.getInteger(1)));
				} else if ("long".equalsIgnoreCase(resultType)) {
					retList.add(Long.valueOf(rs.getLong(1)));

				} else if ("float".equalsIgnoreCase(resultType)) {
					retList.add(Float.valueOf(rs.getFloat(1)));

				} else if ("double".equalsIgnoreCase(resultType)) {
					retList.add(Double.valueOf(rs.getDouble(1)));

				} else if ("String".equalsIgnoreCase(resultType)
						|| "java.lang.String".equals(resultType)) {
					retList.add(rs.getString(1));

				} else {
					Object element = null;

					// An empty resultType skips instantiation and falls through to JasData.
					// "java.util.Map" is matched by exact name because an interface cannot be
					// instantiated, so it gets a HashMap.
					if (resultType.length() > 0) {
						// VO Class객체 생성
						// 사용자가 정의된 ResultType Class가 Map일 경우...
						if ("java.util.Map".equals(resultClass.getName())) {
							element = new HashMap();
						} else {
							try {
								element = resultClass.newInstance();
							} catch (Exception e) {
								logger.error(e);
							}
						}
					}

					// JasData is used both when no result type is declared and when creating the
					// declared class failed. The failure was logged above.
					if (element == null) {
						// JasData is default ResultType Type
						element = new JasData();
					}

					// The element is added before it is filled. Filling mutates the same instance,
					// so the list ends up holding the populated object.
					retList.add(element);

					if (element instanceof Map) {
						Map map = (Map) element;

						// Each column maps to a single field name, or to several when the mapping
						// is a String[]. In that case the same column value is copied into every
						// listed field. An empty mapping falls back to the raw column name for Map
						// and JasData.
						for (int i = 0; i < columnList.size(); i++) {
							String columnName = (String) columnList.get(i);
							String columnType = rs.getColumnType(columnName);

							Object mappingVal = queryItem
									.getResultPropertyMap(columnName);

							if (mappingVal instanceof String[]) {
								String[] mappingArr = (String[]) mappingVal;

								for (int j = 0; j < mappingArr.length; j++) {
									String mappingField = mappingArr[j];

									if ("DATETIME".equals(columnType)
											|| "TIMESTAMP".equals(columnType)) {
										map.put(mappingField, rs
												.getCalendar(columnName));

									} else if ("INTEGER".equals(columnType)
											|| "INT".equals(columnType)
											|| "TINYINT".equals(columnType)
											|| "SMALLINT".equals(columnType)
											|| "MEDIUMINT".equals(columnType)) {
										map.put(mappingField, Integer.valueOf(rs
												.getInteger(columnName)));

									} else if ("BIGINT".equals(columnType)) {
										map.put(mappingField, Long.valueOf(rs
												.getLong(columnName)));

									} else if ("FLOAT".equals(columnType)) {
										map.put(mappingField, Float.valueOf(rs
												.getFloat(columnName)));

									} else if ("REAL".equals(columnType)
											|| "DOUBLE".equals(columnType)) {
										map.put(mappingField, Double.valueOf(rs
												.getDouble(columnName)));

									} else if ("DECIMAL".equals(columnType)) {
										long longVal;
										float floatVal;
										double dVal = rs.getDouble(columnName);
										longVal = (long) dVal;
										// This is true only when truncation toward zero changed
										// the value, i.e. a fraction. For 2.5 the cast
										// gives 2, and 2 != 2.5, so the value is stored as Float
										// 2.5. Doubles beyond the long range also land here,
										// because the cast clamps to the long bounds.
										if (longVal != dVal) { // 소수점이 있으면
											// Float.MIN_VALUE = 1.401298464324817E-45;
											// Float.MAX_VALUE =
											// 3.4028234663852886E38;
											if (Float.MIN_VALUE < dVal
													&& dVal < Float.MAX_VALUE) {
												floatVal = (float) dVal;
												map
														.put(mappingField, Float.valueOf(
																floatVal));
											} else {
												map.put(mappingField, Double.valueOf(
														dVal));
											}
										} else {
											// Both bounds are strict, so exactly Integer.MIN_VALUE
											// and Integer.MAX_VALUE are stored as Long. For
											// example, 42.0 becomes Integer 42 and 3000000000.0
											// becomes Long.
											if (Integer.MIN_VALUE < longVal
													&& longVal < Integer.MAX_VALUE) {
												map.put(mappingField, Integer.valueOf(
														(int) longVal));
											} else {
												map.put(mappingField, Long.valueOf(
														longVal));
											}
										}

									} else {
										map.put(mappingField, rs
												.getString(columnName));
									}
								}

							} else {
								String mappingField = mappingVal.toString();
								if (mappingField.length() == 0) {
									mappingField = columnName;
								}

								if ("DATETIME".equals(columnType)
										|| "TIMESTAMP".equals(columnType)) {
									map.put(mappingField, rs
											.getCalendar(columnName));

								} else if ("INTEGER".equals(columnType)
										|| "INT".equals(columnType)
										|| "TINYINT".equals(columnType)
										|| "SMALLINT".equals(columnType)
										|| "MEDIUMINT".equals(columnType)) {
									map.put(mappingField, Integer.valueOf(rs
											.getInteger(columnName)));

								} else if ("BIGINT".equals(columnType)) {
									map.put(mappingField, Long.valueOf(rs
											.getLong(columnName)));

								} else if ("FLOAT".equals(columnType)) {
									map.put(mappingField, Float.valueOf(rs
											.getFloat(columnName)));

								} else if ("REAL".equals(columnType)
										|| "DOUBLE".equals(columnType)) {
									map.put(mappingField, Double.valueOf(rs
											.getDouble(columnName)));

								} else if ("DECIMAL".equals(columnType)) {
									long longVal;
									float floatVal;
									double dVal = rs.getDouble(columnName);
									longVal = (long) dVal;
									// DECIMAL narrowing follows the same rule as the multi-field
									// branch above. A positive fraction becomes Float if it fits,
									// else Double. A whole number becomes Integer if strictly
									// inside int range, else Long.
									if (longVal != dVal) { // 소수점이 있으면
										// Float.MIN_VALUE = 1.401298464324817E-45;
										// Float.MAX_VALUE =
										// 3.4028234663852886E38;
										if (Float.MIN_VALUE < dVal
												&& dVal < Float.MAX_VALUE) {
											floatVal = (float) dVal;
											map
													.put(mappingField, Float.valueOf(
															floatVal));
										} else {
											map.put(mappingField, Double.valueOf(
													dVal));
										}
									} else {
										if (Integer.MIN_VALUE < longVal
												&& longVal < Integer.MAX_VALUE) {
											map.put(mappingField, Integer.valueOf(
													(int) longVal));
										} else {
											map.put(mappingField, Long.valueOf(
													longVal));
										}

									}

								} else {
									map.put(mappingField, rs
											.getString(columnName));
								}

							}
						}

					} else if (element instanceof JasData) {
						JasData data = (JasData) element;

						for (int i = 0; i < columnList.size(); i++) {
							String columnName = (String) columnList.get(i);
							String columnType = rs.getColumnType(columnName);

							Object mappingVal = queryItem
									.getResultPropertyMap(columnName);

							if (mappingVal instanceof String[]) {
								String[] mappingArr = (String[]) mappingVal;

								for (int j = 0; j < mappingArr.length; j++) {
									String mappingField = mappingArr[j];

									if ("DATETIME".equals(columnType)
											|| "TIMESTAMP".equals(columnType)) {
										data.assignObject(mappingField, rs
												.getCalendar(columnName));

									} else if ("INTEGER".equals(columnType)
											|| "INT".equals(columnType)
											|| "TINYINT".equals(columnType)
											|| "SMALLINT".equals(columnType)
											|| "MEDIUMINT".equals(columnType)) {
										data.assign(mappingField, rs
												.getInteger(columnName));

									} else if ("BIGINT".equals(columnType)) {
										data.assign(mappingField, rs
												.getLong(columnName));

									} else if ("FLOAT".equals(columnType)) {
										data.assign(mappingField, rs
												.getFloat(columnName));

									} else if ("REAL".equals(columnType)
											|| "DOUBLE".equals(columnType)) {
										data.assign(mappingField, rs
												.getDouble(columnName));

									} else if ("DECIMAL".equals(columnType)) {
										long longVal;
										float floatVal;
										double dVal = rs.getDouble(columnName);
										longVal = (long) dVal;
										// This is the same DECIMAL narrowing as the Map branch,
										// but values go through JasData.assign overloads instead
										// of boxed objects.
										if (longVal != dVal) { // 소수점이 있으면
											// Float.MIN_VALUE = 1.401298464324817E-45;
											// Float.MAX_VALUE =
											// 3.4028234663852886E38;
											if (Float.MIN_VALUE < dVal
													&& dVal < Float.MAX_VALUE) {
												floatVal = (float) dVal;
												data.assign(mappingField,
														floatVal);
											} else {
												data.assign(mappingField, dVal);
											}
										} else {
											if (Integer.MIN_VALUE < longVal
													&& longVal < Integer.MAX_VALUE) {
												data.assign(mappingField,
														(int) longVal);
											} else {
												data.assign(mappingField,
														longVal);
											}

										}

									} else {
										data.assign(mappingField, rs
												.getString(columnName));
									}

								}

							} else {
								String mappingField = mappingVal.toString();
								if (mappingField.length() == 0) {
									mappingField = columnName;
								}

								if ("DATETIME".equals(columnType)
										|| "TIMESTAMP".equals(columnType)) {
									data.assignObject(mappingField, rs
											.getCalendar(columnName));

								} else if ("INTEGER".equals(columnType)
										|| "INT".equals(columnType)
										|| "TINYINT".equals(columnType)
										|| "SMALLINT".equals(columnType)
										|| "MEDIUMINT".equals(columnType)) {
									data.assign(mappingField, rs
											.getInteger(columnName));

								} else if ("BIGINT".equals(columnType)) {
									data.assign(mappingField, rs
											.getLong(columnName));

								} else if ("FLOAT".equals(columnType)) {
									data.assign(mappingField, rs
											.getFloat(columnName));

								} else if ("REAL".equals(columnType)
										|| "DOUBLE".equals(columnType)) {
									data.assign(mappingField, rs
											.getDouble(columnName));

								} else if ("DECIMAL".equals(columnType)) {
									long longVal;
									float floatVal;
									double dVal = rs.getDouble(columnName);
									longVal = (long) dVal;
									// This is the same DECIMAL narrowing as the other branches.
									// The assign overload chosen follows the narrowed Java type.
									if (longVal != dVal) { // 소수점이 있으면
										// Float.MIN_VALUE = 1.401298464324817E-45;
										// Float.MAX_VALUE =
										// 3.4028234663852886E38;
										if (Float.MIN_VALUE < dVal
												&& dVal < Float.MAX_VALUE) {
											floatVal = (float) dVal;
											data.assign(mappingField, floatVal);
										} else {
											data.assign(mappingField, dVal);
										}
									} else {
										if (Integer.MIN_VALUE < longVal
												&& longVal < Integer.MAX_VALUE) {
											data.assign(mappingField,
													(int) longVal);
										} else {
											data.assign(mappingField, longVal);
										}

									}

								} else {
									data.assign(mappingField, rs
											.getString(columnName));
								}

							}
						}

					} else { // Java-Bean(VO) or DTO(Data Transfer Object)
						for (int i = 0; i < columnList.size(); i++) {
							String columnName = (String) columnList.get(i);

							Object mappingVal = queryItem
									.getResultPropertyMap(columnName);

							if (mappingVal instanceof String[]) {
								String[] mappingArr = (String[]) mappingVal;

								for (int j = 0; j < mappingArr.length; j++) {
									String mappingField = mappingArr[j];

									setClassFieldValue(queryItem, mappingField,
											element, rs, columnName, false);

								}

							} else {
								String mappingField = mappingVal.toString();
								if (mappingField.length() == 0) {
									// For beans, an empty mapping derives a camelCase name from
									// the column. The true flag caches that name in queryItem for
									// the following rows.
									mappingField = getColumnFieldName(columnName);

									setClassFieldValue(queryItem, mappingField,
											element, rs, columnName, true);

								} else {
									setClassFieldValue(queryItem, mappingField,
											element, rs, columnName, false);
								}

							}
						}
					}
				}
			}

			// Closing here and nulling the reference stops the finally block from closing again.
			// The finally block covers exceptions thrown part-way through the rows.
			rs.close();
			rs = null;

		} finally {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		}

		return retList;
	}

	/**
	 * Query of queryKey 의 실행결과 단일 데이터를 String으로 변환하여 반환함 함수를 호출시 queryKey
	 * <blockquote> 알리아스명이 없는 쿼리의 경우..... String 다음과 같이 알리아스명을 반드시 명시하여야 함 ex)
	 * select count(*) as cnt <br/> 알리아스명이 있는 쿼리의 경우..... String <blockquote>
	 * <i>쿼리 결과</i> - String <br/> </blockquote> </blockquote>
	 * 
	 * @param String
	 *            queryKey 쿼리 실행을 위한 queryKey
	 * @return String 쿼리 실행결과
	 * @throws SQLException
	 */
	public String getString( String queryKey ) throws SQLException {
		return getString(queryKey, null);
	}

	/**
	 * Query of queryKey 의 실행결과 단일 데이터를 String으로 변환하여 반환함 함수를 호출시 queryKey
	 * <blockquote> 알리아스명이 없는 쿼리의 경우..... String 다음과 같이 알리아스명을 반드시 명시하여야 함 ex)
	 * select count(*) as cnt <br/> 알리아스명이 있는 쿼리의 경우..... String <blockquote>
	 * <i>쿼리 결과</i> - String <br/> </blockquote> </blockquote>
	 * 
	 * @param String
	 *            queryKey 쿼리 실행을 위한 queryKey
	 * @param Object
	 *            paramType
	 * @return String 쿼리 실행결과
	 * @throws SQLException
	 */
	public String getString( String queryKey, Object paramType )
			throws SQLException {
		String ret = null;
		Object resVal = fetchOne(queryKey, paramType);

		if (resVal != null) {
			ret = resVal.toString();
		}
		// A null result, or a null resultType value, becomes "". This overload never returns null.
		return (ret != null) ? (ret) : ("");
	}

	/**
	 * QueryItem의 실행결과 단일 문자열 데이터를 String으로 변환하여 반환함
	 * <blockquote> 알리아스명이 없는 쿼리의 경우..... String 다음과 같이 알리아스명을 반드시 명시하여야 함 ex)
	 * select count(*) as cnt <br/> 알리아스명이 있는 쿼리의 경우..... String <blockquote>
	 * <i>쿼리 결과</i> - String <br/> </blockquote> </blockquote>
	 * 
	 * @param QueryHandler
	 *            queryHandler 쿼리 실행을 위한 객체
	 * @return String 쿼리 실행결과
	 * @throws SQLException
	 */
	public String getString( QueryHandler qry ) throws SQLException {
		return getString(qry, "");
	}

	/**
	 * QueryItem의 실행결과 단일 문자열 데이터를 String으로 변환하여 반환함
	 * <blockquote> 알리아스명이 없는 쿼리의 경우..... String 다음과 같이 알리아스명을 반드시 명시하여야 함 ex)
	 * select count(*) as cnt <br/> 알리아스명이 있는 쿼리의 경우..... String <blockquote>
	 * <i>쿼리 결과</i> - String <br/> </blockquote> </blockquote>
	 * 
	 * @param QueryHandler
	 *            queryHandler 쿼리 실행을 위한 객체
	 * @param String
	 *            defaultVal Query가 null인 경우 반환될 값
	 * @return String 쿼리 실행결과
	 * @throws SQLException
	 */
	public String getString( QueryHandler qry, String defaultVal )
			throws SQLException {
		// The default applies only when fetchOne returns null, which for a String result type
		// never happens because an empty result already gives "". A null default is itself
		// replaced by "".
		String ret = defaultVal;
		Object resVal = fetchOne(qry);

		if (resVal != null) {
			ret = resVal.toString();
		}
		return (ret != null) ? (ret) : ("");
	}

	/**
	 * Query of queryKey 의 실행결과 단일 데이터를 int 변환하여 반환함
	 * <blockquote> 알리아스명이 없는 쿼리의 경우..... String 다음과 같이 알리아스명을 반드시 명시하여야 함 ex)
	 * select count(*) as cnt <br/> 알리아스명이 있는 쿼리의 경우..... int <blockquote>
	 * queryKey <i>쿼리 결과</i> int 형 데이터만 반환함 </blockquote> </blockquote>
	 * 
	 * @param String
	 *            queryKey 쿼리 실행을 위한 queryKey
	 * @return int 쿼리 실행결과
	 * @throws SQLException
	 */
	public int getInteger( String queryKey ) throws SQLException {
		return getInteger(queryKey, null);
	}

	/**
	 * Query of queryKey 의 실행결과 단일 데이터를 int 변환하여 반환함
	 * <blockquote> 알리아스명이 없는 쿼리의 경우..... String 다음과 같이 알리아스명을 반드시 명시하여야 함 ex)
	 * select count(*) as cnt <br/> 알리아스명이 있는 쿼리의 경우..... int <blockquote>
	 * queryKey <i>쿼리 결과</i> - String </blockquote> </blockquote>
	 * 
	 * @param String
	 *            queryKey 쿼리 실행을 위한 queryKey
	 * @param Object
	 *            paramType
	 * @return int 쿼리 실행결과
	 * @throws SQLException
	 */
	public int getInteger( String queryKey, Object paramType )
			throws SQLException {
		// Integer.MIN_VALUE is the "no value" marker. It is kept when the result is null, and also
		// when the result is not a Number and fails Integer.parseInt.
		int ret = Integer.MIN_VALUE;
		Object resVal = fetchOne(queryKey, paramType);

		if (resVal != null) {
			if (resVal instanceof Number) {
				ret = ((Number) resVal).intValue();
			} else {
				try {
					// A decimal string such as "3.5" fails parseInt and is silently replaced by
					// the default, not rounded.
					ret = Integer.parseInt(resVal.toString());
				} catch (NumberFormatException e) {
				}
			}
		}
		return ret;
	}

	/**
	 * QueryItem의 실행결과 단일 정수 데이터를 int 변환하여 반환함
	 * <blockquote> 알리아스명이 없는 쿼리의 경우..... String 다음과 같이 알리아스명을 반드시 명시하여야 함 ex)
	 * select count(*) as cnt <br/> 알리아스명이 있는 쿼리의 경우..... int <blockquote>
	 * queryKey <i>쿼리 결과</i> - String </blockquote> </blockquote>
	 * 
	 * @param QueryHandler
	 *            queryHandler 쿼리 실행을 위한 객체
	 * @return int 쿼리 실행결과
	 * @throws SQLException
	 */
	public int getInteger( QueryHandler qry ) throws SQLException {
		return getInteger(qry, Integer.MIN_VALUE);
	}

	/**
	 * QueryItem의 실행결과 단일 정수 데이터를 int 변환하여 반환함
	 * <blockquote> 알리아스명이 없는 쿼리의 경우..... String 다음과 같이 알리아스명을 반드시 명시하여야 함 ex)
	 * select count(*) as cnt <br/> 알리아스명이 있는 쿼리의 경우..... int <blockquote>
	 * queryKey <i>쿼리 결과</i> - String </blockquote> </blockquote>
	 * 
	 * @param QueryHandler
	 *            queryHandler 쿼리 실행을 위한 객체
	 * @param int
	 *            defaultVal Query가 null인 경우 반환될 값
	 * @return int 쿼리 실행결과
	 * @throws SQLException
	 */
	public int getInteger( QueryHandler qry, int defaultVal )
			throws SQLException {
		int ret = defaultVal;
		Object resVal = fetchOne(qry);

		if (resVal != null) {
			if (resVal instanceof Number) {
				ret = ((Number) resVal).intValue();
			} else {
				try {
					ret = Integer.parseInt(resVal.toString());
				} catch (NumberFormatException e) {
				}
			}
		}
		return ret;
	}

	/**
	 * Query of queryKey 의 실행결과 단일 데이터를 long 변환하여 반환함
	 * <blockquote> 알리아스명이 없는 쿼리의 경우..... String 다음과 같이 알리아스명을 반드시 명시하여야 함 ex)
	 * select count(*) as cnt <br/> 알리아스명이 있는 쿼리의 경우..... long <blockquote>
	 * queryKey <i>쿼리 결과</i> long 형 데이터만 반환함 </blockquote> </blockquote>
	 * 
	 * @param String
	 *            queryKey 쿼리 실행을 위한 queryKey
	 * @return long 쿼리 실행결과
	 * @throws SQLException
	 */
	public long getLong( String queryKey ) throws SQLException {
		return getLong(queryKey, null);
	}

	/**
	 * Query of queryKey 의 실행결과 단일 데이터를 long 변환하여 반환함
	 * <blockquote> 알리아스명이 없는 쿼리의 경우..... String 다음과 같이 알리아스명을 반드시 명시하여야 함 ex)
	 * select count(*) as cnt <br/> 알리아스명이 있는 쿼리의 경우..... long <blockquote>
	 * queryKey <i>쿼리 결과</i> - String </blockquote> </blockquote>
	 * 
	 * @param String
	 *            queryKey 쿼리 실행을 위한 queryKey
	 * @param Object
	 *            paramType
	 * @return long 쿼리 실행결과
	 * @throws SQLException
	 */
	public long getLong( String queryKey, Object paramType )
			throws SQLException {
		// Long.MIN_VALUE is kept when the result is null or fails Long.parseLong.
		long ret = Long.MIN_VALUE;
		Object resVal = fetchOne(queryKey, paramType);

		if (resVal != null) {
			if (resVal instanceof Number) {
				ret = ((Number) resVal).longValue();
			} else {
				try {
					ret = Long.parseLong(resVal.toString());
				} catch (NumberFormatException e) {
				}
			}
		}
		return ret;
	}

	/**
	 * QueryItem의 실행결과 단일 데이터를 long 변환하여 반환함
	 * <blockquote> 알리아스명이 없는 쿼리의 경우..... String 다음과 같이 알리아스명을 반드시 명시하여야 함 ex)
	 * select count(*) as cnt <br/> 알리아스명이 있는 쿼리의 경우..... long <blockquote>
	 * queryKey <i>쿼리 결과</i> - String </blockquote> </blockquote>
	 * 
	 * @param QueryHandler
	 *            queryHandler 쿼리 실행을 위한 객체
	 * @return long 쿼리 실행결과
	 * @throws SQLException
	 */
	public long getLong( QueryHandler qry ) throws SQLException {
		return getLong(qry, Long.MIN_VALUE);
	}

	/**
	 * QueryItem의 실행결과 단일 데이터를 long 변환하여 반환함
	 * <blockquote> 알리아스명이 없는 쿼리의 경우..... String 다음과 같이 알리아스명을 반드시 명시하여야 함 ex)
	 * select count(*) as cnt <br/> 알리아스명이 있는 쿼리의 경우..... long <blockquote>
	 * queryKey <i>쿼리 결과</i> - String </blockquote> </blockquote>
	 * 
	 * @param QueryHandler
	 *            queryHandler 쿼리 실행을 위한 객체
	 * @param long
	 *            defaultVal Query가 null인 경우 반환될 값
	 * @return long 쿼리 실행결과
	 * @throws SQLException
	 */
	public long getLong( QueryHandler qry, long defaultVal )
			throws SQLException {
		long ret = defaultVal;
		Object resVal = fetchOne(qry);

		if (resVal != null) {
			if (resVal instanceof Number) {
				ret = ((Number) resVal).longValue();
			} else {
				try {
					ret = Long.parseLong(resVal.toString());
				} catch (NumberFormatException e) {
				}
			}
		}
		return ret;
	}

	/**
	 * Query of queryKey 의 실행결과 단일 데이터를 float 변환하여 반환함
	 * <blockquote> 알리아스명이 없는 쿼리의 경우..... String 다음과 같이 알리아스명을 반드시 명시하여야 함 ex)
	 * select count(*) as cnt <br/> 알리아스명이 있는 쿼리의 경우..... float <blockquote>
	 * queryKey <i>쿼리 결과</i> float 형 데이터만 반환함 </blockquote> </blockquote>
	 * 
	 * @param String
	 *            queryKey 쿼리 실행을 위한 queryKey
	 * @return float 쿼리 실행결과
	 * @throws SQLException
	 */
	public float getFloat( String queryKey ) throws SQLException {
		return getFloat(queryKey, null);
	}

	/**
	 * Query of queryKey 의 실행결과 단일 데이터를 java.lang.Number형에 대한 float형으로 변환하여
	 * 반환함 <blockquote> 알리아스명이 없는 쿼리의 경우..... String 다음과 같이 알리아스명을 반드시 명시하여야 함 ex)
	 * select count(*) as cnt <br/> 알리아스명이 있는 쿼리의 경우..... float <blockquote>
	 * queryKey <i>쿼리 결과</i> - String </blockquote> </blockquote>
	 * 
	 * @param String
	 *            queryKey 쿼리 실행을 위한 queryKey
	 * @return float 쿼리 실행결과
	 * @throws SQLException
	 */
	public float getFloat( String queryKey, Object paramType )
			throws SQLException {
		// Float.MIN_VALUE is the smallest positive float, not the most negative one. A caller
		// testing for "no value" must compare with Float.MIN_VALUE exactly, since a check like ret
		// < 0 will not catch it. If the result is not a Number and cannot be parsed, this default
		// is kept.
		float ret = Float.MIN_VALUE;
		Object resVal = fetchOne(queryKey, paramType);

		if (resVal != null) {
			if (resVal instanceof Number) {
				ret = ((Number) resVal).floatValue();
			} else {
				try {
					ret = Float.parseFloat(resVal.toString());
				} catch (NumberFormatException e) {
				}
			}
		}
		return ret;
	}

	/**
	 * QueryItem의 실행결과 단일 데이터를 float 변환하여 반환함
	 * <blockquote> 알리아스명이 없는 쿼리의 경우..... String 다음과 같이 알리아스명을 반드시 명시하여야 함 ex)
	 * select count(*) as cnt <br/> 알리아스명이 있는 쿼리의 경우..... float <blockquote>
	 * queryKey <i>쿼리 결과</i> - String </blockquote> </blockquote>
	 * 
	 * @param QueryHandler
	 *            queryHandler 쿼리 실행을 위한 객체
	 * @return float 쿼리 실행결과
	 * @throws SQLException
	 */
	public float getFloat( QueryHandler qry ) throws SQLException {
		return getFloat(qry, Float.MIN_VALUE);
	}

	/**
	 * QueryItem의 실행결과 단일 데이터를 float 변환하여 반환함
	 * <blockquote> 알리아스명이 없는 쿼리의 경우..... String 다음과 같이 알리아스명을 반드시 명시하여야 함 ex)
	 * select count(*) as cnt <br/> 알리아스명이 있는 쿼리의 경우..... float <blockquote>
	 * queryKey <i>쿼리 결과</i> - String </blockquote> </blockquote>
	 * 
	 * @param QueryHandler
	 *            queryHandler 쿼리 실행을 위한 객체
	 * @return float 쿼리 실행결과
	 * @throws SQLException
	 */
	public float getFloat( QueryHandler qry, float defaultVal )
			throws SQLException {
		float ret = defaultVal;
		Object resVal = fetchOne(qry);

		if (resVal != null) {
			if (resVal instanceof Number) {
				ret = ((Number) resVal).floatValue();
			} else {
				try {
					ret = Float.parseFloat(resVal.toString());
				} catch (NumberFormatException e) {
				}
			}
		}
		return ret;
	}

	/**
	 * Query of queryKey 의 실행결과 단일 데이터를 double 변환하여 반환함
	 * <blockquote> 알리아스명이 없는 쿼리의 경우..... String 다음과 같이 알리아스명을 반드시 명시하여야 함 ex)
	 * select count(*) as cnt <br/> 알리아스명이 있는 쿼리의 경우..... double
	 * <blockquote> queryKey <i>쿼리 결과</i> double 형 데이터만 반환함 </blockquote>
	 * </blockquote>
	 * 
	 * @param String
	 *            queryKey 쿼리 실행을 위한 queryKey
	 * @return double 쿼리 실행결과
	 * @throws SQLException
	 */
	public double getDouble( String queryKey ) throws SQLException {
		return getDouble(queryKey, null);
	}

	/**
	 * Query of queryKey 의 실행결과 단일 데이터를 java.lang.Number형에 대한 double형으로 변환하여
	 * 반환함 <blockquote> 알리아스명이 없는 쿼리의 경우..... String 다음과 같이 알리아스명을 반드시 명시하여야 함 ex)
	 * select count(*) as cnt <br/> 알리아스명이 있는 쿼리의 경우..... double
	 * <blockquote> queryKey <i>쿼리 결과</i> - String </blockquote> </blockquote>
	 * 
	 * @param String
	 *            queryKey 쿼리 실행을 위한 queryKey
	 * @return double 쿼리 실행결과
	 * @throws SQLException
	 */
	public double getDouble( String queryKey, Object paramType )
			throws SQLException {
		// Double.MIN_VALUE is the smallest positive double, about 4.9E-324, not a negative
		// sentinel. It is returned when the result is null or unparsable.
		double ret = Double.MIN_VALUE;
		Object resVal = fetchOne(queryKey, paramType);

		if (resVal != null) {
			if (resVal instanceof Number) {
				ret = ((Number) resVal).doubleValue();
			} else {
				try {
					ret = Double.parseDouble(resVal.toString());
				} catch (NumberFormatException e) {
				}
			}
		}
		return ret;
	}

	/**
	 * QueryItem의 실행결과 단일 데이터를 double 변환하여 반환함
	 * <blockquote> 알리아스명이 없는 쿼리의 경우..... String 다음과 같이 알리아스명을 반드시 명시하여야 함 ex)
	 * select count(*) as cnt <br/> 알리아스명이 있는 쿼리의 경우..... double
	 * <blockquote> queryKey <i>쿼리 결과</i> - String </blockquote> </blockquote>
	 * 
	 * @param QueryHandler
	 *            queryHandler 쿼리 실행을 위한 객체
	 * @return double 쿼리 실행결과
	 * @throws SQLException
	 */
	public double getDouble( QueryHandler qry ) throws SQLException {
		return getDouble(qry, Double.MIN_VALUE);
	}

	/**
	 * QueryItem의 실행결과 단일 데이터를 double 변환하여 반환함
	 * <blockquote> 알리아스명이 없는 쿼리의 경우..... String 다음과 같이 알리아스명을 반드시 명시하여야 함 ex)
	 * select count(*) as cnt <br/> 알리아스명이 있는 쿼리의 경우..... double
	 * <blockquote> queryKey <i>쿼리 결과</i> - String </blockquote> </blockquote>
	 * 
	 * @param QueryHandler
	 *            queryHandler 쿼리 실행을 위한 객체
	 * @param double
	 *            defaultVal Query가 null인 경우 반환될 값
	 * @return double 쿼리 실행결과
	 * @throws SQLException
	 */
	public double getDouble( QueryHandler qry, double defaultVal )
			throws SQLException {
		double ret = defaultVal;
		Object resVal = fetchOne(qry);

		if (resVal != null) {
			if (resVal instanceof Number) {
				ret = ((Number) resVal).doubleValue();
			} else {
				try {
					ret = Double.parseDouble(resVal.toString());
				} catch (NumberFormatException e) {
				}
			}
		}
		return ret;
	}

	/**
	 * Query의 실행결과를 특정 컬럼을 기준으로 fetching하고, Query item에 지정된 resultType객체로
	 * 생성하여 반환한다. 설정이 되지 않은 경우, Object로 반환함. <br/>
	 * <table border="1">
	 * <tr bgcolor="#cccccc">
	 * <td>Result Type</td>
	 * <td>리턴 실행결과</td>
	 * </tr>
	 * <tr>
	 * <td>null</td>
	 * <td>JasData Object</td>
	 * </tr>
	 * <tr>
	 * <td>int, long, float, double</td>
	 * <td>Object<br/>
	 * Number 형으로 반환(Long, Integer, Float, Double)</td>
	 * </tr>
	 * <tr>
	 * <td>String</td>
	 * <td>String Object</td>
	 * </tr>
	 * <tr>
	 * <td>사용자 정의</td>
	 * <td>TypeElement에 정의한 Object</td>
	 * </tr>
	 * </table>
	 * 
	 * @param String
	 *            queryKey 쿼리 실행을 위한 queryKey
	 * @return Object 쿼리 실행결과
	 * @throws SQLException
	 */
	public Object fetchOne( String queryKey ) throws SQLException {
		return fetchOne(queryKey, null);
	}

	/**
	 * Query의 실행결과를 특정 컬럼을 기준으로 fetching하고, Query item에 지정된 resultType객체로
	 * 생성하여 반환한다. 설정이 되지 않은 경우, Object로 반환함. <br/>
	 * <table border="1">
	 * <tr bgcolor="#cccccc">
	 * <td>Result Type</td>
	 * <td>리턴 실행결과</td>
	 * </tr>
	 * <tr>
	 * <td>null</td>
	 * <td>JasData Object</td>
	 * </tr>
	 * <tr>
	 * <td>int, long, float, double</td>
	 * <td>Object<br/>
	 * Number 형으로 반환(Long, Integer, Float, Double)</td>
	 * </tr>
	 * <tr>
	 * <td>String</td>
	 * <td>String Object</td>
	 * </tr>
	 * <tr>
	 * <td>사용자 정의</td>
	 * <td>TypeElement에 정의한 Object</td>
	 * </tr>
	 * </table>
	 * 
	 * @param String
	 *            queryKey 쿼리 실행을 위한 queryKey
	 * @param Object
	 *            paramType
	 * @return Object 쿼리 실행결과
	 * @throws SQLException
	 */
	public Object fetchOne( String queryKey, Object paramType )
			throws SQLException {
		QueryHandler qry = QueryHandler.createInstance(runtimeProperties,
				queryKey);
		qry.setParameterValue(paramType);

		return fetchOne(qry);
	}

	/**
	 * Query의 실행결과를 특정 컬럼을 기준으로 fetching하고, Query item에 지정된 resultType객체로
	 * 생성하여 반환한다. 설정이 되지 않은 경우, Object로 반환함. <br/>
	 * <table border="1">
	 * <tr bgcolor="#cccccc">
	 * <td>Result Type</td>
	 * <td>리턴 실행결과</td>
	 * </tr>
	 * <tr>
	 * <td>null</td>
	 * <td>JasData Object</td>
	 * </tr>
	 * <tr>
	 * <td>int, long, float, double</td>
	 * <td>Object<br/>
	 * Number 형으로 반환(Long, Integer, Float, Double)</td>
	 * </tr>
	 * <tr>
	 * <td>String</td>
	 * <td>String Object</td>
	 * </tr>
	 * <tr>
	 * <td>사용자 정의</td>
	 * <td>TypeElement에 정의한 Object</td>
	 * </tr>
	 * </table>
	 * 
	 * @param QueryHandler
	 *            queryHandler 쿼리 실행을 위한 객체
	 * @param Object
	 *            paramType
	 * @return Object 쿼리 실행결과
	 * @throws SQLException
	 */
	public Object fetchOne( QueryHandler qry, Object paramType )
			throws SQLException {
		qry.setParameterValue(paramType);
		return fetchOne(qry);
	}

	/**
	 * Query의 실행결과를 특정 컬럼을 기준으로 fetching하고, Query item에 지정된 resultType객체로
	 * 생성하여 반환한다. 설정이 되지 않은 경우, Object로 반환함. <br/>
	 * <table border="1">
	 * <tr bgcolor="#cccccc">
	 * <td>Result Type</td>
	 * <td>리턴 실행결과</td>
	 * </tr>
	 * <tr>
	 * <td>null</td>
	 * <td>JasData Object</td>
	 * </tr>
	 * <tr>
	 * <td>int, long, float, double</td>
	 * <td>Object<br/>
	 * Number 형으로 반환(Long, Integer, Float, Double)</td>
	 * </tr>
	 * <tr>
	 * <td>String</td>
	 * <td>String Object</td>
	 * </tr>
	 * <tr>
	 * <td>사용자 정의</td>
	 * <td>TypeElement에 정의한 Object</td>
	 * </tr>
	 * </table>
	 * 
	 * @param QueryHandler
	 *            queryHandler 쿼리 실행을 위한 객체
	 * @return Object 쿼리 실행결과
	 * @throws SQLException
	 */
	public Object fetchOne( QueryHandler qry ) throws SQLException {
		Object ret = null;

		QueryItem queryItem = qry.getQuery();

		String resultType = queryItem.getResultType();

		Class resultClass = queryItem.getResultTypeClass();

		queryItem.getResultTypeData();

		ResultRow rs = null;

		try {
			// The result is closed in each branch. The finally block closes it again if an
			// exception left it open.
			rs = query(qry);

			ArrayList columnList = rs.getColumnList();

			// Scalar types read column 1 of the first row only. The column alias does not matter
			// here.
			if ("int".equalsIgnoreCase(resultType)
					|| "integer".equalsIgnoreCase(resultType)) {
				if (rs.nextRow()) {
					ret = Integer.valueOf(rs.getInteger(1));
				} else {
					// With no rows the value is Integer.MIN_VALUE. This matches the default that
					// getInteger(String, Object) falls back to.
					ret = Integer.valueOf(Integer.MIN_VALUE);
				}
				rs.close();
			} else if ("long".equalsIgnoreCase(resultType)) {
				if (rs.nextRow()) {
					ret = Long.valueOf(rs.getLong(1));
				} else {
					// With no rows the value is Long.MIN_VALUE. This matches the default in
					// getLong(String, Object).
					ret = Long.valueOf(Long.MIN_VALUE);
				}
				rs.close();
			} else if ("float".equalsIgnoreCase(resultType)) {
				if (rs.nextRow()) {
					ret = Float.valueOf(rs.getFloat(1));
				} else {
					// A query with no rows yields Float.MIN_VALUE, a tiny positive number. Callers
					// cannot tell it apart from a real result of that value.
					ret = Float.valueOf(Float.MIN_VALUE);
				}
				rs.close();
			} else if ("double".equalsIgnoreCase(resultType)) {
				if (rs.nextRow()) {
					ret = Double.valueOf(rs.getDouble(1));
				} else {
					// With no rows the value is Double.MIN_VALUE, the smallest positive double,
					// not zero and not negative.
					ret = Double.valueOf(Double.MIN_VALUE);
				}
				rs.close();
			} else if ("String".equalsIgnoreCase(resultType)
					|| "java.lang.String".equals(resultType)) {
				if (rs.nextRow()) {
					ret = rs.getString(1);
				} else {
					// With no rows a String result type yields an empty string, never null.
					// getString(QueryHandler, String) therefore returns its default only when
					// fetchOne returns null.
					ret = "";
				}
				rs.close();
			} else {
				if (resultType.length() > 0) {
					// VO Class객체 생성
					// 사용자가 정의된 ResultType Class가 Map일 경우...
					if ("java.util.Map".equals(resultClass.getName())) {
						ret = new HashMap();
					} else {
						try {
							ret = resultClass.newInstance();
						} catch (Exception cnfe) {
							logger.error(cnfe);
						}
					}
				}

				if (ret == null) {
					ret = new JasData();
				}

				if (ret instanceof Map) {
					Map map = (Map) ret;

					// Only the first row is mapped. Any further rows are ignored, and the result
					// is closed below.
					if (rs.nextRow()) {
						for (int i = 0; i < columnList.size(); i++) {
							String columnName = (String) columnList.get(i);
							String columnType = rs.getColumnType(columnName);

							Object mappingVal = queryItem
									.getResultPropertyMap(columnName);

							if (mappingVal instanceof String[]) {
								String[] mappingArr = (String[]) mappingVal;

								for (int j = 0; j < mappingArr.length; j++) {
									String mappingField = mappingArr[j];

									if ("DATETIME".equals(columnType)
											|| "TIMESTAMP".equals(columnType)) {
										map.put(mappingField, rs
												.getCalendar(columnName));

									} else if ("INTEGER".equals(columnType)
											|| "INT".equals(columnType)
											|| "TINYINT".equals(columnType)
											|| "SMALLINT".equals(columnType)
											|| "MEDIUMINT".equals(columnType)) {
										map.put(mappingField, Integer.valueOf(rs
												.getInteger(columnName)));

									} else if ("BIGINT".equals(columnType)) {
										map.put(mappingField, Long.valueOf(rs
												.getLong(columnName)));

									} else if ("FLOAT".equals(columnType)) {
										map.put(mappingField, Float.valueOf(rs
												.getFloat(columnName)));

									} else if ("REAL".equals(columnType)
											|| "DOUBLE".equals(columnType)) {
										map.put(mappingField, Double.valueOf(rs
												.getDouble(columnName)));

									} else if ("DECIMAL".equals(columnType)) {
										long longVal;
										float floatVal;
										double dVal = rs.getDouble(columnName);
										longVal = (long) dVal;
										// This is the same DECIMAL narrowing as in fetchList. A
										// positive fraction within float range becomes Float, and
										// whole numbers become Integer or Long by strict int
										// bounds.
										if (longVal != dVal) { // 소수점이 있으면
											// Float.MIN_VALUE = 1.401298464324817E-45;
											// Float.MAX_VALUE =
											// 3.4028234663852886E38;
											if (Float.MIN_VALUE < dVal
													&& dVal < Float.MAX_VALUE) {
												floatVal = (float) dVal;
												map
														.put(mappingField, Float.valueOf(
																floatVal));
											} else {
												map.put(mappingField, Double.valueOf(
														dVal));
											}
										} else {
											if (Integer.MIN_VALUE < longVal
													&& longVal < Integer.MAX_VALUE) {
												map.put(mappingField, Integer.valueOf(
														(int) longVal));
											} else {
												map.put(mappingField, Long.valueOf(
														longVal));
											}

										}

									} else {
										map.put(mappingField, rs
												.getString(columnName));
									}

								}

							} else {
								String mappingField = mappingVal.toString();
								if (mappingField.length() == 0) {
									mappingField = columnName;
								}

								if ("DATETIME".equals(columnType)
										|| "TIMESTAMP".equals(columnType)) {
									map.put(mappingField, rs
											.getCalendar(columnName));

								} else if ("INTEGER".equals(columnType)
										|| "INT".equals(columnType)
										|| "TINYINT".equals(columnType)
										|| "SMALLINT".equals(columnType)
										|| "MEDIUMINT".equals(columnType)) {
									map.put(mappingField, Integer.valueOf(rs
											.getInteger(columnName)));

								} else if ("BIGINT".equals(columnType)) {
									map.put(mappingField, Long.valueOf(rs
											.getLong(columnName)));

								} else if ("FLOAT".equals(columnType)) {
									map.put(mappingField, Float.valueOf(rs
											.getFloat(columnName)));

								} else if ("REAL".equals(columnType)
										|| "DOUBLE".equals(columnType)) {
									map.put(mappingField, Double.valueOf(rs
											.getDouble(columnName)));

								} else if ("DECIMAL".equals(columnType)) {
									long longVal;
									float floatVal;
									double dVal = rs.getDouble(columnName);
									longVal = (long) dVal;
									// This is the same DECIMAL narrowing as in fetchList, applied
									// to the single fetched row.
									if (longVal != dVal) { // 소수점이 있으면
										// Float.MIN_VALUE = 1.401298464324817E-45;
										// Float.MAX_VALUE =
										// 3.4028234663852886E38;
										if (Float.MIN_VALUE < dVal
												&& dVal < Float.MAX_VALUE) {
											floatVal = (float) dVal;
											map
													.put(mappingField, Float.valueOf(
															floatVal));
										} else {
											map.put(mappingField, Double.valueOf(
													dVal));
										}
									} else {
										if (Integer.MIN_VALUE < longVal
												&& longVal < Integer.MAX_VALUE) {
											map.put(mappingField, Integer.valueOf(
													(int) longVal));
										} else {
											map.put(mappingField, Long.valueOf(
													longVal));
										}

									}

								} else {
									map.put(mappingField, rs
											.getString(columnName));
								}

							}
						}
					}

					rs.close();

				} else if (ret instanceof JasData) {
					JasData data = (JasData) ret;

					if (rs.nextRow()) {
						for (int i = 0; i < columnList.size(); i++) {
							String columnName = (String) columnList.get(i);
							String columnType = rs.getColumnType(columnName);

							Object mappingVal = queryItem
									.getResultPropertyMap(columnName);

							if (mappingVal instanceof String[]) {
								String[] mappingArr = (String[]) mappingVal;

								for (int j = 0; j < mappingArr.length; j++) {
									String mappingField = mappingArr[j];

									if ("DATETIME".equals(columnType)
											|| "TIMESTAMP".equals(columnType)) {
										data.assignObject(mappingField, rs
												.getCalendar(columnName));

									} else if ("INTEGER".equals(columnType)
											|| "INT".equals(columnType)
											|| "TINYINT".equals(columnType)
											|| "SMALLINT".equals(columnType)
											|| "MEDIUMINT".equals(columnType)) {
										data.assign(mappingField, rs
												.getInteger(columnName));

									} else if ("BIGINT".equals(columnType)) {
										data.assign(mappingField, rs
												.getLong(columnName));

									} else if ("FLOAT".equals(columnType)) {
										data.assign(mappingField, rs
												.getFloat(columnName));

									} else if ("REAL".equals(columnType)
											|| "DOUBLE".equals(columnType)) {
										data.assign(mappingField, rs
												.getDouble(columnName));

									} else if ("DECIMAL".equals(columnType)) {
										long longVal;
										float floatVal;
										double dVal = rs.getDouble(columnName);
										longVal = (long) dVal;
										// This is the same DECIMAL narrowing as in fetchList,
										// stored into JasData.
										if (longVal != dVal) { // 소수점이 있으면
											// Float.MIN_VALUE = 1.401298464324817E-45;
											// Float.MAX_VALUE =
											// 3.4028234663852886E38;
											if (Float.MIN_VALUE < dVal
													&& dVal < Float.MAX_VALUE) {
												floatVal = (float) dVal;
												data.assign(mappingField,
														floatVal);
											} else {
												data.assign(mappingField, dVal);
											}
										} else {
											if (Integer.MIN_VALUE < longVal
													&& longVal < Integer.MAX_VALUE) {
												data.assign(mappingField,
														(int) longVal);
											} else {
												data.assign(mappingField,
														longVal);
											}

										}

									} else {
										data.assign(mappingField, rs
												.getString(columnName));
									}

								}

							} else {
								String mappingField = mappingVal.toString();
								if (mappingField.length() == 0) {
									mappingField = columnName;
								}

								if ("DATETIME".equals(columnType)
										|| "TIMESTAMP".equals(columnType)) {
									data.assignObject(mappingField, rs
											.getCalendar(columnName));

								} else if ("INTEGER".equals(columnType)
										|| "INT".equals(columnType)
										|| "TINYINT".equals(columnType)
										|| "SMALLINT".equals(columnType)
										|| "MEDIUMINT".equals(columnType)) {
									data.assign(mappingField, rs
											.getInteger(columnName));

								} else if ("BIGINT".equals(columnType)) {
									data.assign(mappingField, rs
											.getLong(columnName));

								} else if ("FLOAT".equals(columnType)) {
									data.assign(mappingField, rs
											.getFloat(columnName));

								} else if ("REAL".equals(columnType)
										|| "DOUBLE".equals(columnType)) {
									data.assign(mappingField, rs
											.getDouble(columnName));

								} else if ("DECIMAL".equals(columnType)) {
									long longVal;
									float floatVal;
									double dVal = rs.getDouble(columnName);
									longVal = (long) dVal;
									// This is the same DECIMAL narrowing as in fetchList, stored
									// into JasData for the single row.
									if (longVal != dVal) { // 소수점이 있으면
										// Float.MIN_VALUE = 1.401298464324817E-45;
										// Float.MAX_VALUE =
										// 3.4028234663852886E38;
										if (Float.MIN_VALUE < dVal
												&& dVal < Float.MAX_VALUE) {
											floatVal = (float) dVal;
											data.assign(mappingField, floatVal);
										} else {
											data.assign(mappingField, dVal);
										}
									} else {
										if (Integer.MIN_VALUE < longVal
												&& longVal < Integer.MAX_VALUE) {
											data.assign(mappingField,
													(int) longVal);
										} else {
											data.assign(mappingField, longVal);
										}

									}

								} else {
									data.assign(mappingField, rs
											.getString(columnName));
								}

							}
						}
					}

					rs.close();
				} else { // Java-Bean(VO)
					if (rs.nextRow()) {
						for (int i = 0; i < columnList.size(); i++) {
							String columnName = (String) columnList.get(i);

							Object mappingVal = queryItem
									.getResultPropertyMap(columnName);

							if (mappingVal instanceof String[]) {
								String[] mappingArr = (String[]) mappingVal;

								for (int j = 0; j < mappingArr.length; j++) {
									String mappingField = mappingArr[j];

									setClassFieldValue(queryItem, mappingField,
											ret, rs, columnName, false);

								}

							} else {
								String mappingField = mappingVal.toString();
								if (mappingField.length() == 0) {
									// This derives and caches the field name as in fetchList. Only
									// one row is mapped here, so the cache matters for later calls
									// that reuse the same QueryItem.
									mappingField = getColumnFieldName(columnName);

									setClassFieldValue(queryItem, mappingField,
											ret, rs, columnName, true);

								} else {
									setClassFieldValue(queryItem, mappingField,
											ret, rs, columnName, false);
								}

							}
						}
					} else {
						// For a bean result type, no row means null. For Map or JasData, no row
						// means an empty object instead.
						ret = null;
					}

					rs.close();
				}
			}

		} finally {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		}

		return ret;
	}

	/**
	 * 밑줄로 구분된 컬럼명을 camelCase 형태의 field명으로 변환한다.
	 * 
	 * @param columnName
	 * @return 변환된 field명
	 */
	private String getColumnFieldName( String columnName ) {
		// Columns are lower-cased and underscores removed, and every segment after the first is
		// capitalised. "USER_NAME" becomes "userName", "USER__ID" becomes "userId", "NAME" becomes
		// "name", and "_SEQ" becomes "Seq" because the capitalising test uses the raw token index.
		String fieldName = columnName.toLowerCase();

		int pos = fieldName.indexOf('_');
		if (pos >= 0) {
			StringBuffer colBuf = new StringBuffer();

			String[] token;
			token = fieldName.split("_");

			for (int i = 0; token != null && i < token.length; i++) {
				String strToken = token[i];

				// Empty tokens come from doubled or leading underscores. split() already drops
				// trailing empties, so "NAME_" yields "name".
				if (strToken.length() == 0) {
					continue;
				}

				// Only a lower-case letter is raised. A segment starting with a digit stays as is,
				// so "ADDR_2ND" becomes "addr2nd".
				char ch = strToken.charAt(0);

				// 첫번째 세그먼트를 제외하고 첫 글자를 대문자로 변환한다.
				if (i > 0 && Character.isLetter(ch) && Character.isLowerCase(ch)) {
					ch = Character.toUpperCase(ch);
				}

				colBuf.append(ch);
				colBuf.append(strToken.substring(1));
			}

			fieldName = colBuf.toString();
		}

		return fieldName;
	}

	/**
	 * columnName을 field명으로 변환하여 java bean객체에 할당함
	 * 
	 * @param queryItem
	 *            쿼리 객체
	 * @param fieldName
	 *            column을 mapping할 field명
	 * @param executeInstance
	 *            값을 할당할 VO 객체
	 * @param rs
	 *            resultSet의 현재 row객체
	 * @param columnName
	 *            값을 읽을 컬럼명
	 * @param bAddFlag
	 *            queryItem의 resultPropertyMap에 매핑을 추가할지 여부
	 */
	private void setClassFieldValue( QueryItem queryItem, String fieldName,
									 Object executeInstance, ResultRow rs,
									 String columnName, boolean bAddFlag ) {
		// queryItem에서 수행에 필요한 VO객체 정보, 메소드 정보 획득
		Class resultClass = queryItem.getResultTypeClass();

		// A non-dotted field is resolved through this map of setter Methods, keyed by upper-case
		// field name. A dotted field is resolved through reflection on the live objects.
		JasData resultDataMap = queryItem.getResultTypeData();

		Method method = null;

		int pos = fieldName.indexOf('.');
		// The position must be above 0, so a name starting with a dot is looked up as a plain name
		// in resultDataMap. For example, "addr.city" walks getAddr() and then calls setCity on the
		// object it returns.
		if (pos > 0) {
			Class executeClass = resultClass;

			ArrayList fieldList = StringUtil.parseToken(fieldName, ".");
			for (int j = 0; fieldList != null && j < fieldList.size(); j++) {
				String field = (String) fieldList.get(j);

				// Every segment except the last is a getter step. If the getter returns null, a
				// new instance of its return type is built with the no-argument constructor and
				// stored back through the matching setter before descending.
				if (j + 1 < fieldList.size()) {
					String methodName = field;

					char ch = methodName.charAt(0);
					if (Character.isLowerCase(ch)) {
						methodName = Character.toUpperCase(ch)
								+ methodName.substring(1);
					}

					String getMethodName = "get" + methodName;
					try {
						Method getMethod = executeClass
								.getMethod(getMethodName);
						if (getMethod != null && executeInstance != null) {
							Class retExecuteClass = getMethod.getReturnType();

							Object retExecuteInstance = getMethod
									.invoke(executeInstance);
							// Creating the intermediate object lets one row fill nested beans
							// without the caller creating them first. The return type must be a
							// concrete class with a public no-argument constructor.
							if (retExecuteInstance == null) {
								retExecuteInstance = retExecuteClass
										.newInstance();

								String setMethodName = "set" + methodName;

								Method setMethod = executeClass.getMethod(
										setMethodName, retExecuteClass);
								setMethod.invoke(executeInstance,
										retExecuteInstance);
							}

							executeClass = retExecuteClass;
							executeInstance = retExecuteInstance;
						}

					} catch (Exception e) {
						logger.error(e);
					}

				} else {
					String methodName = field;

					char ch = methodName.charAt(0);
					if (Character.isLowerCase(ch)) {
						methodName = Character.toUpperCase(ch)
								+ methodName.substring(1);
					}

					// The last segment picks the first public method named setX with exactly one
					// parameter, whatever its type. getMethods() has no defined order, so with
					// overloaded setters the choice is not fixed.
					String setMethodName = "set" + methodName;
					try {
						Method[] methods = executeClass.getMethods();

						for (int k = 0; k < methods.length; k++) {
							Method tempMethod = methods[k];
							Class[] paramClasses = tempMethod
									.getParameterTypes();

							if (setMethodName.equals(tempMethod.getName())
									&& 1 == paramClasses.length) {
								method = tempMethod;
								break;
							}
						}

					} catch (Exception e) {
						logger.error(e);
					}

				}
			}
		} else {
			// A null result, meaning no setter is registered for this name, skips the assignment
			// silently.
			method = (Method) resultDataMap.get(fieldName.toUpperCase());
		}

		if (method != null) {
			try {
				// Storing the derived name into queryItem means later rows find a non-empty
				// mapping. They then call this method with bAddFlag false instead of converting
				// the column name again. The name is stored only when a setter was found.
				if (bAddFlag) { // queryItem에서 resultPropertyMap 변경
					queryItem.setResultPropertyMap(columnName, fieldName);
				}

				Class[] classes = method.getParameterTypes();
				Class clazz = classes[0];
				String className = clazz.getName();

				// Only int, long, float and double primitives are handled. A setter taking
				// boolean, short, byte or char is not invoked and raises no error.
				if (clazz.isPrimitive()) {
					if ("int".equals(className)) {
						method.invoke(executeInstance, Integer.valueOf(rs
								.getInteger(columnName)));
					} else if ("long".equals(className)) {
						method.invoke(executeInstance, Long.valueOf(rs
								.getLong(columnName)));
					} else if ("float".equals(className)) {
						method.invoke(executeInstance, Float.valueOf(rs
								.getFloat(columnName)));
					} else if ("double".equals(className)) {
						method.invoke(executeInstance, Double.valueOf(rs
								.getDouble(columnName)));
					}

				} else if ("java.util.Calendar".equals(className)) {
					method.invoke(executeInstance, rs.getCalendar(columnName));

				} else {
					// Every non-primitive, non-Calendar setter receives a String. A setter
					// declared with another reference type fails inside invoke, and the failure is
					// only logged.
					method.invoke(executeInstance, rs.getString(columnName));
				}
			} catch (Exception e) {
				// Reflection failures are logged and swallowed. The bean is still added to the
				// results with that field left unset.
				logger.error(e);
			}
		}
	}

	/**
	 * Query of queryKey 의 실행결과가 담겨있는 JaS Cursor객체(ResultRow)를 생성 <br/>
	 * ResultRow.nextRow( ) 함수에서 false결과가 반환될 때까지 다수의 ResultRow.get?( Column )으로
	 * 컬럼의 실행결과를 추출할 수 있음<br/>
	 * <blockquote> resultType이 null인 경우, ResultRow는 JasData객체로 반환 <br/>
	 * resultType이 "int"인 경우 ResultRow.getInteger() 로 실행결과 식별 <br/>
	 * resultType이 "long"인 경우 ResultRow.getLong() 로 실행결과 식별 <br/>
	 * resultType이 "float"인 경우 ResultRow.getFloat() 로 실행결과 식별 <br/>
	 * resultType이 "double"인 경우 ResultRow.getDouble() 로 실행결과 식별 <br/>
	 * resultType이 "String"인 경우 ResultRow.getString() 로 실행결과 식별 <br/>
	 * resultType이 "JasData"인 경우 ResultRow.getString() 로 실행결과 식별 <br/>
	 * resultType이 사용자 정의 "사용자Bean명"인 경우 ResultRow.get?() 로 실행결과 식별 <br/>
	 * </blockquote>
	 * 
	 * @param String
	 *            queryKey 쿼리 실행을 위한 queryKey
	 * @return ResultRow 쿼리 실행결과를 가지는 ResultRow객체
	 * @throws SQLException
	 */
	public ResultRow query( String queryKey, Object paramType )
			throws SQLException {
		// query.xml의 쿼리 정보를 담고 있는 QueryHandler를 생성
		QueryHandler qry = QueryHandler.createInstance(runtimeProperties,
				queryKey);
		qry.setParameterValue(paramType);

		return query(qry);
	}

	/**
	 * QueryItem의 실행결과가 담겨있는 JaS Cursor객체(ResultRow)를 생성 <br/>
	 * ResultRow.nextRow( ) 함수에서 false결과가 반환될 때까지 다수의 ResultRow.get?( Column )으로
	 * 컬럼의 실행결과를 추출할 수 있음<br/>
	 * <blockquote> resultType이 null인 경우, ResultRow는 JasData객체로 반환 <br/>
	 * resultType이 "int"인 경우 ResultRow.getInteger() 로 실행결과 식별 <br/>
	 * resultType이 "long"인 경우 ResultRow.getLong() 로 실행결과 식별 <br/>
	 * resultType이 "float"인 경우 ResultRow.getFloat() 로 실행결과 식별 <br/>
	 * resultType이 "double"인 경우 ResultRow.getDouble() 로 실행결과 식별 <br/>
	 * resultType이 "String"인 경우 ResultRow.getString() 로 실행결과 식별 <br/>
	 * resultType이 "JasData"인 경우 ResultRow.getString() 로 실행결과 식별 <br/>
	 * resultType이 사용자 정의 "사용자Bean명"인 경우 ResultRow.get?() 로 실행결과 식별 <br/>
	 * </blockquote>
	 * 
	 * @param QueryHandler
	 *            queryHandler 쿼리 실행을 위한 객체
	 * @return ResultRow 쿼리 실행결과를 가지는 ResultRow객체
	 * @throws SQLException
	 */
	public ResultRow query( QueryHandler qry, Object paramType )
			throws SQLException {
		qry.setParameterValue(paramType);
		return query(qry);
	}

	/**
	 * QueryItem의 실행결과가 담겨있는 JaS Cursor객체(ResultRow)를 생성 <br/>
	 * ResultRow.nextRow( ) 함수에서 false결과가 반환될 때까지 다수의 ResultRow.get?( Column )으로
	 * 컬럼의 실행결과를 추출할 수 있음<br/>
	 * <blockquote> resultType이 null인 경우, ResultRow는 JasData객체로 반환 <br/>
	 * resultType이 "int"인 경우 ResultRow.getInteger() 로 실행결과 식별 <br/>
	 * resultType이 "long"인 경우 ResultRow.getLong() 로 실행결과 식별 <br/>
	 * resultType이 "float"인 경우 ResultRow.getFloat() 로 실행결과 식별 <br/>
	 * resultType이 "double"인 경우 ResultRow.getDouble() 로 실행결과 식별 <br/>
	 * resultType이 "String"인 경우 ResultRow.getString() 로 실행결과 식별 <br/>
	 * resultType이 "JasData"인 경우 ResultRow.getString() 로 실행결과 식별 <br/>
	 * resultType이 사용자 정의 "사용자Bean명"인 경우 ResultRow.get?() 로 실행결과 식별 <br/>
	 * </blockquote>
	 * 
	 * @param QueryHandler
	 *            queryHandler 쿼리 실행을 위한 객체
	 * @return ResultRow 쿼리 실행결과를 가지는 ResultRow객체
	 * @throws SQLException
	 */
	public ResultRow query( QueryHandler qry ) throws SQLException {
		Statement stmt = null;
		ResultRow rs = null;

		// This resets the timing so that the failure log and isExpired() never reuse stamps from
		// an earlier query.
		executeEndTime = executeStartTime = 0;

		try {
			// 자동 반납 설정시 기존 리소스를 정리한다.
			if (rscloseFlag) {
				this.clearResource();
			}

			// 쿼리 진행객체
			String sql = convertCharset(qry.getSql());

			// Prepared queries bind values in the order the handler yields them. Other queries run
			// the converted SQL text directly.
			if (qry.isPrepared()) {
				// ////////////////////////////////////////////////
				// PreparedStatement 생성
				// ////////////////////////////////////////////////
				PreparedStatement pStmt = con.prepareStatement(sql);
				stmt = pStmt;

				// 쿼리 타임 아웃 설정
				if (expireTime >= 10) {
					pStmt.setQueryTimeout(expireTime);
				}

				int seq = 1;
				// Parameters are numbered from 1 in iteration order. The handler must yield
				// exactly one value per placeholder.
				while (qry.hasNext()) {
					Object obj = qry.nextValue();

					// Null is always bound as a VARCHAR null, whatever the column type. Drivers
					// that check the type may reject this for non-character columns.
					if (obj == null) {
						// null type으로 설정한다.
						pStmt.setNull(seq, Types.VARCHAR);

						logger.detail(seq + " : String( " + (String) obj + " )");
					} else {
						// Values wrapped in ValueElement are unwrapped before the type checks. A
						// wrapped null reaches none of the branches below.
						if (obj instanceof ValueElement) {
							obj = ((ValueElement) obj).getValue( );
						}

						if (obj instanceof String) {
							String s = convertCharset(obj.toString());
							byte[] byteVal = s.getBytes();

							// The threshold counts bytes in the platform default charset, not
							// characters. For example, 400 Hangul characters are 1200 bytes in
							// UTF-8 and go through the stream, with length 400. In a two-byte
							// charset they are 800 bytes and use setString.
							if (byteVal.length > 1000) {
								pStmt.setCharacterStream(seq, new StringReader(
										s), s.length());
							} else {
								pStmt.setString(seq, s);
							}
							logger.detail(seq + " : String( " + (String) obj
									+ " )");

						} else if (obj instanceof Integer) {
							pStmt.setInt(seq, ((Integer) obj).intValue());
							logger.detail(seq + " : Integer( "
									+ ((Integer) obj).intValue() + " )");

						} else if (obj instanceof Float) {
							pStmt.setFloat(seq, ((Float) obj).floatValue());
							logger.detail(seq + " : Float( "
									+ ((Float) obj).floatValue() + " )");

						} else if (obj instanceof Long) {
							pStmt.setLong(seq, ((Long) obj).longValue());
							logger.detail(seq + " : Long( "
									+ ((Long) obj).longValue() + " )");

						} else if (obj instanceof Double) {
							pStmt.setDouble(seq, ((Double) obj).doubleValue());
							logger.detail(seq + " : Double( "
									+ ((Double) obj).doubleValue() + " )");

						} else if (obj instanceof java.sql.Date) {
							// java.sql.Date is checked before java.util.Date, its superclass. Both
							// are bound as Timestamp from their millisecond value, so any
							// time-of-day part is kept.
							Timestamp date = new Timestamp(
									((java.sql.Date) obj).getTime());
							pStmt.setTimestamp(seq, date);
							logger.detail(seq + " : Date( "
									+ ((java.sql.Date) obj) + " )");

						} else if (obj instanceof Calendar) {
							Calendar indate = (Calendar) obj;
							Timestamp date = new Timestamp(indate
									.getTimeInMillis());
							pStmt.setTimestamp(seq, date);

							logger.detail(seq + " : Calendar( "
									+ DateUtil.dateTimeString(indate) + " )");

						} else if (obj instanceof java.util.Date) {
							Timestamp date = new Timestamp(((java.util.Date) obj)
									.getTime());
							pStmt.setTimestamp(seq, date);
							logger.detail(seq + " : Date( "
									+ obj + " )");
						}
					}

					// seq advances for every value, including types that matched no branch.
					// Positions therefore stay aligned with the placeholders, and an unmatched
					// value leaves its placeholder unbound.
					seq++;
				}

				// This runs for every prepared query, so the timeout in force at execution is
				// always expireTime in seconds. Under JDBC, 0 means no limit.
				pStmt.setQueryTimeout(expireTime);

				executeStartTime = System.currentTimeMillis();
				// ResultSet객체 획득
				rs = new ResultRow(runtimeProperties, pStmt, pStmt
						.executeQuery(), dbCharset, clientCharset);
				executeEndTime = System.currentTimeMillis();
			}
			else {
				stmt = con.createStatement();

				stmt.setQueryTimeout(expireTime);

				executeStartTime = System.currentTimeMillis();
				// ResultSet객체 획득
				rs = new ResultRow(runtimeProperties, stmt, stmt
						.executeQuery(sql), dbCharset, clientCharset);
				executeEndTime = System.currentTimeMillis();
			}

			lastExecuteTime = executeEndTime;

		} catch (SQLException e) {
			bOccurredRollback = true;
			executeStartTime = 0;

			logger
					.debug("================= QUERY FAIL =================");
			logger.debug("query key : " + qry.getQueryKey() + " ["
					+ (executeEndTime - executeStartTime) + " ms]");
			logger.debug(qry.toString());
			logger.debug("[SQLState] : " + e.getSQLState());
			logger.debug("[Message]  : " + e.getMessage());
			logger.debug("[ErrorCode]: " + e.getErrorCode());

			if (rs == null && stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ce) {
				}
			}
			throw e;
		}

		logger
				.debug("================= QUERY SUCCESSFUL =================");
		logger.debug("query key : " + qry.getQueryKey() + " ["
				+ (executeEndTime - executeStartTime) + " ms]");
		logger.debug(qry.toString());

		// This follows the same tracking rule as query(String).
		if (rs != null) {
			// 자동 갱신 Resource에 리소스 추가
			rsList.add(rs);
		}

		return rs;
	}

	/**
	 * Callable 프로시저를 실행한다. 쿼리 결과는 입출력 형태로 처리되며 Callable과 관련된
	 * output parameter는 “$output:파라메터명:index:데이터형:[CURSOR]” 로 명시한다.
	 * 
	 * <b>개발 주의 사항</b>
	 * <li>콜러블 쿼리의 작업 파라메터는 복수의 파라메터에 대응될 수 있다. 바인딩 수행시 작업 파라메터를
	 * 구분자로 구분하여 복수의 파라메터에 할당된다.
	 * <li>입출력 파라메터의 경우에도 반드시 파라메터명:index:동일데이터형 으로 선언해 주어야 이 분리된 데이터의 순서와 데이터 형을 보장할
	 * 수 있다.
	 * 
	 * @param String
	 *            qry 콜러블 쿼리 실행을 위한 쿼리
	 * @return CallableResult콜러블 쿼리 실행 결과에 대한 객체
	 * @throws SQLException
	 */
	public CallableResult execute( String qry ) throws SQLException {
		CallableStatement cstmt = null;
		CallableResult rs = null;

		boolean hasResultSet = false; // Callable에서 일반 selection
		executeEndTime = executeStartTime = 0;

		try {
			// The raw call string is used with no parameter binding, no charset conversion and no
			// query timeout.
			cstmt = con.prepareCall(qry);

			executeStartTime = System.currentTimeMillis();

			// 쿼리 실행
			hasResultSet = cstmt.execute();
			// ResultSet객체 획득
			rs = new CallableResult(runtimeProperties, cstmt, hasResultSet,
					dbCharset, clientCharset);
			executeEndTime = System.currentTimeMillis();

			lastExecuteTime = executeEndTime;

			// This is the no-result case. The statement is closed and nulled right away, so the
			// finally block skips it. The returned CallableResult is not tracked.
			if (hasResultSet == false) {
				cstmt.close();
				cstmt = null;

			} else {
				rsList.add(rs);
			}

		} catch (SQLException e) {
			bOccurredRollback = true;
			executeStartTime = 0;

			logger
					.debug("================= QUERY FAIL ================= ["
							+ (executeEndTime - executeStartTime) + " ms]");
			logger.debug(qry);
			logger.debug("[SQLState] : " + e.getSQLState());
			logger.debug("[Message]  : " + e.getMessage());
			logger.debug("[ErrorCode]: " + e.getErrorCode());

			throw e;
		} finally {
			// The statement is closed here only when execute() reported no result set. When it
			// did, the statement stays open because it was handed to CallableResult and added to
			// rsList. close() or clearResource() releases it later.
			if (hasResultSet == false && cstmt != null) {
				cstmt.close();
				cstmt = null;
			}
		}

		logger.debug("================= QUERY SUCCESSFUL ================= ["
				+ (executeEndTime - executeStartTime) + " ms]");
		logger.debug(qry);

		return rs;
	}

	/**
	 * Callable 프로시저를 실행한다. 쿼리 결과는 입출력 형태로 처리되며 Callable과 관련된
	 * output parameter는 “$output:파라메터명:index:데이터형:[CURSOR]” 로 명시한다.
	 * 
	 * @param String
	 *            queryKey 콜러블 쿼리 실행을 위한 queryKey
	 * @return CallableResult콜러블 쿼리 실행 결과에 대한 객체
	 * @throws SQLException
	 */
	public CallableResult execute( String queryKey, Object paramType )
			throws SQLException {
		// query.xml의 쿼리 정보를 담고 있는 CQueryHandler를 생성
		CQueryHandler qry = CQueryHandler.createInstance_2(runtimeProperties,
				queryKey);
		qry.setParameterValue(paramType);

		return execute(qry);
	}

	/**
	 * Callable 프로시저를 실행한다. 쿼리 결과는 입출력 형태로 처리되며 Callable과 관련된
	 * output parameter는 “$output:파라메터명:index:데이터형:[CURSOR]” 로 명시한다.
	 * 
	 * @param CQueryHandler
	 *            queryHandler 콜러블 쿼리 실행을 위한 객체
	 * @return CallableResult콜러블 쿼리 실행 결과에 대한 객체
	 * @throws SQLException
	 */
	public CallableResult execute( CQueryHandler qry, Object paramType )
			throws SQLException {
		qry.setParameterValue(paramType);
		return execute(qry);
	}

	/**
	 * Callable 프로시저를 실행한다. 쿼리 결과는 입출력 형태로 처리되며 Callable과 관련된
	 * output parameter는 “$output:파라메터명:index:데이터형:[CURSOR]” 로 명시한다.
	 * 
	 * <blockquote> 콜러블 쿼리에 Cursor 출력 형태의 프로시저가 포함된 경우에는 Statement를 닫지 않고
	 * 리소스 목록에 보관하여 Cursor가 닫히는 것을 방지한다. 보관된 리소스는 close()를 호출할 때
	 * 반납된다. </blockquote>
	 * 
	 * <b>개발 주의 사항</b>
	 * <li>콜러블 쿼리의 작업 파라메터는 복수의 파라메터에 대응될 수 있다. 바인딩 수행시 작업 파라메터를
	 * 구분자로 구분하여 복수의 파라메터에 할당된다.
	 * <li>입출력 파라메터의 경우에도 반드시 파라메터명:index:동일데이터형 으로 선언해 주어야 이 분리된 데이터의 순서와 데이터 형을 보장할
	 * 수 있다.
	 * 
	 * @param CQueryHandler
	 *            queryHandler 콜러블 쿼리 실행을 위한 객체
	 * @return CallableResult콜러블 쿼리 실행 결과에 대한 객체
	 * @throws SQLException
	 */
	public CallableResult execute( CQueryHandler qry ) throws SQLException {
		CallableStatement cstmt = null;
		CallableResult rs = null;

		boolean hasObjectOutParameter = false; // Callable에서 CURSOR
												// Object 출력시
		boolean hasResultSet = false; // Callable에서 일반 selection
		executeEndTime = executeStartTime = 0;

		try {
			// The SQL is converted to the database charset. Every value from the handler must be a
			// ValueElement and is bound at its own declared index, not by sequence.
			cstmt = con.prepareCall( convertCharset(qry.getSql()));

			while (qry.hasNext()) {
				// Any other element type throws ClassCastException. That exception is not caught
				// as SQLException, so bOccurredRollback stays unchanged.
				ValueElement valueElement = (ValueElement) qry.nextValue();
				Object obj = valueElement.getValue();

				if (obj instanceof String) {
					String s = convertCharset(obj.toString());
					byte[] byteVal = s.getBytes();

					// This is the same 1000-byte rule as in query(). The byte count depends on the
					// platform default charset, while the stream length passed is the character
					// count.
					if (byteVal.length > 1000) {
						cstmt.setCharacterStream(valueElement.getIndex(),
								new StringReader(s), s.length());
					} else {
						cstmt.setString(valueElement.getIndex(), s);
					}
					logger.detail(valueElement.getIndex() + " : String( "
							+ (String) obj + " )");

				} else if (obj instanceof Integer) {
					cstmt
							.setInt(valueElement.getIndex(),
									((Integer) obj).intValue());
					logger.detail(valueElement.getIndex() + " : Integer( "
							+ ((Integer) obj).intValue() + " )");

				} else if (obj instanceof Float) {
					cstmt.setFloat(valueElement.getIndex(),
							((Float) obj).floatValue());
					logger.detail(valueElement.getIndex() + " : Float( "
							+ ((Float) obj).floatValue() + " )");

				} else if (obj instanceof Long) {
					cstmt.setLong(valueElement.getIndex(),
							((Long) obj).longValue());
					logger.detail(valueElement.getIndex() + " : Long( "
							+ ((Long) obj).longValue() + " )");

				} else if (obj instanceof Double) {
					cstmt.setDouble(valueElement.getIndex(),
							((Double) obj).doubleValue());
					logger.detail(valueElement.getIndex() + " : Double( "
							+ ((Double) obj).doubleValue() + " )");

				} else if (obj instanceof java.sql.Date) {
					Timestamp date = new Timestamp(((java.sql.Date) obj)
							.getTime());
					cstmt.setTimestamp(valueElement.getIndex(), date);
					logger.detail(valueElement.getIndex() + " : Date( "
							+ ((java.sql.Date) obj) + " )");

				} else if (obj instanceof Calendar) {
					Calendar indate = (Calendar) obj;
					Timestamp date = new Timestamp(indate.getTimeInMillis());
					cstmt.setTimestamp(valueElement.getIndex(), date);
					logger.detail(valueElement.getIndex() + " : Calendar( "
							+ DateUtil.dateTimeString(indate) + " )");

				} else if (obj instanceof java.util.Date) {
					Timestamp date = new Timestamp(((java.util.Date) obj).getTime());
					cstmt.setTimestamp(valueElement.getIndex(), date);
					logger.detail(valueElement.getIndex() + " : Double( "
							+ obj + " )");

				} else {
					// Values of no listed type, including a null value, go to setObject. The
					// driver decides the SQL type.
					cstmt.setObject(valueElement.getIndex(), obj);
					logger.detail(valueElement.getIndex() + " : Object( " + obj
							+ " )");

				}
			}

			// output parameter 처리
			ArrayList outList = qry.hasNextOut() ? new ArrayList() : null;

			// outList is allocated only when there are out parameters. It remembers registration
			// order so the values can be read back after execution.
			while (qry.hasNextOut()) {
				ValueElement valueElement = (ValueElement) qry.nextOut();
				outList.add(valueElement);

				Object obj = valueElement.getValue();
				int dataType = Types.VARCHAR;

				// The placeholder value's Java type only selects the SQL type. Integer, Float,
				// Long and Double are all registered as NUMERIC and read back with the matching
				// getter.
				if (obj instanceof Integer) {
					dataType = Types.NUMERIC;
					logger.detail(valueElement.getIndex() + " : Integer( "
							+ ((Integer) obj).intValue() + " )");
				} else if (obj instanceof Float) {
					dataType = Types.NUMERIC;
					logger.detail(valueElement.getIndex() + " : Float( "
							+ ((Float) obj).floatValue() + " )");
				} else if (obj instanceof Long) {
					dataType = Types.NUMERIC;
					logger.detail(valueElement.getIndex() + " : Long( "
							+ ((Long) obj).longValue() + " )");
				} else if (obj instanceof Double) {
					dataType = Types.NUMERIC;
					logger.detail(valueElement.getIndex() + " : Double( "
							+ ((Double) obj).doubleValue() + " )");
				} else if (obj instanceof String) {
					dataType = Types.VARCHAR;
					logger.detail(valueElement.getIndex() + " : String( "
							+ (String) obj + " )");
				} else if (obj instanceof ResultRow) {
					hasObjectOutParameter = true;
					dataType = OracleTypes.CURSOR; // Oracle CURSOR 타입
					logger.detail(valueElement.getIndex() + " : Object( "
							+ obj + " )");
				} else {
					dataType = Types.OTHER;
					logger.detail(valueElement.getIndex() + " : Object( "
							+ obj + " )");
				}

				// Registration must finish before execute(). The same index may also carry an
				// input value bound above, which makes it an IN OUT parameter.
				cstmt.registerOutParameter(valueElement.getIndex(), dataType);

			}

			// //////////////////////////////
			// 쿼리 실행
			// //////////////////////////////
			executeStartTime = System.currentTimeMillis();
			// The value returned is true only when the first result is a result set. Cursor out
			// parameters do not set it, which is why hasObjectOutParameter is tracked separately.
			hasResultSet = cstmt.execute();

			executeEndTime = System.currentTimeMillis();
			lastExecuteTime = executeEndTime;

			// ResultSet객체 획득
			rs = new CallableResult(runtimeProperties, cstmt, hasResultSet,
					dbCharset, clientCharset);

			// 출력 변수 결과 처리
			for (int i = 0; (outList != null) && i < (outList.size()); i++) {
				// Out values are stored in rs by parameter name, in registration order. The same
				// name given twice leaves the later value.
				ValueElement valueElement = (ValueElement) outList.get(i);

				Object obj = valueElement.getValue();

				if (obj instanceof Integer) {
					rs.setValue(valueElement.getName(), cstmt
							.getInt(valueElement.getIndex()));
				} else if (obj instanceof Float) {
					rs.setValue(valueElement.getName(), cstmt
							.getFloat(valueElement.getIndex()));
				} else if (obj instanceof Long) {
					rs.setValue(valueElement.getName(), cstmt
							.getLong(valueElement.getIndex()));
				} else if (obj instanceof Double) {
					rs.setValue(valueElement.getName(), cstmt
							.getDouble(valueElement.getIndex()));
				} else if (obj instanceof String) {
					rs.setValue(valueElement.getName(), cstmt
							.getString(valueElement.getIndex()));
				} else if (obj instanceof ResultRow) {
					// Cursor out parameters are read through the Oracle driver's statement type.
					// Any other driver throws ClassCastException here, which the SQLException
					// handler does not catch.
					rs.setValue(valueElement.getName(),
							((OracleCallableStatement) cstmt)
									.getCursor(valueElement.getIndex()));
				} else {
					rs.setValue(valueElement.getName(), cstmt
							.getObject(valueElement.getIndex()));
				}

			}

			// 일반 셀렉트 쿼리 조사
			if (hasObjectOutParameter == false && hasResultSet == false) {
				cstmt.close();
				cstmt = null;

			} else {
				// Like query(), this adds the result to rsList whatever the cursor auto-close
				// flag is. A callable result with an open statement is therefore always released
				// by close().
				rsList.add(rs);
			}

		} catch (SQLException e) {
			bOccurredRollback = true;
			executeStartTime = 0;

			logger
					.debug("================= QUERY FAIL =================");
			logger.debug("query key : " + qry.getQueryKey() + " ["
					+ (executeEndTime - executeStartTime) + " ms]");
			logger.debug(qry.toString());
			logger.debug("[SQLState] : " + e.getSQLState());
			logger.debug("[Message]  : " + e.getMessage());
			logger.debug("[ErrorCode]: " + e.getErrorCode());

			throw e;
		} finally {
			// The statement stays open when a cursor out parameter or a result set exists, because
			// rs still reads from it. It is closed only through rsList. When neither exists, it is
			// closed here if the success path did not already close it and null it.
			if (hasObjectOutParameter == false && cstmt != null
					&& hasResultSet == false) {
				cstmt.close();
				cstmt = null;
			}
		}

		logger
				.debug("================= QUERY SUCCESSFUL =================");
		logger.debug("query key : " + qry.getQueryKey() + " ["
				+ (executeEndTime - executeStartTime) + " ms]");
		logger.debug(qry.toString());

		return rs;
	}

	/**
	 * 데이터베이스 쿼리로 Table에 데이터를 삽입하고, 변경된 row의 개수를 반환한다.
	 * 
	 * @param String
	 *            qry 실행할 쿼리
	 * @return int 실행된 쿼리로 변경된 row의 개수
	 * @throws SQLException
	 */
	public int insert( String qry ) throws SQLException {
		// insert and delete only delegate, since executeUpdate runs any DML. The return value is
		// the affected row count.
		return update(qry);
	}

	/**
	 * 데이터베이스 쿼리로 Table에 데이터를 삭제하고, 변경된 row의 개수를 반환한다.
	 * 
	 * @param String
	 *            qry 실행할 쿼리
	 * @return int 실행된 쿼리로 변경된 row의 개수
	 * @throws SQLException
	 */
	public int delete( String qry ) throws SQLException {
		return update(qry);
	}

	/**
	 * 데이터베이스 쿼리로 Table업데이트하고, 변경된 row의 개수를 반환한다.
	 * 
	 * @param String
	 *            qry 실행할 쿼리
	 * @return int 실행된 쿼리로 변경된 row의 개수
	 * @throws SQLException
	 */
	public int update( String qry ) throws SQLException {
		Statement stmt = null;
		PreparedStatement pStmt = null;
		int rowCount = -1;

		executeEndTime = executeStartTime = 0;

		try {
			stmt = con.createStatement();

			stmt.setQueryTimeout(expireTime);

			executeStartTime = System.currentTimeMillis();
			// 쿼리 실행
			rowCount = stmt.executeUpdate(qry);
			executeEndTime = System.currentTimeMillis();

			lastExecuteTime = executeEndTime;

			// Closing and nulling on success lets the finally block close only when executeUpdate
			// threw.
			stmt.close();
			stmt = null;
		} catch (SQLException e) {
			bOccurredRollback = true;
			executeStartTime = 0;

			logger
					.debug("================= QUERY FAIL ================= ["
							+ (executeEndTime - executeStartTime) + " ms]");
			logger.debug(qry);
			logger.debug("[SQLState] : " + e.getSQLState());
			logger.debug("[Message]  : " + e.getMessage());
			logger.debug("[ErrorCode]: " + e.getErrorCode());

			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (pStmt != null) {
				pStmt.close();
			}
		}

		logger.debug("================= QUERY SUCCESSFUL ================= ["
				+ (executeEndTime - executeStartTime) + " ms]");
		logger.debug(qry);

		return rowCount;
	}

	/**
	 * 데이터베이스 쿼리로 Table에 데이터를 삽입하고, 변경된 row의 개수를 반환한다.
	 * 
	 * @param String
	 *            qry 실행할 쿼리
	 * @return int 실행된 쿼리로 변경된 row의 개수
	 * @throws SQLException
	 */
	public int insert( String qry, Object paramType ) throws SQLException {
		return update(qry, paramType);
	}

	/**
	 * 데이터베이스 쿼리로 Table에 데이터를 삭제하고, 변경된 row의 개수를 반환한다.
	 * 
	 * @param String
	 *            qry 실행할 쿼리
	 * @return int 실행된 쿼리로 변경된 row의 개수
	 * @throws SQLException
	 */
	public int delete( String qry, Object paramType ) throws SQLException {
		return update(qry, paramType);
	}

	/**
	 * 데이터베이스 쿼리로 Table업데이트하고, 변경된 row의 개수를 반환한다.
	 * 
	 * @param String
	 *            qry 실행할 쿼리키
	 * @return int 실행된 쿼리로 변경된 row의 개수
	 * @throws SQLException
	 */
	public int update( String queryKey, Object paramType ) throws SQLException {
		// query.xml의 쿼리 정보를 담고 있는 QueryHandler를 생성
		QueryHandler qry = QueryHandler.createInstance(runtimeProperties,
				queryKey);
		qry.setParameterValue(paramType);
		return update(qry);
	}

	/**
	 * 데이터베이스 쿼리로 Table에 데이터를 삽입하고, 변경된 row의 개수를 반환한다.
	 * 
	 * @param QueryHandler
	 *            queryHandler 실행할 쿼리를 담고있는 객체
	 * @return int 실행된 쿼리로 변경된 row의 개수
	 * @throws SQLException
	 */
	public int insert( QueryHandler qry, Object paramType ) throws SQLException {
		return update(qry, paramType);
	}

	/**
	 * 데이터베이스 쿼리로 Table에 데이터를 삭제하고, 변경된 row의 개수를 반환한다.
	 * 
	 * @param QueryHandler
	 *            queryHandler 실행할 쿼리를 담고있는 객체
	 * @return int 실행된 쿼리로 변경된 row의 개수
	 * @throws SQLException
	 */
	public int delete( QueryHandler qry, Object paramType ) throws SQLException {
		return update(qry, paramType);
	}

	/**
	 * QueryItem의 쿼리로 테이블의 데이터를 Update하고, 변경된 row의 개수를 반환한다.
	 * 
	 * @param QueryHandler
	 *            queryHandler 실행할 쿼리를 담고있는 객체
	 * @return int 실행된 쿼리로 변경된 row의 개수
	 * @throws SQLException
	 */
	public int update( QueryHandler qry, Object paramType ) throws SQLException {
		qry.setParameterValue(paramType);
		return update(qry);
	}

	/**
	 * QueryItem의 쿼리로 테이블의 데이터를 Update하고, 변경된 row의 개수를 반환한다.
	 * 
	 * @param QueryHandler
	 *            queryHandler 실행할 쿼리를 담고있는 객체
	 * @return int 실행된 쿼리로 변경된 row의 개수
	 * @throws SQLException
	 */
	public int insert( QueryHandler qry ) throws SQLException {
		return update(qry);
	}

	/**
	 * QueryItem의 쿼리로 테이블의 데이터를 Update하고, 변경된 row의 개수를 반환한다.
	 * 
	 * @param QueryHandler
	 *            queryHandler 실행할 쿼리를 담고있는 객체
	 * @return int 실행된 쿼리로 변경된 row의 개수
	 * @throws SQLException
	 */
	public int delete( QueryHandler qry ) throws SQLException {
		return update(qry);
	}

	/**
	 * QueryItem의 쿼리로 테이블의 데이터를 Update하고, 변경된 row의 개수를 반환한다.
	 * 
	 * @param QueryHandler
	 *            queryHandler 실행할 쿼리를 담고있는 객체
	 * @return int 실행된 쿼리로 변경된 row의 개수
	 * @throws SQLException
	 */
	public int update( QueryHandler qry ) throws SQLException {
		Statement stmt = null;
		PreparedStatement pStmt = null;
		int rowCount = -1;

		executeEndTime = executeStartTime = 0;

		try {
			// ////////////////////////////////////
			// sql문 생성( prepared, statement )
			// ////////////////////////////////////
			String sql = convertCharset(qry.getSql());
			// The prepared path binds each value by sequence. ValueElement wrappers are
			// unwrapped first, as in query(QueryHandler).
			if (qry.isPrepared()) {
				// PreparedStatement 생성
				pStmt = con.prepareStatement(sql);

				int seq = 1;
				while (qry.hasNext()) {
					Object obj = qry.nextValue();

					if (obj instanceof ValueElement) {
						obj = ((ValueElement) obj).getValue( );
					}

					// Null is bound as a VARCHAR null, the same as in query(QueryHandler).
					if (obj == null) {
						// null type으로 설정한다.
						pStmt.setNull(seq, Types.VARCHAR );

						logger.detail(seq + " : null ");
						
					} else if (obj instanceof String) {
						String s = convertCharset(obj.toString());
						byte[] byteVal = s.getBytes();

						// This is the same 1000-byte switch to a character stream as in query().
						// The length argument is s.length(), in characters.
						if (byteVal.length > 1000) {
							pStmt.setCharacterStream(seq, new StringReader(s),
									s.length());
						} else {
							pStmt.setString(seq, s);
						}
						logger.detail(seq + " : String( " + s + " )");

					} else if (obj instanceof Integer) {
						pStmt.setInt(seq, ((Integer) obj).intValue());
						logger.detail(seq + " : Integer( "
								+ ((Integer) obj).intValue() + " )");

					} else if (obj instanceof Float) {
						pStmt.setFloat(seq, ((Float) obj).floatValue());
						logger.detail(seq + " : Float( "
								+ ((Float) obj).floatValue() + " )");

					} else if (obj instanceof Long) {
						pStmt.setLong(seq, ((Long) obj).longValue());
						logger.detail(seq + " : Long( "
								+ ((Long) obj).longValue() + " )");

					} else if (obj instanceof Double) {
						pStmt.setDouble(seq, ((Double) obj).doubleValue());
						logger.detail(seq + " : Double( "
								+ ((Double) obj).doubleValue() + " )");

					} else if (obj instanceof Date) {
						// Date here is java.sql.Date from the imports, and it must stay ahead of
						// the java.util.Date check.
						pStmt.setTimestamp(seq,
								new Timestamp(((Date) obj).getTime()));
						logger.detail(seq + " : Date( " + obj + " )");
						
					} else if (obj instanceof Calendar) {
						Calendar indate = (Calendar) obj;
						Timestamp date = new Timestamp(indate.getTimeInMillis());
						pStmt.setTimestamp(seq, date);

						logger.detail(seq + " : Calendar( "
								+ DateUtil.dateTimeString(indate) + " )");

					} else if (obj instanceof java.util.Date) {
						pStmt.setTimestamp(seq,
								new Timestamp(((java.util.Date) obj).getTime()));
						logger.detail(seq + " : Date( " + obj + " )");
					} else if (obj instanceof byte[]) {
						// A byte array is bound as a binary stream of exactly its length. This
						// type is handled only on the update path.
						byte[] bval = (byte[]) obj;
						
						ByteArrayInputStream bis = null;
						bis = new ByteArrayInputStream(bval);
						
						pStmt.setBinaryStream(seq, bis, bval.length);
					} 
					
					// The position advances even for unmatched types, keeping later values on
					// their own placeholders.
					seq++;
				}

				executeStartTime = System.currentTimeMillis();
				// 쿼리 실행
				rowCount = pStmt.executeUpdate();
				executeEndTime = System.currentTimeMillis();

				pStmt.close();
				pStmt = null;
			} else {
				stmt = con.createStatement();

				stmt.setQueryTimeout(expireTime);

				executeStartTime = System.currentTimeMillis();
				// 쿼리 실행
				rowCount = stmt.executeUpdate(sql);
				executeEndTime = System.currentTimeMillis();

				stmt.close();
				stmt = null;
			}

			lastExecuteTime = executeEndTime;

		} catch (SQLException e) {
			bOccurredRollback = true;
			executeStartTime = 0;

			logger
					.debug("================= QUERY FAIL =================");
			logger.debug("query key : " + qry.getQueryKey() + " ["
					+ (executeEndTime - executeStartTime) + " ms]");
			logger.debug(qry.toString());
			logger.debug("[SQLState] : " + e.getSQLState());
			logger.debug("[Message]  : " + e.getMessage());
			logger.debug("[ErrorCode]: " + e.getErrorCode());

			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (pStmt != null) {
				pStmt.close();
			}
		}

		logger
				.debug("================= QUERY SUCCESSFUL =================");
		logger.debug("query key : " + qry.getQueryKey() + " ["
				+ (executeEndTime - executeStartTime) + " ms]");
		logger.debug(qry.toString());

		return rowCount;
	}

	/**
	 * Entries are taken from the head until the list is empty. Each one is removed before it is
	 * closed, so one close that throws cannot make the loop retry the same entry. Entries already
	 * closed, for example by fetchList or fetchOne, are only removed. Every element must implement
	 * iCloseable.
	 */
	protected void clearResource() {
		iCloseable closeable = null;

		while (rsList != null && rsList.size() > 0) {
			closeable = (iCloseable) rsList.remove(0);

			if (closeable.isClosed() == false) {
				closeable.close();
			}
		}
	}

	/**
	 * Order matters here. Tracked cursors and statements are closed first, then the transaction
	 * ends, then the connection is closed. Without the first step, open ResultRow or
	 * CallableResult objects would still hold statements when the connection goes away.
	 */
	public void close( ) {
		try {
			this.clearResource();

			if (isClosed() == false) {
				// The choice between rollback and commit depends only on bOccurredRollback. A
				// failure recorded at any earlier point in this object's life ends in rollback.
				if (bOccurredRollback) {
					this.rollback();
				} else {
					this.commit();
				}

				// If con.close() throws, the exception is logged below and con keeps its
				// reference. isClosed() then still asks the driver.
				con.close();
				con = null;
			} else {
				logger
						.detail("[Database] close : ======== Connection is already closed ==========");
			}
		} catch (SQLException e) {
			logger.error("[Database] close : " + e.toString());
		}
	}

	public boolean isClosed( ) {
		try {
			// A SQLException from the driver is reported as "open". close() then still tries
			// commit and con.close, and logs any failure.
			if (con != null && con.isClosed() == false) {
				return false;
			}
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	// Database객체가 Garbage Collecting Operation대상이기 때문에 호출된다.
	@Override
	public void finalize( ) {
		try {
			super.finalize();

			// This makes a Database dropped without close() commit or roll back when it is
			// collected, at a time the collector chooses. After an explicit close(), this call
			// only logs, because con is null.
			this.close();

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void setAutoCommit( boolean val ) {
		try {
			if (con != null) {
				if (con.isClosed()) {
					logger
							.debug("[Database] setAutoCommit : ======== Database is already closed ==========");
				} else
					con.setAutoCommit(val);
			} else {
				logger
						.debug("[Database] setAutoCommit : ======== Connection is already closed ==========");
			}
		} catch (SQLException se) {
			logger.error("[Database] setAutoCommit : " + se.toString());
		}
	}

	public void commit( ) {
		try {
			if (con != null) {
				// 이미 수행된 엔티티에 대한 commit처리
				if (con.isClosed()) {
					logger
							.debug("[Database] commit : ======== Database is already closed ==========");
				} else if (con.getAutoCommit() == false) {
					// In autocommit mode every statement is already committed, so no explicit
					// commit is sent.
					con.commit();
				}
			} else {
				logger
						.debug("[Database] commit : ======== Connection is already closed ==========");
			}

		} catch (SQLException se) {
			// A failed commit is followed by a rollback, which also sets bOccurredRollback.
			this.rollback();

			logger.error("[Database] commit : " + se.toString());
		}
	}

	public void rollback( ) {
		try {
			if (con != null) {
				// The flag is set even when the connection turns out to be closed, as long as con
				// is not null.
				bOccurredRollback = true;

				// 이미 수행된 엔티티에 대한 rollback처리
				if (con.isClosed()) {
					logger
							.debug("[Database] rollback : ======== Database is already closed ==========");
				} else if (con.getAutoCommit() == false) {
					// 자동커밋이 아닌경우에만 명시적으로 rollback처리
					con.rollback();

					logger.debug("[Database] rollback : "
							+ "======== Commit Fail & Rollback ==========");
				}
			} else {
				logger
						.debug("[Database] rollback : ======== Connection is already closed ==========");
			}
		} catch (SQLException se) {
			logger.error("[Database] rollback : " + se.toString());
		}
	}

	protected void setExpireTime( int expireTime ) {
		// The value is in seconds. It feeds both setQueryTimeout and isExpired(). No timeout
		// configured (-1) is kept as 0, which JDBC reads as no limit.
		this.expireTime = Math.max(expireTime, 0);
	}

	protected boolean isExpired( ) {
		// seconds를 miliseconds로 변경
		long miliTime = expireTime * 1000;

		// expireTime is seconds and is converted to milliseconds in int before widening. For
		// example, 30 gives 30000 ms. The product is only correct up to 2147483 seconds. Only a
		// statement still running (started, not ended, not failed) can expire; an idle connection
		// that is in use or just borrowed does not.
		if ((executeStartTime > 0) && (executeEndTime == 0) && (miliTime > 0)
				&& ((System.currentTimeMillis() - executeStartTime) > miliTime)) {
			return true;
		}
		return false;
	}

	public void livePing( ) {
		try {
			// Only two specific database type codes are pinged. For every other type this method
			// does nothing.
			if (DatabaseType.MYSQL == this.getDatabaseType() || DatabaseType.MARIADB == this.getDatabaseType() ) {
				long currentTime = System.currentTimeMillis( );
				
				// Pinging happens only if a query finished within the last 5 * 60 * 1000 = 300000
				// ms. Before any query lastExecuteTime is 0, so the difference is huge and no ping
				// is sent.
				if ( currentTime - lastExecuteTime < 5 * 60 * 1000 ) {
					// The ping goes through query(String). A failure sets bOccurredRollback before
					// being swallowed, so a failed ping makes close() roll back. With the
					// auto-close flag off, the closed row also stays in rsList until
					// clearResource().
					ResultRow rs = this.query( "select 1" );
					rs.close();
				}
			}


		} catch ( Exception e ) {
		}
	}
}
