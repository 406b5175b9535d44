/*
 * Contract for one grid cell at a row and column, carrying a data type through iColumn. Content is
 * set from text or numbers and read back as text or typed numbers, optionally with a default
 * value. getHeader links the cell to its column's header cell.
 */
package callaza.jas.grid;

public interface iCell extends iColumn
{
	public void setRow(int row);
	public int getRow();
	public void setColumn(int col);
	public int getColumn();
	
	public void setContent(java.lang.String content);
	public void setContent(int content);
	public void setContent(long content);
	public void setContent(float content);
	public void setContent(double content);
	
	public java.lang.String getString();

	public int getInteger();
	public int getInteger(int defaultValue);
	
	public long getLong();
	public long getLong(long defaultValue);
	
	public float getFloat();
	public float getFloat(float defaultValue);
	
	public double getDouble();
	public double getDouble(double defaultValue);
	
	public iHeaderCell getHeader();
}
