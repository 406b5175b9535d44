package callaza.jas.binder;

import callaza.jas.binder.operator.iOperator;

/**
 * 논리연산자 객체에 대한 처리를 담당한다.
 */
public class BooleanOperatorVariable extends BooleanVariable {
	/**
	 * These shadow the private fields of BooleanVariable, which stay null because only super() is
	 * called.
	 */
	private iOperator oper = null;
	private Object trueVal = null;
	private Object falseVal = null;

	private BooleanOperatorVariable() {
		super();
	}

	protected BooleanOperatorVariable(iOperator oper, Object trueVal, Object falseVal) {
		this.oper = oper;
		this.trueVal = trueVal;
		this.falseVal = falseVal;
	}

	/**
	 * JAS의 변수규칙에 의해 반환된 변수값을 반환한다.<br><br>
	 * <big>본 클래스에서는 아래의 규칙에 의해 변수값을 반환한다.
	 * 1. operator 객체를 이용하여 조건값을 구함
	 * 2. operator 객체 자체가 없을 시 무조건 false로 판단
	 * 3. operator 객체에 의한 실제값이 null, Boolean 객체가 아닐 경우 false로 판단 (즉 Boolean 객체로 반환되어야한다.)
	 * 4. Boolean객체값이 true면 trueVal 값을 반환, 그렇지 않고 false면 falseVal 값을 반환함</big><br><br>
	 * 
	 * @param data 데이터정보를 포함한 객체
	 * @return 선언한 TRUE 또는 FALSE값(Object)
	 */
	@Override
	public Object getValue(iData data) {
		// Replaces the parent's name lookup; this variable's result comes only from the operator.
		Object boolVal = (oper != null ? oper.getValue(data) : null);
		return getBooleanValue((boolVal != null && boolVal instanceof Boolean ? ((Boolean) boolVal).booleanValue() : false));
	}

	protected iOperator getOperator() { return oper; }
	
	@Override
	public Object getBooleanValue(boolean flag) {
		// Must stay overridden: the parent's version reads its own trueVal and falseVal, which are
		// null for this class.
		return (flag ? trueVal : falseVal);
	}
}
