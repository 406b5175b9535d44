/*
 * Looks up its untrimmed name in a plain Map and gives an empty string when the entry is absent;
 * getValue(Map) overloads, and does not override, Variable's method.
 */
package callaza.jas.db.sql;

import java.util.Map;

/**
 * SQL文の変数を表すクラス
 */
public class ReplaceVariable extends Variable
{
  
  public ReplaceVariable(String name) {
    super(name);
  }

  public Object getValue(Map dataMap){
    Object ret = null;
    String name = getName();
    if(dataMap != null && name.length() > 0){
      ret = dataMap.get(name);
    }
    return (ret != null ? ret : "");
  }
}
