/*
 * Carries one log message with its mode, which stays -1 until set, and a new-line flag that
 * channels read to choose between println and print. toString gives "mode : 2,msg : x" for mode 2
 * and message x.
 */
package callaza.jas.log;

public class LogElement {
	private int mode = -1;
	private boolean bNewLine = false;
	private String msg = null;

	protected LogElement() {}

	protected LogElement(int mode, String msg) {
		setMode(mode);
		setMessage(msg);
	}
	
	protected void setMode(int mode) {
		this.mode = mode;
	}

	protected void setNewLineFlag(boolean bNewLine) {
		this.bNewLine = bNewLine;
	}

	protected boolean hasNewLine() {
		return bNewLine;
	}
	
	protected int getMode() {
		return mode;
	}
	
	protected void setMessage(String msg) {
		this.msg = msg;
	}
	
	protected String getMessage() {
		return msg;
	}

	@Override
	public String toString() {
		return new StringBuilder("mode : ").append(mode).append(",msg : ").append(msg).toString();
	}
}
