package callaza.jas.security;

import callaza.jas.config.Config;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;
import callaza.jas.security.sign.JasRSASignature;

/**
 * JasSignature 를 Load 하기 위한 factory class <br>
 * <ul>
 * JAS security key 를 관리하기 위해서 설정의 다음 항목이 설정되었다고 가정합니다.
 * <li>jas.security.key.file : jas keystore 화일을 설정합니다.</li>
 * </ul>
 * <ol>
 * 사용법 :
 * <li>JasSignatureFactory.getSignature() 를 호출합니다.</li>
 * </ol>
 * <br>
 */
public class JasSignatureFactory {
    /**
     * JasSignature 를 반환하는 Factory Method
     * 
     * @return JasSignature
     */
    public static JasSignature getSignature() {
        String keystore = Config.getString("jas.security.key.file");
        String alias = JasInnerCipherKey.getAlias();
        String storepass = JasInnerCipherKey.getStorePassword();
        String pass = JasInnerCipherKey.getPassword();
        JasRSASignature rsa = null;
        try{
            rsa = new JasRSASignature(keystore, alias, storepass, pass);
            
        }catch(Exception _e){
            _e.printStackTrace();
            Logger logger = LogManager.getLogger();
            if(logger != null){
                logger.error("cannot load jasframework key file : check jas.security.key.file config item : " + keystore);
                logger.error(_e);
            }
        }
        return rsa;
    } 
}
