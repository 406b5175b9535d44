package callaza.jas.security;

/**
 * 암호화를 수행하는 클래스가 구현해야 할 인터페이스
 */

public interface iCipher {

    /**
     * 입력된 문자열에 대한 encode(암호화) 수행
     * @param origin 입력문자열
     * @return 암호화된 문자열(encode() > decode() 이어야 원본과 일치한다.)
     */
    public String encode(String origin);
    /**
     * 입력된 byte배열에 대한 encode(암호화) 수행
     * @param origin 입력 byte array
     * @return 암호화된 byte array
     */
    public byte[] encode(byte[] origin);

    /**
     * 입력된 문자열에 대한 decode(복호화) 수행
     * @param encoded 입력 문자열 (encoded 문자열)
     * @return 복호화된 문자열 (입력 대상 String과 일치해야 한다.)
     */
    public String decode(String encoded);

    /**
     * 입력된 byte 배열에 대한 decode(복호화) 수행
     * @param encodedBytes 입력 byte 배열 (decode할 byte 배열)
     * @return 복호화된 byte 배열 (입력 대상 byte 배열과 일치해야 한다.)
     */
    public byte[] decode(byte[] encodedBytes);

}
