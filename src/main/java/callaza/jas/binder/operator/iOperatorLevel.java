/*
 * Precedence levels assigned to operator nodes.
 */
package callaza.jas.binder.operator;

public interface iOperatorLevel {
	/**
	 * The values rise from LOGICAL to CONSTANT in the order listed. UNDEFINED lies below all of
	 * them and is the level an Operator starts with.
	 */
	public static final int LOGICAL                = -70;
	public static final int TENARY           	   = -60;
	public static final int COMPARE                = -50;
	public static final int ARITHMETIC_PLUS_MINUS  = -41;
	public static final int ARITHMETIC_MUL_DIV     = -40;
	public static final int UNARY                  = -30;
	public static final int FUNCTION               = -20;
	public static final int CONSTANT               = -10;

	
	public static final int UNDEFINED              = -100; 
	 
}
