/*
 * Each call creates a fresh JasCipher, and both methods lock the class, so calls run one at a
 * time.
 */
package callaza.jas.db;

import callaza.jas.security.JasCipher;

public class PasswordEncoder {
	public static synchronized String encode(String value) {
		JasCipher cipher = new JasCipher();
		return cipher.encode(value);
	}
	
	public static synchronized String decode(String value) {
		JasCipher cipher = new JasCipher();
		return cipher.decode(value);
	}

}
