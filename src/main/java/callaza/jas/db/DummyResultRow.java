/*
 * A ResultRow that holds no data: it reports zero columns, never advances and counts as closed.
 * Text getters return an empty string, numeric getters return the type's MIN_VALUE constant, and
 * object getters return null. Callers can use it where a row object is expected but nothing was
 * read.
 */
package callaza.jas.db;

import java.io.InputStream;
import java.sql.Date;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Calendar;

public class DummyResultRow extends ResultRow {

	public DummyResultRow() {
		super(null, null, null);
	}
	
	public int getColumnCount() {
		return 0;
	}
	public ArrayList getColumnList() {
		return new ArrayList();
	}
	
	public boolean hasNext() { return false; }
	
	public boolean nextRow() { return false; }
	public int getRowNo() {
		return 0;
	}
	public boolean moveRow(int rowNo) { return false; }

	public String getString(String fieldName) {
		return "";
	}
	
	public String getString(int pos) {
		return "";
	}
	

	public int getInteger(String fieldName){
		// Integer.MIN_VALUE and Long.MIN_VALUE are the most negative values. Float.MIN_VALUE and
		// Double.MIN_VALUE below are instead the smallest positive values.
		return Integer.MIN_VALUE;
	}
	
	public int getInteger(int pos){
		return Integer.MIN_VALUE;
	}
	
	public long getLong(String fieldName){
		return Long.MIN_VALUE;
	}
	
	public long getLong(int pos){
		return Long.MIN_VALUE;
	}
	
	public float getFloat(String fieldName){
		return Float.MIN_VALUE;
	}
	
	public float getFloat(int pos){
		return Float.MIN_VALUE;
	}
	
	public double getDouble(String fieldName){
		return Double.MIN_VALUE;
	}
	
	public double getDouble(int pos){
		return Double.MIN_VALUE;
	}
	public Date getDate(String name) {
		return null;
	}
	public Date getDate(int pos) {
		return null;
	}
	public Calendar getCalendar(String name) {
		return null;
	}
	public Calendar getCalendar(int pos) {
		return null;
	}
	public InputStream getStream(String name){
		return null;
	}
	public InputStream getStream(int pos){
		return null;
	}
	public byte[] getBinary(String name){
		return null;
	}
	public byte[] getBinary(int pos){
		return null;
	}
	public void close() {
	}
	public boolean isClosed() {
		return true;
	}
	public ResultSetMetaData getMetaData() {return null;}
	
}
