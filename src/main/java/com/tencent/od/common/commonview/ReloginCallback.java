/*
 * Reports the result of the login started from the relogin button. On error it puts back the
 * relogin label and listener that ReloginListener replaced during the attempt, and toasts the
 * message if the dialog still has an activity. On success it toasts and dismisses the dialog.
 */
package com.tencent.od.common.commonview;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.od.app.newloginprocess.kernel.login.ODLogin;
import com.tencent.od.app.ui.CommonDialog;
import com.tencent.od.core.ODCore;
import com.tencent.huayang.R;

final class ReloginCallback
  implements ODCore.LoginCallback
{
  final ReloginListener reloginListener;
  final CommonDialog dialog;

  ReloginCallback(ReloginListener reloginListener, CommonDialog dialog)
  {
    this.reloginListener = reloginListener;
    this.dialog = dialog;
  }

  @Override
  public final void onError(ODLogin.ODLoginException exception)
  {
    String message = exception.getMessage();
    this.dialog.setPositiveButton(this.reloginListener.kickOffListener.activity.getString(R.string.od_dialog_positive_relogin), this.reloginListener.kickOffListener.reloginListener);
    if (this.dialog.getActivity() != null)
      Toast.makeText(this.dialog.getActivity(), "重新登录失败." + message, Toast.LENGTH_LONG).show();
  }

  @Override
  public final void onSuccess()
  {
    Activity activity = this.dialog.getActivity();
    if (activity != null)
      Toast.makeText(activity, "重新登录成功.", Toast.LENGTH_LONG).show();
    this.dialog.dismiss();
  }
}
