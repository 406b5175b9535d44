package callaza.pdknative;

import java.util.Calendar;

/**
 * Rows of cells under named columns, with a forward row cursor that starts before the first row.
 * A cell that is unset, or a row or column that does not exist, reads as "", false, -1 or the
 * current time; such an index or name is ignored by the mutators.
 */
public class TableList
{
	/**
	 * These codes are not final, so any caller can reassign them.
	 */
	public static int BOOLEAN = 55367001;
	public static int INTEGER = 55367002;
	public static int LONG = 55367003;
	public static int FLOAT = 55367004;
	public static int DOUBLE = 55367005;
	public static int STRING = 55367006;
	public static int DATE = 55367007;

	/**
	 * Each row is a java.util.ArrayList holding one cell per column, in column order.
	 */
	private java.util.ArrayList columnList = new java.util.ArrayList();
	private java.util.ArrayList rowList = new java.util.ArrayList();
	private int currentRow = -1;

	public int GetRowCount()
	{
		return rowList.size();
	}
	/**
	 * The cursor advances even past the end, as NumberArray.Next does.
	 */
	public boolean NextRow()
	{
		currentRow ++;

		return ( currentRow >= 0 && currentRow < rowList.size() );
	}
	public boolean HasNext()
	{
		return ( currentRow + 1 < rowList.size() );
	}
	public boolean MoveRow(int sourceRow, int targetRow) {
		if( !isRow(sourceRow) || !isRow(targetRow) )
		{
			return false;
		}
		rowList.add(targetRow, rowList.remove(sourceRow));
		return true;
	}

	public void AddRow()
	{
		rowList.add(newRow());
	}
	public void InsertRow(int rowNum)
	{
		if( isRow(rowNum) )
		{
			rowList.add(rowNum, newRow());
		}
	}
	public void RemoveRow(int rowNum)
	{
		if( isRow(rowNum) )
		{
			rowList.remove(rowNum);
		}
	}
	public boolean IsFirstRow()
	{
		return ( currentRow == 0 && isRow(currentRow) );
	}
	public boolean IsLastRow()
	{
		return ( currentRow == rowList.size() - 1 && isRow(currentRow) );
	}
	public boolean SwapRow(int sourceRow, int targetRow) {
		if( !isRow(sourceRow) || !isRow(targetRow) )
		{
			return false;
		}
		rowList.set(targetRow, rowList.set(sourceRow, rowList.get(targetRow)));
		return true;
	}

	public void AddColumn(String columnName)
	{
		columnList.add(columnName);
		for( int i = 0; i < rowList.size(); i++ )
		{
			((java.util.ArrayList) rowList.get(i)).add(null);
		}
	}
	/**
	 * The new column goes before currentColumnName.
	 */
	public void InsertColumn(String currentColumnName, String newColumnName)
	{
		int index = GetColumnIndex(currentColumnName);
		if( index < 0 )
		{
			return;
		}
		columnList.add(index, newColumnName);
		for( int i = 0; i < rowList.size(); i++ )
		{
			((java.util.ArrayList) rowList.get(i)).add(index, null);
		}
	}
	public void RemoveColumn(String columnName)
	{
		int index = GetColumnIndex(columnName);
		if( index < 0 )
		{
			return;
		}
		columnList.remove(index);
		for( int i = 0; i < rowList.size(); i++ )
		{
			((java.util.ArrayList) rowList.get(i)).remove(index);
		}
	}
	public int GetColumnIndex(String columnName)
	{
		return columnList.indexOf(columnName);
	}
	public int GetColumnCount()
	{
		return columnList.size();
	}
	/**
	 * Removes every row and column and puts the cursor back before the first row.
	 */
	public void Clear()
	{
		rowList.clear();
		columnList.clear();
		currentRow = -1;
	}
	public String GetString(int rowNum, String columnName)
	{
		java.lang.Object val = getData(rowNum, columnName);
		return ( (val != null) ? val.toString() : "" );
	}
	public boolean GetBoolean(int rowNum, String columnName)
	{
		return Boolean.valueOf(GetString(rowNum, columnName)).booleanValue();
	}
	public int GetInteger(int rowNum, String columnName)
	{
		// The numeric fallback here is -1, unlike the MIN_VALUE fallbacks in ReadBuffer.
		Number number = getNumber(rowNum, columnName);
		return ( (number != null) ? number.intValue() : -1 );
	}
	public long GetLong(int rowNum, String columnName)
	{
		Number number = getNumber(rowNum, columnName);
		return ( (number != null) ? number.longValue() : -1 );
	}
	public float GetFloat(int rowNum, String columnName)
	{
		Number number = getNumber(rowNum, columnName);
		return ( (number != null) ? number.floatValue() : -1 );
	}
	public double GetDouble(int rowNum, String columnName)
	{
		Number number = getNumber(rowNum, columnName);
		return ( (number != null) ? number.doubleValue() : -1 );
	}
	public Calendar GetDate(int rowNum, String columnName)
	{
		// A cell that holds no date gives a new Calendar set to the current time.
		java.lang.Object val = getData(rowNum, columnName);
		return ( (val instanceof Calendar) ? (Calendar) val : Calendar.getInstance() );
	}
	public void SetData(int rowNum, String columnName, String value)
	{
		setData(rowNum, columnName, value);
	}
	public void SetData(int rowNum, String columnName, boolean value)
	{
		setData(rowNum, columnName, Boolean.valueOf(value));
	}
	public void SetData(int rowNum, String columnName, int value)
	{
		setData(rowNum, columnName, new Integer(value));
	}
	public void SetData(int rowNum, String columnName, long value)
	{
		setData(rowNum, columnName, new Long(value));
	}
	public void SetData(int rowNum, String columnName, float value)
	{
		setData(rowNum, columnName, new Float(value));
	}
	public void SetData(int rowNum, String columnName, double value)
	{
		setData(rowNum, columnName, new Double(value));
	}
	public void SetData(int rowNum, String columnName, Calendar value)
	{
		setData(rowNum, columnName, value);
	}

	private boolean isRow(int rowNum)
	{
		return ( rowNum >= 0 && rowNum < rowList.size() );
	}
	private java.util.ArrayList newRow()
	{
		java.util.ArrayList row = new java.util.ArrayList();
		for( int i = 0; i < columnList.size(); i++ )
		{
			row.add(null);
		}
		return row;
	}
	private java.lang.Object getData(int rowNum, String columnName)
	{
		int index = GetColumnIndex(columnName);
		if( !isRow(rowNum) || index < 0 )
		{
			return null;
		}
		return ((java.util.ArrayList) rowList.get(rowNum)).get(index);
	}
	private void setData(int rowNum, String columnName, java.lang.Object value)
	{
		int index = GetColumnIndex(columnName);
		if( isRow(rowNum) && index >= 0 )
		{
			((java.util.ArrayList) rowList.get(rowNum)).set(index, value);
		}
	}
	/**
	 * A number stored as text is parsed; anything else gives null.
	 */
	private Number getNumber(int rowNum, String columnName)
	{
		java.lang.Object val = getData(rowNum, columnName);
		if( val instanceof Number )
		{
			return (Number) val;
		}
		try
		{
			return new java.math.BigDecimal(GetString(rowNum, columnName).trim());
		}
		catch( Exception e )
		{
			return null;
		}
	}
}
