/*
 * Tracks the query files under a configured path and reloads them when they change. The path may
 * be one file or a directory, filtered by file extension and walked into subdirectories when the
 * subdirectory flag reads "true". update() walks the tree, reloads new or changed files, and swaps
 * in fresh path tables. isModified() compares the live file system with those tables without
 * changing them.
 */
package callaza.jas.db;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.io.JasFile;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;

public class QueryDirFile extends QueryFile {
	/**
	 * Snapshot of one path: its kind, its converted absolute path and the modification time
	 * recorded when it was last seen.
	 */
	public class InnerFile {
		public boolean isDirectory = false;
		public String path = null;
		public long lastModified = 0;

		public void update(File file) {
			this.isDirectory = file.isDirectory();
			this.path = JasFile.conversion(file.getAbsolutePath());
			this.lastModified = file.lastModified();
		}

		/**
		 * A missing path is always dirty. An existing file is dirty if it was recorded as a
		 * directory or its time is newer than the recorded one. An existing directory is never
		 * dirty here.
		 */
		public boolean isDirty() {
			boolean ret = false;
			File file = new File(path);
			if (!file.exists())
				ret = true;
			else if (file.isFile()) {
				ret = isDirectory;
				long newVal = file.lastModified();
				if (!ret)
					ret = (this.lastModified < newVal);
			}
			return ret;
		}
	}

	private String fileExtension = null;
	private String subDirFlag = null;
	/**
	 * Keyed by converted absolute path; these tables hold the state of the last completed
	 * update().
	 */
	private Hashtable allDirList = new Hashtable();
	private Hashtable allFileList = new Hashtable();

	protected QueryDirFile(String name) {
		super(name);
	}

	protected void setExtension(String extension) {
		this.fileExtension = extension;
	}

	public String getExtension() {
		// Both getters turn null into "", so a null setting and an empty one compare equal in
		// equals().
		return (this.fileExtension != null ? this.fileExtension : "");
	}

	protected void setSubDirectoryFlag(String flag) {
		this.subDirFlag = flag;
	}

	public String getSubDirectoryFlag() {
		return (this.subDirFlag != null ? this.subDirFlag : "");
	}

	/**
	 * Adds the extension and subdirectory flag to the superclass comparison, but only when the
	 * other object is also a QueryDirFile.
	 */
	protected boolean equals(QueryFile conf) {
		boolean ret = true;
		ret = super.equals(conf);
		if (conf instanceof QueryDirFile) {
			QueryDirFile dirConfig = (QueryDirFile)conf;
			if (ret)
				ret = getExtension().equals((dirConfig.getExtension()));
			if (ret)
				ret = getSubDirectoryFlag().equals(dirConfig.getSubDirectoryFlag());
		}
		return ret;
	}

	public boolean isModified() {
		boolean isModified = false;
		String src = getFilePath();

		isModified = isModified(src);
		if (isModified) {
			LogManager.getLogger().info(new StringBuilder("[Config] ").append("isModified() : A query directory[")
					.append(src).append("] was modified....").toString());
		}
		return isModified;
	}

	private InnerFile createInnerFile(boolean isDirectory, String path, long lastModified) {
		InnerFile inner = new InnerFile();
		inner.isDirectory = isDirectory;
		inner.path = JasFile.conversion(path);
		inner.lastModified = lastModified;
		return inner;
	}

	/**
	 * Returns true when any tracked file is dirty, or when a new or changed path appears under the
	 * given name; a subdirectory's contents are checked only when the flag enables recursion.
	 */
	private boolean isModified(String name) {
		boolean isModified = false;
		String fileName = null;
		InnerFile inner = null;
		Enumeration e = null;
		Object key = null;
		File file = null;

		e = this.allFileList.keys();
		while (e.hasMoreElements()) {
			key = e.nextElement();
			inner = (InnerFile)this.allFileList.get(key);
			if (inner.isDirty())
				return true;
		} 

		file = new File(name);
		fileName = JasFile.conversion(file.getAbsolutePath());
		if (file.exists()) {
			if (file.isFile()) {
				inner = (InnerFile)this.allFileList.get(fileName);
				if ((inner == null) || (inner.isDirty())) {
					isModified = true;
				}
			} 
			else if (file.isDirectory()) {
				String childFileName = null;
				inner = (InnerFile)this.allDirList.get(fileName);
				if ( inner == null) {
					isModified = true;
				}
				else {
					File[] listFiles = file.listFiles();
					for (int i = 0; (listFiles != null) && (i < listFiles.length); i++) {
						File childFile = listFiles[i];
						childFileName = JasFile.conversion(childFile.getAbsolutePath());
						if (childFile.isFile() && childFile.canRead()) {
							// An empty extension accepts every readable file. With ".xml", a path
							// ending in q.xml is checked and one ending in q.txt is skipped.
							if ((this.getExtension().length() <= 0) || (this.getExtension().length() > 0 && childFileName.endsWith(this.getExtension()))) {
								inner = (InnerFile)this.allFileList.get(childFileName);
								long newVal = childFile.lastModified();
								if ((inner == null) || (inner.isDirty())) {
									isModified = true;
									break;
								}
							}
						} else if (childFile.isDirectory() && childFile.canRead()) {
							inner = (InnerFile)this.allDirList.get(childFileName);
							if (inner == null) {
								isModified = true;
								break;
							}
							// Boolean.valueOf accepts only "true", in any letter case; a flag such
							// as "yes" stops the descent into subdirectories.
							if (Boolean.valueOf(this.getSubDirectoryFlag()) && this.isModified(childFileName)) {
								isModified = true;
								break;
							}
						}
					}
				}
			}
		}
		if (isModified) {
			LogManager.getLogger().info(
							new StringBuilder("[Config] ")
							.append("isModified() : A query file directory[")
							.append(fileName).append("] was modified....").toString());
		}
		return isModified;
	}

	/**
	 * The new tables are filled completely before being swapped in. If the walk throws, the error
	 * is logged and the old tables stay in place.
	 */
	public void update() {
		try {
			Hashtable oldDirList = null;
			Hashtable oldFileList = null;
			Hashtable newFileList = new Hashtable();
			Hashtable newDirList = new Hashtable();
			update(newDirList, newFileList, getFilePath());
			oldDirList = this.allDirList;
			oldFileList = this.allFileList;
			this.allDirList = newDirList;
			this.allFileList = newFileList;
			oldDirList.clear();
			oldFileList.clear();
		} catch (Exception e) {
			Logger logger = LogManager.getLogger();
			logger.error(e);
		}
	}

	/**
	 * Reads only the old tables while adding to the new ones, so a file already in the old table
	 * is reloaded only when it is dirty.
	 */
	private void update(Hashtable newDirList, Hashtable newFileList, String name) {
		InnerFile inner = null;
		// For each tracked file that has disappeared, the pool is marked and then unmarked under
		// this object's key; this loop repeats on every recursive call.
		Enumeration e = this.allFileList.keys();
		Object key = null;
		while (e.hasMoreElements()) {
			key = e.nextElement();
			inner = (InnerFile)this.allFileList.get(key);
			File file = new File(inner.path);
			if (!file.exists()) {
				QueryPool.checkMark(getKey(), file.getAbsolutePath());
				QueryPool.removeMark(getKey(), file.getAbsolutePath());
			}
		}

		File file = new File(name);
		if (file.exists()) {
			String fileName = JasFile.conversion(file.getAbsolutePath());
			if (file.isFile()) {
				inner = (InnerFile)this.allFileList.get(fileName);
				// The recorded time is refreshed before loading, so if the load fails it is not
				// retried until the file changes again.
				if ((inner == null) || (inner.isDirty())) {
					if (inner == null) {
						inner = createInnerFile(false, fileName, file.lastModified());
					}
					inner.update(file);
					loadQueryFile(file);
				}
				// Unchanged entries are copied over as well, so the new table lists every file
				// that is still present.
				newFileList.put(fileName, inner);
			} else if (file.isDirectory()) {
				inner = (InnerFile) this.allDirList.get(fileName);
				if (inner == null) {
					// update(file) then overwrites the kind and time with the directory's real
					// values.
					inner = createInnerFile(false, fileName, file.lastModified());
					inner.update(file);
				}
				newDirList.put(fileName, inner);
				File[] listFiles = file.listFiles();
				for (int i = 0; (listFiles != null) && (i < listFiles.length); i++) {
					String childFileName = null;
					File childFile = listFiles[i];
					childFileName = JasFile.conversion(childFile.getAbsolutePath());
					if (childFile.isFile() && childFile.canRead()) {
						if ((this.getExtension().length() <= 0) || ((this.getExtension().length() > 0) && (childFileName.endsWith(this.getExtension())))) {
							inner = (InnerFile) this.allFileList.get(childFileName);
							if ((inner == null) || (inner.isDirty())) {
								if (inner == null){
									inner = createInnerFile(false, childFileName, childFile.lastModified());
								}
								inner.update(childFile);
								loadQueryFile(childFile);
							}
							newFileList.put(childFileName, inner);
						}
					} else if (childFile.isDirectory() && childFile.canRead()) {
						inner = (InnerFile) this.allDirList.get(childFileName);
						if (inner == null) {
							inner = createInnerFile(false, childFileName, childFile.lastModified());
							inner.update(childFile);
						}
						newDirList.put(childFileName, inner);

						if (Boolean.valueOf(this.getSubDirectoryFlag()).booleanValue()) {
							update(newDirList, newFileList, childFileName);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Skips missing or unreadable files with an info message. The load is wrapped in
	 * QueryPool.checkMark and removeMark calls, and any exception is logged rather than thrown.
	 */
	private void loadQueryFile(File queryFile) {
		JasRuntimeProperties runtimeProp = JasRuntimeProperties.createInstance();
		runtimeProp.setLogAutoFlush(true);
		Logger logger = runtimeProp.getLogger();
		try {
			if (!queryFile.exists()) {
				logger.info("There is no query config file named : "
						+ queryFile.getAbsolutePath());
			} else {
				if (!queryFile.canRead()) {
					logger.info("The query config file named ("
							+ queryFile.getAbsolutePath()
							+ ") cannot be read.");
				} else {
					QueryPool.checkMark(getKey(), queryFile.getAbsolutePath());

					// The format must be exactly "XML" (case-sensitive) to use loadXml; every
					// other value, including null, goes to loadFile.
					if ("XML".equals(this.getFormat())) {
						loadXml(queryFile);
					} else {
						loadFile(queryFile);
					}
					QueryPool.removeMark(getKey(), queryFile.getAbsolutePath());
				
					logger.info("The query config file named ("
							+ queryFile.getAbsolutePath()
							+ ") --> loading completed.");
				}
			}
		} catch (Exception e) {
			logger.error(e);
		}
	}
}
