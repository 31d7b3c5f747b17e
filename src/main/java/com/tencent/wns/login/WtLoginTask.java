package com.tencent.wns.login;

import android.content.Context;
import android.content.Intent;

import com.tencent.base.Global;
import com.tencent.base.os.BackgroundExecutor;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.service.WnsGlobal;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;

/**
 * Runs one login action. Its result normally arrives later through WtLoginHelper under buildKey;
 * only a return other than 257 is dispatched straight away.
 */
public final class WtLoginTask extends PendingRequest
{
  public int action;
  public Object extra;
  private byte[] param;
  private Intent intent;
  private long sourceAppId = 549000910L;
  long subAppId;

  public WtLoginTask()
  {
  }

  public WtLoginTask(String paramString, int paramInt, byte[] paramArrayOfByte, long paramLong1, long paramLong2, long paramLong3, Intent paramIntent)
  {
    this.serviceName = paramString;
    this.action = paramInt;
    this.sourceAppId = paramLong1;
    this.param = paramArrayOfByte;
    this.intent = paramIntent;

    // Actions 106 and 105 always use uin 0 with subAppId -2 or -1, so their keys are fixed:
    // "Login#0#-2" and "Login#0#-1".
    if (paramInt == 106)
    {
      this.uin = 0L;
      this.subAppId = -2L;
    }
    else if (paramInt == 105) {
      this.uin = 0L;
      this.subAppId = -1L;
    } else {
      this.uin = paramLong2;
      this.subAppId = paramLong3;
    }
  }

  /**
   * For example, getLoginKey(0, -1) gives "Login#0#-1".
   */
  public static String getLoginKey(long paramLong1, long paramLong2) {
    return "Login#" + paramLong1 + "#" + paramLong2;
  }

  @Override
  public final void run()
  {
    int n;
    switch (this.action)
    {
    case 102:
      String str1 = this.serviceName;
      long l1 = this.sourceAppId;
      long l2 = this.subAppId;
      long l3 = this.uin;

      int j = 37088;
      WUserSigInfo localWUserSigInfo1 = new WUserSigInfo();

      // The 1048576 bit is added to the sig map only when domains are configured.
      if (WnsGlobal.getDomains() != null) {
        WtLoginManager.addDomains(localWUserSigInfo1);
        j |= 1048576;
      }

      n = WtLoginManager.normalizeRet(WtLoginHelper.getWtLogin().GetStWithoutPasswd(str1, l1, l3, -1L, j, l2, null, localWUserSigInfo1, null, null));
      break;
    case 103:
      // Returns 257 at once while the account sync runs on a background executor. Its callback
      // then calls fetchSt with the synced account, or with nulls if none was found.
      MsfAccountSync.MsfSyncTask localMsfSyncTask = new MsfAccountSync.MsfSyncTask();
      n = 257;
      WnsLogger.info("WtBaseTask", "task begin " + this);
      Context localContext = Global.getContext();
      // Narrowed to int, so any id above Integer.MAX_VALUE would wrap; 549000910 fits.
      int i1 = (int)this.sourceAppId;
      String str3 = this.serviceName;
      localMsfSyncTask.context = localContext;
      localMsfSyncTask.appId = i1;
      localMsfSyncTask.uin = str3;
      localMsfSyncTask.callback = new MsfAccountSync.SyncCallback()
      {
        @Override
        public final void onSyncComplete(MsfAccountSync.SyncAccount paramAnonymousSyncAccount, String paramAnonymousString)
        {
          WnsLogger.info("WtBaseTask", "task begin complete ,account=" + paramAnonymousSyncAccount + ", extraData=" + paramAnonymousString);
          WtLoginTask.this.extra = paramAnonymousString;

          if (paramAnonymousSyncAccount == null)
          {
            WtLoginHelper.getWtLogin().fetchSt(WtLoginTask.this.serviceName, WtLoginTask.this.uin, WtLoginTask.this.subAppId, null, null, null);
            return;
          }
          WtLoginHelper.getWtLogin().fetchSt(WtLoginTask.this.serviceName, WtLoginTask.this.uin, WtLoginTask.this.subAppId, paramAnonymousSyncAccount.account, paramAnonymousSyncAccount.ticket, paramAnonymousSyncAccount.ticketKey);
        }
      };
      BackgroundExecutor.getInstance().execute(localMsfSyncTask);
      break;
    // Reports the locally stored sig as a success right away through notifySuccess, without an SDK
    // request.
    case 104:
      WtLoginManager localWtLoginManager = WtLoginHelper.getWtLogin();
      WUserSigInfo localWUserSigInfo2 = localWtLoginManager.GetLocalSig(this.serviceName, this.uin);
      localWtLoginManager.notifySuccess(this.serviceName, this.uin, this.subAppId, localWUserSigInfo2, null, 0, null);
      n = 257;
      break;
    case 112:
      long l4 = this.uin;
      long l5 = this.subAppId;
      Intent localIntent = this.intent;
      WtLoginManager localWtLoginManager1 = WtLoginHelper.getWtLogin();
      localWtLoginManager1.SetListener(localWtLoginManager1);

      WtloginHelper.QuickLoginParam localQuickLoginParam = new WtloginHelper.QuickLoginParam();
      localQuickLoginParam.appid = l4;
      localQuickLoginParam.subAppid = l5;
      localQuickLoginParam.sigMap = 37088;

      if (WnsGlobal.getDomains() != null) {
        localQuickLoginParam.userSigInfo._domains.addAll(WnsGlobal.getDomains());
        localQuickLoginParam.sigMap |= 1048576;
      }

      n = WtLoginManager.normalizeRet(localWtLoginManager1.onQuickLoginActivityResultData(localQuickLoginParam, localIntent));
      break;
    // Resets uin and subAppId so buildKey still yields the fixed key even for tasks built with the
    // no-argument constructor.
    case 105:
      this.uin = 0L;
      this.subAppId = -1L;
      WtLoginManager localWtLoginManager2 = WtLoginHelper.getWtLogin();
      String str2 = this.serviceName;
      byte[] arrayOfByte = this.param;
      WUserSigInfo localWUserSigInfo3 = new WUserSigInfo();
      n = WtLoginManager.normalizeRet(localWtLoginManager2.CheckPictureAndGetSt(str2, arrayOfByte, localWUserSigInfo3));
      break;
    case 106:
      this.uin = 0L;
      this.subAppId = -2L;
      n = WtLoginManager.normalizeRet(WtLoginHelper.getWtLogin().RefreshPictureData(this.serviceName, null));
      break;
    case 107:
      n = WtLoginManager.normalizeRet(WtLoginHelper.getWtLogin().GetStWithoutPasswd(this.serviceName, this.sourceAppId, 715019303L, -1L, 16576, this.subAppId, null, new WUserSigInfo(), null, null));

      break;
    // Unknown actions fail immediately with 522.
    default:
      n = 522;
    }
    // 257 means the result will arrive through a callback. Any other code becomes the result here.
    if (n != 257)
    {
      WtLoginResult localWtLoginResult = new WtLoginResult();
      localWtLoginResult.errorCode = n;
      dispatch(localWtLoginResult);
    }
  }

  @Override
  public final String buildKey()
  {
    return getLoginKey(this.uin, this.subAppId);
  }

  @Override
  public final String toString()
  {
    return "WtLoginTask [action=" + this.action + ", sourceAppId=" + this.sourceAppId + ",appId=" + this.uin + ", subAppId=" + this.subAppId + ", param=" + (this.param == null ? "<NULL>" : "<OK>") + ", extra=" + this.extra + "]";
  }
}
