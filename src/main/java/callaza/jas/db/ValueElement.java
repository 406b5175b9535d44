/*
 * Holds one statement argument: its position, variable name, value and whether it is an IN or OUT
 * parameter, read back through protected getters by classes in the same package.
 */
package callaza.jas.db;

/**
 *Description: This class represent argument in Statement<br>
 */
public class ValueElement
{
    public static int IN  = 3001;
    public static int OUT = 3003;

    private int index = -1;
    private int iotype = IN;
    private String var = null;
    private Object val = null;

    /**
     * The direction defaults to IN.
     */
    public ValueElement(int index, String var, Object val)
    {
        this(index, var, val, IN);
    }

    public ValueElement(int index, String var, Object val, int iotype)
    {
        this.index = index;
        this.var = var;
        this.val = val;
        this.iotype = iotype;
    }

    protected String getName()
    {
        return var;
    }

    protected int getIndex()
    {
        return index;
    }

    protected Object getValue()
    {
        return val;
    }

    protected int getType()
    {
        return iotype;
    }
}
