package callaza.pdknative;

/**
 * Stores no elements. Every getter returns a fixed value and every setter does nothing.
 */
public class StringArray {
    public String Get(int index)
    {
        return "";
    }
    public String GetCurrent()
    {
        return "";
    }
    public int GetIndex()
    {
        return 0;
    }
    public int GetSize()
    {
        return 0;
    }
    public void Set(String val)
    {
    }
    public void Remove(int index)
    {
    }
    public void RemoveAll()
    {
    }
}
