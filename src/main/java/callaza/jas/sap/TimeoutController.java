/*
 * Keeps a static list of open connections. It is registered as an iUpdatable with ConfigUpdate on
 * first use, and on each update it closes and drops any connection that is closed or expired.
 */
package callaza.jas.sap;

import java.util.ArrayList;

import callaza.jas.run.ConfigUpdate;
import callaza.jas.run.iUpdatable;

public class TimeoutController implements iUpdatable{
	private final static String key = "JAS_CONFIG_DIRECT_SAP_CONNECTION_TIMEOUT_CONTROLLER";
	private static ArrayList connectionList = null;
	private final static Object lock = new Object();
	
	/**
	 * The first call creates the list and registers the controller once, under the lock, so
	 * concurrent first calls cannot register it twice.
	 */
	protected static void register(SapConnection con) {
		synchronized(lock) {
			if(connectionList == null) {
				connectionList = new ArrayList();
				TimeoutController controller = new TimeoutController();
				ConfigUpdate cu = new ConfigUpdate();
	
				cu.add(controller);
			}
			connectionList.add(con);
		}
	}
	
	public String getKey() {return key;}
	
	/**
	 * Reports a change while any connection is registered, so update keeps running until the list
	 * is empty.
	 */
	public boolean isModified() {
		if(connectionList.size() > 0)return true;
		return false;
	}
	
	public void update() {
		synchronized(lock) {
			SapConnection sapCon;
			// Iterates backwards so that remove(i) shifts only entries already visited.
			for(int i=connectionList.size()-1; i>=0 ; i--) {
				sapCon = (SapConnection)connectionList.get(i);
				if(sapCon.isClosed() || sapCon.isExpired()) {
					sapCon.close();
					connectionList.remove(i);
				}
			}
		}
	}
}
