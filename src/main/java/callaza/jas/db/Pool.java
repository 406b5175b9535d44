/*
 * Keeps the pooled JDBC connections for one config, split into a free list and an in-use list,
 * both guarded by one lock object. createPool opens the minimum count at the start and fails only
 * if none open. getDatabase moves the newest free handle to the in-use list, growing the pool by
 * the configured increment when nothing is free; release moves the handle back. As an iUpdatable
 * the pool is polled through isModified. update then shrinks the free list toward the minimum once
 * per shrink interval and drops in-use handles that have expired.
 */
package callaza.jas.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.log.Logger;
import callaza.jas.run.iUpdatable;

public class Pool implements iUpdatable {
	
	private JasRuntimeProperties runtimeProperties = null;

	private String name = null;
	private String key = null;
	
	private DatabaseManager dbManager = null;
	private DatabaseConnectionConfig dbConfig = null;
	
	private ArrayList freeList = new ArrayList();
	private ArrayList usingList = new ArrayList();
	private Object lock = new Object();
	/**
	 * Starts at 0, so the first shrink check after creation passes whenever a shrink time is set.
	 */
	private long lastShrinkTime = 0;
	
	private Pool(JasRuntimeProperties runtimeProp, String name) {
		runtimeProperties = runtimeProp;
		this.name = name;
		this.key = "__DATABASE_CONNECTION_POOL__"+name;
	}
	public String getName() {
		return name;
	}
	public String getKey() {
		return key;
	}
	/**
	 * Replaces the settings used for later growth, limits and checks. Connections already open
	 * keep the URL and credentials they were opened with.
	 */
	protected void changeConfig( DatabaseConnectionConfig dbConfig) {
		this.dbConfig = dbConfig;
	}
	
	public static synchronized Pool createPool(JasRuntimeProperties runtimeProp, DatabaseManager dbManager, DatabaseConnectionConfig dbConfig)throws Exception {
		Logger logger=runtimeProp.getLogger();
		Pool pool = new Pool(runtimeProp, dbConfig.getName());
		pool.dbManager = dbManager;
		pool.dbConfig = dbConfig;
		
		int resultCount = pool.increase(dbConfig.getPoolMinCount());
		// Only zero opened connections is fatal. Opening fewer than the minimum, for example 3 of
		// 5, still returns a pool.
		if (resultCount == 0) {
			logger.error("[Pool] Database Pool("+dbConfig.getName()+") cannot be created. check your configuration again.");
			throw new Exception("[Pool] Database Pool("+dbConfig.getName()+") cannot be created. check your configuration again.");
		}
		return pool;
	}
	private int increase(int count) {
		Logger logger = runtimeProperties.getLogger();
		// The loop index at exit is the return value, and it counts attempts. If the max is
		// reached after 2 the result is 2, and a connection failing on the third try also leaves
		// 2.
		int idx = 0;
		synchronized(lock) {
			try {
				Class.forName(dbConfig.getDriver());
				for(idx = 0; idx < count; idx++) {
					DatabasePool db = null;
					int currentCount = freeList.size() + usingList.size();
					// A max of 0 or less means no upper limit.
					if (dbConfig.getPoolMaxCount() > 0) {
						if (freeList.size() + usingList.size() >= dbConfig.getPoolMaxCount()) {
							System.out.println(
									"[Pool] Database Pool("+dbConfig.getName()+") cannot be created any more. current count : "
									+currentCount+",max count : "+dbConfig.getPoolMaxCount());
							logger.error(
									"[Pool] Database Pool("+dbConfig.getName()+") cannot be created any more. current count : "
									+currentCount+",max count : "+dbConfig.getPoolMaxCount());
							break;
						}
					}
					String url = dbConfig.getURL();

					Connection con = DriverManager.getConnection(url, dbConfig.getUser(), dbConfig.getPassword());
					if (con != null) {
						db = new DatabasePool(runtimeProperties, dbConfig.getName(), dbManager, this, con);
						db.setExpireTime(dbConfig.getTimeout());
						db.setDatabaseType(dbConfig.getDatabaseType());
					}
					
					if (db != null) append(db);
				}						
			} catch(ClassNotFoundException cnfe) {
				System.out.println("[Pool] Connection driver("+dbConfig.getDriver()+") is not found. check classpath. error message : "+cnfe.toString());
				logger.fatal("[Pool] Connection driver("+dbConfig.getDriver()+") is not found. check classpath. error message : "+cnfe.toString());
			} catch(Exception e) {
				System.out.println("[Pool] Connection ("+dbConfig.getDriver()+") is invalid. : error : "+e.toString());
				logger.fatal("[Pool] Connection ("+dbConfig.getDriver()+") is invalid. : error : "+e.toString());
			}
		}
		return idx;
	}
	private void append(DatabasePool db) {
		if (db != null) {
			freeList.add(db);
		}
	}
	protected synchronized void release(DatabasePool db) {
		synchronized(lock) {
			// Matches the handle by equals against the in-use list. A null handle, or one not in
			// that list, is ignored, so releasing the same handle twice moves it only once.
			for(int i=0; db != null && i<usingList.size(); i++) {
				Object obj = usingList.get(i);
				if (db.equals(obj)) {
					freeList.add(usingList.remove(i));
					break;
				}
			}
		}
	}
	protected void clear() {
		synchronized(lock) {
			for(int i=freeList.size()-1; i>=0; i--) {
				DatabasePool db = (DatabasePool) freeList.remove(i);
				db.drop();
			}
			for(int i=usingList.size()-1; i>=0; i--) {
				DatabasePool db = (DatabasePool) usingList.remove(i);
				db.drop();
			}
		}
	}
	
	protected synchronized Database getDatabase() throws Exception {
		DatabasePool db = null;
		synchronized(lock) {
			if (freeList.size() == 0) {
				increase(dbConfig.getPoolIncrement());
			}
			if (freeList.size() == 0) {
				throw new Exception("[Pool] There is no available connection in Database Pool("+dbConfig.getName()+").");
			}
			// Takes from the end, so the most recently released connection is reused first.
			db = (DatabasePool)freeList.remove(freeList.size()-1);
			usingList.add(db);
		}
		return db;
	}


	public boolean isModified() {
		boolean isModified = false;
			
		long currentTime = System.currentTimeMillis();
		// For MySQL and MariaDB, each poll also pings every free connection through livePing.
		if (DatabaseType.MYSQL == dbConfig.getDatabaseType() || DatabaseType.MARIADB == dbConfig.getDatabaseType()) {
			synchronized(lock) {
				for(int i=0; i<freeList.size(); i++) {
					DatabasePool db = (DatabasePool)freeList.get(i);
					db.livePing();
				}
			}
		}
		if (dbConfig.getShrinkTime() > 0) {
			// Shrink time is in seconds. For example, 300 means more than 300000 ms must pass
			// since the last shrink, and the pool must hold more than the minimum count, before a
			// change is reported.
			if ((currentTime - lastShrinkTime) > dbConfig.getShrinkTime()*1000) {
				isModified = (freeList.size() + usingList.size()) > dbConfig.getPoolMinCount();
			}
		}
		
		if (!isModified) {
			synchronized(lock) {
				for(int i=0; i<usingList.size(); i++) {
					DatabasePool db = (DatabasePool)usingList.get(i);
					if (db.isExpired()) {
						isModified = true;
						break;
					}
				}
			}
		}
		
		return isModified;
		
	}
	
	public void update() {
		long currentTime = System.currentTimeMillis();
		
		synchronized(lock) {
			if (dbConfig.getShrinkTime() > 0) {
				if ((currentTime - lastShrinkTime) > dbConfig.getShrinkTime()*1000) {
					int minCount = dbConfig.getPoolMinCount();
					if (freeList.size() + usingList.size() > minCount) {
						// Removes free handles from the end down to index minCount, so at most
						// minCount stay free. For example, min 2 with 5 free and 1 in use drops 3,
						// leaving 2 free and 1 in use. In-use handles are not shrunk here.
						for(int i=freeList.size()-1; i>=minCount; i--) {
							DatabasePool db = (DatabasePool) freeList.remove(i);
							db.drop();
						}
						// The timer resets only when a shrink ran, so a pool at or below the
						// minimum is checked again on each poll.
						lastShrinkTime = System.currentTimeMillis();
					}
				}
			}	
			for(int i=0; i<usingList.size(); i++) {
				DatabasePool db = (DatabasePool)usingList.get(i);
				if (db.isExpired()) {
					// An expired in-use handle is closed and leaves the pool, so a later release
					// of it finds nothing to move.
					usingList.remove(i);
					db.drop();
					// Steps back after the removal so the element shifted into slot i is not
					// skipped.
					i--;
				}
			}
	
		}
		
		
	}
}
