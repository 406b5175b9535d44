/*
 * Holds named connection settings and turns a name into a Database handle. getDatabase looks up
 * the settings by name and picks a source by the config type. Type 2 borrows from a pool through
 * PoolManager, type 3 looks up a JNDI data source through DatasourcePool, and any other value
 * opens a direct JDBC connection. Failures are logged and give null rather than an exception.
 */
package callaza.jas.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Hashtable;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.log.Logger;

public class DatabaseManager {
	
	private JasRuntimeProperties runtimeProperties = null;

	/**
	 * Static, so configs added through any manager are seen by all. Keys are config names, and
	 * adding a second config with the same name replaces the first.
	 */
	private static Hashtable dbConfigs = new Hashtable();
	protected DatabaseManager(JasRuntimeProperties runtimeProp) {
		runtimeProperties = runtimeProp;
	}
	
	protected void addConfig(DatabaseConnectionConfig conf) {
		dbConfigs.put(conf.getName(), conf);
	}
	/**
	 * A null list adds nothing.
	 */
	protected void addConfig(ArrayList dbConfigList) {
		for(int i=0; dbConfigList!=null && i<dbConfigList.size(); i++) {
			addConfig((DatabaseConnectionConfig)dbConfigList.get(i));
		}
	}
	protected void clearConfig() {
		dbConfigs.clear();
	}
	
	protected Database getDatabase(String dbName) {
		Logger logger = runtimeProperties.getLogger();
		logger.detail("[DatabaseManager] getDatabase(String) is started.");
	
		Database db = null;
		try {
			DatabaseConnectionConfig dbConfig = (DatabaseConnectionConfig)dbConfigs.get(dbName);
			if (dbConfig == null) {
				logger.debug("[DatabaseManager]getDatabase(): There is no Database Connection name : "+dbName);
				return null;
			}

			switch(dbConfig.getType()) {
			case 2: // connection pool
				db = PoolManager.getDatabase(runtimeProperties, this, dbConfig);
				break;
			case 3: // JNDI data source
				db = DatasourcePool.getDatabase(runtimeProperties, this, dbConfig);
				break;
			default:
				try {
					// A missing driver class returns null at once. Any other failure while loading
					// ends the switch with db still null.
					Class.forName(dbConfig.getDriver());
				} catch(ClassNotFoundException cnfe) {
					logger.fatal("[DatabaseManager] Connection driver("+dbConfig.getDriver()+") is not found. check classpath. error message : "+cnfe.toString());
					return null;
				} catch(Exception e) {
					logger.fatal("[DatabaseManager] Connection driver("+dbConfig.getDriver()+") is invalid. : error : "+e.toString());
					break;
				}
				String url = dbConfig.getURL();
				Connection con = DriverManager.getConnection(url, dbConfig.getUser(), dbConfig.getPassword());
				if (con != null) {
					db = new Database(runtimeProperties, dbConfig.getName(), this, con);
					db.setDatabaseType(dbConfig.getDatabaseType());
					db.setExpireTime(dbConfig.getTimeout());
					// Only a direct connection is registered here, with its expiry taken from the
					// config timeout. Pooled handles get their expiry inside Pool.
					TimeoutController.register(db);
				}
				
				break;
			}
		} catch(Exception e) {
			System.out.println("[DatabaseManger] getConnection(String) Unable to get a connection : "+e);
			logger.debug("[DatabaseManger] getConnection(String) Unable to get a connection : "+e);
		}
		return db;
	}
}
