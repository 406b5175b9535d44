/*
 * Repeating data whose rows are indexed from 0 to getCount() - 1; the binder renders a loop body
 * once per row.
 */
package callaza.jas.binder;

/**
 * 애플리케이션 데이터 루프객체 인터페이스
 * 
 *
 */
public interface iLoop {

	public iData getParentData();
	
	public iLoopData createData();
	
	public void removeData(iLoopData data);
	
	public iLoop createLoop(String name);
	
	public iLoop clone();
	
	public iLoop findLoop(String name);
	
	public int getCount();
	
	public iLoopData get(int index);
	
}
