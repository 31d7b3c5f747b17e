/*
 * Plain data holder with nine public mutable fields and no behaviour of its own.
 */
package com.tencent.hy.common.widget.combo;

public class FlowerInfo
{
  public int count;
  public long expireTime;
  public int level;
  public long timestamp;
  public String nickname;
  public boolean enabled;
  public int status;
  public String message;
  public int type;
}
