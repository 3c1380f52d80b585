/*
 * Sends plain-text mail through one SMTP host over a connection that is opened lazily and then
 * reused. sendText builds a MimeMessage from a MailMessage, splitting each recipient string into
 * addresses, and sends it through getTransport. getTransport creates the session and connects on
 * first use. setHost closes any open connection, so the next send connects to the new host; close
 * releases the connection.
 */
package com.raldalin.common.mail;

import com.raldalin.common.exception.PureException;

import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SMTPClient {
	/**
	 * Read only when getTransport creates a session, so changing it does not affect a client that
	 * is already connected.
	 */
	public static boolean DEBUG = false;
	
	private SMTPHost m_host;

	private Session m_session = null;
	
	private Transport m_transport = null;

	public SMTPClient(SMTPHost _host) {
		super();
		setHost(_host);
	}

	/**
	 * @return the host
	 */
	public SMTPHost getHost() {
		return m_host;
	}

	/**
	 * @param _host
	 *            the host to set
	 */
	public void setHost(SMTPHost _host) {
		this.m_host = _host;
		if (m_transport != null) {
			close();
		}
	}

	public void sendText(MailMessage _message) throws PureException {
		try {
			MimeMessage msg = new MimeMessage(m_session);
			// setText below replaces these two headers: the body is declared in the charset it is
			// encoded with, us-ascii or else the platform's.
			msg.setHeader("Content-Type", "text/plain; charset=gb2312");
			msg.setHeader("Content-Transfer-Encoding", "base64");
			msg.setFrom(new InternetAddress(_message.getFromAddress(),
					_message.getFromName()));
			// Addresses may be separated by any of the delimiter characters, and empty tokens are
			// skipped, so "a@x;;b@y" yields two TO recipients. A null To list is not checked,
			// unlike CC and BCC, and its failure is reported through the catch below.
			StringTokenizer st = new StringTokenizer(_message.getTo(),
					";\ufffd\ufffd");
			while (st.hasMoreElements()) {
				msg.addRecipient(Message.RecipientType.TO,
						new InternetAddress((String)st.nextElement()));
			}
			if (_message.getCC() != null) {
				st = new StringTokenizer(_message.getCC(), ";\ufffd\ufffd");
				while (st.hasMoreElements()) {
					msg.addRecipient(Message.RecipientType.CC,
							new InternetAddress((String)st.nextElement()));
				}
			}
			if (_message.getBcc() != null) {
				st = new StringTokenizer(_message.getBcc(), ";\ufffd\ufffd");
				while (st.hasMoreElements()) {
					msg.addRecipient(Message.RecipientType.BCC,
							new InternetAddress((String)st.nextElement()));
				}
			}
			msg.setSubject(_message.getSubject());
			msg.setText(_message.getBody());
			msg.setSentDate(new java.util.Date());
			// The message goes to every TO, CC and BCC address gathered above, in one send.
			getTransport().sendMessage(msg, msg.getAllRecipients());
		} catch (Exception ex) {
			// Any failure, including a bad address or a failed connection, is rethrown with
			// UNKNOWN and a message naming the host's user, the host and the To list.
			throw new PureException(PureException.UNKNOWN, "send mail using "
					+ m_host.getUser() + "@" + m_host.getHost() + " to "
					+ _message.getTo(), ex);
		}
	}

	public void close() {
		if (m_transport != null) {
			try {
				m_transport.close();
			} catch (Exception ex) {
				// Close errors are only printed, so m_transport is always cleared afterwards and
				// the next send reconnects.
				ex.printStackTrace(System.err);
			}
			m_transport = null;
		}
	}

	private Transport getTransport() throws MessagingException {
		if (m_transport == null) {
			Properties props = new Properties();
			props.setProperty("mail.smtp.auth", String.valueOf(m_host
					.isAuth()));
			props.setProperty("mail.smtp.host", m_host.getHost());
			m_session = Session.getInstance(props);
			m_session.setDebug(DEBUG);
			// Kept only once connected, so a failed connection is tried again on the next send.
			Transport transport = new MySMTPTransport(m_session, "smtp");
			transport.connect(m_host.getHost(), m_host.getUser(), m_host
					.getPassword());
			m_transport = transport;
		}
		return m_transport;
	}

}
