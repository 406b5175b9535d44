/*
 * Single method for resolving an SQL element's value from query data.
 */
package callaza.jas.db.sql;

import callaza.jas.db.iQueryData;

public interface iSqlVariable {
  /**
   * 変数アクセス用インタフェースを示す。
   */
  public Object getValue(iQueryData queryData);

}
