/*
 * Handles the negative button of the forced-offline dialog. With a non-null dialog it dismisses
 * it, releases any current dating process, clears the current room id, finishes the owning screen
 * and then logs out.
 */
package com.tencent.od.common.commonview;

import com.tencent.od.app.fragment.stats.RoomSession;
import com.tencent.od.app.fragment.vipseats.DatingProcess;
import com.tencent.od.app.ui.CommonDialog;
import com.tencent.od.core.ODCore;

final class KickOffConfirmListener
  implements CommonDialog.ButtonListener
{
  final KickOffListener kickOffListener;

  KickOffConfirmListener(KickOffListener kickOffListener)
  {
    this.kickOffListener = kickOffListener;
  }

  @Override
  public final void onButtonClick(CommonDialog dialog)
  {
    if (dialog != null)
    {
      dialog.dismiss();
      DatingProcess datingProcess = DatingProcess.current();
      if (datingProcess != null)
        datingProcess.release();
      RoomSession.setCurrentRoomId(0L);
      this.kickOffListener.activity.finish();
      ODCore.logout();
    }
  }
}
