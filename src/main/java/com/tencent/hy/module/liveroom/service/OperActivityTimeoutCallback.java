/*
 * Timeout handler for the activity query that only logs an error, so the service's
 * activityCallback receives nothing when the request times out.
 */
package com.tencent.hy.module.liveroom.service;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cmd.TimeoutCallback;

public final class OperActivityTimeoutCallback
  implements TimeoutCallback
{
  final LiveRoomService service;

  public OperActivityTimeoutCallback(LiveRoomService service)
  {
    this.service = service;
  }

  @Override
  public final void onTimeout()
  {
    Logger2.error("LiveRoomService", "getOpreActivityInfo timeout");
  }
}
