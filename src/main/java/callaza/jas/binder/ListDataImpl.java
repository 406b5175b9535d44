/*
 * Wraps one list element so template code can read it through the iData lookup methods under a row
 * data name, and passes every other name up to a parent data. setValue sorts the value once into a
 * type code (map, JasData, string, boxed number or any other object), and get uses that code to
 * choose how to read it. The typed getters all call get and then convert the result, so they share
 * its lookup and parent fallback. Loop creation, loop lookup and replace are not handled at this
 * level.
 */
package callaza.jas.binder;

public final class ListDataImpl implements iLoopData{

	private iData parentData = null;
	private int index = -1;

	private String rowDataName = null;
	private String rowVarName = null;

	/**
	 * Type codes stored in dataType by setValue and read by get; UNDEFINED means no non-null value
	 * has been assigned yet.
	 */
	private static int UNDEFINED = -1;
	private static int MAP_DATA = 1;
	private static int JAS_DATA = 2;
	private static int CLASS_DATA = 3;
	private static int STRING_DATA = 4;
	private static int INTEGER_DATA = 5;
	private static int LONG_DATA = 6;
	private static int FLOAT_DATA = 7;
	private static int DOUBLE_DATA = 8;

	/**
	 * Only the slot that matches dataType is filled: dataMap for MAP_DATA, data for JAS_DATA, obj
	 * for the scalar types, and obj plus objClass for CLASS_DATA.
	 */
	private int dataType = UNDEFINED;
	private java.util.Map dataMap = null;
	private callaza.jas.util.JasData data = null;
	private Object obj = null;
	private java.lang.Class objClass = null;

	protected ListDataImpl(){

	}

	 public void setParentData(iData parentData){
		 this.parentData = parentData;
	 }

	 public void setValue(Object val){
		 // A null value is ignored, so the value set earlier stays readable.
		 if(val == null){
			 return;
		 }
		 // Every slot is cleared before the new value is sorted, so replacing a map with a string
		 // leaves no stale dataMap behind.
		 this.dataType = UNDEFINED;
		 this.dataMap = null;
		 this.data = null;
		 this.obj = null;
		 this.objClass = null;

		 // Map and JasData are tested before the scalar types, and any class not matched here
		 // falls through to CLASS_DATA, whose properties get reads through public getters.
		 if(val instanceof java.util.Map){
			 this.dataType = MAP_DATA;
			 this.dataMap = (java.util.Map)val;
		 }else if(val instanceof callaza.jas.util.JasData){
			 this.dataType = JAS_DATA;
			 this.data = (callaza.jas.util.JasData)val;
		 }else if(val instanceof java.lang.String){
			 this.dataType = STRING_DATA;
			 this.obj = val;
		 }else if(val instanceof java.lang.Integer){
			 this.dataType = INTEGER_DATA;
			 this.obj = val;
		 }else if(val instanceof java.lang.Long){
			 this.dataType = LONG_DATA;
			 this.obj = val;
		 }else if(val instanceof java.lang.Float){
			 this.dataType = FLOAT_DATA;
			 this.obj = val;
		 }else if(val instanceof java.lang.Double){
			 this.dataType = DOUBLE_DATA;
			 this.obj = val;
		 }else{
			 this.dataType = CLASS_DATA;
			 this.obj = val;
			 this.objClass = val.getClass();
		 }
	 }


	 public void setIndex(int index){
		 this.index = index;
	 }

	 public int getIndex(){
		 return index;
	 }


	 protected void setRowDataVariableName(String rowDataName){
		 this.rowDataName = rowDataName;
	 }

	 protected void setRowVariableName(String rowVarName){
		 this.rowVarName = rowVarName;
	 }


	 /**
	  * The copy shares the parent data and the same wrapped value object, because each field is
	  * assigned by reference.
	  */
	 public iData clone(){
		 ListDataImpl retData = new ListDataImpl();
		 retData.setIndex(this.index);
		 retData.setParentData(this.parentData);
		 retData.setRowDataVariableName(this.rowDataName);
		 retData.setRowVariableName(this.rowVarName);
		 retData.dataType = this.dataType;
		 retData.data = this.data;
		 retData.dataMap = this.dataMap;
		 retData.obj = this.obj;
		 retData.objClass = this.objClass;
		 return retData;
	 }


	 public iLoop createLoop(){
		 return null;
	 }

	 public iLoop createLoop(String name){
		 return null;
	 }

	 public iLoop findLoop(String name){
		 return null;
	 }

	 public iLoop removeLoop(String name){
		 return null;
	 }

	 public void cloneData(iData data){

	 }

	 public Object get(String name){
		 if(name == null){
			 return null;
		 }
		 Object val = null;
		 String varName = name;
		 String itemName = null;
		 // Only the first dot splits the name: with rowDataName "row", "row.a.b" gives varName
		 // "row" and itemName "a.b". A dot at position 0 does not split, so ".x" is compared
		 // whole.
		 int pos = name.indexOf('.');
		 if(pos > 0){
			 varName = name.substring(0, pos);
			 itemName = name.substring(pos + 1);
		 }

		 if(this.rowDataName != null){
			 if(varName.equals(this.rowDataName)){
				 if(itemName != null){
					 if(UNDEFINED == dataType){
						// do nothing
					 }else if(MAP_DATA == dataType){
						val = dataMap.get(itemName);
					 }else if(JAS_DATA == dataType){
						val = data.get(itemName);
					 }else if(CLASS_DATA == dataType){
						 try{
							// The item name becomes a getter name: "title" gives "getTitle". Any
							// failure, such as no matching public no-argument method or an empty
							// item from "row.", which makes charAt throw, is caught and leaves val
							// null.
							char ch = itemName.charAt(0);
							String methodName = "get" + Character.toUpperCase(ch) + itemName.substring(1);
							java.lang.reflect.Method method = objClass.getMethod(methodName);
							if(method != null){
								val = method.invoke(obj);
							}
						 }catch(Exception e){

						 }
					 }

				 }else{
					 // With no item part, the bare row name returns a scalar unchanged. An object
					 // of another class returns its toString(). A map or JasData row leaves val
					 // null, because obj is null for those types.
					 if((STRING_DATA == dataType)
						|| (INTEGER_DATA == dataType)
						|| (LONG_DATA == dataType)
						|| (FLOAT_DATA == dataType)
						|| (DOUBLE_DATA == dataType)){
						 val = obj;
					 }else if(obj != null){
						 val = obj.toString();
					 }
				 }
			 }
		 }

	     // Any name not resolved here is passed to the parent with its full text. This covers a
	     // different prefix, a missing item or a null result.
	     if(val == null){
	    	 if(this.parentData != null){
	    		 val = this.parentData.get(name);
	    	 }
	     }
		 return val;
	 }

	public boolean getBoolean(String name){
		boolean ret = false;

        Object obj = get(name);
        if(obj != null){
        	if(obj instanceof java.lang.Boolean){
        		ret = ((java.lang.Boolean)obj).booleanValue();
        	}else{
        		// Boolean.valueOf is true only for "true" in any letter case, so "yes" or "1" give
        		// false, and so does a missing value.
        		ret = java.lang.Boolean.valueOf(obj.toString()).booleanValue();
        	}
        }
        return ret;
    }

	public boolean hasValue(String name){
	  	Object obj = get(name);
	  	if(obj != null){
	  		return true;
	  	}
	  	return false;
	 }

	 public String getString(String name){
	 	Object obj = get(name);
	 	return (obj != null) ? obj.toString() : "";
	 }

	 /**
	  * -1 is returned both for a missing name and for text that fails to parse, so a stored -1
	  * cannot be told apart from no value. A Number is truncated: 3.9 becomes 3.
	  */
	 public int getInteger(String name){
	 	int ret = -1;
	 	Object obj = get(name);
	 	if(obj != null){
	 		if(obj instanceof java.lang.Number){
	 			ret = ((java.lang.Number)obj).intValue();
	 		}else{
	 			try{
	 				ret = java.lang.Integer.parseInt(obj.toString());
	 			}catch(NumberFormatException e){

	 			}
	 		}
	 	}
	 	return ret;
	 }

	 /**
	  * Follows the same -1 and conversion rules as getInteger, using longValue and parseLong.
	  */
	 public long getLong(String name){
	 	long ret = -1;
	 	Object obj = get(name);
	 	if(obj != null){
	 		if(obj instanceof java.lang.Number){
	 			ret = ((java.lang.Number)obj).longValue();
	 		}else{
	 			try{
	 				ret = java.lang.Long.parseLong(obj.toString());
	 			}catch(NumberFormatException e){

	 			}
	 		}
	 	}
	 	return ret;
	 }

	 /**
	  * Follows the same -1 and conversion rules as getInteger, using floatValue and parseFloat.
	  */
	 public float getFloat(String name){
	 	float ret = (float)-1;
	 	Object obj = get(name);
	 	if(obj != null){
	 		if(obj instanceof java.lang.Number){
	 			ret = ((java.lang.Number)obj).floatValue();
	 		}else{
	 			try{
	 				ret = java.lang.Float.parseFloat(obj.toString());
	 			}catch(NumberFormatException e){

	 			}
	 		}
	 	}
	 	return ret;
	 }

	 /**
	  * Follows the same -1 and conversion rules as getInteger, using doubleValue and parseDouble.
	  */
	 public double getDouble(String name){
	 	double ret = (double)-1;
	 	Object obj = get(name);
	 	if(obj != null){
	 		if(obj instanceof java.lang.Number){
	 			ret = ((java.lang.Number)obj).doubleValue();
	 		}else{
	 			try{
	 				ret = java.lang.Double.parseDouble(obj.toString());
	 			}catch(NumberFormatException e){

	 			}
	 		}
	 	}
	 	return ret;
	 }

	 public void replace(String name, String val){}
	 public void replace(String name, int val){}
	 public void replace(String name, boolean val){}
	 public void replace(String name, long val){}
	 public void replace(String name, float val){}
	 public void replace(String name, double val){}
	 public void replace(String name, iLoop val){}
	 public void replace(String name, Object val){}
}
