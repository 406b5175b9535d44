/*
 * Adapts a flex.messaging.FlexSession to the iFlexSession contract, reading and writing named
 * session attributes with type conversion. Each typed getter fetches the attribute by name: a
 * value already of the wanted type (or any Number) is converted directly, anything else is parsed
 * from its toString text, and a missing value or failed parse gives a default. When the wrapped
 * session is null, reads return empty or default results and writes do nothing. Locale is not
 * stored at all.
 */
package callaza.jas.flex;

import flex.messaging.FlexSession;

public class FlexSessionImpl extends Thread implements iFlexSession
{
	/**
	 * Wrapped session, possibly null; every method below checks it before use and falls back to an
	 * empty or default result.
	 */
	private FlexSession flexSession = null;
	
	public FlexSessionImpl(FlexSession session)
	{
		super();
		flexSession = session;
	}

	public String getID() {
		
		return (flexSession != null)?flexSession.getId():"";
	}
	
	public Object getObject(String name) {
		
		Object ret = null;
		if((flexSession != null)&&(name != null))
			ret = flexSession.getAttribute(name);
		return ret;
	}

	public java.util.Locale getLocale() {
		
		// setLocale discards its argument, so a locale never round-trips through this class.
		return null;
	}

	public void setLocale(java.util.Locale locale) {
		// locale is not kept by the flex session
	}

	public String getString(String name) {

		String ret = null;
		if((flexSession != null)&&(name != null))
		{
			Object obj = flexSession.getAttribute(name);
			if(obj != null)
				ret = obj.toString();
		}
		// A missing session, a null name or an absent attribute all give "" rather than null;
		// other objects go through toString, so an Integer 5 gives "5".
		return (ret != null)?ret:"";
	}

	public boolean getBoolean(String name) {
	
		boolean ret = false;
		if((flexSession != null)&&(name != null))
		{
			Object obj = flexSession.getAttribute(name);
			if(obj != null) {
				// Boolean values are unboxed directly; anything else goes through Boolean.valueOf
				// on its text, which is true only for "true" in any case, so "yes" or "1" give
				// false.
				if(obj instanceof Boolean)
					ret = (Boolean)obj;
				else
					ret = Boolean.valueOf(obj.toString());
			}
		}
		return ret;
	}

	public int getInteger(String name) {

		// Integer.MIN_VALUE is the default, so a caller cannot tell an absent or unparsable
		// attribute from a stored Integer.MIN_VALUE.
		return getInteger(name, Integer.MIN_VALUE);
	}

	public int getInteger(String name, int defaultValue) {

		int ret = defaultValue;
		if((flexSession != null)&&(name != null))
		{
			Object obj = flexSession.getAttribute(name);
			if(obj != null)
			{
				// Any Number is narrowed with intValue, so a stored Double 3.9 gives 3 and a Long
				// outside int range wraps; other objects are parsed from their text.
				if(obj instanceof Number)
					ret = ((Number)obj).intValue();
				else
				{
					try {
						// A string like "42" gives 42, while "42.0" throws NumberFormatException,
						// which is swallowed so the default is returned.
						ret = Integer.parseInt(obj.toString());
					}
					catch(NumberFormatException e){
						// skip this exception
					}
				}
			}
		}
		return ret;
	}

	public long getLong(String name) {

		// Long.MIN_VALUE is the default, so it cannot be told apart from a stored Long.MIN_VALUE.
		return getLong(name, Long.MIN_VALUE);
	}

	public long getLong(String name, long defaultValue) {
		
		long ret = defaultValue;
		if((flexSession != null)&&(name != null))
		{
			Object obj = flexSession.getAttribute(name);
			if(obj != null)
			{
				if(obj instanceof Number)
					ret = ((Number)obj).longValue();
				else
				{
					try {
						ret = Long.parseLong(obj.toString());
					}
					catch(NumberFormatException e){
						// skip this exception
					}
				}
			}
		}
		return ret;
	}

	public float getFloat(String name) {
		
		// Float.MIN_VALUE is the smallest positive float, about 1.4e-45, not the most negative
		// one, so this default is a tiny positive number.
		return getFloat(name, Float.MIN_VALUE);
	}

	public float getFloat(String name, float defaultValue) {

		float ret = defaultValue;
		if((flexSession != null)&&(name != null))
		{
			Object obj = flexSession.getAttribute(name);
			if(obj != null)
			{
				if(obj instanceof Number)
					ret = ((Number)obj).floatValue();
				else
				{
					try {
						ret = Float.parseFloat(obj.toString());
					}
					catch(NumberFormatException e){
						// skip this exception
					}
				}
			}
		}
		return ret;
	}

	public double getDouble(String name) {
		
		// Double.MIN_VALUE is likewise a tiny positive number, about 4.9e-324, not a negative
		// sentinel.
		return getDouble(name, Double.MIN_VALUE);
	}

	public double getDouble(String name, double defaultValue) {
		
		double ret = defaultValue;
		if((flexSession != null)&&(name != null))
		{
			Object obj = flexSession.getAttribute(name);
			if(obj != null)
			{
				if(obj instanceof Number)
					ret = ((Number)obj).doubleValue();
				else
				{
					try {
						ret = Double.parseDouble(obj.toString());
					}
					catch(NumberFormatException e){
						// skip this exception
					}
				}
			}
		}
		return ret;
	}

	public java.util.ArrayList getList(String name) {
		
		java.util.ArrayList ret = null;
		if((flexSession != null)&&(name != null))
		{
			Object obj = flexSession.getAttribute(name);
			// Only an ArrayList instance is returned; any other collection type or value is
			// treated as missing.
			if((obj != null)&&(obj instanceof java.util.ArrayList))
				ret = (java.util.ArrayList)obj;
		}
		// A fresh empty list is built on each miss and is not stored in the session.
		return (ret != null)?ret:new java.util.ArrayList();
	}

	public java.util.ArrayList getKeyList() {
		
		java.util.ArrayList ret = new java.util.ArrayList();
		if(flexSession != null)
		{
			java.util.Enumeration e = flexSession.getAttributeNames();
			while(e.hasMoreElements())
			{
				// The cast expects every attribute name to be a String.
				String name = (String)e.nextElement();
				ret.add(name);
			}
		}
		return ret;
	}

	public void remove(String name) {

		if(flexSession != null)
		{
			flexSession.removeAttribute(name);
		}
	}

	public int size() {
		
		int ret = 0;
		if(flexSession != null)
		{
			// Counts attribute names by walking the enumeration once, so the cost grows with the
			// number of attributes.
			for(java.util.Enumeration e = flexSession.getAttributeNames(); e.hasMoreElements(); ret++){ e.nextElement(); }
		}
		return ret;
	}

	public void setData(String name, String val) {
		
		// Null names and null values are ignored rather than stored, so setData cannot clear an
		// attribute; remove does that.
		if((flexSession != null)&&(name != null)&&(val != null))
		{
			flexSession.setAttribute(name, val);
		}
	}

	public void setData(String name, int val) {
		
		if((flexSession != null)&&(name != null))
		{
			// The primitive is boxed before storing, so getInteger later reads it back through the
			// Number branch without parsing.
			flexSession.setAttribute(name, new Integer(val));
		}
	}

	public void setData(String name, long val) {
		
		if((flexSession != null)&&(name != null))
		{
			flexSession.setAttribute(name, new Long(val));
		}
	}

	public void setData(String name, float val) {
		
		if((flexSession != null)&&(name != null))
		{
			flexSession.setAttribute(name, new Float(val));
		}		
	}

	public void setData(String name, double val) {
		
		if((flexSession != null)&&(name != null))
		{
			flexSession.setAttribute(name, new Double(val));
		}
	}

	public void setData(String name, Object val) {
		
		if((flexSession != null)&&(name != null)&&(val != null))
		{
			flexSession.setAttribute(name, val);
		}
	}

}
