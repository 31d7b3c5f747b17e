/*
 * Captures a group id, a tips type and a member list, and replays them into the listener's
 * onMemberUpdate when the Runnable is run, so the listener is called later on whatever thread runs
 * it.
 */
package com.tencent;

import java.util.List;

final class MemberUpdateTask implements Runnable
{
  private TIMGroupMemberUpdateListener listener;
	private String groupId;
	private TIMGroupTipsType tipsType;
	private List members;
	
	MemberUpdateTask(TIMGroupMemberUpdateListener listener, String groupId, TIMGroupTipsType tipsType, List members)
	{
	  this.listener = listener;
		this.groupId = groupId;
		this.tipsType = tipsType;
		this.members = members;
	}

  public final void run()
  {
    listener.onMemberUpdate(this.groupId, this.tipsType, this.members);
  }
}
