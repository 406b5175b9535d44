package callaza.jas.security;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import callaza.jas.key.JasCipherKey;
import callaza.jas.key.JasCipherKeyAlias;
import callaza.jas.key.JasCipherKeyLocation;
import callaza.jas.key.JasCipherKeyPassword;
import callaza.jas.key.JasCipherKeyStorePassword;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;

/**
 *
 * 프레임워크 관련 값을 변환하기 위한 Jas Cipher 정보를 제공한다.<br>
 * 프레임워크 내부에서만 사용하는 정보를 Holding 하기 위해, 별도의 class 성격을 탄다.
 *
 */
public class JasInnerCipherKey {
    /**
     * Encoding 과 Decoding 시, 사용하는 Algorithm 정의 Name
     */
    protected static String CIPHER_ALGORITHM = "AES";
    /**
     * Encoding 과 Decoding 시, 사용하는 Key Size
     */
    protected static int CIPHER_KEYSIZE = 128;
    /**
     * Cipher 에 사용한 실제 Key
     */
    private static Key jaskey = null;
    /**
     * Cipher 에 사용하는 password
     */
    private static String jaskeypassword = null;
    /**
     * Cipher 에 사용하는 keystore password
     */
    private static String jaskeystorepassword = null;
    /**
     * Cipher 에 사용하는 alias name
     */
    private static String jasframeworkkeyalias = null;
    /**
     * Cipher
     */
    private static Cipher cipher = null;
    /**
     * 실제 유효한 Cipher Key 가 저장되어 있는 위치 경로
     */
    private static String jaskeylocation = null;

    /**
     * 실제 유효한 Cipher Key 정보를 반환한다.
     * @return Cipher Key
     */
    public static Key getKey() {
        return jaskey;
    }

    /**
     * 생성된 Cipher 를 반환한다.
     * @return 활성화된 Cipher
     */
    public static Cipher getCipher() {
        return cipher;
    }

    /**
     * 실제 유효한 Key 를 Load 한다. <br>
     * - 주어진 Key 무결성 검증 실패시, Cipher 가 무효하게 되므로 Error 출력
     */
    public static void load(){
        if(jaskey != null){
            return;
        }
        InputStream is         = null;
        Logger logger       = LogManager.getLogger();
        boolean viaMemory   = false;

        try{
            is = ClassLoader.getSystemResourceAsStream(getKeyLocation());
            if(is == null){ // memory에서 검색해 본다.
                JasCipherKey key = JasCipherKey.getInstance();
                is = key.getKey();
                if(is == null){
                    logger.fatal("Unload JAS Framework key properties.");
                    return;
                }
                viaMemory = true;
            } // if
            byte[] buf        = new byte[1024];
            byte[] keyBuf     = (byte[])null;
            int    keySize    = 0;
            int    length     = 0;
            while((length = is.read(buf)) > 0){
                if(keySize == 0){
                    keyBuf = new byte[length];
                }
                System.arraycopy(buf, 0, keyBuf, keySize, length);
                keySize += length;
            }//while
            // STEP 1 bytes -> string
            String org = new String(keyBuf);
            // STEP 1-1 string to interger
            int len = h2i(keyBuf);

            // STEP 2 extract key
            String s1 = (String) org.substring(8, 8 + (len*2) );
            // STEP 3 extract check key
            String s2 = (String) org.substring(8 + (len*2) );

            byte[] key1 = toHexByte(new String(s1));
            byte[] key2 = toHexByte(new String(s2));

            jaskey = new SecretKeySpec(key2, CIPHER_ALGORITHM);
            if(cipher == null){
                cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            }
            cipher.init(Cipher.DECRYPT_MODE, jaskey);
            key1 = cipher.doFinal(key1);

            String t1 = new String(key1);

            String t2 = null;
            if( t1.endsWith("_" + getPassword() )  ){
                // split
                t2 = t1.substring(0, t1.indexOf(getPassword()) - 1);
                if( t2.equals(s2) ){
                    logger.info( "Jas key load complete " + ((viaMemory) ? "via memory" : "via file"));
                }else{
                    throw new Exception("Jas key has incorrect checksum.");
                }
            }else{
                throw new Exception("Jas key has incorrect checksum.");
            }

        } catch (Exception e){
            jaskey = null;
            logger.fatal("Unload Jas key Properties");
            logger.fatal(e);
        } finally {
            try{
                if(is != null){
                    is.close();
                }
                is = null;
            }catch(Exception _e){  }
        }


    }

    /**
     * 실제 유효한 Key 를 Load 시, 사용되는 Password 를 반환한다.<br>
     * 
     * @return password
     */
    public static String getPassword() {
        if(jaskeypassword == null){
            InputStream is = null;
            try{
                JasCipherKeyPassword pw = JasCipherKeyPassword.getInstance();
                is = pw.getKey();
                if(is != null){
                    byte[] buf        = new byte[1024];
                    byte[] keyBuf     = (byte[])null;
                    int    keySize    = 0;
                    int    length     = 0;
                    while((length = is.read(buf)) > 0){
                        if(keySize == 0){
                            keyBuf = new byte[length];
                        }
                        System.arraycopy(buf, 0, keyBuf, keySize, length);
                        keySize += length;
                    }//while
                    byte[] bytePass = toHexByte(new String(keyBuf));
                    jaskeypassword = new String(bytePass);
                }
            }catch(Exception _e){
                Logger logger = LogManager.getLogger();
                if(logger != null){
                    logger.debug("cannot load key password : " + _e.getMessage());
                }
            }
        }
        return jaskeypassword;
    }

    /**
     * 실제 유효한 Key 가 저장되어 있는 위치 경로를 반환한다.<br>
     * @return key location
     */
    private static String getKeyLocation() {
        if(jaskeylocation == null){
            InputStream is = null;
            try{
                JasCipherKeyLocation pw = JasCipherKeyLocation.getInstance();
                is = pw.getKey();
                if(is != null){
                    byte[] buf        = new byte[1024];
                    byte[] keyBuf     = (byte[])null;
                    int    keySize    = 0;
                    int    length     = 0;
                    while((length = is.read(buf)) > 0){
                        if(keySize == 0){
                            keyBuf = new byte[length];
                        }
                        System.arraycopy(buf, 0, keyBuf, keySize, length);
                        keySize += length;
                    }//while
                    byte[] byteLoc = toHexByte(new String(keyBuf));
                    jaskeylocation = new String(byteLoc);
                }
            }catch(Exception _e){
                Logger logger = LogManager.getLogger();
                if(logger != null){
                    logger.debug("cannot load key location : " + _e.getMessage());
                }
            }
        }
        return jaskeylocation;
    }



    /**
     * 실제 유효한 Key 를 Load 시, 사용되는 Alias Name 을 반환한다.<br>
     * 
     * @return alias
     */
    public static String getAlias() {
        if(jasframeworkkeyalias == null){
            InputStream is = null;
            try{
                JasCipherKeyAlias pw = JasCipherKeyAlias.getInstance();
                is = pw.getKey();
                if(is != null){
                    byte[] buf        = new byte[1024];
                    byte[] keyBuf     = (byte[])null;
                    int    keySize    = 0;
                    int    length     = 0;
                    while((length = is.read(buf)) > 0){
                        if(keySize == 0){
                            keyBuf = new byte[length];
                        }
                        System.arraycopy(buf, 0, keyBuf, keySize, length);
                        keySize += length;
                    }//while
                    byte[] bytePass = toHexByte(new String(keyBuf));
                    jasframeworkkeyalias = new String(bytePass);
                }
            }catch(Exception _e){
                Logger logger = LogManager.getLogger();
                if(logger != null){
                    logger.debug("cannot load key alias : " + _e.getMessage());
                }
            }
        }
        return jasframeworkkeyalias;
    }

    /**
     * 실제 유효한 Key 를 Load 시, 사용되는 Store Password 를 반환한다.<br>
     * 
     * @return store password
     */
    public static String getStorePassword() {
        if(jaskeystorepassword == null){
            InputStream is = null;
            try{
                JasCipherKeyStorePassword pw = JasCipherKeyStorePassword.getInstance();
                is = pw.getKey();
                if(is != null){
                    byte[] buf        = new byte[1024];
                    byte[] keyBuf     = (byte[])null;
                    int    keySize    = 0;
                    int    length     = 0;
                    while((length = is.read(buf)) > 0){
                        if(keySize == 0){
                            keyBuf = new byte[length];
                        }
                        System.arraycopy(buf, 0, keyBuf, keySize, length);
                        keySize += length;
                    }//while
                    byte[] bytePass = toHexByte(new String(keyBuf));
                    jaskeystorepassword = new String(bytePass);
                }
            }catch(Exception _e){
                Logger logger = LogManager.getLogger();
                if(logger != null){
                    logger.debug("cannot load keystore password : " + _e.getMessage());
                }
            }
        }
        return jaskeystorepassword;
    }

    /**
     * 실제 Key 를 property 파일에 저장한다.<br>
     * 
     * @param fileName
     *            property 파일 명
     */
    public static void save(String fileName) {
        OutputStream os     = null;
        Logger logger       = LogManager.getLogger();

        try{
            if(jaskey == null){
               KeyGenerator keyGen = KeyGenerator.getInstance(CIPHER_ALGORITHM);
               keyGen.init(CIPHER_KEYSIZE);
               jaskey = keyGen.generateKey();
            }
            
            os = new FileOutputStream(fileName);
            byte[] keyBuf = jaskey.getEncoded();
            
            // create check key.
            // STEP 1. key checksum 에 password 를 더한다.
            String h = toHexString(keyBuf);
            StringBuffer sx = new StringBuffer(h);
            sx.append('_').append(JasInnerCipherKey.getPassword());
            // STEP 2. 상기 문자를 모두 encrypt
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, jaskey);
            byte[] newKey = cipher.doFinal(sx.toString().getBytes());
            // STEP 3. inverse
            // STEP 3-1 number to string(inverse) - 8bytes
            os.write( i2h(newKey.length).getBytes() );
            // STEP 3-1 key data - (length*2)bytes (inverse)
            os.write( toHexString(newKey).getBytes() );
            // STEP 3-2 checksum data - variable bytes
            os.write( toHexString(keyBuf).getBytes() );

            os.flush();
            os.close(); os = null;
        } catch (Exception e){
            logger.fatal("Cannot generate the Jas key Properties");
            logger.fatal(e);
        } finally {
            try{
                if(os != null){
                    os.close();
                }
                os = null;
            }catch(Exception _e){  }
        }


    }
    /**
     * int integer 를 string 형으로 inverse 바꿔 반환하는 method
     * @param val 대상 integer 값
     * @return 대상값의 inverse 값
     */
    private static String i2h(int val) {
        byte[] b  = new byte[4];
        b[3] = (byte) (val & 0xFF);
        val = val >>> 8;
        b[2] = (byte) (val & 0xFF);
        val = val >>> 8;
        b[1] = (byte) (val & 0xFF);
        val = val >>> 8;
        b[0] = (byte) (val & 0xFF);
        for(int i=0; i < b.length; i++){
            b[i] ^= 0xFF;
        }
        return toHexString(b);
    }


    /**
     * inverse 표시된 값을 integer 값으로 반환하는 method
     * @param input i2h method에 의해 inverse 된 인코딩 값
     * @return inverse 푼 값
     */
    private static int h2i(byte[] input){
        byte[] nb  = new byte[8];
        for(int i=0; i < nb.length; i++){
            nb[i] = input[i];
        }
        nb = toHexByte( new String(nb) );
        int len = 0;
        for(int i=0; i < nb.length; i++){
            nb[i] ^= 0xFF;
            len = ( (i == 0) ? 0 : len << 8) + (int) nb[i];
        }
        return len;
    }


    /**
     * byte 배열을 string 로 반환하는 method<br>
     * - 16 진수 형태로 변환한다.
     * @param in byte 배열
     * @return string 형태의 값
     */
    private static String toHexString(byte[] in) {
        StringBuffer sb = new StringBuffer();
        String HEX_STRING = "0123456789ABCDEF";
        for (int i = 0; in != null && i < in.length; i++) {
            byte b = in[i];
            byte upper = (byte) (b & 0xF0);
            upper >>= 4;
            upper &= 0x0F;

            byte lower = (byte) (b & 0x0F);

            sb.append(HEX_STRING.charAt(upper));
            sb.append(HEX_STRING.charAt(lower));
        }
        return sb.toString();
    }
    /**
     * string 를 byte 배열로 반환하는 method<br>
     * - 16 진수 형태의 문자열을 변환한다.
     * @return byte 배열 로 인코딩 값
     */
    private static byte[] toHexByte(String hexString) {

        if (hexString == null || hexString.length() % 2 != 0) {
            return null;
        }
        byte[] ret = new byte[hexString.length() / 2];
        int idx = 0;

        hexString = hexString.toUpperCase();

        for (int i = 0; hexString != null && i < hexString.length(); i += 2) {
            char ch = hexString.charAt(i);
            byte upper = 0;
            byte lower = 0;

            if ('0' <= ch && ch <= '9') {
                upper = (byte) (ch - '0');
            } else if ('A' <= ch && ch <= 'F') {
                upper = (byte) (10 + (ch - 'A'));
            } else {
                return null;
            }

            ch = hexString.charAt(i + 1);
            if ('0' <= ch && ch <= '9') {
                lower = (byte) (ch - '0');
            } else if ('A' <= ch && ch <= 'F') {
                lower = (byte) (10 + (ch - 'A'));
            } else {
                return null;
            }

            upper = (byte) ((0x0f) << 4 & (upper << 4));

            ret[idx++] = (byte) (upper | lower);
        }

        return ret;
    }

}
