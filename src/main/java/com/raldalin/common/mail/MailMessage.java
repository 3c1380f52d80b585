package com.raldalin.common.mail;

import java.util.List;

/**
 * This is a plain holder of mail fields. SMTPClient reads the recipient strings as lists split on
 * ';' and the other delimiters it names.
 */
@SuppressWarnings("unchecked")
public class MailMessage {
	private String m_sFromAddress;

	private String m_sFromName;

	/**
	 * The To list is required for sending. A null value fails inside SMTPClient.sendText and is
	 * reported as a PureException.
	 */
	private String m_sTo;

	/**
	 * This may be null, in which case no CC recipients are added.
	 */
	private String m_sCC;

	/**
	 * This may be null, in which case no BCC recipients are added.
	 */
	private String m_sBcc;

	private String m_sSubject;

	private String m_sBody;
	
	private List m_attachments = null;

	public MailMessage() {
		super();
	}

	/**
	 * This constructor leaves the from name, CC, BCC and attachments null.
	 */
	public MailMessage(String _sFrom, String _sTo, String _sSubject,
			String _sBody) {
		super();
		setFromAddress(_sFrom);
		setTo(_sTo);
		setSubject(_sSubject);
		setBody(_sBody);
	}

	/**
	 * @return the fromAddress
	 */
	public String getFromAddress() {
		return m_sFromAddress;
	}

	/**
	 * @param _sFromAddress
	 *            the fromAddress to set
	 */
	public void setFromAddress(String _sFromAddress) {
		this.m_sFromAddress = _sFromAddress;
	}

	/**
	 * @return the fromName
	 */
	public String getFromName() {
		return m_sFromName;
	}

	/**
	 * @param _sFromName
	 *            the fromName to set
	 */
	public void setFromName(String _sFromName) {
		this.m_sFromName = _sFromName;
	}

	/**
	 * @return the to
	 */
	public String getTo() {
		return m_sTo;
	}

	/**
	 * @param _sTo
	 *            the to to set
	 */
	public void setTo(String _sTo) {
		this.m_sTo = _sTo;
	}

	/**
	 * @return the cC
	 */
	public String getCC() {
		return m_sCC;
	}

	/**
	 * @param _sCc
	 *            the cC to set
	 */
	public void setCC(String _sCc) {
		this.m_sCC = _sCc;
	}

	/**
	 * @return the bcc
	 */
	public String getBcc() {
		return m_sBcc;
	}

	/**
	 * @param _sBcc
	 *            the bcc to set
	 */
	public void setBcc(String _sBcc) {
		this.m_sBcc = _sBcc;
	}

	/**
	 * @return the subject
	 */
	public String getSubject() {
		return m_sSubject;
	}

	/**
	 * @param _sSubject
	 *            the subject to set
	 */
	public void setSubject(String _sSubject) {
		this.m_sSubject = _sSubject;
	}

	/**
	 * @return the body
	 */
	public String getBody() {
		return m_sBody;
	}

	/**
	 * @param _sBody
	 *            the body to set
	 */
	public void setBody(String _sBody) {
		this.m_sBody = _sBody;
	}

	/**
	 * @return the attachments
	 */
	public List getAttachments() {
		return m_attachments;
	}

	/**
	 * @param _attachments the attachments to set
	 */
	public void setAttachments(List _attachments) {
		this.m_attachments = _attachments;
	}

}
