/*
 * Node for a bracketed sub-expression: the parser stores the inner tree's root in it, and getValue
 * returns that root's value, or null when no root is set.
 */
package callaza.jas.db.operator;

import callaza.jas.db.iQueryData;

public class ParenthesisOperator extends ConstantOperator {    
    private Operator oper = null;
    
    public ParenthesisOperator() {
        super("()");
    }
    
    public ParenthesisOperator(String name) {
        // the given name is ignored, the name is always "()"
        super("()");
        this.setLevel(iOperatorLevel.CONSTANT);
    }
    
    public void setOperator(Operator oper) {
        this.oper = oper;
    }
    
    public Operator getOperator() {
        return oper;
    }
    
    public Object getValue(iQueryData ds) {
        Object ret = null;
        if (oper != null)
            ret = oper.getValue(ds);
        
        return ret;
    }
}
