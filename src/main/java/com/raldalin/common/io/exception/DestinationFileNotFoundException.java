/*
 * Signals a missing destination file as a PureException; every constructor passes the shared code
 * DEFAULT_ERROR_CDDE, which starts as PureException.FILE_NOTFOUND.
 */
package com.raldalin.common.io.exception;

import com.raldalin.common.exception.PureException;

public class DestinationFileNotFoundException extends PureException {

	/**
	 * Not final, so reassigning it changes the code of every instance created afterwards.
	 */
	public static int DEFAULT_ERROR_CDDE = PureException.FILE_NOTFOUND;
	
	public DestinationFileNotFoundException() {
		super(DEFAULT_ERROR_CDDE);
	}

	public DestinationFileNotFoundException(String _sMessage) {
		super(DEFAULT_ERROR_CDDE, _sMessage);
	}

	public DestinationFileNotFoundException(Throwable _cause) {
		super(DEFAULT_ERROR_CDDE, "unset", _cause);
	}

	public DestinationFileNotFoundException(String _sMessage, Throwable _cause) {
		super(DEFAULT_ERROR_CDDE, _sMessage, _cause);
	}

}
