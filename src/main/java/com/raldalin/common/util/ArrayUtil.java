package com.raldalin.common.util;

import java.lang.reflect.Array;

public class ArrayUtil {
  private ArrayUtil() {
  }

  /**
   * An empty immutable <code>String</code> array.
   */
  public final static String[] EMPTY_STRING_ARRAY = new String[]{};

  /**
   * An empty immutable <code>Class</code> array.
   */
  public final static Class[] EMPTY_CLASS_ARRAY = new Class[]{};

  /**
   * An empty immutable <code>Object</code> array.
   */
  public final static Object[] EMPTY_OBJECT_ARRAY = new Object[]{};

  /**
   * join
   * @param _arrays int[][]
   * @return int[]
   */
  public static int[] join(int[][] _arrays)
  {
    // First pass sizes the result so one allocation holds everything, e.g. {1,2} and {3} give
    // {1,2,3}. A null inner array throws.
    int nLength = 0;
    for (int i = 0; i <_arrays.length; i++){
      nLength += _arrays[i].length;
    }

    int[] ret = new int[nLength];
    int iPos = 0;
    for (int i = 0; i <_arrays.length; i++){
      System.arraycopy(_arrays[i], 0, ret, iPos, _arrays[i].length);
      iPos += _arrays[i].length;
    }
    return ret;
  }

  /**
   * append
   * @param _array Object[]
   * @param _value Object
   * @return Object[]
   */
  public static Object[] append(Object[] _array, Object _value)
  {
    int nCurrLength = _array.length;
    // The copy keeps the runtime component type, so a String[] stays String[]; a _value of another
    // type fails on store.
    Object[] temp = (Object[]) Array.newInstance(_array.getClass().getComponentType(), nCurrLength + 1);
    System.arraycopy(_array, 0, temp, 0, nCurrLength);
    temp[nCurrLength] = _value;
    return temp;
  }
}
