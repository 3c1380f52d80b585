/*
 * Holds 64 flags in one long, indexed 0 to 63, with static helpers that test or change one bit of
 * a long or int through BigInteger. Strings map character i to bit i, so setValue(String) and
 * toString read and write the same low-bit-first form.
 */
package com.raldalin.common.util;

import java.math.BigInteger;

public class BitsValue implements Cloneable
{
  protected long value=0;

  public static final int INDEX_MIN = 0;
  public static final int INDEX_MAX = 63;

  public BitsValue()
  {
  }

  public BitsValue(long _lValue)
  {
    setValue(_lValue);
  }
  
  public BitsValue(String _sValue)
  {
    setValue(_sValue);
  }

  public BitsValue(BitsValue _another)
  {
    copy(_another);
  }

  public void copy(BitsValue _another)
  {
    setValue(_another.getValue());
  }

  public Object clone()
  {
    return new BitsValue(this);
  }

  public static boolean getBitOfInt(int _value, int _index)
  {
    // Out-of-range indexes are not an error: reads return false and writes return the value
    // unchanged.
    if(_index<0||_index>31)
    {
      return false;
    }

    return BigInteger.valueOf(_value).testBit(_index);
  }
  
  public static boolean getBit(long _value, int _index)
  {
    if(_index<0||_index>INDEX_MAX)
    {
      return false;
    }

    return BigInteger.valueOf(_value).testBit(_index);
  }
  
  public static long setBit(long _value, int _index, boolean _bValue)
  {
    if(_index<0||_index>INDEX_MAX)
    {
      return _value;
    }

    BigInteger bigInt = BigInteger.valueOf(_value);
    if(_bValue){
      bigInt = bigInt.setBit(_index);
    }
    else{
      bigInt = bigInt.clearBit(_index);
    }

    // Index 63 reaches the sign bit, so setBit(0, 63, true) returns Long.MIN_VALUE.
    return bigInt.longValue();
  }

  protected static int setBitOfInt(int _value, int _index, boolean _bValue)
  {
    if(_index<0||_index>31)
    {
      return _value;
    }

    // Works through the long version, so setting bit 31 of 0 gives 2147483648, which the cast
    // turns into -2147483648.
    return (int)setBit(_value, _index, _bValue);
  }
  
  public long getValue()
  {
    return value;
  }

  public int getValueAsInt()
  {
    return (int)value;
  }

  public void setValue(long _lValue)
  {
    this.value = _lValue;
  }


  public void clear()
  {
    value = 0;
  }


  public void setAll()
  {
    // -1 has every one of the 64 bits set.
    value = -1;
  }

  /**
   * Any character other than '1' leaves its bit clear, so "011" gives 6. A null string keeps the
   * current value, and characters past the 64th set bits that longValue drops.
   */
  public void setValue(String _sValue)
  {
    if(_sValue==null){
      return;
    }
    BigInteger bigInt = BigInteger.valueOf(0);
    int nLen = _sValue.length();
    for(int i=0; i<nLen; i++){
      if(_sValue.charAt(i)=='1'){
        bigInt = bigInt.setBit(i);
      }
    }
    value = bigInt.longValue();
  }

  public boolean get(int _index)
  {
    return getBit(value, _index);
  }

  public BitsValue set(int _index, boolean _bValue)
  {
    value = setBit(value, _index, _bValue);
    return this;
  }

  public void and(BitsValue _another)
  {
    if(_another==null){
      return;
    }
    and(_another.getValue());
  }

  public void and(long _value)
  {
    value = value&_value;
  }

  public void or(BitsValue _another)
  {
    if(_another==null){
      return;
    }
    or(_another.getValue());
  }

  public void or(long _value)
  {
    value = value|_value;
  }

  /**
   * Places up to the highest set bit; a negative value uses all 64.
   */
  public int getRealLength()
  {
    return 64-Long.numberOfLeadingZeros(value);
  }
  
  public String toString()
  {
    return toString(getRealLength());
  }

  /**
   * Reverses the binary form so bit 0 comes first, matching setValue(String): 6 ("110") prints
   * "011". Only bits 0 to _nLength-1 are printed.
   */
  public String toString(int _nLength)
  {
    String sValue = Long.toBinaryString(value);
    if(_nLength>getRealLength())
    {
      sValue = StrUtil.expand(sValue, _nLength, '0', true);
    }
    // A length below the real length keeps only the low bits: 6 with length 2 takes "10" and
    // prints "01".
    sValue = sValue.substring(sValue.length()-_nLength);

    StringBuffer sbuff = new StringBuffer(_nLength);
    try {
      for(int i=_nLength-1; i>-1; i--)
      {
        sbuff.append(sValue.charAt(i));
      }
      return sbuff.toString();
    }
    finally {
      // This runs after toString has already copied the characters, so the returned string is
      // unaffected.
      sbuff.setLength(0);
    }
  }

}
