/*
 * Loads every configured connection from Config into the manager's shared static table, replacing
 * whatever was there. Connection names come from the key jas.sap_connection.connection.name. Each
 * name's settings are read from keys of the form jas.sap_connection.connection.<name>.<setting>.
 * Common settings are read first; the type then decides which further keys are read: credentials
 * plus pool sizes, a landscape only, or credentials plus timeout.
 */
package callaza.jas.sap;

import java.util.ArrayList;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.config.Config;

public class SapConnectionHandler {
	
	public static void loadConnection(JasRuntimeProperties runtimeProp) {
		SapConnectionManager sapConManager = new SapConnectionManager(runtimeProp);
		// The table is static, so clearing it here empties it for every manager; a connection
		// requested while loading runs finds no config and gets null.
		sapConManager.clearConfig();
		ArrayList sapConConfigList = new ArrayList();
		SapConnectionConfig sapConConfig = null;
		String sapConName;
		String sapConNames[] = Config.getStringValues("jas.sap_connection.connection.name");
		
		// When no names are configured, the loop is skipped and the table ends up empty.
		for(int i=0; sapConNames != null && i<sapConNames.length; i++) {
			sapConName = sapConNames[i];
			
			sapConConfig = new SapConnectionConfig(sapConName);
			sapConConfig.setCharset(Config.getString(new StringBuilder("jas.sap_connection.connection.").append(sapConName).append(".charset").toString()));
			sapConConfig.setType(Config.getInteger(new StringBuilder("jas.sap_connection.connection.").append(sapConName).append(".type").toString()));
			sapConConfig.setMessageServer(Config.getString(new StringBuilder("jas.sap_connection.connection.").append(sapConName).append(".message_server").toString()));
			sapConConfig.setSystemID(Config.getString(new StringBuilder("jas.sap_connection.connection.").append(sapConName).append(".system_id").toString()));
			sapConConfig.setClient(Config.getString(new StringBuilder("jas.sap_connection.connection.").append(sapConName).append(".client").toString()));
			sapConConfig.setInstanceNo(Config.getString(new StringBuilder("jas.sap_connection.connection.").append(sapConName).append(".instance_no").toString()));
			sapConConfig.setLanguage(Config.getString(new StringBuilder("jas.sap_connection.connection.").append(sapConName).append(".lang").toString()));
			sapConConfig.setGroupServer(Config.getString(new StringBuilder("jas.sap_connection.connection.").append(sapConName).append(".sap_group_server").toString()));
			// Type must be read before this switch, because it selects which of the keys below are
			// read at all.
			switch(sapConConfig.getType()) {
				// Pool type reads credentials, the timeout and the pool sizing keys; the getters
				// in SapConnectionConfig normalise missing or non-positive sizes.
				case 2://pool
					sapConConfig.setUser(Config.getString(new StringBuilder("jas.sap_connection.connection.").append(sapConName).append(".user").toString()));
					// The password.encode flag makes setPassword decode the stored value before
					// keeping it.
					sapConConfig.setPassword(Config.getString(new StringBuilder("jas.sap_connection.connection.").append(sapConName).append(".password").toString()), Config.getBoolean(new StringBuilder("jas.sap_connection.connection.").append(sapConName).append(".password.encode").toString()));
					sapConConfig.setTimeout(Config.getInteger(new StringBuilder("jas.sap_connection.connection.").append(sapConName).append(".timeout").toString()));
					sapConConfig.setPoolMinCount(Config.getInteger(new StringBuilder("jas.sap_connection.connection.").append(sapConName).append(".pool.min").toString()));
					sapConConfig.setPoolMaxCount(Config.getInteger(new StringBuilder("jas.sap_connection.connection.").append(sapConName).append(".pool.max").toString()));
					sapConConfig.setPoolIncrement(Config.getInteger(new StringBuilder("jas.sap_connection.connection.").append(sapConName).append(".pool.increment").toString()));
					sapConConfig.setShrinkTime(Config.getInteger(new StringBuilder("jas.sap_connection.connection.").append(sapConName).append(".pool.shrink").toString()));
					break;
					
				// Custom type reads only the landscape, so its user and password stay unset and
				// read back as "".
				case 3://custom
					sapConConfig.setLandscape(Config.getString(new StringBuilder("jas.sap_connection.connection.").append(sapConName).append(".landscape").toString()));
					break;
					
				// Any type other than 2 or 3, including the default 1, is treated as direct and
				// reads credentials and a timeout.
				default://direct
					sapConConfig.setUser(Config.getString(new StringBuilder("jas.sap_connection.connection.").append(sapConName).append(".user").toString()));
					sapConConfig.setPassword(Config.getString(new StringBuilder("jas.sap_connection.connection.").append(sapConName).append(".password").toString()), Config.getBoolean(new StringBuilder("jas.sap_connection.connection.").append(sapConName).append(".password.encode").toString()));
					sapConConfig.setTimeout(Config.getInteger(new StringBuilder("jas.sap_connection.connection.").append(sapConName).append(".timeout").toString()));
					break;
			}
			sapConConfigList.add(sapConConfig);
		}
		sapConManager.clearConfig();
		// The configs are keyed by name, so a name listed twice keeps the later entry.
		sapConManager.addConfig(sapConConfigList);
	}
}
