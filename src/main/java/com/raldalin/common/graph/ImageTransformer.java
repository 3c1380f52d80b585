package com.raldalin.common.graph;

import com.raldalin.common.exception.PureException;
import com.raldalin.common.io.FileUtil;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * pure tool class for Image
 * <p>
 * provider some common operations in image-type(Image)
 * <p>
 */
public class ImageTransformer
{
	/**
	 * Static helpers only.
	 */
	private ImageTransformer()
	{
	}

	/**
	 * read a image from imageSource
	 * <p>
	 * @param _file Source of Image
	 * @return image object,null if no reader can decode the file
	 * @exception PureException 
	 */
	public static Image readImage(File _file) throws PureException
	{
		try
		{
			// Returns null, not an exception, when no registered reader can decode the file.
			return ImageIO.read(_file);
		}
		catch (Exception ex)
		{
			throw new PureException(PureException.GRAPH_READ_IMAGE,
					"from file " + _file.getAbsolutePath(), ex);
		}
	}

	/**
	 *  write a image to file system
	 *  <p>
	 * @param _image image object will outputs,nothing is written if null
	 * @param _sOutputFileName output file name in file system.
	 * the format of outputfile defined in _sOutputFileName,for example "png" will define by the name of "e:/tmp/sample.png"
	 * @return Returns true if the file was written or false if no appropriate writer was found.
	 * @exception PureException 
	 */
	public static boolean writeImage(RenderedImage _image, String _sOutputFileName)
		throws PureException
	{
		String sFormat = FileUtil.extractFileExt(_sOutputFileName);
		// The extension of the output name picks the ImageIO writer, e.g. "e:/tmp/sample.png" is
		// written as png.
		return writeImage(_image, _sOutputFileName, sFormat);
	}

	/**
	 * write a image to file system
	 * <p>
	 * @param _image image object will outputs,nothing is written if null
	 * @param _sOutputFileName output file name in file system
	 * @param _sFormat format of the image,for example ,“JPG”、“GIF”、“BMP”、“WBMP”、“PNG”
	 * @return Returns true if the file was written or false if the image is null or no appropriate writer was found.
	 * @exception PureException 
	 */
	public static boolean writeImage(RenderedImage _image, String _sOutputFileName,
			String _sFormat) throws PureException
	{
		if (_image == null) return false;

		try
		{
			return ImageIO.write(_image, _sFormat, new File(_sOutputFileName));
		}
		catch (Exception ex)
		{
			// Any I/O or writer error is reported as code 902.
			throw new PureException(PureException.GRAPH_WRITE_IMAGE,
					"from [" + _image + "] to file " + _sOutputFileName, ex);
		}
	}

	/*
	 * zoomImage	 
	 * get a  new zoomed image object for a source image by a given size with ZOOM_FLEX.
	 * return true if the new zoomed image was written to _sOutputFileName as png
	 */
	public static boolean zoomImage(String _sImageFileName, int _nNewWidth,
			int _nNewHeight, String _sOutputFileName) throws PureException
	{
		return zoomImage(_sImageFileName, _nNewWidth, _nNewHeight, _sOutputFileName,
				ZOOM_FLEX);
	}

	/**
	 * zoom in
	 * <p>
	 * @see #zoomImage(String, int, int, String)
	 */
	public static boolean zoomInImage(String _sImageFileName, int _nNewWidth,
			int _nNewHeight, String _sOutputFileName) throws PureException
	{
		return zoomImage(_sImageFileName, _nNewWidth, _nNewHeight, _sOutputFileName,
				ZOOM_IN);
	}

	/**
	 * zoom out
	 * <p>
	 * @see #zoomImage(String, int, int, String)
	 */
	public static boolean zoomOutImage(String _sImageFileName, int _nNewWidth,
			int _nNewHeight, String _sOutputFileName) throws PureException
	{
		return zoomImage(_sImageFileName, _nNewWidth, _nNewHeight, _sOutputFileName,
				ZOOM_OUT);
	}

	/**
	 * zoom by zoom mode
	 * <p>
	 * attention the scale of the image will be not change
	 * @param _sImageFileName
	 * @param _nNewWidth width of your will,it maybe less than _nNewWidth
	 * @param _nNewHeight height of your will,it maybe less than _nNewHeight
	 * @param _sOutputFileName
	 * @param _nZoomMode the zoom mode you defined,see ZOOM_IN,ZOOM_OUT and ZOOM_FLEX.
	 *  the image will be include in the window of (_nNewWidth,_nNewHeight) for ZOOM_FLEX,
	 *  when you use ZOOM_IN,the image will be include in the window of (_nNewWidth,_nNewHeight) or beyond it  
	 * @return true while zoom successful,otherwise false
	 * 
	 * @exception PureException
	 */
	public static boolean zoomImage(String _sImageFileName, int _nNewWidth,
			int _nNewHeight, String _sOutputFileName, int _nZoomMode) throws PureException
	{
		// An undecodable source gives a null image, so this method returns false rather than
		// throwing.
		Image image = ImageTransformer.readImage(new File(_sImageFileName));
		RenderedImage output = zoomImage(image, _nNewWidth, _nNewHeight, _nZoomMode);
		// Always written as png, whatever the extension of _sOutputFileName is.
		return writeImage(output, _sOutputFileName, "png");
	}

	/**
	 * zoom a image by zoom mode / ZOOM_FLEX
	 * <p>
	 * attention the scale of the image will be not change! 
	 * the image will be include in the window of (_nNewWidth,_nNewHeight)
	 * @param _image
	 * @param _nNewWidth now width
	 * @param _nNewHeight now height
	 * 
	 * @see ImageTransformer#zoomImage(Image, int, int, int)
	 */
	public static RenderedImage zoomImage(Image _image, int _nNewWidth, int _nNewHeight)
		throws PureException
	{
		return zoomImage(_image, _nNewWidth, _nNewHeight, ZOOM_FLEX);
	}

	/**
	 * zoom a image by zoom mode.
	 * <p>
	 * the image is drawn scaled into a new ARGB image.
	 * @param _image
	 * @param _nNewWidth now width
	 * @param _nNewHeight now height
	 * @param _nZoomMode the zoom mode you defined,see ZOOM_IN,ZOOM_OUT and ZOOM_FLEX.
	 * @return the image object which has been be zoomed by your will,null if _image is null
	 * 
	 * @exception PureException
	 */
	public static RenderedImage zoomImage(Image _image, int _nNewWidth, int _nNewHeight,
			int _nZoomMode) throws PureException
	{
		BufferedImage output = null;
		try
		{
			if (_image == null) return null;

			int nOldWidth = _image.getWidth(null);
			int nOldHeight = _image.getHeight(null);
			int nWidth, nHeight;
			// && binds tighter than ||. ZOOM_IN keeps the size unless both sides are below the
			// target. ZOOM_OUT keeps it unless some side is above it. ZOOM_FLEX, and any unknown
			// mode value, always scales.
			if (_nZoomMode == ZOOM_IN && (nOldWidth >= _nNewWidth || nOldHeight >= _nNewHeight)
					|| (_nZoomMode == ZOOM_OUT && (nOldWidth <= _nNewWidth && nOldHeight <= _nNewHeight)))
			{
				//no zoom
				nWidth = nOldWidth;
				nHeight = nOldHeight;
			}
			else
			{
				//zoom-in & zoom-out & zoom-flex
				if (_nNewHeight * nOldWidth > _nNewWidth * nOldHeight)
				{
					//true 横向拉伸显示
					nWidth = _nNewWidth;
					// Integer division truncates. A result of 0 for a very thin image makes
					// BufferedImage reject the size, which is reported as code 903.
					nHeight = _nNewWidth * nOldHeight / nOldWidth;
				}
				else
				{
					//false 纵向拉伸显示
					nHeight = _nNewHeight;
					nWidth = _nNewHeight * nOldWidth / nOldHeight;
				}
			}

			logger.debug("new size: width=" + nWidth + ", height=" + nHeight);
			// ARGB keeps transparency for the png written by the file-based overloads.
			output = new BufferedImage(nWidth, nHeight, BufferedImage.TYPE_INT_ARGB);
			Graphics g = output.getGraphics();
			g.drawImage(_image, 0, 0, nWidth, nHeight, null);
			g.dispose();
		}
		catch (Exception ex)
		{
			output = null;
			throw new PureException(PureException.GRAPH_ZOOM_IMAGE, "source " + _image, ex);
		}

		return output;
	}

	/**
	 * crop image
	 * <p>
	 * a scope of imageified in (_x, _y, _x+_nWidth, _y+_nHeight) will be copyed to a new image object.
	 * and output it to _sOutputFileName
	 * @param _sImageFileName image file name in file system
	 * @param _x the row of left top point in image
	 * @param _y the column of left top point in image
	 * @param _nWidth the width of crop size.it will be less than the old image width
	 * @param _nHeight the height of crop size.it will be less than the old image height
	 * @param _sOutputFileName output file name in file system
	 * <p>
	 * 
	 * @return true while the crop image was written successful
	 * 
	 * @exception PureException 
	 */
	public static boolean cropImage(String _sImageFileName, int _x, int _y, int _nWidth,
			int _nHeight, String _sOutputFileName) throws PureException
	{
		Image image = ImageTransformer.readImage(new File(_sImageFileName));
		RenderedImage output = cropImage(image, _x, _y, _nWidth, _nHeight);
		return writeImage(output, _sOutputFileName, "png");
	}

	/*
	 * 按当前尺寸，截取原图片数据(_x,_y,_nNewWidth,_nNewHeight)
	 * return new image with the new crop size,null if _image is null
	 */
	public static RenderedImage cropImage(Image _image, int _x, int _y, int _nNewWidth,
			int _nNewHeight) throws PureException
	{
		BufferedImage output = null;
		try
		{
			if (_image == null) return null;

			int nWidth;
			int nHeight;
			int nOldWidth = _image.getWidth(null);
			int nOldHeight = _image.getHeight(null);
			// Negative offsets are clamped to 0. Width and height are cut so the region ends at
			// the right and bottom edges. Example: image 300 wide, _x 250, width 100 gives 50. An
			// offset at or past the edge yields a size <= 0, which BufferedImage rejects, reported
			// as code 904.
			if (_x < 0) _x = 0;
			if (_y < 0) _y = 0;
			if (_x + _nNewWidth > nOldWidth)
				nWidth = nOldWidth - _x;
			else
				nWidth = _nNewWidth;

			if (_y + _nNewHeight > nOldHeight)
				nHeight = nOldHeight - _y;
			else
				nHeight = _nNewHeight;

			logger.debug("new size: width=" + nWidth + ", height=" + nHeight);

			output = new BufferedImage(nWidth, nHeight, BufferedImage.TYPE_INT_ARGB);
			Graphics g = output.getGraphics();
			// Copies the source rectangle (_x,_y)-(_x+w,_y+h) onto (0,0)-(w,h) at 1:1, so no
			// scaling happens.
			g.drawImage(_image, 0, 0, nWidth, nHeight, _x, _y, _x + nWidth, _y + nHeight,
					null);
			g.dispose();
		}
		catch (Exception ex)
		{
			output = null;
			throw new PureException(PureException.GRAPH_CROP_IMAGE, "source " + _image, ex);
		}

		return output;
	}

	/**
	 * paste a source image file to target image in memory
	 * <p>
	 * source image will paste to target will not change it's scale
	 * @param _graphics the graphics object which was created from target image
	 * @param _sImageFile source image file name in file system
	 * @param _nPasteX left top point x-axis in target image
	 * @param _nPasteY left top point y-axis in target image
	 * 
	 * @exception PureException 
	 */
	public static void pasteImage(Graphics _graphics, String _sImageFile, int _nPasteX,
			int _nPasteY) throws PureException
	{
		pasteImage(_graphics, _sImageFile, _nPasteX, _nPasteY, 1.00);
	}

	/**
	 * paste a source image file to target image in memory
	 * <p>
	 * source image will paste to target after it is zoomed
	 * @param _graphics the graphics object which was created from target image
	 * @param _sImageFile source image file name in file system
	 * @param _nPasteX left top point x-axis in target image
	 * @param _nPasteY left top point y-axis in target image
	 * @param _dblScale image zoom scale
	 * 
	 * @exception PureException 
	 */
	public static void pasteImage(Graphics _graphics, String _sImageFile, int _nPasteX,
			int _nPasteY, double _dblScale) throws PureException
	{
		File file = new File(_sImageFile);
		// A missing file pastes nothing and raises no error.
		if (!file.exists()) return;

		Image image = ImageTransformer.readImage(file);
		// A file that no reader can decode is an error.
		if (image == null) throw new PureException(PureException.GRAPH_READ_IMAGE, "from file " + file.getAbsolutePath());
		pasteImage(_graphics, image, _nPasteX, _nPasteY, _dblScale);
	}

	/**
	 * paste a source image file to target image in memory
	 * <p>
	 * source image will paste to target after it is zoomed by given a scale
	 * @param _graphics the graphics object which was created from target image
	 * @param _image source image object in memory
	 * @param _nPasteX left top point x-axis in target image
	 * @param _nPasteY left top point y-axis in target image
	 * @param _dblScale image zoom scale
	 */
	public static void pasteImage(Graphics _graphics, Image _image, int _nPasteX,
			int _nPasteY, double _dblScale)
	{
		// The scaled size is truncated toward zero, e.g. 101 pixels at scale 0.5 gives 50.
		int nWidth = (int)(_image.getWidth(null) * _dblScale);
		int nHeight = (int)(_image.getHeight(null) * _dblScale);
		_graphics.drawImage(_image, _nPasteX, _nPasteY, nWidth, nHeight, null);
	}

	private static final Logger logger = Logger.getLogger(ImageTransformer.class.getName());

	/**
	 * Zoom modes for zoomImage; see the size rules in zoomImage(Image, int, int, int).
	 */
	public static final int ZOOM_IN = 1;
	public static final int ZOOM_OUT = 2;
	public static final int ZOOM_FLEX = 3;
}
