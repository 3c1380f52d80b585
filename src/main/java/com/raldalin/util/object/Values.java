package com.raldalin.util.object;

/**
 * A set of data values packed into an array.
 */
public class Values
{
    /** Common string to represent a null value. */
    public static final String NULL_STR = "null";
    
    /** Data vector. */
    private Object[] m_values;
    
    /**
     * Get number of values in this group.
     * 
     * @return The size of the value group.
     */
    public int getSize()
    {
        // A null array and an empty array both report size 0.
        return m_values==null ? 0 : m_values.length;
    }
    
    /**
     * @return All the values.
     */
    public Object[] getValues()
    {
        return m_values;
    }
    
    /**
     * Set all the values at once.
     * 
     * @param _values  New values.
     */
    public void setValues(Object[] _values)
    {
        // The array is kept by reference, so later changes by the caller show here, and getValues
        // hands out the same array.
        m_values = _values;
    }
    
    /**
     * Get index of the specified value in the values list.
     * 
     * @param _value  Value to be searched for.
     * @return The index of the given value in the value array, or -1
     *         if not found.
     */
    public int indexOf(Object _value)
    {
        if (m_values == null) return -1;
        
        for (int i=0; i<m_values.length; i++)
        {
            if (_value==null)
            {
                if (m_values[i] == null)
                    return i;
            }
            else if (_value.equals(m_values[i]))
                return i;
        }
        return -1;
    }
    
    /**
     * Initialize from a comma separated string representation of values.
     * 
     * @param _sValue     The string representation of the values.
     * @param _nDataType  Data type.
     */
    public void fromString(String _sValue, int _nDataType)
    {
        if (_sValue == null)
        {
            m_values = null;
            return;
        }
        // String.split drops trailing empty tokens, so "1,2,," gives two values, while "" gives
        // one empty token that is passed to parse. Tokens are not trimmed.
        String[] values = _sValue.split(",");
        m_values = new Object[values.length];
        for (int i=0; i<values.length; i++)
        {
            // The literal "null" token becomes null, matching what toString writes; a string value
            // equal to "null" cannot round-trip.
            if (NULL_STR.equals(values[i]))
                m_values[i] = null;
            else
                m_values[i] = DataTypes.parse(values[i], _nDataType);
        }
    }
    
    /**
     * @return A displayable string that contains all the values.
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // A null array gives "", which fromString reads back as one value, not as null.
        if (m_values == null)
            return "";
        
        StringBuffer sbuff = new StringBuffer();
        try {
            for (int i=0; i<m_values.length; i++)
            {
                if (i > 0)
                    sbuff.append(',');
                // Values are written with their own toString and no escaping, so a value
                // containing a comma splits into several when read back.
                sbuff.append(m_values[i]==null ? Values.NULL_STR
                        : m_values[i]);
            }
            return sbuff.toString();
        }
        finally {
            sbuff.setLength(0);
        }

    }

}
