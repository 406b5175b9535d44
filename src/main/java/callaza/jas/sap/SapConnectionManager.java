/*
 * Opens JCo connections from named configs held in a static table shared by all instances.
 * getConnection looks up the config, connects a client with its client, user, password, language,
 * message server and instance number, wraps the client in a SapConnection with the config's
 * timeout, and registers it with TimeoutController. Lookup and connect failures are logged and
 * yield null.
 */
package callaza.jas.sap;

import com.sap.mw.jco.JCO;

import java.util.ArrayList;
import java.util.Hashtable;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.log.Logger;

public class SapConnectionManager {
	private JasRuntimeProperties runtimeProperties = null;
	/**
	 * Static, so the loader's instance and each per-request instance see the same configs.
	 */
	private static Hashtable sapConConfigs = new Hashtable();
	JCO.Repository repository = null;
	
	
	protected SapConnectionManager(JasRuntimeProperties runtimeProp) {
		runtimeProperties = runtimeProp;
	}
	/**
	 * Keyed by getName(), so a config without a name is stored under "".
	 */
	protected void addConfig(SapConnectionConfig conf) {sapConConfigs.put(conf.getName(), conf);}
	protected void addConfig(ArrayList sapConConfigList) {
		for(int i=0; sapConConfigList != null && i<sapConConfigList.size(); i++)addConfig((SapConnectionConfig)sapConConfigList.get(i));
	}
	
	protected void clearConfig() {sapConConfigs.clear();}
	
	/**
	 * Returns null rather than throwing, both for an unknown name and for any exception during
	 * connect.
	 */
	protected SapConnection getConnection(String sapConName) {
		Logger logger = runtimeProperties.getLogger();
		logger.detail("[SapConnectionManager] getConnection(String) is started.");
		SapConnection sapCon = null;
		try {
			SapConnectionConfig sapConConfig = (SapConnectionConfig)sapConConfigs.get(sapConName);
			if(sapConConfig == null) {
				logger.debug(new StringBuilder("[SapConnectionManager]getDatabase(): There is no Sap Connection name : ").append(sapConName).toString());
				return null;
			}
			
			sapConConfig.getType();
			
			JCO.Client sapClient = JCO.createClient(sapConConfig.getClient(),sapConConfig.getUser(),sapConConfig.getPassword(),sapConConfig.getLanguage(),sapConConfig.getMessageServer(),sapConConfig.getInstanceNo());
			sapClient.connect();
			
			JCO.Function func = new JCO.Function("ZSDX_GET_DEFAULT");
			func.getTableParameterList();
			
			
			
			if(sapClient != null) {
				// Overwritten on each successful connection, so it refers to the most recent
				// client opened through this instance.
				repository = new JCO.Repository("Callaza", sapClient);
				sapCon = new SapConnection(runtimeProperties, sapConConfig.getName(), this, sapClient);
				sapCon.setExpireTime(sapConConfig.getTimeout());
				// Registration lets the controller close the client once it dies or its timeout
				// passes.
				TimeoutController.register(sapCon);
			}
		}
		catch(Exception e) {
			System.out.println(new StringBuilder("[SapConnectionManger] getConnection(String) Unable to get a connection : ").append(e).toString());
			logger.debug(new StringBuilder("[SapConnectionManger] getConnection(String) Unable to get a connection : ").append(e).toString());
		}
		return sapCon;
	}
}
