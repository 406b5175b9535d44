/*
 * Defines how statement data is read: a value looked up by variable name, either raw or converted
 * to a primitive type, plus whether the query is prepared and its key order and replacement
 * mappings.
 */
package callaza.jas.db;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 *Description: The inteface for QueryData for Standard Query / Statement<br>
 */
public interface iQueryData
{
    public Object get(String var);

    public boolean hasValue(String var);

    public String getString(String var);

    public boolean getBoolean(String var);

    public int getInteger(String var);

    public long getLong(String var);

    public float getFloat(String var);

    public double getDouble(String var);

    public boolean isPrepared();

    public ArrayList getKeyOrder();

    public Hashtable getReplaceMapper();

}
