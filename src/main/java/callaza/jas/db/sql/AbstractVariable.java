/*
 * Renders parsed SQL fragments into SQL text. getListValue walks a fragment list: replace values
 * that contain the left delimiter are re-parsed and spliced back into the list, variables go
 * through getVariableValue, and statements render themselves. getVariableValue writes each value
 * either as "?" placeholders, adding the matching binding to the query data's key order, or as
 * inline literals. For callable query data, it reads the running value element index and writes it
 * back, so successive variables in one statement number their parameters consecutively.
 */
package callaza.jas.db.sql;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import callaza.jas.db.ValueElement;
import callaza.jas.db.iCallableQueryData;
import callaza.jas.db.iQueryData;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;
import callaza.jas.util.StringUtil;

public abstract class AbstractVariable implements iSqlVariable {
	/**
	 * The delimiters are static, so setting them through any instance changes nested-SQL detection
	 * and parsing for every getListValue call.
	 */
	private static String leftDelim = "[";
	private static String rightDelim = "]";

	public abstract Object getValue(iQueryData queryData);

	public void setLeftDelimiter(String delimiter) {
		leftDelim = delimiter;
	}

	public void setRightDelimiter(String delimiter) {
		rightDelim = delimiter;
	}

	/**
	 * The passed list is modified in place when replace values are expanded, so the expansion
	 * stays in that list for later calls. A null list yields an empty string.
	 */
	public static String getListValue(ArrayList sqlList, iQueryData queryData) {
		StringBuffer result = new StringBuffer();
		Hashtable replaceMapper = queryData.getReplaceMapper();
		QueryParser parser = new QueryParser();

		for (int i = 0; sqlList != null && i < sqlList.size(); i++) {
			Object obj = sqlList.get(i);

			if (obj instanceof Replace) {
				Replace replace = (Replace) obj;
				String val = replace.getValue(replaceMapper).toString();

				// A value containing the left delimiter is treated as nested SQL. If parsing
				// throws, the exception is only logged at debug level. If parsing throws or
				// returns nothing, nothing is appended for this element.
				if (val.indexOf(leftDelim) >= 0) {
					try {
						ArrayList subSqlList = parser.parse(val, leftDelim, rightDelim);

						if (subSqlList != null && subSqlList.size() > 0) {
							// The element is swapped for its parsed fragments, and i-- offsets the
							// loop's i++ so the first spliced fragment is processed next,
							// including any further nesting.
							sqlList.remove(i);
							sqlList.addAll(i, subSqlList);
							i--;
						}
					} catch (Exception e) {
						Logger logger = LogManager.getLogger();
						logger.debug(e);
					}
				} else {
					result.append(val);
				}
			} else if (obj instanceof ReplaceVariable) {
				ReplaceVariable repVariable = (ReplaceVariable) obj;

				// When the replace mapper holds this name, the element is handled like a Replace.
				// Otherwise it is rendered as an ordinary variable, as a placeholder or a literal.
				if (replaceMapper.containsKey(repVariable.getName())) {
					String val = repVariable.getValue(replaceMapper).toString();

					if (val.indexOf(leftDelim) >= 0) {
						try {
							ArrayList subSqlList = parser.parse(val, leftDelim, rightDelim);

							if (subSqlList != null && subSqlList.size() > 0) {
								sqlList.remove(i);
								sqlList.addAll(i, subSqlList);
								i--;
							}
						} catch (Exception e) {
							Logger logger = LogManager.getLogger();
							logger.debug(e);
						}
					} else {
						result.append(val);
					}
				} else {
					result.append(getVariableValue(repVariable, queryData));
				}
			} else if (obj instanceof NumberVariable) {
				NumberVariable variable = (NumberVariable) obj;
				result.append(getVariableValue(variable, queryData));
			} else if (obj instanceof Variable) {
				Variable variable = (Variable) obj;
				result.append(getVariableValue(variable, queryData));
			} else if (obj instanceof SetStatement) {
				SetStatement setStatement = (SetStatement) obj;
				result.append(setStatement.getValue(queryData));
			} else if (obj instanceof ConditionStatement) {
				ConditionStatement conditionStatement = (ConditionStatement) obj;
				result.append(conditionStatement.getValue(queryData));
			} else if (obj instanceof CaseStatement) {
				CaseStatement caseStatement = (CaseStatement) obj;
				result.append(caseStatement.getValue(queryData));
			} else {
				// Any other element, such as plain SQL text, is appended through its string form.
				result.append(obj);
			}
		}

		return result.toString();
	}

	/**
	 * Returns the SQL text for one variable. In prepared mode, it appends bindings to keyOrder in
	 * the same order as the emitted "?" marks, so keyOrder must be non-null. For callable query
	 * data, the out key order and out value mapper are used for scalar values.
	 */
	public static String getVariableValue(Variable variable, iQueryData queryData) {
		String ret = null;

		ArrayList keyOrder = queryData.getKeyOrder();
		boolean isPrepared = queryData.isPrepared();
		boolean isCallable = queryData instanceof iCallableQueryData;
		int valueElementIndex = 0;
		ArrayList outKeyOrder = null;
		Hashtable outValueMapper = null;

		if (isCallable) {
			iCallableQueryData callableQueryData = (iCallableQueryData) queryData;

			outKeyOrder = callableQueryData.getOutKeyOrder();
			valueElementIndex = callableQueryData.getValueElementIndex();
			outValueMapper = callableQueryData.getOutValueMapper();
		}

		StringBuffer result = new StringBuffer();
		Object val = variable.getValue(queryData);
		String varName = variable.getName();

		if (val != null) {
			// Null entries are skipped entirely, so commas depend on the buffer length rather than
			// j. Example: name "ids" and {"a", null, "b'c"} gives 'a','b''c' inline, or "?,?" with
			// callable names ids1 and ids3.
			if (val instanceof String[]) { // String 배열값에 대한 처리
				String[] valArr = (String[]) val;

				for (int j = 0; j < valArr.length; j++) {
					String strVal = valArr[j];

					if (strVal != null) {
						if (result.length() > 0)
							result.append(",");

						if (isPrepared) {
							result.append("?");

							if (isCallable)
								keyOrder.add(new ValueElement(valueElementIndex++, varName + (j + 1), strVal,
										ValueElement.IN)); // 저장시에 index를 하나씩 증가함
							else
								keyOrder.add(strVal);
						} else {
							// Single quotes are doubled inside the quoted literal.
							result.append("'").append(StringUtil.replace(strVal, "'", "''")).append("'");
						}
					}
				}
			} else if (val instanceof int[]) {
				// Primitive arrays emit every element. An empty array yields an empty string.
				int[] valArr = (int[]) val;

				for (int j = 0; j < valArr.length; j++) {
					int numberVal = valArr[j];

					if (j > 0)
						result.append(",");

					if (isPrepared) {
						result.append("?");

						if (isCallable)
							keyOrder.add(new ValueElement(valueElementIndex++, varName + (j + 1), Integer.valueOf(numberVal),
									ValueElement.IN)); // 저장시에 index를 하나씩 증가함
						else
							keyOrder.add(Integer.valueOf(numberVal));
					} else {
						result.append(numberVal);
					}
				}
			} else if (val instanceof long[]) {
				long[] valArr = (long[]) val;

				for (int j = 0; j < valArr.length; j++) {
					long numberVal = valArr[j];

					if (j > 0)
						result.append(",");

					if (isPrepared) {
						result.append("?");

						if (isCallable)
							keyOrder.add(new ValueElement(valueElementIndex++, varName + (j + 1), Long.valueOf(numberVal),
									ValueElement.IN)); // 저장시에 index를 하나씩 증가함
						else
							keyOrder.add(Long.valueOf(numberVal));
					} else {
						result.append(numberVal);
					}
				}
			} else if (val instanceof float[]) {
				float[] valArr = (float[]) val;

				for (int j = 0; j < valArr.length; j++) {
					float numberVal = valArr[j];

					if (j > 0)
						result.append(",");

					if (isPrepared) {
						result.append("?");

						if (isCallable)
							keyOrder.add(new ValueElement(valueElementIndex++, varName + (j + 1), Float.valueOf(numberVal),
									ValueElement.IN)); // 저장시에 index를 하나씩 증가함
						else
							keyOrder.add(Float.valueOf(numberVal));
					} else {
						result.append(numberVal);
					}
				}
			} else if (val instanceof double[]) {
				double[] valArr = (double[]) val;

				for (int j = 0; j < valArr.length; j++) {
					double numberVal = valArr[j];

					if (j > 0)
						result.append(",");

					if (isPrepared) {
						result.append("?");

						if (isCallable)
							keyOrder.add(new ValueElement(valueElementIndex++, varName + (j + 1), Double.valueOf(numberVal),
									ValueElement.IN)); // 저장시에 index를 하나씩 증가함
						else
							keyOrder.add(Double.valueOf(numberVal));
					} else {
						result.append(numberVal);
					}
				}
			} else if (val instanceof List) {
				// A null list element becomes '' inline or a null binding when prepared. Number
				// elements are written unquoted.
				List valueList = (List) val;

				for (int j = 0; j < valueList.size(); j++) {
					Object listVal = valueList.get(j);

					if (j > 0)
						result.append(",");

					if (isPrepared) {
						result.append("?");

						if (isCallable)
							keyOrder.add(new ValueElement(valueElementIndex++, varName + (j + 1), listVal,
									ValueElement.IN)); // 저장시에 index를 하나씩 증가함
						else
							keyOrder.add(listVal);
					} else if (listVal instanceof Number) {
						result.append(listVal);
					} else if (listVal == null) {
						result.append("''");
					} else {
						result.append("'").append(StringUtil.replace(listVal.toString(), "'", "''")).append("'");
					}
				}
			} else {
				if (isPrepared) {
					result.append("?");

					// The OUT and IN elements share one index, so an in/out parameter takes a
					// single position. The IN element is added only when the query data has a
					// value for the name. The index advances once either way.
					if (isCallable) {
						Object outVal = outValueMapper.get(varName);

						if (outVal != null)
							outKeyOrder.add(new ValueElement(valueElementIndex, varName, outVal, ValueElement.OUT));

						if (queryData.hasValue(varName))
							keyOrder.add(new ValueElement(valueElementIndex, varName, val, ValueElement.IN));

						valueElementIndex++;
					} else {
						keyOrder.add(val);
					}
				} else if (val instanceof Number) {
					result.append(StringUtil.replace(val.toString(), "'", "''"));
				} else {
					result.append("'").append(StringUtil.replace(val.toString(), "'", "''")).append("'");
				}
			}
		} else {
			// A null value binds null when prepared and renders as '' inline.
			if (isPrepared) {
				result.append("?");

				if (isCallable)
					keyOrder.add(new ValueElement(valueElementIndex++, varName, val, ValueElement.IN));
				else
					keyOrder.add(null);
			} else {
				result.append("''");
			}
		}

		ret = result.toString();

		// The advanced index is stored back so the next variable continues numbering from it.
		if (isCallable) {
			iCallableQueryData callableQueryData = (iCallableQueryData) queryData;
			callableQueryData.setValueElementIndex(valueElementIndex);
		}

		return ret != null ? ret : "";
	}
}
