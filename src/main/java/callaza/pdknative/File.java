/*
 * Wraps a java.io.File and adds rename, move and copy operations that first create any missing
 * target directory through FileUtil. Rename and Move point the wrapper at the new path only when
 * renameTo succeeds, so later calls follow the moved file; Copy leaves it on the source. Failures
 * are printed and reported as false or null rather than thrown.
 */
package callaza.pdknative;

import java.io.FileInputStream;
import java.io.InputStream;

import callaza.lib.KNSFile;
import callaza.lib.util.FileUtil;

public class File
{
	private java.io.File file = null;
	private String originName = null;

	/**
	 * Takes path and name from the KNSFile and remembers its original name for GetOrgName.
	 */
	public File(KNSFile knsFile)
	{
		this(knsFile.getPath(), knsFile.getName());
		originName = knsFile.getOriginalName();
	}

	public File(String absolutePath)
	{
		file = new java.io.File(absolutePath);
	}
	
	public File(String path, String name)
	{
		file = new java.io.File(path, name);
	}
	
	@Override
	public void finalize() {}
	
	public String GetName()
	{
		return file.getName();
	}

	public String GetOrgName()
	{
		return ( (originName != null) ? originName : file.getName() );
	}

	/**
	 * java.io.File.getParent gives null when the path has no parent part.
	 */
	public String GetPath()
	{
		return file.getParent();
	}

	public boolean Exists()
	{
		return file.exists();
	}

	public String GetAbsolutePath()
	{
		return file.getAbsolutePath();
	}

	/**
	 * Returns null if the file cannot be opened; the caller owns the returned stream and must
	 * close it.
	 */
	public InputStream getInputStream()
	{
		FileInputStream fis = null;
		
		try
		{
			fis = new FileInputStream(file);
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

		return fis;
	}

	/**
	 * Creates the target's parent directories only when the target itself is absent; returns false
	 * and keeps the old path if renameTo fails.
	 */
	public boolean Rename(String targetName)
	{
		boolean bRet = false;
		java.io.File targetFile = new java.io.File(targetName);
			
		if( !targetFile.exists() )
		{
			try
			{
				FileUtil.createDir(targetFile.getParent());
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		
		bRet = file.renameTo(targetFile);
		
		if( bRet )
		{
			file = targetFile;
		}

		return bRet;
	}

	public boolean Move(String targetName)
	{
		boolean bRet = false;
		java.io.File targetFile = new java.io.File(targetName);
		java.io.File parentFile = targetFile.getParentFile();

		if( parentFile != null && !parentFile.exists() )
		{
			try
			{
				FileUtil.createDir(parentFile.getAbsolutePath());
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}

		// Any existing target is removed first, so Move replaces an existing file at the target
		// path.
		if( targetFile.exists() )
		{
			targetFile.delete();
		}

		bRet = file.renameTo(targetFile);
		
		if( bRet )
		{
			file = targetFile;
		}
		
		return bRet;
	}

	public boolean Copy(String targetDirectory, String fileName)
	{
		boolean bRet = false;
		java.io.File targetDir = new java.io.File(targetDirectory);
			
		if( !targetDir.exists() )
		{
			try
			{
				FileUtil.createDir(targetDir.getAbsolutePath());
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}

		// The target is the given name inside targetDirectory; e.g. ("/out", "a.txt") copies to
		// /out/a.txt.
		bRet = copyTo(new java.io.File(targetDirectory, fileName));

		return bRet;
	}

	public boolean Copy(String targetName)
	{
		boolean bRet = false;
		java.io.File targetFile = new java.io.File(targetName);
		java.io.File parentFile = targetFile.getParentFile();
		
		if( parentFile != null && !parentFile.exists() )
		{
			try
			{
				FileUtil.createDir(targetFile.getParent());
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}

		bRet = copyTo(targetFile);

		
		return bRet;
	}

	/**
	 * Copies the file, replacing an existing target; the wrapped file stays where it is.
	 */
	private boolean copyTo(java.io.File targetFile)
	{
		try
		{
			java.nio.file.Files.copy(file.toPath(), targetFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * createNewFile gives false when the file already exists, and exceptions such as a missing
	 * directory also give false.
	 */
	public boolean Create()
	{
		boolean bFlag = false;

		try
		{
			bFlag = file.createNewFile();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

		return bFlag;
	}

	public boolean Delete()
	{
		return file.delete();
	}
	
	public long GetSize()
	{
		return file.length();
	}
	
	public long LastModified()
	{
		return file.lastModified();
	}
}

/* end of File.java */
