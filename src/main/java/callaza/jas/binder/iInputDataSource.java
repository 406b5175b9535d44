package callaza.jas.binder;

/**
 * 입력 소스 객체와 데이터 객체를 지원하는 인터페이스
 * 
 *
 */
public interface iInputDataSource extends iInputSource, iDataSource {
	
}
