/*
 * Named lookup with typed accessors; the binder calls hasValue before get when it resolves plain
 * and input variables.
 */
package callaza.jas.binder;

/**
 * 데이터 소스 인터페이스
 * 
 *
 */
public interface iDataSource {

	public Object get(String name);
	
	public boolean hasValue(String name);
	
	public String getString(String name);
	
	public boolean getBoolean(String name);
	
	public int getInteger(String name);
	
	public long getLong(String name);
	
	public float getFloat(String name);
	
	public double getDouble(String name);
	
}
