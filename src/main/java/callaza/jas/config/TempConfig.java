/*
 * Buffers JAS framework settings under the fixed "__JAS_CONFIG__" category together with a version
 * number, then commit pushes the version, any stored XML tree and every entry into the shared
 * Config. JasFileConfigLoader fills one with the host IP, the Java version and the config file's
 * modification time before loading the file, and then commits it. On an invalid license it clears
 * and commits a fresh instance. Unlike SimpleConfig, the getters read only this buffer and do not
 * fall back to Config.
 */
package callaza.jas.config;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import callaza.lib.xml.XmlElement;

/**
 * JAS framework 설정 임시 저장 
 */
public class TempConfig extends AbstractConfig 
{
	/**
	 * Values are ConfigElements, ArrayLists of ConfigElements for repeated names, or XmlElements
	 * from setConfigXml.
	 */
	private Hashtable conf = new Hashtable();
	/**
	 * The version is copied to Config on commit; JasFileConfigLoader sets it from the file's
	 * lastModified time.
	 */
	private long     version = 0;
	private String   name = null;
	
	public TempConfig(String name) 
	{
		this.name = name;
	}
	
	protected void setAttribute(String name, String val)
	{
		setAttribute(name, val, false);
	}
	
	protected void setAttribute(String name, String val, boolean bReplace)
	{
		if ( name != null && val != null ) 
		{
			Object obj = conf.get(name);
			
			// A null name or value is ignored; otherwise the first value, or any value when
			// replacing, is stored as a single element.
			if ( obj == null || bReplace == true ) 
			{
				if ( obj != null && obj instanceof ArrayList ) 
				{
					((ArrayList)obj).clear();
				}
				// Every element is tagged with the fixed category, so commit writes all of them
				// under "__JAS_CONFIG__".
				conf.put(name, new ConfigElement( "__JAS_CONFIG__", name, val) );
				return;
			}
			
			else if ( obj instanceof ArrayList ) 
			{
				((ArrayList)obj).add( new ConfigElement( "__JAS_CONFIG__", name, val) );
			}
			else if ( obj instanceof ConfigElement ) 
			{
				ArrayList lst = new ArrayList();
				lst.add(obj);
				lst.add( new ConfigElement( "__JAS_CONFIG__", name, val) );
				conf.put(name, lst);
			}
		}
	}
	
	protected void setConfigXml(String name, XmlElement xmlConfig)
	{
		if (name != null && xmlConfig != null) {
			conf.put(name, xmlConfig);
		}
	}
	
	protected void version(long ver)
	{ 
		this.version = ver;
	}
	
	public long version()
	{
		return this.version; 
	}
	
	protected void clear()
	{
		conf.clear();
	}
	
	protected void commit()
	{
		Config orgConfig = Config.getConfig();
		// The version is written before any attribute, even when the buffer has been cleared.
		orgConfig.version(version());
		
		// The parsed XML tree is copied into Config only under this id; XmlElements stored under
		// other names are not copied.
		Object objConf = conf.get("___JAS_XML_CONFIG_ID___");
		if(objConf != null && objConf instanceof XmlElement) {
			orgConfig.setConfigXml("___JAS_XML_CONFIG_ID___", (XmlElement)objConf);
		}
		
		// The entries are copied between checkMark and removeMark/uncheckMark on the category, in
		// that order.
		Config.checkMark("__JAS_CONFIG__");
		
		final Enumeration e = conf.keys();
		while ( e.hasMoreElements() ) 
		{
			final String key = (String)e.nextElement();
			final Object obj = conf.get(key);
			if ( obj instanceof ConfigElement ) 
			{
				final ConfigElement element = (ConfigElement)obj;
				// A single value is written with replace true, which overwrites the value in
				// Config. List values are written without the flag, one call per element in list
				// order.
				orgConfig.setAttribute( element.getCategory(), element.getName(), element.getValue(), true );
			}
			else if ( obj instanceof ArrayList ) 
			{
				final ArrayList lst = (ArrayList)obj;
				for ( int i = 0 ; i < lst.size() ; i ++ ) 
				{
					final ConfigElement element = (ConfigElement)lst.get(i);
					orgConfig.setAttribute( element.getCategory(), element.getName(), element.getValue() );
				}
			}
		}
		
		Config.removeMark("__JAS_CONFIG__");
		Config.uncheckMark("__JAS_CONFIG__");
	}
	
	public String getName()
	{
		return name;
	}
	
	/**
	 * Collects the values of every key that starts with the given prefix, expanding lists. For
	 * example, "db." matches "db.url" and "db.user". Hashtable key order is unspecified, so the
	 * order of the result is not fixed.
	 */
	public ArrayList getMatchName(String name)
	{
		final ArrayList ret = new ArrayList();
		if ( name != null ) 
		{
			Enumeration e = conf.keys();
			while ( e.hasMoreElements() ) 
			{
				String key = (String)e.nextElement();
				if ( key.startsWith(name) == true ) 
				{
					Object obj = conf.get(key);
					if ( obj instanceof ConfigElement ) 
					{
						ret.add( ((ConfigElement)obj).getValue() );
					}
					else if ( obj instanceof ArrayList ) 
					{
						ArrayList lst = (ArrayList)obj;
						for ( int i = 0 ; i < lst.size() ; i ++ ) 
						{
							ConfigElement element = (ConfigElement)lst.get(i);
							ret.add(element.getValue());
						}
					}
				}
			}
			
		}
		return ret;
	}
	
	private String get(String name)
	{ 
		String ret = null;
		
		if ( name != null ) 
		{
			Object obj = conf.get(name);
			// Only the local buffer is consulted; an unknown name yields "".
			if ( obj instanceof ConfigElement ) 
			{
				ret = ((ConfigElement)obj).getValue();
			}
			else if ( obj instanceof ArrayList ) 
			{
				// For a repeated name the first value wins.
				ret = ( ((ArrayList)obj).size() > 0 ) ? ((ConfigElement)((ArrayList)obj).get(0)).getValue() : null;
			}
		}
		
		return (ret != null ) ? ret : "";
	}
	
	
	public boolean getBoolean(String name)
	{
		boolean ret = false;

		if ( name != null ) 
		{
			String val = get(name);
			if ( val != null ) 
			{
				ret = Boolean.valueOf(val).booleanValue();
			}
		}
		
		return ret;
	}
	
	public String getString(String name)
	{
		String ret = null;
		if ( name != null ) 
		{
			ret = get(name);
		}
		
		return ( ret != null ) ? ret : "";
	}
	
	public int getInteger(String name)
	{
		int ret = Integer.MIN_VALUE;
		
		if ( name != null ) 
		{
			try {
				String val = get(name);
				if ( val != null ) 
				{
					// A missing or non-numeric value makes parseInt throw, and the method returns
					// Integer.MIN_VALUE.
					ret = Integer.parseInt(val);
				}
			} catch (NumberFormatException e) {}
		}
		
		return ret;
	}
	
	public long getLong(String name)
	{
		long ret = Long.MIN_VALUE;
		
		if ( name != null ) 
		{
			try {
				String val = get(name);
				if ( val != null ) 
				{
					ret = Long.parseLong(val);
				}
			} catch (NumberFormatException e) {}
		}
		
		return ret;
	} 
	
	public float getFloat(String name)
	{
		float ret = Float.MIN_VALUE;
		
		if ( name != null ) 
		{
			try {
				String val = get(name);
				if ( val != null ) 
				{
					ret = Float.parseFloat(val);
				}
			} catch (NumberFormatException e) {}
		}
		
		return ret;
	} 
	
	public double getDouble(String name)
	{
		double ret = Double.MIN_VALUE;
		
		if ( name != null ) 
		{
			try {
				String val = get(name);
				if ( val != null ) 
				{
					ret = Double.parseDouble(val);
				}
			} catch (NumberFormatException e) {}
		}
		
		return ret;
	}
}
