/*
 * Evaluates AND or OR over two child operators. The constructor maps the operator's spelling to an
 * internal tag. getValue reads both children as booleans through Operator.getValue(ds, BOOLEAN)
 * and then combines them. Both sides are evaluated before combining, so there is no short circuit.
 */
package callaza.jas.binder.operator;

import callaza.jas.binder.iDataSource;
import callaza.jas.type.iType;

public class LogicalOperator extends BinaryOperator{
	
	/**
	 * Stays -1 when the constructor name is not one of the six recognised spellings, and getValue
	 * then returns null.
	 */
	private int opType = -1;
	private final static int AND = 55772340;
	private final static int OR = 55772370;
	
	public LogicalOperator() {
		
	}
	
	/**
	 * Word forms match in any case ("and", "Or"), and symbol forms match exactly. A single & or |
	 * acts the same as && or ||. The level is set whether or not the name is recognised.
	 */
	public LogicalOperator(String name) {
		super(name);
		if("AND".equalsIgnoreCase(name)) {
			opType = AND;
		}else if("OR".equalsIgnoreCase(name)) {
			opType = OR;
		}else if("&&".equals(name)) {
			opType = AND;
		}else if("&".equals(name)) {
			opType = AND;
		}else if("||".equals(name)) {
			opType = OR;
		}else if("|".equals(name)) {
			opType = OR;
		}
		
		setLevel(iOperatorLevel.LOGICAL);
	}
	
	/**
	 * Accepts the same six spellings the constructor maps, so a name that passes here always gets
	 * a tag. Null returns false.
	 */
	public static boolean isOperator(String opName) {
		if(opName != null) {
			if("AND".equalsIgnoreCase(opName) ||
			   "OR".equalsIgnoreCase(opName) ||
			   "&&".equals(opName) ||
			   "&".equals(opName) ||
			   "||".equals(opName) ||
			   "|".equals(opName)) {
				return true;
			}
		}
		return false;
	}


	public Object getValue(iDataSource ds) {
		Object ret = null;
		String op = getName();		
		Operator leftOper =  getLeft();
		Operator rightOper =  getRight();
						

		if(op != null && leftOper != null && rightOper != null) {
			
			// Passes this node's input source down so each child can look its name up there before
			// using the data source.
			if(isInputSourceOperator()) {
    			leftOper.setInputSource(getInputSource());
    			rightOper.setInputSource(getInputSource());
			}
			
			Object leftVal = leftOper.getValue(ds, iType.BOOLEAN);
			Object rightVal = rightOper.getValue(ds, iType.BOOLEAN);
			
			
			if(leftVal != null && rightVal != null) {
				
				// Converts by text, as Boolean.valueOf does: only "true" in any case becomes true,
				// so "yes" or 1 become false.
				if(!(leftVal instanceof Boolean)) {
					leftVal = Boolean.valueOf(leftVal.toString());
				}
				if(!(rightVal instanceof Boolean)) {
					rightVal = Boolean.valueOf(rightVal.toString());
				}
				
								
				// Example: left "TRUE" and right false give true with OR and false with AND.
				if(opType == AND) {
					ret = new Boolean(((Boolean)leftVal).booleanValue() && ((Boolean)rightVal).booleanValue());
				}else if(opType == OR) {
					ret = new Boolean(((Boolean)leftVal).booleanValue() || ((Boolean)rightVal).booleanValue());
				}
																		
			}
		}
								
		return ret;
	}

}
