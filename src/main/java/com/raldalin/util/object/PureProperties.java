package com.raldalin.util.object;

import com.raldalin.common.container.IClearable;
import com.raldalin.common.exception.PureException;
import com.raldalin.common.util.NullUtil;
import com.raldalin.common.util.StrConvertor;
import com.raldalin.util.sort.CompareUtil;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Generic properties container.
 */
public class PureProperties implements IClearable, Cloneable
{
    /** Difference deviation limit for numeric values used when comparing them. */
    public static double NUM_DELTA = 0.000001f;
    
    /** The actual container of properties. */
    private HashMap m_hProperties = new HashMap();
    
    /**
     * Remove all properties.
     */
    public void clear()
    {
        m_hProperties.clear();
    }
    
    /**
     * Get all properties.
     * 
     * @param _bClone  true to return a copy of the properties map, in most 
     *                 cases for dumping or printing purpose; false to return
     *                 the actual property member.
     * @return Properties map.
     */
    public Map getProperties(boolean _bClone)
    {
        // With true the caller gets a shallow copy it can change freely; with false it gets the
        // live map, so changes write through. Either way, values are held as NullUtil.maskNull
        // stored them, not unmasked.
        return _bClone ? (Map)m_hProperties.clone() : m_hProperties;
    }
    
    /**
     * Get entry count in the properties map.
     * 
     * @see  java.util.HashMap.size()
     * 
     * @return Property count.
     */
    public int getSize()
    {
        return m_hProperties.size();
    }
    
    /**
     * @see  java.util.HashMap.isEmpty()
     * @return true if no property defined.
     */
    public boolean isEmpty()
    {
        return m_hProperties.isEmpty();
    }
    
    /**
     * Get all property entries.
     * 
     * @see  java.util.HashMap.entrySet()
     * 
     * @return A collection of Entry objects (java.util.Map.Entry) each
     *         of which is a key/value pair <name, property>.
     */
    public Set entrySet()
    {
        // The entry set is a live view of the map, and entry values are in the stored, masked form
        // rather than what getProperty returns.
        return m_hProperties.entrySet();
    }

    /**
     * Get property names.
     * 
     * @see  java.util.HashMap.keySet()
     * 
     * @return A collection of property names.
     */
    public Set names()
    {
        // Live view of the names: removing a name here removes the property.
        return m_hProperties.keySet();
    }

    /**
     * Get all values of properties.
     * 
     * @see  java.util.HashMap.values()
     * 
     * @return A collection of property values.
     */
    public Collection values()
    {
        // Live view whose values are in their stored, masked form.
        return m_hProperties.values();
    }

    /**
     * Check if property is defined.

     * @param _sName  The property name.
     * @return true if property exists.
     */
    public boolean hasProperty(String _sName)
    {
        // True also for a name set to null, because HashMap keeps the key whatever value is
        // stored; getProperty alone cannot tell that case from an absent name.
        return m_hProperties.containsKey(_sName);
    }
    
    /**
     * Get property value.
     * 
     * @param _sName  The property name.
     * @return Property value; null if no such property.
     */
    public Object getProperty(String _sName)
    {
        Object value = m_hProperties.get(_sName);
        // Unmasking makes a property set to null and an absent one both read as null; hasProperty
        // tells them apart.
        return NullUtil.unmaskNull(value);
    }

    /**
     * Get property value as string.
     * 
     * @param _sName      The property name.
     * @return            The string; null if not exists.
     */
    public String getPropertyAsString(String _sName)
    {
        Object value = getProperty(_sName);
        return value == null ? null : StrConvertor.objToStr(value);
    }

    /**
     * Get property value which must exist.
     * 
     * @param _sName  The property name.
     * @return Property value.
     * @throws PureException if no such property.
     */
    public Object getRequiredProperty(String _sName) throws PureException
    {
        Object value = m_hProperties.get(_sName);
        // The test is on the stored value before unmasking. Whenever maskNull stores a non-null
        // marker, a name set to null passes and returns null, and only a name absent from the map
        // is reported.
        if (value == null)
            throw new PureException(PureException.PROPERTY_NOTFOUND, _sName);
        else
            return NullUtil.unmaskNull(value);
    }

    /**
     * Get string value of a property, to avoid unnecessary cast.
     * 
     * @param _sName  The property name.
     * @return The value; null if no property with that name.
     */
    public String getStrProperty(String _sName)
    {
        Object objValue = getProperty(_sName);
        // Only a real String is returned; any other type throws rather than being converted as
        // getPropertyAsString does.
        if (objValue == null)
            return null;
        else if (objValue instanceof String)
            return (String)objValue;
        else throw new RuntimeException("Property " + _sName + " is not a string but " 
                                        + objValue.getClass().getName());
    }
    
    /**
     * Get integer value of a property, to avoid unnecessary cast.
     * 
     * @param _sName     The property name.
     * @param _nDefault  Default value.
     * @return The value.
     */
    public int getIntProperty(String _sName, int _nDefault)
    {
        Object oValue = getProperty(_sName);
        // Absent or null gives the default. Any Number is narrowed with intValue, so a Double 3.9
        // gives 3 and a Long beyond int range wraps. Other types, numeric strings included, throw.
        if (oValue == null)
            return _nDefault;
        else if (oValue instanceof Number)
            return ((Number)oValue).intValue();
        else throw new RuntimeException("property " + _sName + " is not a number but " 
                                        + oValue.getClass().getName());
    }
    
    /**
     * Get an integer property if it is defined as non-null.
     * 
     * @param _sName  The property name.
     * @return The value; null if not defined or null.
     */
    public Integer getIntegerProperty(String _sName)
    {
        // A stored non-Number fails the cast with ClassCastException instead of the message the
        // other getters throw; fractions are truncated as in getIntProperty.
        Number oValue = (Number)getProperty(_sName);
        return oValue == null ? null : new Integer(oValue.intValue());
    }
    
    /**
     * Get long value of a property, to avoid unnecessary cast.
     * 
     * @param _sName     The property name.
     * @param _lDefault  Default value.
     * @return The value.
     */
    public long getLongProperty(String _sName, long _lDefault)
    {
        // Same rules as getIntProperty with longValue narrowing, so 2.9 gives 2.
        Object oValue = getProperty(_sName);
        if (oValue == null)
            return _lDefault;
        else if (oValue instanceof Number)
            return ((Number)oValue).longValue();
        else throw new RuntimeException("property " + _sName + " is not a number but " 
                                        + oValue.getClass().getName());
    }
    
    /**
     * Get float value of a property, to avoid unnecessary cast.
     * 
     * @param _sName     The property name.
     * @param _fDefault  Default value.
     * @return The value.
     */
    public float getFloatProperty(String _sName, float _fDefault)
    {
        // Any Number is accepted, so a Double outside float range becomes infinity.
        Object oValue = getProperty(_sName);
        if (oValue == null)
            return _fDefault;
        else if (oValue instanceof Number)
            return ((Number)oValue).floatValue();
        else throw new RuntimeException("property " + _sName + " is not a float but " 
                                        + oValue.getClass().getName());
    }

    /**
     * Get double value of a property, to avoid unnecessary cast.
     * 
     * @param _sName      The property name.
     * @param _dDefault   Default value.
     * @return The value.
     */
    public double getDoubleProperty(String _sName, double _dDefault)
    {
        Object oValue = getProperty(_sName);
        if (oValue == null)
            return _dDefault;
        else if (oValue instanceof Number)
            return ((Number)oValue).doubleValue();
        else throw new RuntimeException("property " + _sName + " is not a double but " 
                                        + oValue.getClass().getName());
    }

    /**
     * Get boolean property, or return default value if the specified
     * property does not exist.
     * 
     * @param _sName      The property name.
     * @param _bDefault   Default value.
     * @return The value.
     */
    public boolean getBoolProperty(String _sName, boolean _bDefault)
    {
        Object oValue = getProperty(_sName);
        // Absent or null gives the default. A Number is true unless its intValue is 0, so 0.5
        // reads as false. Strings such as "true" throw.
        if (oValue == null)
            return _bDefault;
        else if (oValue instanceof Boolean)
            return ((Boolean)oValue).booleanValue();
        else if (oValue instanceof Number)
            return ((Number)oValue).intValue()==0 ? false : true;
        else throw new RuntimeException("property " + _sName + " is not Boolean but " 
                                        + oValue.getClass().getName());
    }
    
    /**
     * Get java.util.Date property.
     * The property value can be either java.util.Date or java.sql.Timestamp.
     * 
     * @return The value.
     */
    public Date getDateProperty(String _sName)
    {
        // java.sql.Timestamp is a Date subclass and passes the cast; any other stored type throws
        // ClassCastException.
        return (Date)getProperty(_sName);
    }

    /**
     * Set property value.
     * 
     * @param _sName   The property name to be set.
     * @param _oValue  The property value to be set.
     */
    public void setProperty(String _sName, Object _oValue)
    {
        // Nulls are stored in the form maskNull gives them; the name stays in the map either way,
        // so hasProperty reports it.
        m_hProperties.put(_sName, NullUtil.maskNull(_oValue));
    }
    
    /**
     * Set property value to null, to mark it as existed with null
     * value.
     * 
     * @param _sName   The property name to be set.
     */
    public void setPropertyNull(String _sName)
    {
        setProperty(_sName, null);
    }
    
    /**
     * Remove property.
     * 
     * @param _sName   The name of property to be removed.
     * @return The property value that was removed;
     *         null if the property did not exist.
     */
    public Object removeProperty(String _sName)
    {
        // Returns the stored value without unmasking, so a property set to null comes back in
        // maskNull's form.
        return m_hProperties.remove(_sName);
    }

    /**
     * Add/Set an integer property.
     * 
     * @param _sName   The property name to be set.
     * @param _nValue  The value.
     */
    public void setProperty(String _sName, final int _nValue)
    {
        setProperty(_sName, new Integer(_nValue));
    }
    
    /**
     * Add/Set a long property.
     * 
     * @param _sName   The property name to be set.
     * @param _lValue  The value.
     */
    public void setProperty(String _sName, final long _lValue)
    {
        setProperty(_sName, new Long(_lValue));
    }
    
    /**
     * Add/Set a float property.
     * 
     * @param _sName   The property name to be set.
     * @param _fValue  The value.
     */
    public void setProperty(String _sName, final float _fValue)
    {
        setProperty(_sName, new Float(_fValue));
    }
    
    /**
     * Add/Set a double property.
     * 
     * @param _sName   The property name to be set.
     * @param _dValue  The value.
     */
    public void setProperty(String _sName, final double _dValue)
    {
        setProperty(_sName, new Double(_dValue));
    }
    
    /**
     * Add/Set a boolean/flag property.
     * 
     * @param _sName   The property name to be set.
     * @param _bValue  The value.
     */
    public void setProperty(String _sName, final boolean _bValue)
    {
        setProperty(_sName, new Boolean(_bValue));
    }
    
    /**
     * Compare this bean with another bean, using the names of 
     * property to be the two beans as sort keys.
     * 
     * For two numerical property with the same name, the comparison is done
     * by converting the property values into long integers.
     * For two string property with the same name, the comparison is done
     * with CompareUtil.
     * 
     * @param _another      The other bean to be compared.
     * @param _sPropertyName   The property name used to compare.
     * @return 0 if equal; negative if this bean precedes the other bean;
     *         positive if this bean follows the other bean.
     */
    public int compareTo(PureProperties _another, String _sPropertyName)
    {
        // A null other bean sorts before this one.
        if (_another==null) 
        	return 1;  // follow the other bean
        
        if (_sPropertyName == null)
            throw new RuntimeException("Property name required!");
        
        Object value1 = this.getProperty(_sPropertyName);
        Object value2 = _another.getProperty(_sPropertyName);

        // A missing or null value sorts before any present value; two missing values are equal.
        if (value1 == null)
            return value2 == null ? 0 : -1;
        else if (value2 == null)
            return 1;
        
        // Only value1's type picks the branch, and value2 is cast to match, throwing
        // ClassCastException if it is of another kind. By longValue, 2.7 and 2.2 are equal, and so
        // are -0.5 and 0.
        if (value1 instanceof Number)
        {
            // Numbers are compared by their long values; fractions are ignored.
            return Long.compare(((Number)value1).longValue(), ((Number)value2).longValue());
        }
        else if (value1 instanceof String)
        {
            return CompareUtil.compare((String)value1, (String)value2);
        }
        else if (value1 instanceof Comparable)
            return ((Comparable)value1).compareTo(value2);
        
        // Maybe we should consider converting data of basic data types 
        // to sting and comparing them.
        throw new RuntimeException("Property could not be compared: "+
                                    value1.getClass().getName());
    }
    
    /**
     * Check if the value of a property equals a given value.
     * 
     * The values of properties could be any Java data objects, but
     * the actual test is made using the Object.equals() method, with
     * Number objects as special cases, for which the difference method
     * can be used.
     * 
     * @param _sName   The property name.
     * @param _value   The value that is used to compare with.
     * @return true if the property value of this bean are the same as 
     *         the given value.
     */
    public boolean propertyEquals(String _sName, Object _value)
    {
        Object oValue = getProperty(_sName);
        // A missing or null property equals only null.
        if (oValue == null)
        {
            if (_value == null) return true;
            else return false;
        }
        
        // Any two Numbers are compared by double value across types, so Integer 1 equals Double
        // 1.0. A Number never equals a non-Number, and other types fall to the stored value's
        // equals.
        if (oValue instanceof Number)
        {
            if (_value instanceof Number)
            {
                // Numbers are equal if they differ by no more than NUM_DELTA.
                double value1 = ((Number)oValue).doubleValue();
                double value2 = ((Number)_value).doubleValue();
                // Bounds are inclusive: with a delta near 1e-6, 1.0000005 equals 1.0 but 1.00001
                // does not. NUM_DELTA is public, static and not final, so changing it affects
                // every instance.
                if (value1 >= value2 - NUM_DELTA && value1 <= value2 + NUM_DELTA)
                    return true;
                else
                    return false;
            }
            else return false;
        }
        else return oValue.equals(_value);
    }
    
    /**
     * Copy another container of properties into this container.
     * 
     * @param _another  The other container of properties from which 
     *                  the properties are to be copied into this object.
     * @return Success flag.
     */
    public boolean copy(PureProperties _another)
    {
    	if (_another == null) return false;
    	
        // Stored entries are copied as they are, masked nulls included. Names already present are
        // overwritten, and value objects are shared, not copied.
        m_hProperties.putAll(_another.getProperties(false));
    	return true;
    }
    
    /**
     * Create another container with the same list of properties.
     * 
     * Caution: only the reference are copied, but a new copy of object
     * of this type is to be created.
     * 
     * @return A newly created object of this type with all the
     *         properties are copied.
     */
    public Object clone() 
    {
        PureProperties obj = new PureProperties();
        // The new container owns a separate map, so adding or removing properties on either side
        // leaves the other unchanged, but the value objects are shared.
        obj.m_hProperties = (HashMap)m_hProperties.clone(); // Shallow copy
        return obj;
    }


}
