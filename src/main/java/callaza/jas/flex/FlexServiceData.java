/*
 * Wraps a HashMap of named values and reads them back as typed values, converting strings and
 * numbers. Each getter falls back to a default when a name is missing or cannot be converted.
 * Every accessor first calls checkBuffer, which prints a banner and returns the default when the
 * map was replaced with null through setData(HashMap). The named setters ignore a null name or
 * value, so a key cannot be cleared through them. Row lists are stored as plain ArrayLists of
 * HashMaps and read back wrapped in FlexServiceDataList, which also reuses this class to view one
 * row.
 */
package callaza.jas.flex;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import callaza.jas.JasRuntimeProperties;

public class FlexServiceData {
	private JasRuntimeProperties runtimeProperties = null;
	/**
	 * Shared by reference: setData(HashMap) swaps it and getData exposes it, so the same map can
	 * be changed from outside.
	 */
	private HashMap buf = new HashMap();
	
	public void setRuntimeProperties(JasRuntimeProperties runtimeProperties) { this.runtimeProperties = runtimeProperties; }
	public JasRuntimeProperties getRuntimeProperties() { return this.runtimeProperties; }
	
	public Object getObject(String name) {
		if(!checkBuffer()) return null;
		
		return name != null ? buf.get(name) : null;
	}
	
	private boolean checkBuffer() {
		if(buf == null) {
			System.out.println("==================================");
			System.out.println("*                                *");
			System.out.println("* FLEX DATA BUFFER IS NULL       *");
			System.out.println("*                                *");
			System.out.println("==================================");
			
			return false;
		}
		
		return true;
	}
	
	public String getString(String name) { return getString(name, ""); }
	public String getString(String name, String defaultValue) {
		if(!checkBuffer()) return defaultValue;
		
		String ret = null;
		if(name != null) {
			Object obj = buf.get(name);
			if(obj != null) {
				ret = obj.toString();
			}
		}
		
		return ret != null ? ret : defaultValue;
	}
	
	/**
	 * Values that are not Boolean go through Boolean.valueOf on their text, so "TRUE" or "true"
	 * give true, while "yes" or "1" give false. A missing name also gives false.
	 */
	public boolean getBoolean(String name) {
		if(!checkBuffer()) return false;
		
		boolean ret = false;
		if(name != null) {
			Object obj = buf.get(name);
			if(obj != null) {
				if(obj instanceof Boolean) {
					ret = (Boolean)obj;
				} else {
					ret = Boolean.valueOf(obj.toString());
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Without a default, Integer.MIN_VALUE marks a missing or unparsable value.
	 */
	public int getInteger(String name) { return getInteger(name, Integer.MIN_VALUE); }
	public int getInteger(String name, int defaultValue) {
		int ret = defaultValue;
		if(!checkBuffer()) return ret;
		
		if(name != null) {
			Object obj = buf.get(name);
			if(obj != null) {
				if(obj instanceof Number) {
					// Numbers are narrowed, not rounded: a stored Double 3.9 gives 3, and a Long
					// outside int range wraps around.
					ret = ((Number)obj).intValue();
				} else {
					try {
						ret = Integer.parseInt(obj.toString());
					} catch(NumberFormatException nfe) {}
				}
			}
		}
		
		return ret;
	}
	
	public long getLong(String name) { return getLong(name, Long.MIN_VALUE); }
	public long getLong(String name, long defaultValue) {
		long ret = defaultValue;
		if(!checkBuffer()) return ret;
		
		if(name != null) {
			Object obj = buf.get(name);
			if(obj != null) {
				if(obj instanceof Number) {
					ret = ((Number)obj).longValue();
				} else {
					try {
						ret = Long.parseLong(obj.toString());
					} catch(NumberFormatException nfe) {}
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Float.MIN_VALUE is the smallest positive float, about 1.4e-45, not the most negative one, so
	 * this default sits just above zero. The same holds for getDouble.
	 */
	public float getFloat(String name) { return getFloat(name, Float.MIN_VALUE); }
	public float getFloat(String name, float defaultValue) {
		float ret = defaultValue;
		if(!checkBuffer()) return ret;
		
		if(name != null) {
			Object obj = buf.get(name);
			if(obj != null) {
				if(obj instanceof Number) {
					ret = ((Number)obj).floatValue();
				} else {
					try {
						ret = Float.parseFloat(obj.toString());
					} catch(NumberFormatException nfe) {}
				}
			}
		}
		
		return ret;
	}
	
	public double getDouble(String name) { return getDouble(name, Double.MIN_VALUE); }
	public double getDouble(String name, double defaultValue) {
		double ret = defaultValue;
		if(!checkBuffer()) return ret;
		
		if(name != null) {
			Object obj = buf.get(name);
			if(obj != null) {
				if(obj instanceof Number) {
					ret = ((Number)obj).doubleValue();
				} else {
					try {
						ret = Double.parseDouble(obj.toString());
					} catch(NumberFormatException nfe) {}
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Only Calendar and Date values convert, so a date stored as text gives null. A stored
	 * Calendar is returned as the same instance, so changing it changes the buffer.
	 */
	public Calendar getDate(String name) {
		Calendar ret = null;
		if(!checkBuffer()) return null;
		
		if(name != null) {
			Object obj = buf.get(name);
			if(obj != null) {
				if(obj instanceof Calendar) {
					ret = (Calendar)obj;
				} else if (obj instanceof Date) {
					Date date = (Date)obj;
					ret = Calendar.getInstance();
					ret.setTime(date);
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * The wrapper shares the stored ArrayList, so row edits made through it change this buffer. A
	 * missing or non-list value gives an empty wrapper rather than null.
	 */
	public FlexServiceDataList getList(String name) {
		FlexServiceDataList ret = null;
		if(!checkBuffer()) return new FlexServiceDataList(null);
		
		if(name != null) {
			Object obj = buf.get(name);
			if(obj != null) {
				if(obj instanceof ArrayList) {
					ret = new FlexServiceDataList((ArrayList)obj);
				}
			}
		}
		
		return ret != null ? ret : new FlexServiceDataList(null);
	}
	
	/**
	 * Returns a new list of the keys in the map's iteration order, which HashMap leaves
	 * unspecified.
	 */
	public ArrayList getKeyList() {
		ArrayList ret = new ArrayList();
		if(!checkBuffer()) return ret;
		
		Iterator itr = buf.keySet().iterator();
		while(itr.hasNext()) {
			ret.add(itr.next());
		}
		
		return ret;
	}
	
	public void setData(String name, String val) {
		if(!checkBuffer()) return;
		
		if(name != null && val != null) {
			buf.put(name,val);
		}
	}
	public void setData(String name, int val) { setData(name, new Integer(val)); }
	public void setData(String name, Integer val) {
		if(!checkBuffer()) return;
		
		if(name != null && val != null) {
			buf.put(name,val);
		}
	}
	public void setData(String name, long val) { setData(name, new Long(val)); }
	public void setData(String name, Long val) {
		if(!checkBuffer()) return;
		
		if(name != null && val != null) {
			buf.put(name,val);
		}
	}
	public void setData(String name, float val) { setData(name, new Float(val)); }
	public void setData(String name, Float val) {
		if(!checkBuffer()) return;
		
		if(name != null && val != null) {
			buf.put(name,val);
		}
	}
	public void setData(String name, double val) { setData(name, new Double(val)); }
	public void setData(String name, Double val) {
		if(!checkBuffer()) return;
		
		if(name != null && val != null) {
			buf.put(name,val);
		}
	}
	public void setData(String name, Calendar val) {
		if(!checkBuffer()) return;
		
		if(name != null && val != null) {
			buf.put(name,val);
		}
	}
	public void setData(String name, ArrayList val) {
		if(!checkBuffer()) return;
		
		if(name != null && val != null) {
			buf.put(name,val);
		}
	}
	
	public int size() {
		if(!checkBuffer()) return 0;
		
		return buf.size();
	}

	/**
	 * Entries from map overwrite keys already present. Unlike the setters, this accepts null
	 * values and any value type.
	 */
	public void importData(Map map) {
		if(!checkBuffer()) return;
		
		if(map == null) return;
		
		buf.putAll(map);
	}
	/**
	 * Builds a shallow copy in which null values become "", so the result holds no nulls; nested
	 * lists are still shared.
	 */
	public Map exportData() {
		HashMap map = new HashMap();
		if(!checkBuffer()) return map;
		
		Iterator itr = buf.keySet().iterator();
		while(itr.hasNext()) {
			Object key = itr.next();
			Object val = buf.get(key);
			map.put(key, val != null ? val : "");
		}
		
		return map;
	}
	
	/**
	 * Replaces the buffer by reference, not by copy; FlexServiceDataList calls this to point one
	 * reused instance at each row. Passing null makes every later call return its default.
	 */
	public void setData(HashMap data) {
		buf = data;
	}
	
	public HashMap getData() {
		return buf;
	}
}
