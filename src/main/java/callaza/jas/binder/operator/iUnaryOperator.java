/*
 * Contract for operators with one child, plus a PARENTHESIS kind tag.
 */
package callaza.jas.binder.operator;

public interface iUnaryOperator extends iOperator{
	
	public static final int PARENTHESIS = 867234200;
	
	public void setOperator(Operator oper);
	public Operator getOperator();
}
