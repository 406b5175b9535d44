/*
 * Adds a settable int data type code to anything treated as a column, extending iType.
 */
package callaza.jas.grid;

import callaza.jas.type.iType;

public interface iColumn extends iType
{
	public void setDataType(int dataType);
	public int getDataType();
}
