/*
 * Evaluates one arithmetic node of an expression tree. The constructor maps the symbol to an
 * internal code and a precedence level, and getValue evaluates both children against the query
 * data, then either computes a number or, for +, joins strings. The numeric path widens both
 * operands to double and boxes the double result, so 2 + 3 gives 5.0 rather than 5.
 */
package callaza.jas.db.operator;

import callaza.jas.db.iQueryData;
import callaza.jas.type.iType;

/**
 * Description:  The ArithmaticOperator Class representing Arithmatic operation tree node<br>
 */
public class ArithmaticOperator extends BinaryOperator
{
    /**
     * Stays -1 when the symbol is not one of the five recognised ones; getValue then matches no
     * numeric branch and returns null.
     */
    private int opType = -1;

    /**
     * Internal codes for the five symbols, compared only against opType in this class.
     */
    private static final int PLUS     = 80163430;
    private static final int MINUS    = 80163450;
    private static final int MULTIPLY = 80163470;
    private static final int DIVIDE   = 80163480;
    private static final int MOD      = 80163490;

    /**
     * Sets no name, opType, level or data type here.
     */
    public ArithmaticOperator()
    {
    }

    public ArithmaticOperator(String name)
    {
        super(name);
        // Every arithmetic node is declared INTEGER, whatever its symbol.
        setDataType(iType.INTEGER);

        if ("+".equals(name))
            opType = PLUS;
        else if ("-".equals(name))
            opType = MINUS;
        else if ("*".equals(name))
            opType = MULTIPLY;
        else if ("/".equals(name))
            opType = DIVIDE;
        else if ("%".equals(name))
            opType = MOD;

        // Only + and - get the plus/minus level; *, / and % share the multiply/divide level, and
        // so does an unrecognised symbol, because opType -1 fails the test.
        setLevel(opType==PLUS||opType==MINUS?iOperatorLevel.ARITHMETIC_PLUS_MINUS:iOperatorLevel.ARITHMETIC_MUL_DIV);
    }

    /**
     * Recognises exactly the five single-character symbols; null or anything else gives false.
     */
    public static boolean isOperator(String str)
    {
        if ( str!=null && ( "+".equals(str) || "-".equals(str) || "*".equals(str) || "/".equals(str) || "%".equals(str) ) )
            return true;
        return false;
    }

    public Object getValue(iQueryData ds)
    {
        Object ret = null;

        String op = getName();
        Operator leftOper = getLeft();
        Operator rightOper = getRight();

        // A node missing its symbol or either child evaluates to null rather than throwing.
        if ( op==null || leftOper==null || rightOper==null )
            return null;

        Object leftVal = leftOper.getValue(ds);
        Object rightVal = rightOper.getValue(ds);

        // Null from either side propagates, so missing data makes the whole arithmetic subtree
        // null.
        if ( leftVal==null || rightVal==null )
            return null;

        if ( leftVal instanceof Number && rightVal instanceof Number )
        {
            if ( opType == PLUS )
                ret = doPlus(leftVal, rightVal);
            else if ( opType == MINUS )
                ret = doMinus(leftVal, rightVal);
            else if ( opType == MULTIPLY )
                ret = doMutiply(leftVal, rightVal);
            else if ( opType == DIVIDE )
                ret = doDivide(leftVal, rightVal);
            else if ( opType == MOD )
                ret = doMod(leftVal, rightVal);
        }
        else if ( (leftVal instanceof String || rightVal instanceof String) && (opType == PLUS) )
        {
            // Reached only for + when at least one side is a String; both sides go through
            // toString, so "a" + 5 gives "a5". Any other mix of types returns null.
            StringBuffer sb = new StringBuffer();
            sb.append(leftVal.toString()).append(rightVal.toString());
            ret = sb.toString();
        }

        return ret;
    }

    private Number doPlus(Object leftVal, Object rightVal)
    {
        // Widens by runtime class: Double and Float keep their fraction, while Long uses longValue
        // and any other Number uses intValue, so a BigDecimal 2.7 becomes 2 before the sum. Longs
        // beyond 2^53 lose precision as doubles.
        double val1 = leftVal instanceof Double ? ((Number)leftVal).doubleValue() :
                ( leftVal instanceof Float ? ((Number)leftVal).floatValue() :
                        ( leftVal instanceof Long ? ((Number)leftVal).longValue() : ((Number)leftVal).intValue() ) );
        double val2 = rightVal instanceof Double ? ((Number)rightVal).doubleValue() :
                ( rightVal instanceof Float ? ((Number)rightVal).floatValue() :
                        ( rightVal instanceof Long ? ((Number)rightVal).longValue() : ((Number)rightVal).intValue() ) );

        // The double overload is chosen, so Integer 2 + Long 3 gives Double 5.0.
        return convertNumber(val1+val2);
    }

    private Number doMinus(Object leftVal, Object rightVal)
    {
        double val1 = leftVal instanceof Double ? ((Number)leftVal).doubleValue() :
                ( leftVal instanceof Float ? ((Number)leftVal).floatValue() :
                        ( leftVal instanceof Long ? ((Number)leftVal).longValue() : ((Number)leftVal).intValue() ) );
        double val2 = rightVal instanceof Double ? ((Number)rightVal).doubleValue() :
                ( rightVal instanceof Float ? ((Number)rightVal).floatValue() :
                        ( rightVal instanceof Long ? ((Number)rightVal).longValue() : ((Number)rightVal).intValue() ) );
        return convertNumber(val1-val2);
    }

    private Number doMutiply(Object leftVal, Object rightVal)
    {
        double val1 = leftVal instanceof Double ? ((Number)leftVal).doubleValue() :
                ( leftVal instanceof Float ? ((Number)leftVal).floatValue() :
                        ( leftVal instanceof Long ? ((Number)leftVal).longValue() : ((Number)leftVal).intValue() ) );
        double val2 = rightVal instanceof Double ? ((Number)rightVal).doubleValue() :
                ( rightVal instanceof Float ? ((Number)rightVal).floatValue() :
                        ( rightVal instanceof Long ? ((Number)rightVal).longValue() : ((Number)rightVal).intValue() ) );
        return convertNumber(val1*val2);
    }

    private Number doDivide(Object leftVal, Object rightVal)
    {
        if ( ((Number)rightVal).doubleValue() == 0 )
            return convertNumber(1);

        double val1 = leftVal instanceof Double ? ((Number)leftVal).doubleValue() :
                ( leftVal instanceof Float ? ((Number)leftVal).floatValue() :
                        ( leftVal instanceof Long ? ((Number)leftVal).longValue() : ((Number)leftVal).intValue() ) );
        double val2 = rightVal instanceof Double ? ((Number)rightVal).doubleValue() :
                ( rightVal instanceof Float ? ((Number)rightVal).floatValue() :
                        ( rightVal instanceof Long ? ((Number)rightVal).longValue() : ((Number)rightVal).intValue() ) );
        // Double division, so Integer 7 / Integer 2 gives 3.5 rather than 3.
        return convertNumber(val1/val2);
    }

    private Number doMod(Object leftVal, Object rightVal)
    {
        if ( ((Number)rightVal).doubleValue() == 0 )
            return convertNumber(1);

        double val1 = leftVal instanceof Double ? ((Number)leftVal).doubleValue() :
                ( leftVal instanceof Float ? ((Number)leftVal).floatValue() :
                        ( leftVal instanceof Long ? ((Number)leftVal).longValue() : ((Number)leftVal).intValue() ) );
        double val2 = rightVal instanceof Double ? ((Number)rightVal).doubleValue() :
                ( rightVal instanceof Float ? ((Number)rightVal).floatValue() :
                        ( rightVal instanceof Long ? ((Number)rightVal).longValue() : ((Number)rightVal).intValue() ) );
        // Java's floating-point remainder keeps the dividend's sign: -7 % 3 gives -1.0, and 7.5 %
        // 2 gives 1.5.
        return convertNumber(val1%val2);
    }

    /**
     * The overload is picked by the argument's static type; the computed results above are doubles
     * and so use the Double version.
     */
    private Number convertNumber(int val)
    {
        return new Integer(val);
    }

    private Number convertNumber(long val)
    {
        return new Long(val);
    }

    private Number convertNumber(float val)
    {
        return new Float(val);
    }

    private Number convertNumber(double val)
    {
        return new Double(val);
    }
}
