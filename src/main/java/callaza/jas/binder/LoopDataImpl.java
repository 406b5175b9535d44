/*
 * Holds one row of a loop, with the row's own variables kept in the inherited DataBuffer. Names
 * are resolved in three steps. First the buffer is searched with the full name, then with the row
 * data name prefix removed, and last the owning loop's parent data is asked. The typed getters are
 * overridden so that DataBuffer's missing markers ("" or -1) also lead to the parent. index is the
 * row's position in its LoopImpl, which renumbers rows when one is removed.
 */
package callaza.jas.binder;

public final class LoopDataImpl extends DataBuffer implements iLoopData{

	private iLoop parent = null;

	private int index = -1;

	private String rowDataName = null;
	private String rowVarName = null;

	/**
	 * Hidden so that every row is built with its owning loop and its position.
	 */
	private LoopDataImpl(){

	}

	protected LoopDataImpl(iLoop parent, int index){
		super();
		this.setParent(parent);
		this.setIndex(index);
	}

	 public void setParent(iLoop parent){
		 this.parent = parent;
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


	 public iData clone(){
		 // The new row keeps the same loop and index. DataBuffer.cloneData then fills it from this
		 // row's buffer, and the name settings are copied after that.
		 LoopDataImpl retData = new LoopDataImpl(this.parent, this.index);
		 super.cloneData(retData);
		 retData.setRowDataVariableName(this.rowDataName);
		 retData.setRowVariableName(this.rowVarName);

		 return retData;
	 }

	/**
	 * Trace with rowDataName "row": "row.price" is tried in the buffer, then "price", then the
	 * parent data with "row.price".
	 */
	public boolean hasValue(String name){
		if(name == null){
			return false;
		}

		boolean ret = false;
		ret = super.hasValue(name);
		int pos = name.indexOf('.');
		// If rowDataName is null, equals returns false, so the prefix-stripping step is skipped.
		if(!ret && pos > 0 && name.substring(0, pos).equals(this.rowDataName)){
			ret = super.hasValue(name.substring(pos + 1));
		}
		if(!ret){
			iData parentData = null;
			 if(parent != null){
				 parentData = parent.getParentData();
			 }

			 if(parentData != null){
				 ret = parentData.hasValue(name);
			 }
		}
		return ret;
	}

	 public Object get(String name){
		 if(name == null){
			 return null;
		 }

		 Object obj = null;
		 // The full name is tried first, so a variable stored literally as "row.price" wins over
		 // "price".
		 obj = super.get(name);
		/* 결과가 null 이면 name 에서 rowDataName 부분을 제거한 값으로 다시 조회한다.
		 */
		if(obj == null){
			// 변수명에 xxxData.yyyyy 형식이면
			int pos = name.indexOf('.');
			if(pos > 0){
				 String varName = name.substring(0, pos);
				 String itemName = name.substring(pos + 1);
				 if(this.rowDataName != null){
					 if(varName.equals(this.rowDataName)){
						 obj = super.get(itemName);
					 }
				 }
			}
		}

		 // The parent data is reached only through the owning loop; a row with no loop, or a loop
		 // with no parent data, returns null here.
		 if(obj == null){
			 iData parentData = null;
			 if(parent != null){
				 parentData = parent.getParentData();
			 }

			 if(parentData != null){
				 obj = parentData.get(name);

			 }
		 }

		 return obj;
	 }

	 /**
	  * DataBuffer 의 getString() 메소드 재정의
	  * 해당 변수 값이 없으면 상위 Data 로부터 값을 가져옴
	  */
	 public String getString(String name){
		 String val = super.getString(name);
		 // An empty string counts as missing, so a variable set to "" in this row still yields the
		 // parent's value when the parent has one.
		 if((val == null) || (val.length() == 0)){
			 iData parentData = null;
			 if(parent != null){
				 parentData = parent.getParentData();
			 }

			 if(parentData != null){
				 val = parentData.getString(name);
			 }
		 }

	 	return (val != null) ? val : "";
	 }


	 /**
	  * DataBuffer 의 getInteger() 메소드 재정의
	  */
	 public int getInteger(String name){
		int ret = super.getInteger(name);
		// -1 from the buffer is treated as missing. get then runs the full three-step lookup. The
		// extra parent read below runs only when get returns null, and a parse failure keeps -1.
		if(ret == -1){
		 	Object val = get(name);
		 	if(val == null){
				 iData parentData = null;
				 if(parent != null){
					 parentData = parent.getParentData();
				 }

				 if(parentData != null){
				 	val = parentData.get(name);
					if(val != null){
						if(val instanceof java.lang.Number){
							ret = ((java.lang.Number)val).intValue();
						}else{
							try{
								ret = java.lang.Integer.parseInt(val.toString());
							}catch(NumberFormatException e){
				 			}
				 		}
				 	}
				 }
		 	}
		}
	 	return ret;
	 }

	 /**
	  * DataBuffer 의 getLong() 메소드 재정의
	  */
	 public long getLong(String name){
		// Uses the same -1 fallback as getInteger, converting with longValue or parseLong.
		long ret = super.getLong(name);
		if(ret == -1){
		 	Object val = get(name);
		 	if(val == null){
				 iData parentData = null;
				 if(parent != null){
					 parentData = parent.getParentData();
				 }

				 if(parentData != null){
				 	val = parentData.get(name);
					if(val != null){
						if(val instanceof java.lang.Number){
							ret = ((java.lang.Number)val).longValue();
						}else{
							try{
								ret = java.lang.Long.parseLong(val.toString());
							}catch(NumberFormatException e){
				 			}
				 		}
				 	}
				 }
		 	}
		}
	 	return ret;
	 }

	 /**
	  * DataBuffer 의 getFloat() 메소드 재정의
	  */
	 public float getFloat(String name){
		// Uses the same -1 fallback as getInteger, converting with floatValue or parseFloat.
		float ret = super.getFloat(name);
		if(ret == (float)-1){
		 	Object val = get(name);
		 	if(val == null){
				 iData parentData = null;
				 if(parent != null){
					 parentData = parent.getParentData();
				 }

				 if(parentData != null){
				 	val = parentData.get(name);
					if(val != null){
						if(val instanceof java.lang.Number){
							ret = ((java.lang.Number)val).floatValue();
						}else{
							try{
								ret = java.lang.Float.parseFloat(val.toString());
							}catch(NumberFormatException e){
				 			}
				 		}
				 	}
				 }
		 	}
		}
	 	return ret;
	 }

	 /**
	  * DataBuffer 의 getDouble() 메소드 재정의
	  */
	 public double getDouble(String name){
		// Uses the same -1 fallback as getInteger, converting with doubleValue or parseDouble.
		double ret = super.getDouble(name);
		if(ret == (double)-1){
		 	Object val = get(name);
		 	if(val == null){
				 iData parentData = null;
				 if(parent != null){
					 parentData = parent.getParentData();
				 }

				 if(parentData != null){
				 	val = parentData.get(name);
					if(val != null){
						if(val instanceof java.lang.Number){
							ret = ((java.lang.Number)val).doubleValue();
						}else{
							try{
								ret = java.lang.Double.parseDouble(val.toString());
							}catch(NumberFormatException e){
				 			}
				 		}
				 	}
				 }
		 	}
		}
	 	return ret;
	 }
}
