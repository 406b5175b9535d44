/*
 * Keeps the process-wide registry of loggers and channels by name and hands out per-caller Logger
 * objects backed by it. loadChannel and loadLogger take a freshly built set: names already
 * registered are updated in place, new names are added, and names missing from the set are
 * removed. getLogger resolves a name against the registry. If the name is not found it falls back
 * to the configured default logger, and then to a SystemOutLogger.
 */
package callaza.jas.log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import callaza.jas.config.Config;

public class LogManager {
	/**
	 * Static, so every LogManager instance shares the same tables.
	 */
	private static final Hashtable loggers = new Hashtable();
	private static final Hashtable channels = new Hashtable();
	private static final Object logLock = new Object();
	private static final Object chanLock = new Object();
	
	protected void addLogger(Logger log) {
		Logger orgLogger = (Logger)LogManager.loggers.get(log.getName());

		// A new name is stored as given; an existing name keeps its object so that references to
		// it stay valid.
		if(orgLogger == null) {
			synchronized (logLock) {
				LogManager.loggers.put(log.getName(), log);
			}
		} else {
			orgLogger.setFormat(log.getFormat());
			orgLogger.setLevel(log.getLevel());
			
			//replace the channels of the old one with those of the new one
			ArrayList orgChanList = orgLogger.getChannelList();
			
			// The list is cleared in place rather than replaced, because Logger.copy shares this
			// list with loggers already handed out, so they see the new channels too.
			while(orgChanList != null && orgChanList.size() > 0) {
				orgChanList.remove(0);
			}
			
			ArrayList chanList = log.getChannelList();

			for(int i=0; chanList != null && i<chanList.size(); i++) {
				orgLogger.addChannel((LogChannel)chanList.get(i));				
			}
		}
	}
	
	protected void loadLogger(Collection loggerList) {
		if(loggerList == null)
			return;
		
		// Holding logLock for the whole reload makes the nested synchronized block in addLogger
		// re-enter the same lock.
		synchronized (logLock) {
			Iterator itr = loggerList.iterator();

			while(itr.hasNext()) {
				Logger logger = (Logger)itr.next();
				this.addLogger(logger);
			}
			
			// Second pass: any registered name missing from loggerList is removed, so after a
			// reload only configured loggers remain.
			Enumeration e = LogManager.loggers.keys();
			while(e.hasMoreElements()) {
				String key = (String)e.nextElement();
				boolean bFound = false;

				itr = loggerList.iterator();
				
				while(itr.hasNext()) {
					Logger newLogger = (Logger)itr.next();

					if(key.equals(newLogger.getName())) {
						bFound = true;
						break;
					}
				}
				
				if(!bFound) {
					LogManager.loggers.remove(key);
				}			
			}			
		}
	}

	protected void addChannel(LogChannel chan) {
		LogChannel orgChan = (LogChannel)LogManager.channels.get(chan.getName());

		if(orgChan == null) {
			synchronized (chanLock) {
				LogManager.channels.put(chan.getName(), chan);
			}
		} else {
			// An existing channel keeps its object; only level and onlyLevel are taken from the
			// new one.
			orgChan.setLevel(chan.getLevel());
			orgChan.onlyLevel(chan.onlyLevel());
		}
	}
	
	protected void loadChannel(Collection chanList) {
		if(chanList == null)
			return;

		synchronized (chanLock) {
			Iterator itr = chanList.iterator();

			while(itr.hasNext()) {
				LogChannel chan = (LogChannel)itr.next();
				this.addChannel(chan);
			}
			
			// As in loadLogger, channel names missing from the new collection are removed.
			Enumeration e = LogManager.channels.keys();
			while(e.hasMoreElements()) {
				String key = (String)e.nextElement();
				boolean bFound = false;

				itr = chanList.iterator();
				
				while(itr.hasNext()) {
					LogChannel newChan = (LogChannel)itr.next();

					if(key.equals(newChan.getName())) {
						bFound = true;
						break;
					}
				}
				
				if(!bFound) {
					LogManager.channels.remove(key);
				}			
			}
		}
	}
	
	/**
	 * Returns a new list, so callers can change it without touching the registry; the channel
	 * objects themselves are shared.
	 */
	public static ArrayList getChannelList() {
		ArrayList ret = new ArrayList();
		
		Enumeration e = channels.keys();
		
		while(e.hasMoreElements()) {
			String key = (String)e.nextElement();
			ret.add(channels.get(key));
		}

		return ret;
	}	
	
	public static Logger getLogger() {
		return getLogger(null);
	}
	
	public static Logger getLogger(String name) {
		Logger retLogger = null;
		
		// A null or blank name means the logger named by jas.log.default.
		if(name == null || name.trim().length() == 0)
			name = Config.getString("jas.log.default");
		
		Logger orgLogger = (Logger)loggers.get(name);

		// An unknown name falls back to the default logger. The Logger is still created with the
		// requested name, so copy renames it, and flush later looks up the default by name.
		if(orgLogger == null && !name.equals(Config.getString("jas.log.default"))) 
			orgLogger = (Logger)loggers.get(Config.getString("jas.log.default"));

		if(orgLogger == null) {
			//creating a new logger : set to send everything to System.out
			retLogger = new SystemOutLogger();
		} else {
			// Each call returns a new Logger, so program name and pending elements are per caller,
			// while format and channel list are shared.
			retLogger = new Logger(name);
			retLogger.copy(orgLogger);
		}

		return retLogger;
	}
}
