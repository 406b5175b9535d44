/*
 * Base for expression nodes with two children. It stores the left and right subtrees, links each
 * child back to this node as its parent, and leaves evaluation to subclasses.
 */
package callaza.jas.db.operator;

import callaza.jas.db.iQueryData;

/**
 * Description:  The BinaryOperator Class representing every binary operator in the operation tree<br>
 */
abstract public class BinaryOperator extends Operator implements iBinaryOperator
{
    private Operator left = null;
    private Operator right = null;

    /**
     * Sets neither a name nor the BINARY type; only the named constructor does.
     */
    public BinaryOperator()
    {
    }

    public BinaryOperator(String name)
    {
        super(name);
        setType(iOperator.BINARY);
    }

    /**
     * oper must be non-null, because its parent is set before it is stored; setRight has the same
     * rule.
     */
    public void setLeft(Operator oper)
    {
        oper.setParent(this);
        left = oper;
    }

    public Operator getLeft()
    {
        return left;
    }

    public boolean hasLeft()
    {
        if (left != null)
            return true;
        else
            return false;
    }

    public void setRight(Operator oper)
    {
        oper.setParent(this);
        right = oper;
    }

    public Operator getRight()
    {
        return right;
    }

    public boolean hasRight()
    {
        if (right != null)
            return true;
        else
            return false;
    }

    abstract public Object getValue(iQueryData ds);
}
