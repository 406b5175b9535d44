/*
 * Restates getType from iType; JasNumber, and through it each numeric wrapper, implements it.
 */
package callaza.jas.type;

public interface iNativeType extends iType
{
  public int getType();
}
