/*
 * Reports a failed directory creation as a PureException carrying DEFAULT_ERROR_CDDE, initially
 * PureException.PATH_CREATE.
 */
package com.raldalin.common.io.exception;

import com.raldalin.common.exception.PureException;

public class MakeDirectoryException extends PureException {

	/**
	 * Mutable and shared: a new value applies to every instance made afterwards.
	 */
	public static int DEFAULT_ERROR_CDDE = PureException.PATH_CREATE;
	
	public MakeDirectoryException() {
		super(DEFAULT_ERROR_CDDE);
	}

	public MakeDirectoryException(String _sMessage) {
		super(DEFAULT_ERROR_CDDE, _sMessage);
	}

	public MakeDirectoryException(Throwable _cause) {
		super(DEFAULT_ERROR_CDDE, "unset", _cause);
	}

	public MakeDirectoryException(String _sMessage, Throwable _cause) {
		super(DEFAULT_ERROR_CDDE, _sMessage, _cause);
	}

}
