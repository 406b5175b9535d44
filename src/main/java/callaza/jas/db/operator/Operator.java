/*
 * Base node of the expression tree, holding a name, a node type, a data type, a precedence level
 * and a parent link. The parser reads getType and getLevel to place nodes and topParent to find
 * the root. Subclasses supply getValue(ds), and getValue(ds, returnType) converts that result to a
 * requested type.
 */
package callaza.jas.db.operator;

import callaza.jas.db.iQueryData;
import callaza.jas.type.iType;

public abstract class Operator implements iOperator {
    private String name = null;
    /**
     * Node type starts as UNARY until a subclass sets it; data type starts as STRING and level as
     * UNDEFINED.
     */
    private int operatorType = UNARY;
    private int dataType = iType.STRING;
    private Operator parent = null;
    private int level = iOperatorLevel.UNDEFINED;

    public Operator() {
    }

    public Operator(String name) {
        this.setName(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        // Never returns null, so callers may compare the result directly.
        return (name != null ? name : "");
    }

    public void setType(int type) {
        this.operatorType = type;
    }

    public int getType() {
        return this.operatorType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getDataType() {
        return this.dataType;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return this.level;
    }

    public boolean hasParent() {
        if (parent != null)
            return true;
        return false;
    }

    public void setParent(Operator oper) {
        parent = oper;
    }

    public Operator getParent() {
        return parent;
    }

    /**
     * Walks parent links up to the root; a node without a parent returns itself.
     */
    public Operator topParent() {
        Operator parentOperator = parent;
        while (parentOperator != null && parentOperator.getParent() != null)
            parentOperator = parentOperator.getParent();
        return (parentOperator != null ? parentOperator : this);
    }

    /**
     * Evaluates the operator and converts the result to the requested data type
     * (587320600 boolean, 587320100 string, 587320200 integer, 587320300 long,
     * 587320400 float, 587320500 double).
     */
    public Object getValue(iQueryData ds, int returnType) {
        Object ret = this.getValue(ds);
        // Boolean requests never give null: null becomes false, and other values are true only
        // when their text reads "true" in any case.
        if (returnType == iType.BOOLEAN) {
            if (ret == null) {
                ret = new Boolean(false);
            } else if (!(ret instanceof Boolean)) {
                ret = new Boolean(Boolean.valueOf(ret.toString()).booleanValue());
            }
        } else if (returnType == iType.STRING) {
            // String requests turn null into "".
            if (ret == null) {
                ret = "";
            } else if (!(ret instanceof String)) {
                ret = ret.toString();
            }
        } else if (returnType == iType.INTEGER) {
            // Numeric requests leave null and any Number as they are, so an Integer stays an
            // Integer when LONG is asked; text that does not parse, such as "1.5" for INTEGER, is
            // returned unchanged.
            if (ret != null && !(ret instanceof Number)) {
                try {
                    ret = Integer.valueOf(ret.toString());
                } catch (NumberFormatException nfe) {
                    // Do nothing --> same return Object
                }
            }
        } else if (returnType == iType.LONG) {
            if (ret != null && !(ret instanceof Number)) {
                try {
                    ret = Long.valueOf(ret.toString());
                } catch (NumberFormatException nfe) {
                    // Do nothing --> same return Object
                }
            }
        } else if (returnType == iType.FLOAT) {
            if (ret != null && !(ret instanceof Number)) {
                try {
                    ret = Float.valueOf(ret.toString());
                } catch (NumberFormatException nfe) {
                    // Do nothing --> same return Object
                }
            }
        } else if (returnType == iType.DOUBLE) {
            if (ret != null && !(ret instanceof Number)) {
                try {
                    ret = Double.valueOf(ret.toString());
                } catch (NumberFormatException nfe) {
                    // Do nothing --> same return Object
                }
            }
        }
        // Any other returnType gives the raw value.
        return ret;
    }
}
