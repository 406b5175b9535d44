package callaza.jas.binder;

/**
 * 입력소스 객체를 이용하여 논리변수 객체에 대한 처리를 담당한다.
 */
public class BooleanInputSourceVariable extends BooleanVariable {
	protected BooleanInputSourceVariable(String name, Object trueVal, Object falseVal) {
		super(name, trueVal, falseVal);
	}

	/**
	 * 데이터 객체에서 변수값을 찾고 없으면 입력소스 객체에서 찾아
	 * 그 논리값에 해당하는 값을 반환한다.<br><br>
	 * 
	 * @param data 데이터정보를 포함한 객체
	 * @param is 입력소스 객체
	 * @return 선언한 TRUE 또는 FALSE값(Object)
	 */
	public Object getValue(iData data, iInputSource is) {
		Object val = data.get(getName());
		// The data object wins; the input source is consulted only when the data has no value
		// under this name.
		if (val == null) val = is.getString(getName());
		// Only text equal to "true", ignoring case, counts as true. A missing value counts as
		// false.
		boolean flag = (val != null ? Boolean.valueOf(val.toString()).booleanValue() : false);
		return getBooleanValue(flag);
	}
}
