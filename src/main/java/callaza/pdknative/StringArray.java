package callaza.pdknative;

/**
 * Stores String values with a forward cursor that starts before the first element.
 */
public class StringArray {
    private java.util.ArrayList stringList = new java.util.ArrayList();
    private int currentPosition = -1;

    /**
     * An out-of-range index gives "".
     */
    public String Get(int index)
    {
        if( index < 0 || index >= stringList.size() )
        {
            return "";
        }
        return (String) stringList.get(index);
    }
    public String GetCurrent()
    {
        return Get(currentPosition);
    }
    public int GetIndex()
    {
        return currentPosition;
    }
    public int GetSize()
    {
        return stringList.size();
    }
    /**
     * Appends the value at the end.
     */
    public void Set(String val)
    {
        stringList.add(val);
    }
    /**
     * Later elements shift down one place, and the cursor is not adjusted.
     */
    public void Remove(int index)
    {
        if( index >= 0 && index < stringList.size() )
        {
            stringList.remove(index);
        }
    }
    public void RemoveAll()
    {
        stringList.clear();
    }
    /**
     * Advances the cursor as NumberArray.Next does; false once it is past the end.
     */
    public boolean Next()
    {
        currentPosition ++;

        return ( currentPosition >= 0 && currentPosition < stringList.size() );
    }
}
