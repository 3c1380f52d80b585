package com.raldalin.util.object;

/**
 * A combination of a data type and a data value.
 */
public class TypedValue
{
    /** Data type of the value. */
    private int m_nType;
    
    /** Value belonging to the specified data type. */
    private Object m_value;
    
    /**
     * Constructor.
     * 
     * @param _nType  Data type.
     * @param _value  Value object.
     */
    public TypedValue(int _nType, Object _value)
    {
        setType(_nType);
        setValue(_value);
        // Allow to do some checking and conversion for string value.
        if (_value != null && _value instanceof String &&
            !DataTypes.isString(_nType))
        {
            // A String given for a non-string type is replaced by what DataTypes.parse returns, so
            // getValue can hold a different class than was passed. Only this constructor parses;
            // setValue and the other constructors store the value as is.
            m_value = DataTypes.parse((String)_value, _nType);
        }
    }
    
    /**
     * Constructor of an integer (type 12) value.
     * 
     * @param _nValue  Integer value.
     */
    public TypedValue(int _nValue)
    {
        setType(DataTypes.INT);
        setValue(new Integer(_nValue));
    }    
    
    /**
     * Constructor of a string (type 30) value.
     * 
     * @param _sValue  String value.
     */
    public TypedValue(String _sValue)
    {
        setType(DataTypes.STRING);
        setValue(_sValue);
    }    
    
    /**
     * Constructor of a boolean (type 20) value.
     * 
     * @param _bValue  Boolean value.
     */
    public TypedValue(boolean _bValue)
    {
        setType(DataTypes.BOOL);
        setValue(_bValue ? Boolean.TRUE : Boolean.FALSE);
    }    
    
    /**
     * @param _nType  New data type.
     */
    public void setType(int _nType)
    {
        m_nType = _nType;
    }
    
    /**
     * @return Data type.
     */
    public int getType()
    {
        return m_nType;
    }

    /**
     * @param _value  New value.
     */
    public void setValue(Object _value)
    {
        m_value = _value;
    }
    
    /**
     * @return Value.
     */
    public Object getValue()
    {
        return m_value;
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // The type code is printed both raw and as DataTypes.getName gives it, for any code set
        // through setType.
        return ("Type=" + m_nType + "("+ DataTypes.getName(m_nType) + ")" +
                ", Value=" + String.valueOf(m_value));
    }

    
    
}
