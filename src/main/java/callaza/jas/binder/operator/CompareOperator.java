package callaza.jas.binder.operator;

import callaza.jas.binder.iDataSource;

/**
 * <p>Title: CompareOperator </p>
 * <p>Description: Compare operator class like &lt;, &lt;=, =, ==, !=, &gt;, &gt;=</p>
 */

public class CompareOperator extends BinaryOperator
{
    /**
     * Default constructor
     */
    public CompareOperator()
    {
        super();
    }

    /**
     * Constructor
     *
     * @param  sourceString   source string
     */
    public CompareOperator(String sourceString)
    {
        // Level -50 is below the arithmetic levels of -40 and -41, so arithmetic binds tighter: 2
        // * 3 < 4 is read as (2 * 3) < 4.
        super(sourceString);

        // "=" and "==" both mean equality. A string not listed leaves opType at -1, and every
        // comparison then yields false.
        if ("<".equals(sourceString))
        {
            opType = LT;
        }
        else if ("<=".equals(sourceString))
        {
            opType = LE;
        }
        else if ("=".equals(sourceString))
        {
            opType = EQ;
        }
        else if ("==".equals(sourceString))
        {
            opType = EQ;
        }
        else if ("!=".equals(sourceString))
        {
            opType = NE;
        }
        else if (">=".equals(sourceString))
        {
            opType = GE;
        }
        else if (">".equals(sourceString))
        {
            opType = GT;
        }

        // compare level
        setLevel(iOperatorLevel.COMPARE);
    }

    /**
     * Return if given string is operator or not
     *
     * @param  sourceString       given string
     * @return                    true : Operator, false : None
     */
    public static boolean isOperator(String sourceString)
    {
        // Only whole-string matches count; the parser joins "<" and "=" into "<=" before this
        // check.
        if (sourceString != null && ("<".equals(sourceString) || "<=".equals(sourceString) || "=".equals(sourceString) || "==".equals(sourceString) || "!=".equals(sourceString) || ">=".equals(sourceString) || ">".equals(sourceString)))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Get value
     *
     * @param  dataSource     Data source
     * @return                value
     */
    @Override
    public Object getValue(iDataSource dataSource)
    {
        Object  ret      = null;
        String  op       = getName();
        Operator leftOper  = getLeft();
        Operator rightOper = getRight();

        // Unlike ArithmaticOperator, a missing name or operand yields false rather than null.
        if (op == null || leftOper == null || rightOper == null)
            return (new Boolean(false));

        if (isInputSourceOperator() == true)
        {
            leftOper.setInputSource(getInputSource());
            rightOper.setInputSource(getInputSource());
        }

        Object leftVal  = leftOper.getValue(dataSource);
        Object rightVal = rightOper.getValue(dataSource);

        // Null is compared as the text "null", so a null value equals the string "null", and null
        // against 5 falls to the string comparison of "null" with "5".
        if (leftVal == null)
            leftVal = "null";

        if (rightVal == null)
            rightVal = "null";

        // Mixed types compare as strings: Integer 5 equals "5", but Integer 10 is less than "9"
        // because "10" sorts before "9".
        if (leftVal instanceof Number && rightVal instanceof Number)
        {
            ret = new Boolean(getValue((Number) leftVal, (Number) rightVal));
        }
        else if (leftVal instanceof Boolean && rightVal instanceof Boolean)
        {
            // Two Booleans support only equality and inequality; <, <=, >= and > on them yield
            // false.
            ret = new Boolean(getValue((Boolean) leftVal, (Boolean) rightVal));
        }
        else
        {
            ret = new Boolean(getValue(leftVal.toString(), rightVal.toString()));
        }

        return ((ret != null) ? ret : new Boolean(false));
    }

    /**
     * get Value of Comparing 2 numbers
     *
     * @param  leftVal     left Value
     * @param  rightVal    right Value
     * @return true : True, false : False
     */
    private boolean getValue(Number leftVal, Number rightVal)
    {
        boolean ret = false;

        // Numbers are compared as doubles, so Integer 3 equals Double 3.0, two Longs differing
        // only beyond 2^53 can compare equal, and NaN makes every operator false except !=.
        if (this.opType == CompareOperator.LT)
            ret = (leftVal.doubleValue() < rightVal.doubleValue());
        else if (this.opType == CompareOperator.LE)
            ret = (leftVal.doubleValue() <= rightVal.doubleValue());
        else if (this.opType == CompareOperator.EQ)
            ret = (leftVal.doubleValue() == rightVal.doubleValue());
        else if (this.opType == CompareOperator.NE)
            ret = (leftVal.doubleValue() != rightVal.doubleValue());
        else if (this.opType == CompareOperator.GE)
            ret = (leftVal.doubleValue() >= rightVal.doubleValue());
        else if (this.opType == CompareOperator.GT)
            ret = (leftVal.doubleValue() > rightVal.doubleValue());

        return (ret);
    }

    /**
     * get Value of Comparing 2 boolean values
     *
     * @param  leftVal     left Value
     * @param  rightVal    right Value
     * @return true : True, false : False
     */
    private boolean getValue(Boolean leftVal, Boolean rightVal)
    {
        boolean ret = false;

        // Not-equal uses exclusive or, which is true exactly when the two values differ.
        if (this.opType == CompareOperator.EQ)
            ret = (leftVal.booleanValue() == rightVal.booleanValue());
        else if (this.opType == CompareOperator.NE)
            ret = (leftVal.booleanValue() ^ rightVal.booleanValue());

        return (ret);
    }


    /**
     * get Value of Comparing 2 Strings values
     *
     * @param  leftVal     left Value
     * @param  rightVal    right Value
     * @return true : True, false : False
     */
    private boolean getValue(String leftVal, String rightVal)
    {
        boolean ret = false;

        // Order is that of String.compareTo: case-sensitive by UTF-16 code unit, so "B" is less
        // than "a" and "10" less than "9".
        if (this.opType == CompareOperator.LT)
            ret = (leftVal.compareTo(rightVal) < 0);
        else if (this.opType == CompareOperator.LE)
            ret = (leftVal.compareTo(rightVal) <= 0);
        else if (this.opType == CompareOperator.EQ)
            ret = (leftVal.compareTo(rightVal) == 0);
        else if (this.opType == CompareOperator.NE)
            ret = (leftVal.compareTo(rightVal) != 0);
        else if (this.opType == CompareOperator.GE)
            ret = (leftVal.compareTo(rightVal) >= 0);
        else if (this.opType == CompareOperator.GT)
            ret = (leftVal.compareTo(rightVal) > 0);

        return (ret);
    }

    /**
     * Operator
     */
    private int opType = -1;


    /**
     * Less than
     */
    static private final int LT = 277458010;

    /**
     * Less than & equal
     */
    static private final int LE = 277458020;

    /**
     * Equals
     */
    static private final int EQ = 277458030;

    /**
     * Not Equal
     */
    static private final int NE = 277458040;

    /**
     * Greater or Equal
     */
    static private final int GE = 277458050;

    /**
     * Greater Than
     */
    static private final int GT = 277458060;
}
