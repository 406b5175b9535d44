/*
 * Negation node for "!" or "NOT" in any case. The named constructor marks it UNARY with BOOLEAN
 * data type and the UNARY level, and getValue flips the boolean reading of its single operand.
 */
package callaza.jas.db.operator;

import callaza.jas.db.iQueryData;
import callaza.jas.type.iType;

public class UnaryOperator extends Operator implements iUnaryOperator {
    private Operator oper = null;
    
    private int opType = -1;

    private static final int NOT = 9772340;
    
    public UnaryOperator() {
        super();
    }
    
    public UnaryOperator(String name) {
        super(name);
        this.setType(iOperator.UNARY);
        // The BOOLEAN data type lets a negation serve as a TenaryOperator condition.
        this.setDataType(iType.BOOLEAN);
        this.opType = NOT;
        this.setLevel(iOperatorLevel.UNARY);
    }
    
    public void setOperator(Operator oper) {
        this.oper = oper;
    }
    
    public Operator getOperator() {
        return oper;
    }

    public static  boolean isOperator(String str) {
        if (str != null) {
            if (("!".equals(str)) ||
                  ("NOT".equalsIgnoreCase(str))) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the operand's value read as a boolean, negated, and false when no operand is set.
     */
    public Object getValue(iQueryData ds) {
        Boolean ret = null;
        if (this.oper != null) {
            // Operator.getValue with BOOLEAN turns null into false, so a missing value negates to
            // true.
            Object val = this.oper.getValue(ds, iType.BOOLEAN);
            if (val != null && val instanceof Boolean) {
                ret = new Boolean(!((Boolean) val).booleanValue());
            }
        } else {
            ret = new Boolean(false);
        }
        return ret;
    }
}
