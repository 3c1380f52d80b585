package com.raldalin.common.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Current time, time of day and date parsing for the file factory and the engine server.
 */
public class TimeUtil {

    private TimeUtil() {
    }

    public static Date now() {
        return new Date();
    }

    /**
     * Milliseconds since local midnight of the given date's day.
     */
    public static long getTimePart(Date _date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(_date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return _date.getTime() - calendar.getTimeInMillis();
    }

    /**
     * A value that does not match the pattern throws code 203, as StrConvertor.strToDate.
     */
    public static Date parse(String _sValue, String _sPattern) {
        return StrConvertor.strToDate(_sValue, _sPattern);
    }
}
