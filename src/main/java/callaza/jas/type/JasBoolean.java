/*
 * Wraps a boolean; the String constructor gives true only for "true" ignoring case, and null or
 * any other text gives false.
 */
package callaza.jas.type;

public class JasBoolean implements iType
{  
  private boolean value = false;
  
  private JasBoolean(){}
  
  public JasBoolean(boolean val)
  {
    value = val;
  }
  
  public JasBoolean(String val)
  {
    if (val!=null)
    {
      value = Boolean.valueOf(val);
    }
  }

  public int getType()
  {
    return iType.BOOLEAN;
  }
  
}
