/*
 * Signals that the MySQL client reported an unknown database; every constructor passes error code
 * 602 to PureException.
 */
package com.raldalin.common.db;

import com.raldalin.common.exception.PureException;

public class NoSuchDatabaseException extends PureException {

    public static int DEFAULT_ERROR_CDDE = 602;

    public NoSuchDatabaseException() {
        super(DEFAULT_ERROR_CDDE);
    }

    public NoSuchDatabaseException(String _sMessage) {
        super(DEFAULT_ERROR_CDDE, _sMessage);
    }

    public NoSuchDatabaseException(Throwable _cause) {
        // With only a cause, the message is the literal "unset".
        super(DEFAULT_ERROR_CDDE, "unset", _cause);
    }

    public NoSuchDatabaseException(String _sMessage, Throwable _cause) {
        super(DEFAULT_ERROR_CDDE, _sMessage, _cause);
    }
}
