/*
 * Reports an operation the system does not support, passing error code 804 to PureException with
 * whatever message and cause the caller supplies.
 */
package com.raldalin.common.util;

import com.raldalin.common.exception.PureException;

/**
 * 系统不支持的操作
 */
public class SystemUnsupportException extends PureException
{
	public static int DEFAULT_ERROR_CDDE = 804;

	public SystemUnsupportException ()
	{
	   super (DEFAULT_ERROR_CDDE);
	}
	
	public SystemUnsupportException (String _sMessage)
	{
	   super (DEFAULT_ERROR_CDDE, _sMessage);
	}

	public SystemUnsupportException (Throwable _cause)
	{
	   // With only a cause given, the message is the literal text "unset".
	   super (DEFAULT_ERROR_CDDE, "unset", _cause);
	}

	public SystemUnsupportException (String _sMessage, Throwable _cause)
	{
	   super (DEFAULT_ERROR_CDDE, _sMessage, _cause);
	}
}
