/*
 * Base for log outputs, holding a name, a level and an onlylevel flag that subclasses read to
 * filter elements. getLevel() returns LogLevel.DETAIL while level is negative, as it is by default
 * (-1).
 */
package callaza.jas.log;

import java.util.Collection;

public abstract class LogChannel {
	private int level = -1;
	private String name = null;
	private boolean onlylevel = false;

	protected void setName(String name) {
		this.name = name;
	}

	protected String getName() {
		return this.name;
	}
	
	protected void setLevel(int level) {
		this.level = level;
	}

	protected int getLevel() {
		return level < 0 ? LogLevel.DETAIL : level;
	}

	protected void onlyLevel(boolean flag) {
		this.onlylevel = flag;
	}

	protected boolean onlyLevel() {
		return this.onlylevel;
	}
	
	protected abstract void out(LogElement logElement);
	protected abstract void out(Collection col);

}
