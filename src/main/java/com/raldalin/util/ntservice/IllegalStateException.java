/*
 * Exception type extending PureException whose constructors all pass error code 806; the
 * cause-only constructor supplies the message "unset".
 */
package com.raldalin.util.ntservice;

import com.raldalin.common.exception.PureException;

public class IllegalStateException extends PureException
{
	/**
	 * Public and not final, so changing it alters the code of later instances.
	 */
	public static int DEFAULT_ERROR_CDDE = 806;

	public IllegalStateException()
	{
		super(DEFAULT_ERROR_CDDE);
	}

	public IllegalStateException(String _sMessage)
	{
		super(DEFAULT_ERROR_CDDE, _sMessage);
	}

	public IllegalStateException(Throwable _cause)
	{
		super(DEFAULT_ERROR_CDDE, "unset", _cause);
	}

	public IllegalStateException(String _sMessage, Throwable _cause)
	{
		super(DEFAULT_ERROR_CDDE, _sMessage, _cause);
	}

}
