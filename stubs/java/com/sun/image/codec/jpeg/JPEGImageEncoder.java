/*
 * Stand-in for the JDK's removed com.sun.image.codec.jpeg.JPEGImageEncoder (gone since Java 7,
 * served by no registry). Only the member ImageCompress calls: it writes the image as a real JPEG
 * through javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class JPEGImageEncoder {
	private final OutputStream m_out;

	JPEGImageEncoder(OutputStream _out) {
		m_out = _out;
	}

	public void encode(BufferedImage _image) throws IOException {
		if (!ImageIO.write(_image, "jpeg", m_out)) {
			throw new IOException("no JPEG writer for image type " + _image.getType());
		}
	}
}
