/*
 * Wraps a double; a null or unparsable String leaves value at Double.MIN_VALUE, the smallest
 * positive double.
 */
package callaza.jas.type;

public class JasDouble extends JasNumber
{  
  private double value = Double.MIN_VALUE;
  
  private JasDouble(){}
  
  public JasDouble(double val)
  {
    value = val;
  }
  
  public JasDouble(String val)
  {
    try
    {
      value = Double.parseDouble(val);
    }
    catch(Exception e){}
  }

  public int getType()
  {
    return iType.DOUBLE;
  }
  
}
