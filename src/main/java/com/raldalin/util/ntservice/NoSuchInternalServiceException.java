/*
 * Exception type extending PureException whose constructors all pass error code 805; the
 * cause-only constructor supplies the message "unset".
 */
package com.raldalin.util.ntservice;

import com.raldalin.common.exception.PureException;

public class NoSuchInternalServiceException extends PureException
{
	/**
	 * Public and not final, so changing it alters the code of instances created afterwards.
	 */
	public static int DEFAULT_ERROR_CDDE = 805;

	public NoSuchInternalServiceException()
	{
		super(DEFAULT_ERROR_CDDE);
	}

	public NoSuchInternalServiceException(String _sMessage)
	{
		super(DEFAULT_ERROR_CDDE, _sMessage);
	}

	public NoSuchInternalServiceException(Throwable _cause)
	{
		super(DEFAULT_ERROR_CDDE, "unset", _cause);
	}

	public NoSuchInternalServiceException(String _sMessage, Throwable _cause)
	{
		super(DEFAULT_ERROR_CDDE, _sMessage, _cause);
	}
}
