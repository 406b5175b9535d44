/*
 * Numeric log levels, where a lower number means more severe, and their printable names.
 */
package callaza.jas.log;

public class LogLevel {
	public static int FATAL	 = 1;
	public static int ERROR	 = 2;
	public static int INFO	 = 3;
	public static int DEBUG  = 4;
	public static int DETAIL = 5;
	
	/**
	 * Any value other than 1 to 4, including -1, is named DETAIL, so the result is never empty.
	 */
	public static String getName(int level) {
		String ret = null;
		
		if(level == FATAL) {
			ret = "FATAL";
		} else if(level == ERROR) {
			ret = "ERROR";
		} else if(level == INFO) {
			ret = "INFO";
		} else if(level == DEBUG) {
			ret = "DEBUG";
		} else {
			ret = "DETAIL";
		}
		
		return (ret != null)?ret:"";
	}
}
