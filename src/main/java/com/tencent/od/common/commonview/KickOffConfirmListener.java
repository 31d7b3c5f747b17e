package com.tencent.od.common.commonview;

import com.tencent.od.app.fragment.stats.RoomSession;
import com.tencent.od.app.fragment.vipseats.DatingProcess;
import com.tencent.od.app.ui.CommonDialog;
import com.tencent.od.core.ODCore;

final class KickOffConfirmListener
  implements CommonDialog.ButtonListener
{
  final KickOffListener kickOffListener;

  KickOffConfirmListener(KickOffListener paramKickOffListener)
  {
    this.kickOffListener = paramKickOffListener;
  }

  @Override
  public final void onButtonClick(CommonDialog paramCommonDialog)
  {
    if (paramCommonDialog != null)
    {
      paramCommonDialog.dismiss();
      DatingProcess localDatingProcess = DatingProcess.current();
      if (localDatingProcess != null)
        localDatingProcess.release();
      RoomSession.setCurrentRoomId(0L);
      this.kickOffListener.activity.finish();
      ODCore.logout();
    }
  }
}
