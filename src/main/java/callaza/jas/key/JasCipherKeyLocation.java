/*
 * Picks the location provider for the runtime version. The version string with dots removed, for
 * example "1.0.0" giving 100, chooses Ver100 or Ver200. Any other number returns null, and
 * leftover non-digits throw NumberFormatException.
 */
package callaza.jas.key;

import java.io.InputStream;

import callaza.jas.Jas;

public abstract class JasCipherKeyLocation {

  public abstract InputStream getKey();

  public static synchronized JasCipherKeyLocation getInstance() {

    JasCipherKeyLocation keyLoc = null;

    String ver = Jas.version();
    StringBuffer sb = new StringBuffer();
    for(int i=0; i < ver.length(); i++)
        if('.' != ver.charAt(i)) {
            sb.append(ver.charAt((i)));
        }

    int versionNumber = Integer.parseInt(sb.toString());

    switch (versionNumber) {
      case 100:
        keyLoc = new JasCipherKeyLocationVer100();
        break;
      case 200:
        keyLoc = new JasCipherKeyLocationVer200();
    }

    return keyLoc;
  }
}
