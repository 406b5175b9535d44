/*
 * Binary AND/OR node of the expression tree. The named constructor maps "AND" and "OR" in any
 * case, and the symbols "&&", "&", "||" and "|", to an internal code and sets the LOGICAL level.
 * isOperator accepts the same names so the parser can create the node, and getValue reads both
 * sides as booleans and combines them.
 */
package callaza.jas.db.operator;

import callaza.jas.db.iQueryData;
import callaza.jas.type.iType;

public class LogicalOperator extends BinaryOperator {
    /**
     * Stays -1 when the name matches none of the forms, and getValue then returns null.
     */
    private int opType = -1;

    private static final int AND = 55772340;
    private static final int OR = 55772370;

    public LogicalOperator() {
        super();
    }
    
    public LogicalOperator(String name) {
        super(name);
        // Keywords match in any case, while the symbols must match exactly.
        if ("AND".equalsIgnoreCase(name)) {
            this.opType = AND;
        } else if ("OR".equalsIgnoreCase(name)) {
            opType = OR;
        } else if ("&&".equals(name)) {
            this.opType = AND;
        } else if ("&".equals(name)) {
            this.opType = AND;
        } else if ("||".equals(name)) {
            opType = OR;
        } else if ("|".equals(name)) {
            this.opType = OR;
        }
        this.setLevel(iOperatorLevel.LOGICAL);
    }
    
    public static  boolean isOperator(String str) {
        if (str != null) {
            if (("AND".equalsIgnoreCase(str)) ||
                  ("OR".equalsIgnoreCase(str)) ||
                  ("&&".equals(str)) ||
                  ("&".equals(str)) ||
                  ("||".equals(str)) ||
                  ("|".equals(str))) {
                return true;
            }
        }
        return false;
    }
    
    public Object getValue(iQueryData ds) {
        Object ret = null;
        String op = this.getName();
        Operator leftOper = this.getLeft();
        Operator rightOper = this.getRight();
        if (op != null && leftOper != null && rightOper != null) {
            // Both sides are always evaluated, with no short-circuit; text values count as true
            // only when they read "true" in any case, as Boolean.valueOf does.
            Object leftVal = leftOper.getValue(ds, iType.BOOLEAN);
            Object rightVal = rightOper.getValue(ds, iType.BOOLEAN);
            if (leftVal != null && rightVal != null) {
                if (!(leftVal instanceof Boolean)) {
                    leftVal = Boolean.valueOf(leftVal.toString());
                }
                if (!(rightVal instanceof Boolean)) {
                    rightVal = Boolean.valueOf(rightVal.toString());
                }
                if (this.opType == AND) {
                    ret = new Boolean(((Boolean) leftVal).booleanValue() && ((Boolean) rightVal).booleanValue());
                } else if (this.opType == OR) {
                    ret = new Boolean(((Boolean) leftVal).booleanValue() || ((Boolean) rightVal).booleanValue());
                }
            }
        }
        return ret;
    }
}
