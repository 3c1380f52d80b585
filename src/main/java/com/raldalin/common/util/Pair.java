/*
 * Mutable holder for two objects of any type, either of which may be null; equality is identity,
 * as equals is not overridden.
 */
package com.raldalin.common.util;

public class Pair {
  private Object m_oValue1 = null;
  private Object m_oValue2 = null;

  public Object getValue1()
  {
    return m_oValue1;
  }

  public void setValue1(Object _oValue1)
  {
    m_oValue1 = _oValue1;
  }

  public Object getValue2()
  {
    return m_oValue2;
  }

  public void setValue2(Object _oValue2)
  {
    m_oValue2 = _oValue2;
  }

  public Pair(Object _oValue1, Object _oValue2)
  {
    m_oValue1 = _oValue1;
    m_oValue2 = _oValue2;
  }

}
