/*
 * Maps class-path resource names to file-system paths, and lists or opens what they point to.
 * mapFullPath asks a class loader for the resource URL, and decodePath turns the URL's escaped
 * file part into a usable path. listFileNames, listFiles and getStream each build on that single
 * lookup. listAllFileNames instead asks this class's own loader for every match, reads jar entries
 * directly for jar URLs, lists directories otherwise, and merges the names.
 */
package com.raldalin.common.io;

import com.raldalin.common.exception.PureException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.log4j.Logger;

public class ClassResourceUtil {
	private static final Logger logger = Logger.getLogger(ClassResourceUtil.class.getName());
	/**
	 * Captured once from the thread that first initializes this class, and used by mapFullPath on
	 * every later call, whatever thread makes it.
	 */
	private static final ClassLoader s_classLoader = Thread.currentThread().getContextClassLoader();
	public static String ENCODING = System.getProperty("file.encoding");


	private ClassResourceUtil() {		
	}

	/**
	 * _bMustExist chooses between exception code 405 and a null result. Only the URL's file part
	 * is kept, so a resource inside a jar yields a path like "file:/x.jar!/a", not a plain file.
	 */
	public static String mapFullPath(String _resource, boolean _bMustExist) throws PureException {
		URL url = s_classLoader.getResource(_resource);
		if (url == null) {
			if (_bMustExist) {
				throw new PureException(405, "resource [" + _resource + "] not found");
			}
			else {
				return null;
			}
		}
		return decodePath(url.getFile());
	}

	/**
	 * getFile keeps percent escapes, so a space shows as "%20". Decoding runs only when a '%'
	 * is present, and decodes percent escapes only: a '+' stays a '+'. The escapes are UTF-8,
	 * as class loaders write them, whatever the platform charset. If decoding fails, the
	 * still-encoded path is returned and the failure is only logged.
	 */
	private static String decodePath(String _sPath) {
		if (_sPath.indexOf('%') >= 0) {
			try {	
				return URLDecoder.decode(_sPath.replace("+", "%2B"), "UTF-8");
			}
			catch (Exception ex) {
				logger.error("failed to decode class resource path: [" + _sPath + "]", ex);				
			}
		}
		return _sPath;
	}

	public static String[] listFileNames(String _sResourcePath, boolean _bMustExist, boolean _bReturnPath) 
	throws PureException {		
		String sFullPath = mapFullPath(_sResourcePath, _bMustExist);
		if (sFullPath == null) {
			return null;
		}
		File path = new File(sFullPath);
		String[] names = path.list();
		if (_bReturnPath) {
			// Adds '/' only when it is missing, so "/a/b" and "/a/b/" both give "/a/b/x" for an
			// entry x.
			String sDir = sFullPath.endsWith("/") ? sFullPath : sFullPath + "/";
			for (int i = 0; i < names.length; i++) {
				names[i] = sDir + names[i];
			}
			return names;
		}
		else {
			return names;
		}
	}

	public static String[] listAllFileNames(String _sResourcePath, boolean _bMustExist, boolean _bReturnPath) 
	throws PureException {
		List names = new ArrayList();
		// The slash-terminated form is used for jar prefix matching and for the returned paths;
		// the loader lookup below uses the name as given.
		String sResourcePath = (_sResourcePath.endsWith("/") ? _sResourcePath : _sResourcePath + "/");
		try {			
			// Every class-path root holding the name contributes, so names from several jars or
			// directories are merged and may repeat.
			Enumeration enums = ClassResourceUtil.class.getClassLoader().getResources(_sResourcePath);
			if (_bMustExist && !enums.hasMoreElements()) {
				throw new PureException(PureException.UNKNOWN,
						"not exist " + _sResourcePath);			
			}
			while (enums.hasMoreElements()) {

				URL url = (URL) enums.nextElement();
				if ("jar".equals(url.getProtocol())) {
					URLConnection con = url.openConnection();					
					if (!(con instanceof JarURLConnection)) {
						continue;
					}

					JarURLConnection conn = (JarURLConnection) con;

					JarFile file = conn.getJarFile();
					for (Enumeration entries = file.entries(); entries.hasMoreElements();) {
						String sPath = ((JarEntry) entries.nextElement()).getName();
						// Keeps only direct children. For the prefix "conf/", the entry
						// "conf/a.xml" gives "a.xml", while "conf/" itself, "conf/sub/" and
						// "conf/sub/b.xml" are skipped.
						if (sPath.startsWith(sResourcePath) && sPath.length() != sResourcePath.length()) {
							if (sPath.substring(sResourcePath.length()).indexOf('/') == -1) {
								names.add(sPath.substring(sResourcePath.length()));								
							}
						}
					}
				}
				else {

					// Treat it as a regular file URL

					File file = new File(decodePath(url.getFile()));				
					names.addAll(Arrays.asList(file.list()));
				}
			}
			if (_bReturnPath) {
				String[] paths=new String[names.size()];
				for (int i = 0; i < paths.length; i++) {
					// These are resource-relative paths such as "conf/a.xml", not file-system
					// paths as in listFileNames.
					paths[i] = sResourcePath + names.get(i);
				}
				return paths;
			}
			else {
				return (String[]) names.toArray(new String[0]);				
			}
		}
		catch (IOException e) {
			throw new PureException(PureException.UNKNOWN, "get resouces " + _sResourcePath, e);
		}
	}

	public static File[] listFiles(String _sResourcePath, boolean _bMustExist)
	throws PureException {
		String sFullPath = mapFullPath(_sResourcePath, _bMustExist);
		if (sFullPath == null) {
			return null;
		}
		File path = new File(sFullPath);
		return path.listFiles();      
	}

	public static InputStream getStream(String _sResource, boolean _bMustExist) throws PureException {
		try {
			String sFullPath = mapFullPath(_sResource, _bMustExist);
			if (sFullPath == null) {
				return null;
			}
			// Works only for resources that sit on the file system. A not-found exception from
			// mapFullPath is caught below and wrapped again with code 405.
			return new FileInputStream(sFullPath);
		}
		catch (Exception ex) {
			throw new PureException(405, _sResource, ex);
		}
	}

}
