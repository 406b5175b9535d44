/*
 * Exposes callaza.lib.util.DateUtil under this package, inheriting all of its members and adding
 * none.
 */
package callaza.jas.util;

public class DateUtil extends callaza.lib.util.DateUtil
{
}
