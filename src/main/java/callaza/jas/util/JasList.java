/*
 * Ordered list of JasData rows; get returns null for an index outside 0 to count-1 instead of
 * throwing, and add accepts null.
 */
package callaza.jas.util;

import java.util.ArrayList;

public class JasList
{
  private ArrayList lst = new ArrayList();
  
  public JasList()
  {
  
  }

  public void add(JasData data)
  {
    lst.add(data);
  }
  
  public int getCount()
  {
    return lst.size();
  }
  
  public JasData get(int i)
  {
    JasData data = null;
    if ( i >= 0 && i < lst.size() )
    {
      data = (JasData)lst.get(i);
    }
    return data;
  }
}
