package callaza.jas.binder;

/**
 * 애플리케이션 데이터 루프ROW객체 인터페이스
 * 
 *
 */
public interface iLoopData extends iData {

	/**
	 * The row's position in its loop. The binder sets it to the iteration index.
	 */
	public int getIndex();
	
}
