/*
 * Sends one Mail through an SMTP server with STARTTLS and login switched on, using the host, port,
 * protocol and credentials held in the instance fields. The setters must be called before
 * sendMail, because each call builds a fresh Session from the current field values. The nested
 * authenticator hands the stored ID and password to that session. Any failure is printed and
 * reported only as a false return.
 */
package callaza.jas.email;

import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class EmailSender {
	private String protocol = "smtp";
	private String host = null;
	private int port = 25;
	
	private String senderID = null;
	private String senderPass = null;
	
	public EmailSender() {
		
	}
	
	public EmailSender(String host) {
		setHost(host);
	}
	
	public EmailSender(String host, int port) {
		setHost(host);
		setPort(port);
	}
	
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
	
	public void setHost(String host) {
		this.host = host;
	}
	
	public void setPort(int port) {
		this.port = port;
	}
	
	public void setSenderID(String senderID) {
		this.senderID = senderID;
	}
	
	public void setSenderPassword(String password) {
		this.senderPass = password;
	}
	
	public boolean sendMail(Mail mail) {
		boolean isSuccess = false;
		
		try {
			Properties props = new Properties();
			props.put("mail.smtp.starttls.enable","true");
            
			props.put("mail.transport.protocol",protocol);
			props.put("mail.smtp.host",host);
			props.put("mail.smtp.auth","true");
			props.put("mail.smtp.port",port);
			props.put("mail.smtp.user",senderID);
			
			Authenticator auth = new EmailAuthenticator(senderID, senderPass);
			
			Session session = Session.getInstance(props, auth);
			
			Message msg = new MimeMessage(session);
			// The sender ID is both the login name and the From address, so it must parse as an
			// e-mail address.
			msg.setFrom(new InternetAddress(senderID));
			
			ArrayList receiverList = mail.getReceiverList();
			// Joins the entries with commas for InternetAddress.parse, so two entries become
			// "first,second".
			StringBuffer receivers = new StringBuffer();
			for(int i=0; receiverList != null && i<receiverList.size(); i++) {
				if(i > 0) receivers.append(",");
				receivers.append(receiverList.get(i));
			}
			msg.setRecipients(Message.RecipientType.TO,InternetAddress.parse(receivers.toString()));
			
			ArrayList ccList = mail.getCcList();
			StringBuffer ccUsers = new StringBuffer();
			for(int i=0; ccList != null && i<ccList.size(); i++) {
				if(i > 0) ccUsers.append(",");
				ccUsers.append(ccList.get(i));
			}
			// Cc and Bcc are set only when at least one address was collected, while To is always
			// set from whatever the list held.
			if(ccUsers != null && ccUsers.length() > 0) {
				msg.setRecipients(Message.RecipientType.CC,InternetAddress.parse(ccUsers.toString()));
			}
			
			ArrayList bccList = mail.getBccList();
			StringBuffer bccUsers = new StringBuffer();
			for(int i=0; bccList != null && i<bccList.size(); i++) {
				if(i > 0) bccUsers.append(",");
				bccUsers.append(bccList.get(i));
			}
			if(bccUsers != null && bccUsers.length() > 0) {
				msg.setRecipients(Message.RecipientType.BCC,InternetAddress.parse(bccUsers.toString()));
			}
			
			msg.setSubject(mail.getTitle());
			// Only CONTENT_TYPE_HTML selects text/html, and the charset is appended after it. A
			// Mail left at its defaults therefore gives "text/plain; charset=utf-8".
			String contentType = Mail.CONTENT_TYPE_HTML.equals(mail.getContentType())?"text/html":"text/plain";
			contentType += "; charset="+mail.getCharset();
			msg.setContent(mail.getContent(),contentType);
			msg.setSentDate(new Date());
			
			// Transport.send connects using the session's properties and authenticator, sends, and
			// disconnects. A rejected address or a login failure throws and ends in the catch
			// below.
			Transport.send(msg);
			
			isSuccess = true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return isSuccess;
	}
	
	/**
	 * Inner class that supplies the ID and password captured when sendMail created it.
	 */
	class EmailAuthenticator extends Authenticator {
		private String id;
		private String pw;
		
		public EmailAuthenticator(String id, String pw) {
			this.id = id;
			this.pw = pw;
		}
		
		protected PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(this.id, this.pw);
		}
	}
}
