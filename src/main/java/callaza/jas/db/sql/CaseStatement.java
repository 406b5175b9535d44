/*
 * Selects one of several SQL fragment lists by comparing the operator's value against each case
 * value in order. If none matches, it falls back to the default list. The chosen list is rendered
 * with getListValue. setOperator must be called before getValue.
 */
package callaza.jas.db.sql;

import java.util.ArrayList;

import callaza.jas.db.iQueryData;
import callaza.jas.db.operator.Operator;
import callaza.jas.type.iType;

public class CaseStatement extends AbstractVariable {
	private Operator oper = null;
	private ArrayList caseValueList = null;
	private ArrayList defaultSqlList = null;

	public void setOperator(Operator oper) {
		this.oper = oper;
	}

	public void addCaseElement(Operator val, ArrayList sqlList) {
		CASE_ELEMENT caseElement = new CASE_ELEMENT(val, sqlList);

		if (caseValueList == null)
			caseValueList = new ArrayList();

		caseValueList.add(caseElement);
	}

	public void setDefaultSqlList(ArrayList sqlList) {
		defaultSqlList = sqlList;
	}

	public Object getValue(iQueryData queryData) {
		Object ret = null;
		Object operValue = oper.getValue(queryData);

		// The loop stops at the first match, because ret becomes non-null.
		for (int i = 0; ret == null && caseValueList != null && i < caseValueList.size(); i++) {
			CASE_ELEMENT caseElement = (CASE_ELEMENT) caseValueList.get(i);
			Operator caseCond = caseElement.getCaseValue();
			// A case without an operator compares as "". That never matches numeric types, matches
			// a false boolean value, and otherwise matches only an empty operator value.
			String caseVal = caseCond != null ? String.valueOf(caseCond.getValue(queryData)) : "";
			ArrayList caseSqlList = caseElement.getSqlList();

			// The comparison follows the operator's declared data type. operValue must then be a
			// Number or a Boolean. Example: INTEGER value 3 against case text "3" matches.
			// Non-numeric case text makes the parse throw NumberFormatException.
			switch (oper.getDataType()) {
			case iType.INTEGER:
				if (caseVal.length() > 0 && ((Number) operValue).intValue() == Integer.parseInt(caseVal)) {
					ret = caseSqlList;
				}
				break;
			case iType.LONG:
				if (caseVal.length() > 0 && ((Number) operValue).longValue() == Long.parseLong(caseVal)) {
					ret = caseSqlList;
				}
				break;
			case iType.FLOAT:
				if (caseVal.length() > 0 && ((Number) operValue).floatValue() == Float.parseFloat(caseVal)) {
					ret = caseSqlList;
				}
				break;
			case iType.DOUBLE:
				if (caseVal.length() > 0 && ((Number) operValue).doubleValue() == Double.parseDouble(caseVal)) {
					ret = caseSqlList;
				}
				break;
			case iType.BOOLEAN:
				if (((Boolean) operValue).booleanValue() == Boolean.valueOf(caseVal).booleanValue()) {
					ret = caseSqlList;
				}
				break;
			default:
				if (operValue.toString().equals(caseVal)) {
					ret = caseSqlList;
				}
			}
		}

		if (ret == null)
			ret = defaultSqlList;

		if (ret != null && ret instanceof ArrayList)
			ret = getListValue((ArrayList) ret, queryData);

		// An empty string is returned when no case matches and no default list is set.
		return ret != null ? ret : "";
	}

	/**
	 * Pairs a case-value operator with the fragment list chosen when it matches.
	 */
	private class CASE_ELEMENT {
		private Operator val = null;
		private ArrayList sqlList = null;

		public CASE_ELEMENT(Operator val, ArrayList sqlList) {
			setCaseValue(val);
			setSqlList(sqlList);
		}

		public void setCaseValue(Operator val) {
			this.val = val;
		}

		public Operator getCaseValue() {
			return val;
		}

		public void setSqlList(ArrayList sqlList) {
			this.sqlList = sqlList;
		}

		public ArrayList getSqlList() {
			return sqlList;
		}
	}
}
