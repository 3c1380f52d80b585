/*
 * Thread-safe int counter: every read and change is synchronized, and add and minus return the
 * value after the change, wrapping on int overflow.
 */
package com.raldalin.common.util;

public class Counter
{
  private volatile int m_nValue = 0;

  public Counter()
  {
  }

  public Counter(int _nInitValue)
  {
    m_nValue = _nInitValue;
  }

  public synchronized int value(){
    return m_nValue;
  }

  public synchronized void reset(){
    m_nValue = 0;
  }

  public synchronized void reset(int _nInitValue){
    m_nValue = _nInitValue;
  }

  public synchronized int add(int _nValue){
    m_nValue += _nValue;

    return m_nValue;
  }

  public synchronized int minus(int _nValue){
    m_nValue -= _nValue;

    return m_nValue;
  }
}
