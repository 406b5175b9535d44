/*
 * Keeps a static list of active additional configs in step with the jas.additional.config.name
 * property, and reloads them. load first calls checkList, which adds configs for newly listed
 * names and drops or replaces entries whose name left the list or whose properties changed,
 * registering each change with a ConfigUpdate. It then calls update on every entry.
 */
package callaza.jas.config;

import java.util.ArrayList;

import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;
import callaza.jas.run.ConfigUpdate;

public class AdditionalConfigLoader {
    /**
     * Holds AdditionalConfig instances only, and is shared by checkList and load across calls.
     */
    private static ArrayList configList = new ArrayList();
	protected AdditionalConfigLoader() { }

    private static void checkList() {
		String[] configNames = Config.getStringValues("jas.additional.config.name");
        
		//추가된 항목을 확인한다.
		for (int i = 0; configNames != null && i < configNames.length; i++) {
			String configName = configNames[i];
			boolean bFound = false;
			for (int j = 0; configList != null && j < configList.size(); j++) {
				AdditionalConfig config = (AdditionalConfig)configList.get(j);
				if (configName.equals(config.getName())) {
					bFound = true;
					break;
				}
			}

			if (!bFound) {
				AdditionalConfig newConfig = AdditionalConfigHandler.createConfig(configName);
                ConfigUpdate checkUpdate = new ConfigUpdate();
                checkUpdate.add(newConfig);
				
				configList.add(newConfig);
			}
		}

		//삭제된 항목을 확인한다.
		for (int i = configList.size() - 1; i >= 0; i--) {
			// Walking backwards means remove(i) only shifts entries that were already visited. A
			// replacement appended at the end lies past the walk's start index and is not
			// rechecked. Entries added by the first loop are rechecked here and compare equal.
			AdditionalConfig config = (AdditionalConfig)configList.get(i);
			boolean bFound = false;
			AdditionalConfig newConfig = null;
			for (int j = 0; configNames != null && j < configNames.length; j++) {
				String configName = configNames[j];
				if (config.getName().equals(configName)) { //newConfig and config 사이에 변경이 있으면 찾지 않은 것으로 간주한다.(유지 안함)
					newConfig = AdditionalConfigHandler.createConfig(configName);
					// A listed name whose properties changed is cleared and replaced here by
					// newConfig, built from the current properties.
					if (config.equals(newConfig)) {
						bFound = true;
						break;
					}
				}
			}

			// Reached when the name is gone from the list or its properties differ. newConfig
			// stays null only when the name no longer appears.
			if (!bFound) {
                ConfigUpdate checkUpdate = new ConfigUpdate();
                checkUpdate.remove(config);

				config.clear();
				configList.remove(i);
				if (newConfig != null) {
					checkUpdate.add(newConfig);
					configList.add(newConfig);
				}
			}
		}
    }

	protected static void load() {
		checkList();
		
		Logger logger = LogManager.getLogger();
        if (configList.size() == 0)
            logger.info("There is no custom config files.");
        else {
            logger.info(new StringBuilder("There are ").append(configList.size()).append(" custom config file(s)").toString());
			for (int i = 0; configList != null && i < configList.size(); i++) {
				AdditionalConfig conf = (AdditionalConfig)configList.get(i);
				conf.update();
			}
		}
	}
}
