package com.raldalin.common.io;

import com.raldalin.common.exception.PureException;
import com.raldalin.common.io.exception.DestinationFileNotFoundException;
import com.raldalin.common.io.exception.IOTransferException;
import com.raldalin.common.io.exception.SourceFileNotFoundException;
import com.raldalin.common.util.PureSystem;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class FileUtil {
	public static class FilenameFilterByExt implements FilenameFilter {
		private String m_sExt;

		public FilenameFilterByExt() {
		}

		/**
		 * 
		 * @param _sExt
		 *            the extendname should begin with a dot such as .txt
		 */
		public FilenameFilterByExt(String _sExt) {
			m_sExt = _sExt;
		}

		public String getExt() {
			return m_sExt;
		}

		/**
		 * 
		 * @param _sExt
		 *            the extendname should begin with a dot such as .txt
		 */
		public void setExt(String _sExt) {
			this.m_sExt = _sExt;
		}

		public boolean accept(File _dir, String _sName) {
			// A plain suffix match, so ".txt" matches "a.txt", and a bare "txt" would also match
			// "atxt". A filter built without an extension makes endsWith throw
			// NullPointerException.
			return _sName.endsWith(m_sExt);
		}
	}


	private final static Logger logger = Logger
	.getLogger(FileUtil.class);

	/**
	 * append some content string to a specific file, if that file is not
	 * exist will create a new one
	 * 
	 * @param _sFileName
	 *            :output file name
	 * @param _sAddContent
	 *            :file content string
	 * @throws PureException
	 */
	public static void appendFile(String _sFileName, String _sAddContent)
	throws PureException {
		try {
			// Mode "rw" creates the file if it is missing, and seeking to its length appends. The
			// text is encoded as writeFile and readFile do, with PureSystem's "file.encoding".
			RandomAccessFile raf = new RandomAccessFile(_sFileName, "rw");
			raf.seek(raf.length());
			raf.write(_sAddContent.getBytes(PureSystem.getProperty("file.encoding")));
			raf.close();

		} catch (Exception ex) {
			throw new PureException(PureException.FILE_WRITE_FAILED,
					("failed to append content to file [" + _sFileName + "]"),
					ex);
		}
	}

	/**
	 * copy dir
	 * 
	 * @param _srcDir
	 *            source dir
	 * @param _destDir
	 *            dest dir
	 * @return
	 * @throws SourceFileNotFoundException
	 * @throws DestinationFileNotFoundException
	 * @throws IOTransferException
	 */
	public static boolean copyDir(File _srcDir, File _destDir)
	throws SourceFileNotFoundException, DestinationFileNotFoundException,
	IOTransferException {
		return copyDir(_srcDir, _destDir, false);
	}

	/**
	 * recursive copy dir
	 * 
	 * @param _srcDir
	 *            source dir
	 * @param _destDir
	 *            dest dir
	 * @param _bIngoreUnreadableFile
	 *            if true, the unreadable file will be ignored
	 * @return true if copy is successful
	 * @throws SourceFileNotFoundException
	 * @throws DestinationFileNotFoundException
	 * @throws IOTransferException
	 */
	public static boolean copyDir(File _srcDir, File _destDir,
			boolean _bIngoreUnreadableFile) throws SourceFileNotFoundException,
			DestinationFileNotFoundException, IOTransferException {

		// The destination is created before listing, and the mkdirs result is ignored. The ignore
		// flag is passed down to every subdirectory.
		_destDir.mkdirs();
		File[] files = _srcDir.listFiles();
		// null when the source is no directory or cannot be listed
		if (files == null)
			throw new SourceFileNotFoundException(_srcDir.getPath());
		for (int i = 0; i < files.length; i++) {
			File dest = null;
			if (files[i].isDirectory()) {				
				dest = new File(_destDir, files[i].getName());
				copyDir(files[i], dest, _bIngoreUnreadableFile);
			} else {
				if (files[i].canRead()) {
					dest = new File(_destDir, files[i].getName());
					try {
						copyFile(files[i], dest, true);
					} catch (SourceFileNotFoundException ex) {
						if (!_bIngoreUnreadableFile) {
							throw ex;
						}
						logger.info("can't copy " + files[i].getPath() + " to "
								+ dest.getPath());
					}
				} else {
					if (!_bIngoreUnreadableFile) {
						throw new SourceFileNotFoundException(files[i]
								.getPath());
					}
					if (logger.isInfoEnabled()) {
						logger.info("can't copy " + files[i].getPath() + " to "
								+ new File(_destDir, files[i].getName()).getPath());
					}
				}
			}

		}
		// Always true. Any failure surfaces as an exception instead.
		return true;

	}

	public static boolean copyFile(File _srcFile, File _destFile)
	throws SourceFileNotFoundException, DestinationFileNotFoundException,
	IOTransferException {
		return copyFile(_srcFile, _destFile, true);
	}

	/**
	 * copy file
	 * 
	 * @param _srcFile
	 *            source file
	 * @param _destFile
	 *            dest file
	 * @param _bMakeDirIfNotExists
	 *            if true, will make the dir if not exist
	 * @return
	 * @throws SourceFileNotFoundException
	 * @throws DestinationFileNotFoundException
	 * @throws IOTransferException
	 */
	public static boolean copyFile(File _srcFile, File _destFile,
			boolean _bMakeDirIfNotExists) throws SourceFileNotFoundException,
			DestinationFileNotFoundException, IOTransferException {

		if (!_srcFile.canRead())
			throw new SourceFileNotFoundException(_srcFile.getPath());

		FileInputStream fis = null;
		FileOutputStream fos = null;

		try {
			fis = new FileInputStream(_srcFile);
			fos = new FileOutputStream(_destFile);
		} catch (java.io.FileNotFoundException ex) {
			// A source that cannot be opened, such as a directory, fails here.
			if (fis == null)
				throw new SourceFileNotFoundException(_srcFile.getPath(), ex);
			// Otherwise the destination's parent is taken to be missing. With the flag set, the
			// parents are created and only the output stream is opened again.
			if (!_bMakeDirIfNotExists) {
				// The source is already open, so it is closed before the error is thrown.
				try {
					fis.close();
				} catch (Exception ex2) {
					logger.error("close " + _srcFile.getPath(), ex2);
				}
				throw new DestinationFileNotFoundException(_destFile
						.getParentFile().getPath());
			}
			_destFile.getParentFile().mkdirs();
			try {
				fos = new FileOutputStream(_destFile);
			} catch (java.io.FileNotFoundException ex1) {
				throw new DestinationFileNotFoundException(_destFile
						.getParentFile().getPath(), ex1);
			}

		}

		try {
			IOUtil.transfer(fis, fos);
		} finally {
			// Each close has its own try, so a failing close does not stop the other stream from
			// closing.
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ex) {
					logger.error("close " + _srcFile.getPath(), ex);
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ex) {
					logger.error("close " + _destFile.getPath(), ex);
				}
			}
		}

		return true;
	}

	public static boolean copyFile(String _sSrcFilePath, String _sDestFilePath)
	throws SourceFileNotFoundException, DestinationFileNotFoundException,
	IOTransferException {
		return copyFile(new File(_sSrcFilePath), new File(_sDestFilePath), true);
	}

	public static boolean copyFile(String _sSrcFilePath,
			String _sDestFilePath, boolean _bMakeDirIfNotExists)
	throws SourceFileNotFoundException, DestinationFileNotFoundException,
	IOTransferException {
		return copyFile(new File(_sSrcFilePath),
				new File(_sDestFilePath), _bMakeDirIfNotExists);
	}    

	public static boolean deleteDir(File _dir) {
		return deleteDir(_dir, true);
	}    

	public static boolean deleteDir(File _directory, boolean _bDeleteChildren) {
		if (!_directory.exists()) {
			return false;
		}

		if (_bDeleteChildren) {
			// Children go first because File.delete removes only empty directories. Per-child
			// results are ignored, and the return value reflects only the top directory.
			File[] files = _directory.listFiles();
			// A plain file has no children: files is null.
			for (int i = 0; files != null && i < files.length; i++) {
				File aFile = files[i];
				if (aFile.isDirectory()) {
					deleteDir(aFile, true);
				} else
					aFile.delete();
			}
		}
		return _directory.delete();
	}

	public static boolean deleteDir(String _sDir) {
		// The String overloads default to not deleting children, while deleteDir(File) defaults to
		// true. Without children deleted, only an empty directory can be removed.
		return deleteDir(_sDir, false);
	}

	public static boolean deleteDir(String _sDir, boolean _bDeleteChildren) {
		return deleteDir(new File(_sDir), _bDeleteChildren);
	}

	public static boolean deleteFile(String _sFilePathName) {
		File file = new File(_sFilePathName);
		return file.delete();

	}

	/**
	 * "C:\\dir\\a.txt" gives "C:". With a backslash separator, "\\\\host\\share\\a" gives
	 * "\\\\host\\share". The path must be longer than two chars, so "C:" alone gives "".
	 */
	public static String extractFileDrive(String _sFilePathName) {
		int nLen = _sFilePathName.length();
		if ((nLen > 2) && (_sFilePathName.charAt(1) == ':')) {
			return _sFilePathName.substring(0, 2);
		}
		if ((nLen > 2) && (_sFilePathName.charAt(0) == File.separatorChar)
				&& (_sFilePathName.charAt(1) == File.separatorChar)) {
			int nPos = _sFilePathName.indexOf(File.separatorChar, 2);
			if (nPos >= 0)
				nPos = _sFilePathName.indexOf(File.separatorChar, nPos + 1);
			return (nPos >= 0) ? _sFilePathName.substring(0, nPos)
					: _sFilePathName;
		}
		return "";
	}

	public static String extractFileExt(String _sFilePathName) {
		int nPos = _sFilePathName.lastIndexOf('.');
		// Takes the text after the last dot anywhere in the path: "a.tar.gz" gives "gz", and
		// "dir.v1/file" gives "v1/file".
		return (nPos < 0) ? "" : _sFilePathName.substring(nPos + 1);
	}

	public static String extractFileName(String _sFilePathName) {
		int nPos = _sFilePathName.lastIndexOf(File.separatorChar);
		return (nPos < 0) ? _sFilePathName : _sFilePathName
				.substring(nPos + 1);
	}

	public static String extractFilePath(String _sFilePathName) {
		int nPos = _sFilePathName.lastIndexOf(File.separatorChar);
		// Keeps the trailing separator: "/a/b.txt" gives "/a/".
		return (nPos < 0) ? "" : _sFilePathName.substring(0, nPos + 1);
	}
	
	public static String extractHttpFileName(String _sFilePathName) {
		// Always splits on '/', whatever the platform separator, so it suits URL paths.
		int nPos = _sFilePathName.lastIndexOf("/");
		return (nPos < 0) ? _sFilePathName : _sFilePathName
				.substring(nPos + 1);
	}	

	public static boolean fileExists(String _sPathFileName) {

		File file = new File(_sPathFileName);
		return file.exists();

	}

	/**
	 * gets a parent path by a number of levels
	 * 
	 * @param _sPath -
	 *            the original path
	 * @param _nUpperGrade -
	 *            the number of levels up from input path
	 * @return
	 */
	public static String getParentPath(String _sPath, int _nUpperGrade) {

		// Accepts both '/' and '\\'. A single trailing separator is skipped, and the result keeps
		// its trailing separator. For "/a/b/c/", 1 gives "/a/b/" and 2 gives "/a/". Index 0 is
		// never scanned, so 3 levels give "".
		if (_nUpperGrade <= 0) {
			return _sPath;
		} else {

			char[] chars = _sPath.toCharArray();
			int nLastMatch = chars.length - 1;
			char aChar = chars[nLastMatch];
			if (aChar == '\\' || aChar == '/')
				nLastMatch--;
			for (int nIndex = nLastMatch; nIndex > 0; nIndex--) {
				aChar = chars[nIndex];
				if (aChar == '\\' || aChar == '/') {
					nLastMatch = nIndex;
					if (--_nUpperGrade == 0) {
						break;
					}
				}
			}
			return (_nUpperGrade > 0) ? "" : new String(chars, 0,
					nLastMatch + 1);

		}
	}

	public static boolean insurePathExists(String _sPath) {

		File file = new File(_sPath);
		if (file.exists()) {
			return true;
		} else {
			return file.mkdirs();
		}
	}

	/**
	 *
	 * @param _dir
	 * @param _sSuffix - include dot such as .txt
	 * @return
	 */
	public static File[] listFilesWithSuffix(File _dir, final String _sSuffix) {
		return _dir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
		        return (name.endsWith(_sSuffix));
		    }
		});
	}

	public static File[] listFilesWithSuffix(String _sFilePath, String _sSuffix) {
		return listFilesWithSuffix(new File(_sFilePath), _sSuffix);
	}    

	public static boolean makeDir(String _sDir, boolean _bCreateParentDir) {
		File file = new File(_sDir);
		return _bCreateParentDir ? file.mkdirs() : file.mkdir();
	}

	public static boolean pathExists(String _sPathFileName) {
		String sPath = extractFilePath(_sPathFileName);
		return fileExists(sPath);
	}

	public static String readFile(File _file) throws PureException {
		return readFile(_file, PureSystem.getProperty("file.encoding"));
	}

	public static String readFile(File _file, String _sEncoding)
	throws PureException {
		Reader fileReader = null;
		StringBuffer buffContent = null;
		try {
			FileInputStream fis = new FileInputStream(_file);
			Reader reader = new InputStreamReader(fis,_sEncoding);
			BufferedReader buffReader = new BufferedReader(reader);
			// closed in finally if reading fails
			fileReader = buffReader;


			// read file
			String sLine;
			// readLine strips line terminators. Lines are rejoined with "\n", so CRLF becomes LF
			// and a final newline is lost. An empty file yields "".
			while ((sLine = buffReader.readLine()) != null) {
				if (buffContent == null) {
					buffContent = new StringBuffer();
				} else {
					buffContent.append("\n");
				}
				buffContent.append(sLine);

			}
			buffReader.close();
			fis.close();

			return (buffContent == null) ? "" : buffContent.toString();

		} catch (FileNotFoundException ex) {
			throw new PureException(PureException.FILE_NOTFOUND,
					_file.getAbsolutePath(), ex);
		} catch (IOException ex) {
			throw new PureException(PureException.FILE_READ_FAILED,
					_file.getAbsolutePath(), ex);
		} finally {
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (Exception _e) {
					// do nothing
				}
			}
		}
	}

	public static String readFile(String _sFileName) throws PureException {
		return readFile(new File(_sFileName));
	} 

	public static String readFile(String _sFileName, String _sEncoding)
	throws PureException {
		return readFile(new File(_sFileName),_sEncoding);
	}     


	public static String toAbsolutePathName(String _sFilePathName) {

		File file = new File(_sFilePathName);
		return file.getAbsolutePath();
	}

	public static void writeFile(String _sFileName, String _sFileContent)
	throws PureException {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(_sFileName);
			// Encoding comes from the PureSystem "file.encoding" property, and any existing file
			// is overwritten.
			Writer outWriter = new OutputStreamWriter(fos, PureSystem.getProperty("file.encoding"));
			outWriter.write(_sFileContent);
			outWriter.flush();
			outWriter.close();
			fos.close();
		} catch (Exception ex) {
			throw new PureException(PureException.FILE_WRITE_FAILED,
					("failed to write file [" + _sFileName + "]"), ex);
		} finally {
			// closed here too when writing fails
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception _e) {
					// do nothing
				}
			}
		}
	}

	public static boolean writeFile(String _sFileName, String _sFileContent, String _sEncoding)
	throws PureException {
		boolean bRet = false;
		FileOutputStream fos = null;
		try {   
			int BUFFER = 2048;

			fos = new FileOutputStream(_sFileName);
			BufferedOutputStream dest = new BufferedOutputStream(fos,BUFFER);
			Writer outWriter = new OutputStreamWriter(dest,_sEncoding);
			outWriter.write(_sFileContent);
			outWriter.flush();
			outWriter.close();
			dest.close();
			fos.close();
			// Only reached on success, and failures throw, so false is never returned.
			bRet=true;           
		} catch (Exception ex) {
			throw new PureException(PureException.FILE_WRITE_FAILED,
					("failed to write file [" + _sFileName + "]"), ex);
		} finally {
			// closed here too when writing fails
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception _e) {
					// do nothing
				}
			}
		}

		return bRet;
	}

	private FileUtil() {
	}


	/**
	 * 获取制定目录中指定后缀号的文件
	 *
	 * @param _dir The directory(folder) for which list the files
	 * @param _extent The extend name of the files to get
	 * @return The File[] object represent the filtered files in the directory
	 */
	public static File[] listFiles(String _dir, String _extent)
	{
		File fDir = new File(_dir);

		//保证扩展名为以'.'开始的字符串
		if (_extent.charAt(0) != '.')
			_extent = "." + _extent;

		return fDir.listFiles(new FilenameFilterByExt(_extent));
	}
	
	public static File[] listAllFiles(File _dir, boolean _bIncludeDir) {

		List list = new ArrayList();
		
		listAllFiles(_dir, _bIncludeDir, list);
		
		File[] ret = new File[list.size()];
		for (int i=0; i<list.size(); i++) {
			ret[i] = (File) list.get(i);
		}
		return ret;
	}

	/**
	 * Depth-first. When included, a directory is added before its contents.
	 */
	private static void listAllFiles(File _dir, boolean _bIncludeDir, List _list) {

		File[] files = _dir.listFiles();
		// A missing or unreadable directory adds nothing: files is null.
		for (int i = 0; files != null && i < files.length; i++) {						
			if (files[i].isDirectory()) {
				if (_bIncludeDir) {
					_list.add(files[i]);
				}
				listAllFiles(files[i], _bIncludeDir, _list);				
			}
			else {
				_list.add(files[i]);
			}			
		}
	}
}
