/*
 * Signs and checks byte data with SHA1withRSA, using the key pair held by JasSignature, which the
 * constructors fill either from key objects or from a keystore file. Each call builds a fresh
 * Signature object, so calls share no state beyond the keys.
 */
package callaza.jas.security.sign;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

import callaza.jas.security.JasSignature;

public class JasRSASignature extends JasSignature
{
  public JasRSASignature(PublicKey puk, PrivateKey pik)
  {
    super(puk,pik);
  }

  public JasRSASignature(String keystorefile, String alias, String storepass, String keypass) throws Exception
  {
    super(keystorefile, alias, storepass, keypass);
  }

  /**
   * Only the first length bytes of data are signed, so length must not exceed data.length; verify
   * must be given the same bytes and length.
   */
  public byte[] sign(byte[] data, int length) throws Exception
  {

    Signature sigService = Signature.getInstance("SHA1withRSA");
    sigService.initSign(getPrivateKey());
    sigService.update(data, 0, length);
    byte[] result = sigService.sign();
    return result;
  }

  public boolean verify(byte[] data, int length, byte[] rawsign) throws Exception
  {
    Signature verifyService = Signature.getInstance("SHA1withRSA");
    verifyService.initVerify(getPublicKey());
    verifyService.update(data, 0, length);

    if (verifyService.verify(rawsign))
    {
      return true;
    }
    return false;
  }
}
