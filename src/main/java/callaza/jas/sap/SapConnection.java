/*
 * Wraps one connected JCo client under a configured connection name and adds an optional execution
 * timeout. SapConnectionManager creates instances and registers them with TimeoutController, which
 * polls isClosed and isExpired and closes connections that are dead or overdue.
 */
package callaza.jas.sap;

import com.sap.mw.jco.JCO;

import java.sql.SQLException;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.iCloseable;
import callaza.jas.log.Logger;

public class SapConnection implements iCloseable {
	JasRuntimeProperties runtimeProp = null;
	String sapConName = null;
	SapConnectionManager sapConManager = null;
	Logger logger = null;
	
	//for timeout
	private long executeStartTime = 0;
	private int expireTime = 0;
	
	
	
	JCO.Client sapClient = null;
	
	private SapConnection() {}
	
	protected SapConnection(JasRuntimeProperties runtimeProp, String sapConName, SapConnectionManager sapConManager, JCO.Client sapClient) {
		this.runtimeProp = runtimeProp;
		this.sapConName = sapConName;
		this.sapConManager = sapConManager;
		this.sapClient = sapClient;
		this.logger = runtimeProp.getLogger();
	}
	
	public boolean isClosed() {
		return !sapClient.isAlive();
	}
	public void close() {
		if(sapClient != null)sapClient.disconnect();
	}
	
	/**
	 * Builds a new manager on each call; the manager reads the shared static config table, so
	 * SapConnectionHandler.loadConnection must have run first. Returns null for an unknown name or
	 * a failed connect.
	 */
	public static SapConnection getConnection(JasRuntimeProperties runtimeProp, String conName) throws SQLException {
		return new SapConnectionManager(runtimeProp).getConnection(conName);
	}
	
	/**
	 * Also starts the clock, so the timeout counts from when the connection was created.
	 */
	protected void setExpireTime(int second) {
		expireTime = second;
		executeStartTime = System.currentTimeMillis();
	}

	/**
	 * Seconds are converted to milliseconds; with 30 the connection expires once more than 30000
	 * ms have passed. A zero or negative timeout, or a start time that was never set, never
	 * expires.
	 */
	protected boolean isExpired() {
		long miliTime = expireTime * 1000;
		
		if(executeStartTime > 0 && miliTime > 0 && (System.currentTimeMillis() - executeStartTime) > miliTime) return true;
		return false;
	}
}
