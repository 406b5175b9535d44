/*
 * Treats the configured path as a directory, or as a single file, whose readable files are each
 * loaded as a separate configuration; files can be filtered by extension, and subdirectories can
 * be included. Snapshots of every seen directory and file, keyed by converted absolute path, live
 * in allDirList and allFileList. isModified walks the tree against these snapshots. update
 * rebuilds both tables, loads only files that are new or newer than their snapshot, and removes
 * the values of files that vanished.
 */
package callaza.jas.config;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.io.JasFile;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;

public class AdditionalDirConfig extends AdditionalConfig {
	private String fileExtension = null;
	private String subDirFlag = null;
	
	
	/**
	 * Keyed by JasFile.conversion of the absolute path, so every lookup must apply the same
	 * conversion or entries won't match.
	 */
	private Hashtable allDirList = new Hashtable();
	private Hashtable allFileList = new Hashtable();
	
	/**
	 * Snapshot of one file or directory as of the last update.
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
		 * Only regular files can be dirty. The result is true when the file's timestamp is later
		 * than the stored one, and a directory or a missing path always gives false.
		 */
		public boolean isDirty(File file) {
			boolean ret = false;

			if (file.isFile()) {
				ret = this.isDirectory;
				file.lastModified();
				ret = (this.lastModified < file.lastModified()) ;
			}
			
			return ret;
		}
	}	
	
	protected AdditionalDirConfig(String name) {
		super(name);
	}	
	
	protected void setExtension(String extension) {
		this.fileExtension = extension;
	}
	public String getExtension() {
		return (fileExtension != null ? fileExtension : "");
	}	

	protected void setSubDirectoryFlag(String flag) {
		this.subDirFlag = flag;
	}
	public String getSubDirectoryFlag() {
		return (subDirFlag != null ? subDirFlag : "");
	}
	
	/**
	 * 다른 설정과 비교한다.
	 * 설정이 같으면 true를 반환한다.
	 * @param conf 비교할 설정
	 * @return boolean
	 */
	protected boolean equals(AdditionalConfig conf) {
		// If conf is not an AdditionalDirConfig, only the base fields are compared, so the
		// extension and the subdirectory flag play no part.
		boolean ret = true;

		//Super카테고리에 대한 변경여부를 확인한다.
		ret = super.equals(conf);

		//자신의 카테고리에 대한 변경여부를 확인한다.
		if (conf instanceof AdditionalDirConfig) {
			AdditionalDirConfig dirConfig = (AdditionalDirConfig)conf;
			if (ret) ret = getExtension().equals(dirConfig.getExtension());
			if (ret) ret = getSubDirectoryFlag().equals(dirConfig.getSubDirectoryFlag());
		}

		return ret;
	}
	
	/**
	 * Each file's values are committed under its own category (see loadAddtionalConfig).
	 */
	public void clear() {
		// Covers only the files recorded by the last update, and leaves allFileList itself
		// unchanged.
		for (Enumeration e = allFileList.keys(); e.hasMoreElements();) {
			Config.removeAll(new StringBuilder(getKey()).append("_").append(e.nextElement()).toString());
		}
	}

	public boolean isModified() {
		boolean isModified = false;
		String src = getFilePath();
		isModified = isModified(src);
		if (isModified) {
			LogManager.getLogger().info(new StringBuilder("[Config] isModified() : A custom config directory[").append(src).append("] was modified....").toString());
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
	 * Returns on the first difference found. A known directory counts as modified only through its
	 * children: an unknown readable subdirectory, or a matching readable file that is unknown or
	 * newer. A missing path never counts.
	 */
	private boolean isModified(String name) {
		boolean isModified = false;
		InnerFile inner = null;
		
		File file = new File(name);
		String fileName = JasFile.conversion(file.getAbsolutePath());
		if (file.exists()) {
		
			if (file.isFile()) {
	    		inner = (InnerFile)allFileList.get(fileName);
	    		if (inner == null || inner.isDirty(file)) {
					isModified = true;
	    		}
			}
			else if (file.isDirectory()) {
	    		inner = (InnerFile)allDirList.get(fileName);
	    		if (inner == null) {
					isModified = true;
				}
	    		else {
					File[] listFiles = file.listFiles(); 
					for (int i = 0; listFiles != null && i < listFiles.length; i++) {
						File childFile = listFiles[i];
						String childFileName = JasFile.conversion(childFile.getAbsolutePath());
						if (childFile.isFile() && childFile.canRead()) {
                            // An empty extension accepts every file. Otherwise the converted path
                            // must end with it, e.g. ".properties" accepts "/cfg/a.properties" but
                            // not "/cfg/a.xml".
                            if (getExtension().length() <= 0 || (getExtension().length() > 0 && childFileName.endsWith(getExtension()))) {
    				    		inner = (InnerFile)allFileList.get(childFileName);
    	    					childFile.lastModified();
    				    		if (inner == null || inner.isDirty(childFile)) {
    								isModified = true;
									break;
    				    		}
							}
						}
						else if (childFile.isDirectory() && childFile.canRead()) {
							inner = (InnerFile)allDirList.get(childFileName);
							if (inner == null) {
								isModified = true;
    							break;
							}

							// new Boolean(String) is true only for "true" ignoring case, so "TRUE"
							// enables recursion but "yes" or an empty flag does not.
							if (new Boolean(getSubDirectoryFlag()).booleanValue()) {
								if (isModified(childFileName)) {
									isModified = true;
									break;
								}
							}
						}
					}
					
	    		}
			}
			
		}

		if (isModified) {
			LogManager.getLogger().info(new StringBuilder("[Config] isModified() : A custom config directory[").append(fileName).append("] was modified....").toString());
		}

		return isModified;
	}

	public void update() {
		try {
			Hashtable newFileList = new Hashtable();
			Hashtable newDirList = new Hashtable();
			// The new tables are filled completely before the swap, reusing the old snapshot
			// objects for unchanged entries.
			update(newDirList, newFileList, getFilePath());
			
			Hashtable oldDirList = this.allDirList;
			Hashtable oldFileList = this.allFileList;
			this.allDirList = newDirList;
			this.allFileList = newFileList;
			
			// Any path in the old file table that the fresh scan did not reach has its committed
			// values removed.
			for (Enumeration e = oldFileList.keys(); e.hasMoreElements();) {
				Object oldPath = e.nextElement();
				if (!newFileList.containsKey(oldPath)) {
					Config.removeAll(new StringBuilder(getKey()).append("_").append(oldPath).toString());
				}
			}
			
			// Clearing empties only the old tables. Snapshot objects carried over stay referenced
			// by the new ones.
			oldDirList.clear();
			oldFileList.clear();
		}
		catch (Exception e) {
			Logger logger = LogManager.getLogger();
			logger.error(e);
		}
	}
	
	private void update(Hashtable newDirList, Hashtable newFileList, String name) {
		InnerFile inner = null;
		File file = new File(name);

		if (file.exists()) {
			String fileName = JasFile.conversion(file.getAbsolutePath());
		
			if (file.isFile()) {
	    		inner = (InnerFile)allFileList.get(fileName);
	    		// A file is loaded when it is unseen or newer than its snapshot. The snapshot is
	    		// refreshed even if the load reports a ConfigException, so a broken file is
	    		// retried only after it changes again.
	    		if (inner == null || inner.isDirty(file)) {
					loadAddtionalConfig(file);
					if (inner == null) {
						 inner = createInnerFile(false, fileName, file.lastModified());
					}
					inner.update(file);
	    		}
	    		newFileList.put(fileName, inner);
			}
			else if (file.isDirectory()) {
	    		inner = (InnerFile)allDirList.get(fileName);
	    		if (inner == null) {
	    			// Directory snapshots are created once and never refreshed; only their
	    			// presence in allDirList matters to isModified.
	    			inner = createInnerFile(false, fileName, file.lastModified());
	    			inner.update(file);
				}
	    		newDirList.put(fileName, inner);
	    		
				File[] listFiles = file.listFiles(); 
				for (int i = 0; listFiles != null && i < listFiles.length; i++) {
					File childFile = listFiles[i];
					String childFileName = JasFile.conversion(childFile.getAbsolutePath());
					if (childFile.isFile() && childFile.canRead()) {
                        if (getExtension().length() <= 0 || (getExtension().length() > 0 && childFileName.endsWith(getExtension()))) {
		    				inner = (InnerFile)allFileList.get(childFileName);
		    				if (inner == null || inner.isDirty(childFile)) {
								loadAddtionalConfig(childFile);
								if (inner == null) {
									 inner = createInnerFile(false, childFileName, childFile.lastModified());
								}
								inner.update(childFile);
		    				}
		    				newFileList.put(childFileName, inner);
						}
					}
					else if (childFile.isDirectory() && childFile.canRead()) {
						inner = (InnerFile)allDirList.get(childFileName);
						if (inner == null) {
							inner = createInnerFile(false, childFileName, childFile.lastModified());
							inner.update(childFile);
						}
						newDirList.put(childFileName, inner);
						
						// The recursion shares the same new tables, so deeper entries land in them
						// too.
						if (new Boolean(getSubDirectoryFlag()).booleanValue()) {
							update(newDirList, newFileList, childFileName);
						}
					}
				}
			}
		}
	}	    

    private void loadAddtionalConfig(File configFile) {
		JasRuntimeProperties runtimeProp = JasRuntimeProperties.createInstance();
		runtimeProp.setLogAutoFlush(true);
		
		ConfigLoader loader = null;
		if (CONTENT_TYPE_XML.equals(getFormat())) {
			loader = new XmlConfigLoader(runtimeProp, configFile.getAbsolutePath());
		}
		else {
			loader = new FileConfigLoader(runtimeProp, configFile.getAbsolutePath());
		}
		
		Logger logger = runtimeProp.getLogger();

		// Each file commits under its own name: the config name, "_" and the converted absolute
		// path.
		SimpleConfig conf = new SimpleConfig(new StringBuilder(getName()).append("_").append(JasFile.conversion(configFile.getAbsolutePath())).toString());
    	try {
	    	// A file that disappeared or lost read permission since the scan is skipped with an
	    	// info message.
	    	if (!configFile.exists())	{
	    		logger.info(new StringBuilder("There is no custom config file named : ").append(configFile.getAbsolutePath()).toString());
	    		return;
	    	}
	    	if (!configFile.canRead())	{
	    		logger.info(new StringBuilder("The custom config file named (").append(configFile.getAbsolutePath()).append(") cannot be read.").toString());
	    		return;
	    	}
	    	
			loader.load(conf, configFile, getCharset());
			conf.commit();
    		logger.info(new StringBuilder("The custom config file named (").append(configFile.getAbsolutePath()).append(") --> loading completed.").toString());
		}
     	catch(ConfigException ice) {
			logger.error(new StringBuilder("[CustomDirConfig] loadCustomConfig(").append(configFile.getAbsolutePath()).append(") : ").append(ice.getMessage()).toString());
		}		
    }

}
