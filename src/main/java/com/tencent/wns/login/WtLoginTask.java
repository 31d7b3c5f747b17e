/*
 * Runs one login step, chosen by action, against the shared login manager. run dispatches a
 * failure itself only when the normalized return code is not 257. Otherwise the result arrives
 * later through WtLoginHelper.onLoginResult, which matches the key "Login#" plus uin plus
 * subAppId. uin holds the target app id. Actions 105 and 106 pin it and subAppId to fixed values,
 * so their results are found under a fixed key.
 */
package com.tencent.wns.login;

import android.content.Intent;

import com.tencent.base.Global;
import com.tencent.base.os.BackgroundExecutor;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.service.WnsGlobal;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;

public final class WtLoginTask extends PendingRequest
{
  public int action;
  public Object extra;
  private byte[] param;
  private Intent intent;
  /**
   * Default source app id; the same value is used by WtLoginHelper.getLocalTicket.
   */
  private long sourceAppId = 549000910L;
  long subAppId;

  public WtLoginTask()
  {
  }

  public WtLoginTask(String account, int action, byte[] param, long sourceAppId, long appId, long subAppId, Intent intent)
  {
    this.serviceName = account;
    this.action = action;
    this.sourceAppId = sourceAppId;
    this.param = param;
    this.intent = intent;

    // Picture steps use fixed keys: action 106 gives "Login#0#-2" and 105 gives "Login#0#-1",
    // whatever appId is passed.
    if (action == 106)
    {
      this.uin = 0L;
      this.subAppId = -2L;
    }
    else if (action == 105) {
      this.uin = 0L;
      this.subAppId = -1L;
    } else {
      this.uin = appId;
      this.subAppId = subAppId;
    }
  }

  public static String getLoginKey(long appId, long subAppId) {
    return "Login#" + appId + "#" + subAppId;
  }

  @Override
  public final void run()
  {
    int n;
    switch (this.action)
    {
    case 102:
      // Configured domains add the 1048576 bit, so 37088 | 1048576 = 1085664; action 112 does the
      // same.
      int sigMap = 37088;
      WUserSigInfo sigInfo = new WUserSigInfo();

      if (WnsGlobal.getDomains() != null) {
        WtLoginManager.addDomains(sigInfo);
        sigMap |= 1048576;
      }

      n = WtLoginManager.normalizeRet(WtLoginHelper.getWtLogin().GetStWithoutPasswd(this.serviceName, this.sourceAppId, this.uin, -1L, sigMap, this.subAppId, null, sigInfo, null, null));
      break;
    case 103:
      MsfAccountSync.MsfSyncTask syncTask = new MsfAccountSync.MsfSyncTask();
      // A 257 keeps run from dispatching. The sync callback continues the login through fetchSt,
      // with null account and tickets when no synced account was found.
      n = 257;
      WnsLogger.info("WtBaseTask", "task begin " + this);
      syncTask.context = Global.getContext();
      // The int cast keeps the default 549000910 unchanged, since it is below Integer.MAX_VALUE.
      syncTask.appId = (int)this.sourceAppId;
      syncTask.uin = this.serviceName;
      syncTask.callback = new MsfAccountSync.SyncCallback()
      {
        @Override
        public final void onSyncComplete(MsfAccountSync.SyncAccount syncAccount, String extraData)
        {
          WnsLogger.info("WtBaseTask", "task begin complete ,account=" + syncAccount + ", extraData=" + extraData);
          WtLoginTask.this.extra = extraData;

          if (syncAccount == null)
          {
            WtLoginHelper.getWtLogin().fetchSt(WtLoginTask.this.serviceName, WtLoginTask.this.uin, WtLoginTask.this.subAppId, null, null, null);
            return;
          }
          WtLoginHelper.getWtLogin().fetchSt(WtLoginTask.this.serviceName, WtLoginTask.this.uin, WtLoginTask.this.subAppId, syncAccount.account, syncAccount.ticket, syncAccount.ticketKey);
        }
      };
      BackgroundExecutor.getInstance().execute(syncTask);
      break;
    case 104:
      WtLoginManager manager = WtLoginHelper.getWtLogin();
      // Reports the locally stored signature as a success through the manager, then returns 257 so
      // nothing more is dispatched here.
      WUserSigInfo localSig = manager.GetLocalSig(this.serviceName, this.uin);
      manager.notifySuccess(this.serviceName, this.uin, this.subAppId, localSig, null, 0, null);
      n = 257;
      break;
    case 112:
      WtLoginManager quickLoginManager = WtLoginHelper.getWtLogin();
      quickLoginManager.SetListener(quickLoginManager);

      WtloginHelper.QuickLoginParam quickLoginParam = new WtloginHelper.QuickLoginParam();
      quickLoginParam.appid = this.uin;
      quickLoginParam.subAppid = this.subAppId;
      quickLoginParam.sigMap = 37088;

      if (WnsGlobal.getDomains() != null) {
        quickLoginParam.userSigInfo._domains.addAll(WnsGlobal.getDomains());
        quickLoginParam.sigMap |= 1048576;
      }

      n = WtLoginManager.normalizeRet(quickLoginManager.onQuickLoginActivityResultData(quickLoginParam, this.intent));
      break;
    case 105:
      // Resetting uin and subAppId here keeps buildKey on the fixed picture key, even for tasks
      // built with the no-argument constructor.
      this.uin = 0L;
      this.subAppId = -1L;
      n = WtLoginManager.normalizeRet(WtLoginHelper.getWtLogin().CheckPictureAndGetSt(this.serviceName, this.param, new WUserSigInfo()));
      break;
    case 106:
      this.uin = 0L;
      this.subAppId = -2L;
      n = WtLoginManager.normalizeRet(WtLoginHelper.getWtLogin().RefreshPictureData(this.serviceName, null));
      break;
    case 107:
      n = WtLoginManager.normalizeRet(WtLoginHelper.getWtLogin().GetStWithoutPasswd(this.serviceName, this.sourceAppId, 715019303L, -1L, 16576, this.subAppId, null, new WUserSigInfo(), null, null));

      break;
    default:
      // An unknown action fails at once with 522.
      n = 522;
    }
    if (n != 257)
    {
      WtLoginResult result = new WtLoginResult();
      result.errorCode = n;
      dispatch(result);
    }
  }

  @Override
  public final String buildKey()
  {
    // Uses the same format that WtLoginHelper.onLoginResult uses to find the task; for example,
    // uin 0 and subAppId -1 give "Login#0#-1".
    return getLoginKey(this.uin, this.subAppId);
  }

  @Override
  public final String toString()
  {
    // Labels uin as appId and shows only whether param is set, not its bytes.
    return "WtLoginTask [action=" + this.action + ", sourceAppId=" + this.sourceAppId + ",appId=" + this.uin + ", subAppId=" + this.subAppId + ", param=" + (this.param == null ? "<NULL>" : "<OK>") + ", extra=" + this.extra + "]";
  }
}
