/*
 * Before each test, starts an in-memory GreenMail server with SMTP, POP3 and IMAP on free loopback
 * ports and creates three accounts. It then sends one plain-text mail and one HTML mail through
 * EmailSender, each to both receivers. Every test therefore starts with four delivered messages,
 * two in each inbox, and the server is stopped afterwards. Tests inspect the messages on the
 * server, read them back through EmailReader over POP3 and IMAP, and check that a wrong password
 * fails.
 */
package callaza.jas.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

public class EmailTest {
	private static final String FROM = "sender@localhost";
	private static final String TO1 = "kim@localhost";
	private static final String TO2 = "lee@localhost";
	/**
	 * The accents, Korean text and other non-ASCII characters check that title and body survive as
	 * UTF-8.
	 */
	private static final String TITLE = "Résumé 회의 – ünïcode";
	private static final String TEXT = "Grüße, 안녕하세요 €";
	private static final String HTML = "<p>Grüße, <b>안녕하세요</b> €</p>";

	private GreenMail server;
	/**
	 * Truncated to whole seconds, because a mail's Date header carries no milliseconds; for
	 * example 1234567 ms becomes 1234000.
	 */
	private long sentAfter;

	@Before
	public void startServerAndSend() {
		// Port 0 lets each protocol take a free port, read back later through getSmtp(), getPop3()
		// and getImap().
		server = new GreenMail(ServerSetup.dynamicPort(new ServerSetup[] {
				new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
				new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_POP3),
				new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP) }));
		server.start();
		// The sender's account password is "secret"; sender() with any other password fails to
		// authenticate.
		server.setUser(FROM, "secret");
		server.setUser(TO1, "pw1");
		server.setUser(TO2, "pw2");
		sentAfter = System.currentTimeMillis() / 1000 * 1000;
		assertTrue(sender("secret").sendMail(mail(Mail.CONTENT_TYPE_TEXT, TEXT)));
		assertTrue(sender("secret").sendMail(mail(Mail.CONTENT_TYPE_HTML, HTML)));
		// 4 = two mails delivered to two receivers each.
		assertTrue(server.waitForIncomingEmail(5000, 4));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * The password is a parameter so that wrongPasswordFails can send with a bad one.
	 */
	private EmailSender sender(String password) {
		EmailSender sender = new EmailSender("127.0.0.1", server.getSmtp().getPort());
		sender.setProtocol("smtp");
		sender.setSenderID(FROM);
		sender.setSenderPassword(password);
		return sender;
	}

	private static Mail mail(String type, String content) {
		Mail mail = new Mail();
		mail.addReceiver(TO1);
		mail.addReceiver(TO2);
		mail.setTitle(TITLE);
		mail.setContentType(type);
		mail.setContent(content);
		return mail;
	}

	@Test
	public void sendsTextAndHtmlMailToBothRecipients() throws Exception {
		MimeMessage[] got = server.getReceivedMessages();
		assertEquals(4, got.length);
		int htmls = 0;
		for (int i = 0; i < got.length; i++) {
			// The HTML mail is told apart by its content type; exactly two of the four must be
			// HTML.
			boolean html = got[i].getContentType().startsWith("text/html");
			htmls += html ? 1 : 0;
			assertTrue(got[i].getContentType().toLowerCase().contains("charset=utf-8"));
			assertEquals(TITLE, got[i].getSubject());
			assertEquals(html ? HTML : TEXT, got[i].getContent());
			assertEquals(FROM, got[i].getFrom()[0].toString());
			assertEquals(TO1 + ", " + TO2, InternetAddress.toString(got[i].getRecipients(Message.RecipientType.TO)));
		}
		assertEquals(2, htmls);
	}

	@Test
	public void readsInboxThroughPop3AndImap() {
		int[] ports = { server.getPop3().getPort(), server.getImap().getPort() };
		String[] protocols = { "pop3", "imap" };
		for (int p = 0; p < protocols.length; p++) {
			// Reads TO2's inbox, which holds the text mail first and the HTML mail second, as sent
			// in startServerAndSend.
			ArrayList got = EmailReader.readMail(protocols[p], "127.0.0.1", ports[p], TO2, "pw2");
			assertEquals(protocols[p], 2, got.size());
			for (int i = 0; i < 2; i++) {
				Mail m = (Mail) got.get(i);
				assertEquals(FROM, m.getSender());
				assertEquals(Arrays.asList(TO1, TO2), m.getReceiverList());
				assertEquals(TITLE, m.getTitle());
				assertEquals(i == 0 ? TEXT : HTML, m.getContent());
				long sent = m.getSendDate().getTimeInMillis();
				// The sent date must lie between the truncated start time and now.
				assertTrue(protocols[p] + " sent date " + sent, sent >= sentAfter && sent <= System.currentTimeMillis());
			}
		}
	}

	@Test
	public void readsTheBodyOfAMailWithAnAttachment() throws Exception {
		// A fifth delivery, to TO1 only, with a small CSV attachment.
		GreenMailUtil.sendAttachmentEmail(TO1, FROM, TITLE, TEXT, "a,b".getBytes("UTF-8"), "text/plain", "list.csv",
				"list", server.getSmtp().getServerSetup());
		assertTrue(server.waitForIncomingEmail(5000, 5));
		ArrayList got = EmailReader.readMail("imap", "127.0.0.1", server.getImap().getPort(), TO1, "pw1");
		// Index 2, because TO1's inbox already holds the two mails from setup. The content read is
		// the body text followed by the attachment's text.
		assertEquals(TEXT + "a,b", ((Mail) got.get(2)).getContent());
	}

	@Test
	public void wrongPasswordFails() {
		// sendMail reports failed authentication as false, and readMail returns null instead of a
		// list.
		assertFalse(sender("wrong").sendMail(mail(Mail.CONTENT_TYPE_TEXT, TEXT)));
		assertNull(EmailReader.readMail("pop3", "127.0.0.1", server.getPop3().getPort(), TO1, "wrong"));
		assertNull(EmailReader.readMail("imap", "127.0.0.1", server.getImap().getPort(), TO1, "wrong"));
	}
}
