/*
 * Contract for binder data: the named reads of iDataSource, plus creating, finding and removing
 * named loops, copying, and replace overloads that set a named value for each type.
 * TextBinderImpl.clone builds a new binder and then passes it to cloneData.
 */
package callaza.jas.binder;

/**
 * 데이터 객체 인터페이스
 * 
 *
 */
public interface iData extends iDataSource {
	
	public iLoop createLoop();
	
	public iLoop createLoop(String name);
	
	public iLoop findLoop(String name);
	
	public iLoop removeLoop(String name);
	
	public iData clone();
	
	public void cloneData(iData data);
	
	public void replace(String name, String value);
	
	public void replace(String name, int value);
	
	public void replace(String name, boolean value);
	
	public void replace(String name, long value);
	
	public void replace(String name, float value);
	
	public void replace(String name, double value);
	
	public void replace(String name, iLoop value);
	
	public void replace(String name, Object value);
	
}
