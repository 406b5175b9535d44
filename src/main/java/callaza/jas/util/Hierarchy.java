/*
 * Serializable contract for tree nodes that report whether they have a parent or children; JasMenu
 * implements it.
 */
package callaza.jas.util;

import java.io.Serializable;

public interface Hierarchy extends Serializable
{
  public boolean hasParent();

  public boolean hasChild();
}
