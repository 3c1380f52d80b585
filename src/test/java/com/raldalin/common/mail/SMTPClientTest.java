/*
 * Runs SMTPClient against an in-process SubEthaSMTP server bound to the loopback address on port
 * 25. The server records each delivered recipient, the raw text of the last message and each
 * accepted login. startServer must run before a client sends, and stopServer runs after each test
 * to stop whichever server is current. The tests cover To, Cc and Bcc routing, header contents,
 * AUTH LOGIN success and failure, and clients with different host settings each connecting as
 * configured.
 */
package com.raldalin.common.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.raldalin.common.exception.PureException;

import java.io.InputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.subethamail.smtp.auth.LoginAuthenticationHandlerFactory;
import org.subethamail.smtp.auth.LoginFailedException;
import org.subethamail.smtp.auth.UsernamePasswordValidator;
import org.subethamail.smtp.helper.SimpleMessageListener;
import org.subethamail.smtp.helper.SimpleMessageListenerAdapter;
import org.subethamail.smtp.server.SMTPServer;

/**
 * SMTPClient against a real SMTP server on 127.0.0.1 port 25 (SMTPClient always uses the
 * default port).
 */
public class SMTPClientTest {
	/**
	 * Set by startServer; stopServer checks for null in case a test never starts one.
	 */
	private SMTPServer m_server;
	/**
	 * Every recipient the server delivers to, in delivery order, appended by the listener.
	 */
	private List<String> m_recipients = new ArrayList<String>();
	private List<String> m_logins = new ArrayList<String>();
	/**
	 * Raw text of the last delivered copy, decoded as ISO-8859-1 so each byte maps to one char.
	 */
	private String m_sData;

	private void startServer(boolean _bAuth) {
		// Accepts every sender and recipient. deliver runs once per recipient, so m_recipients
		// gets one entry each and m_sData is overwritten with each copy.
		SimpleMessageListener listener = new SimpleMessageListener() {
			public boolean accept(String _sFrom, String _sRecipient) {
				return true;
			}

			public void deliver(String _sFrom, String _sRecipient, InputStream _data) throws java.io.IOException {
				m_recipients.add(_sRecipient);
				m_sData = new String(_data.readAllBytes(), "ISO-8859-1");
			}
		};
		UsernamePasswordValidator validator = new UsernamePasswordValidator() {
			public void login(String _sUser, String _sPassword) throws LoginFailedException {
				// Only user mailer with password secret passes. Each successful login is recorded,
				// so tests can count authentications.
				if (!"mailer".equals(_sUser) || !"secret".equals(_sPassword)) throw new LoginFailedException();
				m_logins.add(_sUser);
			}
		};
		// With _bAuth the server offers AUTH LOGIN backed by the validator; without it, no
		// authentication is offered.
		m_server = _bAuth ? new SMTPServer(new SimpleMessageListenerAdapter(listener), new LoginAuthenticationHandlerFactory(validator))
				: new SMTPServer(new SimpleMessageListenerAdapter(listener));
		m_server.setBindAddress(InetAddress.getLoopbackAddress());
		m_server.setPort(25);
		m_server.start();
	}

	@After
	public void stopServer() {
		if (m_server != null) m_server.stop();
	}

	private MailMessage message() {
		MailMessage message = new MailMessage("from@example.test", "a@example.test;b@example.test", "Greeting", "Hello there");
		message.setFromName("Sender");
		return message;
	}

	@Test
	public void sendsToCcAndBccWithAuthLogin() throws Exception {
		startServer(true);
		MailMessage message = message();
		message.setCC("c@example.test");
		message.setBcc("d@example.test");
		SMTPClient client = new SMTPClient(new SMTPHost("127.0.0.1", "mailer", "secret", true));
		try {
			client.sendText(message);
		} finally {
			client.close();
		}
		assertEquals(Arrays.asList("mailer"), m_logins);
		// The Bcc address d is delivered to as an envelope recipient, yet the check below requires
		// it to appear nowhere in the message text.
		assertEquals(Arrays.asList("a@example.test", "b@example.test", "c@example.test", "d@example.test"), m_recipients);
		assertTrue(m_sData, m_sData.contains("Subject: Greeting"));
		assertTrue(m_sData, m_sData.contains("To: a@example.test") && m_sData.contains("To: b@example.test"));
		assertTrue(m_sData, m_sData.contains("Cc: c@example.test"));
		assertTrue(m_sData, !m_sData.contains("d@example.test"));

		SMTPHost host = new SMTPHost("127.0.0.1", "mailer", "wrong", true);
		SMTPClient wrong = new SMTPClient(host);
		try {
			try {
				// With the wrong password, the PureException must carry JavaMail's
				// AuthenticationFailedException as its cause.
				wrong.sendText(message());
				fail();
			} catch (PureException ex) {
				assertTrue(ex.getCause() instanceof javax.mail.AuthenticationFailedException);
			}
			// the failed connection is not kept: the next send connects again
			host.setPassword("secret");
			wrong.sendText(message());
		} finally {
			wrong.close();
		}
		// There are two logins in total, the first client's and the retry after the password
		// change. The failed attempt adds none because the validator throws before recording.
		assertEquals(Arrays.asList("mailer", "mailer"), m_logins);
	}

	@Test
	public void eachClientConnectsWithItsOwnHostSettings() throws Exception {
		startServer(true);
		SMTPClient auth = new SMTPClient(new SMTPHost("127.0.0.1", "mailer", "secret", true));
		auth.sendText(message());
		auth.close();
		// The server is stopped before restarting on the same port. The plain client must then
		// send without logging in to a server that offers no authentication.
		m_server.stop();

		startServer(false);
		m_recipients.clear();
		SMTPClient plain = new SMTPClient(new SMTPHost("127.0.0.1", null, null, false));
		plain.sendText(message());
		plain.close();
		assertEquals(Arrays.asList("a@example.test", "b@example.test"), m_recipients);
	}
}
