/*
 * Returns a fixed location as a stream of text. Each entry of the table below becomes one
 * character by taking its low four bits as a hexadecimal digit, and the joined text is wrapped in
 * a byte stream.
 */
package callaza.jas.key;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class JasCipherKeyLocationVer200 extends JasCipherKeyLocation {

  /**
   * The text length equals the number of entries here, in the same order.
   */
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
      0xf2,
      0xff,
      0xf6,
      0xfa,
      0xf6,
      0xf1,
      0xf7,
      0xf3,
      0xf2,
      0xff,
      0xf7,
      0xf3,
      0xf6,
      0xf5,
      0xf6,
      0xf3,
      0xf7,
      0xf5,
      0xf7,
      0xf2,
      0xf6,
      0xf9,
      0xf7,
      0xf4,
      0xf7,
      0xf9,
      0xf2,
      0xff,
      0xf6,
      0xfa,
      0xf6,
      0xf1,
      0xf7,
      0xf3,
      0xf6,
      0xf3,
      0xf6,
      0xf9,
      0xf7,
      0xf0,
      0xf6,
      0xf8,
      0xf6,
      0xf5,
      0xf7,
      0xf2,
      0xf2,
      0xfe,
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
        // The byte cast turns entries above 0x7f negative; masking with 0x0f keeps a value from 0
        // to 15 either way.
        byte b = (byte)(keyArray[i]);
        byte upper = (byte)(b & 0xf0);
        upper = (byte)(upper >> 4);
        upper = (byte)(upper & 0x0f);
        byte lower = (byte)(b & 0x0f);

        // Values below ten become '0' to '9', and the rest become 'A' to 'F'.
        sb.append((lower < 0xa)? (char)(lower + 0x30) : (char)(lower + 0x41 - 0xa));
    }

    // A new stream is built on each call over ASCII bytes.
    ByteArrayInputStream retVal = new ByteArrayInputStream(sb.toString().getBytes());
    return retVal;
  }
}
