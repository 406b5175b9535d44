/*
 * Conditional node that chooses between two branches. getValue evaluates the left operator as the
 * condition. It then evaluates only the middle branch when the condition is true, or only the
 * right branch when it is false. The input source is passed to each operator just before that
 * operator runs.
 */
package callaza.jas.binder.operator;

import callaza.jas.binder.iDataSource;
import callaza.jas.type.iType;

public class TenaryOperator extends Operator implements iTenaryOperator{
	private Operator left = null;
	private Operator middle = null;
	private Operator right = null;
	
	public TenaryOperator() {
		
	}
	
	public TenaryOperator(String name) {
		super(name);
		
		setType(TENARY);
		setLevel(iOperatorLevel.TENARY);
	}
	
	public void setLeft(Operator oper) {
		left = oper;
	}
	
	public Operator getLeft() {
		return left;
	}
	
	public void setMiddle(Operator oper) {
		middle = oper;
	}
	
	public Operator getMiddle() {
		return middle;
	}
	
	public void setRight(Operator oper) {
		right = oper;
	}
	
	public Operator getRight() {
		return right;
	}
	
	
	/**
	 * An instance method, unlike the static checks in the other operator classes. It matches only
	 * "?" or ":".
	 */
	public boolean isOperator(String opName) {
		
		if(opName != null) {
			if("?".equals(opName) ||
			   ":".equals(opName)) {
				return true;
			}
		}
		return false;
	}
	
	public Object getValue(iDataSource ds) {
		Object ret = null;

		
		if(left != null) {
			
			if(isInputSourceOperator()) {
				left.setInputSource(getInputSource());
			}
			
			Object condVal = left.getValue(ds);
			if(condVal != null) {
				// A branch runs only when the condition node's declared data type is BOOLEAN and
				// its value is not null. Otherwise the result is null and neither branch is
				// evaluated.
				if(left.getDataType() == iType.BOOLEAN) {
					if(((Boolean)condVal).booleanValue()) {
						
						if(isInputSourceOperator() && middle != null) {
							middle.setInputSource(getInputSource());
						}
						
						ret = middle != null ? middle.getValue(ds) : null;
					}else {

						if(isInputSourceOperator() && right != null) {
							right.setInputSource(getInputSource());
						}
						
						ret = right != null ? right.getValue(ds) : null;
					}
				}
			}
			
		}

		return ret;
	}	
}
