/*
 * Keeps configuration entries separately for each context class loader. A static table maps each
 * loader to a Config, and every static accessor works on the entry table of the Config found for
 * the calling thread's loader, creating an empty one on first use. Loaders fill that table through
 * setAttribute, where a repeated name becomes a list of values, and the getters read the first
 * value or all values and convert them. The check, remove and uncheck mark methods let a caller
 * flag a category's entries, drop the flagged ones and clear flags. As an iUpdatable, isModified
 * compares the file's modification time with a stored version, and update hands the file path to a
 * loader from ConfigLoaderFactory.
 */
package callaza.jas.config;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;
import callaza.jas.run.iUpdatable;
import callaza.lib.xml.XmlElement;

public final class Config implements iUpdatable{

	/**
	 * Maps a ClassLoader to its Config and serves as the lock when a Config is created or
	 * replaced, so code in different class loaders sees separate settings.
	 */
	private static final Hashtable       configBuffer = new Hashtable();
	
	protected static final String        JAS_CONFIG_CATEGORY = "__JAS_CONFIG__";
	
	public static final String           CONFIG_RELATIVE_START_DELIM = "${";
	
	public static final String           CONFIG_RELATIVE_END_DELIM = "}";
	
	/**
	 * Each value is a ConfigElement, an ArrayList of ConfigElements for a repeated name, or an
	 * XmlElement from setConfigXml. The static methods use the table of the Config registered for
	 * the current loader, which need not be this instance's.
	 */
	private Hashtable conf = new Hashtable();
	
	/**
	 * Set only through the File constructor or getConfig(File); getName, getKey, isModified and
	 * update dereference it.
	 */
	private File configFile = null;
    /**
     * Compared with the file's lastModified time in isModified; stays zero until version(long) is
     * called.
     */
    private long version = 0;
    

	private Config(){}
	
    private Config(File configFile){
    	this.configFile = configFile;
    }
    
	/**
	 * Uses the default category without replacing, so a second call with the same name adds a
	 * value instead of overwriting.
	 */
	protected void setAttribute(final String name, final String val){

		setAttribute(JAS_CONFIG_CATEGORY, name, val);	
	}

	protected void setAttribute(final String category,
			                            final String name, final String val){

		setAttribute(category, name, val, false);
	}
	
	protected void setAttribute(final String name, final String val, final boolean bReplace){

		setAttribute(JAS_CONFIG_CATEGORY, name, val, bReplace);	
	}

	/**
	 * Writes into the table of the current loader's Config, whichever instance the call is made
	 * on. Example: putting a=1 then a=2 yields a list [1, 2], so getString("a") gives "1" and
	 * getStringValues gives both; a later a=3 with bReplace true leaves a single element 3. A null
	 * name or value is ignored, and a name holding an XmlElement keeps it, so the new value is
	 * dropped.
	 */
	protected void setAttribute(final String category,
			                            final String name, final String val,
			                            final boolean bReplace){
		
		final Hashtable conf = getConfigBuffer();		
		
		if ( conf == null ) return;
		
		if(name != null && val != null){
			final Object obj = conf.get(name);

			if(obj == null || bReplace == true){ // single
				if ( obj != null
					&& obj instanceof ArrayList ) ((ArrayList)obj).clear();
				conf.put(name, new ConfigElement(category, name, val));
				
			}else{ // array
				if(obj instanceof ArrayList){
					((ArrayList)obj).add(new ConfigElement(category, name, val));

				}else if(obj instanceof ConfigElement){

					final ArrayList lst = new ArrayList();
					lst.add(obj);
					lst.add(new ConfigElement(category, name, val));
					conf.put(name, lst);
				}
			}
		}
	}

	/**
	 * Returns the entry table of the current context class loader's Config, creating and
	 * registering a fileless Config under the lock when none exists; getName cannot be called on
	 * such a Config until getConfig(File) gives it a file.
	 */
	private static Hashtable getConfigBuffer(){

		final ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		
		if(configBuffer == null){
			return null;
		}
		
		Config buf;
		
		synchronized(configBuffer){
			buf = (Config) configBuffer.get(classLoader);
			
			if(buf == null){
				buf = new Config();
				configBuffer.put(classLoader, buf);
			}
		}
		
		return buf.conf;
	}
	
	/**
	 * Puts the tree in this instance's own table rather than the loader's table, so getConfigXml
	 * sees it only when this is the Config registered for the current loader.
	 */
	protected void setConfigXml(final String name,
			                                final XmlElement xmlConfig){

		if(name != null && xmlConfig != null){
			conf.put(name, xmlConfig);
		}
	}
	
	/**
	 * Empties every entry of the current loader's table, lists and XML trees included.
	 */
	protected static void clear(){

		final Hashtable conf = getConfigBuffer();
		
		if ( conf != null ) conf.clear();
	}
	
	/**
	 * Flags every element of the category, alone or inside a list. New ConfigElements start
	 * unflagged, so flagging before adding entries and calling removeMark afterwards removes only
	 * elements that existed before the flagging.
	 */
	protected static void checkMark(final String category){

		if(category == null){
			return;
		}
		
		final Hashtable conf = getConfigBuffer();

		if ( conf == null ) return;
		
		final Enumeration e = conf.keys();
		
		while ( e.hasMoreElements() ) {
			
			final String key = (String)e.nextElement();
			final Object obj = conf.get(key);
			ConfigElement element = null;
			
			if (obj instanceof ConfigElement ) {
				element = (ConfigElement)obj;
				
				if ( category.equals(element.getCategory()) ){
					element.check(true);
				}
				
			} else if (obj instanceof ArrayList ) {
				
				final ArrayList lst = (ArrayList)obj;
				
				for ( int i= lst.size()-1; i >= 0; i-- ) {
					
					element = (ConfigElement)lst.get(i);
					
					if ( category.equals(element.getCategory()) ){
						element.check(true);
					}
				}
			}
		}
	}

	/**
	 * Deletes flagged elements of the category: a single element drops its whole key, while a list
	 * loses only flagged members and may remain empty, after which getString gives "" and
	 * getStringValues an empty array.
	 */
	protected static void removeMark(final String category){

		if ( category == null ) return ;
		
		final Hashtable conf = getConfigBuffer();

		if ( conf == null ) return;
		
		final Enumeration e = conf.keys();
		
		while(e.hasMoreElements()){
						
			final String key = (String)e.nextElement();
			final Object obj = conf.get(key);
			ConfigElement element = null;
			
			if(obj instanceof ConfigElement){
				
				element = (ConfigElement)obj;
				if ( category.equals(element.getCategory()) && element.check() ){
					conf.remove(key);
				}
				
			}else if(obj instanceof ArrayList){
				final ArrayList lst = (ArrayList)obj;
				// Walking from the end keeps the remaining indexes valid as items are removed.
				for(int i= lst.size()-1; i >= 0; i--){
					element = (ConfigElement)lst.get(i);
					if (category.equals(element.getCategory()) && element.check() ) {
						lst.remove(i);						
					}
				}
			}
		}
	}
	
	/**
	 * Clears the flag on each element of the category so a later removeMark keeps them.
	 */
	protected static void uncheckMark(final String category){

		if(category == null){
			return;
		}
		
		final Hashtable conf = getConfigBuffer();

		if ( conf == null ) return;
		
		final Enumeration e = conf.keys();
		
		while(e.hasMoreElements()){
			final String key = (String)e.nextElement();
			final Object obj = conf.get(key);
			ConfigElement element = null;
			
			if(obj instanceof ConfigElement){
				
				element = (ConfigElement)obj;
				
				if(category.equals(element.getCategory())){
					element.check(false);
				}
				
			}else if(obj instanceof ArrayList){
				
				final ArrayList lst = (ArrayList)obj;
				
				for(int i= lst.size()-1; i >= 0; i--){
					
					element = (ConfigElement)lst.get(i);
					
					if(category.equals(element.getCategory())){
						element.check(false);
					}
				}
			}
		}
	}
	
	/**
	 * Works like removeMark but ignores the flag, dropping every element of the category.
	 */
	protected static void removeAll(final String category){

		if(category == null){
			return;
		}
		
		final Hashtable conf = getConfigBuffer();

		if ( conf == null ) return;
		
		final Enumeration e = conf.keys();
		
		while(e.hasMoreElements()){
			final String key = (String)e.nextElement();
			Object obj = conf.get(key);
			ConfigElement element = null;
			
			if(obj instanceof ConfigElement){
				
				element = (ConfigElement)obj;
				if(category.equals(element.getCategory())){
					conf.remove(key);
					
				}
			}else if(obj instanceof ArrayList){
				final ArrayList lst = (ArrayList)obj;
				
				for(int i= lst.size()-1; i >= 0; i--){
					
					element = (ConfigElement)lst.get(i);
					
					if(category.equals(element.getCategory())){
						
						lst.remove(i);						
					}
				}
			}
		}
	}
	
	/**
	 * Gathers values of each key starting with the prefix, a list's values in list order; key
	 * order follows the Hashtable and is unspecified, XmlElement entries are skipped, and an empty
	 * prefix matches every key.
	 */
	public static ArrayList getMatchName(final String name){

		final ArrayList ret = new ArrayList();
		
		if(name != null){
			
			final Hashtable conf = getConfigBuffer();

			if ( conf == null ) return ret;
			
			final Enumeration e = conf.keys();
			
			while(e.hasMoreElements()){
				final String key = (String)e.nextElement();
				if(key.startsWith(name)){
					final Object obj = conf.get(key);
					
					if(obj instanceof ConfigElement){
						ret.add(((ConfigElement)obj).getValue());
						
					}else if(obj instanceof ArrayList){
						final ArrayList lst = (ArrayList)obj;
						for(int i= 0; i < lst.size(); i++){
							ret.add(((ConfigElement)lst.get(i)).getValue());
						}
					}
				}
			}
		}
		
		return ret;
	}
	
	
	/**
	 * Returns the single value or a list's first value, and "" for a null name, a missing key, an
	 * XmlElement or an empty list.
	 */
	private static String getConfig(final String name){

		String ret = null;

		if(name != null){
			
			final Hashtable conf = getConfigBuffer();

			if ( conf == null ) return "";
			
			final Object obj = conf.get(name);
			
			if(obj != null){
				
				if(obj instanceof ConfigElement){
					ret = ((ConfigElement)obj).getValue();
					
				}else if(obj instanceof ArrayList){
					
					// Reads only index 0 and stops, so an empty list leaves ret null and the
					// method returns "".
					for(int i= 0; obj instanceof ArrayList && i < ((ArrayList)obj).size(); i++){
						ret = ((ConfigElement)((ArrayList)obj).get(i)).getValue();
						break;
					}
				}
			}
		}
		
		return (ret != null) ? ret:"";
	}

	public static XmlElement getConfigXml(final String name){

		XmlElement ret = null;

		if(name != null){
			
			final Hashtable conf = getConfigBuffer();

			if ( conf == null ) return null;
			
			final Object obj = conf.get(name);
			
			if(obj != null && obj instanceof XmlElement){
				ret = (XmlElement)obj;
			}
		}
		
		return ret;
	}
	
	/**
	 * One element for a single entry, all values for a list; a null name, missing key or
	 * XmlElement gives null rather than an empty array.
	 */
	private static String[] getConfigValues(final String name){

		String[] ret = null;
		if(name != null){
			
			final Hashtable conf = getConfigBuffer();

			if ( conf == null ) return new String[0];			
			
			final Object obj = conf.get(name);
			
			if(obj instanceof ConfigElement){
				
				ret = new String[1];
				ret[0] = ((ConfigElement)obj).getValue();
				
			}else if(obj instanceof ArrayList){
				final ArrayList lst = (ArrayList)obj;
				
				ret = new String[lst.size()];
				
				for(int i= 0; i < lst.size(); i++){
					ret[i] = ((ConfigElement)lst.get(i)).getValue();
				}
			}
		}
		
		return ret;
	}

	/**
	 * Only a value equal to "true", ignoring case, gives true; a missing value or other text gives
	 * false.
	 */
	public static boolean getBoolean(final String name){

		boolean ret = false;
		
		if(name != null){
			final String val = getConfig(name);
			
			if(val != null){
				ret = Boolean.valueOf(val).booleanValue();
			}
		}
		
		return ret;
	}

	public static String getString(final String name){

		String ret = null;
		
		if ( name != null ) ret = getConfig(name);
		
		return ret != null?ret:"";
	}
	
	public static String[] getStringValues(final String name){

		String[] ret = null;
		
		if ( name != null ) ret = getConfigValues(name);
		
		return ret;
	}

	/**
	 * A missing key yields "", which parseInt rejects, so both missing and malformed values return
	 * Integer.MIN_VALUE.
	 */
	public static int getInteger(final String name){

		int ret = Integer.MIN_VALUE;
		
		if(name != null){

			try{
				final String val = getConfig(name);
				
				if(val != null){
					ret = Integer.parseInt(val);
				}
			} catch (NumberFormatException e) {}
		}
		
		return ret;
	}

	/**
	 * Same rule as getInteger, with Long.MIN_VALUE for missing or malformed values.
	 */
	public static long getLong(final String name){

		long ret = Long.MIN_VALUE;
		
		if(name != null){

			try{
				final String val = getConfig(name);
				
				if(val != null){
					ret = Long.parseLong(val);
				}
			} catch (NumberFormatException e) {}
		}
		
		return ret;
	}

	/**
	 * Float.MIN_VALUE is the smallest positive float, so a missing or malformed value returns a
	 * tiny positive number, not a negative one.
	 */
	public static float getFloat(final String name){

		float ret = Float.MIN_VALUE;
		
		if(name != null){

			try{
				final String val = getConfig(name);
				
				if(val != null){
					ret = Float.parseFloat(val);
				}
			} catch (NumberFormatException e) {}
		}
		
		return ret;
	}


	/**
	 * As in getFloat, Double.MIN_VALUE is the smallest positive double.
	 */
	public static double getDouble(final String name){

		double ret = Double.MIN_VALUE;
		
		if(name != null){

			try{
				final String val = getConfig(name);
				
				if(val != null){
					ret = Double.parseDouble(val);
				}
			} catch (NumberFormatException e) {}
		}
		
		return ret;
	}

	public String getName(){
		
		return configFile.getAbsolutePath();
	}

	/**
	 * Returns null when nothing is registered for the current loader; unlike getConfigBuffer it
	 * creates nothing.
	 */
	public static Config getConfig(){
		
		final ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		
		return (Config) configBuffer.get(classLoader);
	}

	/**
	 * Under the table's lock, reuses the loader's Config, even a fileless one from
	 * getConfigBuffer, and points it at this file so existing entries stay; otherwise registers a
	 * new Config for the file.
	 */
	public static Config getConfig(final File configFile){
		
		synchronized(configBuffer){
			Config config = getConfig();
			if(config == null){
				
		    	config = new Config(configFile);
		    	
				final ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		        configBuffer.put(classLoader, config);
		        
			} else {
				
				config.configFile = configFile;
			}
			
	        return config;
		}
	}	
	
	 /**
	  * Default category name followed by the file's absolute path.
	  */
	 public String getKey(){
			
			return (new StringBuilder(Config.JAS_CONFIG_CATEGORY)).append(getName()).toString();
		}


		protected void version(final long ver){ version = ver; }

		protected long version(){ return version; }


	    /**
	     * Stores "auto" when jas.load.type is unset. Only auto mode reports a change, and only
	     * when lastModified exceeds the stored version: version 1000 and a file time of 2000 give
	     * true. A missing file gives 0, which does not exceed a version of zero or more. The
	     * version itself is not updated here.
	     */
	    public boolean isModified(){

	    	String loadType = getString("jas.load.type");
	    	
	    	if(loadType.length() == 0){
	    		
	    		loadType = "auto";
	    		setAttribute("jas.load.type", loadType);
	    	}
	    	
	    	final long currentVersion = version();
	    	final String configFileName = getName();
	    	
	    	final long newVersion = (new File(configFileName)).lastModified();
	    	
	    	if("auto".equals(loadType) && currentVersion < newVersion){
	    		return true;
	    	}
	    	
	    	return false;
	    }

	    /**
	     * Builds runtime properties with log auto-flush on, gets a loader for this file and calls
	     * load(); a ConfigException is logged, not thrown.
	     */
	    public void update(){

			try{
				final JasRuntimeProperties runtimeProp = JasRuntimeProperties.createInstance();
				
				runtimeProp.setLogAutoFlush(true);

				final ConfigLoader loader = ConfigLoaderFactory.getLoader(runtimeProp, configFile.getAbsolutePath()); 
				loader.load();
				
			}catch (ConfigException e){
				final Logger logger = LogManager.getLogger();
				logger.error(e);
			}
	    }
}
