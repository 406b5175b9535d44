/*
 * Appends log elements to a text file, checking its size before each write. An oversized file is
 * renamed with a date-time suffix, and a missing file has its parent directory created. The
 * message or batch is then appended through a PrintWriter opened in append mode and closed
 * afterward.
 */
package callaza.jas.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;

import callaza.jas.config.Config;
import callaza.jas.io.JasFile;
import callaza.jas.util.DateUtil;

public final class FileLogChannel extends LogChannel {
	private File file = null;

	/**
	 * The private constructor prevents a channel without a target file.
	 */
	private FileLogChannel() {
	}

	protected FileLogChannel(String logFile) {
		this(new File(logFile));
	}

	protected FileLogChannel(File file) {
		this.file = file;
	}

	public File getFile() {
		return this.file;
	}

	@Override
	protected void out(LogElement logElement) {
		if (logElement == null) return;
		if (onlyLevel() && logElement.getMode() != getLevel()) {
			return;
		} else if (!onlyLevel() && logElement.getMode() > getLevel()) {
			return;
		}

		// fileName is taken before any rename, so writes after a rotation go to a fresh file at
		// the original path.
		String fileName = file.getAbsolutePath();

		// rotate the log file once it exceeds the configured size (in MB)
		if (file.exists()) {
			// With jas.log.size 10 the threshold is 10 * 1024 * 1024 = 10485760 bytes, and a
			// longer file is renamed to its path plus "." plus the date-time string.
			if (file.length() > (Config.getLong("jas.log.size") * 1024 * 1024)) {
				file.renameTo(new File(new StringBuilder(file.getAbsolutePath()).append(".").append(DateUtil.dateTimeString(Calendar.getInstance())).toString()));
			}
		} else {
			// A failure to create the directory is only printed, and the write below is still
			// attempted.
			try {
				JasFile.createDir(file.getParent());
			} catch (Exception ex) {
				System.out.println(new StringBuilder("[FileLogChannel] error occurred when create log directory (").append(fileName).append(") : ").append(ex.toString()).toString());
			}
		}

		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(fileName,true));
			if (logElement.hasNewLine()) {
				out.println(logElement.getMessage());
			} else {
				out.print(logElement.getMessage());
			}
			out.flush();
			out.close();
			out = null;
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (out != null) {
				out.close();
				out = null;
			}
		}
	}

	@Override
	protected void out(Collection col) {
		// The size is checked once per batch, so a large batch can leave the file above the limit
		// until the next call.
		if (col.isEmpty()) return;

		String fileName = file.getAbsolutePath();

		// rotate the log file once it exceeds the configured size (in MB)
		if (file.exists()) {
			if (file.length() > (Config.getLong("jas.log.size") * 1024 * 1024)) {
				file.renameTo(new File(new StringBuilder(file.getAbsolutePath()).append(".").append(DateUtil.dateTimeString(Calendar.getInstance())).toString()));
			}
		} else {
			try {
				JasFile.createDir(file.getParent());
			} catch (Exception ex) {
				System.out.println(new StringBuilder("[FileLogChannel] error occurred when create log directory (").append(fileName).append(") : ").append(ex.toString()).toString());
			}
		}

		PrintWriter out = null;
		try {
			// One writer serves the whole batch, and elements failing the level filter are
			// skipped.
			out = new PrintWriter(new FileWriter(fileName,true));

			Iterator itr = col.iterator();
			while(itr.hasNext()) {
				LogElement logElement = (LogElement)itr.next();

				if (onlyLevel() && logElement.getMode() == getLevel() || !onlyLevel() && logElement.getMode() <= getLevel()) {
					if (logElement.hasNewLine()) {
						out.println(logElement.getMessage());
					} else {
						out.print(logElement.getMessage());
					}
				}
			}
			out.flush();
			out.close();
			out = null;
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (out != null) {
				out.close();
				out = null;
			}
		}
	}
}
