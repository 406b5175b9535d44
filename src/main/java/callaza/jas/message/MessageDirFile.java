package callaza.jas.message;

import java.io.File;
import java.util.Hashtable;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.io.JasFile;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;

/**
 * Message source read from a directory, or from a single file at the configured path. Each file
 * and directory seen on the last update is remembered by its absolute path after
 * JasFile.conversion. This lets a change check compare lastModified values without reloading
 * anything.
 */
public class MessageDirFile extends MessageFile {
	/**
	 * Snapshot of one file or directory: its kind, normalized path and lastModified as of the last
	 * update.
	 */
	public class InnerFile {
		
		/**
		 * 디렉토리인지 여부
		 * */
		public boolean isDirectory = false;

		/**
		 * 파일경로
		 * */
		public String path = null;

		/**
		 * 마지막 수정일시
		 * */
		public long lastModified = 0;

		/**
		 * 객체의 정보를 갱신한다.
		 * @param file 파일 객체
		 * */
		public void update(File file)
		{
			this.isDirectory = file.isDirectory();
			this.path = JasFile.conversion(file.getAbsolutePath());
			this.lastModified = file.lastModified();
		}
		
		/**
		 * 수정되었는지 여부
		 * */
		public boolean isDirty(File file)
		{
			boolean ret = false;
			// Only a regular file can be dirty, so a directory or a missing path gives false. A
			// file is dirty when its lastModified is newer than the recorded one.
			if(file.isFile())
			{
				ret = this.isDirectory;
				ret = this.lastModified < file.lastModified();
			}
			return ret;
		}	
	}

	/**
	 * 확장자
	 * */
	private String fileExtension =null;//파일확장자

	/**
	 * 서브디렉토리 읽기 여부
	 * */
	private String subDirFlag = null;

	
	/**
	 * 디렉토리 리스트
	 * */
	private Hashtable allDirList = new Hashtable();

	/**
	 * 파일 리스트
	 * */
	private Hashtable allFileList = new Hashtable();
	
	
	protected MessageDirFile(String name)
	{
		super(name);
	}

	/**
	 * 확장자를 설정한다.
	 * @param extension 확장자
	 * */
	protected void setExtension(String extension)
	{
		this.fileExtension = extension;
	}

	/**
	 * 확장자를 리턴한다.
	 * @return 확장자
	 * */
	public String getExtension()
	{
		// An empty extension means every readable file in the directory qualifies.
		return (fileExtension != null )?fileExtension:"";
	}

	/**
	 * 서브디렉토리 조사 여부를 설정한다.
	 * @param flag 서브디렉토리 조사 여부
	 * */
	protected void setSubDirectoryFlag(String flag)
	{
		this.subDirFlag = flag;
	}

	/**
	 * 서브디렉토리 조사 여부를 리턴한다.
	 * @return 서브디렉토리 조사 여부
	 * */
	public String getSubDirectoryFlag()
	{
		// The flag is read with Boolean.valueOf, so only "true" (in any case) turns on recursion.
		// Null or any other text turns it off.
		return (subDirFlag != null)?subDirFlag:"";
	}
	
	/**
	 * 두개의 MessageDirFile객체를 비교한다.
	 * @param conf MessageDirFile객체
	 * @return 두개가 같으면 true, 틀리면 false
	 * */
	protected  boolean equals(MessageFile conf)
	{
		boolean ret = true;
		ret = super.equals(conf);
		// Extension and sub-directory flag are compared only when conf is also a MessageDirFile;
		// otherwise the base comparison decides.
		if(conf instanceof MessageDirFile)
		{
			MessageDirFile dirMessage = (MessageDirFile)conf;
			if(ret)ret = getExtension().equals(dirMessage.getExtension());
			if(ret)ret = getSubDirectoryFlag().equals(dirMessage.getSubDirectoryFlag());
		}
		return ret;
	}
	
	/**
	 * 메시지 파일이 수정되었는지 여부를 체크한다.
	 * @return 수정되었으면 true, 아니면 false
	 * */
	public boolean isModified()
	{
		boolean isModified = false;
		String src = getFilePath();
		isModified = isModified(src);
		if(isModified)
		{
			LogManager.getLogger().info("[Message] isModified() : A message directory["+src+"] was modified....");
		}
		return isModified;
	}
	
	/**
	 * 파일객체를 생성한다.
	 * @param isDir 디렉토리 여부
	 * @param path 파일경로
	 * @param lastModified 마지막 수정일시
	 * @return 파일객체
	 * */
	private InnerFile createInnerFile(boolean isDir, String path,  long lastModified)
	{
		InnerFile inner = new InnerFile();
		inner.isDirectory = isDir;
		inner.path = JasFile.conversion(path);
		inner.lastModified = lastModified;
		return inner;
	}
	
	/**
	 * 파일이나 디렉토리가 수정되었는지 여부를 체크한다.
	 * @param name 디렉토리명(파일)/파일명(디렉토리)
	 * @return 수정되었으면 true, 아니면 false  
	 * */
	private boolean isModified(String name)
	{
		boolean isModified = false;
		InnerFile inner = null;
		File file = new File(name);
		String fileName =  JasFile.conversion(file.getAbsolutePath());
		// A missing path reports no change. A file changes when it is unrecorded or newer. A
		// directory changes when it is unrecorded, or when a qualifying child is unrecorded or
		// newer. The scan stops at the first change.
		if (file.exists())
		{
			if(file.isFile())
			{
				inner = (InnerFile)allFileList.get(fileName);
				if(inner == null )
				{
					isModified = true;
				}
				else
				{
					if(inner.isDirty(file))
					{
						isModified = true;
					}
				}
			}
			else if (file.isDirectory())
			{
				inner = (InnerFile)allDirList.get(fileName);
				if(inner == null )
				{
					isModified = true;
				}
				else
				{
					// Only children present now are checked, so a recorded entry whose file has
					// gone does not by itself mark a change.
					File[] listFiles = file.listFiles();
					for(int i=0; listFiles != null && i < listFiles.length; i++)
					{
						File childFile = listFiles[i];
						String childFileName = JasFile.conversion(childFile.getAbsolutePath());
						if(childFile.isFile() && childFile.canRead())
						{
							// With an empty extension every file matches; otherwise the name must
							// end with it, e.g. ".properties" matches "a.properties".
							if(getExtension().length() <= 0 || (getExtension().length() > 0 && childFileName.endsWith(getExtension())))
							{
								inner = (InnerFile)allFileList.get(childFileName);
								if(inner == null || inner.isDirty(childFile))
								{
									isModified = true;
									break;
								}
							}
						}
						else if (childFile.isDirectory()  && childFile.canRead())
						{
							inner = (InnerFile)allDirList.get(childFileName);
							if(inner == null )
							{
								isModified = true;
								break;
							}
							else
							{
								if(Boolean.valueOf(this.getSubDirectoryFlag()).booleanValue() ) {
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
		}
		if(isModified)
		{
			LogManager.getLogger().info("[Message] isModified() : A message directory["+fileName+"] was modified....");
		}
		return (isModified)?true:false;
	}
	
	/**
	 * 메시지 맵을 갱신한다.
	 * */
	public void update()
	{
		try
		{
			// The walk fills fresh maps, and they replace the old ones only after it finishes.
			// Paths no longer found are dropped. If the walk throws, the previous directory map stays.
			Hashtable newFileList = new Hashtable();
			Hashtable newDirList = new Hashtable();
			// One mark and sweep under this source's key: every file is read again, so the
			// messages of unchanged files stay and those of changed or deleted files are replaced.
			MessagePool.checkMark(getKey());
			allFileList.clear();
			update(newDirList, newFileList, getFilePath());
			MessagePool.removeMark(getKey());
			Hashtable oldDirList = allDirList;
			Hashtable oldFileList = allFileList;
			allDirList = newDirList;
			allFileList = newFileList;
			// Clearing the old tables leaves the reused InnerFile objects intact; the new tables
			// still refer to them.
			oldDirList.clear();
			oldFileList.clear();
			
		} 
		catch (Exception e)
		{
			Logger logger = LogManager.getLogger();
			logger.error(e);
		}
	}
	
	/**
	 * 메시지 맵을 갱신한다.
	 * @param newDirList 새로운 디렉토리 리스트
	 * @param newFileList 새로운 파일 리스트
	 * @param name 디렉토리명(파일)/파일명(디렉토리) 
	 * */
	private void update(Hashtable newDirList, Hashtable newFileList, String name)
	{
		InnerFile inner = null;
		File file = new File(name);
		if (file.exists())
		{
			String fileName =  JasFile.conversion(file.getAbsolutePath());
			if(file.isFile())
			{
				// update() has emptied the file snapshots, so every file is loaded first, then its
				// snapshot is refreshed.
				inner = (InnerFile)allFileList.get(fileName);
				if(inner == null || inner.isDirty(file))
				{
					loadMessageFile(file);
					if(inner == null )
					{
						inner = createInnerFile(false, fileName, file.lastModified());
					}
					inner.update(file);
				}
				newFileList.put(fileName, inner);
			}
			else if (file.isDirectory())
			{
				inner = (InnerFile)allDirList.get(fileName);
				if(inner == null )
				{
					inner = createInnerFile(false, fileName, file.lastModified());
					inner.update(file);
				}
				newDirList.put(fileName, inner);
				// Child directories are always recorded, but a child is walked only when the
				// sub-directory flag is true.
				File[] listFiles = file.listFiles();
				for(int i=0; listFiles != null && i < listFiles.length; i++)
				{
					File childFile = listFiles[i];
					String childFileName = JasFile.conversion(childFile.getAbsolutePath());
					if(childFile.isFile()  && childFile.canRead())
					{
						if(getExtension().length() <= 0 || (getExtension().length() > 0 && childFileName.endsWith(getExtension())))
						{
							inner = (InnerFile)allFileList.get(childFileName);
							if(inner == null || inner.isDirty(childFile))
							{
								loadMessageFile(childFile);
								if(inner == null )
								{
									inner = createInnerFile(false, childFileName, childFile.lastModified());
								}
								inner.update(childFile);
							}
							newFileList.put(childFileName, inner);
						}
					}
					else if (childFile.isDirectory() && childFile.canRead() )
					{
						inner = (InnerFile)allDirList.get(childFileName);
						if(inner == null )
						{
							inner = createInnerFile(false, childFileName, childFile.lastModified());
							inner.update(childFile);
						}
						newDirList.put(childFileName, inner);
						if(Boolean.valueOf(this.getSubDirectoryFlag()).booleanValue() ) {
							update(newDirList, newFileList, childFileName);
						}
					}
				}
			} 
		}
	}
	
	/**
	 * 메시지 파일을 읽어 메시지 맵을 생성한다.
	 * @param messageFile 메시지 파일
	 * */
	private  void loadMessageFile(File messageFile)
	{
		JasRuntimeProperties runtimeProp = JasRuntimeProperties.createInstance();
		runtimeProp.setLogAutoFlush(true);
		Logger logger = runtimeProp.getLogger();

		try
		{
			logger.info("The message file named (" + messageFile.getAbsolutePath() + ") --> loading...");
			// Existence and readability are checked again here because the file can change between
			// listing and loading.
			if(messageFile.exists() == false) {
				logger.info("There is no message file named : " + messageFile.getAbsolutePath());
				return;
			}

			if(messageFile.canRead() == false) {
				logger.info("The message file named (" + messageFile.getAbsolutePath() + ") cannot be read.");
				return;
			}

			// One format applies to every file of this source.
			if (MessageFile.CONTENT_TYPE_XML.equals(getFormat())) {
				loadXml(messageFile);
			} else
			{
				loadFile(messageFile);
			}
		
			logger.info("The message file named (" + messageFile.getAbsolutePath() + ") --> loading completed.");
		} catch (Exception e)
		{
			logger.error(e);
		}
	}
}
