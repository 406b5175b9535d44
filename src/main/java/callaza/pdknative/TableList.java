package callaza.pdknative;

import java.util.Calendar;

/**
 * Holds no rows or columns. Getters return fixed values (0, -1, false, "" or the current time),
 * and every mutator does nothing.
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

	public int GetRowCount()
	{
		return 0;
	}
	public boolean NextRow()
	{
		return false;
	}
	public boolean HasNext()
	{
		return false;
	}
	public boolean MoveRow(int sourceRow, int targetRow) {
		return false;
	}

	public void AddRow()
	{
	}
	public void InsertRow(int rowNum)
	{
	}
	public void RemoveRow(int rowNum)
	{
	}
	public boolean IsFirstRow()
	{
		return false;
	}
	public boolean IsLastRow()
	{
		return false;
	}
	public boolean SwapRow(int sourceRow, int targetRow) {
		return false;
	}

	public void AddColumn(String columnName)
	{
	}
	public void InsertColumn(String currentColumnName, String newColumnName)
	{
	}
	public void RemoveColumn(String columnName)
	{
	}
	public int GetColumnIndex(String columnName)
	{
		return -1;
	}
	public int GetColumnCount()
	{
		return 0;
	}
	public void Clear()
	{
	}
	public String GetString(int rowNum, String columnName)
	{
		return "";
	}
	public boolean GetBoolean(int rowNum, String columnName)
	{
		return false;
	}
	public int GetInteger(int rowNum, String columnName)
	{
		// The numeric fallback here is -1, unlike the MIN_VALUE fallbacks in ReadBuffer.
		return -1;
	}
	public long GetLong(int rowNum, String columnName)
	{
		return -1;
	}
	public float GetFloat(int rowNUm, String columnName)
	{
		return -1;
	}
	public double GetDouble(int rowNum, String columnName)
	{
		return -1;
	}
	public Calendar GetDate(int rowNum, String columnName)
	{
		// A new Calendar set to the current time is returned on each call, not a stored date.
		return Calendar.getInstance();
	}
	public void SetData(int rowNum, String columnName, String value)
	{
	}
	public void SetData(int rowNum, String columnName, boolean value)
	{
	}
	public void SetData(int rowNum, String columnName, int value)
	{
	}
	public void SetData(int rowNum, String columnName, long value)
	{
	}
	public void SetData(int rowNum, String columnName, float value)
	{
	}
	public void SetData(int rowNum, String columnName, double value)
	{
	}
	public void SetData(int rowNum, String columnName, Calendar value)
	{
	}
}
