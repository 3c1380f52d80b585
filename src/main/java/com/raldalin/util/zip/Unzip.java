package com.raldalin.util.zip;

import com.raldalin.common.container.IClearable;
import com.raldalin.common.exception.PureException;
import com.raldalin.common.io.IOUtil;
import com.raldalin.util.zip.lib.ZipEntry;
import com.raldalin.util.zip.lib.ZipFile;
import com.raldalin.util.zip.lib.ZipInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class Unzip implements IClearable{
	private static final Logger logger = Logger.getLogger(Unzip.class.getName());

	private File m_file = null;
	private Map m_hEntries = null; // key: ZipFileName(forword slash'/') ,value: ZipEntry
	private String m_sEncoding = null;

	public void clear() {
		if (m_hEntries != null) {
			m_hEntries.clear();
			m_hEntries = null;
		}
	}
	
	public String getEncoding(){
		return m_sEncoding;
	}
	
	public void setEncoding(String _sEncoding){
		m_sEncoding = _sEncoding;
	}
	
	public void setZipFile(String _sFileName) throws PureException
	{
		m_file = new File(_sFileName);
		if (!m_file.exists())
			throw new PureException(PureException.FILE_NOTFOUND, "");
		clear();
	}
	
	public void setZip(File _file) {
		m_file = _file;
		clear();
	}
	
	public static void unzip(File _zipFile,File _destDir,boolean _bCreateDstPathIfNotExists) throws PureException{
		Unzip unzip = null;
		try{
			unzip = new Unzip();
			unzip.setZip(_zipFile);
			unzip.unzip(_destDir, _bCreateDstPathIfNotExists);
		}finally{
			if(unzip != null) unzip.clear();
		}
	}
	
	public static void unzip(String _zipFileName,String _dstPath,boolean _bCreateDstPathIfNotExists) throws PureException{
		unzip(new File(_zipFileName), new File(_dstPath), _bCreateDstPathIfNotExists);
	}

	public Iterator iterator() throws PureException
	{
		return getEntries().values().iterator();
	}

	public ZipEntry getEntry(String _sName) throws PureException
	{
		if (_sName == null) return null;

		Map hEntries = getEntries();
		if (hEntries == null) return null;

		return (ZipEntry)hEntries.get(_sName);
	}
	
	/**
	 * expand all zip files to a folder _sDstPath
	 *
	 * @param _sDstPath     the target path of zip file expand to
	 * @param _bCreateDstPathIfNotExists when the target path does not exist:
	 *					   <true> means to create it; <false> does not create the <_sDstPath> as
	 *					   basic path and the error is thrown directly
	 * @exception    PureException: when the address of the target file(including the path) not the correct, will throw
	 */
	public void unzip(String _sDstPath, boolean _bCreateDstPathIfNotExists) throws PureException{
		unzip(new File(_sDstPath), _bCreateDstPathIfNotExists);
	}

	/**
	 * expand all zip files to _dest folder
	 *
	 * @param _dest     the target path of zip file expand to
	 * @param _bCreateDstPathIfNotExists when the target path does not exist:
	 *					   <true> means to create it; <false> does not create the <_dest> as
	 *					   basic path and the error is thrown directly
	 * @exception    	 PureException: when the address of the target file(including the path) not the correct, will throw
	 */
	public void unzip(File _dest,boolean _bCreateDstPathIfNotExists) throws PureException{
		if (m_file == null) throw new PureException(PureException.INVALID_REQUEST, "");
		if(!_dest.exists()){
			if(_bCreateDstPathIfNotExists)
				_dest.mkdirs();
			else
				throw new PureException(PureException.PATH_NOTFOUND, ""+ _dest.getPath() +"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		}
				
		ZipInputStream zis = null;
		try{
			zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(m_file)));
			ZipEntry ze = null;
			while((ze = zis.getNextEntry(m_sEncoding)) != null){
				if(logger.isDebugEnabled())
					logger.debug(""+ ze.getName() +"" + "" + ze.getSize());
				File dest = new File(_dest,ze.getName());
				// reject entries that would be written outside the target folder
				String sRootPath = _dest.getCanonicalPath();
				String sEntryPath = dest.getCanonicalPath();
				if(!sEntryPath.equals(sRootPath) && !sEntryPath.startsWith(sRootPath + File.separator))
					throw new PureException(PureException.UNZIP, "illegal zip entry path: " + ze.getName());
				if(ze.isDirectory())
					dest.mkdirs();
				else{
					FileOutputStream fos = null;
					try{
						dest.getParentFile().mkdirs();
						fos = new FileOutputStream(dest);
						IOUtil.transfer(zis, fos);
					}catch(Exception ex){
						throw new PureException(PureException.UNZIP, "",ex);
					}finally{
						if(fos != null) try{fos.close();}catch(Exception ex){logger.error("",ex);}
					}
				}
			}
		}catch(Exception ex){
			throw new PureException(PureException.UNZIP, "" ,ex);
		}finally{
			if(zis!=null) try{zis.close();}catch(Exception ex){}
		}
	}

	private Map getEntries() throws PureException
	{
		if (m_hEntries == null) extractEntries();

		return m_hEntries;
	}

	private void extractEntries() throws PureException
	{
		if (m_file == null) throw new PureException(PureException.PARAMETER_REQUIRED, "");
		m_hEntries = new HashMap();

		ZipFile zf = null;
		try
		{
			zf = new ZipFile(m_file);
			zf.setEncoding(m_sEncoding);
			Enumeration eEntries = zf.entries();
			while (eEntries.hasMoreElements())
			{
				ZipEntry ze = (ZipEntry)eEntries.nextElement();
				m_hEntries.put(ze.getName(), ze);
			}
		}
		catch (Exception ex)
		{
			// nothing is kept, so the next call reads the archive again
			m_hEntries = null;
			throw new PureException(PureException.UNZIP, "", ex);
		}
		finally
		{
			if (zf != null) try {zf.close();} catch(Exception _ex){}
		}
	}
}
