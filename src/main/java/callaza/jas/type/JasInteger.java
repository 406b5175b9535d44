/*
 * Wraps an int; a null, non-numeric or out-of-range String leaves value at Integer.MIN_VALUE.
 */
package callaza.jas.type;

public class JasInteger extends JasNumber
{
  private int value = Integer.MIN_VALUE;
  
  private JasInteger(){}
  
  public JasInteger(int val)
  {
    value = val;
  }
  
  public JasInteger(String val)
  {
    try
    {
      value = Integer.parseInt(val);
    }
    catch(Exception e){}
  }

  public int getType()
  {
    return iType.INTEGER;
  }
  
}
