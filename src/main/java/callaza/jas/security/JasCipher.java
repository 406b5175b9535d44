package callaza.jas.security;

import java.security.Key;

import javax.crypto.Cipher;

import callaza.jas.util.StringUtil;

/**
 * 프레임 워크내부적으로  데이터에 대한 암호화와 복호화를 수행하는 class
 *
 */
public class JasCipher implements iCipher {
    private Cipher cipher = null;
    private Key key = null;

    public JasCipher() {
        this.cipher = JasInnerCipherKey.getCipher();
        this.key = JasInnerCipherKey.getKey();
    }

    /**
     * 전달된 문자열 문자단위로 모두 암호화를 수행한다<br>
     *
     * @param origin
     *            대상 문자열
     * @return encoded string
     */
    public String encode(String origin) {
        String encodedString = null;
        byte[] arr = encode(origin.getBytes());
        if (arr != null) {
            encodedString = StringUtil.toHexString(arr);
        }

        return (encodedString != null) ? encodedString : "";
    }

    /**
     * 전달된 byte 배열을 모두 암호화를 수행한다<br>
     *
     * @param origin
     *            대상 byte 배열
     * @return encoded byte 배열
     */
    public byte[] encode(byte[] origin) {
        byte[] encodedBytes = (byte[]) null;
        try {
            if (cipher != null && key != null) {
                synchronized (cipher) {
                    cipher.init(Cipher.ENCRYPT_MODE, key);
                    encodedBytes = cipher.doFinal(origin);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return encodedBytes;
    }

    /**
     * 전달된 문자열 문자단위로 모두 복호화를 수행한다<br>
     *
     * @param encodedString
     *            대상 암호화 문자열
     * @return 복호화된 문자열
     */
    public String decode(String encodedString) {
        String decodedString = null;
        if (encodedString != null) {
            byte[] arr = decode(StringUtil.toHexByte(encodedString));
            if (arr != null) {
                decodedString = new String(arr);
            }
        }

        return (decodedString != null) ? decodedString : "";
    }

    /**
     * 전달된 byte 배열을 모두 복호화를 수행한다<br>생성된 cipher를 사용한다
     *
     * @param encodedBytes
     *            대상 암호화 byte 배열
     * @return 복호화된 byte 배열
     */
    public byte[] decode(byte[] encodedBytes) {
        byte[] decodedBytes = (byte[]) null;
        try {
            if (cipher != null && key != null) {
                synchronized (cipher) {
                    cipher.init(Cipher.DECRYPT_MODE, key);
                    decodedBytes = cipher.doFinal(encodedBytes);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return decodedBytes;
    }
    public static String encodeData(String str){
        JasCipher cipher = new JasCipher();
        return cipher.encode(str);
    }
    
    public static String decodeData(String str){
        JasCipher cipher = new JasCipher();
        return cipher.decode(str);
    }

}
