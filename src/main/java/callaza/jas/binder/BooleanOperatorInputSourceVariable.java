package callaza.jas.binder;

import callaza.jas.binder.operator.iOperator;

/**
 * 입력소스 객체를 이용하여 논리연산자 객체에 대한 처리를 담당한다.
 */
public class BooleanOperatorInputSourceVariable extends BooleanOperatorVariable {
	protected BooleanOperatorInputSourceVariable(iOperator oper, Object trueVal, Object falseVal) {
		super(oper, trueVal, falseVal);
	}

	/**
	 * 논리연산자 객체가 전달받은 입력소스 객체를 참조하도록 설정한 후
	 * 그 결과에 해당하는 값을 반환한다.<br><br>
	 * 
	 * @param data 데이터정보를 포함한 객체
	 * @param is 입력소스 객체
	 * @return 선언한 TRUE 또는 FALSE값(Object)
	 */
	public Object getValue(iData data, iInputSource is) {
		iOperator oper = super.getOperator();
		// Binds the input source to the operator before evaluating. A missing operator selects the
		// false value.
		if (oper != null) oper.setInputSource(is);
		Object boolVal = (oper != null ? oper.getValue(data) : null);
		// Any result other than a Boolean, including null, selects the false value.
		return getBooleanValue((boolVal != null && boolVal instanceof Boolean ? ((Boolean) boolVal).booleanValue() : false));
	}
}
