/*
 * Loads error-code texts lazily from every file listed under plugin/exception/ into one map keyed
 * by Integer, and answers lookups with a default when a code is absent. The map is published
 * through a volatile field with double-checked locking; startup forces the load and shutdown drops
 * the map so the next lookup reloads it.
 */
package com.raldalin.common.exception;

import com.raldalin.common.io.ClassResourceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 全局例外信息处理。
 *
 */
public class PureExceptionMsgHelper
{
   	private static final Logger logger = Logger.getLogger(PureExceptionMsgHelper.class.getName());

   	public static final String RESOURCE_PATH = "plugin/exception/";
   	
	/**
	 * Null until a load succeeds; volatile so the unlocked read in getMessages sees either null or
	 * a fully filled map.
	 */
	private static volatile Map s_messages = null;
	
	private PureExceptionMsgHelper()
	{
	}

	public synchronized static void startup()
	{
		// Loading here makes a missing or malformed message file fail at startup rather than while
		// formatting the first exception.
		getMessages();
	}

	public synchronized static void shutdown()
	{
		if (s_messages != null) {
			s_messages.clear();
			s_messages = null;
		}
	}
	
	public static String getMessage(int _nErrorNum)
	{
		return getMessage(_nErrorNum, "unknown");
	}

	public static String getMessage(int _nErrorNum, String _default)
	{
		// Keys are stored as Integer, so boxing the code lets equals match them; values come from
		// Properties files and are strings.
		String sMessage = (String)getMessages().get(new Integer(_nErrorNum));
		return sMessage == null ? _default : sMessage;
	}

	private static Map getMessages()
	{
		Map messages = s_messages;
		if(messages == null) {
			synchronized (PureExceptionMsgHelper.class) { 
				// Checked again under the lock so only one thread runs init while others wait and
				// then reuse its map.
				if(s_messages == null) init();
				messages = s_messages;
			}
		}
		return messages;
	}
	
	private static void init()
	{
		if (logger.isDebugEnabled())
			logger.debug(new StringBuilder("to load exception messages from ").append(RESOURCE_PATH).toString());
		
		Properties properties = new Properties();
		try {
			// All files feed one Properties object in listed order, so a code defined twice keeps
			// the text from the later file.
			File[] files = ClassResourceUtil.listFiles(RESOURCE_PATH, true);
			if(files != null && files.length > 0) {
				for(int i=0; i<files.length; i++) {
					if (logger.isDebugEnabled())
						logger.debug(new StringBuilder("to load system properties from ").append(files[i].getAbsolutePath()).toString());
					InputStream stream = new FileInputStream(files[i]);
					try {
						properties.load(stream);
					} finally {
						stream.close();
					}
				}
			}
			
			Iterator itr = properties.entrySet().iterator();
			Map.Entry entry = null;
			Integer key = null;
			// Filled first and published whole, so no reader sees a partial map.
			Map messages = new HashMap(properties.size());
			while (itr.hasNext()) {
				entry = (Map.Entry)itr.next();
				// Keys must be decimal integers. Any other key fails the whole load with a
				// RuntimeException, and the next lookup tries again.
				key = Integer.valueOf((String)entry.getKey());
				messages.put(key, entry.getValue());
			}
			s_messages = messages;
		} catch (Exception ex) {
			throw new RuntimeException(new StringBuilder("failed to load exception messages from resource path ").append(RESOURCE_PATH).toString(), ex);
		} finally {
			properties.clear();
		}
		
		if (logger.isDebugEnabled())
			logger.debug("loaded successfully exception messages.");
	}

}
