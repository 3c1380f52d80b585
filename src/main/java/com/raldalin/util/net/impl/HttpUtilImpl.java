/*
 * Sends an HTTP POST with form-encoded parameters and returns the response body as text, using
 * Apache Commons HttpClient. Proxy host, proxy credentials and retry count are kept in fields, set
 * through the constructors or setters. They are applied to a new HttpClient and PostMethod built
 * on each getContent call. Any failure while executing or reading is wrapped in
 * IOTransferException carrying the URL, and the connection is released whether the call returns or
 * throws.
 */
package com.raldalin.util.net.impl;

import com.raldalin.common.io.exception.IOTransferException;
import com.raldalin.util.net.IHttpUtil;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.ProxyHost;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public final class HttpUtilImpl implements IHttpUtil
{
	private ProxyHost m_proxyHost;
	private String m_sProxyUser;
	private String m_sProxyPassword;
	/**
	 * Zero or less leaves the library's default retry handling in place; only a positive count
	 * installs a handler.
	 */
	private int m_nRetryCount = 0;

	public HttpUtilImpl()
	{
	}

	public HttpUtilImpl(ProxyHost _host, String _sUser, String _sPassword)
	{
		m_proxyHost = _host;
		m_sProxyUser = _sUser;
		m_sProxyPassword = _sPassword;
	}

	public HttpUtilImpl(String _sProxyHost, int _nProxyPort, String _sUser, String _sPassword)
	{
		m_proxyHost = new ProxyHost(_sProxyHost, _nProxyPort);
		m_sProxyUser = _sUser;
		m_sProxyPassword = _sPassword;
	}

	public ProxyHost getProxyHost()
	{
		return m_proxyHost;
	}

	public void setProxyHost(ProxyHost _proxyHost)
	{
		this.m_proxyHost = _proxyHost;
	}

	public String getProxyPassword()
	{
		return m_sProxyPassword;
	}

	public void setProxyPassword(String _sPassword)
	{
		this.m_sProxyPassword = _sPassword;
	}

	public String getProxyUser()
	{
		return m_sProxyUser;
	}

	public void setProxyUser(String _sUser)
	{
		this.m_sProxyUser = _sUser;
	}

	public int getRetryCount()
	{
		return this.m_nRetryCount;
	}

	public void setRetryCount(int _nRetryCount)
	{
		this.m_nRetryCount = _nRetryCount;
	}

	public String getContent(String _sUrl, NameValuePair[] _args, String _sRequestCharset) throws IOTransferException
	{
		// A null response charset means the body is decoded as HttpClient reports it.
		return getContent(_sUrl, _args, _sRequestCharset, null);
	}

	public String getContent(final String _sUrl, NameValuePair[] _args, String _sRequestCharset, String _sResponseCharset) throws IOTransferException
	{
		if (_sRequestCharset == null)
		{
			_sRequestCharset = "utf-8";
		}

		HttpClient client = new HttpClient();
		if (m_proxyHost != null)
		{
			client.getHostConfiguration().setProxyHost(m_proxyHost);

			// Credentials are registered only when both user and password are set; a proxy with
			// either one null is used without authentication.
			if (m_sProxyUser != null & m_sProxyPassword != null)
			{
				client.getState().setProxyCredentials(new AuthScope(m_proxyHost.getHostName(), m_proxyHost.getPort()), new UsernamePasswordCredentials(m_sProxyUser,
						m_sProxyPassword));
			}
		}

		PostMethod method = new PostMethod(_sUrl);
		if (m_nRetryCount > 0)
		{
			// The false flag stops retries of a request that was already fully sent.
			method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(m_nRetryCount, false));
		}

		method.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=" + _sRequestCharset);
		for (int i = 0; _args != null && i < _args.length; i++)
		{
			method.addParameter(_args[i]);
		}

		try
		{
			client.executeMethod(method);
			String sResponse = method.getResponseBodyAsString();
			// Re-decodes the raw body only when the caller names a charset that differs, ignoring
			// case, from the one the response reports.
			if (_sResponseCharset != null && !method.getResponseCharSet().equalsIgnoreCase(_sResponseCharset))
			{
				sResponse = new String(method.getResponseBody(), _sResponseCharset);
			}

			return sResponse;
		}
		catch (Exception ex)
		{
			throw new IOTransferException(_sUrl, ex);
		}
		finally
		{
			method.releaseConnection();
		}
	}
}
