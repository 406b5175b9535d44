/*
 * Evaluates one comparison node of an expression tree to a Boolean. The constructor maps the
 * symbol to an internal code, and getValue evaluates both children, then picks a numeric, boolean
 * or string comparison from the runtime types of the two results. Incomplete nodes and
 * unrecognised symbols yield false rather than an error.
 */
package callaza.jas.db.operator;

import callaza.jas.db.iQueryData;

/**
 * Description:  The CompareOperator Class representing Compare operation tree node<br>
 */
public class CompareOperator extends BinaryOperator
{
    private int opType = -1;

    private static final int LT = 277458010;
    private static final int LE = 277458020;
    private static final int EQ = 277458030;
    private static final int NE = 277458040;
    private static final int GE = 277458050;
    private static final int GT = 277458060;

    public CompareOperator()
    {
    }

    public CompareOperator(String name)
    {
        super(name);

        // "=" and "==" both map to EQ, so either spelling tests equality.
        if ("<".equals(name))
            opType = LT;
        else if ("<=".equals(name))
            opType = LE;
        else if ("=".equals(name))
            opType = EQ;
        else if ("==".equals(name))
            opType = EQ;
        else if ("!=".equals(name))
            opType = NE;
        else if (">=".equals(name))
            opType = GE;
        else if (">".equals(name))
            opType = GT;

        setLevel(iOperatorLevel.COMPARE);
    }

    public static boolean isOperator(String str)
    {
        if ( str!=null && ( "<".equals(str) || "<=".equals(str) || "=".equals(str)  || "==".equals(str)
                            || "!=".equals(str) || ">=".equals(str) || ">".equals(str) ) )
            return true;
        return false;
    }

    public Object getValue(iQueryData ds)
    {
        Object ret = null;

        String op = getName();
        Operator leftOper = getLeft();
        Operator rightOper = getRight();

        // A node missing its symbol or a child compares as false.
        if ( op==null || leftOper==null || rightOper==null )
            return new Boolean(false);

        Object leftVal = leftOper.getValue(ds);
        Object rightVal = rightOper.getValue(ds);

        // Null results become the text "null" and fall through to the string comparison, so a null
        // child equals a literal "null" and is compared with 5 as "null" against "5".
        if ( leftVal == null )
            leftVal = "null";
        if ( rightVal == null )
            rightVal = "null";

        // Mixed Number classes compare by doubleValue, so Integer 3 = Double 3.0 is true. A Number
        // against a String compares as text, so Integer 10 < String "9" is true, because "10"
        // sorts before "9".
        if ( leftVal instanceof Number && rightVal instanceof Number )
            ret = new Boolean(getValue((Number)leftVal, (Number)rightVal));
        else if ( leftVal instanceof Boolean && rightVal instanceof Boolean )
            ret = new Boolean(getValue((Boolean)leftVal, (Boolean)rightVal));
        else
            ret = new Boolean(getValue(leftVal.toString(), rightVal.toString()));

        return ret!=null?ret:new Boolean(false);
    }

    private boolean getValue(Number val1, Number val2)
    {
        boolean ret = false;
        if ( opType==LT )
            ret = ( val1.doubleValue() < val2.doubleValue() );
        else if ( opType==LE )
            ret = ( val1.doubleValue() <= val2.doubleValue() );
        else if ( opType==EQ )
            ret = ( val1.doubleValue() == val2.doubleValue() );
        else if ( opType==NE )
            ret = ( val1.doubleValue() != val2.doubleValue() );
        else if ( opType==GE )
            ret = ( val1.doubleValue() >= val2.doubleValue() );
        else if ( opType==GT )
            ret = ( val1.doubleValue() > val2.doubleValue() );
        return ret;
    }

    /**
     * Only EQ and NE are defined for booleans; <, <=, >= and > between two Booleans give false.
     */
    private boolean getValue(Boolean val1, Boolean val2)
    {
        boolean ret = false;
        if ( opType==EQ )
            ret = ( val1.booleanValue() == val2.booleanValue() );
        else if ( opType==NE )
            ret = val1 ^ val2;
        return ret;
    }

    /**
     * Uses case-sensitive lexicographic compareTo, so "B" < "a" is true.
     */
    private boolean getValue(String val1, String val2)
    {
        boolean ret = false;
        if ( opType==LT )
            ret = ( (val1.compareTo(val2)) < 0 ) ;
        else if ( opType==LE )
            ret = ( val1.compareTo(val2) <= 0 ) ;
        else if ( opType==EQ )
            ret = ( val1.compareTo(val2) == 0 );
        else if ( opType==NE )
            ret = ( val1.compareTo(val2) != 0 );
        else if ( opType==GE )
            ret = ( val1.compareTo(val2) >= 0 );
        else if ( opType==GT )
            ret = ( val1.compareTo(val2) > 0 );
        return ret;
    }
}
