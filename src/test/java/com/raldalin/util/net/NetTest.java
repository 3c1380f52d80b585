/*
 * Starts an in-process origin server that echoes the request method and the decoded form body, and
 * a hand-written forward proxy on a raw socket that checks Basic credentials before relaying.
 * HttpUtilImpl and NetProxy are then driven through both. Both servers bind free loopback ports
 * once per class, and all tests share them. The proxy serves one connection at a time on a daemon
 * thread. Tests build URLs with origin(), using the loopback host for direct calls and the name
 * origin.test for proxied ones. The proxy ignores that name and always connects to loopback.
 * stopServers clears any JVM-wide proxy before shutting both servers down.
 */
package com.raldalin.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.raldalin.common.exception.PureException;
import com.raldalin.util.net.impl.HttpUtilImpl;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.commons.httpclient.NameValuePair;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * NetProxy and HttpUtilImpl against an origin server and a forward proxy that demands
 * Basic credentials, both on 127.0.0.1. Through the proxy the origin is addressed as
 * "origin.test", since the JVM sends loopback addresses directly.
 */
public class NetTest {
	/**
	 * The only Proxy-Authorization value the proxy accepts. Any other value, or a missing header,
	 * gets a 407.
	 */
	private static final String AUTH = "Basic " + Base64.getEncoder().encodeToString("user:secret".getBytes());
	/**
	 * Its port is chosen by the OS and is read back through getAddress() whenever a URL is built.
	 */
	private static HttpServer s_origin;
	/**
	 * Closing this socket in stopServers makes accept throw and ends the accept loop.
	 */
	private static ServerSocket s_proxy;

	@BeforeClass
	public static void startServers() throws Exception {
		// Port 0 lets the OS pick a free port, and a backlog of 0 selects the system default.
		s_origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// answers what it decoded from the form, in UTF-8 without declaring a charset
		s_origin.createContext("/", exchange -> {
			String sType = exchange.getRequestHeaders().getFirst("Content-Type");
			// Takes everything after charset= as the charset name, so a form type with charset=GBK
			// yields GBK. With no Content-Type, or no charset parameter, it falls back to UTF-8.
			String sCharset = sType == null || !sType.contains("charset=") ? "UTF-8" : sType.substring(sType.indexOf("charset=") + 8);
			// ISO-8859-1 maps each byte to one char. The percent-encoded ASCII body survives
			// unchanged, and URLDecoder then rebuilds the bytes and decodes them in the request
			// charset.
			String sBody = new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1");
			// The reply is the method, a space and the decoded form, encoded as UTF-8. A GET with
			// no body therefore gives "GET ".
			byte[] answer = (exchange.getRequestMethod() + " " + URLDecoder.decode(sBody, sCharset)).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
			// The length is the byte count, not the char count, because the answer can hold
			// multibyte characters.
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		s_origin.start();

		// Binds to loopback on a free port with a backlog of 50.
		s_proxy = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(() -> {
			while (!s_proxy.isClosed()) {
				// Connections are served one after another, so a second client waits. Closing the
				// client socket marks the end of a relayed response, and any exception just moves
				// on to the next accept.
				try (Socket client = s_proxy.accept()) {
					proxy(client);
				} catch (Exception ex) {
					// next connection
				}
			}
		});
		// A daemon thread does not keep the JVM alive if the socket is never closed.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Reads byte by byte up to LF, dropping every CR, so no body bytes are buffered away from the
	 * later readNBytes. At end of stream it returns what it has, possibly an empty string.
	 */
	private static String readLine(InputStream _in) throws Exception {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int ch;
		while ((ch = _in.read()) != -1 && ch != '\n') {
			if (ch != '\r') line.write(ch);
		}
		return line.toString("ISO-8859-1");
	}

	/** One request a connection: checks Proxy-Authorization, then forwards to the origin. */
	private static void proxy(Socket _client) throws Exception {
		InputStream in = _client.getInputStream();
		OutputStream out = _client.getOutputStream();
		String[] request = readLine(in).split(" ");
		StringBuilder headers = new StringBuilder();
		String sAuth = null;
		int nLength = 0;
		// The loop stops at the blank line that ends the headers. A header without a colon throws,
		// and the accept loop's catch drops the connection.
		for (String sLine = readLine(in); sLine.length() > 0; sLine = readLine(in)) {
			String sName = sLine.substring(0, sLine.indexOf(':')).trim();
			String sValue = sLine.substring(sLine.indexOf(':') + 1).trim();
			if (sName.equalsIgnoreCase("Proxy-Authorization")) sAuth = sValue;
			else if (sName.equalsIgnoreCase("Content-Length")) nLength = Integer.parseInt(sValue);
			// Proxy-* and Connection headers are not forwarded. Every other header, including Host
			// and Content-Length, is copied as received.
			if (!sName.toLowerCase().startsWith("proxy-") && !sName.equalsIgnoreCase("Connection")) {
				headers.append(sLine).append("\r\n");
			}
		}
		// The body is read whether or not the credentials match. With no Content-Length, nLength
		// stays 0 and nothing is read.
		byte[] body = in.readNBytes(nLength);
		// A missing or wrong credential gets a Basic challenge with an empty body, and the
		// connection then closes.
		if (!AUTH.equals(sAuth)) {
			out.write(("HTTP/1.1 407 Proxy Authentication Required\r\nProxy-Authenticate: Basic realm=\"test\"\r\n"
					+ "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
			out.flush();
			return;
		}
		// Only the port and raw path of the URI are used, so any query is dropped. The host is
		// never resolved, which is why origin.test needs no DNS entry.
		URI uri = new URI(request[1]);
		try (Socket origin = new Socket("127.0.0.1", uri.getPort())) {
			OutputStream originOut = origin.getOutputStream();
			// Rewrites the request to origin form and adds Connection: close, so the origin ends
			// the stream after one response and transferTo can return.
			originOut.write((request[0] + " " + uri.getRawPath() + " HTTP/1.1\r\n" + headers
					+ "Connection: close\r\n\r\n").getBytes("ISO-8859-1"));
			originOut.write(body);
			originOut.flush();
			// Status line, headers and body are relayed to the client byte for byte.
			origin.getInputStream().transferTo(out);
			out.flush();
		}
	}

	@AfterClass
	public static void stopServers() throws Exception {
		// Runs before the servers stop, so no later code in the JVM keeps a proxy pointing at a
		// closed port.
		NetProxy.clearSystemProxy();
		s_origin.stop(0);
		s_proxy.close();
	}

	/**
	 * The port is always the origin's. Only the host differs between direct and proxied calls.
	 */
	private String origin(String _sHost) {
		return "http://" + _sHost + ":" + s_origin.getAddress().getPort() + "/form";
	}

	@Test
	public void postsFormInRequestCharsetAndDecodesResponseCharset() throws Exception {
		HttpUtilImpl http = new HttpUtilImpl();
		NameValuePair[] args = { new NameValuePair("name", "张三") };
		// The origin decodes with the charset named in Content-Type. Both the UTF-8 and the GBK
		// post echo the same text, which shows getContent declares the request charset it encodes
		// with.
		assertEquals("POST name=张三", http.getContent(origin("127.0.0.1"), args, "utf-8", "utf-8"));
		assertEquals("POST name=张三", http.getContent(origin("127.0.0.1"), args, "GBK", "utf-8"));
		// without a response charset the body is read as the response declares (ISO-8859-1)
		assertEquals(new String("POST name=张三".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1),
				http.getContent(origin("127.0.0.1"), args, "utf-8"));

		HttpUtilImpl proxied = new HttpUtilImpl("127.0.0.1", s_proxy.getLocalPort(), "user", "secret");
		assertEquals("POST name=张三", proxied.getContent(origin("origin.test"), args, "utf-8", "utf-8"));
		// With the wrong password the proxy answers 407, and getContent is expected to return an
		// empty string rather than throw.
		HttpUtilImpl refused = new HttpUtilImpl("127.0.0.1", s_proxy.getLocalPort(), "user", "wrong");
		assertEquals("", refused.getContent(origin("origin.test"), args, "utf-8", "utf-8"));
	}

	@Test
	public void netProxyOpensConnectionsAndSetsTheJvmProxy() throws Exception {
		NetProxy proxy = new NetProxy("127.0.0.1", s_proxy.getLocalPort());
		try {
			// No credentials have been set yet, so the proxy refuses.
			HttpURLConnection connection = (HttpURLConnection) proxy.openConnection(origin("origin.test"));
			assertEquals(407, connection.getResponseCode());

			proxy.setAuthorization("user", "secret");
			// toString is expected as host:port followed by user/password.
			assertEquals("127.0.0.1:" + s_proxy.getLocalPort() + " user/secret", proxy.toString());
			connection = (HttpURLConnection) proxy.openConnection(origin("origin.test"));
			assertEquals(200, connection.getResponseCode());
			// A GET sends no form, so the origin echoes only the method and a space.
			assertEquals("GET ", new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));

			// By now NetProxy is expected to have made itself the JVM-wide proxy, which both
			// getSystemProxy and the default ProxySelector report.
			NetProxy system = NetProxy.getSystemProxy();
			assertEquals("127.0.0.1", system.getHost());
			assertEquals(s_proxy.getLocalPort(), system.getPort());
			URI uri = new URI(origin("origin.test"));
			assertEquals(Proxy.Type.HTTP, ProxySelector.getDefault().select(uri).get(0).type());
			try {
				// Text that is not a URL must surface as a PureException carrying error number
				// 701.
				proxy.openConnection("no url");
				fail();
			} catch (PureException ex) {
				assertEquals(701, ex.getErrNo());
			}
		} finally {
			// Clears the JVM proxy even when an assertion fails, so later connections go direct.
			NetProxy.clearSystemProxy();
		}
		assertNull(NetProxy.getSystemProxy());
		// After clearing, the default selector hands out NO_PROXY for the same URI.
		assertEquals(Proxy.NO_PROXY, ProxySelector.getDefault().select(new URI(origin("origin.test"))).get(0));
	}
}
