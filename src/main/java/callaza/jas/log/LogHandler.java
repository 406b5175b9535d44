/*
 * Builds the logging setup from configuration and hands it to LogManager. loadLogger first creates
 * the channels listed under jas.log_channel. It then creates the loggers listed under
 * jas.log.logger, wiring each one to its channels by name and giving it a level and a header and
 * footer LogFormat. Finally it replaces LogManager's shared tables with both sets. getLogHandler
 * keeps one instance, built with the properties of its first call.
 */
package callaza.jas.log;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.config.Config;
import callaza.jas.io.JasFile;
import callaza.jas.run.ConfigUpdate;

public class LogHandler {
	private JasRuntimeProperties runtimeProperties = null;
	private static LogHandler logHandler = null;

	private LogHandler(JasRuntimeProperties runtimeProp) {
		this.runtimeProperties = runtimeProp;
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance; runtimeProp passed on
	 * later calls is ignored.
	 */
	public static synchronized LogHandler getLogHandler(JasRuntimeProperties runtimeProp) {
		if(logHandler == null)
			logHandler = new LogHandler(runtimeProp);
		
		return logHandler;
	}

	public void loadLogger() {
		// LogManager keeps its tables in static fields, so this fresh instance still updates the
		// process-wide loggers and channels.
		LogManager logManager = new LogManager();

		// Channels by name; a repeated name replaces the earlier entry. Loggers look their
		// channels up here.
		Hashtable ht = new Hashtable();
		String []chanList = Config.getStringValues("jas.log_channel.channel.name");
		
		for(int i=0 ; chanList != null && i<chanList.length; i++) {
			String channelName = chanList[i];
			String chanType = Config.getString("jas.log_channel.channel." + channelName + ".type");
			
			LogChannel chan = null;
			
			// Type "0" is console, "1" a file path passed through JasFile.conversion, and "2" a
			// database channel; any other or missing type skips the channel.
			if("0".equals(chanType)) {
				chan = new ConsoleLogChannel();
				chan.setName(channelName);
			} else if("1".equals(chanType)) {
				chan = new FileLogChannel(JasFile.conversion(Config.getString("jas.log_channel.channel." + channelName + ".file")));

				chan.setName(channelName);
			} else if("2".equals(chanType)) {
				chan = new DBLogChannel(runtimeProperties, Config.getString("jas.log_channel.channel." + channelName + ".database"));
				chan.setName(channelName);
			}			
			
			if(chan != null) {
				chan.setLevel(Config.getInteger("jas.log_channel.channel." + channelName + ".level"));
				chan.onlyLevel(Config.getBoolean("jas.log_channel.channel." + channelName + ".onlylevel"));
				ht.put(channelName, chan);
			}
		}
		
		// Channels are loaded before loggers. LogManager keeps an already registered channel
		// object of the same name and only updates its level, so the loggers below hold the
		// objects built here.
		logManager.loadChannel(ht.values());
		
		String []loggers = Config.getStringValues("jas.log.logger.name");
		ArrayList loggerList = new ArrayList();
		
		for(int i=0; loggers !=null && i<loggers.length; i++) {
			String logName = loggers[i];
			Logger logger = null;
			String type = Config.getString("jas.log.logger." + logName +".type");
			
			// Type "2" makes a BufferedLogger registered with a new ConfigUpdate; every other type
			// gives a plain Logger.
			if("2".equals(type)) {
				BufferedLogger bufferedLogger = new BufferedLogger(logName);
				ConfigUpdate cu = new ConfigUpdate();
				cu.add(bufferedLogger);
				logger = bufferedLogger;
			} else {
				logger = new Logger(logName);
			}
			
			logger.setLevel(Config.getInteger("jas.log.logger." + logName + ".level"));
			
			String channels = Config.getString("jas.log.logger." + logName + ".channel");
			if(channels != null) {
				// Channel names are split on whitespace; names with no matching channel are
				// skipped without notice.
				StringTokenizer token = new StringTokenizer(channels);

				while(token.hasMoreTokens()) {
					String chanName = token.nextToken();
					LogChannel chan = (LogChannel)ht.get(chanName);

					if(chan != null) {
						logger.addChannel(chan);
					} 
				}
			} else {
				System.out.println("Logger '" + logName + "' doesn't have any channel.");
			}

			// A missing header or footer leaves that part empty, because the parser's loop does
			// not run on null.
			LogFormat format = new LogFormat();
			format.setHeader(Config.getString("jas.log.logger." + logName + ".header"));
			format.setFooter(Config.getString("jas.log.logger." + logName + ".footer"));
			logger.setFormat(format);

			loggerList.add(logger);
		}
		
		// Loggers not named in this configuration are removed from LogManager.
		logManager.loadLogger(loggerList);
	}
}
