/*
 * Type marker for strings that carries no value; getType reports iType.STRING.
 */
package callaza.jas.type;

public class JasString implements iType
{  
  public JasString()
  {
  
  }

  public int getType()
  {
    return iType.STRING;
  }
  
}
