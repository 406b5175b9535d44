package callaza.jas.security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import java.util.Base64;

/**
 * 데이터에 대한 암호화와 복호화를 수행하는 class<br>
 */
public class DataCipher implements iCipher {
    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;
    private int encryptBit = 256;
    private String transformation = "AES/CBC/NoPadding";
    private String algorithm = "AES";
    private String strKey = "CHANGE_ME_32_BYTE_PLACEHOLDER_KY";
    private String initVector = "1234567890123456";
    private String charset = "UTF-8";
    private Base64.Encoder base64Encoder = Base64.getMimeEncoder();
    private Base64.Decoder base64Decoder = Base64.getMimeDecoder();

    /**
     * algorithm에 대한 transformation 설정
     * @param String transform
     */
    public void setTransformation(String transform){
        this.transformation = transform;
    }
    /**
     * algorithm에 대한 transformation 반환
     * @return String transformation
     */
    public String getTransformation(){
        return (transformation != null) ? transformation : "";
    }
        /**
     * cipher에 사용할 algorithm 설정
     * @param String alg
     */
    public void setAlgorithm(String alg){
        this.algorithm = alg;
    }
    /**
     * cipher에 사용할 algorithm 반환
     * @return String algorithm
     */
    public String getAlgorithm(){
        return (algorithm != null) ? algorithm : "";
    }

    /**
     * cipher에 사용할 key 설정
     * @param String key
     */
    public void setKey(String key){
        this.strKey = key;
    }

    /**
     * cipher에 사용할 key 반환
     * @return String key
     */
    public String getKey() {
        return (strKey != null) ? strKey : "";
    }

    /**
     * cipher에 사용할 IvParameterSpec.init 설정
     * @param String iv
     */
    public void setInitVector(String iv){
        this.initVector = iv;
    }
    /**
     * cipher에 사용할 IvParameterSpec.init 반환
     * @return String initVector
     */
    public String getInitVector(){
        return (initVector != null) ? initVector : "";
    }
    
    /**
     * cipher에 사용할 charset 설정
     * @param String charset
     */
    public void setCipherCharset(String cs){
        this.charset = cs;
    }
    
    /**
     * cipher에 사용할 charset 반환
     * @return String charset
     */
    public String getCipherCharset(){
        return (charset != null) ? charset : "";
    }
    
    /**
     * 입력된 설정을 바탕으로 CHIPER 기초 사전 작업을 수행하는 초기화 루틴<br>
     */
    private void checkInitialize(){
        if(encryptCipher == null || decryptCipher == null){
            try{
                encryptCipher = Cipher.getInstance(transformation);
                decryptCipher = Cipher.getInstance(transformation);
                byte[] byteArr = null;
                String key = getKey();
                String algorithm = getAlgorithm();
                String charset = getCipherCharset();
                if(charset.length() > 0){
                    byteArr = key.getBytes(charset);
                } else {
                    byteArr = key.getBytes();
                }
                SecretKeySpec keySpec = new SecretKeySpec(byteArr, algorithm);
                String iv = getInitVector();
                if(iv.length() >0){
                    byteArr = null;
                    if(charset.length() > 0){
                        byteArr = iv.getBytes(charset);
                    }else{
                        byteArr = iv.getBytes();
                    }
                    IvParameterSpec ivSpec = new IvParameterSpec(byteArr);
                    encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                    decryptCipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                }else{
                    encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);
                    decryptCipher.init(Cipher.DECRYPT_MODE, keySpec);
                }
            }catch (Exception e) {
                e.printStackTrace();
                encryptCipher = null;
                decryptCipher = null;
            }
        } // if
    }

    /**
       * 인자로 받은 String 을 암호화 하는 메소드이다
       * @param message Encryption 할 String 값을 설정한다
       * @return Encryption 된 String 값을 반환한다
       */
    public String encode(String message){
        String retVal = null;
        try{
            if(message != null){
                byte[] byteArr = null;
                if(charset != null && charset.length() > 0){
                    byteArr = message.getBytes(charset);
                }else{
                    byteArr = message.getBytes();
                }
                retVal = base64Encoder.encodeToString(encode(byteArr));
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        return (retVal != null) ? retVal : "";
    }

    /**
       * 인자로 받은 byte[] 를 암호화 하는 메소드이다.
       * (NoPadding 을 사용하므로 길이가 16 bytes 배수가 아닌 데이타는
       * 16 bytes 배수가 되도록 0 으로 padding 한 후 암호화한다.)<br>
       * @param origin Encryption 할 byte[] 값
       * @return Encryption 된 byte[]
       */
    public byte[] encode(byte[] origin){
        checkInitialize();
        
        byte[] retVal = null;
        try {
            if(origin != null){
                int mod = (origin.length % 16);
                if(mod > 0){
                    int gap = 16 - mod;
                    byte[] temp = new byte[origin.length + gap];
                    System.arraycopy(origin, 0, temp, 0, origin.length);
                    origin = temp;
                }
                retVal = encryptCipher.doFinal(origin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
       * 인자로 받은 String 을 암호화한 문자열을 복호화 하는 메소드이다.
       * @param encMessage Decryption 할 String 값 (Encryption된 값)
       * @return Decryption 된 String 값
       */
    public String decode(String encMessage){
        String retVal = null;
        try{
            if(encMessage != null){
                if(charset != null && charset.length() > 0){
                    retVal = new String(decode(base64Decoder.decode(encMessage)), charset);
                }else{
                    retVal = new String(decode(base64Decoder.decode(encMessage)));
                }
                // encode시에 추가된 padding char들이 있을 수 있으므로 끝의 0 padding 제거
                retVal = retVal.replaceAll("\0+$", "");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return (retVal != null) ? retVal : "";
    }

    /**
       * 인자로 받은 byte[] 를 복호화 하는 메소드이다
       * @param encodedBytes Decryption 할 byte[] 값
       * @return Decryption 된 byte[]
       */
    public byte[] decode(byte[] encodedBytes) {
        checkInitialize();
        
        byte[] retVal= null;
        try {
           retVal = decryptCipher.doFinal(encodedBytes);
           
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }
    
}
