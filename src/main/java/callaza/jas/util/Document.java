/*
 * Empty class with no fields or methods; it holds no state.
 */
package callaza.jas.util;

public class Document
{


}
