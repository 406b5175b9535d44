/*
 * Deletes aged log files on a schedule: exec() goes through each file-based log channel, lists the
 * directory holding its file, and deletes older siblings whose names start with that file's name.
 * The schedule and the rest of the thread loop come from JasThread.run(), which calls exec().
 */
package callaza.jas.run;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import callaza.jas.config.Config;
import callaza.jas.io.JasFile;
import callaza.jas.log.FileLogChannel;
import callaza.jas.log.LogChannel;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;

/** 로그를 주기적으로 삭제할 때 사용하는 스레드
 */
public class LogCleaner extends JasThread {
	
	public LogCleaner() {
		super("LogCleaner");
	}
	
	public LogCleaner(JasThreadGroup thg, String name) {
		super(thg, name);
	}
	
	/**
	 * 모든 로그 파일을 스캔해서 수정된 날짜를 기준으로
	 * 일정 옵션 시간이 지난 로그 파일은 삭제한다.
	 */
	public void exec() {
		Logger logger = LogManager.getLogger();
		logger.detail("--------- LogCleaner Thread running start -------");
		
		ArrayList logList = LogManager.getChannelList();
		Calendar today = Calendar.getInstance();
		long lifetime = Config.getLong("jas.log.cleaner.lifetime");
		// A negative lifetime turns cleaning off. Otherwise the value is in hours and becomes
		// milliseconds, so 24 gives 86,400,000.
		if (lifetime < 0) return;
		lifetime = lifetime * 60L * 60L * 1000L;
		
		for(int i=0; logList != null && i<logList.size(); i++) {
			LogChannel logChannel = (LogChannel) logList.get(i);
			if (logChannel instanceof FileLogChannel) {
				FileLogChannel fileChannel = (FileLogChannel) logChannel;
				File file = fileChannel.getFile();
				if (file == null) continue;
				String logFileName = file.getName();
				File parent = file.getParentFile();
				
				if (parent == null) continue;
				File[] listFiles = parent.listFiles();
				for(int j=0; listFiles != null && j<listFiles.length; j++) {
					File listFile = listFiles[j];
					String name = listFiles[j].getName();
					// Only derived names such as "app.log.1" for "app.log" qualify. The live file,
					// with exactly the channel's name, is never deleted.
					if (name.startsWith(logFileName) && !name.equals(logFileName)) {
						long todayVal = today.getTimeInMillis();
						long fileVal = listFile.lastModified();
						long gap = todayVal - fileVal;
						// The check is strict: a file exactly one lifetime old is kept until the
						// next run.
						if (gap > lifetime) {
							listFile.delete();
							logger.detail("log file ("+JasFile.conversion(listFile.getAbsolutePath())+") deleted...");
						}
					}
				}
			}
		}
		logger.detail("--------- LogCleaner Thread running end ---------");
	}
	
}
