package callaza.jas;

/**
 * JAS 모듈에서 발생된 예외에 대한 정보를 반환하는 클래스이다.
 */
public class JasException extends Exception {
    /**
     * 일반적인 오류상태를 의미한다.
     */
    public static final int GENERAL = 10000010;
    /**
     * JAS엔진을 사용하지 못하게하는 예외상태를 의미한다.
     */
    public static final int FATAL = GENERAL+10;

    //예외가 발생된 위치 정보
    private int type = GENERAL;
    /**
     * from and method stay null unless the four-argument constructor is used.
     */
    private String from = null;
    private String method = null;

    /**
     * 기본 생성자
     */
    public JasException() {
        super();
    }

    /**
     * 예외객체를 생성한다.
     */
    public JasException(String desc) {
        super(desc);
    }

    /**
     * 예외객체를 생성한다.
     * @param e 예외객체
     */
    public JasException(Exception e) {
        super(e.toString());
    }

    /**
     * 예외객체를 생성한다.
     * @param type 본 생성자를 사용하여 예외객체를 생성한 클래스의 예외종류
     * @param from 본 생성자를 사용하여 예외객체를 생성한 클래스
     * @param method 본 생성자를 사용하여 예외객체를 생성한 클래스의 메소드
     * @param e 예외객체
     */
    public JasException(int type, Object from, String method, Exception e) {
        // The message is the cause's toString(); the cause is not chained.
        super(e.toString());

        this.type = type;
        // Stores the class name of the caller object, not the object itself. A null caller or
        // method becomes "Undefined".
        this.from = (from != null ? from.getClass().getName() : "Undefined");
        this.method = (method != null ? method : "Undefined");
    }
}
