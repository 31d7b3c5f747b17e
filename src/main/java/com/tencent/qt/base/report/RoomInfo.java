package com.tencent.qt.base.report;

// room identifiers shared by the report builders
public final class RoomInfo
{
  public static long anchorUin;
  public static long uin;
  public static long mainRoomId;
  public static long subRoomId;
}
