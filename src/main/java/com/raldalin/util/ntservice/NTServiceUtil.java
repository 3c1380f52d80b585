package com.raldalin.util.ntservice;

import com.raldalin.common.util.RuntimeUtil;
import com.raldalin.common.util.SystemUnsupportException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Queries and controls Windows services by running sc and scanning its printed lines. Results
 * depend on the exact text sc prints.
 */
public final class NTServiceUtil
{
	private static final Logger logger = Logger.getLogger(NTServiceUtil.class);

	/**
	 * Check the service is started or not.
	 * 
	 * @param _sServiceName
	 *        The internal service name
	 * @return The service is started or not
	 * @throws SystemUnsupportException
	 * @throws NoSuchInternalServiceException
	 */
	public static boolean isStarted(String _sServiceName) throws SystemUnsupportException, NoSuchInternalServiceException
	{
		return isTheState(_sServiceName, "RUNNING");
	}

	/**
	 * Check the service is starting or not
	 * 
	 * @param _sServiceName
	 *        the internal service name
	 * @return the service is starting or not
	 * @throws SystemUnsupportException
	 * @throws NoSuchInternalServiceException
	 */
	public static boolean isStartedPending(String _sServiceName) throws SystemUnsupportException, NoSuchInternalServiceException
	{
		return isTheState(_sServiceName, "START_PENDING");
	}

	/**
	 * Check the service is stopping or not
	 * 
	 * @param _sServiceName
	 *        the internal service name
	 * @return the service is stopping or not.
	 * @throws SystemUnsupportException
	 * @throws NoSuchInternalServiceException
	 */
	public static boolean isStopPending(String _sServiceName) throws SystemUnsupportException, NoSuchInternalServiceException
	{
		return isTheState(_sServiceName, "STOP_PENDING");
	}

	/**
	 * Check a service is in the given state or not
	 * 
	 * @param _sServiceName
	 * @param _sState
	 *        the state text expected on the STATE line of sc query.
	 * @return a service is in the given state or not.
	 * @throws SystemUnsupportException
	 *         The OS system not support.
	 * @throws NoSuchInternalServiceException
	 *         If the service is not exists
	 */
	private static boolean isTheState(String _sServiceName, String _sState) throws NoSuchInternalServiceException, SystemUnsupportException
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("sc query \"" + _sServiceName + "\"");
		}

		// The name is quoted so that a service name containing spaces reaches sc as one argument.
		String[] outputs = RuntimeUtil.exec("sc query \"" + _sServiceName + "\"");

		boolean bFlag = false;
		for (int i = 0; i < outputs.length; i++)
		{
			String sLine = outputs[i];

			if (logger.isDebugEnabled())
			{
				logger.debug(sLine);
			}

			// Every line is checked, so a missing service throws even after an earlier line
			// matched.
			if (!checkInternalService(sLine))
			{
				throw new NoSuchInternalServiceException(_sServiceName);
			}

			// Only a line starting with STATE counts, and the state is matched as a substring of
			// that line.
			if (sLine.trim().startsWith("STATE") && sLine.indexOf(_sState) != -1)
			{
				bFlag = true;
			}
		}

		return bFlag;
	}

	/**
	 * check the service name is right or not.
	 * 
	 * @param _sLine
	 *        one output line of sc query command.
	 * @return the serice name is right or not.
	 */
	private static boolean checkInternalService(String _sLine)
	{
		// A line containing this failure text means no service has the given name; every other
		// line passes.
		if (_sLine.indexOf("OpenService FAILED 1060") == -1)
		{
			return true;
		}

		return false;
	}

	/**
	 * Check a service is stopped or not
	 * 
	 * @param _sServiceName
	 * @return a service is stopped or not.
	 * @throws SystemUnsupportException
	 *         The OS system not support.
	 * @throws NoSuchInternalServiceException
	 *         If the service is not exists
	 */
	public static boolean isStoped(String _sServiceName) throws NoSuchInternalServiceException, SystemUnsupportException
	{
		return isTheState(_sServiceName, "STOPPED");
	}

	/**
	 * Start a service.
	 * 
	 * @param _sServiceName
	 * @return the service is started or not
	 * @throws SystemUnsupportException
	 * @throws NoSuchInternalServiceException
	 * @throws IllegalStateException
	 */
	public static boolean start(String _sServiceName) throws SystemUnsupportException, NoSuchInternalServiceException, IllegalStateException
	{
		// An output line with failure 1056 makes changeState throw IllegalStateException with
		// "start" as the message.
		changeState(_sServiceName, "start", new IStateChecker()
		{
			public boolean check(String _sLine)
			{
				if (_sLine.indexOf("StartService FAILED 1056") == -1)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		});

		// Polls every 100 ms with no time limit. An interrupt is logged and kept, and ends the
		// polling.
		while (isStartedPending(_sServiceName))
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException ex)
			{
				logger.error("sleep interrupt", ex);
				Thread.currentThread().interrupt();
				break;
			}
		}

		// The state is read before the one-second pause, and the pause runs whether that read
		// returns or throws. Every start that is not interrupted therefore takes at least one more
		// second.
		try
		{
			return isStarted(_sServiceName);
		}
		finally
		{
			try
			{
				// sleep for a while before returning
				Thread.sleep(1000);
			}
			catch (InterruptedException ex)
			{
				logger.error("sleep interrupt", ex);
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Stop a service
	 * 
	 * @param _sServiceName
	 * @return the service is stopped or not
	 * @throws SystemUnsupportException
	 *         When use on not windows system.
	 * @throws NoSuchInternalServiceException
	 *         When the specified name service is not exists.
	 * @throws IllegalStateException
	 *         When the sc command reports the service cannot be stopped.
	 */
	public static boolean stop(String _sServiceName) throws SystemUnsupportException, NoSuchInternalServiceException, IllegalStateException
	{
		// An output line with failure 1062 makes changeState throw IllegalStateException with
		// "stop" as the message.
		changeState(_sServiceName, "stop", new IStateChecker()
		{
			public boolean check(String _sLine)
			{
				if (_sLine.indexOf("ControlService FAILED 1062") == -1)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		});

		// Polls every 100 ms with no time limit; an interrupt is kept and ends the polling. Unlike
		// start, there is no pause after the final check.
		while (isStopPending(_sServiceName))
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException ex)
			{
				logger.error("stop a service", ex);
				Thread.currentThread().interrupt();
				break;
			}
		}

		return isStoped(_sServiceName);
	}

	/**
	 * Judges one sc output line; returning false marks the command as failed.
	 */
	private static interface IStateChecker
	{
		public boolean check(String _sLine);
	}

	/**
	 * Runs sc with the given command. Each line is first checked for a missing service, then
	 * passed to the checker. The first line that fails either check throws.
	 */
	private static void changeState(String _sServiceName, String _sCommond, IStateChecker _checker) throws SystemUnsupportException, NoSuchInternalServiceException, IllegalStateException
	{
		String[] outputs = RuntimeUtil.exec("sc " + _sCommond + " \"" + _sServiceName + "\"");
		for (int i = 0; i < outputs.length; i++)
		{
			String sLine = outputs[i];

			if (!checkInternalService(sLine))
			{
				throw new NoSuchInternalServiceException(_sServiceName);
			}

			if (!_checker.check(sLine))
			{
				throw new IllegalStateException(_sCommond);
			}
		}
	}

	public static String getBinaryPath(String _sServiceName) throws SystemUnsupportException, NoSuchInternalServiceException
	{
		/**
		 * <pre>
		 * 	[SC] QueryServiceConfig SUCCESS
		 * 
		 * 	SERVICE_NAME: ExampleService
		 *         TYPE               : 110  WIN32_OWN_PROCESS (interactive)
		 *         START_TYPE         : 2   AUTO_START  
		 *         ERROR_CONTROL      : 1   NORMAL      
		 *         BINARY_PATH_NAME   : &quot;c:\ExampleService\ExampleService.exe&quot;
		 *         LOAD_ORDER_GROUP   : 
		 *         TAG                : 0
		 *         DISPLAY_NAME       : Example Service
		 *         DEPENDENCIES       : LanmanWorkstation
		 *         SERVICE_START_NAME : LocalSystem
		 * </pre>
		 */

		String[] outputs = RuntimeUtil.exec("sc qc \"" + _sServiceName + "\"");

		for (int i = 0; i < outputs.length; i++)
		{
			String sLine = outputs[i];

			if (!checkInternalService(sLine))
			{
				throw new NoSuchInternalServiceException(_sServiceName);
			}
			if (sLine.indexOf("BINARY_PATH_NAME") != -1)
			{
				// A path in double quotes is tokens[1]; one without quotes is the text after the
				// colon. The part after the last backslash is dropped, e.g.
				// "c:\ExampleService\ExampleService.exe" gives c:\ExampleService.
				String[] tokens = StringUtils.split(sLine, '\"');
				String sPath = tokens.length > 1 ? tokens[1] : sLine.substring(sLine.indexOf(':') + 1).trim();
				return sPath.substring(0, sPath.lastIndexOf('\\'));
			}
		}

		// Reached only when no output line mentions BINARY_PATH_NAME.
		throw new AssertionError("cant reach here.");
	}
}
