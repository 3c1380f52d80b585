/*
 * Exception type bound to error code 601; every constructor passes that code to PureException
 * along with any message or cause.
 */
package com.raldalin.common.db;

import com.raldalin.common.exception.PureException;

public class UnsupportSuchPathException extends PureException {

    public static int DEFAULT_ERROR_CDDE = 601;

    public UnsupportSuchPathException() {
        super(DEFAULT_ERROR_CDDE);
    }

    public UnsupportSuchPathException(String _sMessage) {
        super(DEFAULT_ERROR_CDDE, _sMessage);
    }

    public UnsupportSuchPathException(Throwable _cause) {
        // A cause-only construction stores the text "unset" as its message.
        super(DEFAULT_ERROR_CDDE, "unset", _cause);
    }

    public UnsupportSuchPathException(String _sMessage, Throwable _cause) {
        super(DEFAULT_ERROR_CDDE, _sMessage, _cause);
    }
}
