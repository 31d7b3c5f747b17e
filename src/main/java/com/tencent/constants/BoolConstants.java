/*
 * Holds feature switches that other code reads as static booleans. Each value comes from
 * Boolean.parseBoolean on a literal, so none of them is a compile-time constant. Callers therefore
 * read the value when this class loads rather than having it inlined, and editing the literal here
 * changes the switch for every reader.
 */
package com.tencent.constants;

public final class BoolConstants
{
  public static final boolean TRUE = Boolean.parseBoolean("true");
  public static final boolean FALSE = Boolean.parseBoolean("false");
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  /** 花样包：开启新报表等花样专有的分支 */
  public static final boolean HUAYANG_SWITCH = Boolean.parseBoolean("true");
  public static final boolean NEW_REPORT_SWITCH = Boolean.parseBoolean("false");
  public static final boolean SHOW_PROFILE_CARD_ENABLED = Boolean.parseBoolean("false");
  /** 交友登录页用网页（PhoneGap）而不是原生界面 */
  public static final boolean PhoneGapWeb = Boolean.parseBoolean("false");
  public static final boolean HeartPhoneGapWeb = Boolean.parseBoolean("false");
  public static final boolean finishHallOnEnter = Boolean.parseBoolean("false");
  public static final boolean skipEnterTransition = Boolean.parseBoolean("false");
  /** 退出房间不弹确认框 */
  public static final boolean DIRECT_EXIT = Boolean.parseBoolean("false");
}
