/*
 * Empty marker interface for flex response data; it declares no methods.
 */
package callaza.jas.flex;

public interface iFlexResponseData
{
}
