/*
 * Answers permission checks by IP; hasPermission returns true for every address, null included.
 */
package callaza.jas.statistics;

public class JasUsedSystemStatistics
{
  public JasUsedSystemStatistics()
  {
    
  }
  
  public boolean hasPermission(String ip)
  {    
    return true;
  }
  
}
