/*
 * Receives the forced-offline event for the screen that installed it in onResume and shows a
 * two-button dialog there. The relogin listener is kept in a field so ReloginCallback can restore
 * it after a failed attempt; the negative button goes to KickOffConfirmListener.
 */
package com.tencent.od.common.commonview;

import com.tencent.od.app.newloginprocess.kernel.login.ODLogin;
import com.tencent.od.app.ui.CommonDialog;
import com.tencent.od.common.log.ODLog;
import com.tencent.huayang.R;

final class KickOffListener
  implements ODLogin.ForceOfflineListener
{
  final BaseActivity activity;
  CommonDialog.ButtonListener reloginListener;

  KickOffListener(BaseActivity paramBaseActivity)
  {
    this.activity = paramBaseActivity;
    this.reloginListener = new ReloginListener(this);
  }

  @Override
  public final void handleForceOffline()
  {
    ODLog.error("BaseActivity", "监听到账号在其他地方登陆，被迫下线");
    CommonDialog.create(this.activity.getString(R.string.od_err_kicked_off), this.activity.getString(R.string.od_dialog_positive_relogin), this.reloginListener, this.activity.getString(R.string.od_dialog_negative_confirm), new KickOffConfirmListener(this)).showDialog(this.activity);
  }
}
