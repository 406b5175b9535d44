/*
 * Groups one inner operator and returns that operator's value unchanged, after passing the input
 * source down to it.
 */
package callaza.jas.binder.operator;

import callaza.jas.binder.iDataSource;

public class ParenthesisOperator extends ConstantOperator{

	private Operator oper =  null;
	
	public ParenthesisOperator() {
		super("()");
	}
	
	/**
	 * The argument is ignored, so the name is always "()". The level is set only in this
	 * constructor.
	 */
	public ParenthesisOperator(String name) {
		super("()");
		setLevel(iOperatorLevel.CONSTANT);
	}

	
	public void setOperator(Operator oper) {
		this.oper = oper;
	}
	
	public Operator getOperator() {
		return oper;
	}
	
	public Object getValue(iDataSource ds) {
		Object ret = null;
		if(oper != null) {
			
			if(isInputSourceOperator()) {
				oper.setInputSource(getInputSource());
			}
			
			ret = oper.getValue(ds);
		}
		return ret;
	}

}
