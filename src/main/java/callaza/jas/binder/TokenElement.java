/*
 * Splits raw token text at its first comma and classifies the token by a single-letter prefix,
 * matched case-insensitively. For example, "r,name" becomes REPLACE with the value "name".
 */
package callaza.jas.binder;

/**
 * 애플리케이션 템플릿 토큰 객체
 * 
 *
 */
public class TokenElement {

	/**
	 * Type codes compared through getType; the type stays UNKNOWN unless a prefix letter matches.
	 */
	public static int UNKNOWN = 424241000;
	public static int MESSAGE = 424241010;
	public static int REPLACE = 424241020;
	public static int CONSTANT = 424241030;
	public static int LOOP = 424241040;
	public static int OBJECT = 424241050;
	public static int FILE = 424241060;
	public static int BOOLEAN = 424241070;
	
	public static int INPUT = 424241080;
	
	private String tokenValue = null;
	
	private int type = UNKNOWN;
	
	private TokenElement() {
	}
	
	protected TokenElement(String val) {
		this.tokenValue = val;
		int pos = this.tokenValue.indexOf(",");
		// The comma must come after position 0, so ",x" stays UNKNOWN.
		if(pos > 0) {
			String typeVal = this.tokenValue.substring(0, pos).trim();
			// A prefix longer than one letter, such as "ab,x", also stays UNKNOWN.
			if(typeVal.length() == 1) {
				switch(typeVal.charAt(0)) {
					case 'R':
					case 'r':
						type = REPLACE;
						break;
					case 'M':
					case 'm':
						type = MESSAGE;
						break;
					case 'C':
					case 'c':
						type = CONSTANT;
						break;
					case 'O':
					case 'o':
						type = OBJECT;
						break;
					case 'L':
					case 'l':
						type = LOOP;
						break;
					case 'F':
					case 'f':
						type = FILE;
						break;
					case 'B':
					case 'b':
						type = BOOLEAN;
						break;
					case 'I':
					case 'i':
						type = INPUT;
						break;
					default:
						type = UNKNOWN;
						break;
				}
			}
			// Only a recognised token loses its prefix; an UNKNOWN token keeps its whole text as
			// its value.
			if(type != UNKNOWN) {
				this.tokenValue = this.tokenValue.substring(pos + 1);
			}
		}
	}
	
	/**
	 * Returns an empty string instead of null.
	 */
	protected String getValue() {
		return (this.tokenValue != null) ? this.tokenValue : "";
	}
	
	protected int getType() {
		return this.type;
	}
}
