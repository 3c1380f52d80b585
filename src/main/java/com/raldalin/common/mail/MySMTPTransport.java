/*
 * Extends the JavaMail SMTP transport so that AUTH=LOGIN is reported as supported even when the
 * server does not advertise it. Every other extension query gets the parent's answer unchanged.
 */
package com.raldalin.common.mail;

import com.sun.mail.smtp.SMTPTransport;

import javax.mail.Session;
import javax.mail.URLName;

public class MySMTPTransport extends SMTPTransport {

	public MySMTPTransport(Session _session, URLName _urlname) {
		super(_session, _urlname);
	}

	public MySMTPTransport(Session _session, String _sProtocol) {
		// The URLName carries only the protocol, with no host, user, password or file, and port
		// -1.
		super(_session, new URLName(_sProtocol, null, -1, null, null, null));
	}

	protected MySMTPTransport(Session _session, URLName _urlname, String _sProtocol,
			int _nPort, boolean _bSSL) {
		super(_session, _urlname, _sProtocol, _nPort, _bSSL);
	}

	public boolean supportsExtension(String _s) {
		boolean bResult = super.supportsExtension(_s);
		if (!bResult && "AUTH=LOGIN".equals(_s)) {
			return true;
		}
		return bResult;
	}
}
