/*
 * Contract for operators with two children: a setter, a getter and a presence check for each side,
 * plus kind tags for arithmetic and logical operators.
 */
package callaza.jas.binder.operator;

public interface iBinaryOperator extends iOperator{
	
	public static final int ARITHMATIC  = 824730110;	
	public static final int LOGICAL     = 824730220;
	
	public void setLeft(Operator oper);
	public Operator getLeft();
	public boolean hasLeft();
		
	public void setRight(Operator oper);
	public Operator getRight();
	public boolean hasRight();
	
}
