/*
 * Connects to a mail store with the given protocol and credentials, reads every message in INBOX,
 * and copies each message into a Mail object. The copied fields are the first sender, sent date,
 * To, Cc and Bcc addresses, subject and body text. The store and folder are opened inside the try
 * block and closed in the finally block whether or not reading succeeded. Multipart bodies are
 * flattened by joining the text of each part.
 */
package callaza.jas.email;

import java.util.ArrayList;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMultipart;

public class EmailReader {
	/**
	 * Reads every message in INBOX and returns one Mail per message, in folder order. Any
	 * exception is printed and null is returned, so a failure is not taken for an empty inbox.
	 */
	public static ArrayList readMail(String protocol, String host, int port, String id, String password) {
		ArrayList retList = new ArrayList();
		Store store = null;
		Folder folder = null;
		
		try {
			// System properties serve as defaults beneath the two settings below, so JVM-wide
			// mail.* settings still apply unless set here.
			Properties props = new Properties(System.getProperties());
			props.put("mail.debug","false");
			props.setProperty("mail.store.protocol",protocol);

			// getDefaultInstance returns the JVM-wide default session, so once it exists, props
			// passed on later calls do not replace its settings.
			Session sess = Session.getDefaultInstance(props,null);
			store = sess.getStore(protocol);
			store.connect(host,port,id,password);
			folder = store.getFolder("INBOX");
			folder.open(Folder.READ_WRITE);
			Message[] messages = folder.getMessages();
			for(int i=0; messages != null && i<messages.length; i++) {
				Message mailMessage = messages[i];
				
				InternetAddress[] senders = (InternetAddress[])mailMessage.getFrom();
				// Only the first From address is kept. A message with none leaves the Mail's
				// sender null, which reads back as an empty string.
				InternetAddress sender = senders != null && senders.length>0 ? senders[0] : null;
				
				Mail mail = new Mail();
				// The Mail is added before its fields are filled; if a later step throws, the
				// whole result is null.
				retList.add(mail);
				
				if(sender != null) mail.setSender(sender.getAddress());
				mail.setSendDate(mailMessage.getSentDate());
				
				InternetAddress[] receivers = (InternetAddress[])mailMessage.getRecipients(Message.RecipientType.TO);
				for(int j=0; receivers != null && j<receivers.length; j++) {
					InternetAddress receiver = receivers[j];
					mail.addReceiver(receiver.getAddress());
				}
				InternetAddress[] ccs = (InternetAddress[])mailMessage.getRecipients(Message.RecipientType.CC);
				for(int j=0; ccs != null && j<ccs.length; j++) {
					InternetAddress cc = ccs[j];
					mail.addCc(cc.getAddress());
				}
				InternetAddress[] bccs = (InternetAddress[])mailMessage.getRecipients(Message.RecipientType.BCC);
				for(int j=0; bccs != null && j<bccs.length; j++) {
					InternetAddress bcc = bccs[j];
					mail.addBcc(bcc.getAddress());
				}
				
				mail.setTitle(mailMessage.getSubject());
				Object objContent = mailMessage.getContent();
				if(objContent instanceof MimeMultipart) {
					MimeMultipart multipart = (MimeMultipart)mailMessage.getContent();
					StringBuffer partsText = new StringBuffer();
					// Parts are appended with no separator, so a part "Hi" followed by a part
					// "Bye" gives "HiBye". A non-text part contributes whatever toString of its
					// content object yields.
					for(int j=0; j<multipart.getCount(); j++) {
						BodyPart bodyPart = multipart.getBodyPart(j);
						bodyPart.getContentType();
						Object obj = bodyPart.getContent();
						
						System.out.println(" : "+bodyPart.getContentType());
						System.out.println(" : "+bodyPart.getDisposition());
						
						partsText.append(obj.toString());
					}
					mail.setContent(partsText.toString());
				} else {
					mail.setContent(objContent.toString());
				}
				
				mail.setContent(mail.getContent());
			}
		} catch(Exception e) {
			e.printStackTrace();
			retList = null;
		} finally {
			// close(false) leaves messages flagged as deleted in place rather than expunging them.
			// Each close has its own try, so a failing folder close still lets the store close.
			try { if(folder != null && folder.isOpen()) folder.close(false); } catch(Exception e) { e.printStackTrace(); }
			try { if(store != null) store.close(); } catch(Exception e) { e.printStackTrace(); }
		}
		
		return retList;
	}
}
