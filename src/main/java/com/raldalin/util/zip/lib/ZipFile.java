/*
 * Keeps at most one open handle. entries() closes any earlier handle, opens the file again with
 * the current encoding and wraps each entry it yields; close() releases the handle and can be
 * called again harmlessly.
 */
package com.raldalin.util.zip.lib;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

/**
 * A zip file read with entry names in a chosen encoding (the platform charset when none is set).
 */
public class ZipFile {
	private File m_file;
	private String m_sEncoding = null;
	private java.util.zip.ZipFile m_zipFile = null;

	public ZipFile(File _file) {
		m_file = _file;
	}

	public void setEncoding(String _sEncoding) {
		m_sEncoding = _sEncoding;
	}

	public Enumeration entries() throws IOException {
		// Closing here lets a setEncoding between calls take effect, but an enumeration from an
		// earlier call then reads a closed handle.
		close();
		m_zipFile = new java.util.zip.ZipFile(m_file, ZipInputStream.toCharset(m_sEncoding));
		final Enumeration entries = m_zipFile.entries();
		return new Enumeration() {
			public boolean hasMoreElements() {
				return entries.hasMoreElements();
			}

			public Object nextElement() {
				return new ZipEntry((java.util.zip.ZipEntry) entries.nextElement());
			}
		};
	}

	public void close() throws IOException {
		if (m_zipFile != null) {
			m_zipFile.close();
			m_zipFile = null;
		}
	}
}
