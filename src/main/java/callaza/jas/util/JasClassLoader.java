/*
 * Defines classes from raw bytecode read from a stream or a file. The File overload opens the file
 * and delegates to the stream overload, which reads all bytes and then calls defineClass. Failures
 * are printed and reported as false rather than thrown.
 */
package callaza.jas.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

public class JasClassLoader extends ClassLoader
{
  public JasClassLoader()
  {
    super();
  }
  
  public boolean loadClass(String className, InputStream is)
  {
    boolean ret = true;
    
    try
    {
      String newClassName = null;
      // The last ".class" and anything after it are cut, and slashes become dots, so "a/b/C.class"
      // turns into "a.b.C".
      int pos = className.lastIndexOf(".class");
      if (pos>0)
      {
        newClassName = className.substring(0, pos);
      }
      else
      {
        newClassName = className;
      }
      
      newClassName = newClassName.replace('/','.');
      
      byte[] buffer = new byte[10*1024];
      byte[] classBuf = new byte[100*1024];
      int index = 0;
      int offset = -1;
      
      while ((offset = is.read(buffer))>0)
      {
        if (index+offset > classBuf.length)
        {
          // The buffer grows to the larger of double its size or exactly what is needed; for
          // example, a full 100 KiB buffer plus a 10 KiB chunk becomes 200 KiB.
          classBuf = Arrays.copyOf(classBuf, Math.max(classBuf.length*2, index+offset));
        }
        System.arraycopy(buffer,0,classBuf,index,offset);
        index+=offset;
      }
      
      // Defining the same name twice in this loader throws a LinkageError, caught below so the
      // method returns false. This overload does not close the stream.
      defineClass(newClassName, classBuf, 0, index);
    }
    catch(Exception | LinkageError e)
    {
      ret = false;
      e.printStackTrace();
    }
    
    return ret;
  }
  
  public boolean loadClass(String className, File classFile)
  {
    boolean ret = true;
    
    InputStream in = null;
    try
    {
      in = new FileInputStream(classFile.getAbsolutePath());
      ret=loadClass(className,in);
      in.close();
      in=null;
    }
    catch(Exception e)
    {
      ret = false;
      e.printStackTrace();
    }
    
    return ret;
  }
}
