/*
 * Picks the keystore password provider for the runtime version. Dots are removed from the version
 * string and the rest is parsed, so "1.0.0" gives 100 and selects Ver100. Numbers without a case
 * return null, and non-digit leftovers throw NumberFormatException.
 */
package callaza.jas.key;

import java.io.InputStream;

import callaza.jas.Jas;

public abstract class JasCipherKeyStorePassword {

  public abstract InputStream getKey();

  public static synchronized JasCipherKeyStorePassword getInstance() {

    JasCipherKeyStorePassword key = null;
    
    String ver = Jas.version();
    StringBuffer sb = new StringBuffer();
    for(int i=0; i < ver.length(); i++)
        if('.' != ver.charAt(i)) {
            sb.append(ver.charAt((i)));
        }

    int versionNumber = Integer.parseInt(sb.toString());

    switch (versionNumber) {
      case 100:
        key = new JasCipherKeyStorePasswordVer100();
        break;
      case 200:
        key = new JasCipherKeyStorePasswordVer200();
        break;
    }

    return key;
  }
}
