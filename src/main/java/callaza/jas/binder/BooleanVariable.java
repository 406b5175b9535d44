package callaza.jas.binder;

/**
 * ?연산자로만 구성된 객체에 대한 처리를 담당한다.
 */
public class BooleanVariable {
	/**
	 * 변수이름
	 */
	private String name = null;
	/**
	 * 참일경우 적용할 값
	 */
	private Object trueVal = null;
	/**
	 * 거짓일경우 적용할 값
	 */
	private Object falseVal = null;

	/**
	 * 기본 클래스 생성자로 접근 제한을 둔다.
	 */
	protected BooleanVariable() {
	}

	protected BooleanVariable(String name, Object trueVal, Object falseVal) {
		this.name = name;
		this.trueVal = trueVal;
		this.falseVal = falseVal;
	}

	/**
	 * A null name reads as "", so lookups use "" rather than null.
	 */
	public String getName() { return (name != null ? name : ""); }

	public Object getValue(iData data) {
		Object val = data.get(getName());
		// A missing value, or any text other than "true" ignoring case, gives the false value.
		boolean flag = (val != null ? Boolean.valueOf(val.toString()).booleanValue() : false);
		return (flag ? trueVal : falseVal);
	}

	/**
	 * Subclasses that keep their own true and false values override this.
	 */
	public Object getBooleanValue(boolean flag) {
		return (flag ? trueVal : falseVal);
	}
}
