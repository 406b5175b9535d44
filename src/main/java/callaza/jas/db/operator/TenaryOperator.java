/*
 * Three-part node whose left side is a condition that chooses between the middle and right
 * branches. isOperator recognizes "?" and ":", and the named constructor sets the TENARY node type
 * and level.
 */
package callaza.jas.db.operator;

import callaza.jas.db.iQueryData;
import callaza.jas.type.iType;

public class TenaryOperator extends Operator implements iTenaryOperator {
    private Operator left = null;
    private Operator middle = null;
    private Operator right = null;
    
    public TenaryOperator() {
        super();
    }
    
    public TenaryOperator(String name) {
        super(name);
        this.setType(iOperator.TENARY);
        this.setLevel(iOperatorLevel.TENARY);
    }
    
    public void setLeft(Operator oper) {
        left = oper;
    }
    
    public Operator getLeft() {
        return left;
    }
    
    public void setMiddle(Operator oper) {
        middle = oper;
    }
    
    public Operator getMiddle() {
        return middle;
    }
    
    public void setRight(Operator oper) {
        right = oper;
    }
    
    public Operator getRight() {
        return right;
    }
    
    public boolean isOperator(String str) {
        if (str != null) {
            if (("?".equals(str)) ||
                  (":".equals(str))) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * The condition must be declared BOOLEAN by its data type, not just yield a Boolean; a null
     * value or another data type gives null. True picks middle, false picks right, and a missing
     * branch gives null.
     */
    public Object getValue(iQueryData ds) {
        Object ret = null;
        if (left != null) {
            Object condVal = left.getValue(ds);
            if (condVal == null) {
                // nothing to do...
            } else if (left.getDataType() != iType.BOOLEAN) {
                // nothing to do... (condition is not of boolean data type)
            } else {
                if (((Boolean) condVal).booleanValue() == true) {
                    ret = (middle != null ? middle.getValue(ds) : null);                    
                } else {
                    ret = (right != null ? right.getValue(ds) : null);
                }
            }
        }
        return ret;
    }
}
