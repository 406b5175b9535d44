/*
 * Holds one e-mail's sender, send date, recipient lists, subject, body, body type and charset;
 * EmailReader fills it and EmailSender reads it. Most string getters turn null into an empty
 * string. The list getters hand out the internal lists themselves, so changes a caller makes show
 * up in the Mail.
 */
package callaza.jas.email;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Mail {
	public static final String CONTENT_TYPE_HTML = "H";
	public static final String CONTENT_TYPE_TEXT = "T";
	
	private String sender = null;
	private Calendar sendDate = null;
	private ArrayList<String> receiverList = new ArrayList<String>();
	private ArrayList<String> ccList = new ArrayList<String>();
	private ArrayList<String> bccList = new ArrayList<String>();
	private String title = null;
	private String contentType = CONTENT_TYPE_TEXT;
	private String content = null;
	
	private String charset = "utf-8";
	
	public void setSender(String sender) { this.sender = sender; }
	public String getSender() { return sender != null ? sender : ""; }
	
	public void setSendDate(Calendar sendDate) { this.sendDate = sendDate; }
	/**
	 * Copies the Date's instant into a new Calendar in the default time zone; dt must not be null.
	 */
	public void setSendDate(Date dt) {
		this.sendDate = Calendar.getInstance();
		this.sendDate.setTimeInMillis(dt.getTime());
	}
	public Calendar getSendDate() { return this.sendDate; }
	
	public void addReceiver(String receiver) { receiverList.add(receiver); }
	public ArrayList getReceiverList() { return this.receiverList; }
	
	public void addCc(String cc) { this.ccList.add(cc); }
	public ArrayList getCcList() { return this.ccList; }
	
	public void addBcc(String bcc) { this.bccList.add(bcc); }
	public ArrayList getBccList() { return this.bccList; }
	
	public void setTitle(String title) { this.title = title; }
	public String getTitle() { return title != null ? title : ""; }
	
	public void setContent(String content) { this.content = content; }
	public String getContent() { return content != null ? content : ""; }
	
	public void setContentType(String contentType) { this.contentType = contentType; }
	/**
	 * Any value other than "H", null included, reads back as "T", so EmailSender sends it as plain
	 * text.
	 */
	public String getContentType() { return contentType != null && CONTENT_TYPE_HTML.equals(contentType) ? contentType : CONTENT_TYPE_TEXT; }
	
	public void setCharset(String charset) { this.charset = charset; }
	public String getCharset() { return charset != null ? charset : ""; }
}
