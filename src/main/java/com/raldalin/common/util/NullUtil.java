package com.raldalin.common.util;

public class NullUtil {
  private NullUtil()
  {
  }

  /**
   * mask null to a mask object to avoid null mapping key issue
   */
  public static final Object NULLMASK = new Object();
  /**
   * A distinct instance, so it can be told from other empty strings by identity.
   */
  public static final String NULLSTRING = new String();

  public static Object maskNull(Object _obj)
  {
    return (_obj == null) ? NULLMASK : _obj;
  }

  public static Object unmaskNull(Object _obj)
  {
    // Compared by identity, so only NULLMASK itself turns back into null.
    return (_obj == NULLMASK) ? null : _obj;
  }
}
