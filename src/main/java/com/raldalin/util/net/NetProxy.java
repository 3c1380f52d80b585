package com.raldalin.util.net;

import com.raldalin.common.container.IClearable;
import com.raldalin.common.exception.PureException;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Base64;
import java.util.Properties;

/**
 * <p>
 * <td>The proxy class for network access. <td>
 * <p>
 */

public class NetProxy
	implements
		IClearable
{
	public static final int    PORT_DEFAULT          = 80;
	public static final String SYSKEY_PROXYSET       = "proxySet";
	public static final String SYSKEY_PROXYHOST      = "proxyHost";
	public static final String SYSKEY_PROXYPORT      = "proxyPort";

	private String             m_sHost;
	private int                m_nPort               = PORT_DEFAULT;
	private String             m_sAuthUser           = null;
	private String             m_sPassword           = "";
	private String             m_sEncodedAuth        = null;

	/**
	 * Returns the authentication user name for proxy server.
	 * 
	 * @return user name.
	 */
	public String getAuthUser()
	{
		return m_sAuthUser;
	}

	/**
	 * Returns the password for proxy server authentication.
	 * 
	 * @return user password
	 */
	public String getPassword()
	{
		return m_sPassword;
	}

	/**
	 * Constructs a default instance.
	 */
	public NetProxy()
	{
		super();
	}

	/**
	 * Constructs a proxy object with the given host and port.
	 * 
	 * @param _sHost
	 *            proxy host address.
	 * @param _nPort
	 *            proxy port.
	 */
	public NetProxy(String _sHost, int _nPort)
	{
		super();
		setHost(_sHost, _nPort);
	}

	/**
	 * Constructs a clone proxy object of source proxy.
	 * 
	 * @param _proxy
	 *            an instance of <code>NetProxy</code>.
	 */
	public NetProxy(NetProxy _proxy)
	{
		super();
		setHost(_proxy.getHost(), _proxy.getPort());
		setAuthorization(_proxy.getAuthUser(), _proxy.getPassword());
	}

	/**
	 * Clear all settings.
	 */
	public void clear()
	{
		setHost(null, PORT_DEFAULT);
		clearAuthorization();
	}

	/**
	 * Sets the proxy host address and port.
	 * 
	 * @param _sHost
	 *            the host address string.
	 * @param _nPort
	 *            the port number.
	 */
	public void setHost(String _sHost, int _nPort)
	{
		m_sHost = _sHost;
		m_nPort = _nPort;
	}

	/**
	 * Returns the proxy host address.
	 * 
	 * @return host address string.
	 */
	public String getHost()
	{
		return m_sHost;
	}

	/**
	 * Returns the port number use in network connection.
	 * 
	 * @return port number.
	 */
	public int getPort()
	{
		return m_nPort;
	}

	/**
	 * Sets the authentication user and password for proxy server authentication.
	 * <p>
	 * This sets only a authentication info for basic authorization.
	 * </p>
	 * 
	 * @param _sUser
	 *            user name.
	 * @param _sPassword
	 *            user password
	 */
	public void setAuthorization(String _sUser, String _sPassword)
	{
		String strAuth;
		Base64.Encoder encoder;

		m_sAuthUser = _sUser;
		m_sPassword = _sPassword;

		if (m_sAuthUser == null)
		{
			m_sEncodedAuth = null;
		}
		else
		{
			strAuth = m_sAuthUser + ":" + (m_sPassword == null ? "" : m_sPassword);
			encoder = Base64.getEncoder();
			m_sEncodedAuth = "Basic " + encoder.encodeToString(strAuth.getBytes());
		}
	}

	public void clearAuthorization()
	{
		m_sAuthUser = null;
		m_sPassword = "";
		m_sEncodedAuth = null;
	}

	/**
	 * Sets the proxy to current settings of system properties.
	 * 
	 * @throws Exception
	 */
	public void fromSystem()
		throws Exception
	{
		Properties sysProperties;
		String sValue;

		sysProperties = System.getProperties();
		clear();
		try
		{
			// for proxy enable flag
			sValue = sysProperties.getProperty(SYSKEY_PROXYSET);
			if ("true".equalsIgnoreCase(sValue) == false)
				return; // no proxy enabled
			// proxy host
			m_sHost = sysProperties.getProperty(SYSKEY_PROXYHOST);
			// port
			sValue = sysProperties.getProperty(SYSKEY_PROXYPORT);
			if (sValue != null)
			{
				sValue = sValue.trim();
				if (sValue.length() > 0)
					m_nPort = Integer.parseInt(sValue);
			}
		}
		catch (Exception ex)
		{
			throw new Exception("Failed to read current proxy settings from system!", ex);
		}
	}

	public String toString()
	{
		String sValue;

		if (m_sHost == null)
			return null;
		sValue = m_sHost + ":" + m_nPort;
		if (m_sAuthUser != null)
			sValue += " " + m_sAuthUser + "/" + (m_sPassword == null ? "" : m_sPassword);
		return sValue;
	}

	public Object clone()
	{
		return new NetProxy(this);
	}

	/**
	 * Returns a proxy preferences from system environ settings.
	 * 
	 * @return Returns a <code>NetProxy</code> object if the proxy is enabled, <code>null</code> for no proxy enabled.
	 * @throws Exception
	 */
	public static NetProxy getSystemProxy()
		throws Exception
	{
		NetProxy sysProxy;
		
		if (NetProxy.isSystemProxySet() == false)
			return null;
		sysProxy = new NetProxy();
		sysProxy.fromSystem();
		return sysProxy;
	}

	/**
	 * Applies proxy setting to system environment.
	 */
	public void apply()
	{
		Properties sysProperties;

		sysProperties = System.getProperties();
		sysProperties.put(SYSKEY_PROXYSET, "true");
		sysProperties.put(SYSKEY_PROXYHOST, m_sHost);
		sysProperties.put(SYSKEY_PROXYPORT, String.valueOf(m_nPort));
	}

	/**
	 * Disables system level proxy.
	 */
	public static void clearSystemProxy()
	{
		System.setProperty(SYSKEY_PROXYSET, "false");
		System.clearProperty(SYSKEY_PROXYHOST);
	}

	/**
	 * Checks whether the system proxy is enabled or not.
	 * 
	 * @return boolean system proxy is enabled or not.
	 */	
	public static boolean isSystemProxySet()
	{
		String sValue;

		sValue = System.getProperty(NetProxy.SYSKEY_PROXYSET);
		return "true".equalsIgnoreCase(sValue);
	}

	/**
	 * Apply proxy settings to an URL referenced data resource connection.
	 * 
	 * @param _connection
	 *            the URL connection object.
	 */
	public void applyTo(URLConnection _connection)
	{
		if (m_sEncodedAuth == null)
			return; // no authentication
		_connection.setRequestProperty("Proxy-Authorization", m_sEncodedAuth);
	}

	/**
	 * Opens URL preset connection with proxy support.
	 * 
	 * @param _sUrl
	 *            input URL string.
	 * @return <code>URLConnection</code> object for further reading of resource.
	 * @throws Exception
	 */
	public URLConnection openConnection(String _sUrl)
		throws Exception
	{
		URL url = null;
		URLConnection connection = null;

		if (m_sHost != null)
			apply(); // apply proxy
		// create a URL object
		try
		{
			url = new URL(_sUrl);
		}
		catch (MalformedURLException ex)
		{
			throw new PureException(701, "Invalid URL string: "	+ _sUrl, ex);
		}
		try
		{
			// open connection
			connection = url.openConnection();
			applyTo(connection);
			return connection;
		}
		catch (Exception ex)
		{
			throw new Exception("Failed to open the URL connection: " + _sUrl, ex);
		}
	}

}
