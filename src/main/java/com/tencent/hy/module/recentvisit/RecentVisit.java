/*
 * One visited-room record, timestamped at creation, whose equality depends only on roomKey.
 */
package com.tencent.hy.module.recentvisit;

public final class RecentVisit
{
  public long roomKey;

  public long roomId;

  public long visitTime = System.currentTimeMillis();

  public String roomName;

  @Override
  public final boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    // A visit with roomKey 0 equals only itself, never another instance.
    if ((obj == null) || (this.roomKey == 0L))
      return false;
    if ((obj instanceof RecentVisit))
    {
      RecentVisit other = (RecentVisit)obj;
      return this.roomKey == other.roomKey;
    }
    return false;
  }
}
