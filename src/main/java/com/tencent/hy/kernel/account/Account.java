/*
 * Runs the account login sequence and tears it down on logout. A wtlogin result from an intent or
 * from locally stored signatures reaches onLoginResult, which exchanges tickets on a background
 * thread; TicketChangeCallback then stores the keys in AccountManager and calls
 * connectProxyAndLogin. That method first fetches proxy addresses over WNS while ipList is empty,
 * then connects to each address in turn and sends a login request, whose reply returns through
 * accept and onProxyLoginResponse. notifyLoginResult marks the session authorized, caches the host
 * and creates the per-session services bound to proxyServer. Shared state is ipList, proxyServer,
 * sessionState and the login report, with a 30-second timeout run on the main looper.
 */
package com.tencent.hy.kernel.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.hy.AppControllerContract;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.d.EmptyEvent;
import com.tencent.hy.common.d.LoginResult;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.ErrorReporter;
import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.report.ReportManager;
import com.tencent.hy.common.report.ReportSender;
import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.common.service.ObserverList;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.update.UpdateManager;
import com.tencent.hy.common.utils.BytesUtil;
import com.tencent.hy.common.utils.DirType;
import com.tencent.hy.common.utils.LogUploader;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.kernel.cmd.NetProxyHolder;
import com.tencent.hy.kernel.cmd.PushRegistry;
import com.tencent.hy.kernel.cs.wns.PendingQueue;
import com.tencent.hy.kernel.cs.wns.WnsErrorCallback;
import com.tencent.hy.kernel.cs.wns.WnsRequest;
import com.tencent.hy.kernel.cs.wns.WnsResponseCallback;
import com.tencent.hy.kernel.login.common.HexUtil;
import com.tencent.hy.kernel.login.common.LoginCallback;
import com.tencent.hy.kernel.login.tasks.TicketExchangeTask;
import com.tencent.hy.kernel.login.tasks.WnsPushTask;
import com.tencent.hy.kernel.net.ChannelManager;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.hy.kernel.net.RecvPacket;
import com.tencent.hy.module.badge2.BadgeManager;
import com.tencent.hy.module.events.RoomActionService;
import com.tencent.hy.module.liveroom.service.LiveRoomService;
import com.tencent.hy.module.recentvisit.RecentVisitStore;
import com.tencent.hy.module.room.AnchorManager;
import com.tencent.hy.module.room.chat.SimpleChatter;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.pb.ProtocalAccessComm;
import com.tencent.pb.ProtocalDirInterface;
import com.tencent.proxy.ProtocolProxy;
import com.tencent.pushsvr.ProtocolPushSvr;
import com.tencent.qt.framework.fs.DirectoryManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WloginLastLoginInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.sharemem.WloginLoginInfo;

/**
 * Acts as the LoginHelper callback and the ProxyServer verify and packet listener. The static
 * getters look up an instance registered under "account_service" in ServiceLocator.
 */
public final class Account extends ObserverList<Object> implements
    LoginHelper.CaptchaCallback, LoginHelper.LoginResultCallback,
    ProxyServer.VerifyResultListener {
  /**
   * Receive onAccountError and onError; each notify method iterates over a clone, so a listener
   * may add or remove listeners while being called.
   */
  public ArrayList<LoginListener> listeners = new ArrayList<LoginListener>();
  public Context context;
  public LoginHelper loginHelper;
  public UserInfo userInfo;
  /**
   * Start time in milliseconds that every timing parameter of loginReport is measured from.
   */
  long loginStartTime;
  /**
   * Created together with ticketCallback on the first successful wtlogin result and reused by
   * later logins.
   */
  TicketExchangeTask loginHandler;
  TicketChangeCallback ticketCallback;
  /**
   * Current proxy connection, reused across reconnects and set to null when the login timeout
   * fires.
   */
  ProxyServer proxyServer;
  /**
   * Starts as NONE, becomes AUTHORIZED after the first proxy login reply and returns to
   * INITIALIZED on logout.
   */
  public SessionState sessionState;
  public String loginToken;
  /**
   * One-shot flag: isLoginRequired returns true once and clears it.
   */
  public boolean pendingLogin;
  /**
   * Reset to 0 when the proxy acknowledges with cmd SYS_ID + 1 and subCmd 4.
   */
  int pendingPush;
  /**
   * Proxy addresses to try. While it is empty connectProxyAndLogin fetches the list first; once it
   * has entries, late list replies and the failure fallback are ignored.
   */
  List<HostPort> ipList;
  /**
   * Bound to the main looper, so timeout handling and the all-addresses-failed path run on the UI
   * thread whatever thread started the connect.
   */
  Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        // Message 101 is only logged here.
        case 101:
          Logger2.warn(Account.TAG, "enablePush timeout!");
          break;

        // Message 100 is posted 30 seconds ahead by connectProxyAndLogin and removed when a proxy
        // reply arrives or every address fails, so it fires only if the proxy never answered.
        case 100:
          Logger2.error(Account.TAG, "handleMessage() LOGIN TIMEOUT");
          // Closing and dropping the proxy makes the next connectProxyAndLogin build a fresh
          // ProxyServer instead of reusing the stalled one.
          if (proxyServer != null) {
            proxyServer.close();
            proxyServer = null;
          }
          timeoutHandler.removeMessages(100);
          ReportSender sender = (ReportSender) ServiceLocator.getInstance().get("beacon_report");
          if (sender != null) {
            sender.reportEventWithFlag("LoginResult", false);
          }
          List<Object> listeners = new ArrayList<Object>();
          listeners.addAll(items);
          for (Object listener : listeners) {
          }
          // Listeners get -1, the posted LoginResult uses step -6 with reason -1, and the report
          // is closed with -6.
          notifyLoginFailed(-1, "登录代理超时");
          NotificationCenter.getInstance().post(
              new LoginResult(String.valueOf(userInfo.uin), -6, -1, "登录代理超时"));
          finishLoginReport("proxy", -6, "登录代理超时");
          break;
      }
    }
  };
  /**
   * One report per login attempt. Steps add elapsed milliseconds: res3 at the wtlogin result, res4
   * after the ticket exchange, res7 when the proxy connect starts and res8 after the socket
   * connects.
   */
  ReportHelper.ReportBuilder loginReport = new ReportHelper.ReportBuilder().setAction("client_login").addParam("type",
      "default");
  /**
   * For example, a start of 1000 and a current time of 3500 give "2500".
   */
  private String elapsedSinceLogin() {
    return String.valueOf(System.currentTimeMillis() - loginStartTime);
  }
  /**
   * Resets the clock and replaces the builder, dropping any parameters not yet reported.
   */
  private void startLoginReport(String type) {
    loginStartTime = System.currentTimeMillis();
    loginReport = new ReportHelper.ReportBuilder().setAction("client_login").addParam("type", type);
  }
  int retryCount = 0;
  private int loginAttempt = 0;
  /**
   * Adds the result, elapsed time, step name and message, sends the report, then starts a new
   * "relogin" report, so loginReport is never null after this returns. The null branch only
   * records an error report.
   */
  private void finishLoginReport(String type, int result, String errMsg) {
    if (loginReport == null) {
      new ErrorReporter().setModule(TAG).setAction("report_login_complete_but_reporter_is_null").report();
      return;
    }
    Logger2.info(TAG,
        String.format("login finish:step=%s result=%d error=%s", type, result, errMsg));

    loginReport.addParam("result", String.valueOf(result))
        .addParam("timestr", elapsedSinceLogin()).addParam("res1", type).addParam("res2", errMsg).report();
    startLoginReport("relogin");
  }

  /**
   * A negative uin from the intent returns false before any state changes. Otherwise it sets the
   * user and reporting ids, starts a report and hands the intent to wtlogin. It returns true only
   * when wtlogin answers -1001.
   */
  public final boolean loginWithIntent(Intent data) {
    BuglyLog.i(TAG, "login with intent");
    long localUin = LoginHelper.getQuickLoginUin(data);
    Logger2.info(TAG, "login uin:" + localUin);
    if (localUin < 0) {
      return false;
    }
    setUserUin(String.valueOf(localUin));
    setReportUserId(String.valueOf(localUin));
    startLoginReport("normal_login");
    int ret = this.loginHelper.wtloginHelper.onQuickLoginActivityResultData(LoginHelper.buildQuickLoginParam(), data);
    Logger2.info("QTWtLoginHelper","onQuickLoginActivityResultData, ret:" + ret);

    // Any other return detaches the wtlogin listener and closes the report with that value as the
    // result.
    if (ret != -1001) {
      this.loginHelper.wtloginHelper.SetListener(null);
      BuglyLog.i(TAG, "WtloginHelper onQuickLoginActivityResultData ret == " + ret);
      finishLoginReport("wtlogin", ret, "login with Intent");
      Logger2.error(TAG, "wtlogin with Intent fail:" + ret);
      return false;
    }
    return true;
  }

  /**
   * The uin argument only sets userInfo and the reporting ids; the ticket request uses the last
   * account stored by wtlogin. It returns true only when that account has a local ticket and
   * GetStWithoutPasswd returns -1001. On false the report is left open.
   */
  public final boolean loginWithLocalSigInfo(String uin) {
    setUserUin(String.valueOf(uin));
    setReportUserId(String.valueOf(uin));
    startLoginReport("normal_login");
    boolean login = false;

    WloginLastLoginInfo lastLoginInfo = loginHelper.wtloginHelper.GetLastLoginInfo();
    if ((lastLoginInfo != null) && (!TextUtils.isEmpty(lastLoginInfo.mAccount))) {

      if (loginHelper.wtloginHelper.GetLocalTicket(lastLoginInfo.mAccount,
          LoginHelper.appId, 64) != null) {

        int ret = loginHelper.wtloginHelper.GetStWithoutPasswd(lastLoginInfo.mAccount,
            LoginHelper.appId, LoginHelper.appId, 1L,
            LoginHelper.sigMap, new WUserSigInfo());
        Logger2.info("QTWtLoginHelper", "loginWithLocalSigInfo, ret:" + ret);

        if (ret == -1001) {
          login = true;
        }
      }
    }

    return login;
  }
  /**
   * Always replaces userInfo with a new object. A non-numeric string such as "abc" leaves uin at 0
   * and sends a format-error report.
   */
  private void setUserUin(String s) {
    userInfo = new UserInfo();
    try {
      userInfo.uin = Long.valueOf(s);
    } catch (NumberFormatException e) {
      userInfo.uin = 0;
      new ReportHelper.ReportBuilder().setAction("user_account_format_error").addParam("res1", e.toString()).addParam("res2", s).report();
      Logger2.error(TAG, "user_account_format_error:" + s);
    }
  }

  /**
   * Tags both crash reporters and the beacon sender with the uin and starts the LoginElapse timer,
   * which onProxyLoginResponse stops on a successful reply. A non-numeric id sets the log upload
   * target to 0.
   */
  private static void setReportUserId(String uinStr) {
    CrashReport.setUserId(ServiceLocator.getInstance().context, uinStr);
    com.tencent.bugly.crashreport.CrashReport.setUserId(uinStr);
    ReportSender sender = (ReportSender) ServiceLocator.getInstance().get("beacon_report");
    if (sender != null) {
      sender.reportEvent(uinStr);
      sender.reportEventWithFlag("StartLogin", true);
      sender.timeEvent("LoginElapse", true);
    }
    ReportManager.getInstance().userId = uinStr;
    long userId = 0;
    try {
      userId = Long.parseLong(uinStr);
    } catch (NumberFormatException e) {}
    LogUploader.setTargetId(userId);
  }

  /**
   * 登出清理引用状态
   */
  public final void logout() {
    Logger2.verbose(TAG, "logout");
    // Emptying ipList makes the next login fetch the proxy list again.
    ipList.clear();
    // Assumes the channel manager is registered; a null lookup would throw here.
    ChannelManager channel = (ChannelManager) ServiceLocator.getInstance().get("channelmanager_service");
    channel.setProxyServer(null);
    ProxyServer proxy = (ProxyServer) DefaultServiceLocator.getInstance().get("proxyserver_service");
    // The proxy is unregistered before it is closed, so later lookups get null rather than a
    // closed connection.
    DefaultServiceLocator.getInstance().set("proxyserver_service", null);
    if (proxy != null) {
      proxy.listener = null;
      // Packet listeners are cleared under the class-wide ProxyServer lock.
      synchronized (ProxyServer.listenerLock) {
        if (proxy.packetListeners != null) {
          proxy.packetListeners.clear();
        }
      }
      proxy.close();
    }
    UserProfileService service = (UserProfileService) ServiceLocator.getInstance().get("user_service");
    if (service != null) {
      service.clear();
      ServiceLocator.getInstance().set("user_service", null);
    }
    // The rest runs once per session: a second logout finds INITIALIZED and skips it. A logout
    // from NONE also runs it.
    if (sessionState != SessionState.SESSION_STATE_INITIALIZED) {
      sessionState = SessionState.SESSION_STATE_INITIALIZED;
      LoginHelper helper = this.loginHelper;
      BuglyLog.i("QTWtLoginHelper", "logout " + helper.uin);
      // Clears wtlogin data for the current uin first, then for every account wtlogin still lists.
      if (helper.uin > 0) {
        helper.wtloginHelper.ClearUserLoginData("" + helper.uin, LoginHelper.appId);
        Logger2.info("QTWtLoginHelper", "ClearUserLoginData: " + helper.uin);
      }
      List<WloginLoginInfo> loginInfos = helper.wtloginHelper.GetAllLoginInfo();
      if (loginInfos != null && !loginInfos.isEmpty()) {
        for (WloginLoginInfo info : loginInfos) {
          Logger2.info("QTWtLoginHelper", "logout ClearUserLogin DataloginInfo.mAccount == " + info.mAccount);
          BuglyLog.i("QTWtLoginHelper", "logout ClearUserLogin DataloginInfo.mAccount == " + info.mAccount);
          helper.wtloginHelper.ClearUserLoginData(info.mAccount, info.mAppid);
        }
      }
      // With uin at 0, getUin returns 0 until the next ticket exchange sets it again.
      helper.uin = 0;

      // Each session service is cleared and removed so that notifyLoginResult creates a new one,
      // bound to the new proxyServer, on the next login.
      RoomActionService room =
          (RoomActionService) ServiceLocator.getInstance().get("roomaction_service");
      if (room != null) {
        room.clear();
        ServiceLocator.getInstance().set("roomaction_service", null);
      }
      SimpleChatter chatter = (SimpleChatter) ServiceLocator.getInstance().get("chatter_service");
      if (chatter != null) {
        chatter.clear();
        ServiceLocator.getInstance().set("chatter_service", null);
      }
      // Besides resetting, the badge manager is detached from the chatter, push command 86 and
      // both of its notification observers.
      BadgeManager badgeManager = (BadgeManager)ServiceLocator.getInstance().get("level_info_service");
      if(badgeManager != null){
        badgeManager.reset();
        badgeManager.unregisterChatter();
        PushRegistry.getInstance().removeListener(86, badgeManager);
        NotificationCenter.getInstance().removeObserver(badgeManager.roomObserver);
        NotificationCenter.getInstance().removeObserver(badgeManager.contextObserver);
        ServiceLocator.getInstance().set("level_info_service", null);
      }

      AnchorManager anchorManager =
          (AnchorManager) DefaultServiceLocator.getInstance().get("anchor_service");
      if (anchorManager != null) {
        anchorManager.clear();
        ServiceLocator.getInstance().set("anchor_service", null);
      }
      GiftService gift = (GiftService) DefaultServiceLocator.getInstance().get("gift_service");
      if (gift != null) {
        gift.clear();
        ServiceLocator.getInstance().set("gift_service", null);
      }

      // The visit store is only removed, not cleared; notifyLoginResult creates a new one and
      // loads it from the database.
      RecentVisitStore store =
          (RecentVisitStore) DefaultServiceLocator.getInstance().get("visit_list");
      if (store != null) {
        ServiceLocator.getInstance().set("visit_list", null);
      }

      LiveRoomService liveRoom = (LiveRoomService) DefaultServiceLocator.getInstance().get("liveroom_service");
      if (liveRoom != null) {
        liveRoom.clear();
        ServiceLocator.getInstance().set("liveroom_service", null);
      }

      // The event is posted only after every service is gone, and the shared connection holder is
      // then emptied.
      NotificationCenter.getInstance().post(
              new EmptyEvent());
      NetProxyHolder.getInstance().setConnection(null);
    }
  }

  /**
   * Reads named keys from a properties file in the root directory. The result is index-aligned
   * with names, with null for a missing key. It returns null when the directory path is null, the
   * file does not exist or reading fails.
   */
  private static String[] readProperties(String fileName, String[] names) {
    DirectoryManager fileSystem = (DirectoryManager) ServiceLocator.getInstance().get("dir");
    String path = fileSystem.getDirPath(DirType.root.value());
    if (path == null) {
      Logger2.warn(TAG, "file system not created properly!");
    } else {
      StringBuffer buf = new StringBuffer(path);
      buf.append(File.separator).append(fileName);
      File saveFile = new File(buf.toString());
      if (saveFile.exists() && saveFile.isFile()) {
        Properties properties = new Properties();
        String[] values = new String[names.length];
        try (FileInputStream in = new FileInputStream(saveFile)) {
          properties.load(in);
          for (int i = 0; i < names.length; ++i) {
            values[i] = properties.getProperty(names[i], null);
          }
        } catch (IOException e) {
          return null;
        }
        return values;
      }
    }
    return null;
  }

  /**
   * Reads the host and port that notifyLoginResult saved after the first successful proxy login.
   * It returns null when either key is missing or the port is not an integer.
   */
  private static HostPort loadLastHost() {
    String names[] = {
        "proxy_host", "proxy_port"
    };
    String[] values = readProperties("last_cache_hosts.cfg", names);
    if (values == null) {
      return null;
    }
    if (values[0] != null && values[1] != null) {
      try {
        return new HostPort(values[0],Integer.parseInt(values[1]));
      } catch (Exception e) {
        Logger2.error(TAG, "" );
      }
    }
    return null;
  }

  /** 连接代理并登录 */
  private void connectProxyAndLogin() {
    // Two paths share this method. With addresses known, it connects and sends the login; with
    // none, it requests the list over WNS, and the reply handlers fill ipList and call this again
    // on a new thread. Connects block, so callers run it off the main thread, except
    // onVerifyResult, which uses its caller's thread.
    if (ipList.size() != 0) {

      Logger2.verbose(TAG, "connectProxyAndLogin " + (proxyServer == null ? "new" : "cover"));
      loginReport.addParam("res7", elapsedSinceLogin());
      timeoutHandler.removeMessages(100);
      ProxyServer proxy;
      // Reusing the existing proxy keeps its registered listeners; a new one gets this as verify
      // listener.
      if (proxyServer == null) {
        proxy = new ProxyServer();
        proxy.verifyListener = this;
      } else {
        proxy = proxyServer;
      }
      // Registered before connecting so services and the channel manager look up the same
      // instance.
      ServiceLocator.getInstance().set("proxyserver_service", proxy);
      proxyServer = proxy;
      ChannelManager channel =
          (ChannelManager) ServiceLocator.getInstance().get("channelmanager_service");
      if (channel != null) {
        channel.setProxyServer(proxyServer);
      }
      byte[] skey = AccountManager.getInstance().sigBytes;
      // Session keys come from AccountManager, filled by TicketChangeCallback.cancel.
      proxy.setSession(AccountManager.getInstance().ticket, skey, loginHelper.uin);
      // Iterates over a copy, so changes to ipList while connecting do not affect the loop.
      List<HostPort> mNetAddress = new ArrayList<HostPort>(ipList);
      if(mNetAddress.isEmpty()){
        com.tencent.bugly.crashreport.CrashReport.postCatchedException(new Exception("没有拉到iplist，使用默认地址"));
        mNetAddress.add(new HostPort(AppConfig.backupServerIp, 8000));
      }
      Logger2.verbose(TAG, "mNetAddress.size():%d", ipList.size());
      String host;
      int port;
      for (int i = 0; i < ipList.size(); ++i) {
        HostPort hp = ipList.get(i);
        port = hp.port;
        host = hp.host;
        Logger2.verbose(TAG, "index:%d proxy: ip = %s, port= %d", i, host, port);
      }
      // The 30-second timeout covers all connect attempts plus the proxy's login reply.
      timeoutHandler.sendEmptyMessageDelayed(100, 30000L);
      byte[] machineCode;
      String uuid;
      // Lets accept see the proxy's replies, including the login response.
      proxy.addPacketListener(this);
      // The machine code is the device id's default-charset bytes, zero-padded to 32. A 16-byte id
      // fills the first 16 bytes and leaves 16 zeros. An id longer than 32 bytes makes arraycopy
      // throw.
      machineCode = new byte[32];
      uuid = AppConfig.deviceId;
      if (uuid != null) {
      System.arraycopy(uuid.getBytes(), 0, machineCode, 0,
          uuid.getBytes().length);
      }

    ByteStringMicro machineCodeStr = ByteStringMicro.copyFrom(machineCode);


    // Addresses are tried in order with a 5000 ms connect timeout each. The first one that
    // connects gets the login request, and the method returns without waiting for the reply.
    for (int i = 0; i < mNetAddress.size(); ++i) {
      HostPort hp = mNetAddress.get(i);
      host = hp.host;
      port = hp.port;
      String error = "";
      try {
        proxy.connect(host, port, 5000);
        loginReport.addParam("res8", elapsedSinceLogin());
        ProtocolProxy.SLoginReq slogin = new ProtocolProxy.SLoginReq();
        slogin.uin.set((int) loginHelper.uin);
        slogin.machinecode.set(machineCodeStr);
        Logger2.info(TAG, "login machinecode=" + machineCodeStr.toStringUtf8() + "  deviceid=" + uuid);
        // Command 0x3100 equals SYS_ID (12544) and subcommand 1 equals CMD_LOGIN, so the reply is
        // routed by accept to onProxyLoginResponse.
        proxy.send(slogin.toByteArray(), 0x3100, 1);
        return;
      } catch (IOException e) {
        error = e.toString();
        Logger2.error(TAG, error);
        // A failure before the last address is reported and the loop moves on; only the last
        // failure ends the attempt.
        if (i != mNetAddress.size() - 1) {
          new ReportHelper.ReportBuilder().setAction("connect_proxy_fail").addParam("res1", "proxy").addParam("res2", error).addParam("timestr", elapsedSinceLogin()).report();
          com.tencent.bugly.crashreport.CrashReport.postCatchedException(new Exception("connect_proxy_fail_" + error));
          continue;
        }
        // every address failed
        timeoutHandler.removeMessages(100);
        final String error2 = error;
        // The final failure is handled on the main thread like the timeout, but the report uses -2
        // with the error and address list, while listeners get -1 and the event uses step -6.
        timeoutHandler.post(new Runnable() {
          @Override
          public void run() {
            ReportSender sender =
                (ReportSender) ServiceLocator.getInstance().get("beacon_report");
            if (sender != null) {
              sender.reportEventWithFlag("LoginResult", false);
            }
            finishLoginReport("proxy", -2, String.format("%s; ipList=%s", error2, mNetAddress.toString()));
            List<Object> listeners = new ArrayList<Object>();
            listeners.addAll(items);
            for (Object listener : listeners) {
            }
            notifyLoginFailed(-1, "连接代理失败");
            NotificationCenter.getInstance().post(
                new LoginResult(String.valueOf(userInfo.uin), -6, -1, "连接代理失败"));
          }
        });
        break;
      }
    }

    } else {
      // Asks for interface servers of type 3; the reply parser keeps only results of that same
      // type.
      ProtocalDirInterface.GetInterfaceListProto proto = new ProtocalDirInterface.GetInterfaceListProto();
      proto.subcmd.set(1);
      ProtocalDirInterface.ReqGetInfSvrByType reqCmd = new ProtocalDirInterface.ReqGetInfSvrByType();
      reqCmd.inf_type.add(3);
      reqCmd.room_type.set(0);
      reqCmd.client_type.set(2);
      proto.getInterfaceByTypeReq.set(reqCmd);
      byte[] content = proto.toByteArray();
      WnsRequest request = WnsRequest.obtain();
      request.cmd = "huayang.commproxy.noauth.0x4026_0x1";
      // Only a result of 0 adds entries. Every port is paired with every ip, so 2 ports and 3 ips
      // give 6 entries, with ports ordered p0,p0,p0,p1,p1,p1. A non-zero result passes empty
      // lists, and onIpListReceived then starts no connection.
      request.receiver = new WnsResponseCallback() {
        @Override
        public void onResponse(String cmd, byte[] reply) {
          Logger2.info("ipTest", "get ip list success!");
          Logger2.debug("ipTest", "on ip list request reply length = " + reply.length);
          try {
            ProtocalDirInterface.GetInterfaceListProto proto = new ProtocalDirInterface.GetInterfaceListProto();
            proto.mergeFrom(reply);
            int result = proto.result.get();
            int subCmd = proto.subcmd.get();
            List<Integer> ports = new ArrayList<>();
            List<Integer> ips = new ArrayList<>();
            Logger2.info("ipTest", "ip list : result = %d, subCmd = %d", result, subCmd);
            if (result == 0) {
                ProtocalDirInterface.RespGetInfSvrByType response =
                    proto.getInterfaceByTypeRsp.get();
                int size = response.inf_res.size();
                Logger2.info("ipTest", "size :%d", size);
                for (int i = 0; i < size; ++i) {
                  ProtocalAccessComm.InfSvrResult res = response.inf_res.get(i);
                  if (res.inf_type.get() == 3) {
                    List<Integer> rspports = res.inf_port.get();
                    List<ProtocalAccessComm.InterfaceSvr> rspips = res
                        .inf_svr.get();
                    Logger2.info("ipTest", "rspports.size() :%d",
                        rspports.size());
                    Logger2.info("ipTest", "rspips.size() :%d",
                        rspips.size());

                    for (int j = 0; j < rspports.size(); j++) {
                      for (int k = 0; k < rspips.size(); k++) {
                        Integer port = rspports.get(j);
                        Integer ip = rspips.get(k).ip.get();

                        ports.add(port);
                        ips.add(ip);
                      }
                    }
                  }
                }
            }
            onIpListReceived(result, ips, ports);
          } catch (InvalidProtocolBufferMicroException e) {
            Logger2.logException(e);
            Logger2.debug("ipTest", "on ip list success, but parse bytes error ");
            onIpListFailed();
          }
        }
      };
      request.wnsReceiver = new WnsErrorCallback() {
        @Override
        public void onError(int errCode) {
          Logger2.info("ipTest", "get ip list failed! errCode = " + errCode);
          onIpListFailed();
        }
      };
      request.send(content).recycle();
    }
  }

  @Override
  public final void onPictureRefreshed(Bitmap pic) {
  }

  /**
   * A result of 0 starts the ticket exchange. -1000 with a stored last account takes the offline
   * path, which returns early. Other negative results close the report and post a LoginResult. All
   * other paths end by notifying listeners.
   */
  @Override
  public final void onLoginResult(String reason, int result, String error) {
    Logger2.info(TAG, "onLoginWt:" + result);
    loginReport.addParam("res3", elapsedSinceLogin());
    if (result == 0) {
      loginHelper.refreshOpenKey();
      // Runs on a new thread. The callback's sigInfo object is reused across logins, with its
      // fields overwritten from the current wtlogin tickets before the exchange task executes.
      new Thread(new Runnable() {
        @Override
        public void run() {
          if (loginHandler == null) {
            ticketCallback = new TicketChangeCallback();
            loginHandler = new TicketExchangeTask(
                ticketCallback);
          }
          LoginCallbackBase callback = ticketCallback;
          long uin = loginHelper.uin;
          WUserSigInfo userSigInfo = loginHelper.userSigInfo;
          if (callback.sigInfo == null) {
            callback.sigInfo = new HexUtil.EmptyLoginData();
          }
          callback.sigInfo.uin = uin;
          callback.sigInfo.key = WtloginHelper.GetTicketSig(userSigInfo, 128);
          callback.sigInfo.iv = WtloginHelper.GetTicketSigKey(userSigInfo, 128);
          callback.sigInfo.cookie = WtloginHelper.GetTicketSig(userSigInfo, 4096);
          callback.sigInfo.ticket = WtloginHelper.GetTicketSig(userSigInfo, 64);
          loginHandler.execute();
        }
      }).start();
    } else {
      if (-1000 == result) {
        ReportSender sender =
              (ReportSender) ServiceLocator.getInstance().get("beacon_report");
          if (sender != null) {
            sender.reportEventWithFlag("LoginResult", false);
          }
        if (context != null) {
          UIUtil.showToast("登录超时，请检查网络是否通畅！",true);
        }

        // Offline path: the proxy is set up from session values already in AccountManager without
        // connecting, and the login timeout is cancelled.
        WloginLastLoginInfo lastLoginInfo = loginHelper.wtloginHelper.GetLastLoginInfo();
        if ((lastLoginInfo != null) && (lastLoginInfo.mAccount != null)) {
          String lastUinStr = lastLoginInfo.mAccount;
          long lastUin = 0;
          try {
            lastUin = Long.parseLong(lastUinStr);
          } catch (NumberFormatException e) {}
          AccountManager.getInstance().uin = lastUin;
          notifyLoginListeners(reason, result, error);
          Logger2.info(TAG, "connectProxyWithOutNet");
          ProxyServer proxyServer;
          timeoutHandler.removeMessages(100);
          if (this.proxyServer == null) {
            proxyServer = new ProxyServer();
            proxyServer.verifyListener = this;
            this.proxyServer = proxyServer;
          } else {
            proxyServer = this.proxyServer;
          }
          ServiceLocator.getInstance().set("proxyserver_service", proxyServer);
          ChannelManager channel =
              (ChannelManager) ServiceLocator.getInstance().get("channelmanager_service");
          channel.setProxyServer(this.proxyServer);
          byte[] skey = AccountManager.getInstance().sigBytes;
          proxyServer.setSession(AccountManager.getInstance().ticket, skey, loginHelper.uin);
          this.proxyServer.addPacketListener(this);

          if (this.userInfo == null) {
            this.userInfo = new UserInfo();
          }
          this.userInfo.uin = loginHelper.uin;
          // complete=false makes notifyLoginResult skip the state change and host caching. It only
          // creates services and posts a LoginResult with step 0 and reason 1. Listeners then get
          // onError with 0.
          notifyLoginResult(false, 0, 1, "");
          notifyLoginFailed(0, "");
          return;
        }
      }
      // Positive non-zero results reach only the listener call below, with no report or event.
      if (result < 0) {
        finishLoginReport("wtlogin", result, error);
        NotificationCenter.getInstance().post(
            new LoginResult(reason, result, 0, error));
      }
    }
    notifyLoginListeners(reason, result, error);
  }

  /**
   * For 0, the openid and openkey are the hex key and signature of ticket type 32768, stored in
   * AccountManager and in the "ODAccount" preferences. For -1000, the saved pair is restored only
   * if both values exist. Any other result asks for a fresh open key.
   */
  @Override
  public final void onLoginCode(int result) {
    Logger2.info(TAG, "onODLoginWt:" + result);
    if (result == 0) {
      byte[] sigkey = WtloginHelper.GetTicketSig(loginHelper.pendingSigInfo, 32768);
      String openid = BytesUtil.toHexString(WtloginHelper.GetTicketSigKey(loginHelper.pendingSigInfo, 32768));
      String openkey = BytesUtil.toHexString(sigkey);
      AccountManager.getInstance().openId = openid;
      AccountManager.getInstance().openKey = openkey;
      Context context = AppUtils.getApplication().getApplicationContext();
      SharedPreferences prefs = context.getSharedPreferences("ODAccount", Context.MODE_PRIVATE);
      SharedPreferences.Editor edit = prefs.edit();
      edit.putString("OPENID", openid);
      edit.putString("OPENKEY", openkey);
      edit.apply();
      return;
    }
    if (-1000 == result) {
      Context context = AppUtils.getApplication().getApplicationContext();
      SharedPreferences prefs = context.getSharedPreferences("ODAccount", Context.MODE_PRIVATE);
      String openId_ = prefs.getString("OPENID", null);
      String openKey_ = prefs.getString("OPENKEY", null);
      if ((openId_ != null) && (openKey_ != null)) {
        AccountManager.getInstance().openId = openId_;
        AccountManager.getInstance().openKey = openKey_;
      }
    } else {
      loginHelper.refreshOpenKey();
    }
  }

  /**
   * Every result except 2 restarts the login clock, so later timings exclude the time spent on the
   * captcha.
   */
  @Override
  public final void onCaptchaResult(int loginResult, String token, Bitmap captcha) {
    if (loginResult != 2) {
      loginStartTime = System.currentTimeMillis();
    }
  }

  /**
   * 12544 is 0x3100, the command used for the proxy login request.
   */
  private static final int SYS_ID = 12544;
  private static final int CMD_LOGIN = 1;
  private static final int TICKET_SUBCMD = 22;
  /**
   * Returns true when the packet is consumed. SYS_ID goes to the login handler, SYS_ID + 1 only
   * with subCmd 4, and SYS_ID + 2 is always consumed. For 0x3203, only subCmd 22 is parsed; a
   * parse failure leaves result -1, uin 0, an empty token and type -1 in the log.
   */
  @Override
  public final boolean accept(RecvPacket packet) {
    switch (packet.cmd) {
      default:
        return false;
      case SYS_ID:
        return onProxyLoginResponse(packet);
      case SYS_ID + 1:
        if (packet.subCmd != 4) {
          return false;
        }
        pendingPush = 0;
        return true;
      case SYS_ID + 2:
        return true;
      case 0x3203:
        if (packet.subCmd == TICKET_SUBCMD) {
          Logger2.info("XGPushHelper", "pushtest token from svr response");
          int result = -1;
          long uin = 0;
          String token = "";
          int devType = -1;
          try {
            ProtocolPushSvr.ReportUserDeviceInfoRsp rsp = new ProtocolPushSvr.ReportUserDeviceInfoRsp();
            rsp.mergeFrom(packet.body);
            result = rsp.result.get();
            uin = rsp.user_id.get();
            token = rsp.dev_token.get();
            devType = rsp.dev_type.get();
          } catch (IOException e) {
            Logger2.info("XGPushHelper", "pushtest token to svr exception");
            e.printStackTrace();
          }
          Logger2.verbose("XGPushHelper", "pushtest result=" + result + " uin=" + uin + " token=" + token + " devtype=" + devType);
          Logger2.info(TAG, "Update token result:" + result);
          return true;
        }
        break;
    }
    return false;
  }

  @Override
  public final void onVerifyResult(int errorCode) {
    // A verify result of 0 is ignored. Any other code closes the current report with -5
    // and reconnects on the caller's thread.
    if (errorCode != 0) {
      if (loginReport != null) {
        finishLoginReport("relogin", -5, "");
      }
      startLoginReport("relogin");
      // Reconnects on the calling thread and reuses the current ipList.
      connectProxyAndLogin();
    }
  }

  /**
   * Any SYS_ID packet cancels the login timeout, even one with another subCmd, which returns
   * false.
   */
  private boolean onProxyLoginResponse(RecvPacket packet) {
    timeoutHandler.removeMessages(100);
    Logger2.info(TAG, "onReceiveProxyLogin subcmd=" + packet.subCmd);
    if (packet.subCmd == CMD_LOGIN) {
      if (userInfo == null) {
        userInfo = new UserInfo();
      }
      userInfo.uin = loginHelper.uin;
      // The state is captured before notifyLoginResult can switch it to AUTHORIZED. Listeners
      // therefore get onError only on the first login of a session, with code 0 when that login
      // succeeded.
      SessionState oldState = sessionState;
      ProtocolProxy.SLoginRsp rsp = new ProtocolProxy.SLoginRsp();
      try {
        rsp.mergeFrom(packet.body);
        int code = rsp.result.get();
        String errMsg = rsp.errMsg.get();
        Logger2.info(TAG, "onReceiveProxyLogin result=%d errMsg=%s", code, errMsg);

        if (code == 0) { // login success
          ReportSender sender =
              (ReportSender) ServiceLocator.getInstance().get("beacon_report");
          if (sender != null) {
            sender.reportEventWithFlag("LoginResult", true);
            sender.timeEvent("LoginElapse", false);
          }
          userInfo.name = rsp.nickname.get();
          userInfo.score = rsp.score.get();
          userInfo.gender = Gender.valueOf(rsp.sex.get());
          userInfo.headKey = rsp.headlogo.get().toStringUtf8();
          userInfo.timestamp = rsp.headtimestamp.get();
        } else {
          ReportSender sender =
              (ReportSender) ServiceLocator.getInstance().get("beacon_report");
          if (sender != null) {
            sender.reportEventWithFlag("LoginResult", false);
          }
        }
        finishLoginReport("proxy_svr", code, errMsg);
        // Called for every code, successful or not.
        notifyLoginResult(true, code, 0, errMsg);
        if (oldState == SessionState.SESSION_STATE_INITIALIZED
            || oldState == SessionState.SESSION_STATE_NONE) {
          List<Object> listeners = new ArrayList<Object>();
          listeners.addAll(items);
          for (Object listener : listeners) {
          }
          notifyLoginFailed(code, errMsg);
        }
        ChannelManager channelManager =
            (ChannelManager) ServiceLocator.getInstance().get("channelmanager_service");
        channelManager.onConnectionLost();
      } catch (InvalidProtocolBufferMicroException e) {
        Logger2.error(TAG, e.toString());
        Logger2.error(TAG, e.getStackTrace().toString());
        finishLoginReport("proxy", -3, e.toString());
        NotificationCenter.getInstance().post(
            new LoginResult(String.valueOf(userInfo.uin), -3, 0, "后台非法应答"));
      } catch (Exception e) {
        String error = e.toString();
        Logger2.error(TAG, error);
        Logger2.error(TAG, e.getStackTrace().toString());
        finishLoginReport("proxy", -4, error);
        NotificationCenter.getInstance().post(
            new LoginResult(String.valueOf(userInfo.uin), -4, 0, "客户端登录错误"));
      }
      return true;
    }
    return false;
  }

  /**
   * The checks run in order. A pending flag returns true once and clears. An authorized session
   * returns false. A missing proxy returns true. Otherwise the result is true if the proxy has a
   * host. With pendingLogin set and the session authorized, the first call returns true and the
   * next returns false.
   */
  public final boolean isLoginRequired() {
    if (pendingLogin) {
      pendingLogin = false;
      return true;
    }
    if (sessionState.hasLogin()) {
      return false;
    }
    if (this.proxyServer == null) {
      return true;
    }

    return (this.proxyServer.host != null);
  }

  /**
   * A complete result in an already authorized session only posts the result and sets the
   * connection. The first complete result marks the session authorized and saves the proxy host
   * and port for loadLastHost. Then every missing service is created against proxyServer, the
   * result is posted and the connection is published.
   */
  private void notifyLoginResult(boolean complete, int loginStep, int reasonResult,
      String errMsg) {
    if (complete) {
      if (sessionState == SessionState.SESSION_STATE_AUTHORIZED) {
        if ( ! ((AppControllerContract)AppUtils.getApplication()).isPluginMode() ){
          UpdateManager.getInstance().setDownloadProgress(userInfo.uin);
        }
        NotificationCenter.getInstance().post(
            new LoginResult(String.valueOf(userInfo.uin), loginStep, reasonResult, errMsg));
        NetProxyHolder.getInstance().setConnection(proxyServer);
        return;
      }
      sessionState = SessionState.SESSION_STATE_AUTHORIZED;
      String lastCacheHosts[] = new String[2];
      lastCacheHosts[0] = this.proxyServer.host;
      lastCacheHosts[1] = String.valueOf(this.proxyServer.port);
      String names[] = {
          "proxy_host", "proxy_port"
      };
      writeProperties("last_cache_hosts.cfg", names, lastCacheHosts);
    }

    // initialize services
    UserProfileService service = (UserProfileService) ServiceLocator.getInstance().get("user_service");
    if (service == null) {
      service = new UserProfileService(proxyServer);
      ServiceLocator.getInstance().set("user_service", service);
    }
    RoomActionService room = (RoomActionService) DefaultServiceLocator.getInstance().get("roomaction_service");
    if (room == null) {
      room = new RoomActionService(proxyServer);
      ServiceLocator.getInstance().set("roomaction_service", room);
    }
    SimpleChatter chatter = (SimpleChatter) ServiceLocator.getInstance().get("chatter_service");
    if (chatter == null) {
      chatter = new SimpleChatter(proxyServer);
      ServiceLocator.getInstance().set("chatter_service", chatter);
    }
    BadgeManager badgeManager = (BadgeManager) ServiceLocator.getInstance().get("level_info_service");
    if(badgeManager == null){
      badgeManager = new BadgeManager();
      ServiceLocator.getInstance().set("level_info_service", badgeManager);
    }
    AnchorManager anchorManager = (AnchorManager) DefaultServiceLocator.getInstance().get("anchor_service");
    if (anchorManager == null) {
      anchorManager = new AnchorManager(proxyServer);
      ServiceLocator.getInstance().set("anchor_service", anchorManager);
    }
    GiftService gift = (GiftService) DefaultServiceLocator.getInstance().get("gift_service");
    if (gift == null) {
      gift = new GiftService(proxyServer);
      ServiceLocator.getInstance().set("gift_service", gift);
    }
    RecentVisitStore store = (RecentVisitStore) ServiceLocator.getInstance().get("visit_list");
    if (store == null) {
      store = new RecentVisitStore(ServiceLocator.getInstance().context);
      store.loadFromDatabase();
      ServiceLocator.getInstance().set("visit_list", store);
    }

    LiveRoomService liveRoom = (LiveRoomService) DefaultServiceLocator.getInstance().get("liveroom_service");
    if (liveRoom == null) {
      liveRoom = new LiveRoomService(proxyServer);
      ServiceLocator.getInstance().set("liveroom_service", liveRoom);
    }

    if ( ! ((AppControllerContract)AppUtils.getApplication()).isPluginMode() ){
      UpdateManager.getInstance().setDownloadProgress(userInfo.uin);
    }
    NotificationCenter.getInstance().post(
        new LoginResult(String.valueOf(userInfo.uin), loginStep, reasonResult, errMsg));
    NetProxyHolder.getInstance().setConnection(proxyServer);
  }

  /**
   * Overwrites the file with only the given pairs, matching names and values by index. I/O errors
   * are dropped, and a null directory path only logs a warning.
   */
  private static void writeProperties(String fileName,
      String[] names, String[] values) {
    DirectoryManager fileSystem =
        (DirectoryManager) ServiceLocator.getInstance().get("dir");
    String path = fileSystem.getDirPath(DirType.root.value());
    if (path == null) {
      Logger2.warn(TAG, "file system not created properly!");
    } else {
      StringBuffer buf = new StringBuffer(path);
      buf.append(File.separator).append(fileName);
      File saveFile = new File(buf.toString());
      Properties properties = new Properties();
      try {
        for (int i = 0; i < values.length; ++i) {
          properties.setProperty(names[i], values[i]);
        }
        try (FileOutputStream out = new FileOutputStream(saveFile)) {
          properties.store(out, null);
        }
      } catch (IOException e) {
      }
    }
  }

  /**
   * Returns 0 when no account is registered.
   */
  public static long getUin() {
    Account account = (Account) ServiceLocator.getInstance().get("account_service");
    if (account == null) {
      return 0;
    }
    return account.loginHelper.uin;
  }

  public static String getHeadLogo() {
    Account account = (Account) ServiceLocator.getInstance().get("account_service");
    if(account == null){
      return "";
    }
    return account.userInfo.headKey;
  }

  public static String getNickname() {
    Account account = (Account) ServiceLocator.getInstance().get("account_service");
    if(account == null){
      return "";
    }
    return account.userInfo.name;
  }

  /** 资料修改失败时给用户看的提示，-1 表示请求没有送达 */
  public static String getErrorMessage(int code) {
    return code == -1 ? "网络异常，请稍后重试" : "修改失败:" + code;
  }

  /**
   * The session key is the ticket-exchange key saved by TicketChangeCallback.
   */
  public static byte[] getSessionKey() {
    AccountManager am = AccountManager.getInstance();
    return am.sigBytes;
  }

  public static byte[] getTicket() {
    AccountManager am = AccountManager.getInstance();
    return am.getSKey();
  }


  /**
   * Does nothing once ipList has entries. Otherwise it uses the last saved host, or the backup
   * server at port 8000 when none was saved. It adds that single address and connects on a new
   * thread.
   */
  final void onIpListFailed() {
    Logger2.debug("ipTest", "on ip list failed ");
    if(ipList.size()>0)
    {
      return;
    }
    HostPort hp = null;
    new ErrorReporter().setModule(TAG).setAction("login_access_timeout").report();
    hp = loadLastHost();
    if (hp == null) {
      Logger2.info(TAG,"连接本地默认ip");
      hp = new HostPort(AppConfig.backupServerIp, 8000);
      com.tencent.bugly.crashreport.CrashReport.postCatchedException(new Exception("拉取出錯使用默认地址"));
    } else {
      Logger2.info(TAG,"连接上次使用的ip");
      com.tencent.bugly.crashreport.CrashReport.postCatchedException(new Exception("拉取出錯使用上次地址:"+hp.toString()));
    }
    // The local name shadows the field but refers to the same list.
    final List<HostPort> ipList = this.ipList;
    ipList.add(hp);
    new Thread(new Runnable() {
      @Override
      public void run() {
        connectProxyAndLogin();
      }
    }).start();
  }

  /**
   * A reply that arrives after ipList was filled, for example by the fallback, is reported and
   * ignored. Otherwise the address list is rebuilt and a connection is started on a new thread,
   * but only if at least one address resulted.
   */
  private void onIpListReceived(int result, List<Integer> ips,
      List<Integer> ports) {
    if(ipList.size()!=0)
    {
      Logger2.info(TAG,"OnPullIpList recv too late");
      new ReportHelper.ReportBuilder().setAction("pull_ip_too_late").addParam("result", String.valueOf(result)).addParam("timestr", elapsedSinceLogin()).report();
      com.tencent.bugly.crashreport.CrashReport.postCatchedException(new Exception("pull_ip_too_late_"+result));
      return;
    }
    ipList.clear();
    for (int i = 0; i < ips.size(); i++) {
      int ip = ips.get(i);
      // lowest byte is written first
      int a = (ip >>> 24) & 0xff;
      int d = ip & 0xff;
      int c = (ip >> 8) & 0xff;
      int b = (ip >> 16) & 0xff;
      String IP = d + "." + c + "." + b + "." + a;
      // Index i matches because the reply parser adds ips and ports in pairs.
      int port = ports.get(i);
      ipList.add(new HostPort(IP, port));
      Logger2.verbose("ipTest", "IP:" + IP + ",Port:" + port);
    }
    if (ipList.size() != 0) {
      Logger2.info(TAG,"连接接口机返回IP");
      new Thread(new Runnable() {
          @Override
          public void run() {
            connectProxyAndLogin();
          }
        }).start();
    }
  }

  private void notifyLoginListeners(String reason, int result, String error) {
    ArrayList<LoginListener> listeners = (ArrayList<LoginListener>) this.listeners.clone();
    for (LoginListener listener : listeners) {
      listener.onAccountError(reason, result, error);
    }
  }

  final void notifyLoginFailed(int errCode, String errMsg) {
    ArrayList<LoginListener> listeners = (ArrayList<LoginListener>) this.listeners.clone();
    for (LoginListener listener : listeners) {
      listener.onError(errCode, errMsg);
    }
  }

  /**
   * Registers this as the helper's login callback. ipList must exist before logout or
   * connectProxyAndLogin use it.
   */
  public Account() {
    this.loginHelper = new LoginHelper();
    this.loginHelper.loginCallback = this;
    this.sessionState = SessionState.SESSION_STATE_NONE;
    pendingPush = 0;
    ipList = new ArrayList<HostPort>();
  }

  /**
   * Ordered NONE, INITIALIZED, AUTHORIZED, with values -1, 0 and 1.
   */
  public static enum SessionState {
    SESSION_STATE_NONE(-1), SESSION_STATE_INITIALIZED(0), SESSION_STATE_AUTHORIZED(1);
    private int value;

    private SessionState(int value) {
      this.value = value;
    }

    public final int getValue() {
      return value;
    }

    public final boolean hasLogin() {
      return (SESSION_STATE_AUTHORIZED == this);
    }
  }

  /**
   * cancel is the success path of the ticket exchange. It copies uin and keys from sigInfo into
   * this account and AccountManager (key to sigBytes, iv to ticket, ticket to passwordData). It
   * then starts the proxy login on a new thread and a push-host task sharing the same sigInfo.
   */
  final class TicketChangeCallback extends LoginCallbackBase {
    @Override
    public final void cancel() {
      Logger2.info(TAG, "TicketChange succeed");
      loginReport.addParam("res4", elapsedSinceLogin());
      PendingQueue.clearQueue();
      loginHelper.uin = sigInfo.uin;
      if (userInfo == null) {
        userInfo = new UserInfo();
      }
      userInfo.uin = sigInfo.uin;
      AccountManager.getInstance().currentUser = userInfo;
      AccountManager.getInstance().uin = sigInfo.uin;
      AccountManager.getInstance().sigBytes = sigInfo.key;
      AccountManager.getInstance().ticket = sigInfo.iv;
      AccountManager accountManager = AccountManager.getInstance();
      byte[] newSkey = sigInfo.cookie;
      // The stack trace supplies only the caller's method name for the log line.
      StackTraceElement[] stackTrace = new Exception().getStackTrace();
      // only lengths are logged, the key itself stays out of the log
      BuglyLog.i("AccountMgr",
          "setSkey callMethod==" + (stackTrace.length > 1 ? stackTrace[1].getMethodName() : "") + " mSKey== "
          + (accountManager.sKey == null ? "null" : "len=" + accountManager.sKey.length)
          + " skey == " + (newSkey == null ? "null" : "len=" + newSkey.length));
      // An empty or missing cookie keeps the previous sKey.
      if (newSkey != null && newSkey.length != 0) {
        accountManager.sKey = newSkey;
      }
      AccountManager.getInstance().passwordData = sigInfo.ticket;
      AccountManager.getInstance().lastLoginTime = sigInfo.timestamp;
      new Thread(new Runnable() {
        @Override
        public void run() {
          connectProxyAndLogin();
        }
      }).start();
      LoginCallbackBase callback = new WnsPushHostCallback();
      callback.sigInfo = sigInfo;
      new WnsPushTask(callback).execute();
    }

    /**
     * Closes the report with -1, notifies listeners and posts the failure. userInfo was set
     * earlier by setUserUin or the proxy path.
     */
    @Override
    public final void handleError(String error) {
      Logger2.info(TAG, "TicketChange fail: " + error);
      finishLoginReport("ticket_change", -1, error);
      notifyLoginFailed(-1, error);
      NotificationCenter.getInstance().post(
          new LoginResult(String.valueOf(userInfo.uin), -1, -1, "登录失败:-1"));
    }
  }

  /**
   * Results of the push-host task are only logged.
   */
  static final class WnsPushHostCallback extends LoginCallbackBase {
    @Override
    public final void cancel() {
      Logger2.info(TAG, "WnsPushHost succeed");
    }

    @Override
    public final void handleError(String error) {
      Logger2.info(TAG, "WnsPushHost fail: " + error);
    }
  }

  /**
   * Holds the login data that the exchange tasks read through getResult.
   */
  static abstract class LoginCallbackBase implements LoginCallback {
    HexUtil.LoginData sigInfo;

    @Override
    public final HexUtil.LoginData getResult() {
      return sigInfo;
    }
  }

  static final class HostPort {
    String host;
    int port;

    public HostPort(String host, int port) {
      this.host = host;
      this.port = port;
    }

    @Override
    public final String toString() {
      return String.format("%s@%d", this.host, this.port);
    }
  }

  public static String TAG = "Account";

}
