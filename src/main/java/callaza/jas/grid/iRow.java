/*
 * Contract for one grid row addressed by column index. Cells are read whole or as typed values.
 * New values or cells are added either at the end with append or at a given column with insert.
 */
package callaza.jas.grid;

public interface iRow
{
	public iCell getColumn(int col);
	public java.lang.String getString(int col);
	public int getInteger(int col);
	public long getLong(int col);
	public float getFloat(int col);
	public double getDouble(int col);
	
	public void append(java.lang.String val);
	public void append(int val);
	public void append(long val);
	public void append(float val);
	public void append(double val);
	public void append(iCell val);
	
	public void insert(int col, java.lang.String val);
	public void insert(int col, int val);
	public void insert(int col, long val);
	public void insert(int col, float val);
	public void insert(int col, double val);
	public void insert(int col, iCell cell);
}
