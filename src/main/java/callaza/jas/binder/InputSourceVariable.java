package callaza.jas.binder;

/**
 * 입력소스 객체에 대한 처리를 담당한다.
 */
public class InputSourceVariable extends Variable {
	protected InputSourceVariable() {
		super();
	}

	protected InputSourceVariable(String name) {
		super(name, null);
	}

	protected InputSourceVariable(String name, String defaultVal) {
		super(name, defaultVal);
	}

	/**
	 * JAS의 변수규칙에 의해 반환된 문자열을 반환한다.<br><br>
	 * <big>본 클래스에서는 아래의 규칙에 의해 변수값을 반환한다.
	 * 1. getName()에 해당하는 값이 iInputSource 객체에 존재하면 해당 문자열을 반환함
	 * 2. 값이 존재하지 않는 경우 getValue()를 통해 주어진 default값을 반환함</big><br><br>
	 *
	 * @param is 입력소스 객체
	 * @return JAS의 변수규칙에 의해 반환된 문자열
	 */
	public Object getValue(iInputSource is) {
		if (is == null) return null;

		// hasValue is checked rather than a null result, so a value that exists but is empty still
		// wins over the default.
		return (is.hasValue(getName()) ? is.getString(getName()) :
                (String) getValue());
	}
}
