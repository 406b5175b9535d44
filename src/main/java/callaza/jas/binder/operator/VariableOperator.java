/*
 * Named value node: looks its name up in the data source first and then in the input source. It
 * returns an empty string when neither has a value.
 */
package callaza.jas.binder.operator;

import callaza.jas.binder.iDataSource;
import callaza.jas.binder.iInputSource;

public class VariableOperator extends ConstantOperator{
	private String value = null;
	
	public VariableOperator() {
		
	}
	
	public VariableOperator(String name) {
		super(name);
	}
	
	public Object getValue(iDataSource ds) {
		Object ret = null;

		
		if(ds != null)
			ret = ds.get(getName());

		// This order is the reverse of Operator.getValue(ds, type), which asks the input source
		// before calling this method.
		if(ret == null && isInputSourceOperator()) {
    		iInputSource is = getInputSource();
    		if(is != null) {
    	    	if(is.hasValue(getName())) {
    	    		ret = is.getString(getName());
    	    	}
    		}
		}    	

		return (ret != null) ? ret :""; 
	}

	
}
