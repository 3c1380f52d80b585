/*
 * Closes JDBC result sets and statements without letting a close failure escape: a null argument
 * is skipped, and any exception is logged at error level or, with no logger, printed to standard
 * error.
 */
package com.raldalin.common.db;

import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class DBUtil {

    private DBUtil() {
    }

    public static void close(ResultSet _rsData, Logger _logger) {
        if (_rsData == null) {
            return;
        }
        try {
            _rsData.close();
        } catch (Exception ex) {
            if (_logger == null) {
                ex.printStackTrace(System.err);
            } else {
                _logger.error("failed to close ResultSet", ex);
            }
        }
    }

    public static void close(Statement _statement, Logger _logger) {
        if (_statement == null) {
            return;
        }
        try {
            _statement.close();
        } catch (Exception ex) {
            if (_logger == null) {
                ex.printStackTrace(System.err);
            } else {
                _logger.error("failed to close Statement", ex);
            }
        }
    }

    public static void close(ResultSet _rsData, Statement _statement, Logger _logger) {
        // The result set is closed before its statement, and a failure on the first does not stop
        // the second.
        close(_rsData, _logger);
        close(_statement, _logger);
    }
}
