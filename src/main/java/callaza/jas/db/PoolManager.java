/*
 * Keeps one Pool per config name in a public static table and hands out pooled Database handles.
 * getDatabase creates a pool on first use and registers it with ConfigUpdate for periodic checks.
 * rearrange applies a new config list: it updates pools whose names match and clears and
 * unregisters the rest. Every method locks the class.
 */
package callaza.jas.db;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.run.ConfigUpdate;

public class PoolManager {
	
	public static Hashtable pools = new Hashtable();
	
	public static synchronized Database getDatabase(JasRuntimeProperties runtimeProp, DatabaseManager dbManager, DatabaseConnectionConfig dbConfig) throws Exception { 
		String poolName = dbConfig.getName(); 
		Pool pool = (Pool)pools.get(poolName);
		if (pool == null) {
			// If creation throws, nothing is stored and the exception reaches the caller, so the
			// next request tries to create the pool again.
			pool = Pool.createPool(runtimeProp, dbManager, dbConfig);
			pools.put(poolName, pool);
			
			ConfigUpdate checkUpdate = new ConfigUpdate(); 
			checkUpdate.add(pool);
		}
		return pool.getDatabase();
	}

	private static synchronized void remove(String poolName) {
		if (pools != null) {
			Pool pool = (Pool)pools.remove(poolName);
			pool.clear();
			
			ConfigUpdate checkUpdate = new ConfigUpdate();
			checkUpdate.remove(pool);
		}
	}
	public static synchronized void clear() {
		for (Enumeration e = pools.keys() ;  e.hasMoreElements() ;) {
	         String key = (String)e.nextElement();  
			if (pools != null) {
				Pool pool = (Pool)pools.remove(key);
				pool.clear();
				
				ConfigUpdate checkUpdate = new ConfigUpdate();
				checkUpdate.remove(pool);
			}
	     }
	}
	
	public static synchronized void rearrange(ArrayList newConfigList) {
		for(int i=0; newConfigList!=null && i<newConfigList.size(); i++) {
			DatabaseConnectionConfig dbConfig = (DatabaseConnectionConfig)newConfigList.get(i);
			Pool pool = (Pool)pools.get(dbConfig.getName());
			if (pool != null) {
				// Only the settings change; connections already open stay in the pool.
				pool.changeConfig(dbConfig);
			}
		}
		for (Enumeration e = pools.keys() ;  e.hasMoreElements() ;) {
	         String key = (String)e.nextElement();
	         boolean isFound = false;
	         for(int i=0; newConfigList!=null && i<newConfigList.size(); i++) {
	        	 DatabaseConnectionConfig dbConfig = (DatabaseConnectionConfig)newConfigList.get(i);
	        	 if (key.equals(dbConfig.getName())) {
	        		 isFound = true;
	        		 break;
	        	 }
	         }
	         // A pool is removed when no entry in the new list has its name. A null list removes
	         // every pool.
	         if (!isFound) {
	        	 remove(key);
	         }
		}
	}
}
