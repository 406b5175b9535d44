/*
 * Operand whose value is looked up in the query data under its name, the token text as written; a
 * missing value yields an empty string.
 */
package callaza.jas.db.operator;

import callaza.jas.db.iQueryData;

public class VariableOperator extends ConstantOperator {
    private String value = null;
    
    public VariableOperator() {
        super();
    }
    
    public VariableOperator(String name) {
        super(name);
    }
    
    public Object getValue(iQueryData ds) {
        Object ret = ds.get(this.getName());

        if (ret == null) {
            ret = "";
        }
        return (ret != null ? ret : "");
    }
}
