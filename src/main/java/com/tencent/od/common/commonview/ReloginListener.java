/*
 * Positive button of the forced-offline dialog: it swaps the button to a progress label with no
 * listener, then starts a login whose result goes to ReloginCallback.
 */
package com.tencent.od.common.commonview;

import com.tencent.od.app.ui.CommonDialog;
import com.tencent.od.core.ODCore;

final class ReloginListener
  implements CommonDialog.ButtonListener
{
  final KickOffListener kickOffListener;

  ReloginListener(KickOffListener kickOffListener)
  {
    this.kickOffListener = kickOffListener;
  }

  @Override
  public final void onButtonClick(CommonDialog dialog)
  {
    if (dialog != null)
    {
      dialog.setPositiveButton("正在登录", null);
      ODCore.login(new ReloginCallback(this, dialog), true);
    }
  }
}
