/*
 * Chooses between two parsed element lists by whether a parameter is present, for IFSET blocks
 * built by QueryParser. getValue takes the true list when queryData.hasValue(name) holds and the
 * false list otherwise, then renders it with getListValue from AbstractVariable.
 */
package callaza.jas.db.sql;

import java.util.ArrayList;

import callaza.jas.db.iQueryData;

public class SetStatement extends AbstractVariable {
  private String name = null;
  private ArrayList trueSqlList = null;
  private ArrayList falseSqlList = null;

  public SetStatement(String name) {
    setName(name);
  }

  public void setName(String name){
    this.name = name;
  }

  public String getName() {
    return name != null ? name : "";
  }

  public void setSqlList(ArrayList sqlList, boolean flag){
    if(flag){
      if(trueSqlList == null){
        trueSqlList = new ArrayList();
      }
      trueSqlList = sqlList;
    } else {
      if(falseSqlList == null){
        falseSqlList = new ArrayList();
      }
      falseSqlList = sqlList;
    }
  }

  /**
   * Missing lists are created empty on demand, so this never returns null.
   */
  protected ArrayList getSqlList(boolean flag){
    ArrayList retList = null;
    if(flag){
      if(trueSqlList == null){
        trueSqlList = new ArrayList();
      }
      retList = trueSqlList;
    } else {
      if(falseSqlList == null){
        falseSqlList = new ArrayList();
      }
      retList = falseSqlList;
    }
    return retList;
  }

  public Object getValue(iQueryData queryData){
    Object ret = null;
    if(queryData != null && name != null && queryData.hasValue(name)){
      ret = trueSqlList;
    }
    // This also falls back to the false list when the name is set but no true list was given; if
    // both are null the result is an empty string.
    if(ret == null){
      ret = falseSqlList;
    }
    if(ret != null && ret instanceof ArrayList){
      ret = getListValue((ArrayList)ret, queryData);
    }
    return ( ret != null ? ret : "" );
  }
}
