/*
 * Takes the licensed webapp count from JasLicenseStatistics when constructed; registerMe returns
 * true for every call and changes no state.
 */
package callaza.jas.statistics;

import java.util.Hashtable;

public class JasUsedWebappStatistics
{
  private static Hashtable usedContexts = new Hashtable();
  /**
   * Static, so each constructor call overwrites it for all instances; it stays 0 until a parse
   * succeeds.
   */
  private static int licenseCount = 0;
  
  /**
   * Inner, non-static class, so an instance needs an enclosing JasUsedWebappStatistics; each
   * getter returns "" for an unset field.
   */
  public class UsedWebapp
  {
    private String ip = null;
    private String context = null;
    private String webappName = null;
    
    protected void ip(String ip)
    {
      this.ip = ip;
    }
    
    protected String ip()
    {
      return (ip!=null?ip:"");
    }
    
    protected void context(String context)
    {
      this.context = context;
    }
    
    protected String context()
    {
      return (context!=null?context:"");
    }
    
    protected void webappName(String name)
    {
      webappName = name;
    }
    
    protected String webappName()
    {
      return webappName!=null?webappName:"";
    }
  }
  
  public JasUsedWebappStatistics()
  {
    try
    {
      // A non-numeric count such as "abc" is swallowed, and licenseCount keeps its prior value.
      licenseCount = Integer.parseInt(JasLicenseStatistics.webAppCount());
    }
    catch(Exception e)
    {
      
    }
  }
  
  public boolean registerMe(String webappName, String context)
  {
    boolean ret = true;
    
    
    return ret;
  }
  
}
