package com.raldalin.common.mail;

/**
 * These are connection settings for SMTPClient. The password is kept in plain form and passed
 * straight to connect.
 */
public class SMTPHost {
	private String m_sHost;
	
	private String m_sUser;
	
	private String m_sPassword;
	
	/**
	 * Authentication defaults to true with the no-argument constructor. The value becomes the
	 * mail.smtp.auth property.
	 */
	private boolean m_bAuth = true;
	
	public SMTPHost() {
		super();
	}

	public SMTPHost(String _sHost, String _sUser, String _sPassword, boolean _bAuth) {
		super();
		setHost(_sHost);
		setUser(_sUser);
		setPassword(_sPassword);
		setAuth(_bAuth);
	}

	/**
	 * @return the host
	 */
	public String getHost() {
		return m_sHost;
	}

	/**
	 * @param _host the host to set
	 */
	public void setHost(String _host) {
		this.m_sHost = _host;
	}

	/**
	 * @return the user
	 */
	public String getUser() {
		return m_sUser;
	}

	/**
	 * @param _user the user to set
	 */
	public void setUser(String _user) {
		this.m_sUser = _user;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return m_sPassword;
	}

	/**
	 * @param _password the password to set
	 */
	public void setPassword(String _password) {
		this.m_sPassword = _password;
	}

	/**
	 * @return the auth
	 */
	public boolean isAuth() {
		return m_bAuth;
	}

	/**
	 * @param _auth the auth to set
	 */
	public void setAuth(boolean _auth) {
		this.m_bAuth = _auth;
	}

}
