/*
 * Fallback logger writing to standard output, each line prefixed with a timestamp.
 */
package callaza.jas.log;

public class SystemOutLogger extends Logger {
	protected SystemOutLogger() {
		super("SYSTEM.OUT");
		
		LogFormat format = new LogFormat();
		format.setHeader("[%Y/%m/%d %H:%M:%s]");
		this.setFormat(format);
	}
}
