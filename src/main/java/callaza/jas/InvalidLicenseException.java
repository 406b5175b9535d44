package callaza.jas;

/**
 * JAS 라이선스에 이상이 있으면 발생시킨다.
 */
public class InvalidLicenseException extends JasException {
    /**
     * 기본 생성자
     */
    public InvalidLicenseException() {
    }

    /**
     * 예외객체를 생성한다.
     */
    public InvalidLicenseException(String desc) {
        super(desc);
    }

    /**
     * 예외객체를 생성한다.
     * @param e 예외객체
     */
    public InvalidLicenseException(Exception e) {
        // Only the cause's toString() text becomes the message; the cause itself is not chained,
        // so its stack trace is lost.
        super(e.toString());
    }

    /**
     * 예외객체를 생성한다.
     * @param type 본 생성자를 사용하여 예외객체를 생성한 클래스의 예외종류
     * @param from 본 생성자를 사용하여 예외객체를 생성한 클래스
     * @param method 본 생성자를 사용하여 예외객체를 생성한 클래스의 메소드
     * @param e 예외객체
     */
    public InvalidLicenseException(int type, Object from, String method,
                            Exception e) {
        // Passes type, caller and method on so JasException records where the license problem
        // arose.
        super(type, from, method, e);
    }
}
