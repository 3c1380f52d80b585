package com.raldalin.util.object;

import com.raldalin.common.exception.PureException;
import com.raldalin.common.exception.PureRuntimeException;
import com.raldalin.common.util.ForceConstants;
import com.raldalin.common.util.PureSystem;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;

/**
 * Integer codes for value types, with names, SQL type mappings and string conversion. Number codes
 * are in the teens, text and binary in the thirties, dates in the forties. ANY and FALSE are both
 * 0, so a code is read by its context.
 */
public class DataTypes
{
	public final static int TRUE = 1;
	public final static int FALSE = 0;
	public final static int UNKNOWN = -1;

	public final static int ANY = 0;

	public final static int BYTE = 10;

	public final static int SHORT = 11;

	public final static int INT = 12;

	public final static int LONG = 13;

	public final static int FLOAT = 14;

	public final static int DOUBLE = 15;

	public final static int DECIMAL = 16;

	public final static int BOOL = 20;

	public final static int STRING = 30;

	/** Text */
	public final static int TEXT = 31;

	public final static int BINARY = 32;

	/** date + time */
	public final static int DATETIME = 40;

	/** date only */
	public final static int DATE = 41;

	/** time only */
	public final static int TIME = 42;

	/** A java object */
	public final static int OBJECT = 50;

	public static class DataType
	{
		public int type;

		public String name;

		public int sqlType;

		public DataType(int _nType, String _sName, int _nSQLType)
		{
			this.type = _nType;
			this.name = _sName;
			this.sqlType = _nSQLType;
		}
	}

	private static HashMap ALL_DATATYPES = new HashMap();
	static
	{
		// Entries are keyed by their code, so a later entry with the same code would replace an
		// earlier one.
		DataType[] arrTypes = new DataType[] {
				new DataType(ANY, "any", Types.OTHER),//
				new DataType(BYTE, "byte", Types.TINYINT),//
				new DataType(INT, "int", Types.INTEGER),//
				new DataType(LONG, "long", Types.NUMERIC),//
				new DataType(FLOAT, "float", Types.FLOAT),//
				new DataType(DOUBLE, "double", Types.DOUBLE),//
				new DataType(DECIMAL, "decimal", Types.DECIMAL), //
				new DataType(BOOL, "boolean", Types.BOOLEAN), //
				new DataType(STRING, "string", Types.VARCHAR), //
				new DataType(TEXT, "text", Types.CLOB), //
				new DataType(BINARY, "binary", Types.BINARY), //
				new DataType(DATETIME, "dateTime", Types.TIMESTAMP), //
				new DataType(DATE, "date", Types.DATE), //
				new DataType(TIME, "time", Types.TIME),//
				new DataType(OBJECT, "object", Types.OTHER) //
		};

		DataType aType = null;
		for (int i = 0; i < arrTypes.length; i++)
		{
			aType = arrTypes[i];
			ALL_DATATYPES.put(new Integer(aType.type), aType);
		}
	}

	private static HashMap s_mapClass2Type;
	static
	{
		s_mapClass2Type = new HashMap();

		// Prepare the class to type mapping
		s_mapClass2Type.put(String.class, new Integer(STRING));
		s_mapClass2Type.put(Boolean.class, new Integer(BOOL));
		s_mapClass2Type.put(Byte.class, new Integer(BYTE));
		s_mapClass2Type.put(Short.class, new Integer(SHORT));
		s_mapClass2Type.put(Integer.class, new Integer(INT));
		s_mapClass2Type.put(Long.class, new Integer(LONG));
		// BigInteger maps to LONG, even for values wider than 64 bits.
		s_mapClass2Type.put(BigInteger.class, new Integer(LONG));
		s_mapClass2Type.put(Float.class, new Integer(FLOAT));
		s_mapClass2Type.put(Double.class, new Integer(DOUBLE));
		s_mapClass2Type.put(BigDecimal.class, new Integer(DECIMAL));
		// Lookup is by exact class, so java.util.Date maps to DATETIME and its subclasses map to
		// nothing.
		s_mapClass2Type.put(Date.class, new Integer(DATETIME));
	}

	/**
	 * Creates a new instance of DataTypes
	 */
	protected DataTypes()
	{
	}

	/**
	 * Check a data type is a integer or not.
	 * 
	 * @param _nType
	 *        The data type to check.
	 * @return is integer or not.
	 */
	public final static boolean isInteger(int _nType) {
		switch (_nType) {
		case BYTE:
		case SHORT:
		case INT:
		case LONG:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Check a data type is a float number or not.
	 * 
	 * @param _nType
	 *        The data type to check.
	 * @return is a float number or not.
	 */
	public final static boolean isReal(int _nType) {
		switch (_nType) {
		case FLOAT:
		case DOUBLE:
		case DECIMAL:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Check a data type is a number or not.
	 * 
	 * @param _nType
	 *        The data type to check.
	 * @return is a number or not.
	 */
	public final static boolean isNumber(int _nType) {
		switch(_nType)
		{
		case BYTE:
		case SHORT:
		case INT:
		case LONG:
		case FLOAT:
		case DOUBLE:
		case DECIMAL:
			return true;
			default:
				return false;
		}
	}

	/**
	 * Check a data type is a string or not.
	 * 
	 * @param _nType
	 *        The data type to check.
	 * @return is a string or not.
	 */
	public final static boolean isString(int _nType) {
		if (_nType == STRING || _nType == TEXT)
		{
			return true;
		}
		return false;
	}

	/**
	 * Check a data type is a java.util.Date or not.
	 * 
	 * @param _nType
	 *        The data type to check.
	 * @return is a date or not.
	 */
	public final static boolean isDate(int _nType) {
		// TIME counts as a date type too.
		if (_nType == DATE || _nType == DATETIME || _nType == TIME)
		{
			return true;
		}
		return false;
	}

	/**
	 * Get name of a data type
	 * 
	 * @param _nType
	 *        The data type to check.
	 * @return Name of a data type
	 */
	public final static String getName(int _nType) {
		return getName(_nType, null);
	}

	/**
	 * Get name of a data type
	 * 
	 * @param _nType
	 *        The data type to check.
	 * @param _sDefault
	 *        The name returned for an unknown data type.
	 * @return Name of a data type
	 */
	public final static String getName(int _nType, String _sDefault)
	{
		// DATETIME is spelled "datetime" here but "dateTime" in ALL_DATATYPES.
		switch (_nType)
		{
		case ANY:
			return "any";
		case BYTE:
			return "byte";
		case SHORT:
			return "short";
		case INT:
			return "int";
		case LONG:
			return "long";
		case FLOAT:
			return "float";
		case DOUBLE:
			return "double";
		case DECIMAL:
			return "decimal";
		case BOOL:
			return "boolean";
		case STRING:
			return "string";
		case TEXT:
			return "text";
		case BINARY:
			return "binary";
		case DATETIME:
			return "datetime";
		case DATE:
			return "date";
		case TIME:
			return "time";
		case OBJECT:
			return "object";
		default:
			// An unknown code with no default gives "datatype-" plus the code, e.g. 99 gives
			// "datatype-99".
			return _sDefault != null ? _sDefault : "datatype-" + _nType;
		}
	}

	/**
	 * get the desc of a datatype
	 * 
	 * @param _nType
	 *        the type of datatype
	 * @return the description of a datatype
	 */
	public final static String getDesc(int _nType)
	{
		String sName = getName(_nType);
		// Looks up a property such as "datatype.desc.int" and falls back to the plain name.
		String sDesc = PureSystem.getProperty("datatype.desc." + sName);
		return sDesc == null ? sName : sDesc;
	}

	/**
	 * parse a string to a object by a spcified datatype.
	 * 
	 * @param _string
	 *        Target string
	 * @param _nType
	 *        Datatype of a object
	 * @return The object parsed.
	 */
	public final static Object parse(String _string, int _nType)
	{
		// A null value is returned as is. STRING and TEXT values are returned untrimmed.
		if (_string == null || _nType == STRING || _nType == TEXT)
		{
			return _string;
		}

		// Other types are trimmed first, and a blank string gives null rather than an error.
		_string = _string.trim();
		if (_string.length() == 0)
		{
			return null;
		}

		try
		{
			switch (_nType)
			{
			case SHORT:
				return new Short(_string);
			case INT:
				return new Integer(_string);
			case LONG:
				return new Long(_string);
			case FLOAT:
				return new Float(_string);
			case DOUBLE:
				return new Double(_string);
			case DECIMAL:
				return new BigDecimal(_string);
			case BOOL:
				// Only "true" in any case or "1" gives true; any other text gives false without
				// error.
				return new Boolean("true".equalsIgnoreCase(_string) || "1".equals(_string));
			case DATETIME:
				synchronized (ForceConstants.DATETIME_FORMAT) {
					return ForceConstants.DATETIME_FORMAT.parse(_string);
				}
			case DATE:
				synchronized (ForceConstants.DATE_FORMAT) {
					return ForceConstants.DATE_FORMAT.parse(_string);
				}
			case TIME:
				synchronized (ForceConstants.TIME_FORMAT) {
					return ForceConstants.TIME_FORMAT.parse(_string);
				}
			case BYTE:
				return new Byte(_string);
			// ANY, BINARY and OBJECT are not parsed, so they throw.
			default:
				throw new Exception("Unsupported data type: " + _nType);
			}
		}
		catch (Exception ex)
		{
			// Number, date and unsupported-type failures all become error 202. The message holds
			// the code, its name and the trimmed value.
			throw new PureRuntimeException(PureException.TYPE_MISMATCHED, "type=" + _nType + "(" + getName(_nType) + "), value=[" + _string + "]", ex);
		}
	}

	/**
	 * A null array gives null, and null elements stay null. The first element that fails to parse
	 * throws.
	 */
	public static Object[] parse(String[] _strings, int _nType)
	{
		if (_strings == null)
		{
			return null;
		}

		Object[] values = new Object[_strings.length];
		for (int i = 0; i < _strings.length; i++)
		{
			values[i] = parse(_strings[i], _nType);
		}

		return values;
	}

	/**
	 * Create a string by a datatype.
	 * @param _oValue The value of target object.
	 * @param _nType The datatype of a object
	 * @return The string represent the object.
	 */
	public static String toString(Object _oValue, int _nType) {
		if (_oValue == null)
		{
			return null;
		}

		// Date codes need a Date value and STRING or TEXT need a String; any other value causes a
		// ClassCastException.
		switch (_nType)
		{
		case DATETIME:
			synchronized (ForceConstants.DATETIME_FORMAT) {
				return ForceConstants.DATETIME_FORMAT.format((Date) _oValue);
			}
		case DATE:
			synchronized (ForceConstants.DATE_FORMAT) {
				return ForceConstants.DATE_FORMAT.format((Date) _oValue);
			}
		case TIME:
			synchronized (ForceConstants.TIME_FORMAT) {
				return ForceConstants.TIME_FORMAT.format((Date) _oValue);
			}
		case STRING:
		case TEXT:
			return (String) _oValue;
		default:
			return _oValue.toString();
		}
	}

	/**
	 * Guess the datatype by a object
	 * 
	 * @param _object
	 *        Target object.
	 * @return the guess type.
	 */
	public static int guess(Object _object)
	{
		// A null argument throws NullPointerException. An unmapped class gives UNKNOWN.
		Integer iType = (Integer) s_mapClass2Type.get(_object.getClass());
		return iType == null ? UNKNOWN : iType.intValue();
	}
}
