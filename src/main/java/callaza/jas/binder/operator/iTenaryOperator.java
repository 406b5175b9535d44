/*
 * Contract for operators with three children (left, middle and right), plus a SWITCH kind tag.
 */
package callaza.jas.binder.operator;

public interface iTenaryOperator extends iOperator{
	static final public int SWITCH = 893450110;

	public void setLeft(Operator oper);
	public Operator getLeft();

	public void setMiddle(Operator oper);
	public Operator getMiddle();
	
	public void setRight(Operator oper);
	public Operator getRight();	
}
