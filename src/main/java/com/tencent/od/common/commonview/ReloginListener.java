package com.tencent.od.common.commonview;

import com.tencent.od.app.ui.CommonDialog;
import com.tencent.od.core.ODCore;

final class ReloginListener
  implements CommonDialog.ButtonListener
{
  final KickOffListener kickOffListener;

  ReloginListener(KickOffListener paramKickOffListener)
  {
    this.kickOffListener = paramKickOffListener;
  }

  @Override
  public final void onButtonClick(CommonDialog paramCommonDialog)
  {
    if (paramCommonDialog != null)
    {
      paramCommonDialog.setPositiveButton("正在登录", null);
      ODCore.login(new ReloginCallback(this, paramCommonDialog), true);
    }
  }
}
