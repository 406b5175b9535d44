/*
 * Distinct integer codes that each wrapper's getType returns, so callers can tell a value's kind
 * by comparing codes.
 */
package callaza.jas.type;

public interface iType
{
  public final static int STRING = 587320100;
  public final static int INTEGER = 587320200;
  public final static int LONG = 587320300;
  public final static int FLOAT = 587320400;
  public final static int DOUBLE = 587320500;
  public final static int BOOLEAN = 587320600;
}
