/*
 * Collects log messages for one named logger, filters them by level, and passes them to channels
 * or to standard output. A public level method sets currentMode, formats the message with that
 * mode, and queues a LogElement through print. It then resets the mode to -1. flush sends the
 * queued elements to every channel and clears the queue. Loggers from LogManager.getLogger share
 * format and channel list with the registered logger, so a reload changes where their output goes.
 */
package callaza.jas.log;

import java.util.ArrayList;

public class Logger {
	/**
	 * The name given at construction; setName compares against it to flag a renamed copy.
	 */
	private String orgName = null;
	private String name = null;
	/**
	 * True when the current name differs from orgName; flush then resolves its target through
	 * LogManager.
	 */
	protected boolean isNameChanged = false;
	
	private String programName = null;
	private boolean bLogAutoFlush = true;
	/**
	 * A level of -1 means unset, and getLevel then reports DETAIL. currentMode is -1 outside a
	 * level call, which makes print drop the message.
	 */
	private int level = -1, currentMode = -1;
	private LogFormat format = null;
	private ArrayList channels = new ArrayList();
	/**
	 * LogElements waiting for flush; with auto flush on, each print sends and clears them at once.
	 */
	private ArrayList logElementList = new ArrayList();
	
	private Logger() {}
		
	protected Logger(String name) {
		if(orgName == null)
			orgName = name;
		
		this.setName(name);
	}

	public void setName(String name) {
		if(name == null)
			return;

		this.name = name;
		this.isNameChanged = (orgName != null && !orgName.equals(name));
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setProgramName(String name) {
		if(name == null)
			return;
		this.programName = name;
	}

	public String getProgramName() {
		return (programName!= null)?programName:"";
	}
	
	protected void setFormat(LogFormat format) {
		this.format = format;
	}

	protected LogFormat getFormat() {
		return format;
	}
	
	protected void addChannel(LogChannel chan) {
		this.channels.add(chan);
	}

	protected ArrayList getChannelList() {
		return this.channels;
	}
	
	protected void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		// With level unset, every mode from 1 to 5 passes print's check.
		return (this.level < 0)?LogLevel.DETAIL:this.level;
	}
	
	protected int getCurrentMode() {
		return this.currentMode;
	}

	protected ArrayList getLogElementList() {
		return this.logElementList;
	}	
	
	public void setLogAutoFlush(boolean bFlag) {
		this.bLogAutoFlush = bFlag;
	}
	
	/**
	 * Without a format the message passes through unchanged.
	 */
	protected String getFormatMessage(String programName, String msg) {
		return (format!=null)?format.formatMessage(programName, this.currentMode, msg):msg;
	}
	
	protected void copy(Logger originalLogger) {
		if(originalLogger == null)
			return;
		
		this.setName(originalLogger.getName());
		this.setFormat(originalLogger.getFormat());
		this.setLevel(originalLogger.getLevel());
		// The channel list is shared, not copied, so LogManager.addLogger's in-place update
		// reaches this logger.
		this.channels = originalLogger.channels;
	}

	protected void print(String msg) {
		this.print(msg, false);
	}
	
	protected void print(String msg, boolean bNewLine) {
		// A message passes only inside a level call and when its mode is at most the logger's
		// level: with level INFO (3), debug (4) is dropped and error (2) is kept.
		if(this.currentMode < 0 || this.currentMode > this.getLevel() )
			return;

		LogElement element = new LogElement(this.currentMode, msg);
		element.setNewLineFlag(bNewLine);
		
		this.logElementList.add(element);

		if(this.bLogAutoFlush) {
			this.flush();
		}
	}

	public void flush() {
		// A renamed copy looks its target up again on each flush, so it writes to the channels
		// currently registered under its name.
		Logger targetLogger = this.isNameChanged?LogManager.getLogger(this.getName()):this; 

		// A SystemOutLogger target, either this object or the fallback from getLogger, writes each
		// element to standard output. It adds a line break only when the element's newline flag is
		// set.
		if(targetLogger instanceof SystemOutLogger) {
			for(int i=0; i<this.logElementList.size(); i++) {
				LogElement logElement = (LogElement)this.logElementList.get(i);

				if(logElement.hasNewLine()) {
					System.out.println(logElement.getMessage());
				} else {
					System.out.print(logElement.getMessage());
				}
			}
		} else {
			// Every channel receives the whole pending list.
			if(this.logElementList.size() > 0) {
				for(int j=0; j<targetLogger.channels.size(); j++) {
					LogChannel chan = (LogChannel)targetLogger.channels.get(j);
					chan.out(this.logElementList);
				}
			}
		}
		
		// The queue is cleared whatever the target, so each element is sent only once.
		this.logElementList.clear();
	}
	
	private void print(Exception e) {
		this.print(this.getProgramName(), e);
	}
	
	private void print(String programName, Exception e) {
		this.print(programName, e, true);
	}

	private void print(String programName, Exception e, boolean bNewLine) {
		StringBuffer sb = new StringBuffer();
		
		// The exception text is followed by one line per stack frame, each indented by nine
		// spaces.
		sb.append(e.getMessage()).append("\n");

		StackTraceElement[] elm = e.getStackTrace();
		
		for(int i=0; elm != null && i<elm.length; i++) {
			sb.append("         ").append(elm[i].toString());
			sb.append("\n");
		}

		String msg = this.getFormatMessage(programName, sb.toString());
		this.print(msg, bNewLine);
	}
	
	/**
	 * currentMode must be set before print, since both the level tag in the format and the level
	 * filter read it. Resetting it afterwards makes stray print calls drop their messages.
	 */
	public void fatal(Exception e) {
		this.currentMode = LogLevel.FATAL;
		this.print(e);
		this.currentMode = -1;
	}
	
	public void fatal(String msg) {
		this.fatal(this.getProgramName(), msg);
	}
	
	public void fatal(String programName, String msg) {
		this.currentMode = LogLevel.FATAL;
		this.print(this.getFormatMessage(programName, msg), true);
		this.currentMode = -1;
	}

	public void fatal(Object program, String msg) {
		// An object caller is named by its class name; null gives an empty name.
		String programName = (program!=null)?program.getClass().getName():"";
		this.currentMode = LogLevel.FATAL;
		this.print(this.getFormatMessage(programName, msg), true);
		this.currentMode = -1;
	}
	
	public void error(Exception e) {
		this.currentMode = LogLevel.ERROR;
		this.print(e);
		this.currentMode = -1;
	}
	
	public void error(String msg) {
		this.error(this.getProgramName(), msg);
	}
	
	public void error(String programName, String msg) {
		this.currentMode = LogLevel.ERROR;
		this.print(this.getFormatMessage(programName, msg), true);
		this.currentMode = -1;
	}

	public void error(Object program, String msg) {
		String programName = (program!=null)?program.getClass().getName():"";
		this.currentMode = LogLevel.ERROR;
		this.print(this.getFormatMessage(programName, msg), true);
		this.currentMode = -1;
	}
	
	public void info(Exception e) {
		this.currentMode = LogLevel.INFO;
		this.print(e);
		this.currentMode = -1;
	}

	public void info(String msg) {
		this.info(this.getProgramName(), msg);
	}
	
	public void info(String programName, String msg) {
		this.currentMode = LogLevel.INFO;
		this.print(this.getFormatMessage(programName, msg), true);
		this.currentMode = -1;
	}

	public void debug(Exception e) {
		this.currentMode = LogLevel.DEBUG;
		this.print(e);
		this.currentMode = -1;
	}

	public void debug(String msg) {
		this.debug(this.getProgramName(), msg);
	}
	
	public void debug(String programName, String msg) {
		this.currentMode = LogLevel.DEBUG;
		this.print(this.getFormatMessage(programName, msg), true);
		this.currentMode = -1;
	}

	public void debug(Object program, String msg) {
		String programName = (program!=null)?program.getClass().getName():"";
		this.currentMode = LogLevel.DEBUG;
		this.print(this.getFormatMessage(programName, msg), true);
		this.currentMode = -1;
	}
	
	public void detail(Exception e) {
		this.currentMode = LogLevel.DETAIL;
		this.print(e);
		this.currentMode = -1;
	}	

	public void detail(String msg) {
		// Unlike the other level methods, this skips the format and adds its own newline, with the
		// newline flag off.
		this.currentMode = LogLevel.DETAIL;
		this.print(msg+"\n");
		this.currentMode = -1;
	}

	public void detail(String programName, String msg) {
		this.currentMode = LogLevel.DETAIL;
		this.print(this.getFormatMessage(programName, msg), true);
		this.currentMode = -1;
	}

	public void detail(Object program, String msg) {
		String programName = (program!=null)?program.getClass().getName():"";
		this.currentMode = LogLevel.DETAIL;
		this.print(this.getFormatMessage(programName, msg), true);
		this.currentMode = -1;
	}
}
