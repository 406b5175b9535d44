/*
 * Picks a key provider from the runtime version. The version string with its dots removed is
 * parsed as an integer, so "1.0.0" becomes 100, and the switch maps that number to a subclass.
 */
package callaza.jas.key;

import java.io.InputStream;

import callaza.jas.Jas;

public abstract class JasCipherKey {

  public abstract InputStream getKey();

  public static JasCipherKey getInstance() {

    JasCipherKey key = null;
    
    String ver = Jas.version();
    StringBuffer sb = new StringBuffer();
    for(int i=0; i < ver.length(); i++)
        if('.' != ver.charAt(i)) {
            sb.append(ver.charAt((i)));
        }

    // Throws NumberFormatException if anything but digits remains after removing dots; a number
    // without a case returns null.
    int versionNumber = Integer.parseInt(sb.toString());

    switch (versionNumber) {
      case 100:
        key = new JasCipherKeyVer100();
        break;
      case 200:
        key = new JasCipherKeyVer100();
        break;
    }

    return key;
  }
}
