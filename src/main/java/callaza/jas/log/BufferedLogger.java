/*
 * Queues log messages in memory and writes them to the logger's channels on a separate thread.
 * print wraps each message that passes the level check in a LogElement, appends it to logBuffer,
 * and starts a drain thread if threadCount shows none running. run empties the buffer in batches
 * and exits once it is empty. isModified and update let an iUpdatable caller restart draining for
 * elements left behind.
 */
package callaza.jas.log;

import java.util.ArrayList;

import callaza.jas.run.iUpdatable;

public class BufferedLogger extends Logger implements Runnable, iUpdatable {
	private String key = null;
	private ArrayList logBuffer = new ArrayList();
	private Object lock = new Object();
	/**
	 * threadCount is 1 while a drain thread is inside run and 0 otherwise; print and run change or
	 * test it under this object's monitor.
	 */
	private short threadCount = 0;

	protected BufferedLogger(String name) {
		super(name);
		key = new StringBuilder("__JAS_BUFFERED_LOGGER__").append(name).toString();
	}
	
	public String getKey() {
		return key != null ? key : "";
	}

	private LogElement createElement(int mode, String msg) {
		return new LogElement(mode, msg);
	}
	
	@Override
	protected synchronized void print(String msg) {
		print(msg,false);
	}
	
	@Override
	protected synchronized void print(String msg, boolean bNewLine) {
		// Messages are dropped when the current mode is negative or above getLevel().
		if (getCurrentMode() < 0 || getCurrentMode() > getLevel()) return;
		
		LogElement element = createElement(getCurrentMode(),msg);
		if (element != null) {
			element.setNewLineFlag(bNewLine);
			logBuffer.add(element);
			// Several threads can start before the first sets threadCount to 1; the extra ones
			// wait on lock, then drain what remains or exit at once.
			if (threadCount <= 0) new Thread(this).start();
		}
	}
	
	public void run() {
		// The lock monitor admits one drain thread at a time, so elements reach the channels in
		// the order they were buffered.
		synchronized(lock) {
			synchronized(this) {
				threadCount = 1;
			}
			while (true) {
				// hand the buffered elements to the channels in batches of at most 50
				ArrayList logList = new ArrayList();
				synchronized(this) {
					if (logBuffer.size() <= 0) {
						// Clearing threadCount in the same synchronized block as the empty check
						// means a later print sees 0 and starts a new thread.
						threadCount = 0;
						break;
					}
					for (int i=0;i<50;i++) {
						if (logBuffer.size() <= 0) break;
						LogElement element = (LogElement)logBuffer.remove(0);
						logList.add(element);
					}
				}

				// Channels are written outside this object's monitor, so print can keep queueing
				// during output; 120 buffered elements go out as batches of 50, 50 and 20.
				ArrayList channels = getChannelList();
				
				for (int i=0;channels != null && i<channels.size();i++) {
					LogChannel chan = (LogChannel)channels.get(i);
					chan.out(logList);
				}
			}	
		}		
	}

	public boolean isModified() {
		if (logBuffer.size() > 0 && threadCount == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public void update() {
		if (threadCount <= 0) new Thread(this).start();
	}
}
