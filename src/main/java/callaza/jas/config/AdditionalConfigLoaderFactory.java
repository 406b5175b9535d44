/*
 * Chooses a ConfigLoader by file name: a name ending in ".xml" (case-sensitive) gets an
 * XmlConfigLoader, and any other name gets a FileConfigLoader.
 */
package callaza.jas.config;

import callaza.jas.JasRuntimeProperties;

public class AdditionalConfigLoaderFactory {
	public static ConfigLoader getLoader(JasRuntimeProperties runtimeProp, String filename) {
        ConfigLoader loader = null;
        
		if (filename.endsWith(".xml")) {
			loader = new XmlConfigLoader(runtimeProp, filename);
		}
		else {
			loader = new FileConfigLoader(runtimeProp, filename);
		}

        return loader;
    }
}
