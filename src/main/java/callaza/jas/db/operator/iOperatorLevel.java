/*
 * Precedence levels compared by the parser, where a larger value binds tighter: MUL_DIV at -40
 * sits above PLUS_MINUS at -41, so 1+2*3 groups as 1+(2*3), and LOGICAL at -70 binds loosest.
 */
package callaza.jas.db.operator;

public interface iOperatorLevel {        
    public static final int LOGICAL = -70;
    public static final int TENARY = -60;
    public static final int COMPARE = -50;
    public static final int ARITHMETIC_PLUS_MINUS = -41;            // +, -
    public static final int ARITHMETIC_MUL_DIV = -40;               // *, /
    public static final int UNARY = -30;
    public static final int FUNCTION = -20;
    public static final int CONSTANT = -10;
    public static final int UNDEFINED = -100;
}
