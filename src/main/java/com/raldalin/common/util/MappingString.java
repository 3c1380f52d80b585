/*
 * Keeps string values by name and converts to and from a single-string form
 * "name=value;name=value", where a ';' inside a value is written as ";;". putAll parses that form
 * with a two-state scan, name then value, and toString writes it back. The typed getters read
 * entries through StrConvertor and throw when a required one is absent.
 */
package com.raldalin.common.util;

import com.raldalin.common.container.IClearable;
import com.raldalin.common.exception.PureException;
import com.raldalin.common.exception.PureRuntimeException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MappingString implements IClearable
{
  public static final char DELIM = ';';
  public static final String DELIM_STR = ";";
  public static final String DELIM_ESC = DELIM_STR + DELIM_STR;

  /**
   * Values are stored as strings, and the int, long and boolean setters store String.valueOf of
   * their argument.
   */
  private final Map m_hMapping;

  public MappingString()
  {
    m_hMapping = new HashMap(0);
  }

  public MappingString(int _nInitialSize)
  {
    m_hMapping = new HashMap(_nInitialSize);
  }

  public MappingString(String _sValue)
  {
    // The delimiter count only sizes the map before parsing.
    int nSize = StrUtil.count(_sValue, DELIM);

    m_hMapping = new HashMap(nSize);

    putAll(_sValue);
  }

  public void clear()
  {
    m_hMapping.clear();
  }

  public int size()
  {
    return m_hMapping.size();
  }

  public Set names()
  {
    return m_hMapping.keySet();
  }

  public boolean has(String _sName)
  {
    return m_hMapping.containsKey(_sName);
  }


  public String get(String _sName)
  {
    return (String)m_hMapping.get(_sName);
  }

  public String get(String _sName, String _sDefault)
  {
    String sValue = get(_sName);

    return (sValue == null) ? _sDefault : sValue;
  }

  public String getTrimed(String _sName)
  {
    String sValue = get(_sName);

    return (sValue == null) ? null : sValue.trim();
  }

  public String getTrimed(String _sName, String _sDefault)
  {
    String sValue = get(_sName);

    return (sValue == null) ? _sDefault : sValue.trim();
  }

  /**
   * A missing name throws PARAMETER_REQUIRED, while an empty value is returned as is.
   */
  public String getRequired(String _sName, boolean _bTrim)
  {
    String value = get(_sName);
    if( value == null )
    {
      throw new PureRuntimeException(PureException.PARAMETER_REQUIRED, _sName);
    }

    if( _bTrim )
    {
      value = value.trim();
    }

    return value;
  }

  public long getLong(String _sName)
  {
    String value = get(_sName);
    if(value == null)
    {
      throw new PureRuntimeException(PureException.PARAMETER_REQUIRED, _sName);
    }

    return StrConvertor.strToLong(value, _sName);
  }

  public long getLong(String _sName, long _lDefault)
  {
    String sValue = get(_sName);

    return StrConvertor.strToLong(sValue, _sName, _lDefault);
  }

  public int getInt(String _sName)
  {
    String value = get(_sName);
    if(value == null)
    {
      throw new PureRuntimeException(PureException.PARAMETER_REQUIRED, _sName);
    }

    return StrConvertor.strToInt(value, _sName);
  }

  public int getInt(String _sName, int _nDefault)
  {
    String sValue = get(_sName);

    return StrConvertor.strToInt(sValue, _sName, _nDefault);
  }

  public boolean getBoolean(String _sName)
  {
    String value = get(_sName);
    if(value == null)
    {
      throw new PureRuntimeException(PureException.PARAMETER_REQUIRED, _sName);
    }

    return StrConvertor.strToBool(value, _sName);
  }

  public boolean getBoolean(String _sName, boolean _bDefault)
  {
    String sValue = get(_sName);

    return StrConvertor.strToBool(sValue, _bDefault);
  }

  public void set(String _sName, String _sValue)
  {
    m_hMapping.put(_sName, _sValue);
  }

  public void set(String _sName, int _nValue)
  {
    set(_sName, String.valueOf(_nValue));
  }

  public void set(String _sName, long _lValue)
  {
    set(_sName, String.valueOf(_lValue));
  }

  public void set(String _sName, boolean _bValue)
  {
    set(_sName, String.valueOf(_bValue));
  }

  public String toString()
  {
    // Entries with null values are left out, and pair order follows HashMap iteration, so it is
    // unspecified.
    StringBuffer sbuff = new StringBuffer();
    try{
      Iterator itr = m_hMapping.entrySet().iterator();
      while(itr.hasNext())
      {
        Map.Entry entry = (Map.Entry)itr.next();

        String sValue = (String)entry.getValue();
        if(sValue==null)
        {
          continue;
        }
        // Doubling each ';' lets putAll tell it from a pair separator, so "1;2" is written as
        // "1;;2".
        sValue = sValue.replaceAll(DELIM_STR, DELIM_ESC);
        if(sbuff.length()>0)
        {
          sbuff.append(DELIM);
        }
        sbuff.append((String)entry.getKey()).append('=').append(sValue);
      }

      return sbuff.toString();
    }
    finally{
      // This runs after toString has copied the text, so the result is kept.
      sbuff.setLength(0);
    }
  }

  /**
   * Example: "a=1;;2;b=3" yields a="1;2" and b="3". A null or empty string adds nothing, and names
   * already present are overwritten.
   */
  public void putAll(String _sValue)
  {
    if(_sValue == null || _sValue.length() == 0)
    {
      return;
    }

 	  char[] source = _sValue.toCharArray();
    StringBuffer sbuff = new StringBuffer();

 	  boolean bReadingName = true;
 	  int nPos = 0;
 	  int nLength = source.length;
 	  String sName = null;
 	  while(nPos < nLength)
    {
      char aChar = source[nPos];

    	if(bReadingName)
      {
        // Only the first '=' ends the name, so later '=' characters belong to the value: "a=b=c"
        // gives a="b=c".
        if(aChar == '=')
        {
          // Input such as "=x" fails here with position 0.
          if(sbuff.length() == 0)
          {
            //process error: name expected
            throw new PureRuntimeException(PureException.INVALID_FORMAT, "value name missing at position " + nPos);
          }

          //add value name
          sName = sbuff.toString();
          sbuff.setLength(0);

          bReadingName = false;
        }
        else
        {
          sbuff.append(aChar);
        }

        nPos++;
      }
      else
      {
        if(aChar == DELIM)
        {
          // A doubled ';' is one literal ';' and both characters are consumed, while a single ';'
          // closes the pair.
          if(((nPos+1) < nLength) && source[nPos+1] == DELIM)
          {
            sbuff.append(aChar);
            nPos+=2;
          }
          else //new name-value pair
          {
            set(sName, sbuff.toString());
            sbuff.setLength(0);

            bReadingName = true;
            nPos++;
          }
        }
        else
        {
          sbuff.append(aChar);
          nPos++;
        }
      }
    }

    // The last pair needs no trailing ';', and "a=" stores an empty value.
    if(!bReadingName)
    {
      set(sName, sbuff.toString());
      sbuff.setLength(0);
    }
    else if (sbuff.length() > 0)
    {
      // Reached when text after the last ';' has no '=', as in "a=1;b". A bare trailing ';' leaves
      // the buffer empty and passes.
      sName = sbuff.toString();
      sbuff.setLength(0);
      throw new PureRuntimeException(PureException.INVALID_FORMAT, "value of [" + sName + "] missing: " + _sValue);
    }
  }
}
