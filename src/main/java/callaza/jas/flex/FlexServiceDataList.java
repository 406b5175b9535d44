/*
 * Walks a list of HashMap rows with a cursor and reads or writes fields of the current row. It
 * does this through one reused FlexServiceData pointed at that row's map. The cursor starts before
 * the first row, so nextRow must succeed before any getter sees data. Until then, and after
 * nextRow runs past the end, getters return their defaults and setters do nothing. Writes go
 * straight into the row maps, so the underlying list reflects them.
 */
package callaza.jas.flex;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class FlexServiceDataList {
	private ArrayList dataList = null;
	private int currentRowNo = -1;
	private FlexServiceData currentData = null;
	
	public FlexServiceDataList() {
		this.dataList = new ArrayList();
	}
	
	/**
	 * Keeps the given list by reference. With null, nextRow and hasNext return false and addRow
	 * cannot be used.
	 */
	public FlexServiceDataList(ArrayList dataList) {
		this.dataList = dataList;
	}
	
	/**
	 * Appends an empty row without moving the cursor, so nextRow is needed to reach it.
	 */
	public void addRow() {
		dataList.add(new HashMap());
	}
	
	/**
	 * Each element must be a HashMap. Past the end, the cursor stays on the last row but
	 * currentData becomes null. With 2 rows, a third call returns false; after addRow, a fourth
	 * call moves to index 2.
	 */
	public boolean nextRow() {
		if(dataList != null && (currentRowNo + 1) < dataList.size()) {
			currentRowNo++;
			
			HashMap map = (HashMap)dataList.get(currentRowNo);
			
			if(this.currentData == null) this.currentData = new FlexServiceData();
			this.currentData.setData(map);
		} else {
			this.currentData = null;
		}
		
		if(this.currentData != null) return true;
		else return false;
	}
	
	/**
	 * True while a row exists after the cursor, without moving it. With 3 rows, cursor 1 gives
	 * true and cursor 2 gives false.
	 */
	public boolean hasNext() {
		if(dataList != null && currentRowNo < (dataList.size() - 1)) return true;
		else return false;
	}
	
	private boolean checkBuffer() {
		if(this.currentData != null) return true;
		else return false;
	}
	
	/**
	 * Lets FlexServiceResponseData store the raw row list in a response.
	 */
	protected ArrayList getDataList() { return this.dataList; }
	
	public String getString(String name) { return getString(name, ""); }
	public String getString(String name, String defaultValue) {
		if(!checkBuffer()) return defaultValue;
		
		return currentData.getString(name, defaultValue);
	}
	
	public boolean getBoolean(String name) {
		if(!checkBuffer()) return false;
		
		return currentData.getBoolean(name);
	}
	
	public int getInteger(String name) { return getInteger(name, Integer.MIN_VALUE); }
	public int getInteger(String name, int defaultValue) {
		if(!checkBuffer()) return defaultValue;
		
		return currentData.getInteger(name, defaultValue);
	}
	
	public long getLong(String name) { return getLong(name, Long.MIN_VALUE); }
	public long getLong(String name, long defaultValue) {
		if(!checkBuffer()) return defaultValue;
		
		return currentData.getLong(name, defaultValue);
	}
	
	public float getFloat(String name) { return getFloat(name, Float.MIN_VALUE); }
	public float getFloat(String name, float defaultValue) {
		if(!checkBuffer()) return defaultValue;
		
		return currentData.getFloat(name, defaultValue);
	}
	
	public double getDouble(String name) { return getDouble(name, Double.MIN_VALUE); }
	public double getDouble(String name, double defaultValue) {
		if(!checkBuffer()) return defaultValue;
		
		return currentData.getDouble(name, defaultValue);
	}
	
	public Calendar getDate(String name) {
		if(!checkBuffer()) return null;
		
		return currentData.getDate(name);
	}
	
	public FlexServiceDataList getList(String name) {
		if(!checkBuffer()) return new FlexServiceDataList(null);
		
		return currentData.getList(name);
	}
	
	public ArrayList getKeyList() {
		if(!checkBuffer()) return new ArrayList();
		
		return currentData.getKeyList();
	}
	
	public void setData(String name, String val) {
		if(!checkBuffer()) return;
		
		if(name != null && val != null) {
			currentData.setData(name,val);
		}
	}
	public void setData(String name, int val) { setData(name, new Integer(val)); }
	public void setData(String name, Integer val) {
		if(!checkBuffer()) return;
		
		if(name != null && val != null) {
			currentData.setData(name,val);
		}
	}
	public void setData(String name, long val) { setData(name, new Long(val)); }
	public void setData(String name, Long val) {
		if(!checkBuffer()) return;
		
		if(name != null && val != null) {
			currentData.setData(name,val);
		}
	}
	public void setData(String name, float val) { setData(name, new Float(val)); }
	public void setData(String name, Float val) {
		if(!checkBuffer()) return;
		
		if(name != null && val != null) {
			currentData.setData(name,val);
		}
	}
	public void setData(String name, double val) { setData(name, new Double(val)); }
	public void setData(String name, Double val) {
		if(!checkBuffer()) return;
		
		if(name != null && val != null) {
			currentData.setData(name,val);
		}
	}
	public void setData(String name, Calendar val) {
		if(!checkBuffer()) return;
		
		if(name != null && val != null) {
			currentData.setData(name,val);
		}
	}
	public void setData(String name, ArrayList val) {
		if(!checkBuffer()) return;
		
		if(name != null && val != null) {
			currentData.setData(name,val);
		}
	}
}
