/*
 * Classifies strings by trying parsers from narrowest to widest: int, long, float, then double.
 * isNumber reports whether any of them succeeds, and getType returns a wrapper for the first type
 * that fits, or null.
 */
package callaza.jas.type;

public abstract class JasNumber implements iNativeType
{
  public static boolean isNumber(String val)
  {
    boolean ret = false;
    try
    {
      Integer.parseInt(val);
      ret = true;
    }
    catch(Exception e){}
    
    if (!ret)
    {
      try
      {
        Long.parseLong(val);
        ret = true;
      }
      catch(Exception e){}
    }
    
    if (!ret)
    {
      try
      {
        Float.parseFloat(val);
        ret = true;
      }
      catch(Exception e){}
    }
    
    if (!ret)
    {
      try
      {
        Double.parseDouble(val);
        ret = true;
      }
      catch(Exception e){}
    }
    
    return ret;
  }
  
  /**
   * Exactly "true" or "false" gives a JasBoolean, and since that text then fails every numeric
   * parse, it stays. For example, "5" gives JasInteger, "3000000000" gives JasLong, "1.5" gives
   * JasFloat and "abc" gives null.
   */
  public static iType getType(String val)
  {
    iType ret = null;
    
    if ("true".equals(val) || "false".equals(val))
    {
      ret = new JasBoolean(val);
    }
    
    try
    {
      int num = Integer.parseInt(val);
      ret = new JasInteger(num);      
    }
    catch(Exception e){}
    
    if (ret==null)
    {
      try
      {
        long num = Long.parseLong(val);
        ret = new JasLong(num);
      }
      catch(Exception e){}
    }
    
    if (ret==null)
    {
      try
      {
        float num = Float.parseFloat(val);
        // A value beyond float range, such as "1e39", parses to infinity and falls through to the
        // double branch.
        if (!Float.isInfinite(num)) ret = new JasFloat(num);
      }
      catch(Exception e){}
    }
    
    if (ret==null)
    {
      try
      {
        double num = Double.parseDouble(val);
        ret = new JasDouble(num);
      }
      catch(Exception e){}
    }
    
    return ret;
  }
}
