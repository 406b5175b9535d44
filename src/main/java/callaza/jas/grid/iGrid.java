/*
 * Contract for a serializable grid of cells addressed by row and column. Cells are set whole or
 * from text and numbers, then read back through typed getters with optional defaults. An iHeader
 * describes the columns. importData fills the grid from a database result, and out writes it to a
 * stream. getInputStream and getByteLength expose its content as bytes, and close ends its use.
 * GridHandler creates instances.
 */
package callaza.jas.grid;

import java.io.InputStream;
import java.io.Serializable;

import callaza.jas.db.iResult;

public interface iGrid extends Serializable
{
	public void setCell(int row, int col, iCell cell);
	public void setCell(iCell cell);
	
	public void setCell(int row, int col, java.lang.String val);
	public void setCell(int row, int col, int val);
	public void setCell(int row, int col, long val);
	public void setCell(int row, int col, float val);
	public void setCell(int row, int col, double val);
	
	public void setHeader(iHeader value);
	public iHeader getHeader();
	
	public int getColumnCount();
	public int getRowCount();
	
	public iCell getCell(int row, int col);
	
	public java.lang.String getString(int row, int col);
	
	public int getInteger(int row, int col);
	public int getInteger(int row, int col, int defaultValue);
	
	public long getLong(int row, int col);
	public long getLong(int row, int col, long defaultValue);
	
	public float getFloat(int row, int col);
	public float getFloat(int row, int col, float defaultValue);
	
	public double getDouble(int row, int col);
	public double getDouble(int row, int col, double defaultValue);
	
	public void out(java.io.OutputStream stream);
	
	public void importData(iResult result);
	
	public void close();
	
	public InputStream getInputStream();
	public int getByteLength();
}
