/*
 * Holds a group id and a member-info list, and forwards both to the listener's onMemberInfoUpdate
 * when an executor or handler runs this Runnable.
 */
package com.tencent;

import java.util.List;

final class MemberInfoUpdateTask implements Runnable
{
  private TIMGroupMemberUpdateListener listener;
  private String groupId;
  private List infos;

  MemberInfoUpdateTask(TIMGroupMemberUpdateListener listener, String groupId, List infos)
  {
    this.listener = listener;
    this.groupId = groupId;
    this.infos = infos;
  }

  public final void run()
  {
    listener.onMemberInfoUpdate(this.groupId, this.infos);
  }
}
