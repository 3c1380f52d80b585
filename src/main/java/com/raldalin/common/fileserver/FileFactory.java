/*
 * Generates unique stored-file names and maps them back to local or HTTP directories, using path
 * settings looked up by a short flag. getNextFileName creates a dated directory under the flag's
 * local path and returns a name built from the flag, the date, a hex time part, the last local
 * address byte and random digits. mapPath, the extract methods and the copy, move and delete
 * helpers parse such names back into directories or creation times. One shared instance holds the
 * local host and a lazily built path manager; startup readies the manager and shutdown clears it.
 */
package com.raldalin.common.fileserver;

import com.raldalin.common.container.IClearable;
import com.raldalin.common.convert.Convertor;
import com.raldalin.common.exception.PureException;
import com.raldalin.common.fileserver.domain.IPathConfigMgr;
import com.raldalin.common.fileserver.domain.PathConfigMgrImpl;
import com.raldalin.common.io.FileUtil;
import com.raldalin.common.util.StrConvertor;
import com.raldalin.common.util.StrUtil;
import com.raldalin.common.util.TimeUtil;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class FileFactory implements IClearable {
	Logger log = Logger.getLogger(FileFactory.class);
	

	/**
	 * Two-character flags, matching PathConfig.FLAG_LENGTH; the flag is the first part of every
	 * generated name and selects its path configuration.
	 */
	public static final String FLAG_UPLOAD = "UP";
	public static final String FLAG_PROTECT = "PR";
	public static final String FLAG_SYSTEMP = "ST";
	public static final String FLAG_DOWNLOADTEMP = "DT";

	/**
	 * Widths of the name parts. Current layout for flag UP: "UP_" + yyyyMMdd (8) + hex time (7) +
	 * address byte (2) + random (4), 24 characters before the extension; the legacy _Source layout
	 * has no '_' and comes to 23.
	 */
	private static final int TIME_RADIX = 16;
	private static final int MONTH_LENGTH = 6;
	private static final int DATE_LENGTH = 8;
	private static final int TIME_LENGTH = 7;
	private static final int ADDR_LENGTH = 2;
	private static final int RANDOM_LENGTH = 4;
	private static final int FILENAME_LENGTH_MIN = 21;

	/**
	 * Offsets in the legacy layout: the date starts at 2 and the time at 10. layoutShift moves
	 * both one place right for names that carry the '_'.
	 */
	private static final int DATE_START = PathConfig.FLAG_LENGTH;
	private static final int TIME_START = DATE_START + DATE_LENGTH;

	/**
	 * SimpleDateFormat is not thread-safe, and this shared instance is used both inside and
	 * outside the synchronized methods, so each use holds its lock.
	 */
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Only ever assigned by getPathConfigMgr, and only after ensureReady has returned.
	 */
	private volatile IPathConfigMgr m_pathConfigMgr; 
	/**
	 * Null if the local host cannot be resolved, and then every generated name gets "00" as its
	 * address part.
	 */
	private InetAddress m_localhost;

	private static final FileFactory s_instance = new FileFactory();

	/**
	 * Resolves the local host once, when the singleton is built. A lookup failure is swallowed, so
	 * construction never fails.
	 */
	private FileFactory() {
		if (this.m_localhost == null) {
			synchronized (this) {
				if (this.m_localhost == null) {
					try {
						m_localhost = InetAddress.getLocalHost();
					} catch (UnknownHostException ex) {
						m_localhost = null;
					}

				}
			}
		}
	}

	public static FileFactory getInstance() {
		return s_instance;
	}

	/**
	 * Builds and readies the manager on first use. Because clear leaves the field set, calling
	 * this again after shutdown runs ensureReady again on the same manager.
	 */
	public static void startup() throws PureException {
		FileFactory.s_instance.getPathConfigMgr().ensureReady();
	}

	public static void shutdown() {
		FileFactory.s_instance.clear();
	}

	/**
	 * Takes the same lock as the manager's creation, so it cannot clear a manager that is half
	 * built.
	 */
	public synchronized void clear() {
		if (m_pathConfigMgr != null) {
			m_pathConfigMgr.clear();
		}
	}

	/**
	 * The manager is built lazily under the instance lock, and published only once it is ready, so
	 * the unlocked check never hands out a manager that is still loading.
	 */
	private IPathConfigMgr getPathConfigMgr() throws PureException {
		if (m_pathConfigMgr == null) {
			synchronized (this) {
				if (m_pathConfigMgr == null) {
					IPathConfigMgr pathConfigMgr = new PathConfigMgrImpl();
					pathConfigMgr.ensureReady();
					m_pathConfigMgr = pathConfigMgr;
				}
			}
		}
		return m_pathConfigMgr;
	}

	/**
	 * Callers in this class always pass true for _bRequired.
	 */
	public PathConfig lookupPathConfigByFlag(String _sFlag, boolean _bRequired) {
		return this.getPathConfigMgr().lookupByFlag(_sFlag, _bRequired);
	}

	/**
	 * A null time makes the four-argument version use the current time. The lock covers only
	 * picking the name; no file is created here.
	 */
	public synchronized String getNextFileName(String _sPathFlag,
			String _sFileExt, boolean _bReturnPath) throws PureException {
		return this.getNextFileName(_sPathFlag, _sFileExt, null, _bReturnPath);
	}

	/**
	 * Legacy layout: the file goes under <local><flag><yyyyMM>/<flag><yyyyMMdd>/ and its name has
	 * no '_' after the flag. mapPath_Source reverses this layout.
	 */
	public synchronized String getNextFileName_Source(String _sPathFlag,
			String _sFileExt, Date _crTime, boolean _bReturnPath)
			throws PureException {

		if (_sPathFlag == null) {
			throw new PureException(PureException.INVALID_REQUEST,
					"path flag");
		}

		PathConfig pathConfig = this.lookupPathConfigByFlag(_sPathFlag, true);
		if (_crTime == null) {
			_crTime = TimeUtil.now();
		}

		String sDate;
		synchronized (DATE_FORMAT) {
			sDate = DATE_FORMAT.format(_crTime);
		}

		// Both directory names repeat the flag. For flag UP, the result is local +
		// "UPyyyyMM/UPyyyyMMdd/".
		String sPath = pathConfig.getLocalPath() + _sPathFlag
				+ sDate.substring(0, MONTH_LENGTH) + File.separatorChar
				+ _sPathFlag + sDate.substring(0, DATE_LENGTH) + File.separatorChar;

		if (!FileUtil.fileExists(sPath)) {
			try {
				FileUtil.makeDir(sPath, true);
			} catch (Exception ex) {
				throw new PureException(PureException.PATH_CREATE, sPath);
			}
		}

		// The time part is written in hex and widened to seven characters with '0' padding;
		// extractTimePart reads it back in base 16.
		String sTime = Integer.toHexString((int) TimeUtil.getTimePart(_crTime));
		sTime = StrUtil.expand(sTime, TIME_LENGTH, '0', true);

		// Only the last byte of the local address is used, masked to 0..255. A byte of 10 becomes
		// "a" and is padded to "0a"; a byte of -1 becomes "ff".
		String sAddr = "00";
		if (m_localhost != null) {
			byte[] arrAddr = m_localhost.getAddress();
			sAddr = StrUtil.expand(
					Integer.toHexString(arrAddr[arrAddr.length - 1] & 0xFF), ADDR_LENGTH, '0', true);
		}
		String sRandom = Convertor.numToStr(Math.round(Math.random() * 10000),
				RANDOM_LENGTH, '0');
		// A leading dot is added when missing: "jpg" and ".jpg" both become ".jpg", and an empty
		// extension stays empty.
		String sExt = _sFileExt.trim();
		if (sExt.length() > 0 && sExt.charAt(0) != '.') {
			sExt = "." + sExt;
		}

		String sName = _sPathFlag + sDate + sTime + sAddr + sRandom;
		int i;
		// Up to three attempts. Each retry appends two more random digits to the previous name, so
		// the base grows by 2 and then by 2 more. If all three names already exist,
		// FS_MAKE_FILENAME is thrown.
		for (i = 0; i < 3; i++) {
			if (i > 0) {
				sName = sName
						+ StrConvertor.numToStr(Math.round(Math.random() * 100),
								2, '0');
			}
			if (!FileUtil.fileExists(sPath + sName + sExt)) {
				return (_bReturnPath ? sPath : "") + sName + sExt;
			}
		}

		throw new PureException(PureException.FS_MAKE_FILENAME, sName);
	}
	
	/**
	 * Current layout: the file goes under <local>yyyy/MM/dd/ and is named
	 * <flag>_<yyyyMMdd><time><addr><random><ext>. mapPath relies on the '_' to split off the flag
	 * and the date.
	 */
	public synchronized String getNextFileName(
			String flag,
			String fileExt, 
			Date currentTime, 
			boolean returnPath
			) throws PureException{
		if (flag == null) {
			throw new PureException(PureException.INVALID_REQUEST,
					"path flag");
		}
		
		PathConfig pathConfig = this.lookupPathConfigByFlag(flag, true);
		if (currentTime == null) {
			currentTime = TimeUtil.now();
		}
		
		String sDate;
		synchronized (DATE_FORMAT) {
			sDate = DATE_FORMAT.format(currentTime);
		}
		// Splits yyyyMMdd into three nested directories, giving local + "yyyy/MM/dd/" with the
		// platform separator.
		String sPath = pathConfig.getLocalPath() + sDate.substring(0, 4) + File.separatorChar
				+ sDate.substring(4, 6) + File.separatorChar + sDate.substring(6, DATE_LENGTH) + File.separatorChar;

		if (!FileUtil.fileExists(sPath)) {
			try {
				FileUtil.makeDir(sPath, true);
			} catch (Exception ex) {
				throw new PureException(PureException.PATH_CREATE, sPath);
			}
		}
		
		String sTime = Integer.toHexString((int) TimeUtil.getTimePart(currentTime));
		sTime = StrUtil.expand(sTime, TIME_LENGTH, '0', true);

		String sAddr = "00";
		if (m_localhost != null) {
			byte[] arrAddr = m_localhost.getAddress();
			sAddr = StrUtil.expand(
					Integer.toHexString(arrAddr[arrAddr.length - 1] & 0xFF), ADDR_LENGTH, '0', true);
		}
		String sRandom = Convertor.numToStr(Math.round(Math.random() * 10000),
				RANDOM_LENGTH, '0');
		String sExt = fileExt.trim();
		if (sExt.length() > 0 && sExt.charAt(0) != '.') {
			sExt = "." + sExt;
		}

		// The '_' lets mapPath find the flag and lets layoutShift tell this layout apart from the
		// legacy one.
		String sName = flag + "_" + sDate + sTime + sAddr + sRandom;
		
		int i;
		for (i = 0; i < 3; i++) {
			if (i > 0) {
				sName = sName
						+ StrConvertor.numToStr(Math.round(Math.random() * 100),
								2, '0');
			}
			if (!FileUtil.fileExists(sPath + sName + sExt)) {
				return (returnPath ? sPath : "") + sName + sExt;
			}
		}
		
		throw new PureException(PureException.FS_MAKE_FILENAME, sName);
	}

	/**
	 * Returns the full local path including the file name, for example local + "yyyy/MM/dd/UP_…".
	 */
	public String mapLocalPath(String fileName) {
		return this.mapPath(fileName, 0, true);
	}
	
	public String mapLocalPath(String fileName, boolean _bReturnFileName) throws PureException {
		return this.mapPath(fileName, 0, _bReturnFileName);
	}
	
	/**
	 * Puts the file under a sizeType subfolder after the date directories. Any failure is rethrown
	 * as a plain Exception whose message is the file name plus fixed text, without the cause.
	 */
	public String mapHttpPath(String fileName, String sizeType) throws Exception {
		try { 
			return this.mapPath(fileName, 1, sizeType, true);
		} catch (Exception ex) { 
			throw new Exception(fileName + "文件名格式不对");
		}
	}

	public String mapHttpPath(String fileName) throws Exception {
		try { 
			return this.mapPath(fileName, 1, true);
		} catch (Exception ex) { 
			throw new Exception(fileName + "文件名格式不对");
		}
	}
	
	private String mapHttpPath(String fileName, boolean _bReturnFileName) throws PureException {
		return this.mapPath(fileName, 1, _bReturnFileName);
	}

	/**
	 * Legacy mapping: rejects null or short names and takes the flag from the first two
	 * characters. pathType 0 gives the local path with the platform separator; pathType 1 gives
	 * the single http-default path with '/'.
	 */
	public String mapPath_Source(String fileName, int pathType,
			boolean returnFileName) throws PureException {

		if (fileName == null) {
			throw new PureException(PureException.PARAMETER_REQUIRED,
					"file name");
		}

		fileName = FileUtil.extractFileName(fileName);
		if (fileName.length() < FILENAME_LENGTH_MIN) {
			throw new PureException(PureException.FS_INVALID_FILENAME,
					fileName);
		}

		String sFlag = fileName.substring(0, PathConfig.FLAG_LENGTH);
		PathConfig pathConfig = this.lookupPathConfigByFlag(sFlag, true);

		char chSeperator;
		String sPath;
		switch (pathType) {
		case 0:
			chSeperator = File.separatorChar;
			sPath = pathConfig.getLocalPath();
			break;
		case 1:
			chSeperator = '/';
			sPath = pathConfig.getHttpPath();
			break;
		default:
			throw new PureException(PureException.FS_PATHTYPE_UNKNOWN,
					String.valueOf(pathType));
		}

		if (sPath.charAt(sPath.length() - 1) != chSeperator) {
			sPath = sPath + chSeperator;
		}
		// The first 8 and the first 10 characters form the two directories, so "UPyyyyMMdd…" maps
		// to root + "UPyyyyMM/UPyyyyMMdd/".
		sPath = sPath + fileName.substring(0, PathConfig.FLAG_LENGTH + MONTH_LENGTH)
				+ chSeperator + fileName.substring(0, TIME_START)
				+ chSeperator;

		return returnFileName ? (sPath + fileName) : sPath;
	}
	
	/**
	 * An empty sizeType means no size subfolder.
	 */
	public String mapPath(String fileName, int pathType, boolean returnFileName) {
		return this.mapPath(fileName, pathType, "", returnFileName);
	}
	
	/**
	 * Expects the current layout: the text before the first '_' is the flag, and the first 8
	 * characters after it are yyyyMMdd. For pathType 1, the file's date chooses a dated HTTP
	 * prefix, with http-default as the fallback.
	 */
	public String mapPath(String fileName, int pathType, String sizeType,
			boolean returnFileName){
		// A non-empty sizeType becomes a folder between the date directories and the file name.
		// With "small", the result is …/dd/small/name.
		if(!sizeType.equals("")){
			switch (pathType) {
			case 0:
				sizeType = sizeType + File.separatorChar;
				break;
			case 1:
				sizeType = sizeType + "/";
				break;
			}
		}
		
		fileName = FileUtil.extractFileName(fileName);//获得文件名称
		String[] fileNames = fileName.split("_");
		String flag = fileNames[0];//获得标识
		String dateInfo = fileNames[1].substring(0, DATE_LENGTH);//获得时间
		Date date = TimeUtil.parse(dateInfo,"yyyyMMdd");
		PathConfig pathConfig = this.lookupPathConfigByFlag(flag, true);

		char chSeperator;
		String sPath;
		switch (pathType) {
		case 0:
			chSeperator = File.separatorChar;
			sPath = pathConfig.getLocalPath();
			break;
		case 1:
			chSeperator = '/';
			// Picks the first configured prefix whose 'before' time is later than the file's date.
			// If none is later, the default HTTP path is used.
			HttpConfig hc = pathConfig.getHttpConfig(date.getTime());
			if(hc == null){
				sPath = pathConfig.getHttpPath();
			}else{
				sPath = hc.getPrefix();
			}
			break;
		default:
			throw new PureException(PureException.FS_PATHTYPE_UNKNOWN,
					String.valueOf(pathType));
		}

		// Adds a trailing separator when it is missing, so that prefixes written with or without
		// one give the same result.
		if (sPath.charAt(sPath.length() - 1) != chSeperator) {
			sPath = sPath + chSeperator;
		}
		
		sPath = sPath + dateInfo.substring(0,4)+//yyyy
				chSeperator + dateInfo.substring(4,6)+//MM
				chSeperator + dateInfo.substring(6,DATE_LENGTH)+//dd
				chSeperator;

		return returnFileName ? (sPath + sizeType+ fileName) : sPath;
	}

	/**
	 * Checks only for null and minimum length; the flag and the date are not checked here.
	 */
	public static void validateFileName(String _sFileName)
			throws PureException {
		if (_sFileName == null || _sFileName.length() < FILENAME_LENGTH_MIN) {
			throw new PureException(PureException.FS_INVALID_FILENAME,
					_sFileName);
		}
	}

	/**
	 * How far the parts lie behind their legacy positions: by the '_' that the current layout puts
	 * after the flag, or not at all in a legacy name.
	 */
	private static int layoutShift(String _sFileName) {
		// For "UP_yyyyMMdd…", '_' is at 2, so the shift is 2 + 1 - 2 = 1 and the date starts at 3.
		// A legacy name has no '_', so its shift is 0.
		int nPos = _sFileName.indexOf('_');
		return nPos < 0 ? 0 : nPos + 1 - DATE_START;
	}

	public static String extractDatePart(String _sFileName)
			throws PureException {
		validateFileName(_sFileName);
		int nStart = DATE_START + layoutShift(_sFileName);
		return _sFileName.substring(nStart, nStart + DATE_LENGTH);
	}

	public static long extractTimePart(String _sFileName) throws PureException {
		validateFileName(_sFileName);
		try {
			int nStart = TIME_START + layoutShift(_sFileName);
			String sValue = _sFileName.substring(nStart, nStart
					+ TIME_LENGTH);
			// Seven hex digits reach at most 0xFFFFFFF, so the value fits in an int. A bad digit
			// or a name that is too short becomes FS_INVALID_FILENAME with the cause attached.
			return Integer.parseInt(sValue, TIME_RADIX);
		} catch (Exception ex) {
			throw new PureException(PureException.FS_INVALID_FILENAME,
					_sFileName, ex);
		}
	}

	/**
	 * Parses under the shared format's lock, which gives midnight of that day in the format's time
	 * zone.
	 */
	public static Date extractCreateDate(String _sFileName)
			throws PureException {
		String sDate = extractDatePart(_sFileName);
		try {
			synchronized (DATE_FORMAT) {
				return DATE_FORMAT.parse(sDate);
			}
		} catch (Exception ex) {
			throw new PureException(PureException.FS_INVALID_FILENAME,
					_sFileName + ":" + sDate, ex);
		}
	}

	/**
	 * Adds the time part to the midnight Date returned by extractCreateDate, so the parsed time
	 * part is treated as milliseconds.
	 */
	public static Date extractCreateTime(String _sFileName)
			throws PureException {
		Date date = extractCreateDate(_sFileName);
		long lTime = extractTimePart(_sFileName);
		date.setTime(date.getTime() + lTime);
		return date;
	}

	/**
	 * Maps a stored name to its local file, then copies it under a freshly generated name for the
	 * destination flag.
	 */
	public String copy(String _sFileName, String _dstPathFlag,
			boolean _bReturnPath) throws PureException {
		String sFilePathName = this.mapLocalPath(_sFileName, true);
		return this.copyFile(sFilePathName, _dstPathFlag, _bReturnPath);
	}

	/**
	 * The extension of the source is kept, and the target name comes from getNextFileName with the
	 * current time. Any failure is rethrown as FILE_COPY naming the source and the destination
	 * flag.
	 */
	public String copyFile(String _srcFilePathName, String _dstPathFlag,
			boolean _bReturnPath) throws PureException {
		try {
			String sFileExt = FileUtil.extractFileExt(_srcFilePathName);
			String sSaveFilePathName = this.getNextFileName(_dstPathFlag,
					sFileExt, true);
			FileUtil.copyFile(_srcFilePathName, sSaveFilePathName);
			return _bReturnPath ? sSaveFilePathName : FileUtil
					.extractFileName(sSaveFilePathName);
		} catch (Exception ex) {
			throw new PureException(PureException.FILE_COPY,
					_srcFilePathName + " to " + _dstPathFlag, ex);
		}
	}

	public String move(String _sFileName, String _dstPathFlag,
			boolean _bReturnPath) throws PureException {
		String sFilePathName = this.mapLocalPath(_sFileName, true);
		return this.moveFile(sFilePathName, _dstPathFlag, _bReturnPath);
	}

	/**
	 * Deletes the source only after the copy succeeds, and the result of the delete is not
	 * checked. A copy failure arrives here already wrapped as FILE_COPY and is wrapped again as
	 * FILE_MOVE.
	 */
	public String moveFile(String _srcFilePathName, String _dstPathFlag,
			boolean _bReturnPath) throws PureException {
		try {
			String sSaveFile = this.copyFile(_srcFilePathName, _dstPathFlag,
					_bReturnPath);
			FileUtil.deleteFile(_srcFilePathName);
			return sSaveFile;
		} catch (Exception ex) {
			throw new PureException(PureException.FILE_MOVE,
					_srcFilePathName + " to " + _dstPathFlag, ex);
		}
	}

	/**
	 * Returns whatever FileUtil.deleteFile reports. A mapping or delete failure becomes
	 * FILE_DELETE.
	 */
	public boolean delete(String _sFileName) throws PureException {
		try {
			String sFilePathName = this.mapLocalPath(_sFileName, true);
			return FileUtil.deleteFile(sFilePathName);
		} catch (Exception ex) {
			throw new PureException(PureException.FILE_DELETE,
					_sFileName, ex);
		}
	}
	
	/**
	 * Computes the same two-character address part that getNextFileName puts into names.
	 */
	public String getIPStr(){
		String sAddr = "00";
		if (m_localhost != null) {
			byte[] arrAddr = m_localhost.getAddress();
			System.out.println(arrAddr);
			sAddr = StrUtil.expand(
					Integer.toHexString(arrAddr[arrAddr.length - 1] & 0xFF), ADDR_LENGTH, '0', true);
		}
		return sAddr;
	}
	
	/**
	 * Prints every address that "localhost" resolves to.
	 */
	public static void main(String[] args) throws Exception{
		InetAddress[] localhosts = InetAddress.getAllByName("localhost");  
		for(InetAddress addr : localhosts){  
	        System.out.println(addr.getHostAddress());
		} 
	}

}
