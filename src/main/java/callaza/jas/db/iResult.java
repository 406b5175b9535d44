/*
 * Defines cursor-style access to a database result: rows are stepped with nextRow or reached
 * directly with moveRow, and each column is read by field name or by index as text, numbers,
 * dates, calendars, streams or bytes. The numeric getters come in pairs, one of each pair taking
 * an extra argument of the returned type. Column names and JDBC metadata are exposed as well, and
 * close and isClosed are redeclared from the iCloseable contract.
 */
package callaza.jas.db;

import java.io.InputStream;
import java.sql.Date;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Calendar;

import callaza.jas.iCloseable;

/**
 *Description: Inteface for retrieving Database Data<br>
 */
public interface iResult extends iCloseable
{
    public int getColumnCount();

    public ArrayList getColumnList();

    public void loadAll();

    public boolean hasNext();

    public boolean nextRow();

    public int getRowNo();

    public int getRowCount();

    public boolean moveRow(int row);

    public String getString(String field);

    public String getString(int index);

    public int getInteger(String field);

    public int getInteger(String field, int d);

    public int getInteger(int index);

    public int getInteger(int index, int d);

    public long getLong(String field);

    public long getLong(String field, long d);

    public long getLong(int index);

    public long getLong(int index, long d);

    public float getFloat(String field);

    public float getFloat(String field, float d);

    public float getFloat(int index);

    public float getFloat(int index, float d);

    public double getDouble(String field);

    public double getDouble(String field, double d);

    public double getDouble(int index);

    public double getDouble(int index, double d);

    public Date getDate(String field);

    public Date getDate(int index);

    public Calendar getCalendar(String field);

    public Calendar getCalendar(int index);

    public InputStream getStream(String field);


    public InputStream getStream(int index);

    public byte[] getBinary(String field);

    public byte[] getBinary(int index);

    public void close();

    public boolean isClosed();

    public ResultSetMetaData getMetaData();
}
