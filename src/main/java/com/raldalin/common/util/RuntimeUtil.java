package com.raldalin.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 封装常用的系统操作. <br>
 * 
 */
public final class RuntimeUtil {
	private static final Logger logger = Logger.getLogger(RuntimeUtil.class);
	/**
	 * 执行外部命令的简易版<br>
	 * 
	 * @param _sCommond
	 *            如 rm -rf *a
	 * @return 操作系统返回的信息,一般是错误信息。通常都没有返回数据。
	 */
	public static String[] exec(String _sCommond)
			throws SystemUnsupportException {
		Process process = null;
		BufferedReader br = null;
		try {
			// Runtime.exec splits this string on whitespace. Quoting and shell syntax such as
			// globs are not interpreted.
			process = Runtime.getRuntime().exec(_sCommond);
			// Error output is read before standard output, and both go into one list with errors
			// first.
			br = new BufferedReader(new InputStreamReader(process
					.getErrorStream()));
			List list = new ArrayList();
			RuntimeUtil.readTo(br, list);
			br.close();

			br = new BufferedReader(new InputStreamReader(process
					.getInputStream()));
			RuntimeUtil.readTo(br, list);

			return (String[]) list.toArray(new String[list.size()]);

		} catch (SecurityException e) {
			throw new SystemUnsupportException(_sCommond, e);
		} catch (IOException e) {
			throw new SystemUnsupportException(_sCommond, e);
		} finally {
			try {
				if (process != null) {
					// Runs even after an I/O failure, so exec does not return until the process
					// exits.
					process.waitFor();
				}
			} catch (InterruptedException e) {
				logger.error("interrupt", e);
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					logger.error("close inputstream", e);
				}
			}
		}
	}

	private static void readTo(BufferedReader br, List list) throws IOException {
		// Polls up to ten times at 100 ms, about one second. A stream with nothing ready by then
		// adds nothing. Once ready, it reads to end of stream and keeps trimmed, non-empty lines.
		for (int i = 0; i < 10; i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				logger.error("interrupt", e);
			}
			if(br.ready()){
				String sLine = null;		
				while ((sLine = br.readLine()) != null) {
					sLine = sLine.trim();
					if (sLine.length() != 0) {
						list.add(sLine);
					}
				}
				break;				
			}
		}
	}
}
