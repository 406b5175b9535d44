/*
 * Contract for a grid's column header. Header cells are set whole or built from a title and an
 * optional data type at a column index. Widths are set per column, and cells are read back by
 * index along with a column count.
 */
package callaza.jas.grid;

public interface iHeader
{
	public void setColumn(iHeaderCell val);
	public void setColumnWidth(int col, int width);
	
	public void setColumn(int col, String val);
	public void setColumn(int col, String val, int dataType);
	
	public void setColumn(int col, int val);
	public void setColumn(int col, int val, int dataType);
	
	public void setColumn(int col, long val);
	public void setColumn(int col, long val, int dataType);
	
	public void setColumn(int col, float val);
	public void setColumn(int col, float val, int dataType);
	
	public void setColumn(int col, double val);
	public void setColumn(int col, double val, int dataType);
	
	public iHeaderCell getColumn(int col);
	
	public int getColumnCount();
}
