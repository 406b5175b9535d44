package callaza.jas.security;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * This is the parent class of the jas signature.<br>
 * <br>
 * 
 */

public abstract class AbstractSignature {
    /**
     * signature에 사용한 public key를 반환한다.<br>
     * 
     * @return signature에 사용한 public key를 반환한다.
     */
    protected abstract PublicKey getPublicKey();

    /**
     * signature에 사용한 private key를 반환한다.<br>
     * 
     * @return signature에 사용한 private key를 반환한다.
     */
    protected abstract PrivateKey getPrivateKey();

    /**
     * signature 를 수행한다.<br>
     * 
     * @param signOrigin
     *            원본 key block
     * @param end
     *            원본 key block 의 마지막 index
     * @return signature byte array
     * @throws Exception
     *             signature api 에 의한 exception
     */
    public abstract byte[] sign(byte[] signOrigin, int end) throws Exception;

    /**
     * signature 를 검증한다.<br>
     * 
     * @param target
     *            target byte array
     * @param end
     *            target byte array 의 마지막 index
     * @param signSource
     *            signature byte array
     * @return signature 의 정합성이 맞으면 true
     * @throws Exception
     *             signature api 에 의한 exception
     */
    public abstract boolean verify(byte[] target, int end, byte[] signSource) throws Exception;
}
