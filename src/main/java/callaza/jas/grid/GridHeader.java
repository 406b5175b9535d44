/*
 * Keeps a grid's header cells in a list indexed by column number, padding it with null slots as
 * needed. The setColumn overloads build a GridHeaderCell from a title and data type and store it
 * at its own column, replacing any earlier cell there. Numeric titles are stored as their
 * String.valueOf text. getColumn and setColumnWidth act on one slot and ignore out-of-range
 * columns.
 */
package callaza.jas.grid;

import java.util.ArrayList;

import callaza.jas.type.iType;

public class GridHeader implements iHeader
{
	/**
	 * Position equals column number; unfilled positions hold null, so getColumn can return null
	 * even within range.
	 */
	private ArrayList headerList = new ArrayList();

	public static iHeaderCell createCell()
	{
		return new GridHeaderCell();
	}
	
	public void setColumn(iHeaderCell val)
	{
		// A cell whose column was never set keeps -1 from GridHeaderCell and is dropped here.
		if((val == null)||(val.getColumn() < 0))
			return;
			
		// Pads with nulls until the index exists; setting column 3 on an empty list adds four
		// nulls and then replaces slot 3, leaving size 4.
		while(headerList.size() <= val.getColumn())
			headerList.add(null);
		// set replaces the entry at the position and leaves later entries in place.
		headerList.set(val.getColumn(), val);
	}
	
	public void setColumnWidth(int col, int width)
	{
		if((col < 0)||(col >= headerList.size()))
			return;

		// Negative widths are ignored, so -1 cannot be restored once a width is set; a null slot
		// also ignores the width.
		if(width < 0)
			return;
			
		iHeaderCell headerCell = (iHeaderCell)headerList.get(col);
		if(headerCell != null)
			headerCell.setWidth(width);
	}
	
	/**
	 * Titles default to the STRING data type when none is given.
	 */
	public void setColumn(int col, String val){setColumn(col, val, iType.STRING);}
	public void setColumn(int col, String val, int dataType)
	{
		iHeaderCell cell = createCell();
		cell.setColumn(col);
		cell.setTitle(val);
		cell.setDataType(dataType);
		setColumn(cell);
	}
	
	public void setColumn(int col, int val){setColumn(col, String.valueOf(val));}
	public void setColumn(int col, int val, int dataType){setColumn(col, String.valueOf(val), dataType);}
	
	public void setColumn(int col, long val){setColumn(col, String.valueOf(val));}
	public void setColumn(int col, long val, int dataType){setColumn(col, String.valueOf(val), dataType);}
	
	public void setColumn(int col, float val){setColumn(col, String.valueOf(val));}
	public void setColumn(int col, float val, int dataType){setColumn(col, String.valueOf(val), dataType);}
	
	public void setColumn(int col, double val){setColumn(col, String.valueOf(val));}
	public void setColumn(int col, double val, int dataType){setColumn(col, String.valueOf(val), dataType);}
	
	public iHeaderCell getColumn(int col)
	{
		if((col < 0)||(col >= headerList.size()))
			return null;
			
		return (iHeaderCell)headerList.get(col);
	}

	/**
	 * Highest column set plus one, null gaps included.
	 */
	public int getColumnCount(){return headerList.size();}
}
