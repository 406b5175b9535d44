package callaza.jas.security;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * keystore를 이용한 JAS의 SecurityKey 서비스를 수행하는 클래스<br>
 * <br>
 * 
 */
public abstract class JasSignature extends AbstractSignature {
    private PublicKey publicKey;
    private PrivateKey privateKey;

    /**
     * PublicKey와 PrivateKey를 설정한다.<br>
     * 
     * @param puk
     *            PublicKey
     * @param pik
     *            PrivateKey
     */
    public JasSignature(PublicKey puk, PrivateKey pik) {
        publicKey = puk;
        privateKey = pik;
    }
    
    /**
     * Alias와 KeyStore 파일을 통해서 private key 와 인증서의 public key 를 가져온다. KeyStore는
     * JKS(JavaKeyStore)이다.<br>
     * 
     * @param keystorefile
     *            keystore 파일 이름
     * @param alias
     *            alias key string
     * @param storepass
     *            keystore password
     * @param keypass
     *            key password
     * 
     * @throws Exception
     *             keystore 및 key 관련 exception
     */
    public JasSignature(String keystorefile, String alias, String storepass, String keypass)
        throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(keystorefile)) {
            ks.load(in, storepass.toCharArray());
        }
        privateKey = (PrivateKey)ks.getKey(alias, keypass.toCharArray());
        publicKey = ks.getCertificate(alias).getPublicKey();
    }

    /**
     * {@link AbstractSignature#sign(byte[], int)}<br>
     * 
     * @param signOrigin
     *            input byte array
     * @param end
     *            input end index
     * 
     * @return signed data
     * @throws Exception
     *             signature error
     * 
     * @see callaza.jas.security.AbstractSignature#sign(byte[], int)
     */
    @Override
    public abstract byte[] sign(byte[] signOrigin, int end) throws Exception;

    /**
     * {@link AbstractSignature#verify(byte[], int, byte[])}<br>
     * 
     * @param target
     *            target data
     * @param end
     *            end offset
     * @param sign
     *            signed key value
     * @return signature valid result
     * @throws Exception
     *             signature error
     * 
     */
    @Override
    public abstract boolean verify(byte[] target, int end, byte[] sign) throws Exception;

    /**
     * signature 에 사용한 public key 를 반환한다.
     * 
     * @return public key
     * 
     * @see callaza.jas.security.AbstractSignature#getPublicKey()
     */
    @Override
    protected PublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * signature 에 사용한 private key 를 반환한다.
     * 
     * @return private key
     * 
     * @see callaza.jas.security.AbstractSignature#getPrivateKey()
     */
    @Override
    protected PrivateKey getPrivateKey() {
        return privateKey;
    }
}
