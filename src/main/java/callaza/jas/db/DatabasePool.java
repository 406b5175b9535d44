package callaza.jas.db;

import java.sql.Connection;
import java.sql.SQLException;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;

/**
 * A pooled connection: close() returns it to its Pool, and only drop() closes the JDBC connection.
 */
public class DatabasePool extends Database {
	
	private JasRuntimeProperties runtimeProperties = null;
	private Pool pool = null;
	
	protected DatabasePool(JasRuntimeProperties runtimeProp, String dbName, DatabaseManager dbManager, Pool pool, Connection con) {
		super(runtimeProp, dbName, dbManager, con);
		runtimeProperties = runtimeProp;
		this.pool = pool;
	}
	

	/**
	 * Ends the transaction before the connection is handed back, so the next borrower starts
	 * fresh: rollback if bOccurredRollback is set, commit otherwise, then the flag is cleared. If
	 * either throws, the connection is not released.
	 */
	public void close() {
		Logger logger = runtimeProperties.getLogger();
		Connection con = getConnection();
		try {
			clearResource();
			
			if (con != null) {
				if (bOccurredRollback) con.rollback();
				else con.commit();
				bOccurredRollback = false;
				pool.release(this);
			} else {
				logger.detail("======== Database is already closed ==========");
			}
		} catch(SQLException e) {
			logger.error("[Database] Exception has been caught at Database.close() : "+e.toString());
		}
	}

	/**
	 * Pool calls this when it discards a connection.
	 */
	protected void drop() {
		Logger logger = LogManager.getLogger();
		Connection con = getConnection();
		try {
			clearResource();
			if (con != null && !con.isClosed()) {
				con.close();
			}
			this.con = null;
		} catch(SQLException e) {
			logger.error("[Database] Exception has been caught at DatabasePool.drop() : "+e.toString());
		}
	}
	
	protected void setExpireTime(int expireTime) {
		super.setExpireTime(expireTime);
	}
	protected boolean isExpired() {
		return super.isExpired();
	}
}
