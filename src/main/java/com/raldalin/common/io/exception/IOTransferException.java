/*
 * Reports a failed transfer as a PureException; every constructor passes DEFAULT_ERROR_CDDE, which
 * starts as PureException.UNKNOWN.
 */
package com.raldalin.common.io.exception;

import com.raldalin.common.exception.PureException;

public class IOTransferException extends PureException {

	private static final long serialVersionUID = -8607468499429030749L;
	/**
	 * Static and not final, so assigning it changes the code of all later instances.
	 */
	public static int DEFAULT_ERROR_CDDE = PureException.UNKNOWN;
	
	public IOTransferException() {
		super(DEFAULT_ERROR_CDDE);
	}

	public IOTransferException(String _sMessage) {
		super(DEFAULT_ERROR_CDDE, _sMessage);
	}

	public IOTransferException(Throwable _cause) {
		super(DEFAULT_ERROR_CDDE, "unset", _cause);
	}

	public IOTransferException(String _sMessage, Throwable _cause) {
		super(DEFAULT_ERROR_CDDE, _sMessage, _cause);
	}

}
