/*
 * Stand-in for the JDK's removed com.sun.image.codec.jpeg.JPEGCodec (gone since Java 7, served by
 * no registry). Only the member ImageCompress calls; it encodes real JPEG data through javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {
	private JPEGCodec() {
	}

	public static JPEGImageEncoder createJPEGEncoder(OutputStream _out) {
		return new JPEGImageEncoder(_out);
	}
}
