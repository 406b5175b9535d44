/*
 * Base contract of every node: the four node-type codes that ExpressionParser dispatches on, and
 * evaluation against query data, either raw or converted to a requested type.
 */
package callaza.jas.db.operator;

import callaza.jas.db.iQueryData;

public interface iOperator {
    public static final int CONSTANT = 854230000;
    public static final int UNARY = 854230110;
    public static final int BINARY = 854230220;
    public static final int TENARY = 854230330;
    
    public Object getValue(iQueryData ds);
    public Object getValue(iQueryData ds, int returnType);
}
