/*
 * Stores an upload as a new file. The extension comes from the given file name, FileFactory picks
 * the target path for the flag, and IOUtil copies the bytes across. The three overloads differ
 * only in where the bytes come from, a File or an InputStream.
 */
package com.raldalin.common.upload;

import com.raldalin.common.fileserver.FileFactory;
import com.raldalin.common.io.FileUtil;
import com.raldalin.common.io.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

public class FileUpload {
	public static File upload(HttpServletRequest request,String flag,File file,String fileName) throws Exception{
		String fileExt=FileUtil.extractFileExt(fileName);
		FileFactory fileFactory=FileFactory.getInstance();
		String newFileName=fileFactory.getNextFileName(flag, fileExt, true);
		// The target path is decided by FileFactory, not by fileName, and only the extension of
		// fileName is kept.
		File target=new File(newFileName);
		if(!target.exists())target.createNewFile();
		FileInputStream is=new FileInputStream(file);
		FileOutputStream os=new FileOutputStream(target);
		try {
			IOUtil.transfer(is, os);
		} catch (Exception e) {
			throw e;
		}finally{
			is.close();
			os.flush();
			os.close();
		}
		return target;
	}
	public static File upload(String flag,File file,String fileName) throws Exception{
		String fileExt=FileUtil.extractFileExt(fileName);
		FileFactory fileFactory=FileFactory.getInstance();
		String newFileName=fileFactory.getNextFileName(flag, fileExt, true);
		File target=new File(newFileName);
		if(!target.exists())target.createNewFile();
		FileInputStream is=new FileInputStream(file);
		FileOutputStream os=new FileOutputStream(target);
		try {
			IOUtil.transfer(is, os);
		} catch (Exception e) {
			throw e;
		}finally{
			is.close();
			os.flush();
			os.close();
		}
		return target;
	}
	/**
	 * The caller's stream is closed here as well, so it cannot be reused after the call.
	 */
	public static File upload(String flag,InputStream is,String fileName) throws Exception{
		String fileExt=FileUtil.extractFileExt(fileName);
		FileFactory fileFactory=FileFactory.getInstance();
		String newFileName=fileFactory.getNextFileName(flag, fileExt, true);
		File target=new File(newFileName);
		if(!target.exists())target.createNewFile();
		FileOutputStream os=new FileOutputStream(target);
		try {
			IOUtil.transfer(is, os);
		} catch (Exception e) {
			throw e;
		}finally{
			is.close();
			os.flush();
			os.close();
		}
		return target;
	}

	
}
