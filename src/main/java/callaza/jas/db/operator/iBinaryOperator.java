/*
 * Contract for two-sided nodes: setters and getters for left and right, plus the presence checks
 * the parser uses to spot missing operands.
 */
package callaza.jas.db.operator;

public interface iBinaryOperator extends iOperator {
    public static final int ARITHMATIC = 824730110;
    public static final int LOGICAL = 824730220;
    
    public void setLeft(Operator oper);
    public Operator getLeft();
    public boolean hasLeft();
    
    public void setRight(Operator oper);
    public Operator getRight();
    public boolean hasRight();
}
