/*
 * Logical negation node: reads its single inner operator as a boolean and returns the opposite
 * value.
 */
package callaza.jas.binder.operator;

import callaza.jas.binder.iDataSource;
import callaza.jas.type.iType;

public class UnaryOperator extends Operator implements iUnaryOperator{

	private Operator oper = null;
	private int opType = -1;
	private final static int NOT = 9772340;
	
	public UnaryOperator() {
		
	}
	
	/**
	 * Every named instance becomes a NOT, whatever the name. Its data type is BOOLEAN, which lets
	 * a TenaryOperator accept it as a condition.
	 */
	public UnaryOperator(String name) {
		super(name);
		setType(UNARY);
		setDataType(iType.BOOLEAN);
		opType = NOT;
		setLevel(iOperatorLevel.UNARY);
	}
	
	public void setOperator(Operator oper) {
		this.oper = oper;
	}

	public Operator getOperator() {
		return oper;
	}
	
	public static boolean isOperator(String opName) {
		if(opName != null) {
			if("!".equals(opName) ||
			   "NOT".equalsIgnoreCase(opName)) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * The inner value read as a boolean, negated. With no inner operator, the result is false.
	 */
	public Object getValue(iDataSource ds) {
		Boolean ret = null;
		if(oper != null) {
			if(isInputSourceOperator()) {
				oper.setInputSource(getInputSource());
			}
			
			Object val = oper.getValue(ds, iType.BOOLEAN);
			// The BOOLEAN conversion turns a child's text, such as "true", into a Boolean first.
			// So a string result is negated rather than left as null.
			if(val != null && val instanceof Boolean) {
				ret = new Boolean(!((Boolean)val).booleanValue());
			}
		}else {
			ret = new Boolean(false);
		}
		return ret;
	}
}
