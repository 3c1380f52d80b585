package com.raldalin.common.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Date formats shared by the converters. SimpleDateFormat is not thread-safe, so each use holds
 * the format's own lock.
 */
public class ForceConstants {

    /**
     * The same instance as StrConvertor's, built from PureSystem's format.datetime.
     */
    public final static DateFormat DATETIME_FORMAT = StrConvertor.DATETIME_FORMAT;

    public final static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    public final static DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");

    private ForceConstants() {
    }
}
