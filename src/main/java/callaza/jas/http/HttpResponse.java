package callaza.jas.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import callaza.jas.JasException;
import callaza.jas.JasRuntimeProperties;
import callaza.jas.binder.TextBinder;
import callaza.jas.config.Config;
import callaza.jas.grid.iGrid;
import callaza.jas.security.iCipher;
import callaza.lib.KNSFile;

/**
 * HttpResponse
 * 
 */

public class HttpResponse {

  
  private JasRuntimeProperties      runtimeProperties         = null;                                                                            // Jas Runtime Properties

  private HttpServletResponse rep                   = null;                                                                            // HttpServletResponse Instance
  private HttpRequest         req                   = null;                                                                            // HttpRequest Object
  private Locale              repLocale             = null;                                                                            // 응답 Locale

  PrintWriter    printWriter          = null;                                                                            // PrintWriter
  OutputStream   outputStream         = null;                                                                            // OutputStream

  private String              baseCharset           = null;                                                                            // 기본 인코딩
  private String              clientCharset         = null;                                                                            // 클라이언트 인코딩
  private iCipher                 encryptCipher     = null;

  private boolean             enableCipher          = true;
  
  /**
   * HttpResponse 생성자
   * 
   * @param runtimeProp         jas runtime properties
   * @param req                 HttpRequest 객체
   * @param rep                 HttpServletResponse 객체
   */

  public HttpResponse(JasRuntimeProperties runtimeProp,HttpRequest req, HttpServletResponse rep) {
    super();
    
    runtimeProperties = runtimeProp;
    
    this.rep = rep;
    this.req = req;
    repLocale = req.getLocale();
    
    baseCharset   = Config.getString("jas.webapp."+req.getWebAppName()+".charset.base");
    clientCharset = Config.getString("jas.webapp."+req.getWebAppName()+".charset.client.response");
    if (clientCharset.trim().length()==0) clientCharset = "utf-8";
    
    // 응답 메시지 Default 설정
    setContentType("text/html; charset="+clientCharset);
    
    String activeFlag = Config.getString("jas.webapp."+req.getWebAppName()+".data-cryption.active");
    if ("true".equals(activeFlag)) {
      String requestType = Config.getString("jas.webapp."+req.getWebAppName()+".data-cryption.response.type");
      if ("class".equals(requestType)) {
        String className = Config.getString("jas.webapp."+req.getWebAppName()+".data-cryption.response.class");
        if (className.length()>0) {
          try { 
            Class cls = Class.forName(className);
            Object newObj = cls.newInstance();
            
            if (newObj instanceof iCipher) {
              encryptCipher = (iCipher) cls.newInstance();
            } else {
              runtimeProperties.getLogger().error("response data-cryption class is not callaza.jas.security.iCipher type : "+className);
            }
          } catch (Exception e) {
            runtimeProperties.getLogger().error("response data-cryption class is not found : "+className);
          }
        }
      }
    }
  }
  
  public JasRuntimeProperties getRuntimeProperties() {
    return runtimeProperties;
  }
  
  public void enableCipher(boolean flag) {
    enableCipher = flag;
  }

  /**
   * 응답의 Locale을 설정한다.
   * 
   * @param loc         Locale 객체
   */

  public void setLocale(Locale loc) {
    repLocale = loc;
  }

  /**
   * 응답에 Cookie 정보를 설정한다.
   * 
   * @param coo         Cookie 객체
   */
  public void addCookie(Cookie coo) {
    rep.addCookie(coo);
  }

  /**
   * 응답에 Cookie 정보를 설정한다.
   * 
   * @param name        Cookie 객체 이름
   * @param val         Cookie 객체 값
   */
  public void addCookie(String name, String val) {
    addCookie(new Cookie(name, val));
  }

  /**
   * 응답에 Header 정보를 설정한다.
   * 
   * @param key         header 이름
   * @param value       header 값
   */
  public void setHeaderValue(String key, String value) {
    rep.setHeader(key, value);
  }

  /**
   * 응답에 Header 정보를 설정한다.
   * 
   * @param key         header 이름
   * @param value       header 값
   */
  public void setHeaderValue(String key, int value) {
    rep.setIntHeader(key, value);
  }

  /**
   * 응답에 Header 정보를 설정한다.
   * 
   * @param key         header 이름
   * @param value       header 값
   */
  public void setHeaderValue(String key, long value) {
    setHeaderValue(key, String.valueOf(value));
  }
  
  /**
   * 응답에 Header 정보를 설정한다.
   * 
   * @param key         header 이름
   * @param value       header 값
   */
  public void setHeaderValue(String key, float value) {
    setHeaderValue(key, String.valueOf(value));
  }
  
  /**
   * 응답에 Header 정보를 설정한다.
   * 
   * @param key         header 이름
   * @param value       header 값
   */
  public void setHeaderValue(String key, double value) {
    setHeaderValue(key, String.valueOf(value));
  }
  
  /**
   * 응답에 Header 정보를 설정한다.
   * 
   * @param key         header 이름
   * @param value       header 값
   */
  public void setHeaderValue(String key, Calendar value) {
    rep.setDateHeader(key, value.getTimeInMillis());
  }

  /**
   * 응답에 Content Type를 설정한다.
   * 
   * @param type        type 값
   */
  public void setContentType(String type) {
    rep.setContentType(type);
  }

  /**
   * 응답에 Content Length를 설정한다.
   * 
   * @param length      Content Length 값
   */
  public void setContentLength(int length) {
    rep.setContentLength(length);
  }

  /**
   * OutputStream 객체를 구한다.
   * 
   * @return
   * @throws IOException
   */
  public OutputStream getStream() throws IOException {
    if (outputStream == null)
      outputStream = rep.getOutputStream();
    return outputStream;
  }

  /**
   * 통신 스트림에 파일 내용을 쓴다.
   * 
   * @param file
   * @throws IOException
   */
  public void out(File file) throws IOException {
    out(new KNSFile(file));
  }

  /**
   * 통신 스트림에 파일 내용을 쓴다.
   * 
   * @param file
   * @throws IOException
   */
  public void out(KNSFile file) throws IOException {
    String userAgent = req.getHeaderValue("User-Agent");
    FileInputStream fis = null;
    
//  MS Browser 별 다른처리
    if (userAgent.indexOf("MSIE 5.5") != -1) {
      setHeaderValue("Content-Type", "doesn/matter;");
      setHeaderValue("Content-Disposition", "filename=" + file.getOriginalName());
    } else {
      setHeaderValue("Content-Type", "application/octet-stream;");
      setHeaderValue("Content-Disposition", "attachment; filename=" + file.getOriginalName());
    }

    //응답 헤더 지정
    setHeaderValue("Content-Transfer-Encoding", "binary;");
    setHeaderValue("Content-Length", String.valueOf(file.getSize()));

    try {
      fis = new FileInputStream(new File(file.getPath(), file.getName()));
      out(fis);
      fis.close();
      fis = null;
    } finally {
      if (fis != null) {
        fis.close();
        fis = null;
      }
    }

  }
  
  /**
   * 통신 스트림에 입력 스트림 내용을 쓴다.
   * 
   * @param in
   * @throws IOException
   */
  public void out(InputStream in) throws IOException {
    OutputStream os = getStream();
    byte[] buf = new byte[102400];
    int readCount = -1;
    while ((readCount = in.read (buf)) > 0) {
      os.write (buf, 0, readCount);
    }
    os.flush ();
  }
  
  /**
   * 통신 스트림에 파일 내용을 쓴다. 
   * 
   * @param fileName
   * @param inbuf
   * @throws IOException
   */
  public void out(String fileName, byte[] inbuf) throws IOException {
    String userAgent = req.getHeaderValue("User-Agent");

//    MS Browser 별 다른처리
    if (userAgent.indexOf("MSIE 5.5") != -1) {
      setHeaderValue("Content-Type", "doesn/matter;");
      setHeaderValue("Content-Disposition", "filename=" + fileName);
    } else {
      setHeaderValue("Content-Type", "application/octet-stream;");
      setHeaderValue("Content-Disposition", "attachment; filename=" + fileName);
    }

    // 응답 헤더 지정
    setHeaderValue("Content-Transfer-Encoding", "binary;");
    setHeaderValue("Content-Length", String.valueOf(inbuf.length));

    out(inbuf, 0, inbuf.length);

  }
  
  /**
   * byte 배열 전체를 응답에 출력함
   * 
   * @param inbuf
   * @throws IOException
   */
  public void out(byte[] inbuf) throws IOException {
    out(inbuf, 0, inbuf.length);
  }
  
  /**
   * byte 배열 정보를 응답에 출력함
   * 
   * @param inbuf
   * @param offset
   * @param length
   * @throws IOException
   */
  public void out(byte[] inbuf, int offset, int length) throws IOException {
    if (inbuf == null || offset < 0 || inbuf.length < (offset + length)) {
      return;
    }
    OutputStream os = getStream();
    os.write(inbuf, offset, length);
    os.flush();
  }

  /**
   * 통신 스트림에 그리드 내용을 쓴다. 
   * 
   * @param fileName
   * @param grid
   * @throws IOException
   */
  public void out(String fileName, iGrid grid) throws IOException {
    String userAgent = req.getHeaderValue("User-Agent");
    InputStream        is       = null;

    try {
      is = grid.getInputStream();
      //    MS Browser 별 다른처리
      if (userAgent.indexOf("MSIE 5.5") != -1) {
        setHeaderValue("Content-Type", "doesn/matter;");
        setHeaderValue("Content-Disposition", "filename=" + fileName);
      } else {
        setHeaderValue("Content-Type", "application/octet-stream;");
        setHeaderValue("Content-Disposition", "attachment; filename=" + fileName);
      }
      
      // 응답 헤더 지정
      setHeaderValue("Content-Transfer-Encoding", "binary;");
      setHeaderValue("Content-Length", String.valueOf(grid.getByteLength()));
      out(is);
      is.close();
      is = null;
    } finally {
      if (is != null) {
        is.close();
        is = null;
      }
    }

  }
  
  /**
   * 통신 스트림에 메세지를 쓴다. (String 빌더)
   * 
   * @param sb 응답 StringBuffer 객체
   * @throws JasException
   */
  public void out(StringBuffer sb) throws JasException {
    if (sb!=null && sb.length()>0) out(sb.toString());
  }

  /**
   * 통신 스트림에 메세지를 쓴다.
   * 
   * @param str 응답 스트링
   * @throws JasException
   */
  public void out(String str) throws JasException {
    try {
      PrintWriter pw = getPrintWriter();
      if (enableCipher && encryptCipher!=null) str = encryptCipher.encode(str);
      pw.println(str);
      pw.flush();
    } catch (JasException e) {
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }
  
  /**
   * 통신 스트림에 바인더 전달 데이터를 쓴다.
   * 
   * @param binder 응답 바인더
   * @throws JasException
   */
  public void out(TextBinder binder) throws JasException {
    binder.setInputSource(req);
    out(binder.out(repLocale, baseCharset));
  }

  /**
   * 통신 스트림에 연결된 PrintWriter를 구한다.
   * 
   * @return PrintWriter 객체
   * @throws JasException
   */
  private PrintWriter getPrintWriter() throws JasException {
    if (printWriter == null) {
      try {
        printWriter = rep.getWriter();
      } catch (IOException e) {
        throw new JasException(JasException.GENERAL,
            this, "getPrintWriter()", e);
      }
    }
    return printWriter;
  }



}
