package com.raldalin.util.zip.lib;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Reads a zip stream entry by entry; reading the stream itself gives the current entry's bytes.
 * Entry names are decoded in the encoding given to the first getNextEntry (the platform charset
 * when null).
 */
public class ZipInputStream extends InputStream {
	private InputStream m_in;
	private java.util.zip.ZipInputStream m_zis = null;

	public ZipInputStream(InputStream _in) {
		m_in = _in;
	}

	static Charset toCharset(String _sEncoding) {
		return _sEncoding == null ? Charset.defaultCharset() : Charset.forName(_sEncoding);
	}

	public ZipEntry getNextEntry(String _sEncoding) throws IOException {
		if (m_zis == null) {
			m_zis = new java.util.zip.ZipInputStream(m_in, toCharset(_sEncoding));
		}
		java.util.zip.ZipEntry entry = m_zis.getNextEntry();
		return entry == null ? null : new ZipEntry(entry);
	}

	public int read() throws IOException {
		return m_zis.read();
	}

	public int read(byte[] _buffer, int _nOffset, int _nLength) throws IOException {
		return m_zis.read(_buffer, _nOffset, _nLength);
	}

	public void close() throws IOException {
		if (m_zis != null) {
			m_zis.close();
		} else {
			m_in.close();
		}
	}
}
