/*
 * Returns a fixed alias as a stream of text built from the table below, with one character per
 * table entry.
 */
package callaza.jas.key;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class JasCipherKeyAliasVer100 extends JasCipherKeyAlias {

  private static int[] keyArray = {
      0xf6,
      0xfb,
      0xf6,
      0xff,
      0xf6,
      0xff,
      0xf6,
      0xfe,
      0xf6,
      0xf9,
      0xf7,
      0xf3,
      0xf6,
      0xff,
      0xf6,
      0xf6,
      0xf7,
      0xf4,
      0xf5,
      0xff,
      0xf6,
      0xfa,
      0xf6,
      0xf1,
      0xf7,
      0xf3,
      0xf5,
      0xff,
      0xf6,
      0xfb,
      0xf6,
      0xf5,
      0xf7,
      0xf9
  };

  public InputStream getKey() {
    StringBuffer sb = new StringBuffer();
    for(int i=0; i < keyArray.length; i++) {
        // Entries above 0x7f become negative bytes, but the 0x0f mask below still gives a value
        // from 0 to 15.
        byte b = (byte)(keyArray[i]);
        byte upper = (byte)(b & 0xf0);
        upper = (byte)(upper >> 4);
        upper = (byte)(upper & 0x0f);
        byte lower = (byte)(b & 0x0f);

        // Values 0 to 9 map to '0' to '9' and 10 to 15 map to 'A' to 'F', giving one uppercase
        // hexadecimal digit per entry.
        sb.append((lower < 0xa)? (char)(lower + 0x30) : (char)(lower + 0x41 - 0xa));
    }

    // The text is plain ASCII, so the default charset turns each character into one byte; every
    // call returns a new stream.
    ByteArrayInputStream retVal = new ByteArrayInputStream(sb.toString().getBytes());
    return retVal;
  }
}
