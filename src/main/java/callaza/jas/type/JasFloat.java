/*
 * Wraps a float; a null or unparsable String leaves value at Float.MIN_VALUE, the smallest
 * positive float.
 */
package callaza.jas.type;

public class JasFloat extends JasNumber
{
  private float value = Float.MIN_VALUE;
  
  private JasFloat(){}
  
  public JasFloat(float val)
  {
    value = val;
  }
  
  public JasFloat(String val)
  {
    try
    {
      value = Float.parseFloat(val);
    }
    catch(Exception e){}
  }

  public int getType()
  {
    return iType.FLOAT;
  }
  
}
