package callaza.jas.binder;

import callaza.jas.Jas;

/**
 * 변수 객체
 * 
 *
 */
public class Variable {

	protected static int VAR = 40210;
	protected static int LIST = 20220;
	
	private int type = VAR;
	private String name = null;
	private Object val = null;
	
	/**
	 * 생성자
	 */
	protected Variable() {
	}
	
	/**
	 * 생성자
	 * 
	 * @param name - 변수명
	 * @param val - 변수값
	 */
	public Variable(String name, Object val) {
		// Only a null or empty value for the name "lang" (any case) defaults to the language of
		// Jas.getLocale(). Every other value is stored as given.
		this.setName(name);
		if(val == null || val.toString().length() == 0) {
			if("lang".equals(name.toLowerCase())) {
				this.setValue(Jas.getLocale().getLanguage());
			} else {
				this.setValue(val);
			}
		} else {
			this.setValue(val);
		}
	}
	
	/**
	 * 생성자
	 * 
	 * @param name - 변수명
	 * @param val - 변수값
	 */
	public Variable(String name, int val) {
		this.setName(name);
		this.setValue(val);
	}
	
	/**
	 * 생성자
	 * 
	 * @param name - 변수명
	 * @param val - 변수값
	 */
	public Variable(String name, float val) {
		this.setName(name);
		this.setValue(val);
	}
	
	/**
	 * 생성자
	 * 
	 * @param name - 변수명
	 * @param val - 변수값
	 */
	public Variable(String name, long val) {
		this.setName(name);
		this.setValue(val);
	}
	
	/**
	 * 생성자
	 * 
	 * @param name - 변수명
	 * @param val - 변수값
	 */
	public Variable(String name, double val) {
		this.setName(name);
		this.setValue(val);
	}
	
	/**
	 * 변수명 설정
	 * 
	 * @param name - 변수명
	 */
	
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 변수명 조회
	 */
	public String getName() {
		return (this.name != null) ? this.name : "";
	}
	
	/**
	 * 변수명 일치여부
	 */
	public boolean equals(String name) {
		// Compares names only, and a null on either side gives false. This overloads Object.equals
		// rather than overriding it.
		if(name == null || this.name == null) return false;
		
		return this.name.equals(name);
	}
	
	/**
	 * 변수값 여부
	 */
	public boolean hasValue() {
		if(this.getValue() != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 변수값 설정
	 * 
	 * @param val - 변수값
	 */
	public void setValue(Object val) {
		this.val = val;
	}

	/**
	 * 변수값 설정
	 * 
	 * @param val - 변수값
	 */
	public void setValue(int val) {
		this.val = new Integer(val);
	}

	/**
	 * 변수값 설정
	 * 
	 * @param val - 변수값
	 */
	public void setValue(float val) {
		this.val = new Float(val);
	}

	/**
	 * 변수값 설정
	 * 
	 * @param val - 변수값
	 */
	public void setValue(long val) {
		this.val = new Long(val);
	}

	/**
	 * 변수값 설정
	 * 
	 * @param val - 변수값
	 */
	public void setValue(double val) {
		this.val = new Double(val);
	}

	/**
	 * 변수값 조회
	 */
	public Object getValue() {
		return this.val;
	}

	/**
	 * 변수값 조회
	 */
	public String getString() {
		return (val != null) ? val.toString() : "";
	}

	/**
	 * 변수값 조회
	 */
	public int getInteger() {
		// Returns Integer.MIN_VALUE when there is no value or it does not parse, and prints a
		// stack trace on a parse failure. For example, "12a" gives Integer.MIN_VALUE.
		int ret = Integer.MIN_VALUE;
		try {
			if(this.getValue() != null)
				ret = Integer.parseInt(this.getString());
		} catch(NumberFormatException nfe) {
			nfe.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 변수값 조회
	 */
	public float getFloat() {
		// Falls back to Float.MIN_VALUE, the smallest positive float (about 1.4e-45), when there
		// is no value or it does not parse.
		float ret = Float.MIN_VALUE;
		try {
			if(this.getValue() != null)
				ret = Float.parseFloat(this.getString());
		} catch(NumberFormatException nfe) {
			nfe.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 변수값 조회
	 */
	public long getLong() {
		// Falls back to Long.MIN_VALUE when there is no value or it does not parse.
		long ret = Long.MIN_VALUE;
		try {
			if(this.getValue() != null)
				ret = Long.parseLong(this.getString());
		} catch(NumberFormatException nfe) {
			nfe.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 변수값 조회
	 */
	public double getDouble() {
		// Falls back to Double.MIN_VALUE, the smallest positive double, when there is no value or
		// it does not parse.
		double ret = Double.MIN_VALUE;
		try {
			if(this.getValue() != null)
				ret = Double.parseDouble(this.getString());
		} catch(NumberFormatException nfe) {
			nfe.printStackTrace();
		}
		return ret;
	}
	
	public String toString() {
		return (this.getValue() != null) ? this.getValue().toString() : "";
	}
}
