/*
 * Contract for three-part nodes, with setters and getters for left, middle and right.
 */
package callaza.jas.db.operator;

public interface iTenaryOperator extends iOperator {
    public static final int SWITCH = 893450110;
    
    public void setLeft(Operator oper);
    public Operator getLeft();
    
    public void setMiddle(Operator oper);
    public Operator getMiddle();
    
    public void setRight(Operator oper);
    public Operator getRight();
}
