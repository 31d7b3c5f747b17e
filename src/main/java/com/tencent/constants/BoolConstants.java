package com.tencent.constants;

public final class BoolConstants
{
  /**
   * Because parseBoolean is called at run time, these are not compile-time constants, so other
   * classes read them instead of inlining true or false.
   */
  public static final boolean TRUE = Boolean.parseBoolean("true");
  public static final boolean FALSE = Boolean.parseBoolean("false");
}
