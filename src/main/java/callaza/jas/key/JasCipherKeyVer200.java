/*
 * Returns keyArray as an input stream of uppercase hex characters, two per entry. Nibbles 0 to 9
 * are offset from 0x30 and 10 to 15 from 0x41, so a byte 0xA7 yields "A7", one ASCII byte per
 * character.
 */
package callaza.jas.key;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class JasCipherKeyVer200 extends JasCipherKey {
	private static int keyArray[] = {0x00,0x00,0x00,0x00};
	
	@Override
	public InputStream getKey() {
		StringBuffer sb = new StringBuffer();
		for (int i=0;i<keyArray.length;i++) {
			byte b = (byte)keyArray[i];
			byte upper = (byte)((b & 0xf0)>>4 & 0x0f);
			byte lower = (byte)(b & 0x0f);
			sb.append((upper<10 ? (char)(upper + 0x30) : (char)((upper-10) + 0x41))).append((lower<10 ? (char)(lower + 0x30) : (char)((lower-10) + 0x41)));
		}
		return new ByteArrayInputStream(sb.toString().getBytes());
	}
}
