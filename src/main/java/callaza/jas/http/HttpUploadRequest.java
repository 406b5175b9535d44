package callaza.jas.http;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.io.JasFile;
import callaza.jas.util.JasData;

/**
 * Multipart Upload 요청 처리자.
 * 
 */

public class HttpUploadRequest extends HttpRequest {

  private Hashtable param = null;         //Upload data

  /**
   * Construct a HttpUploadRequest Instance
   * 
   */
  
  protected HttpUploadRequest(JasRuntimeProperties runtimeProp, HttpServletRequest req) {
    super(runtimeProp, req);
    HttpUploadParser parser = new HttpUploadParser(runtimeProp, req);
    parser.setWebAppName(super.getWebAppName());

    param = parser.parse();// encrypted parameter not decrypted
  }

  /**
   * Getting Value for no array parameter <br>
   * If have array type parameter, return null. <br>
   * For array type parameter use getParameterValues. <br>
   * 
   * @param name
   * @return String
   */
  @Override
  public String getParameter(String name) {
    if (name==null) return null;

    String ret = null;
    Object val = param.get(name);

    if (val!=null && val instanceof String) {
      ret = val.toString();
      if (isCipherMode()) ret = getCihper().decode(ret);
    }
    return ret;
  }
  
  /**
   * Return Parameter String Value <br>
   * String parameter return Value <br>
   * Parameter return null is return ""
   * 
   * @param name
   * @return String
   */
  @Override
  public String getString(String name) {
    if ("jas.webapps.current.context.path".equals(name)) return super.getString(name);
    
    String val = getParameter(name);
    return val!=null?val:"";
  }
  
  /**
   * Return Parameter String Array Value<br>
   * Parameter missing returns null
   * 
   * @param name
   * @return String[]
   */
  @Override
  public String[] getStringValues(String name) {
    return getParameterValues(name);
  }

  /**
   * 폼 필드이름과 매핑된 폼 필드의 값들을 구한다.
   *
   * @param name String 폼 필드 파라미터 이름
   * @return 해당하는 값이 없으면 null, 있으면 모든 값을 배열로 리턴.
   *
   */

  @Override
  public String[] getParameterValues(String name) {
    if (name==null) return null;

    String[] ret = null;
    Object val = param.get(name);

    if (val instanceof String[]) {
      ret = ((String[]) val).clone();
    } else if (val!=null) {
      ret = new String[1];
      ret[0] = val.toString();
    }

    if (isCipherMode()) {
      for (int i=0;ret!=null && i<ret.length;i++) {
        ret[i] = getCihper().decode(ret[i]);
      }
    }

    return ret;
  }

  /**
   * Upload되어 저장된 File을 구한다.
   *
   * @param name File 파라미터 이름
   * @return
   */
  @Override
  public JasFile getFile(String name) {
    JasFile ret = null;
    Object val = param.get(name);

    if (val!=null && val instanceof JasFile) {
      ret = (JasFile) val;
    }
    return ret;
  }
  
  @Override
  public JasFile[] getFiles(String name) {
    JasFile[] ret = null;
    Object val = param.get(name);

    if (val!=null) {
      if (val instanceof JasFile) {
        ret = new JasFile[1];
        ret[0] = (JasFile) val;
      } else if (val instanceof JasFile[]) {
        ret = (JasFile[]) val;
      }
    }

    return ret!=null ? ret : new JasFile[0];
  }

  @Override
  public JasFile[] getFiles() {
    ArrayList lst = new ArrayList();
    if (param!=null) {
      JasFile[]files = null;
      Object key = null;
      Object val = null;
      for(Enumeration e = param.keys();e.hasMoreElements();) {
        key = e.nextElement();
        val = param.get(key);
        if (val instanceof JasFile) {
          lst.add(val);
        } else if (val instanceof JasFile[]) {
          files = (JasFile[]) val;
          for(int i=0;files!=null && i < files.length;i++) {
            lst.add(files[i]);
          }
        }
      }
    }
    JasFile[]files = null;
    if (lst.size()>0) {
      files = new JasFile[lst.size()];
      for(int i=0;i<lst.size();i++) {
        files[i] = (JasFile) lst.get(i);
      }
      return files;
    }

    return files;
  }
  
  @Override
  public JasData getParameterData() {
    String paramKey = null;
    String[] tempArr = null;
    Object val = null;
    Enumeration en = param.keys();
    JasData retData = new JasData();
    while(en.hasMoreElements()) {
      paramKey = (String)en.nextElement();
      val = param.get(paramKey);
      
      if (val instanceof JasFile) {
        retData.assignObject(paramKey, val);
      } else if (val instanceof JasFile[]) {
        retData.assignObject(paramKey, val);
      } else if (val instanceof String[]) {
        if (isCipherMode()) {
          String[] values = (String[])val;
          tempArr = new String[values.length];
          for(int i=0;values!=null && i<values.length;i++) tempArr[i]=getCihper().decode(values[i]);
          val = tempArr;
        }
        retData.assignObject(paramKey, val);
      } else {
        if (isCipherMode()) val = getCihper().decode(val.toString());
        retData.assign(paramKey, val.toString());
      }
    }
    return retData;
  }
}
