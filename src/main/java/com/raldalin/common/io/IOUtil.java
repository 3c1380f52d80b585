/*
 * Copies a byte or character stream to its end in chunks of 8192 units, wrapping any IOException
 * as IOTransferException. Neither stream is flushed or closed here, so callers such as
 * FileUtil.copyFile close them.
 */
package com.raldalin.common.io;

import com.raldalin.common.io.exception.IOTransferException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

public class IOUtil {

	public static void transfer(InputStream _is, OutputStream _os) throws IOTransferException {
		int bytesRead = 0;
		byte[] buffer = new byte[8192];
		try {
			while ((bytesRead = _is.read(buffer, 0, 8192)) != -1) {
				_os.write(buffer, 0, bytesRead);
			}
		}
		catch(IOException ex) {
			throw new IOTransferException(ex);
		}
	}

	public static void transfer(Reader _reader, Writer _writer) throws IOTransferException {
		int bytesRead = 0;
		char[] buffer = new char[8192];
		try {			
			while ((bytesRead = _reader.read(buffer, 0, 8192)) != -1) {
				_writer.write(buffer, 0, bytesRead);
			}
		}
		catch(IOException ex) {
			throw new IOTransferException(ex);
		}
	}	
}
