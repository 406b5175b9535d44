package callaza.jas.binder;

/**
 * 입력 소스 객체 인터페이스
 * 
 *
 */
public interface iInputSource {

    /**
     * Read access to input values by name. iInputDataSource combines this with iDataSource.
     */
    public String getString(String name);

    public boolean hasValue(String name);
    
}
