/*
 * Renders one of two SQL fragment lists depending on the operator's value. Non-Boolean values go
 * through Boolean.valueOf on their text, so only "true", in any letter case, picks the true list.
 * A branch that was never set renders as "".
 */
package callaza.jas.db.sql;

import java.util.ArrayList;

import callaza.jas.db.iQueryData;
import callaza.jas.db.operator.Operator;

public class ConditionStatement extends AbstractVariable {
	private Operator oper = null;
	private ArrayList trueSqlList = null;
	private ArrayList falseSqlList = null;

	public void setOperator(Operator oper) {
		this.oper = oper;
	}

	/**
	 * flag picks the branch. The given list replaces any earlier one by reference, so the empty
	 * list created just before is discarded.
	 */
	public void setSqlList(ArrayList sqlList, boolean flag) {
		if (flag) {
			if (trueSqlList == null)
				trueSqlList = new ArrayList();
			trueSqlList = sqlList;
		} else {
			if (falseSqlList == null)
				falseSqlList = new ArrayList();
			falseSqlList = sqlList;
		}
	}

	public Object getValue(iQueryData queryData) {
		Object ret = null;
		Object operValue = oper.getValue(queryData);
		boolean bFlag = false;

		if (operValue instanceof Boolean) {
			bFlag = ((Boolean) operValue).booleanValue();
		} else {
			bFlag = Boolean.valueOf(operValue.toString()).booleanValue();
		}

		if (bFlag)
			ret = getListValue(trueSqlList, queryData);
		else
			ret = getListValue(falseSqlList, queryData);

		return ret != null ? ret : "";
	}
}
