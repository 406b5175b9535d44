package callaza.jas.binder;

/**
 * 데이터 앱 템플릿 파서 인터페이스
 * 
 *
 */
public interface iParser {

	/**
	 * Takes no input and returns nothing, so any result stays on the implementing object.
	 */
	public void parse();
	
}
