/*
 * Gathers name/value settings for one category in a local table, then copies them into the shared
 * Config under a key made from that category. Without the replace flag, setting a name twice keeps
 * both values in a list. The getters read the first stored value and fall back to Config.getString
 * when the name is not held locally; absent or unparsable values become type defaults. commit
 * wraps the copy in checkMark, then removeMark and uncheckMark, all on the same key.
 */
package callaza.jas.config;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import callaza.lib.xml.XmlElement;

public class SimpleConfig extends AbstractConfig 
{
	private String category = null;
	private String configKey = null;
	/**
	 * Each value is a ConfigElement, an ArrayList of ConfigElements for a repeated name, or an
	 * XmlElement stored by setConfigXml.
	 */
	private Hashtable conf = new Hashtable();
	/**
	 * Holds each name given to setAttribute once, in first-insert order; names stored by
	 * setConfigXml are not added.
	 */
	private ArrayList configNameList = new ArrayList();
	
	
	
	public SimpleConfig(String category) 
	{
		this.category = category;
		this.configKey = new StringBuilder("__ADDITIONAL_CONFIG__")
								.append(category)
								.toString();
	}
	
	protected String getKey()
	{
		return configKey;
	}
	
	protected void setAttribute(String name, String val)
	{
		setAttribute(name, val, false);
	}
	
	/**
	 * Example: setting "a"="1" and then "a"="2" leaves the list [1, 2]; setting "a"="3" with
	 * bReplace true then leaves the single element "3". Null names or values are ignored.
	 */
	protected void setAttribute(String name, String val, boolean bReplace)
	{
		if ( name != null && val != null ) 
		{
			Object obj = conf.get(name);
			if ( obj == null ) 
			{
				configNameList.add(name);
			}
			
			if ( obj == null || bReplace == true ) 
			{
				// The old list is emptied before it is dropped from the table.
				if ( obj != null && obj instanceof ArrayList ) 
				{
					((ArrayList)obj).clear();
				}
				conf.put(name, new ConfigElement(getKey(), name, val) );
				return;
			}
				
			if ( obj instanceof ArrayList ) 
			{
				((ArrayList)obj).add( new ConfigElement(getKey(), name, val) );
			}
			else if ( obj instanceof ConfigElement ) 
			{
				// The second value for a name turns the single element into a two-item list, with
				// the first value kept at index 0.
				ArrayList lst = new ArrayList();
				lst.add(obj);
				lst.add( new ConfigElement(getKey(), name, val) );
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
	
	public ArrayList getConfigKeyList()
	{
		return configNameList;
	}
	
	private String get(String name)
	{ 
		String ret = null;
		
		if ( name != null ) 
		{
			Object obj = conf.get(name);
			if ( obj == null ) 
			{
				// A name missing locally is looked up in the shared Config.
				obj = Config.getString(name);
			}
			
			if(obj != null) {
				if ( obj instanceof ConfigElement ) 
				{
					ret = ((ConfigElement)obj).getValue();
				}
				else if ( obj instanceof ArrayList ) 
				{
					// For a repeated name only the first value is returned.
					ret = ( ((ArrayList)obj).size() > 0 ) ? ((ConfigElement)((ArrayList)obj).get(0)).getValue() : null;
				}
				else if( obj instanceof String ) {
					ret = (String) obj;
				}				
			}
		}
		
		// Never returns null, so the null checks in the typed getters always pass.
		return (ret != null ) ? ret : "";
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
	
	public int getInteger(String name)
	{
		int ret = Integer.MIN_VALUE;
		
		if ( name != null ) 
		{
			try {
				String val = get(name);
				if ( val != null ) 
				{
					// An absent name gives parseInt(""), which throws, so the result stays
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
	
	/**
	 * Only ConfigElement entries are copied; XmlElement entries stored by setConfigXml are
	 * skipped. Every list element is written, in list order.
	 */
	protected void commit()
	{
		Config orgConfig = Config.getConfig();
		Config.checkMark(getKey());
		
		Enumeration e = conf.keys();
		while ( e.hasMoreElements() ) 
		{
			String key = (String)e.nextElement();
			Object obj = conf.get(key);
			if ( obj instanceof ConfigElement ) 
			{
				ConfigElement element = (ConfigElement)obj;
				orgConfig.setAttribute( element.getCategory(), element.getName(), element.getValue() );
			}
			else if ( obj instanceof ArrayList ) 
			{
				ArrayList lst = (ArrayList)obj;
				for ( int i = 0 ; i < lst.size() ; i ++ ) 
				{
					ConfigElement element = (ConfigElement)lst.get(i);
					orgConfig.setAttribute( element.getCategory(), element.getName(), element.getValue() );
				}
			}
		}
		
		Config.removeMark(getKey());
		Config.uncheckMark(getKey());		
	}
}
