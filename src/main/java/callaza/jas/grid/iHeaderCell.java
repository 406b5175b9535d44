/*
 * Describes one header column: its index, display width and title, with the data type from
 * iColumn.
 */
package callaza.jas.grid;

public interface iHeaderCell extends iColumn
{
	public void setColumn(int col);
	public int getColumn();
	
	public void setWidth(int width);
	public int getWidth();
	
	public void setTitle(String val);
	public String getTitle();
}
