/*
 * Returns a fixed password as a stream of text, one character per table entry, chosen from the
 * entry's low four bits as an uppercase hexadecimal digit.
 */
package callaza.jas.key;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class JasCipherKeyPasswordVer100 extends JasCipherKeyPassword {

  private static int[] keyArray = {
      0xf0,
      0xf0,
      0xf0,
      0xf0,
      0xf0,
      0xf0,
      0xf0,
      0xf0
  };

  public InputStream getKey() {
    StringBuffer sb = new StringBuffer();
    for(int i=0; i < keyArray.length; i++) {
        // Masking the signed byte with 0x0f below gives 0 to 15 even when the cast made it
        // negative.
        byte b = (byte)(keyArray[i]);
        byte upper = (byte)(b & 0xf0);
        upper = (byte)(upper >> 4);
        upper = (byte)(upper & 0x0f);
        byte lower = (byte)(b & 0x0f);

        // Digit values add 0x30; values 10 to 15 map to 'A' to 'F'.
        sb.append((lower < 0xa)? (char)(lower + 0x30) : (char)(lower + 0x41 - 0xa));
    }

    ByteArrayInputStream retVal = new ByteArrayInputStream(sb.toString().getBytes());
    return retVal;
  }

  /**
   * Builds the stream and closes it without reading or printing anything, so running it only
   * checks that getKey completes.
   */
  public static void main(String[] args) throws Exception {
    InputStream is = new JasCipherKeyPasswordVer100().getKey();
    is.close();
  }
}
