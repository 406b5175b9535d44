package callaza.jas.binder.operator;

import callaza.jas.binder.iDataSource;
import callaza.jas.type.iType;

/**
 * <p>Title: ArithmaticOperator </p>
 * <p>Description: Arithmetic (+, -, *, / and %) Operator class</p>
 */

public class ArithmaticOperator extends BinaryOperator
{
    /**
     * Operator type
     */
    private int            opType    = -1;

    /**
     * Default constructor
     */
    public ArithmaticOperator()
    {
    }

    /**
     * Constructor
     *
     * @param  sourceString   source string
     */
    public ArithmaticOperator(String sourceString)
    {
        // Level decides binding in ExpressionParser: a higher level binds tighter, so -40 for *, /
        // and % beats -41 for + and -, and both beat -50 of CompareOperator.
        super(sourceString);

        // int data type
        setDataType(iType.INTEGER);

        // A string outside the five symbols leaves opType at -1 and the level at -40; getValue
        // then returns null for two numbers.
        if ("+".equals(sourceString))
        {
            opType = PLUS;
        }
        else if ("-".equals(sourceString))
        {
            opType = MINUS;
        }
        else if ("*".equals(sourceString))
        {
            opType = MULTIPLY;
        }
        else if ("/".equals(sourceString))
        {
            opType = DIVIDE;
        }
        else if ("%".equals(sourceString))
        {
            opType = MOD;
        }

        // plus and minus bind weaker than multiply, divide and modular
        setLevel(opType == PLUS || opType == MINUS ? iOperatorLevel.ARITHMETIC_PLUS_MINUS : iOperatorLevel.ARITHMETIC_MUL_DIV);
    }

    /**
     * Return if given string is operator or not
     *
     * @param  sourceString       given string
     * @return                    true : Operator, false : None
     */
    public static boolean isOperator(String sourceString)
    {
        // Only an exact whole-string match counts, so "++" or " +" is not an operator, and null
        // gives false.
        if (sourceString != null && ("+".equals(sourceString) || "-".equals(sourceString) || "*".equals(sourceString) || "/".equals(sourceString) || "%".equals(sourceString)))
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
        // Returns null when the name or either operand is missing, when either operand evaluates
        // to null, or when the value types match no rule below.
        Object  ret      = null;
        String  op       = getName();
        Operator leftOper  = getLeft();
        Operator rightOper = getRight();

        if (op == null || leftOper == null || rightOper == null)
            return (ret);

        // The children get this node's input source before they are evaluated, so both sides read
        // from the same source.
        if (isInputSourceOperator() == true)
        {
            leftOper.setInputSource(getInputSource());
            rightOper.setInputSource(getInputSource());
        }

        Object leftVal  = leftOper.getValue(dataSource);
        Object rightVal = rightOper.getValue(dataSource);

        if (leftVal == null || rightVal == null)
            return (ret);

        // Two numbers of any Number subclasses are combined as doubles, so the result is a Double
        // (Integer 1 for a zero divisor): Integer 2 plus Integer 3 gives 5.0.
        if (leftVal instanceof Number && rightVal instanceof Number)
        {
            if (this.opType == ArithmaticOperator.PLUS)
                ret = doPlus(leftVal, rightVal);
            else if (this.opType == ArithmaticOperator.MINUS)
                ret = doMinus(leftVal, rightVal);
        else if (this.opType == ArithmaticOperator.MULTIPLY)
                ret = doMutiply(leftVal, rightVal);
        else if (this.opType == ArithmaticOperator.DIVIDE)
                ret = doDivide(leftVal, rightVal);
        else if (this.opType == ArithmaticOperator.MOD)
                ret = doMod(leftVal, rightVal);
        }
        else if (leftVal instanceof String || rightVal instanceof String) // String + (String or integer)
        {
            // Concatenation applies only to +; a string with -, *, / or % gives null. "a" + 1
            // gives "a1" and 1 + "a" gives "1a". Two Booleans match neither branch and give null.
            if (this.opType == ArithmaticOperator.PLUS)
            {
                StringBuffer strBuff = new StringBuffer();

                strBuff.append(leftVal.toString()).append(rightVal.toString());

                ret = strBuff.toString();
            }
        }

        return (ret);
    }

    /**
     * get A + B
     *
     * @param  leftVal    left value
     * @param  rightVal   right value
     * @return value
     */
    private Number doPlus(Object leftVal, Object rightVal)
    {
        // Double is read as double, Float as float, Long as long, and any other Number through
        // intValue, so a BigDecimal 2.5 becomes 2, and a Long above 2^53 loses precision in the
        // double.
        double left  = (leftVal instanceof Double) ? ((Number) leftVal).doubleValue() : ((leftVal instanceof Float) ? ((Number) leftVal).floatValue() : ((leftVal instanceof Long) ? ((Number) leftVal).longValue() : ((Number) leftVal).intValue()));
        double right = (rightVal instanceof Double) ? ((Number) rightVal).doubleValue() : ((rightVal instanceof Float) ? ((Number) rightVal).floatValue() : ((rightVal instanceof Long) ? ((Number) rightVal).longValue() : ((Number) rightVal).intValue()));


        return (convertNumber(left + right));
    }


    /**
     * get A - B
     *
     * @param  leftVal    left value
     * @param  rightVal   right value
     * @return difference
     */
    private Number doMinus(Object leftVal, Object rightVal)
    {
        double left  = (leftVal instanceof Double) ? ((Number) leftVal).doubleValue() : ((leftVal instanceof Float) ? ((Number) leftVal).floatValue() : ((leftVal instanceof Long) ? ((Number) leftVal).longValue() : ((Number) leftVal).intValue()));
        double right = (rightVal instanceof Double) ? ((Number) rightVal).doubleValue() : ((rightVal instanceof Float) ? ((Number) rightVal).floatValue() : ((rightVal instanceof Long) ? ((Number) rightVal).longValue() : ((Number) rightVal).intValue()));


        return (convertNumber(left - right));
    }


    /**
     * get A * B
     *
     * @param  leftVal    left value
     * @param  rightVal   right value
     * @return product
     */
    private Number doMutiply(Object leftVal, Object rightVal)
    {
        double left  = (leftVal instanceof Double) ? ((Number) leftVal).doubleValue() : ((leftVal instanceof Float) ? ((Number) leftVal).floatValue() : ((leftVal instanceof Long) ? ((Number) leftVal).longValue() : ((Number) leftVal).intValue()));
        double right = (rightVal instanceof Double) ? ((Number) rightVal).doubleValue() : ((rightVal instanceof Float) ? ((Number) rightVal).floatValue() : ((rightVal instanceof Long) ? ((Number) rightVal).longValue() : ((Number) rightVal).intValue()));


        return (convertNumber(left * right));
    }


    /**
     * get A / B
     *
     * @param  leftVal    left value
     * @param  rightVal   right value
     * @return quotient
     */
    private Number doDivide(Object leftVal, Object rightVal)
    {
        if (((Number) rightVal).doubleValue() == 0)
            return (convertNumber(1));

        double left  = (leftVal instanceof Double) ? ((Number) leftVal).doubleValue() : ((leftVal instanceof Float) ? ((Number) leftVal).floatValue() : ((leftVal instanceof Long) ? ((Number) leftVal).longValue() : ((Number) leftVal).intValue()));
        double right = (rightVal instanceof Double) ? ((Number) rightVal).doubleValue() : ((rightVal instanceof Float) ? ((Number) rightVal).floatValue() : ((rightVal instanceof Long) ? ((Number) rightVal).longValue() : ((Number) rightVal).intValue()));


        // A zero divisor gives 1 above; otherwise 7 / 2 gives 3.5, not 3.
        return (convertNumber(left / right));
    }


    /**
     * get A % B
     *
     * @param  leftVal    left value
     * @param  rightVal   right value
     * @return modulo
     */
    private Number doMod(Object leftVal, Object rightVal)
    {
        if (((Number) rightVal).doubleValue() == 0)
            return (convertNumber(1));

        double left  = (leftVal instanceof Double) ? ((Number) leftVal).doubleValue() : ((leftVal instanceof Float) ? ((Number) leftVal).floatValue() : ((leftVal instanceof Long) ? ((Number) leftVal).longValue() : ((Number) leftVal).intValue()));
        double right = (rightVal instanceof Double) ? ((Number) rightVal).doubleValue() : ((rightVal instanceof Float) ? ((Number) rightVal).floatValue() : ((rightVal instanceof Long) ? ((Number) rightVal).longValue() : ((Number) rightVal).intValue()));


        // Floating remainder keeps the sign of the dividend: 7 % 3 gives 1.0, -7 % 3 gives -1.0,
        // and any value % 0 gives 1 above.
        return (convertNumber(left % right));
    }


    /**
     * convert integer to number
     *
     * @param  val      value
     * @return Number
     */
    private Number convertNumber(int val)
    {
        return (new Integer(val));
    }


    /**
     * convert long to number
     *
     * @param  val      value
     * @return Number
     */
    private Number convertNumber(long val)
    {
        return (new Long(val));
    }


    /**
     * convert Float to number
     *
     * @param  val      value
     * @return Number
     */
    private Number convertNumber(float val)
    {
        return (new Float(val));
    }


    /**
     * convert Double to number
     *
     * @param  val      value
     * @return Number
     */
    private Number convertNumber(double val)
    {
        // Every arithmetic result returned by this class passes through this overload, since the
        // operands are always widened to double first.
        return (new Double(val));
    }

    /**
     * ArithmaticOperator PLUS
     */
    private static final int PLUS     = 80163430;

    /**
     * ArithmaticOperator MINUS
     */
    private static final int MINUS    = 80163450;

    /**
     * ArithmaticOperator MULTIPLY
     */
    private static final int MULTIPLY = 80163470;

    /**
     * ArithmaticOperator DIVIDE
     */
    private static final int DIVIDE   = 80163480;

    /**
     * ArithmaticOperator MODULAR
     */
    private static final int MOD      = 80163490;
}
