package com.tencent.wns.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.base.Global;
import com.tencent.base.bytes.ByteUtils;
import com.tencent.base.os.Native;
import com.tencent.base.trace.PerfLog;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.DataPacket;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.service.WnsGlobal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WFastLoginInfo;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.LogCallBack;
import oicq.wlogin_sdk.tools.RSACrypt;
import oicq.wlogin_sdk.tools.util;

import org.json.JSONObject;

/**
 * Singleton that turns WtLoginManager callbacks into results for pending tasks. Each callback
 * builds a result and completes the task stored under the matching key; for example, a login for
 * 123 with subAppId 5 completes "Login#123#5".
 */
public class WtLoginHelper implements WtLoginManager.LoginListener
{
  private static volatile WtLoginHelper instance = null;
  private HandlerThread handlerThread;
  Handler handler;

  private volatile Object initLock = new Object();

  private volatile WtLoginManager wtLogin;

  private String logJson = "{}";

  /**
   * Sends SDK log lines to WnsLogger. The JSON form is kept as the latest snapshot returned by
   * getLogJson, and a null object resets it to "{}".
   */
  private final LogCallBack logCallback = new LogCallBack()
  {
    @Override
    public final void OnLog(String paramAnonymousString)
    {
      WnsLogger.debug("WtLogin", paramAnonymousString);
    }
    @Override
    public final void OnLog(String paramAnonymousString1, String paramAnonymousString2) {
      WnsLogger.debug(paramAnonymousString1, paramAnonymousString2);
    }
    @Override
    public final void OnLog(JSONObject paramAnonymousJSONObject) {
      if (paramAnonymousJSONObject != null) {
        logJson = paramAnonymousJSONObject.toString();
        return;
      }
      logJson = "{}";
    }
  };

  /**
   * Keyed by the strings from each task's buildKey, so there is at most one entry per key. Access
   * is guarded by synchronized(this).
   */
  HashMap<String, PendingRequest> pendingTasks = new HashMap();

  /**
   * Double-checked locking that relies on instance being volatile. The first call blocks until
   * init has created the login manager on the helper thread.
   */
  public static WtLoginHelper getInstance()
  {
    if (instance == null)
      synchronized (WtLoginHelper.class)
      {
        if (WtLoginHelper.instance == null)
          instance = new WtLoginHelper();
      }
    return instance;
  }

  public static WtLoginManager getWtLogin() {
    return getInstance().wtLogin;
  }

  /**
   * Returns null only for null input. If the key lookup or encryption throws, the packet is still
   * returned with key left unset.
   */
  private static DataPacket ticketFromFastLogin(WFastLoginInfo paramWFastLoginInfo)
  {
    if (paramWFastLoginInfo == null) return null;

    DataPacket localDataPacket = new DataPacket();
    Context context;
    byte[] outA1, pubKey;
    try {
      context = Global.getContext();
      // Encrypts a copy so the SDK's own array is not handed to RSACrypt.
      outA1 = (byte[])paramWFastLoginInfo._outA1.clone();
      pubKey = util.get_cp_pubkey(context, WnsGlobal.getClient().id, 1L);
      localDataPacket.key = new RSACrypt(context).EncryptData(pubKey, outA1);
    }
    catch (Exception localException)
    {
      WnsLogger.warnWithThrowable("WtLogin", "createA2Ticket from WFastLoginInfo fail", localException);
    }
    return localDataPacket;
  }

  /**
   * Copies each ticket type into the packet. Any type the SDK does not return leaves its fields
   * null. Type 128 fills both ext and signature, and type 16384 fills both cookie and token.
   */
  private static DataPacket ticketFromUserSigInfo(WUserSigInfo paramWUserSigInfo)
  {
    DataPacket localDataPacket = new DataPacket();

    Ticket localTicket = WtloginHelper.GetUserSigInfoTicket(paramWUserSigInfo, 64);

    if (localTicket != null)
      localDataPacket.key = localTicket._sig;
    localTicket = WtloginHelper.GetUserSigInfoTicket(paramWUserSigInfo, 4096);

    if (localTicket != null)
      localDataPacket.value = localTicket._sig;
    localTicket = WtloginHelper.GetUserSigInfoTicket(paramWUserSigInfo, 128);

    if (localTicket != null) {
      localDataPacket.ext = localTicket._sig;
      localDataPacket.signature = localTicket._sig_key;
    }
    Ticket localTicket2 = WtloginHelper.GetUserSigInfoTicket(paramWUserSigInfo, 16384);

    if (localTicket2 != null) {
      localDataPacket.cookie = localTicket2._sig_key;
      localDataPacket.token = localTicket2._sig;
    }
    Ticket localTicket3 = WtloginHelper.GetUserSigInfoTicket(paramWUserSigInfo, 32);

    if (localTicket3 != null) {
      localDataPacket.reserved = localTicket3._sig;
    }
    Ticket localTicket4 = WtloginHelper.GetUserSigInfoTicket(paramWUserSigInfo, 1048576);

    if (localTicket4 != null) {
      localDataPacket.attributes = localTicket4._pskey_map;
    }
    return localDataPacket;
  }

  /**
   * Returns null for a null account. Otherwise it always returns an AccountInfo with key and
   * timestamp set, and fills the profile fields only when GetBasicUserInfo succeeds.
   */
  public static AccountInfo getAccountInfo(String paramString, long paramLong)
  {
    if (paramString == null) return null;

    AccountInfo localAccountInfo = new AccountInfo();
    localAccountInfo.account = paramString;
    localAccountInfo.loginTime = paramLong;

    WloginSimpleInfo localWloginSimpleInfo = new WloginSimpleInfo();

    boolean bool = getInstance().wtLogin.GetBasicUserInfo(paramString, localWloginSimpleInfo);

    if (bool) {
      localAccountInfo.uin = ByteUtils.bytesToLong(localWloginSimpleInfo._uin);
      // Only the first byte of the age and gender arrays is used.
      localAccountInfo.age = localWloginSimpleInfo._age[0];
      localAccountInfo.gender = localWloginSimpleInfo._gender[0];
      localAccountInfo.face = ByteUtils.bytesToShort(localWloginSimpleInfo._face);
      localAccountInfo.nickName = ByteUtils.bytesToDefaultString(localWloginSimpleInfo._nick);
    } else {
      WnsLogger.error("WtLogin", "获取用户基础信息失败...");
    }
    return localAccountInfo;
  }

  private WtLoginHelper()
  {
    this.init();
  }

  public final String getLogJson() {
    if (this.logJson == null)
      return "{}";
    return this.logJson;
  }

  /**
   * A null host switches the test host off with mode 0; any other value sets it with mode 1.
   */
  public static void setTestHost(String paramString)
  {
    if (paramString == null) {
      getInstance().wtLogin.SetTestHost(0, null);
      return;
    }
    getInstance().wtLogin.SetTestHost(1, paramString);
  }

  /**
   * When fast-login info is present it takes precedence over the sig info for a2Ticket. A null
   * account name gives a null accountInfo.
   */
  @Override
  public final void onLoginResult(String paramString1, long paramLong1, long paramLong2, WUserSigInfo paramWUserSigInfo, WFastLoginInfo paramWFastLoginInfo, byte[] paramArrayOfByte, int paramInt, String paramString2)
  {
    WtLoginResult localWtLoginResult = new WtLoginResult();
    localWtLoginResult.errorCode = paramInt;

    localWtLoginResult.accountInfo = getAccountInfo(paramString1, System.currentTimeMillis());

    if (paramWFastLoginInfo == null)
      localWtLoginResult.a2Ticket = ticketFromUserSigInfo(paramWUserSigInfo);
    else {
      localWtLoginResult.a2Ticket = ticketFromFastLogin(paramWFastLoginInfo);
    }
    localWtLoginResult.errMsg = paramString2;

    // For errorCode 2 the verify image and prompt come from the manager instead of the passed
    // bytes, and a non-null prompt replaces errMsg.
    if (paramInt == 2)
    {
      localWtLoginResult.verifyCodeImage = getInstance().wtLogin.GetPictureData(paramString1);
      byte[] arrayOfByte = getInstance().wtLogin.GetPicturePrompt(paramString1);
      if (arrayOfByte != null)
        localWtLoginResult.errMsg = WtLoginManager.extractPicReason(arrayOfByte);
    }
    else {
      localWtLoginResult.verifyCodeImage = paramArrayOfByte;
    }
    // Must produce the same key as WtLoginTask.buildKey, which uses the task's uin and subAppId,
    // or the task is never completed.
    completeTask(WtLoginTask.getLoginKey(paramLong1, paramLong2), localWtLoginResult);
  }

  @Override
  public final void onRegResult(int paramInt1, int paramInt2, int paramInt3, String paramString1, int paramInt4, int paramInt5, long paramLong, byte[] paramArrayOfByte, String paramString2)
  {
    RegisterResult localRegisterResult = new RegisterResult();
    localRegisterResult.action = 0;

    localRegisterResult.errorCode = paramInt3;
    localRegisterResult.type = paramInt2;
    localRegisterResult.appId = paramInt1;
    localRegisterResult.message = paramString1;

    localRegisterResult.flags = paramInt4;
    localRegisterResult.version = paramInt5;
    localRegisterResult.timestamp = paramLong;
    localRegisterResult.data = paramArrayOfByte;

    localRegisterResult.nickname = null;
    localRegisterResult.token = paramString2;
    localRegisterResult.extraData = null;

    // The key comes from the first int argument, but RegisterTask.buildKey uses the task's action,
    // so a task completes only when these two values are equal.
    completeTask(RegisterTask.getRegisterKey(paramInt1), localRegisterResult);
  }

  @Override
  public final void onVerifyResult(int paramInt1, String paramString, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, long paramLong, int paramInt2, byte[][] paramArrayOfByte)
  {
    WtStatePassResult localWtStatePassResult = new WtStatePassResult();
    localWtStatePassResult.errorCode = paramInt2;

    localWtStatePassResult.action = paramInt1;
    localWtStatePassResult.userAccount = paramString;
    localWtStatePassResult.appName = paramArrayOfByte1;
    localWtStatePassResult.errMsg = paramArrayOfByte2;
    localWtStatePassResult.sequence = paramLong;
    localWtStatePassResult.extraBlobs = paramArrayOfByte;
    // Keyed by action, which must match the key StatePassTask registers under.
    completeTask(StatePassTask.getStatePassKey(paramInt1), localWtStatePassResult);
  }

  /**
   * Fails every pending WtLoginTask with errorCode 512, and all of them share one result object.
   * Keys are collected first because completeTask removes entries, which would break iteration
   * over the map.
   */
  @Override
  public final void onException()
  {
    synchronized (this) {
      ArrayList<String> localArrayList = new ArrayList<String>();

      for (Map.Entry<String, PendingRequest> localEntry : pendingTasks.entrySet()) {
        PendingRequest localPendingRequest = (PendingRequest)localEntry.getValue();
        if ((localPendingRequest instanceof WtLoginTask)) {
          localArrayList.add(localEntry.getKey());
        }
      }
      WtLoginResult localWtLoginResult = new WtLoginResult();
      localWtLoginResult.errorCode = 512;

      // completeTask re-enters this monitor, which is allowed because Java locks are reentrant.
      // Here dispatch therefore runs while the lock is held.
      for (String str : localArrayList)
        this.completeTask(str, localWtLoginResult);
    }
  }

  /**
   * Fails every pending RegisterTask. The error code goes into errorCode, and action keeps its
   * default value.
   */
  @Override
  public final void onRegError(int paramInt)
  {
    synchronized (this) {
      ArrayList<String> localArrayList = new ArrayList<String>();

      for (Map.Entry<String, PendingRequest> localEntry : pendingTasks.entrySet()) {
        PendingRequest localPendingRequest = (PendingRequest)localEntry.getValue();
        if ((localPendingRequest instanceof RegisterTask)) {
          localArrayList.add(localEntry.getKey());
        }
      }
      RegisterResult localRegisterResult = new RegisterResult();
      localRegisterResult.errorCode = paramInt;

      for (String str : localArrayList)
        this.completeTask(str, localRegisterResult);
    }
  }

  /**
   * The manager is created on the handler thread, and this method blocks until it exists, so
   * getWtLogin never returns null after getInstance.
   */
  private void init() {
    util.LOG_LEVEL = 1;
    // The static log hooks are set before the manager is created so its log output goes through
    // logCallback.
    util.LCB = this.logCallback;

    if (this.handlerThread == null) {
      this.handlerThread = new HandlerThread("Wns.WtLogin.Helper");
    }

    // Reuses an existing thread and starts it only if it is not already running; getLooper would
    // block on a thread that was never started.
    if (!this.handlerThread.isAlive()) {
      this.handlerThread.start();
    }
    this.handler = new Handler(this.handlerThread.getLooper());

    this.handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        long l = System.currentTimeMillis();

        synchronized (WtLoginHelper.this.initLock)
        {
          // The native libraries must be loaded before WtLoginManager is constructed.
          Native.loadLibrary("wtecdh", "txlib");
          wtLogin = new WtLoginManager(Global.getContext(), WtLoginHelper.this);
          wtLogin.SetListener(wtLogin);
          synchronized (initLock) {
            // Wakes the constructor waiting on initLock further down.
            initLock.notifyAll();
          }
        }

        PerfLog.logPerf("helper init=" + (System.currentTimeMillis() - l));
      }
    });
    // Block until the helper thread has created the login manager
    synchronized (this.initLock)
    {
      // Loops because wait can return spuriously or on interrupt. Interrupts are caught and
      // waiting resumes, so the constructor returns only after wtLogin is non-null.
      do
        try { if (this.wtLogin == null)
            this.initLock.wait();
          else
            return;
        }
        catch (InterruptedException localObject)
        {
        }
      while (true);

    }
  }

  /**
   * Removing the entry under the lock means a task is dispatched at most once, even if a callback
   * and a bulk failure race. Keys that are unknown or already completed are ignored.
   */
  private void completeTask(String paramString, RequestResult paramRequestResult)
  {
    PendingRequest localPendingRequest;

    synchronized (this)
    {
      localPendingRequest = (PendingRequest)this.pendingTasks.remove(paramString);
    }
    if (localPendingRequest != null)
      localPendingRequest.dispatch(paramRequestResult);
  }

  public final String getUserAccountFromQuickLoginResultData(Intent paramIntent)
  {
    return this.wtLogin.getUserAccountFromQuickLoginResultData(paramIntent);
  }

  public static DataPacket getLocalTicket(String paramString)
  {
    return ticketFromUserSigInfo(getInstance().wtLogin.GetLocalSig(paramString, 549000910L));
  }
}
