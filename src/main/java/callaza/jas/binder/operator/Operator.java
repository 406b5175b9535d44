/*
 * Base class for nodes of an expression tree. Each node holds a name, a node kind, a data type, a
 * precedence level, an optional parent link and an optional input source. Subclasses supply
 * getValue(ds), and getValue(ds, returnType) wraps it with an input-source lookup before and a
 * type conversion after. The composite subclasses shown here copy their input source to a child
 * before evaluating it.
 */
package callaza.jas.binder.operator;

import callaza.jas.binder.iDataSource;
import callaza.jas.binder.iInputSource;
import callaza.jas.type.iType;

public abstract class Operator implements iOperator{

	private String name = null;
	/**
	 * TenaryOperator and UnaryOperator replace this default in their named constructors.
	 */
	private int operatorType = iOperator.UNARY;	
	private int dataType = iType.STRING;
	private Operator parent = null;
	private int level = iOperatorLevel.UNDEFINED;
	private iInputSource inputSource = null;
	
	public Operator() {
		
	}
	
	public Operator(String name) {
		setName(name);
	}
	
    public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Never null: an unset name reads as an empty string.
	 */
	public String getName() {	
		return (name != null ? name : "");
	}


	public void setType(int type) {
		this.operatorType = type;
	}
	
	public int getType() {
		return operatorType;
	}	
	
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	
	public int getDataType() {
		return dataType;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	
	public int getLevel() {
		return level;
	}
	
	
	public boolean hasParent() {
		if(parent != null) {
			return true;
		}else {
			return false;
		}
	}

	public void setParent(Operator oper) {
		this.parent = oper;
	}

	public Operator getParent() {
		return parent;
	}
	
	/**
	 * Follows parent links to the root, and a node with no parent returns itself. Example: in a
	 * chain a, then b, then c, where c has no parent, a.topParent() returns c.
	 */
	public Operator topParent() {
		Operator parentOperator = null;
		
		parentOperator = parent;
		while(parentOperator != null) {
			if(parentOperator.getParent() != null) {
				parentOperator = parentOperator.getParent();
			}else {
				break;
			}
		}
		
		return parentOperator != null ? parentOperator : this;
	}

    	
    public void setInputSource(iInputSource is) {
    	this.inputSource = is;
    }
    
    public iInputSource getInputSource() {
    	return inputSource;
    }
    
    public boolean isInputSourceOperator() {
    	if(inputSource != null) {
    		return true;
    	}else {
    		return false;
    	}
    }
	
	/**
	 * A value found in the input source under this node's name wins. getValue(ds) runs only when
	 * that lookup gives null and a data source is given. BOOLEAN and STRING results are never
	 * null: null becomes false or an empty string. The numeric types parse the text, but they keep
	 * the value unchanged when it is already a Number or when parsing fails.
	 */
	public Object getValue(iDataSource ds, int returnType) {

		
		Object ret = null;
		if(isInputSourceOperator()) {
    		iInputSource is = getInputSource();
    		if(is != null) {
    	    	if(is.hasValue(getName())) {
    	    		ret = is.getString(getName());
    	    	}
    		}
		}    	    		
		if(ret == null && ds != null) {
			ret = getValue(ds);
		}
		
    	
    	// Example: "TRUE" becomes true, and "1" becomes false.
    	if(returnType == iType.BOOLEAN) {
			if(ret == null) {
				ret = new Boolean(false);
			}
			else if(!(ret instanceof Boolean)) {
				ret = new Boolean(Boolean.valueOf(ret.toString()).booleanValue());
			}
    	}
    	else if(returnType == iType.STRING) {
    		if(ret == null ) {
    			ret = "";
    		}else if(!(ret instanceof String)) {
    			ret = ret.toString();
    		}
    	}
    	else if(returnType == iType.INTEGER) {
    		// Example: "42" becomes 42. "4.2" stays a string, and a Double stays a Double.
    		if(ret != null && !(ret instanceof Number)) {
    			try {
    				ret = Integer.valueOf(ret.toString());
    			}catch(NumberFormatException nfe){
    				
    			}    			
    		}    		
    	}
    	else if(returnType == iType.LONG) {
    		if(ret != null && !(ret instanceof Number)) {
    			try {
    				ret = Long.valueOf(ret.toString());
    			}catch(NumberFormatException nfe) {
    				
    			}
    		}    		
    	}
    	else if(returnType == iType.FLOAT) {
    		if(ret != null && !(ret instanceof Number)) {
    			try {
    				ret = Float.valueOf(ret.toString());
    			}catch(NumberFormatException nfe) {
    				
    			}
    		}    		
    	}
    	else if(returnType == iType.DOUBLE) {
    		if(ret != null && !(ret instanceof Number)) {
    			try {
    				ret = Double.valueOf(ret.toString());
    			}catch(NumberFormatException nfe) {
    				
    			}
    		}    		
    	}
    	
		return ret;
	}   
}
