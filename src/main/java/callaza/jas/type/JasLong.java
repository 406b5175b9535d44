/*
 * Wraps a long; a null, non-numeric or out-of-range String leaves value at Long.MIN_VALUE.
 */
package callaza.jas.type;

public class JasLong extends JasNumber
{
  private long value = Long.MIN_VALUE;
  
  private JasLong(){}
  
  public JasLong(long val)
  {
    value = val;
  }
  
  public JasLong(String val)
  {
    try
    {
      value = Long.parseLong(val);
    }
    catch(Exception e){}
  }

  public int getType()
  {
    return iType.LONG;
  }
  
}
