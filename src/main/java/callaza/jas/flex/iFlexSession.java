/*
 * Contract for a name-keyed session store with typed access. Typed getters come in pairs, where
 * the one-argument form chooses its own default and the other takes the caller's, and setData
 * overloads store text, primitives or objects under a name. getKeyList, size and remove manage the
 * set of names. FlexSessionImpl implements it over a FlexSession.
 */
package callaza.jas.flex;

public interface iFlexSession
{
	public java.lang.String getID();
	public java.lang.Object getObject(java.lang.String name);
	
	public java.util.Locale getLocale();
	public void setLocale(java.util.Locale locale);

	public java.lang.String getString(java.lang.String name);
	public boolean getBoolean(java.lang.String name);
	public int getInteger(java.lang.String name);
	public int getInteger(java.lang.String name, int defaultValue);
	public long getLong(java.lang.String name);
	public long getLong(java.lang.String name, long defaultValue);
	public float getFloat(java.lang.String name);
	public float getFloat(java.lang.String name, float defaultValue);
	public double getDouble(java.lang.String name);
	public double getDouble(java.lang.String name, double defaultValue);
	public java.util.ArrayList getList(java.lang.String name);
	public java.util.ArrayList getKeyList();
	
	public void remove(java.lang.String name);
	public int size();
	
	public void setData(java.lang.String name, java.lang.String val);
	public void setData(java.lang.String name, int val);
	public void setData(java.lang.String name, long val);
	public void setData(java.lang.String name, float val);
	public void setData(java.lang.String name, double val);
	public void setData(java.lang.String name, java.lang.Object val);
}
