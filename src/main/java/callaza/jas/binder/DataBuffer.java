/*
 * Holds named template input values in one Hashtable. The replace overloads box primitives, ignore
 * null names and values, and bind loops to this buffer. get and hasValue resolve a dotted name
 * such as "customer.code" by finding "customer" and then reading a Map key, a JasData value or a
 * public getter through reflection. The typed getters convert Numbers directly or parse the text,
 * with -1, false or "" when nothing usable is found. clone copies every entry into a new buffer
 * and clones the loops.
 */
package callaza.jas.binder;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import callaza.jas.util.JasData;

/**
 * 템플릿을 통해 입력된 사용자 입력값을 보관하는 버퍼 객체
 */
public class DataBuffer implements iData {
	/**
	 * Keys are names; values are Strings, boxed primitives, iLoop objects or any object given to
	 * replace(String, Object).
	 */
	private Hashtable buf = new Hashtable();

	protected DataBuffer() {
	}

	public iLoop createLoop() {
		return createLoop(null);
	}

	/**
	 * A null name yields a loop that is not stored; otherwise it is stored under the name, which
	 * also sets its parent and name.
	 */
	public iLoop createLoop(String name) {
		iLoop loop = new LoopImpl(this, name);
		if (name != null) replace(name, loop);

		return loop;
	}

	public iLoop findLoop(String name) {
		if (name == null) return null;

		// The cast expects the entry under name to be a loop or absent; any other stored value
		// raises ClassCastException.
		return (iLoop) buf.get(name);
	}

	public iLoop removeLoop(String name) {
		if (name == null) return null;

		return (iLoop) buf.remove(name);
	}

	@Override
	public iData clone() {
		iData retData = new DataBuffer();

		cloneData(retData);

		return retData;
	}

	/**
	 * Each entry goes through the typed replace of the target: loops are cloned, wrappers are
	 * passed as primitives and any other value is stored as its toString, so a Map or bean becomes
	 * a plain string in the copy.
	 */
	public void cloneData(iData data) {
		Enumeration e = buf.keys();
		while (e.hasMoreElements()) {
			String key = e.nextElement().toString();
			Object val = buf.get(key);

			if (val instanceof iLoop) {
				iLoop loop = (iLoop) val;
				data.replace(key, loop.clone());
			} else if (val instanceof Boolean) {
				data.replace(key, ((Boolean) val).booleanValue());
			} else if (val instanceof Integer) {
				data.replace(key, ((Integer) val).intValue());
			} else if (val instanceof Long) {
				data.replace(key, ((Long) val).longValue());
			} else if (val instanceof Float) {
				data.replace(key, ((Float) val).floatValue());
			} else if (val instanceof Double) {
				data.replace(key, ((Double) val).doubleValue());
			} else {
				data.replace(key, val.toString());
			}
		}
	}

	public void replace(String name, String val) {
		if (name == null || val == null) return;

		buf.put(name, val);
	}

	/**
	 * The primitive overloads box the value and only reject a null name, since a primitive cannot
	 * be null.
	 */
	public void replace(String name, int val) {
		if (name == null) return;

		buf.put(name, new Integer(val));
	}

	public void replace(String name, boolean val) {
		if (name == null) return;

		buf.put(name, new Boolean(val));
	}

	public void replace(String name, long val) {
		if (name == null) return;

		buf.put(name, new Long(val));
	}

	public void replace(String name, float val) {
		if (name == null) return;

		buf.put(name, new Float(val));
	}

	public void replace(String name, double val) {
		if (name == null) return;

		buf.put(name, new Double(val));
	}

	/**
	 * Rebinding a LoopImpl to this buffer and key means a loop taken from another buffer now
	 * reports this one as its parent.
	 */
	public void replace(String name, iLoop val) {
		if (name == null || val == null) return;

		if (val instanceof LoopImpl) {
			((LoopImpl) val).setParentData(this);
			((LoopImpl) val).setName(name);
		}

		buf.put(name, val);
	}

	public void replace(String name, Object val) {
		if (name == null || val == null) return;

		// Dispatching to the typed overloads makes loops get rebound; other values are stored as
		// they are.
		if (val instanceof iLoop) {
			replace(name, (iLoop) val);
		} else if (val instanceof String) {
			replace(name, (String) val);
		} else {
			buf.put(name, val);
		}
	}

	/**
	 * 주어진 이름에 해당되는 값이 존재하는지 확인한다.
	 * @param name 이름
	 * @see
	 * 이름에 '.'이 포함되어 있으면 앞부분을 키로 하는 값에서 뒷부분에 해당하는
	 * Map의 키, JasData의 값 또는 get 메소드가 존재하는지 검사한다.
	 * 즉 customer.code가 인자로 넘어오면 customer변수에서
	 * customer.getCode() 메소드가 있는지 검색한다.
	 */
	public boolean hasValue(String name) {
		// An exact key match wins before any dotted resolution is tried.
		if (name == null || name.length() == 0) return false;

		boolean ret = buf.containsKey(name);
		if (!ret) {
			int pos = name.indexOf('.');
			// Only the first dot splits: "customer.addr.zip" gives object "customer" and field
			// "addr.zip", while a leading dot as in ".x" is not split.
			if (pos > 0) {
				String objName = name.substring(0, pos);
				String varName = name.substring(pos+1);
				Object objVal = buf.get(objName);
				if (objVal != null && varName.length() > 0) {
					if (objVal instanceof Map) {
						ret = ((Map) objVal).containsKey(varName);
					} else if (objVal instanceof JasData) {
						ret = ((JasData) objVal).hasValue(varName);
					} else {
						try {
							//get method name set
							char ch =  varName.charAt(0);
							// "code" becomes "getCode"; getMethod only finds public methods with
							// no parameters, and when none exists it throws, leaving false.
							String methodName = "get"
									+Character.toUpperCase(ch)
									+ varName.substring(1);


				            //get class
				            Class clazz = objVal.getClass();

				            //get method
				            Method method = clazz.getMethod(methodName);
				            //check method
				            ret = (method != null);
						} catch (Exception e) {
						}
					}
				}
			}
		}
        return ret;
    }

	/**
	 * 주어진 이름에 해당되는 값을 반환한다.
	 * @param name 이름
     * @see
	 * 이름에 해당하는 값이 없고 '.'이 포함되어 있으면 앞부분을 키로 하는 값에서
	 * 뒷부분에 해당하는 Map의 값, JasData의 값 또는 get 메소드의 결과를 반환한다.
	 * 즉 customer.code가 인자로 넘어오면 customer변수에서
	 * customer.getCode()를 통해 값을 구한다.
	 */
    public Object get(String name) {
		if (name == null) return null;

		// A value stored under the full dotted name is returned before the object lookup is
		// attempted.
		Object val = buf.get(name);
		if (val == null) {
			int pos = name.indexOf('.');
			if (pos > 0) {
				String objName = name.substring(0, pos);
				String varName = name.substring(pos+1);
				Object objVal = buf.get(objName);
				if (objVal != null && varName.length() > 0) {
					if (objVal instanceof Map) {
						val = ((Map) objVal).get(varName);
					} else if (objVal instanceof JasData) {
						val = ((JasData) objVal).get(varName);
					} else {
						try {
							//get method name set
							char ch =  varName.charAt(0);
							String methodName = "get"
									+Character.toUpperCase(ch)
									+ varName.substring(1);


				            //get class
				            Class clazz = objVal.getClass();

				            //get method
				            Method method = clazz.getMethod(methodName);
				            //execute method
				            if (method != null) {
				                // The getter may return null, and any reflection or invocation
				                // failure is swallowed, so the result is then null.
				                val = method.invoke(objVal, new Object[0]);
				            }
						} catch (Exception e) {
						}
					}
				}
			}
		}

		return val;
    }

    public String getString(String name) {
    	String ret = "";
    	Object obj = get(name);
    	if (obj != null) ret = obj.toString();

    	return ret;
    }

    public boolean getBoolean(String name) {
    	boolean ret = false;
    	Object obj = get(name);
        // Stored Booleans are used directly; other values go through Boolean.valueOf, where only
        // "true" in any case gives true.
        if (obj instanceof Boolean) {
            ret = ((Boolean) obj).booleanValue();
        } else if (obj != null) {
            ret = Boolean.valueOf(obj.toString()).booleanValue();
        }
        return ret;
    }

    public int getInteger(String name) {
    	Object val = get(name);
    	// -1 marks a missing or unparsable value and cannot be told apart from a stored -1; a
    	// Double 3.9 gives 3 and "12.5" gives -1.
    	int ret = -1;
    	if (val != null) {
    		if (val instanceof Number) {
    			ret = ((Number) val).intValue();
    		} else {
        		try {
    				ret = Integer.parseInt(val.toString());
    			} catch (NumberFormatException e) {
    			}
    		}
    	}
    	return ret;
    }

    public long getLong(String name) {
    	Object val = get(name);
    	long ret = -1;
    	if (val != null) {
    		if (val instanceof Number) {
    			ret = ((Number) val).longValue();
    		} else {
        		try {
    				ret = Long.parseLong(val.toString());
    			} catch (NumberFormatException e) {
    			}
    		}
    	}
    	return ret;
    }

    public float getFloat(String name) {
    	Object val = get(name);
    	// Unlike the integer getters, "12.5" parses here to 12.5; a missing or non-numeric value
    	// stays -1.
    	float ret = -1;
    	if (val != null) {
    		if (val instanceof Number) {
    			ret = ((Number) val).floatValue();
    		} else {
        		try {
    				ret = Float.parseFloat(val.toString());
    			} catch (NumberFormatException e) {
    			}
    		}
    	}
    	return ret;
    }

    public double getDouble(String name) {
    	Object val = get(name);
    	double ret = -1;
    	if (val != null) {
    		if (val instanceof Number) {
    			ret = ((Number) val).doubleValue();
    		} else {
        		try {
    				ret = Double.parseDouble(val.toString());
    			} catch (NumberFormatException e) {
    			}
    		}
    	}
    	return ret;
    }
}
