/*
 * Inverts SetStatement for IFUNSET blocks: the false list is used when the parameter has a value,
 * and the true list otherwise.
 */
package callaza.jas.db.sql;

import java.util.ArrayList;

import callaza.jas.db.iQueryData;

public class UnsetStatement extends SetStatement {
  public UnsetStatement(String name) {
    super(name);
  }

  public Object getValue(iQueryData queryData){
    Object ret = null;
    String name = getName();
    if(queryData != null && name != null && name.length() > 0 && queryData.hasValue(name)){
      // getSqlList never returns null, so a set name without a false branch yields an empty list,
      // not the true branch.
      ret = getSqlList(false);
    }
    if(ret == null){
      ret = getSqlList(true);
    }
    if(ret != null && ret instanceof ArrayList){
      ret = getListValue((ArrayList)ret, queryData);
    }
    return ( ret != null ? ret : "" );
  }
  
}
