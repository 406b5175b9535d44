package callaza.jas.binder.operator;

import callaza.jas.binder.iDataSource;
import callaza.jas.type.JasNumber;
import callaza.jas.type.iNativeType;
import callaza.jas.type.iType;

/**
 * <p>Title: ConstantOperator</p>
 * <p>Description: Constant Operator class</p>
 */

public class ConstantOperator extends Operator
{
  /**
   * Value as string type
   */
  private String value    = null;

  /**
   * Default constructor
   */
  public ConstantOperator()
  {
    // This constructor sets no value; the parser fills it with setValue for a quoted string and
    // then sets the string data type.
    super();

    // constant operator type
    setType(CONSTANT);
  }

  /**
   * Constructor
   *
   * @param  sourceString       sourcestring
   */
  public ConstantOperator(String sourceString)
  {
    super(sourceString);

    // constant operator type
    setType(CONSTANT);

    // value level
    setLevel(iOperatorLevel.CONSTANT);

    setValue(sourceString);
  }

  /**
   * Set Value
   *
   * @param  val          value
   */
  public void setValue(String val)
  {
    this.value = val;

    // Only lowercase true and false are booleans; other text keeps its current data type unless
    // JasNumber reads it as a number.
    if ("true".equals(val) || "false".equals(val))
    {
      // boolean data type
      setDataType (iType.BOOLEAN);
    }
    else
    {
      if (JasNumber.isNumber(val))
      {
        iNativeType type = (iNativeType) JasNumber.getType(val);

        if (type != null)
          setDataType(type.getType());
      }
    }
  }

  /**
   * Get value with given data source.
   *
   * @param  dataSource         data source
   * @return                    value
   */
  public Object getValue(iDataSource dataSource)
  {
    if (value == null)
      return (null);

    Object  ret = null;

    if (this.getDataType() == iType.BOOLEAN)        // boolean
    {
      ret = Boolean.valueOf(this.value);
    }
    else if (this.getDataType() == iType.STRING)   // string
    {
      ret = this.value;
    }
    else
    {
      // A value that does not parse as its data type yields null instead of an exception.
      try
      {
        if (this.getDataType() == iType.INTEGER)        // int
        {
          ret = Integer.valueOf(this.value);
        }
        else if (this.getDataType() == iType.LONG)   // long
        {
          ret = Long.valueOf(this.value);
        }
        else if (this.getDataType() == iType.FLOAT)   // float
        {
          ret = Float.valueOf(this.value);
        }
        else if (this.getDataType() == iType.DOUBLE)   // double
        {
          ret = Double.valueOf(this.value);
        }
      }
      catch (Exception e)
      {
      }
    }

    return (ret);
  }

  /**
   * Return if given string is operator or not
   *
   * @param  sourceString       given string
   * @return                    true : Operator, false : None
   */
  public static boolean isOperator(String sourceString)
  {
    // Only the boolean literals are recognised here; the parser makes numeric constants itself
    // through JasNumber.
    if (sourceString != null && ("true".equals(sourceString) || "false".equals(sourceString)))
    {
      return (true);
    }
    else
    {
      return (false);
    }
  }
}
