/*
 * Writes log elements to standard output, choosing println or print by each element's new-line
 * flag. Both out methods apply the same filter. With onlyLevel set, the mode must equal
 * getLevel(); otherwise it must be at or below getLevel().
 */
package callaza.jas.log;

import java.util.Collection;
import java.util.Iterator;

public final class ConsoleLogChannel extends LogChannel {
	
	@Override
	protected void out(LogElement logElement) {
		if (logElement == null) return;
		if (onlyLevel() && logElement.getMode() != getLevel()) {
			return;
		} else if (!onlyLevel() && logElement.getMode() > getLevel()) {
			return;
		}
		if (logElement.hasNewLine()) {
			System.out.println(logElement.getMessage());
		} else {
			System.out.print(logElement.getMessage());
		}
	}
	
	@Override
	protected void out(Collection col) {
		if (col.isEmpty()) return;
		Iterator itr = col.iterator();
		while(itr.hasNext()) {
			LogElement logElement = (LogElement)itr.next();
			// && binds tighter than ||, so this reads as (onlyLevel and mode equals level) or (not
			// onlyLevel and mode at most level). With level 3, a mode 2 element prints only when
			// onlyLevel is false.
			if (onlyLevel() && logElement.getMode() == getLevel() || !onlyLevel() && logElement.getMode() <= getLevel()) {
				if (logElement.hasNewLine()) {
					System.out.println(logElement.getMessage());
				} else {
					System.out.print(logElement.getMessage());
				}
			}
		}
	}
}
