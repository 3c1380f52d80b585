/*
 * Scales images and writes them as JPEG files, either one image per compressPic call or every file
 * of a folder tree through folderpic. The setters and overloads only fill instance fields. The
 * no-argument compressPic then reads inputDir plus inputFileName, sizes the image by outputWidth,
 * outputHeight and proportion, and writes to outputDir plus outputFileName. Since settings stay in
 * the fields, each call inherits whatever an earlier call left there. Results are strings: "" for
 * a missing input, "no" for an undecodable one, "error" on any exception, "ok" otherwise.
 */
package com.raldalin.common.image;

import com.raldalin.common.io.FileUtil;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

/**
 * <p>Title: ImageCompress</p> 
 * <p>Description: 如果文件夹中存在下划线_的图片就不压缩 </p>
 */
public class ImageCompress
{
	public ImageCompress()
	{
		outputWidth = 100;
		outputHeight = 100;
	}

	public void setInputDir(String inputDir)
	{
		// Appending the separator lets compressPic join directory and file name by plain
		// concatenation; a null directory is stored unchanged.
		if (inputDir != null && !inputDir.endsWith(File.separator))
		{
			inputDir = inputDir + File.separator;
		}
		this.inputDir = inputDir;
	}

	public void setOutputDir(String outputDir)
	{
		if (outputDir != null && !outputDir.endsWith(File.separator))
		{
			outputDir = outputDir + File.separator;
		}
		this.outputDir = outputDir;
	}

	public void setInputFileName(String inputFileName)
	{
		this.inputFileName = inputFileName;
	}

	public void setOutputFileName(String outputFileName)
	{
		this.outputFileName = outputFileName;
	}

	public void setOutputWidth(int outputWidth)
	{
		this.outputWidth = outputWidth;
	}

	public void setOutputHeight(int outputHeight)
	{
		this.outputHeight = outputHeight;
	}

	public void setWidthAndHeight(int width, int height)
	{
		this.outputWidth = width;
		this.outputHeight = height;
	}

	/*
	   　　get the file size （byte）
	   @param 文件的绝对路径
	 */
	public long getPicSize(String path)
	{
		// File.length gives 0 for a missing file as well as an empty one, and this call replaces
		// the shared file field.
		file = new File(path);
		return file.length();
	}

	//del the file
	public void delpic(String path)
	{
		file = new File(path);
		file.delete();
	}

	public String compressPic()
	{
		try
		{
			// 获得源文件
			file = new File(inputDir + inputFileName);
			if (!file.exists()) { return ""; }
			Image img = ImageIO.read(file);

			// 判断图片格式是否正确
			if (img == null || img.getWidth(null) == -1)
			{
				System.out.println(" can't read,retry!<BR>");
				return "no";
			}
			else
			{
				int newWidth;
				int newHeight;
				// 判断是否是等比缩放
				if (this.proportion == true)
				{
					// 为等比缩放计算输出的图片宽度及高度
					double rate1 = ( (double)img.getWidth(null)) / ( double)outputWidth + 0.1;
					double rate2 = ( (double)img.getHeight(null))
							/ ( double)outputHeight + 0.1;
					// 根据缩放比率大的进行缩放控制
					double rate = rate1 > rate2 ? rate1 : rate2;
					// The larger ratio wins, so both sides fit inside the target box, and the
					// added 0.1 leaves the result a little smaller; a 400x300 image with a 100x100
					// target gives ratios 4.1 and 3.1, rate 4.1, and output 97x73.
					newWidth = ( int)(img.getWidth(null) / rate);
					newHeight = ( int)(img.getHeight(null) / rate);
				}
				else
				{
					// Without proportion the image is stretched to exactly outputWidth by
					// outputHeight.
					newWidth = outputWidth; // 输出的图片宽度
					newHeight = outputHeight; // 输出的图片高度
				}
				// The RGB buffer has no alpha channel, and the encoder below always writes JPEG
				// whatever extension the output name has.
				BufferedImage tag = new BufferedImage(newWidth, newHeight,
						BufferedImage.TYPE_INT_RGB);
				// 在指定坐标(x,y)绘制(输出)从图像观察器获得的可缩放图像(image)
				tag.getGraphics().drawImage(img.getScaledInstance(newWidth,
						newHeight, Image.SCALE_SMOOTH), 0, 0, null);
				// 写入并创建新文件
				FileOutputStream out = new FileOutputStream(outputDir + outputFileName);
				// 取得JPEG编码器对输出流进行编码
				try
				{
					JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
					encoder.encode(tag);
				}
				finally
				{
					// Closing in finally releases the output file even when encoding throws; that
					// exception then turns into "error".
					out.close();
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return "error";
		}
		return "ok";

	}

	public String compressPic(File inputFile, String saveFilePre, int width, int height)
	{
		// The output goes into the input's own folder, named saveFilePre plus the original name;
		// proportion keeps its current value.
		this.setInputDir(FileUtil.extractFilePath(inputFile.getPath()));
		this.outputDir = this.inputDir;
		this.setOutputHeight(height);
		this.setOutputWidth(width);
		this.setInputFileName(inputFile.getName());
		this.outputFileName = saveFilePre + inputFileName;
		return this.compressPic();
	}

	// inputDir 输入路径,outputDir 输出路径,inputFileName 输入文件名,outputFileName 输出文件名
	public String compressPic(String inputDir, String outputDir, String inputFileName,
			String outputFileName)
	{
		// These directories skip the setters' separator handling, so they must already end with a
		// separator.
		this.inputDir = inputDir;
		this.outputDir = outputDir;
		this.inputFileName = inputFileName;
		this.outputFileName = outputFileName;
		return this.compressPic();
	}

	// inputDir 输入路径,outputDir 输出路径,inputFileName 输入文件名,outputFileName
	// 输出文件名,width 输出图片宽度,height 输出图片高度,gp 是否等比缩放
	public String compressPic(String inputDir, String outputDir, String inputFileName,
			String outputFileName, int width, int height, boolean gp)
	{

		this.inputDir = inputDir;
		this.outputDir = outputDir;
		this.inputFileName = inputFileName;
		this.outputFileName = outputFileName;
		this.setWidthAndHeight(width, height);
		this.proportion = gp;
		return this.compressPic();
	}

	public void folderpic(File f, String preSaveFile)
	{
		int i = 0;
		File[] flist = f.listFiles();
		String fname;
		setInputDir(f.getPath());
		outputDir = inputDir;
		if (preSaveFile == null)
		{
			// The default prefix, such as "100x100_", holds an underscore, so files written by an
			// earlier run are skipped below.
			preSaveFile = this.outputWidth + "x" + this.outputHeight + "_";
		}
		for (i = 0; i < flist.length; i++)
		{
			if (flist[i].isDirectory())
			{ // 递归调用
				folderpic(flist[i], preSaveFile);
				// the recursion switched the directories to the subfolder
				setInputDir(f.getPath());
				outputDir = inputDir;
			}
			else
			{
				fname = flist[i].getName();
				// Every name with an underscore is skipped, which covers generated files but also
				// any source image named that way.
				if (fname.indexOf('_') > -1)
				{
					//过滤之
				}
				else
				{
					this.compressPic(inputDir, outputDir, fname, preSaveFile + fname);
				}
			}
		}
	}

	// main方法用于测试
	public static void main(String arg[])
	{
		int start = ( int)System.currentTimeMillis();
		// Two passes over one folder give each image a small_ and a middle_ copy; the second pass
		// skips the small_ files because of their underscore.
		ImageCompress mypic = new ImageCompress();
		File file = new File(
				"E:\\apache-tomcat-5.5.23\\webapps\\Venice\\veniceimg\\product\\");
		mypic.setOutputWidth(40);
		mypic.setOutputHeight(43);
		mypic.folderpic(file, "small_");
		mypic.setOutputWidth(190);
		mypic.setOutputHeight(223);
		mypic.folderpic(file, "middle_");

		int end = ( int)System.currentTimeMillis();

		System.out.println(end - start);

	}

	private File file = null; // 文件对象
	private String inputDir; // 输入图路径
	private String outputDir; // 输出图路径
	private String inputFileName; // 输入图文件名
	private String outputFileName; // 输出图文件名
	private int outputWidth = 100; // 默认输出图片宽
	private int outputHeight = 100; // 默认输出图片高
	private boolean proportion = true; // 是否等比缩放标记(默认为等比缩放)

}
