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
		boolean bInterrupted = false;
		try {
			// Runtime.exec splits this string on whitespace. Quoting and shell syntax such as
			// globs are not interpreted.
			process = Runtime.getRuntime().exec(_sCommond);
			// The command gets no input.
			process.getOutputStream().close();
			// Error output is read on its own thread while standard output is read here, so
			// neither pipe can fill up and stall the command. Both go into one list with errors
			// first.
			final BufferedReader brError = new BufferedReader(new InputStreamReader(process
					.getErrorStream()));
			final List list = new ArrayList();
			Thread errorReader = new Thread() {
				public void run() {
					try {
						RuntimeUtil.readTo(brError, list);
						brError.close();
					} catch (IOException e) {
						logger.error("read errorstream", e);
					}
				}
			};
			errorReader.start();

			br = new BufferedReader(new InputStreamReader(process
					.getInputStream()));
			List output = new ArrayList();
			RuntimeUtil.readTo(br, output);
			// Waits for every error line; an interrupt is logged, and set again when exec returns.
			while (errorReader.isAlive()) {
				try {
					errorReader.join();
				} catch (InterruptedException e) {
					logger.error("interrupt", e);
					bInterrupted = true;
				}
			}
			list.addAll(output);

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
				bInterrupted = true;
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					logger.error("close inputstream", e);
				}
			}
			// the caller's interrupt is kept
			if (bInterrupted) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private static void readTo(BufferedReader br, List list) throws IOException {
		// Reads to end of stream, however late the output comes, and keeps trimmed, non-empty
		// lines.
		String sLine = null;		
		while ((sLine = br.readLine()) != null) {
			sLine = sLine.trim();
			if (sLine.length() != 0) {
				list.add(sLine);
			}
		}
	}
}
