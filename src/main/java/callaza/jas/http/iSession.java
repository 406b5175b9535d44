/*
 * Defines a named-attribute store whose backing can vary: MemSession keeps values in memory and
 * SessionImpl in a servlet session. Both shown implementations ignore null names and values in
 * set, and return -1 from numeric getters on missing or unparsable values.
 */
package callaza.jas.http;

public interface iSession {
    public void set(String name, Object val);
    public void set(String name, boolean val);
    public void set(String name, int val);
    public void set(String name, long val);
    public void set(String name, float val);
    public void set(String name, double val);

    public String getID();
    public String getString(String name);
    public boolean getBoolean(String name);
    public int getInteger(String name);
    public long getLong(String name);
    public float getFloat(String name);
    public double getDouble(String name);

    public Object getObject(String name);

    public void remove(String name);
    public void expire();
}
