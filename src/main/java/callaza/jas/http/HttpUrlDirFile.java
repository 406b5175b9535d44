/*
 * Keeps the url pool in step with a configured directory of url files. Two tables map normalized
 * absolute paths to InnerFile snapshots, one for directories and one for files that pass the
 * extension filter. isModified walks the tree and compares it with those snapshots without
 * changing them. update walks it again, loads through loadXml each file that is new or newer than
 * its snapshot, and then swaps in freshly built tables. Both walks read the extension and
 * sub-directory settings on every call.
 */
package callaza.jas.http;

import java.io.File;
import java.util.Hashtable;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.io.JasFile;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;

/**
 * Watches a url directory. It keeps the last-seen state of each directory and file so isModified
 * can tell whether anything under the directory changed, and update then reads its files again.
 */
public class HttpUrlDirFile extends HttpUrlFile {
    
	/**
	 * The suffix a child file name must end with to be tracked; null or empty means every readable
	 * file is tracked.
	 */
	private String fileExtension = null;
	/**
	 * Read through Boolean.valueOf, so only "true" in any letter case makes both walks descend
	 * into sub-directories; null or any other text keeps them to the top level.
	 */
	private String subDirFlag = null;
	/**
	 * Directory snapshots keyed by the absolute path after JasFile.conversion; every lookup
	 * converts the same way, so a key built any other way would never match.
	 */
	private Hashtable allDirList = new Hashtable();
	/**
	 * File snapshots keyed the same way; isModified only reads both tables, and update replaces
	 * them.
	 */
	private Hashtable allFileList = new Hashtable();
	
	/**
	 * Snapshot of one path as last seen: whether it is a directory, its normalized path and its
	 * timestamp in milliseconds.
	 */
	public class InnerFile {
		public boolean isDirectory = false;
		public String path = null;
		public long lastModified = 0;
		
		public void update(File file) {
			// Copies all three values from disk, which also sets the correct flag for directories
			// that createInnerFile was given false for.
			this.isDirectory = file.isDirectory();
			this.path = JasFile.conversion(file.getAbsolutePath());
			this.lastModified = file.lastModified();
		}

		public boolean isDirty(File file) {
			// Gives true only for a regular file whose current timestamp is later than the stored
			// one; a directory or a missing path gives false. Example: stored 1000 and file now
			// 2000 gives true, while equal times give false.
			boolean ret = false;
			if(file.isFile()) {
				ret = this.isDirectory;
				ret = this.lastModified < file.lastModified();
			}
			return ret;
		}
	}
	
	//--------------------------------------------------------------------------------------------------------------------------
	/**
	 * Http Url directory/file 정보를 관리하기 위한 Class의 생성자이다.
	 * @param webappName Web application Name
	 * @param name Url로 지정된 Directory/File의 Name id
	 */
	//--------------------------------------------------------------------------------------------------------------------------
	protected HttpUrlDirFile(String webappName, String name) {
	    // Only webapp and name are set here; HttpUrlLoader.createUrlFile sets path, type,
	    // extension and the sub-directory flag afterwards.
	    super(webappName, name);
	}
	//--------------------------------------------------------------------------------------------------------------------------
	/**
	 * Url Directory로부터 읽어 들일 파일의 확장자를 지정한다.
	 * @param extension Url Directory내의 File인식 확장자
	 */
	//--------------------------------------------------------------------------------------------------------------------------
	protected void setExtension(String extension) {
	    this.fileExtension = extension;
	}
	//--------------------------------------------------------------------------------------------------------------------------
	/**
	 * Url Directory환경으로 지정된 경우의 Url 확장자를 반환한다.
	 * @return The Url extension
	 */
	//--------------------------------------------------------------------------------------------------------------------------
	public String getExtension() { 
	    // An empty result means no filter, and both walks test the length before calling endsWith.
	    return (this.fileExtension != null)?this.fileExtension:""; 
	}
	//--------------------------------------------------------------------------------------------------------------------------
	/**
	 * Url Directory에 대하여 하부 Directory도 포함시킬 것인지를 지정하는 플레그를 지정한다.
	 * @param flag 하부 Directory도 포함시킬 것인지를 지정하는 플레그
	 */
	//--------------------------------------------------------------------------------------------------------------------------
	protected void setSubDirectoryFlag(String flag) {
	    this.subDirFlag = flag;
	}
	//--------------------------------------------------------------------------------------------------------------------------
	/**
	 * Url Directory의 하부 Directory 정보를 읽어 들일 것인지를 지정하는 플레그를 반환한다.
	 */
	//--------------------------------------------------------------------------------------------------------------------------
	public String getSubDirectoryFlag() { 
	    // Null becomes empty, which Boolean.valueOf reads as false.
	    return (this.subDirFlag != null)?this.subDirFlag:""; 
	}
	//--------------------------------------------------------------------------------------------------------------------------
	/**
	 * Http Url directory/file 정보를 관리하기 위한 Class의 instance와 일치하는지를 확인한다.
	 * @param conf Url directory/file 정보를 관리하기 위한 Class instance
	 * @return 일치여부
	 */
	//--------------------------------------------------------------------------------------------------------------------------
	protected boolean equals(HttpUrlFile conf) {
	    boolean ret = true;
	    
	    // The base comparison runs first, and the checks below run only while it holds, so a
	    // mismatch in webapp, name, path, load type, type or charset already gives false.
	    ret = super.equals(conf);
	    // When conf is a plain HttpUrlFile, only the base fields decide the result.
	    if(conf instanceof HttpUrlDirFile) {
	        HttpUrlDirFile dirConfig = (HttpUrlDirFile) conf;
		    if(ret) ret = getExtension().equals(dirConfig.getExtension());
		    if(ret) ret = getSubDirectoryFlag().equals(dirConfig.getSubDirectoryFlag()); 
	    }
	    
	    return ret;
	}
	//--------------------------------------------------------------------------------------------------------------------------
	/**
	 * Url로 지정된 file 정보가 변경되었는지 여부를 확인한다.
	 * @return 변경 여부
	 */
	//--------------------------------------------------------------------------------------------------------------------------
	public boolean isModified() {
	    boolean isModified = false;
	    String src = getFilePath();

        // The recursive walk logs at each level it reports from, so a deep change is logged once
        // per enclosing directory and once more here.
        isModified = isModified(src);

	    if(isModified) {
	        LogManager.getLogger().info("[URL File] isModified() : A url directory["+src+"] was modified....");
	    }
	    return isModified;
	}
	//--------------------------------------------------------------------------------------------------------------------------
	private InnerFile createInnerFile(boolean isDirectory, String path, long lastModified) {
		// The path is normalized again so keys match lookups; callers pass false even for
		// directories and call InnerFile.update right after.
		InnerFile inner = new InnerFile();
		
		inner.isDirectory = isDirectory;
		inner.path = JasFile.conversion(path);
		inner.lastModified = lastModified;
		
		return inner;
	}
	//--------------------------------------------------------------------------------------------------------------------------
	private boolean isModified(String name) {
	    boolean isModified = false;
	    InnerFile inner = null;
	    
	    File file = new File(name);
	    String fileName = JasFile.conversion(file.getAbsolutePath());
	    // A missing path counts as unchanged and gives false.
	    if(file.exists()) {
	        if(file.isFile()) {
	        	inner = (InnerFile) allFileList.get(fileName);
	        	// A file that was never recorded counts as changed.
	        	if(inner == null) isModified = true;
	        	else if(inner.isDirty(file)) isModified = true;
	        } else if(file.isDirectory()) {
	        	inner = (InnerFile) allDirList.get(fileName);
	        	// A directory that was never recorded, such as the root before any update, counts
	        	// as changed.
	        	if(inner == null) isModified = true;
	        	else {
	        		// listFiles gives null when the directory cannot be listed, and the loop
	        		// condition then ends the scan with no change found.
	        		File[] listFiles = file.listFiles();
	        		for(int i=0; listFiles!=null && i<listFiles.length; i++) {
	        			File childFile = listFiles[i];
	        			String childFileName = JasFile.conversion(childFile.getAbsolutePath());
	        			// Unreadable entries are skipped, as in update, so both walks cover the
	        			// same set.
	        			if(childFile.isFile() && childFile.canRead()) {
	        				// With extension ".xml", "urls.xml" is checked and "readme.txt" is
	        				// ignored; with no extension every readable file is checked.
	        				if((getExtension().length() <= 0) || (getExtension().length()>0 && childFileName.endsWith(getExtension()))) {
			        			inner = (InnerFile) allFileList.get(childFileName);
			        			if(inner == null) {
			        				isModified = true;
			        				// The first change ends the scan, and the remaining children
			        				// are not looked at.
			        				break;
			        			} else if(inner.isDirty(childFile)) {
			        				isModified = true;
			        				break;
			        			}
							}
	        			} else if(childFile.isDirectory() && childFile.canRead()) {
			        	    inner = (InnerFile) allDirList.get(childFileName);
			        	    if(inner == null) {
			        	    	isModified = true;
			        	    	break;
			        	    } else {
			        	    	// Known sub-directories are searched only when the flag reads as
			        	    	// true; otherwise nothing below the first level is compared.
			        	    	if(Boolean.valueOf(getSubDirectoryFlag()).booleanValue())
			        	    		if(isModified(childFileName)) {
			        	    			isModified = true;
			        	    			break;
			        	    		}
			        	    }
	        			}
	        		}
	        	}
	        }
	    }
	    
	    if(isModified) {
	        // Logged at every level the result passes through on its way up.
	        LogManager.getLogger().info("[URL File] isModified() : A url directory["+fileName+"] was modified....");
	    }
	    
	    return isModified;
	}
	//--------------------------------------------------------------------------------------------------------------------------
	/**
	 * Url로 지정된 directory의 Url 정보를 Update시킨다.
	 */
	//--------------------------------------------------------------------------------------------------------------------------
	public void update() {
	    Hashtable newFileList, newDirList;
	    try {
		    // The new tables fill during the walk and are swapped in only afterwards, so paths
		    // that vanished from disk never reach them.
		    newFileList = new Hashtable();
		    newDirList = new Hashtable();
		    // One mark and sweep under this directory's key: every file is read again, so the
		    // URLs of unchanged files stay and those of changed or deleted files are replaced.
		    HttpUrlPool.checkMark(getKey());
		    // With the file table empty, every lookup in the walk misses, so each tracked file
		    // gets a fresh snapshot along with its reload.
		    allFileList.clear();
		    update(newDirList, newFileList, getFilePath());
		    // The sweep comes only after the whole walk, once every file under this key has been
		    // loaded again.
		    HttpUrlPool.removeMark(getKey());
		    Hashtable oldDirList = allDirList;
		    Hashtable oldFileList = allFileList;
		    allDirList = newDirList;
		    allFileList = newFileList;
		    // The old tables are emptied after the swap; the file table was already emptied above.
		    oldDirList.clear();
		    oldFileList.clear();
	    } catch(Exception e) {
	    	// Errors are logged and not passed on; errors in single files are already caught
	    	// inside loadUrlFile.
	    	LogManager.getLogger().error(e);
	    }
	}
	//--------------------------------------------------------------------------------------------------------------------------
	private void update(Hashtable newDirList, Hashtable newFileList, String name) {
	    InnerFile inner = null;

	    File file = new File(name);
	    // A missing path adds nothing to the new tables.
	    if(file.exists()) {
		    String fileName = JasFile.conversion(file.getAbsolutePath());
	        if(file.isFile()) {
	        	inner = (InnerFile) allFileList.get(fileName);
	        	// Only a file that is new or newer than its snapshot is loaded; an unchanged one
	        	// keeps its snapshot and is not parsed again.
	        	if(inner == null || inner.isDirty(file)) {
	        	    loadUrlFile(file);
	        	    if(inner == null) inner = createInnerFile(false, fileName, file.lastModified());
	        	    // The snapshot is refreshed even when loading failed, because loadUrlFile
	        	    // catches its own errors, so a broken file is loaded again only after its
	        	    // timestamp changes.
	        	    inner.update(file);
	        	}
	        	newFileList.put(fileName, inner);
	        } else if(file.isDirectory()) {
	            inner = (InnerFile) allDirList.get(fileName);
	            // A known directory keeps its old snapshot; directory timestamps are never
	            // refreshed or compared.
	            if(inner == null) {
	            	inner = createInnerFile(false, fileName, file.lastModified());
	            	inner.update(file);
	            }
	            newDirList.put(fileName, inner);
	            
	            File[] listFiles = file.listFiles();
	            for(int i=0; listFiles!=null && i<listFiles.length; i++) {
	                File childFile = listFiles[i];
	                String childFileName = JasFile.conversion(childFile.getAbsolutePath());
	                // The same readability and extension filters as isModified, so both walks
	                // agree on which files are tracked.
	                if(childFile.isFile() && childFile.canRead()) {
	                    if((getExtension().length() <= 0) || (getExtension().length()>0 && childFileName.endsWith(getExtension()))) {
		                    inner = (InnerFile) allFileList.get(childFileName);
		                    if(inner == null || inner.isDirty(childFile)) {
				        	    loadUrlFile(childFile);
				        	    if(inner == null) inner = createInnerFile(false, childFileName, childFile.lastModified());
				        	    inner.update(childFile);
		                    }
		                    newFileList.put(childFileName, inner);
	                    }
	                } else if(childFile.isDirectory() && childFile.canRead()) {
	                    inner = (InnerFile) allDirList.get(childFileName);
	                    if(inner == null) {
	                    	inner = createInnerFile(false, childFileName, childFile.lastModified());
	                    	inner.update(childFile);
	                    }
	                    // Every readable child directory is recorded even without the
	                    // sub-directory flag, which lets isModified report a new sub-directory at
	                    // the first level.
	                    newDirList.put(childFileName, inner);
	                    
	                    // On its own visit the recursion puts this child into newDirList again;
	                    // Hashtable.put just overwrites the same key.
	                    if(Boolean.valueOf(getSubDirectoryFlag()).booleanValue())
	                        update(newDirList, newFileList, childFileName);
	                }
	            }
	        }
	    }
	}
	//--------------------------------------------------------------------------------------------------------------------------
	private void loadUrlFile(File urlFile) {
	    JasRuntimeProperties runtimeProp = JasRuntimeProperties.createInstance();
	    // Log output from this logger is flushed on each write.
	    runtimeProp.setLogAutoFlush(true);
	    
	    Logger logger = runtimeProp.getLogger();
	    try {
		    // Existence and readability are checked again at load time, and a failure is logged as
		    // info rather than thrown.
		    if(!urlFile.exists()) {
		        logger.info("There is no url file named : "+urlFile.getAbsolutePath());
		        return;
		    }
		    
		    if(!urlFile.canRead()) {
		        logger.info("The url file named ("+urlFile.getAbsolutePath()+") cannot be read.");
		        return;
		    }
		    
		    // loadXml rethrows parse errors as RuntimeException, and the catch below keeps one bad
		    // file from stopping the walk.
		    loadXml(urlFile);
		    
			logger.info("The url file named ("+urlFile.getAbsolutePath()+") --> loading completed.");
	    } catch(Exception e) {
	    	logger.error(e);
	    }
	}
	//--------------------------------------------------------------------------------------------------------------------------
}
