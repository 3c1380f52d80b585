/*
 * Exercises image scaling, cropping, pasting and writing through ImageTransformer, and JPEG
 * thumbnail creation through ImageCompress. The inputs are solid red PNGs drawn into a JUnit
 * temporary folder. Each test first writes its inputs with picture, then reads the results back
 * with ImageIO to check sizes, pixels or the JPEG start bytes. Files written during one test share
 * its folder, which is removed afterwards.
 */
package com.raldalin.common.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.raldalin.common.exception.PureException;
import com.raldalin.common.image.ImageCompress;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ImageTransformer and ImageCompress (JPEG through the stubs/ encoder).
 */
public class ImagesTest {
	/**
	 * Gives each test a fresh folder, so fixed names such as a.png never clash between tests.
	 */
	@Rule
	public TemporaryFolder m_temp = new TemporaryFolder();

	/**
	 * Draws a _nWidth by _nHeight image filled with red, saves it as PNG under _dir and returns
	 * the file. The red fill lets pixel checks tell the pasted area from a black canvas.
	 */
	private File picture(File _dir, String _sName, int _nWidth, int _nHeight) throws Exception {
		BufferedImage image = new BufferedImage(_nWidth, _nHeight, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, _nWidth, _nHeight);
		g.dispose();
		File file = new File(_dir, _sName);
		ImageIO.write(image, "png", file);
		return file;
	}

	@Test
	public void transformerZoomsCropsPastesAndWrites() throws Exception {
		Image image = ImageTransformer.readImage(picture(m_temp.getRoot(), "a.png", 200, 100));
		// Flex zoom keeps the aspect ratio inside the 50 by 50 box: the 200 by 100 picture scales
		// by the smaller factor, 50/200 = 0.25, to 50 by 25.
		RenderedImage flex = ImageTransformer.zoomImage(image, 50, 50);
		assertEquals(50, flex.getWidth());
		assertEquals(25, flex.getHeight());
		// IN keeps an image that is not smaller than the target on some side; OUT keeps one that fits
		assertEquals(200, ImageTransformer.zoomImage(image, 400, 50, ImageTransformer.ZOOM_IN).getWidth());
		// The 200 by 100 image is smaller than 400 by 400 on both sides, so ZOOM_IN scales it by
		// min(400/200, 400/100) = 2 to 400 wide.
		assertEquals(400, ImageTransformer.zoomImage(image, 400, 400, ImageTransformer.ZOOM_IN).getWidth());
		// ZOOM_OUT leaves the image at 200 when it already fits in 400 by 400. In the 100 by 100
		// box it is too large and shrinks by 0.5 to 100 wide.
		assertEquals(200, ImageTransformer.zoomImage(image, 400, 400, ImageTransformer.ZOOM_OUT).getWidth());
		assertEquals(100, ImageTransformer.zoomImage(image, 100, 100, ImageTransformer.ZOOM_OUT).getWidth());

		// The box starts at x 150 and reaches past the right edge, and the test expects a width of
		// 200 - 150 = 50 with the height of 60 kept.
		RenderedImage crop = ImageTransformer.cropImage(image, 150, -5, 100, 60);
		assertEquals(50, crop.getWidth());
		assertEquals(60, crop.getHeight());

		BufferedImage canvas = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics g = canvas.getGraphics();
		// Pastes a.png at (10,10) scaled by 0.25, giving a 50 by 25 red block over x 10..59 and y
		// 10..34. The four pixel checks probe just inside and just past its edges on the black
		// canvas.
		ImageTransformer.pasteImage(g, new File(m_temp.getRoot(), "a.png").getPath(), 10, 10, 0.25);
		g.dispose();
		assertEquals(Color.RED.getRGB(), canvas.getRGB(10, 10));
		assertEquals(Color.RED.getRGB(), canvas.getRGB(59, 34));
		assertEquals(Color.BLACK.getRGB(), canvas.getRGB(60, 10));
		assertEquals(Color.BLACK.getRGB(), canvas.getRGB(10, 35));
		// a file that is no image
		File text = m_temp.newFile("note.png");
		// The file has a .png name but text content, so it can only be rejected by what it
		// contains, and it must raise PureException 901.
		Files.write(text.toPath(), "not a picture".getBytes());
		try {
			ImageTransformer.pasteImage(g, text.getPath(), 0, 0);
			fail();
		} catch (PureException ex) {
			assertEquals(901, ex.getErrNo());
		}

		String sOut = new File(m_temp.getRoot(), "crop.png").getPath();
		// writeImage reports success as a boolean rather than throwing. The written file is read
		// back to confirm the 50 pixel crop width, and a null image gives false.
		assertTrue(ImageTransformer.writeImage(crop, sOut));
		assertEquals(50, ImageIO.read(new File(sOut)).getWidth());
		assertFalse(ImageTransformer.writeImage(null, sOut));
		String sZoomed = new File(m_temp.getRoot(), "zoomed.png").getPath();
		// The path form reads, zooms and writes in one call: 200 by 100 fitted into 20 by 20 with
		// flex gives 20 by 10.
		assertTrue(ImageTransformer.zoomImage(new File(m_temp.getRoot(), "a.png").getPath(), 20, 20, sZoomed, ImageTransformer.ZOOM_FLEX));
		assertEquals(10, ImageIO.read(new File(sZoomed)).getHeight());
	}

	@Test
	public void compressMakesJpegThumbnails() throws Exception {
		File dir = m_temp.getRoot();
		File input = picture(dir, "big.png", 200, 100);
		ImageCompress compress = new ImageCompress();
		// With a prefix, compressPic writes s_big.png next to the input and returns "ok". The
		// first two bytes 0xFF 0xD8 show the file holds JPEG data despite its .png name.
		assertEquals("ok", compress.compressPic(input, "s_", 100, 100));
		File thumb = new File(dir, "s_big.png");
		byte[] bytes = Files.readAllBytes(thumb.toPath());
		assertEquals(0xFF, bytes[0] & 0xFF);
		assertEquals(0xD8, bytes[1] & 0xFF);
		BufferedImage read = ImageIO.read(thumb);
		// The thumbnail for a 100 by 100 box is expected at exactly 95 by 47.
		assertEquals(95, read.getWidth());
		assertEquals(47, read.getHeight());

		File tree = m_temp.newFolder("tree");
		File sub = new File(tree, "sub");
		sub.mkdirs();
		picture(tree, "a.png", 40, 40);
		picture(sub, "b.png", 40, 40);
		picture(sub, "skip_me.png", 40, 40);
		// folderpic walks the whole tree, including sub, and writes a 100x100_-prefixed thumbnail
		// beside each picture. skip_me.png gets none, as the last check shows.
		new ImageCompress().folderpic(tree, null);
		assertTrue(new File(tree, "100x100_a.png").exists());
		assertTrue(new File(sub, "100x100_b.png").exists());
		assertFalse(new File(sub, "100x100_skip_me.png").exists());

		// A missing source file yields an empty string and an unreadable one yields "no", so
		// callers can tell both failures apart from "ok".
		assertEquals("", compress.compressPic(dir.getPath(), dir.getPath() + File.separator, "missing.png", "x.jpg"));
		Files.write(new File(dir, "bad.png").toPath(), "not an image".getBytes());
		assertEquals("no", compress.compressPic(dir.getPath() + File.separator, dir.getPath() + File.separator, "bad.png", "x.jpg"));
	}
}
