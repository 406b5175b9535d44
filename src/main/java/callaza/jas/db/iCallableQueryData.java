package callaza.jas.db;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 *Description: The inteface for QueryData for Callable Statement<br>
 */
public interface iCallableQueryData extends iQueryData
{
    /**
     * Adds the order and mapping of OUT arguments to what iQueryData already provides.
     */
    public ArrayList getOutKeyOrder();

    public Hashtable getOutValueMapper();

    public void setValueElementIndex(int index);

    public int getValueElementIndex();

}
