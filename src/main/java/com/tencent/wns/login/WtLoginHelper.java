/*
 * Singleton bridge between queued login, registration and verification requests and the login
 * manager's listener callbacks. Construction starts a dedicated handler thread that loads native
 * libraries and creates the manager, and it blocks the caller until the manager exists. Pending
 * requests sit in a map keyed by each task's key string. Each listener callback builds the
 * matching result, and completeTask removes the task and dispatches that result to it. onException
 * and onRegError fail every pending login or registration task with one shared result. It also
 * turns SDK signature data into DataPacket tickets and AccountInfo.
 */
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

public class WtLoginHelper implements WtLoginManager.LoginListener
{
  /**
   * Set once by getInstance under the class lock; volatile so that other threads see the fully
   * constructed helper.
   */
  private static volatile WtLoginHelper instance = null;
  private HandlerThread handlerThread;
  Handler handler;

  private volatile Object initLock = new Object();

  /**
   * Null until the posted init runnable creates it; init waits for this field before the
   * constructor returns.
   */
  private volatile WtLoginManager wtLogin;

  /**
   * Holds the last JSON log from the SDK; it is reset to "{}" when a null JSON is logged.
   */
  private String logJson = "{}";

  private final LogCallBack logCallback = new LogCallBack()
  {
    @Override
    public final void OnLog(String msg)
    {
      WnsLogger.debug("WtLogin", msg);
    }
    @Override
    public final void OnLog(String tag, String msg) {
      WnsLogger.debug(tag, msg);
    }
    @Override
    public final void OnLog(JSONObject json) {
      if (json != null) {
        logJson = json.toString();
        return;
      }
      logJson = "{}";
    }
  };

  /**
   * Pending requests keyed by their buildKey string, at most one per key; every access shown here
   * happens under synchronized(this).
   */
  HashMap<String, PendingRequest> pendingTasks = new HashMap();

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
   * Encrypts a copy of the fast-login _outA1 with the client's public key into packet.key. Returns
   * null for null input; if any step throws, the warning is logged and a packet with key unset is
   * returned.
   */
  private static DataPacket ticketFromFastLogin(WFastLoginInfo fastLoginInfo)
  {
    if (fastLoginInfo == null) return null;

    DataPacket packet = new DataPacket();
    Context context;
    byte[] outA1, pubKey;
    try {
      context = Global.getContext();
      outA1 = fastLoginInfo._outA1.clone();
      pubKey = util.get_cp_pubkey(context, WnsGlobal.getClient().id, 1L);
      packet.key = new RSACrypt(context).EncryptData(pubKey, outA1);
    }
    catch (Exception e)
    {
      WnsLogger.warnWithThrowable("WtLogin", "createA2Ticket from WFastLoginInfo fail", e);
    }
    return packet;
  }

  /**
   * Copies each SDK ticket type into its own DataPacket fields. The lookups are independent, so a
   * missing ticket only leaves its fields unset, and a fully empty packet is possible.
   */
  private static DataPacket ticketFromUserSigInfo(WUserSigInfo sigInfo)
  {
    DataPacket packet = new DataPacket();

    Ticket ticket = WtloginHelper.GetUserSigInfoTicket(sigInfo, 64);

    if (ticket != null)
      packet.key = ticket._sig;
    ticket = WtloginHelper.GetUserSigInfoTicket(sigInfo, 4096);

    if (ticket != null)
      packet.value = ticket._sig;
    ticket = WtloginHelper.GetUserSigInfoTicket(sigInfo, 128);

    if (ticket != null) {
      packet.ext = ticket._sig;
      packet.signature = ticket._sig_key;
    }
    Ticket tokenTicket = WtloginHelper.GetUserSigInfoTicket(sigInfo, 16384);

    if (tokenTicket != null) {
      packet.cookie = tokenTicket._sig_key;
      packet.token = tokenTicket._sig;
    }
    Ticket reservedTicket = WtloginHelper.GetUserSigInfoTicket(sigInfo, 32);

    if (reservedTicket != null) {
      packet.reserved = reservedTicket._sig;
    }
    Ticket pskeyTicket = WtloginHelper.GetUserSigInfoTicket(sigInfo, 1048576);

    if (pskeyTicket != null) {
      packet.attributes = pskeyTicket._pskey_map;
    }
    return packet;
  }

  /**
   * Returns null for a null account. If the SDK has no basic info, the result holds only account
   * and loginTime.
   */
  public static AccountInfo getAccountInfo(String account, long loginTime)
  {
    if (account == null) return null;

    AccountInfo accountInfo = new AccountInfo();
    accountInfo.account = account;
    accountInfo.loginTime = loginTime;

    WloginSimpleInfo simpleInfo = new WloginSimpleInfo();

    if (getInstance().wtLogin.GetBasicUserInfo(account, simpleInfo)) {
      accountInfo.uin = ByteUtils.bytesToLong(simpleInfo._uin);
      // Age and gender are the first byte of their SDK arrays.
      accountInfo.age = simpleInfo._age[0];
      accountInfo.gender = simpleInfo._gender[0];
      accountInfo.face = ByteUtils.bytesToShort(simpleInfo._face);
      accountInfo.nickName = ByteUtils.bytesToDefaultString(simpleInfo._nick);
    } else {
      WnsLogger.error("WtLogin", "获取用户基础信息失败...");
    }
    return accountInfo;
  }

  private WtLoginHelper()
  {
    this.init();
  }

  /**
   * Never returns null; it falls back to "{}".
   */
  public final String getLogJson() {
    if (this.logJson == null)
      return "{}";
    return this.logJson;
  }

  /**
   * A null host calls SetTestHost with 0 and no host; any other host is passed with 1.
   */
  public static void setTestHost(String host)
  {
    if (host == null) {
      getInstance().wtLogin.SetTestHost(0, null);
      return;
    }
    getInstance().wtLogin.SetTestHost(1, host);
  }

  /**
   * Builds a WtLoginResult from the SDK login callback and completes the pending login task keyed
   * by appId and subAppId. A result with no matching task is dropped by completeTask.
   */
  @Override
  public final void onLoginResult(String account, long appId, long subAppId, WUserSigInfo sigInfo, WFastLoginInfo fastLoginInfo, byte[] picture, int ret, String errMsg)
  {
    WtLoginResult result = new WtLoginResult();
    result.errorCode = ret;

    result.accountInfo = getAccountInfo(account, System.currentTimeMillis());

    // The ticket comes from the fast-login info when it is present, otherwise from the signature
    // info.
    if (fastLoginInfo == null)
      result.a2Ticket = ticketFromUserSigInfo(sigInfo);
    else {
      result.a2Ticket = ticketFromFastLogin(fastLoginInfo);
    }
    result.errMsg = errMsg;

    // Return code 2 takes the picture and prompt from the manager for this account, and a non-null
    // prompt replaces errMsg with the extracted reason. Other codes keep the picture passed in.
    if (ret == 2)
    {
      result.verifyCodeImage = getInstance().wtLogin.GetPictureData(account);
      byte[] prompt = getInstance().wtLogin.GetPicturePrompt(account);
      if (prompt != null)
        result.errMsg = WtLoginManager.extractPicReason(prompt);
    }
    else {
      result.verifyCodeImage = picture;
    }
    completeTask(WtLoginTask.getLoginKey(appId, subAppId), result);
  }

  @Override
  public final void onRegResult(int action, int type, int ret, String msg, int flags, int version, long timestamp, byte[] data, String token)
  {
    RegisterResult result = new RegisterResult();
    result.action = 0;

    result.errorCode = ret;
    result.type = type;
    result.appId = action;
    result.message = msg;

    result.flags = flags;
    result.version = version;
    result.timestamp = timestamp;
    result.data = data;

    result.nickname = null;
    result.token = token;
    result.extraData = null;

    // Completes the task built with this action; for example, action 240 finds "Register#240".
    completeTask(RegisterTask.getRegisterKey(action), result);
  }

  @Override
  public final void onVerifyResult(int action, String account, byte[] appName, byte[] errMsg, long sequence, int ret, byte[][] extra)
  {
    WtStatePassResult result = new WtStatePassResult();
    result.errorCode = ret;

    result.action = action;
    result.userAccount = account;
    result.appName = appName;
    result.errMsg = errMsg;
    result.sequence = sequence;
    result.extraBlobs = extra;
    // The task is matched by action through StatePassTask's key.
    completeTask(StatePassTask.getStatePassKey(action), result);
  }

  @Override
  public final void onException()
  {
    synchronized (this) {
      // Keys are gathered first because completeTask removes entries, which would break iteration
      // over the live map. The lock is reentrant, so completeTask's own synchronized block does
      // not block here.
      ArrayList<String> keys = new ArrayList<String>();

      for (Map.Entry<String, PendingRequest> entry : pendingTasks.entrySet()) {
        PendingRequest task = entry.getValue();
        if ((task instanceof WtLoginTask)) {
          keys.add(entry.getKey());
        }
      }
      // A single result object with code 512 goes to every failed login task.
      WtLoginResult result = new WtLoginResult();
      result.errorCode = 512;

      for (String key : keys)
        this.completeTask(key, result);
    }
  }

  /**
   * Fails every pending RegisterTask. The error code goes into errorCode, and action keeps its
   * default value.
   */
  @Override
  public final void onRegError(int code)
  {
    synchronized (this) {
      ArrayList<String> keys = new ArrayList<String>();

      for (Map.Entry<String, PendingRequest> entry : pendingTasks.entrySet()) {
        PendingRequest task = entry.getValue();
        if ((task instanceof RegisterTask)) {
          keys.add(entry.getKey());
        }
      }
      RegisterResult result = new RegisterResult();
      result.errorCode = code;

      for (String key : keys)
        this.completeTask(key, result);
    }
  }

  private void init() {
    // Points SDK logging at logCallback before the manager is created on the helper thread.
    util.LOG_LEVEL = 1;
    util.LCB = this.logCallback;

    if (this.handlerThread == null) {
      this.handlerThread = new HandlerThread("Wns.WtLogin.Helper");
    }

    if (!this.handlerThread.isAlive()) {
      this.handlerThread.start();
    }
    this.handler = new Handler(this.handlerThread.getLooper());

    this.handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        long startTime = System.currentTimeMillis();

        synchronized (WtLoginHelper.this.initLock)
        {
          Native.loadLibrary("wtecdh", "txlib");
          wtLogin = new WtLoginManager(Global.getContext(), WtLoginHelper.this);
          wtLogin.SetListener(wtLogin);
          synchronized (initLock) {
            // Wakes the constructing thread waiting in init once wtLogin has been set.
            initLock.notifyAll();
          }
        }

        PerfLog.logPerf("helper init=" + (System.currentTimeMillis() - startTime));
      }
    });
    // Block until the helper thread has created the login manager
    synchronized (this.initLock)
    {
      // Loops until wtLogin is set, swallowing interrupts and resuming the wait. Because wtLogin
      // is checked under the lock before each wait, a notify sent before the wait is not lost.
      do
        try { if (this.wtLogin == null)
            this.initLock.wait();
          else
            return;
        }
        catch (InterruptedException e)
        {
        }
      while (true);

    }
  }

  /**
   * Removes the task under the lock; a direct call dispatches outside the lock. An unknown or
   * already completed key does nothing.
   */
  private void completeTask(String key, RequestResult result)
  {
    PendingRequest task;

    synchronized (this)
    {
      task = this.pendingTasks.remove(key);
    }
    if (task != null)
      task.dispatch(result);
  }

  public final String getUserAccountFromQuickLoginResultData(Intent data)
  {
    return this.wtLogin.getUserAccountFromQuickLoginResultData(data);
  }

  /**
   * Builds a ticket from the account's locally stored signature under the fixed app id 549000910,
   * which is also WtLoginTask's default source app id.
   */
  public static DataPacket getLocalTicket(String account)
  {
    return ticketFromUserSigInfo(getInstance().wtLogin.GetLocalSig(account, 549000910L));
  }
}
