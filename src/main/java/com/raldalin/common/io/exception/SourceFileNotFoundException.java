/*
 * Signals a missing source file as a PureException; every constructor passes DEFAULT_ERROR_CDDE,
 * which starts as PureException.FILE_NOTFOUND.
 */
package com.raldalin.common.io.exception;

import com.raldalin.common.exception.PureException;

public class SourceFileNotFoundException extends PureException {

	/**
	 * Not final, so changing it alters the code of all later instances.
	 */
	public static int DEFAULT_ERROR_CDDE = PureException.FILE_NOTFOUND;
	
	public SourceFileNotFoundException() {
		super(DEFAULT_ERROR_CDDE);
	}

	public SourceFileNotFoundException(String _sMessage) {
		super(DEFAULT_ERROR_CDDE, _sMessage);
	}

	public SourceFileNotFoundException(Throwable _cause) {
		super(DEFAULT_ERROR_CDDE, "unset", _cause);
	}

	public SourceFileNotFoundException(String _sMessage, Throwable _cause) {
		super(DEFAULT_ERROR_CDDE, _sMessage, _cause);
	}

}
