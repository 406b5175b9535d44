/*
 * Contract for one-operand nodes, setting and reading the single operand.
 */
package callaza.jas.db.operator;

public interface iUnaryOperator extends iOperator {
    public static final int PARENTHESIS = 867234200;

    public void setOperator(Operator operator);
    public Operator getOperator();    
}
