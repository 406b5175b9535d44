/*
 * Creates the loader for a configuration path and drives the first load and the unload. getLoader
 * picks an XML loader for names ending in .xml and a file loader for other names, sets the
 * location and adds the current Config to a new ConfigUpdate. init loads until one load succeeds;
 * unload calls the loader's unload and removes the Config from a new ConfigUpdate.
 */
package callaza.jas.config;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.run.ConfigUpdate;

public class ConfigLoaderFactory {
	/**
	 * Set only after a successful load, so a failed or skipped init can be retried; unload does
	 * not reset it.
	 */
	private static boolean initialized = false;
	
	protected static ConfigLoader getLoader(final JasRuntimeProperties runtimeProp, final String fileName){
		
		ConfigLoader loader = null;	
		
		if(fileName == null || fileName.length() == 0){			
	 	    System.out.println("[Jas Config loading failure] init(): config(callaza.jas.config) filename is not assigned.");
	 	    return null;
		}
		
		// The suffix test is case-sensitive, so a name ending in .XML gets the file loader.
		if ( fileName.endsWith(".xml") )
			loader = new JasXmlConfigLoader(runtimeProp);
		else{			
			loader = new JasFileConfigLoader(runtimeProp); 

		}
		loader.setLocation(fileName);
		final ConfigUpdate checkUpdate = new ConfigUpdate();
		checkUpdate.add(Config.getConfig());
		
		return loader;
	}
	
	public static void init(final String loc){
		
		init(loc, true);
	}
	
	/**
	 * @param loc : Configuration file name
	 * @param reloadFlag : Reload flag handed to the loader
	 */
	public static void init(final String loc, final boolean reloadFlag){
		
		if ( initialized ) {
			return;
		}
		
		final JasRuntimeProperties runtimeProp = JasRuntimeProperties.createInstance();

		final ConfigLoader loader = getLoader(runtimeProp, loc);
		
		try{
			if ( loader == null ) {
				return;
			}
			loader.reloadFlag(reloadFlag);
			loader.load();
			initialized = true;
			
		}catch(ConfigException confExc){
			System.out.println("[Jas Config loading failure] init(): Initilization error while loading configuatiorn\n" + confExc);
		}
	}
	
	public static void unload(final String loc){
		
		final JasRuntimeProperties runtimeProp = JasRuntimeProperties.createInstance();

		final ConfigLoader loader = getLoader(runtimeProp, loc);
		
		try{
			if ( loader == null ) {
				return;
			}
			loader.unload();
			final ConfigUpdate checkUpdate = new ConfigUpdate();
			checkUpdate.remove(Config.getConfig());
			
		}catch(ConfigException confExc){
			System.out.println("[Jas Config loading failure] init(): Initilization error while loading configuatiorn\n" + confExc);
		}
	}
}
