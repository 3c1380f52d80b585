/*
 * Converts strings to numbers, booleans, dates and maps and back, throwing PureRuntimeException
 * with a code and the caller's description when input is missing or malformed. Each parser treats
 * null, empty and whitespace-only input alike: the three-argument forms return the default and the
 * two-argument forms throw. Loading this class reads the datetime pattern from PureSystem to build
 * DATETIME_FORMAT, so the system properties load at that point, and a load failure stops the class
 * from initializing. objToStr uses that shared formatter under its lock, while strToDate and
 * dateToStr build a new formatter on each call.
 */
package com.raldalin.common.util;

import com.raldalin.common.exception.PureException;
import com.raldalin.common.exception.PureRuntimeException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StrConvertor {

    /**
     * datetime format in string <br>
     * Shared and not thread-safe: each use holds its lock.
     */
    public final static DateFormat DATETIME_FORMAT = new SimpleDateFormat(
    		PureSystem.getDatetimeFormat());

    /**
     * Protected, so only subclasses can call it; every member is static.
     */
    protected StrConvertor() {
    }

    /**
     * if (_sValue == null) return _nDefault; <br>
     * 
     * @param _sValue
     * @param _sDesc
     * @param _nDefault
     *            if (_sValue == null) return _nDefault;
     * @return int <br>
     */
    public final static int strToInt(String _sValue, String _sDesc,
            int _nDefault) {
        if (_sValue == null || _sValue.length() == 0) {
            return _nDefault;
        }
        // Trimming lets " 42 " parse as 42. A value of only spaces falls back to the default, just
        // like an empty one.
        _sValue = _sValue.trim();
        if (_sValue.length() == 0) {
        	return _nDefault;
        }
        try {
            // parseInt rejects "4.2", "abc" and values outside the int range such as "3000000000".
            // Each is reported as INVALID_FORMAT with the trimmed value and _sDesc.
            return Integer.parseInt(_sValue);
        } catch (Exception ex) {
            throw new PureRuntimeException(
            		PureException.INVALID_FORMAT, new StringBuilder("value [")
                    .append(_sValue).append("] of " + _sDesc)
                    .append(" is not a valid integer!").toString());
        }
    }

    /**
     * if (_sValue == null) exception; <br>
     * 
     * @param _sValue
     * @param _sDesc
     * @return int <br>
     */
    public final static int strToInt(String _sValue, String _sDesc) {
        if (_sValue == null || _sValue.length() == 0) {
            // Missing input is reported here as PARAMETER_REQUIRED, while the two-argument
            // strToLong and strToDouble report it as INVALID_REQUEST.
            throw new PureRuntimeException(
            		PureException.PARAMETER_REQUIRED, _sDesc);
        }
        _sValue = _sValue.trim();
        if (_sValue.length() == 0) {
        	throw new PureRuntimeException(
            		PureException.PARAMETER_REQUIRED, _sDesc);
        }
        try {
            return Integer.parseInt(_sValue);
        } catch (Exception ex) {
            throw new PureRuntimeException(
            		PureException.INVALID_FORMAT, new StringBuilder("Value [")
                    .append(_sValue).append("] of " + _sDesc)
                    .append(" is not a valid integer!").toString());
        }
    }

    /**
     * if (_sValue == null) return _lDefault; <br>
     * 
     * @param _sValue
     * @param _sDesc
     * @param _lDefault
     *            if (_sValue == null) return _lDefault;
     * @return long <br>
     */
    public final static long strToLong(String _sValue, String _sDesc,
            long _lDefault) {
        if (_sValue == null || _sValue.length() == 0) {
            return _lDefault;
        }
        _sValue = _sValue.trim();
        if (_sValue.length() == 0) {
        	return _lDefault;
        }
        try {
            // Accepts values up to Long.MAX_VALUE, so "3000000000", which strToInt rejects, parses
            // here.
            return Long.parseLong(_sValue);
        } catch (Exception ex) {
        	throw new PureRuntimeException(
            		PureException.INVALID_FORMAT, new StringBuilder("value [")
                    .append(_sValue).append("] of " + _sDesc)
                    .append(" is not a valid long integer!").toString());
        }
    }

    /**
     * if (_sValue == null) exception; <br>
     * 
     * @param _sValue
     * @param _sDesc
     * @return long <br>
     */
    public final static long strToLong(String _sValue, String _sDesc) {
        if (_sValue == null || _sValue.length() == 0) {
            throw new PureRuntimeException(
            		PureException.INVALID_REQUEST, _sDesc);
        }
        _sValue = _sValue.trim();
        if (_sValue.length() == 0) {
        	throw new PureRuntimeException(
            		PureException.INVALID_REQUEST, _sDesc);
        }
        try {
            return Long.parseLong(_sValue);
        } catch (Exception ex) {
        	throw new PureRuntimeException(
            		PureException.INVALID_FORMAT, new StringBuilder("value [")
                    .append(_sValue).append("] of " + _sDesc)
                    .append(" is not a valid long integer!").toString());
        }
    }

    /**
     * if (_sValue == null) return _default; <br>
     * 
     * @param _sValue
     * @param _sDesc
     * @param _default
     *            if (_sValue == null) return _default;
     * @return double <br>
     */
    public final static double strToDouble(String _sValue, String _sDesc,
            double _default) {
        if (_sValue == null || _sValue.length() == 0) {
            return _default;
        }
        _sValue = _sValue.trim();
        if (_sValue.length() == 0) {
        	return _default;
        }
        try {
            // parseDouble also accepts forms such as "1e3", "NaN" and "Infinity", so these return
            // without error.
            return Double.parseDouble(_sValue);
        } catch (Exception ex) {
        	throw new PureRuntimeException(
            		PureException.INVALID_FORMAT, new StringBuilder("value [")
                    .append(_sValue).append("] of " + _sDesc)
                    .append(" is not a valid double!").toString());
        }
    }

    /**
     * if (_sValue == null) exception; <br>
     * 
     * @param _sValue
     * @param _sDesc
     * @return double <br>
     */
    public final static double strToDouble(String _sValue, String _sDesc) {
        if (_sValue == null || _sValue.length() == 0) {
            throw new PureRuntimeException(
            		PureException.INVALID_REQUEST, _sDesc);
        }
        _sValue = _sValue.trim();
        if (_sValue.length() == 0) {
        	throw new PureRuntimeException(
            		PureException.INVALID_REQUEST, _sDesc);
        }
        try {
            return Double.parseDouble(_sValue);
        } catch (Exception ex) {
        	throw new PureRuntimeException(
            		PureException.INVALID_FORMAT, new StringBuilder("value [")
                    .append(_sValue).append("] of " + _sDesc)
                    .append(" is not a valid double!").toString());
        }
    }

    public static String numToStr(int _nValue, int _length, char _chrFill) {
        String sValue = String.valueOf(_nValue);
        // The sign is part of the text passed on, so -5 is expanded as the two characters "-5".
        return StrUtil.expand(sValue, _length, _chrFill, true);
    }

    public static String numToStr(int _nValue, int _length) {
        // Fills with '0', so numToStr(7, 3) passes "7", length 3 and '0' to StrUtil.expand.
        return numToStr(_nValue, _length, '0');
    }

    public static String numToStr(long _lValue, int _length, char _chrFill) {
        String sValue = String.valueOf(_lValue);
        return StrUtil.expand(sValue, _length, _chrFill, true);
    }

    public static String numToStr(long _lValue, int _length) {
        return numToStr(_lValue, _length, '0');
    }

    public final static boolean intStrToBool(String _sValue, String _sDesc,
            boolean _bDefault) {
        // The default is mapped to 1 or 0, so blank input returns it unchanged. Any non-zero
        // integer, including "-1" or "2", gives true, and text such as "yes" throws
        // INVALID_FORMAT.
        int nValue = strToInt(_sValue, _sDesc, _bDefault ? 1 : 0);
        if (nValue != 0) {
            return true;
        }
        return false;
    }

    public final static boolean intStrToBool(String _sValue, String _sDesc) {
        // Blank input throws PARAMETER_REQUIRED through strToInt instead of falling back to a
        // default.
        int nValue = strToInt(_sValue, _sDesc);
        if (nValue != 0) {
            return true;
        }
        return false;
    }

    public final static String boolToIntStr(boolean _bValue) {
        // Gives "1" or "0", which intStrToBool reads back as the same value.
        return String.valueOf((_bValue ? 1 : 0));
    }

    /**
     * Compared ignoring case, so "TRUE" and "True" also match.
     */
    private final static String BOOLSTR_TRUE = String.valueOf(true);

    public final static boolean strToBool(String _sValue, String _sDesc) {
        if (_sValue == null || _sValue.length() == 0) {
            throw new PureRuntimeException(
            		PureException.PARAMETER_REQUIRED, _sDesc);
        }
        _sValue = _sValue.trim();
        if (_sValue.length() == 0) {
        	throw new PureRuntimeException(
            		PureException.PARAMETER_REQUIRED, _sDesc);
        }
        // Only "true", in any case, gives true; "yes", "1" or any other text returns false without
        // error.
        return BOOLSTR_TRUE.equalsIgnoreCase(_sValue);

    }

    public final static boolean strToBool(String _sValue, boolean _bDefault) {
        if (_sValue == null || _sValue.length() == 0) {
            return _bDefault;
        }
        _sValue = _sValue.trim();
        if (_sValue.length() == 0) {
        	return _bDefault;
        }
        // Non-blank text never yields the default, even when it is not "true".
        return BOOLSTR_TRUE.equalsIgnoreCase(_sValue);
    }

    public final static java.util.Date strToDate(String _sValue, String _sFormat) {
        try {
            // A new SimpleDateFormat on each call means no formatter is shared, and an invalid
            // pattern throws IllegalArgumentException, which is caught below. The format is
            // lenient, so with yyyy-MM-dd the value "2020-13-01" rolls into the next year.
            // DateFormat.parse(String) may also stop before the end, so "2020-01-05 junk" still
            // parses.
            SimpleDateFormat dtFormat = new java.text.SimpleDateFormat(_sFormat);
            return dtFormat.parse(_sValue);
        } catch (Exception ex) {
            throw new PureRuntimeException(
            		PureException.INVALID_FORMAT, new StringBuilder("Date value [")
                    .append(_sValue).append("] is not valid format as ")
                    .append(_sFormat).toString(), ex);
        }
    }

    public final static String dateToStr(java.util.Date _date, String _sFormat) {
        try {
            SimpleDateFormat dtFormat = new java.text.SimpleDateFormat(_sFormat);
            // Any failure, such as an invalid pattern, is rethrown as INVALID_FORMAT, carrying the
            // pattern but not the date.
            return dtFormat.format(_date);
        } catch (Exception ex) {
            throw new PureRuntimeException(
            		PureException.INVALID_FORMAT, new StringBuilder("format=").append(
                    _sFormat).toString(), ex);
        }
    }

    public final static String objToStr(Object _obj) {
        return objToStr(_obj, true);
    }

    public final static String objToStr(Object _obj, boolean _bReturnNull) {
        if (_obj == null) {
            // With _bReturnNull false, null becomes ""; the one-argument form passes true and so
            // returns null.
            return _bReturnNull ? null : "";
        } else if (_obj instanceof String) {
            return (String) _obj;
        } else if (_obj instanceof Date) {
            // Any Date subclass, such as java.sql.Timestamp, takes this branch. The lock
            // serializes use of the shared formatter.
            synchronized (DATETIME_FORMAT) {
                return DATETIME_FORMAT.format((Date) _obj);
            }
        } else if (_obj instanceof Calendar) {
            // A Calendar is formatted through its Date with ForceConstants.DATE_FORMAT, while
            // holding that object's lock.
            synchronized (ForceConstants.DATE_FORMAT) {
                return ForceConstants.DATE_FORMAT
                        .format(((Calendar) _obj).getTime());
            }
        } else {
            return _obj.toString();
        }
    }

    public static Map strToMap(String _string) {
        // Uses "," between entries and ':' between key and value, as in "a:3,b:2".
        return strToMap(_string, ",", ':');
    }

    /**
     * "a:3,b:2,c:1" ==> map of {a->"3", b->"2", c->"1"}. <br>
     * 
     * @param _string
     * @param _sElementDelim
     * @param _chrKeyDelim
     * @return The new Map<String, String>
     */
    public static Map strToMap(String _string, String _sElementDelim,
            char _chrKeyDelim) {
        if (_string == null) {
            return null;
        }
        // The element delimiter is passed through StrUtil.escapeRegex and then to String.split,
        // which drops trailing empty pieces. So "a:1," yields one entry, but "" yields one empty
        // piece and so the entry "" -> "".
        String[] values = _string.split(StrUtil.escapeRegex(_sElementDelim));
        Map map = new HashMap(values.length);
        for (int i = 0; i < values.length; i++) {
            String sValue = values[i];
            String sKey;
            // Splits at the first key delimiter only, so "a:b:c" maps a to "b:c", and a piece
            // without one, such as "b", maps to "". Nothing is trimmed, and a repeated key keeps
            // its last value.
            int nPos = sValue.indexOf(_chrKeyDelim);
            if (nPos >= 0) {
                sKey = sValue.substring(0, nPos);
                sValue = sValue.substring(nPos + 1);
            } else {
                sKey = sValue;
                sValue = "";
            }
            map.put(sKey, sValue);
        }
        return map;
    }

}
