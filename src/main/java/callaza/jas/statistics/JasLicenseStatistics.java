/*
 * Holds process-wide license figures in static fields, so every caller in the JVM reads and writes
 * the same values, with no locking. Each setter stores its string as given, and the matching
 * getter substitutes a fixed default while the field is null. addSystem feeds two collections at
 * once, and removeSystems clears them together.
 */
package callaza.jas.statistics;

import java.util.ArrayList;
import java.util.Hashtable;

public class JasLicenseStatistics
{
  private static String licensevalid = null;

  public static void valid(String valid)
  {
    licensevalid = valid;
  }

  public static String valid()
  {
    // Reads "false" until valid(String) stores a non-null value; storing null brings the default
    // back.
    return licensevalid != null ? licensevalid : "false";
  }

  private static String version = null;
  public static void version(String ver)
  {
    version = ver;
  }
  
  public static String version()
  {    
    return version != null ? version : "";
  }
  
  private static String systemsType = null;
  public static void systemsType (String type)
  {
    systemsType = type;
  }
  
  public static String systemsType()
  {
    return systemsType != null ? systemsType : "";
  }
  
  /**
   * Maps IP to instance; a second addSystem with the same IP overwrites the mapping, while
   * systemList keeps both pairs.
   */
  private static Hashtable systems = new Hashtable();  
  /**
   * Each entry is a two-element String array, ip at index 0 and instance at index 1, kept in
   * insertion order.
   */
  private static ArrayList systemList = new ArrayList();
  
  public static void addSystem(String ip, String instance)
  {
    // A null or empty ip or instance is ignored silently, and neither collection changes.
    if (ip!=null && ip.length()>0 && instance!=null && instance.length()>0)
    {
      systems.put(ip, instance);
      String[] val = new String[2];
      val[0]=ip;
      val[1]=instance;      
      systemList.add(val);
    }
  }
  
  public static ArrayList systems()
  {
    // Returns the live list, so later additions and removeSystems show through to the caller.
    return systemList;
  }
  
  public static void removeSystems()
  {
    if (systems==null)
    {
      systems = new Hashtable();
    }
    systems.clear();
    if (systemList==null)
    {
      systemList = new ArrayList();
    }
    systemList.clear();
  }
  
  private static String webappcount = null;
  public static void webAppCount(String count)
  {
    webappcount = count;
  }
  
  public static String webAppCount()
  {
    // Count defaults are strings: "1" here and for templates, "0" for databases and both user
    // counts; JasUsedWebappStatistics parses this one with Integer.parseInt.
    return webappcount != null ? webappcount : "1";
  }
  
  private static String templatecount = null;
  public static void templateCount(String count)
  {
    templatecount = count;
  }
  
  public static String templateCount()
  {
    return templatecount != null ? templatecount : "1";
  }
  
  private static String databasecount = null;
  public static void databaseCount(String count)
  {
    databasecount = count;
  }
  
  public static String databaseCount()
  {
    return databasecount != null ? databasecount : "0";
  }
  
  private static String jaserduse = null;
  public static void jasERDUse(String flag)
  {
    jaserduse = flag;
  }
  
  public static String jasERDUse()
  {
    // Each flag reads "false" while unset.
    return jaserduse != null ? jaserduse : "false";
  }
  
  private static String jaserdmetause = null;
  public static void jasERDMetaUse(String flag)
  {
    jaserdmetause = flag;
  }
  
  public static String jasERDMetaUse()
  {
    return jaserdmetause != null ? jaserdmetause : "false";
  }
  
  private static String jaserdusercount = null;
  public static void jasERDUserCount(String count)
  {
    jaserdusercount = count;
  }
  
  public static String jasERDUserCount()
  {
    return jaserdusercount != null ? jaserdusercount : "0";
  }
  
  private static String jascesswareuse = null;
  public static void jasCesswareUse(String flag)
  {
    jascesswareuse = flag;
  }
  
  public static String jasCesswareUse()
  {
    return jascesswareuse != null ? jascesswareuse : "false";
  }
  
  private static String jascesswareusercount = null;
  public static void jasCesswareUserCount(String count)
  {
    jascesswareusercount = count;
  }
  
  public static String jasCesswareUserCount()
  {
    return jascesswareusercount != null ? jascesswareusercount : "0";
  }
  
  
}
