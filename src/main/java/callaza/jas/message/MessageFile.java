package callaza.jas.message;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;
import callaza.jas.run.iUpdatable;
import callaza.jas.util.StringUtil;
import callaza.lib.util.ContentReader;
import callaza.lib.util.iContentReader;
import callaza.lib.xml.Xml;
import callaza.lib.xml.XmlElement;
import callaza.lib.xml.XmlParser;

/**
 * 메시지 파일 클래스
 */
public class MessageFile implements iUpdatable {
	/**
	 * 파일 형식
	 * */
	public 	final static String CONTENT_TYPE_FILE = "FILE";
	
	/**
	 * xml 파일 형식
	 * */
	public 	final static String CONTENT_TYPE_XML = "XML";
	
	/**
	 * 메시지 파일 이름
	 * */
	private String name = null;

	/**
	 * 메시지 파일 키
	 * */
	private String key = null;
	
	/**
	 * 메시지 타입(file/dir)
	 * */
	private String type = null;
	
	/**
	 * 파일경로
	 * */
	private String src = null;
	
	/**
	 * 수정일자
	 * */
	private long version = 0;//last modified date

	/**
	 * 실제로딩유형
	 * */
	private String loadType = null;//load type

	/**
	 * 문자셋
	 * */
	private String charset = null;
	
	/**
	 * 파일형식(file/xml)
	 * */
	private String format = MessageFile.CONTENT_TYPE_XML;//file or xml
	
	/**
	 * 마지막 로딩 실패여부
	 * */
	private boolean loadFailed = false;
	
	
	/**
	 * This constructor leaves the path unset; MessageLoader fills it through setFile.
	 */
	protected MessageFile(String name) {
		setName(name);
	}

	public MessageFile(String name, String src) {
		setName(name);
		setFile(src);
	}

	/**
	 * 메시지 파일이름을 설정한다.
	 * @param name 메시지 파일이름
	 * */
	protected void setName(String name)
	{
		this.name = name;
		// The prefix gives each source its own MessagePool key, e.g. name "ui" gives
		// "__MESSAGE_FILE__ui". Key is only set here, so it follows the name.
		this.key = "__MESSAGE_FILE__"+name;
	}

	/**
	 * 메시지 파일이름을 리턴한다.
	 * @return 메시지 파일이름
	 * */
	public String getName()
	{
		return (name != null)?name:"";
	}
	
	/**
	 * 메시지 파일 키를 리턴한다.
	 * @return 메시지 파일 키
	 * */
	public String getKey()
	{
		return key;
	}
	
	/**
	 * 메시지의 타입을 설정한다.
	 * @param type 메시지의 타입
	 * */
	protected void setType(String type)
	{
		this.type = type;
	}

	/**
	 * 메시지의 타입을 리턴한다.
	 * @return 메시지의 타입
	 * */
	public String getType()
	{
		return (type != null)?type:"";
	}

	/**
	 * 파일의 형식을 설정한다.
	 * @param format 파일의 형식
	 * */
	protected void setFormat(String format)
	{
		this.format= format;
	}

	/**
	 * 파일의 형식을 리턴한다.
	 * @return 파일의 형식
	 * */
	public String getFormat()
	{
		return (format != null)?format:"";
	}
	
	/**
	 * 파일의 경로를 설정한다.
	 * @param src 파일의 경로
	 * */
	protected void setFile(String src)
	{
		this.src = src;
	}

	/**
	 * 파일경로를 리턴한다.
	 * @return 파일경로
	 * */
	public String getFilePath()
	{
		return (src != null)?src:"";
	}
	
	/**
	 * 수정일자를 설정하다.
	 * @param ver 수정일자
	 * */
	protected void version(long ver)
	{
		this.version= ver;
	}

	/**
	 * 수정일자를 리턴한다.
	 * @return 수정일자
	 * */
	public long version()
	{
		return version;
	}
	
	/**
	 * 설정염부를 설정한다.
	 * @param loadType 설정여부
	 * */
	protected void setLoadType(String loadType)
	{
		this.loadType= loadType;
	}

	/**
	 * 설정여부를 리턴한다.
	 * @return 설정여부
	 * */
	public String getLoadType()
	{
		return (loadType != null)?loadType:"";
	}
	
	/**
	 * 문자셋을 설정한다.
	 * @param charset 문자셋
	 * */
	protected void setCharset(String charset)
	{
		this.charset= charset;
	}

	/**
	 * 문자셋을 리턴한다.
	 * @return 문자셋
	 * */
	public String getCharset()
	{
		return (charset != null)?charset:"";
	}
	
	/**
	 * 설정을 클리어한다.
	 * */
	public void clear()
	{
		MessagePool.removeAll(getKey());
	}

	/**
	 * 메시지 파일이 수정되었는지 여부를 체크한다.
	 * @return 수정되었으면 true, 아니면 false
	 * */
	public boolean isModified()
	{
		boolean isModified = false;
		File file = new File(src);
		// version starts at 0, so the first check reports a change for any existing file. A
		// missing file gives lastModified 0, which never counts as newer.
		isModified = (version < file.lastModified())?true:false;
		if(isModified)
		{
			LogManager.getLogger().info("[Message] isModified() : Message file["+src+"] was modified....");
		}
		return isModified;
	}
	
	/**
	 * 메시지 맵을 갱신하다.
	 * */
	public void update() 
	{
		JasRuntimeProperties runtimeProp = JasRuntimeProperties.createInstance();
		runtimeProp.setLogAutoFlush(true);
		Logger logger = runtimeProp.getLogger();

			try
			{
				MessagePool.checkMark(getKey());
			
				File file = new File(this.src);
				if(file.exists() == false) {
					System.out.println("There is no message file named : " + this.src);
					logger.info("There is no message file named : " + this.src);
					return;
				}
	
				if(file.canRead() == false) {
					System.out.println("The message file named (" + this.src + ") cannot be read.");
					logger.info("The message file named (" + this.src + ") cannot be read.");
					return;
				}	

				this.loadFailed = false;
				if (MessageFile.CONTENT_TYPE_XML.equals(getFormat())) {
					loadXml();
				} else
				{
					loadFile();
				}
				
				MessagePool.removeMark(getKey());
				// version advances only after the load completes, so a missing, unreadable or
				// failed file is tried again on the next check.
				if(!this.loadFailed) this.version = file.lastModified();
				System.out.println("The message file named (" + this.src + ") --> loading completed.");
				logger.info("The message file named (" + this.src + ") --> loading completed.");
			} catch (Exception e)
			{
				logger.error(e);
			}
		}
	

	/**
	 * 두개의 MessageFile객체를 비교한다.
	 * @param conf MessageFile객체
	 * @return 두개가 같으면 true, 틀리면 false
	 * */
	protected  boolean equals(MessageFile conf)
	{
		// Compares configuration, not identity. MessageLoader uses this to tell whether a source's
		// settings changed.
		boolean ret = true;
		ret = getName().equals(conf.getName());
		if(ret)ret = getFilePath().equals(conf.getFilePath());
		if(ret)ret = getLoadType().equals(conf.getLoadType());
		if(ret)ret = getType().equals(conf.getType());
		if(ret)ret = getFormat().equals(conf.getFormat());
		if(ret)ret = getCharset().equals(conf.getCharset());
		return ret;
	}

	/**
	 * 메시지 파일을 읽어 메시지 맵을 생성한다.
	 * */
	protected void loadFile()
	{
		loadFile(new File(getFilePath()));
	}
	
	/**
	 * 메시지 파일을 읽어 메시지 맵을 생성한다.
	 * @param messageFile 메시지 파일.
	 * */
	protected void loadFile(File messageFile)
	{

		String line = null;
		try {
			MessagePool messagePool = MessagePool.getMessagePool(getName());
			
			if(messageFile.exists() == false) {
				return;
			}
			
			iContentReader contentReader = ContentReader.getReader(messageFile);
			String content = null;
			// An empty or unset charset falls back to the reader's default.
			if(this.charset != null && this.charset.length() > 0 ) {
				content = contentReader.readString(this.charset);
			} else {
				content = contentReader.readString();
			}
			
			// One key=value per line. '#' starts a comment unless it is preceded by a backslash.
			ArrayList lineList = StringUtil.parseToken(content, "\n");

			String startOfMultiLineValue = "<MULTI_LINE_VALUE>";
			String endOfMultiLineValue = "</MULTI_LINE_VALUE>";
			
			StringBuffer multiLineValue = new StringBuffer();
			
			for(int i=0; i < lineList.size(); i++ ) {
				line = lineList.get(i).toString().trim();
				int pos = -1;
				// Cuts at the first unescaped '#', and a '#' at column 0 blanks the line. E.g.
				// "a=x\#y # note" keeps "a=x\#y".
				while( (pos = line.indexOf("#", pos + 1) ) >= 0) {
					if(pos == 0) {
						line = "";
						break;
					}

					// 스트링안에 "#"이 포함된것이 아니면 뒷부분은 처리하지 않는다.
					if(line.charAt((pos-1)) != '\\'){
						line = line.substring(0, pos).trim();
						break;
					}
				}

				pos = line.indexOf("=");
				// pos > 0 skips lines with no '=' and lines that start with '=' (empty key).
				if(pos > 0 ) {
					String key = line.substring(0, pos).trim();
					String val = line.substring(pos+1).trim();

					// A value opening with <MULTI_LINE_VALUE> (any case) gathers later lines, each
					// followed by a newline, up to one ending with </MULTI_LINE_VALUE>. The tags
					// are stripped. Text after the opening tag ends with a newline too, so
					// "k=<MULTI_LINE_VALUE>a" then "b</MULTI_LINE_VALUE>" gives "a", newline, "b";
					// a value closed on its own line takes no later lines.
					if(val.toUpperCase().startsWith(startOfMultiLineValue)) {
						multiLineValue.append(val).append(val.length() > startOfMultiLineValue.length() ? "\n" : "");
						while(!val.toUpperCase().endsWith(endOfMultiLineValue) && i+1 < lineList.size()) {
							i++;
							line = lineList.get(i).toString().trim();
							pos = -1;
							while( (pos = line.indexOf("#", pos + 1) ) >= 0) {
								if(pos == 0) {
									line = "";
									break;
								}
								
								// 스트링안에 "#"이 포함된것이 아니면 뒷부분은 처리하지 않는다.
								if(line.charAt((pos-1)) != '\\'){
									line = line.substring(0, pos).trim();
									break;
								}
							}
					
							multiLineValue.append(line).append("\n");
							if(line.trim().toUpperCase().endsWith(endOfMultiLineValue) ) {
								break;
							}
						}
						Matcher endTag = Pattern.compile(endOfMultiLineValue, Pattern.CASE_INSENSITIVE).matcher(multiLineValue);
						int endPos = endTag.find() ? endTag.start() : multiLineValue.length();
						val = multiLineValue.substring(startOfMultiLineValue.length(), endPos);
						multiLineValue.delete(0, multiLineValue.length()); 
					}
					// "\#" becomes a literal '#' only after comment cutting.
					val = StringUtil.replace(val, "\\#", "#");

					// Everything up to and including the first "message." is dropped, e.g.
					// "app.message.hello" becomes "hello".
					pos = key.indexOf("message.");
					if(pos >= 0 ) {
						key = key.substring(pos + "message.".length());
					}
					
					messagePool.setMessage(getKey(), key, val);
				}
			}
		} catch(Exception e) {
			this.loadFailed = true;
			// line holds the last line read, to show where parsing stopped.
			LogManager.getLogger().error("Exception has been caught at MessageFile.loadFile() : " + e.toString() + "\n at " + line);
			LogManager.getLogger().error(e);
			System.out.println("Exception has been caught at MessageFile.loadFile() : " + e.toString() + "\n at " + line);
		}
	}
	

	/**
	 * 메시지 파일을 읽어 메시지 맵을 생성한다.
	 * */
	protected void loadXml()
	{
		loadXml(new File(getFilePath()));
	}
	
	/**
	 * 메시지 파일을 읽어 메시지 맵을 생성한다.
	 * @param messageFile 메시지 파일.
	 * */
	protected void loadXml(File messageFile)
	{
		
	
		MessagePool messagePool = MessagePool.getMessagePool(getName());
		if(messageFile.exists()) {
			Xml xml = null;
			try {
				xml = (new XmlParser()).parseFile(messageFile.getAbsolutePath());
				if(xml == null) return;

				// Only a root named message_list is read. Each message child supplies id, lang and
				// text, and missing text is stored as "".
				if ("message_list".equals(xml.getName())) {
					ArrayList messageList = xml.getChildren("message");
					for (int i = 0; messageList != null && i < messageList.size(); i++) {
						XmlElement element = (XmlElement) messageList.get(i);
						String key = element.getAttributeValue("id");
						String lang = element.getAttributeValue("lang");
						String val = element.getValue();
						messagePool.setMessage(getKey(), key, (val!= null)?val:"", lang);
					}
				}
			} catch (Exception e) {
				this.loadFailed = true;
				LogManager.getLogger().error("Exception has been caught at MessageFile.loadXml() : " + e.toString());
				LogManager.getLogger().error(e);
				System.out.println("Exception has been caught at MessageFile.loadXml() : " + e);
			}
		}
	}

}
