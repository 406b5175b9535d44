/*
 * Stands for a named query parameter with an optional default, as built for V tags.
 */
package callaza.jas.db.sql;

import callaza.jas.db.iQueryData;

/**
 * SQL文の変数を表すクラス
 */
public class Variable extends AbstractVariable
{
  private String name = null;
  private String defaultValue = null;
  
  public Variable() {
          }

  public Variable(String name) {
    setName(name);
  }

  public void setName(String name){
    this.name = name;
  }

  public String getName(){
    return name;
  }

  public void setDefaultValue(String value) {
    this.defaultValue = value;
  }
  
  public String getDefaultValue(){
    return this.defaultValue;
  }
  /**
   * Values resolve in order: the queryData entry, then defaultValue, then an empty string. A null
   * name skips the lookup and goes straight to the default.
   */
  public Object getValue(iQueryData queryData){
    Object ret = null;
    if(queryData != null && name != null){
      ret = queryData.get(name);
    }
    if(ret == null){
      ret = getDefaultValue();
    }
    return ret != null ? ret : "";
  }
}
