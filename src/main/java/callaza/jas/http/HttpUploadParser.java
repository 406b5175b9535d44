package callaza.jas.http;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.config.Config;
import callaza.jas.io.JasFile;

/**
 * Read the multipart upload data posted from client
 * 
 */
public class HttpUploadParser {
  private JasRuntimeProperties runtimeProperties = null;
  private HttpServletRequest req    = null;                                       // HttpServeletRequest Instance
  private byte               CR     = (byte) '\r';                                   // carriage return
  private byte               LF     = (byte) '\n';                                   // linefeed
  private byte               DASH   = (byte) '-';                                    // dash
  private int                EOF    = -1;                                            // end of stream

  private String             delim  = null;                                      // delimiter
  private String webAppName = null;
  
  /**
   * Creator a HttpUploadParser Object
   * 
   * @param runtimeProp JAS RuntimeProperties
   * @param req  HttpServletRequest instance
   */
  protected HttpUploadParser(JasRuntimeProperties runtimeProp,HttpServletRequest req) {
    runtimeProperties = runtimeProp;
    
    this.req = req;
  }
  
  protected void setWebAppName(String webAppName) {
    this.webAppName = webAppName;
  }

  /**
   * InputStream으로부터 한 줄을 읽는다.
   * 줄 끝의 CRLF는 결과에 포함하지 않는다.
   * (This method is designed for reading one line of upload data
   * at a time. It should not be used for any other purpose.
   * @param in Inputstream 객체
   * @return 읽어 들인 데이터, 스트림의 끝이면 null
   * @throws IOException IO Exception
   */
  private String readLine(DataInputStream in) throws IOException {
    byte data[] = new byte[1024];
    byte ret[] = null;
    int state = 0;
    int count = 0;
    int eof = -1;
    byte b;
    try {
      do {
        b = in.readByte();
        switch (state) {
          case 0:
            if (b == CR) {
              state = 1;
            } else {
              data = ensureCapacity(data, count + 1);
              data[count++] = b;
            }
            break;
          case 1:
            if (b == LF) {
              state = -1;
            } else {
              // if it was a carriage return not followed by a LF, then
              // add the CR to the out buffer, then take on the rest of
              // the some string up until the next CR or LF
              data = ensureCapacity(data, count + 2);
              data[count++] = CR;
              data[count++] = b;
              state = 0;
            }
            break;
        }
      } while (state >= 0);
    } catch (EOFException eofe) {
      eof = 1;
    }

    if(count > 0) {
      ret = new byte[count];
      System.arraycopy(data, 0, ret, 0, count);
    }

    String clientCharset = Config.getString("jas.webapp."+webAppName+".charset.base");
    if (clientCharset==null || clientCharset.trim().length()==0) clientCharset = "utf-8";

    return count>0 ? new String(ret, clientCharset) : eof>0 ? null : "";
  }

  /**
   * 버퍼가 필요한 크기보다 작으면 늘린 버퍼를 돌려준다.
   */
  private static byte[] ensureCapacity(byte[] buf, int minLength) {
    if (minLength <= buf.length) return buf;
    byte[] newBuf = new byte[Math.max(buf.length * 2, minLength)];
    System.arraycopy(buf, 0, newBuf, 0, buf.length);
    return newBuf;
  }

  /**
   * Request Stream에서 Data를 읽어 HashTable 형태로 재구성한다.
   * 
   * @return 읽어 들인 데이터 (Hashtable)
   */

  protected Hashtable parse() {
    DataInputStream    in       = null;
    FileOutputStream   out      = null;
    Hashtable          ht       = new Hashtable();

    try {
      in = new DataInputStream(req.getInputStream());

      // Read the first line, should be boundary string
      //첫번째 라인은 바운더리 스트링이어야 한다.

      delim = readLine(in);
      String endDelim = delim + "--";
      String prefix   = "Content-Disposition: form-data; name=\"";

      //Parsed Value
      String line = null;
      String name = null;
      String val  = null;
      String fileName = null;
      StringBuffer sb = new StringBuffer();

      //Internal Logical Value
      int pos = -1;
      int end = -1;

      int state = 0;

      while ((line = readLine(in)) != null) {
        switch (state){
          case 0:
            pos = line.indexOf(prefix);
            if (pos >= 0) {
              end = line.indexOf("\"", pos+prefix.length());
              if (end > 0) {
                name = line.substring(pos + prefix.length(), end);
                state = 1;

                //check if is file part
                pos = line.indexOf("filename=\"", end+1);
                if(pos > 0) {
                  end = line.indexOf("\"", pos + "filename=\"".length());
                  if (end > 0) {
                    fileName = line.substring(pos + "filename=\"".length(), end);
                    if (fileName.length() > 0) {
                      if (fileName.charAt(0) == '/') {
                        fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                      } else {
                        int idx = fileName.lastIndexOf("\\");
                        if(idx >= 0) {
                          fileName = fileName.substring(idx + 1);
                        }
                      }
                      state=2;
                    } else {
                      fileName = null;
                      state  = 0;
                    }
                  }
                }
              }
            }
            continue;

          case 1:
            //헤더 다음의 빈 줄을 건너뛰고 값을 읽는다.
            state = 11;
            continue;

          case 2:
            pos = line.indexOf("Content-Type:");
            if (pos >= 0) {
              val  = line.substring(pos + "Content-Type:".length()).trim();
              state = 21;
            }
            continue;

          case 11:
            if(line.equals(delim) || line.equals(endDelim)) {
              val = sb.substring(0, sb.length() -2); //Strip off the last \r\n

              if(ht.containsKey(name)) {
                Object obj = ht.get(name);
                String[] strObj = null;
                if(obj instanceof String[]) {
                  strObj = (String[])obj;
                  String[] newValue = new String[strObj.length + 1];
                  System.arraycopy(strObj, 0, newValue, 0, strObj.length);
                  newValue[newValue.length - 1] = val;
                  strObj = newValue;
                } else {
                  strObj = new String[2];
                  strObj[0] = obj.toString();
                  strObj[1] = val;
                }

                ht.put(name, strObj);
              } else {
                ht.put(name, val);
              }

              sb.delete(0, sb.length());
              state = 0;
            } else {
              sb.append(line);
              sb.append("\r\n");
            }
            continue;

          case 21:
            //파일 내용을 임시 파일로 저장한다.
            String tmpDir = Config.getString("jas.webapp."+webAppName+".upload.temp");
            tmpDir = JasFile.conversion(tmpDir);
            if (tmpDir.endsWith(File.separator)) tmpDir = tmpDir.substring(0,tmpDir.length()-1);
            
            File dir = new File(tmpDir);
            if (!dir.exists()) {
              JasFile.createDir(tmpDir);
            }
            File file = File.createTempFile("JASUPLOADFILE", ".tmp", dir);

            out = new FileOutputStream(file.getAbsolutePath());
            if(!saveFile(in, out)) {
              file.delete();
            }
            
            out.flush();
            out.close();
            out = null;

            JasFile jasfile = new JasFile();
            jasfile.setName(file.getName());
            jasfile.setOriginalName(fileName);
            jasfile.setRootPath(tmpDir);
            jasfile.setRelativePath(file.getAbsolutePath().substring(tmpDir.length()+1,file.getAbsolutePath().indexOf(file.getName())));
            int dotIdx = fileName.lastIndexOf(".");
            jasfile.setType(dotIdx >= 0 ? fileName.substring(dotIdx+1) : "");
            jasfile.setSize(file.length());

            Object htVal = ht.get(name);
            if(htVal == null) {
              ht.put(name, jasfile);
            } else if(htVal instanceof JasFile) {
              JasFile[] jasFiles = new JasFile[2];
              jasFiles[0] = (JasFile)htVal;
              jasFiles[1] = jasfile;
              ht.put(name, jasFiles);
            } else if(htVal instanceof JasFile[]) {
              JasFile[] jasFiles = (JasFile[]) htVal;
              JasFile[] newJasFiles = new JasFile[jasFiles.length + 1];
              System.arraycopy(jasFiles, 0, newJasFiles, 0, jasFiles.length);
              newJasFiles[newJasFiles.length - 1] = jasfile;

              ht.put(name, newJasFiles);
            }

            state = 0;
            continue;
        }
      }
    } catch(IOException ioe) {
      runtimeProperties.getLogger().error(ioe);
    } catch(Exception e) {
      runtimeProperties.getLogger().error(e);
    } finally {
      try {
        if (in != null) {
          in.close ();
          in = null;
        }
        if (out != null) {
          out.close();
          out = null;
        }
      } catch(IOException e1) {
        //if exception occur in this stage, but never mind this.
      }
    }

    return ht;
  }

  /**
   * Description :
   * This method is designed for taking file from the http stream
   * and dumping it to the hard drive.
   * The method handles saving the file by cutting off the bottom boundary,
   * of the form \r\n boundary, where the boundary is the delimiter unique
   * to the form submission. It must deal with the boundary because it
   * comes as a natural part of the data stream, and it must deal with
   * the \r\n because that mark the ends of lines.
   *
   * @param in Input Stream
   * @param out Output Stream
   *
   * @return 구분자 또는 스트림의 끝까지 저장되면 True
   * @throws IOException
   */
  private boolean saveFile(DataInputStream in, FileOutputStream out) throws IOException {
    byte[] lineBuffer = new byte[102400];
    byte[] boundary = delim.getBytes();
    int    lineLength = 0;
    int    state=0;
    int    boundaryChecker=0;
    boolean result = false;
    byte   b; //current byte

    try {
      while (true) {
        b = in.readByte();

        if (state == 2 && b == DASH) {
          //파일 구분자가 나타났는지 검사한다.
          out.write(lineBuffer,0,lineLength-2);

          do {
            boundaryChecker++;
            b = in.readByte();
          } while (boundaryChecker < boundary.length && b == boundary[boundaryChecker]);

          if(boundaryChecker == boundary.length) return true;

          // line didn't match the delimiter after all
          // so write what we were holding back, and then
          // write the most recent read byte, reset the state
          // to 0, reset the linebuffer count, and then
          // continue on

          out.write(lineBuffer, lineLength-2,2);
          out.write(boundary, 0,boundaryChecker);
          out.write(b);
          lineLength = 0;
          boundaryChecker = 0;
          state = 0;
        } else {
          // the last line did not match the delimiter, so charge on
          if(b == CR ) {
            state = 1; //last character was CR
          } else if(b == LF && state == 1) {
            state = 2; //last 2 characters were CRLF
          } // ends if-else
          lineBuffer[lineLength++] = b;

          // if this line was really long...(i.e. longer than 100k)
          if(lineLength >= lineBuffer.length) {
            //... then print it to disk, thereby freeing up the memory
            //and then proceed on to the next line
            out.write(lineBuffer, 0, lineLength - 2);
            lineBuffer[0] = lineBuffer[lineLength - 2];
            lineBuffer[1] = lineBuffer[lineLength - 1];
            lineLength = 2;
          } // ends if

        } // ends else
      } // ends while(true)
    } catch (EOFException eof) {
      result = true;
    }
    return result;
  }

}
