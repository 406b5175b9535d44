/*
 * Holds a name for R blocks; getValue returns that name's Map entry, or an empty string when
 * anything is missing.
 */
package callaza.jas.db.sql;

import java.util.Map;

public class Replace {
  private String name = null;

  public Replace() {
  }

  public void setName(String name){
    this.name = name;
  }

  public Object getValue(Map dataMap){
    Object ret = null;
    if(dataMap != null && name != null){
      ret = dataMap.get(name);
    }
    return (ret != null ? ret : "");
  }


}
