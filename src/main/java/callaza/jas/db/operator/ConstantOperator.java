/*
 * Holds a literal from an expression and turns it into a typed value. setValue records the text
 * and infers a boolean or numeric data type from it, and getValue parses that text by the current
 * data type on each call.
 */
package callaza.jas.db.operator;

import callaza.jas.db.iQueryData;
import callaza.jas.type.JasNumber;
import callaza.jas.type.iNativeType;
import callaza.jas.type.iType;

/**
 * Description:  The ConstantOperator Class representing Constant tree node<br>
 */
public class ConstantOperator extends Operator
{
    private String value = null;

    /**
     * Sets only the CONSTANT type; value stays null, so getValue returns null until setValue is
     * called.
     */
    public ConstantOperator()
    {
        setType(iOperator.CONSTANT);
    }

    public ConstantOperator(String name)
    {
        super(name);
        setType(iOperator.CONSTANT);
        setLevel(iOperatorLevel.CONSTANT);
        setValue(name);
    }

    public void setValue(String val)
    {
        value = val;
        // Only the exact lowercase words true and false count as booleans. Text that is neither
        // boolean nor numeric leaves the data type as it was.
        if ( "true".equals(val) || "false".equals(val) )
        {
            setDataType(iType.BOOLEAN);
        }
        else if ( JasNumber.isNumber(val) )
        {
            // JasNumber decides the numeric type; a null type also leaves the data type unchanged.
            iNativeType type = (iNativeType)JasNumber.getType(val);
            if ( type != null )
                setDataType(type.getType());
        }
    }

    public Object getValue(iQueryData ds)
    {
        if ( value==null )
            return null;

        Object ret = null;

        if (getDataType() == iType.BOOLEAN)
        {
            ret = Boolean.valueOf(value);
        }
        else if (getDataType() == iType.STRING)
        {
            ret = value;
        }
        else
        {
            // A parse failure is swallowed and yields null, as does any data type not handled
            // here.
            try
            {
                if (getDataType() == iType.INTEGER)
                {
                    ret = Integer.valueOf(value);
                }
                else if (getDataType() == iType.LONG)
                {
                    ret = Long.valueOf(value);
                }
                else if (getDataType() == iType.FLOAT)
                {
                    ret = Float.valueOf(value);
                }
                else if (getDataType() == iType.DOUBLE)
                {
                    ret = Double.valueOf(value);
                }
            }
            catch (Exception e)
            {
            }
        }
        return ret;
    }

    /**
     * Only the boolean literals match; numbers are not recognised by this check.
     */
    public static boolean isOperator(String str)
    {
        if ( str != null && ( "true".equals(str) || "false".equals(str) ))
            return true;

        return false;
    }
}
