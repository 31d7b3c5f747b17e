/*
 * Logs in from scratch and installs the resulting ODLogin as the controller's session, retrying
 * silently up to three times. Each attempt builds a fresh ODLogin from the controller's
 * credentials and performs the CGI login. Depending on reLogin, it then either opens an
 * HTTPS-backed CS channel or brings up IMSDK, the AV SDK and a TimChannel-backed CS channel,
 * undoing earlier steps when a later one fails. On success it stores the session, reports per-step
 * timings, may send the user profile over the CS channel, and posts callback.onSuccess and then
 * every queued pending callback to the main thread. On final failure it posts callback.onError and
 * a LOGIN_FAILED event.
 */
package com.tencent.od.core.login;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.google.protobuf.nano.MessageNano;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.jungle.love.proto.nano.WrapperMessage;
import com.tencent.jungle.love.proto.nano.SessionMessage;
import com.tencent.od.OdContextUtils;
import com.tencent.od.app.newloginprocess.UserProfile;
import com.tencent.od.app.newloginprocess.core.cschannel.HttpsCsChannel;
import com.tencent.od.app.newloginprocess.core.cschannel.TimChannel;
import com.tencent.od.app.newloginprocess.core.login.CGILogin;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.app.newloginprocess.kernel.login.ODCGILogin;
import com.tencent.od.app.newloginprocess.kernel.login.ODLogin;
import com.tencent.od.app.newloginprocess.kernel.login.ServerEnvironment;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.CoreCallback;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.ODLoginEvt;
import com.tencent.od.core.av.impl.AVController;
import com.tencent.od.core.report.ExceptionReporter;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.report.ReportBuilder;

import java.net.URL;
import java.util.Calendar;

public final class LoginTask implements Runnable {
    final LoginController controller;
    final ServerEnvironment environment;
    final boolean reLogin;
    final ODCore.LoginCallback callback;
    /**
     * Attempts made so far; it scales the per-attempt timeout and caps the retries.
     */
    int attemptCount;

    public LoginTask(LoginController controller, ServerEnvironment environment, boolean reLogin, ODCore.LoginCallback callback) {
        this.controller = controller;
        this.environment = environment;
        this.reLogin = reLogin;
        this.callback = callback;
        this.attemptCount = 0;
    }

    //登陆异步任务
    @Override
    public final void run() {
        // startTime is taken once, so the 24 s budget covers all attempts together.
        long startTime = System.nanoTime();
        boolean toRetry;
        do {
            toRetry = this.attemptLogin(startTime);
        } while (toRetry);
    }

    private boolean attemptLogin(long startTime) {
        this.attemptCount++;
        // A new ODLogin is built for each attempt, so no state from a failed attempt carries into
        // the next one.
        ODLogin login = new ODLogin(this.controller.authId, this.controller.authKey,
                this.controller.authType, this.controller.appId);
        login.environment = this.environment;
        login.loginRequest.environment = this.environment;
        // Per-attempt timeout is 4000, 8000 and 12000 ms for attempts 1 to 3.
        try {
            // 每次重试增加超时时间
            login.timeoutMillis = this.attemptCount * 4000;
            login.loginRequest.refresh = false;
            long cgiStart = System.nanoTime();
            try {
                // Maps the CGI result onto the session: uin becomes userId, the result's userId
                // becomes accountType, isNeedInit becomes reLogin and reportEnabled becomes
                // online.
                CGILogin.LoginResult result = login.loginRequest.requestLogin();
                login.userId = result.uin;
                login.userSig = result.userSig;
                login.accountType = result.userId;
                login.reLogin = result.isNeedInit;
                login.online = result.reportEnabled;
            } catch (ODCGILogin.ODCGILoginException e) {
                // CGI failures are rewrapped with the same message and error code so the single
                // catch below handles them; the original stays as the cause for the loginURL
                // lookup there.
                ODLogin.ODLoginException loginException = new ODLogin.ODLoginException(e.getMessage(), e);
                loginException.setErrorCode(e.getErrorCode());
                throw loginException;
            }
            // lastRequestTimes keys are 1 for CGI login, 2 for IMSDK login, 3 for AV SDK init and
            // 4 for CS channel setup, each in nanoseconds.
            login.lastRequestTimes.put(1, System.nanoTime() - cgiStart);
            // Without reLogin, neither IMSDK nor the AV SDK is started, so listenForceOffline
            // stays false and LogoutTask later only closes the channel.
            if (!this.reLogin) {
                login.listenForceOffline = false;
                long channelStart = System.nanoTime();
                try {
                    // userId and appId must be decimal numbers. A NumberFormatException, like a
                    // channel error, fails the attempt.
                    long uin = Long.parseLong(login.userId);
                    long appId = Long.parseLong(login.appId);
                    // The HTTPS transport takes the app id and the account type (parsed as an int)
                    // from the environment, and the uin and userSig from the CGI login.
                    login.channel = new ODCSChannel(this.controller.authId, uin, login, appId, this.controller.authKey, login.environment,
                            new HttpsCsChannel(login.environment.getAppIdInt(), Integer.parseInt(login.environment.getAccountType()),
                                    login.environment.getAppIdString(), uin, login.userSig));
                } catch (NumberFormatException | ODCSChannel.ODCSChannelException e) {
                    throw new ODLogin.ODLoginException(e.getMessage(), e);
                }
                login.lastRequestTimes.put(4, System.nanoTime() - channelStart);
            } else {
                System.nanoTime();
                login.initIMSDK();
                // Set before the IMSDK login and cleared on the failure paths below, so it records
                // whether IMSDK needs tearing down.
                login.listenForceOffline = true;
                System.nanoTime();
                long imsdkStart = System.nanoTime();
                try {
                    login.loginIMSDK(login.userId, login.userSig);
                } catch (ODLogin.ODLoginException e) {
                    login.listenForceOffline = false;
                    throw e;
                }
                login.lastRequestTimes.put(2, System.nanoTime() - imsdkStart);
                long avStart = System.nanoTime();
                try {
                    login.avController = login.initAvSdk(login.userId);
                } catch (ODLogin.ODLoginException e) {
                    try {
                        // On AV SDK failure, IMSDK is logged out so the next attempt starts from
                        // scratch.
                        login.logoutIMSDK();
                    } catch (ODLogin.ODLoginException e2) {
                        throw new ODLogin.ODLoginException("初始化AVSDK出错时尝试登出IMSDK又出错.", e2);
                    }
                    login.listenForceOffline = false;
                    throw e;
                }
                login.lastRequestTimes.put(3, System.nanoTime() - avStart);
                long channelStart = System.nanoTime();
                try {
                    long uin = Long.parseLong(login.userId);
                    long appId = Long.parseLong(login.appId);
                    login.channel = new ODCSChannel(this.controller.authId, uin, login, appId, this.controller.authKey, login.environment,
                            new TimChannel());
                } catch (NumberFormatException | ODCSChannel.ODCSChannelException e) {
                    // A channel failure unwinds in reverse order: stop the AV SDK, then log out
                    // IMSDK, then rethrow the channel error wrapped.
                    try {
                        login.avController.stop();
                    } catch (AVController.AVControllerException e2) {
                        login.listenForceOffline = false;
                        throw new ODLogin.ODLoginException("初始化CS通道出错时尝试停止AVSDK又出错.", e2);
                    }
                    try {
                        login.logoutIMSDK();
                    } catch (ODLogin.ODLoginException e2) {
                        login.listenForceOffline = false;
                        throw new ODLogin.ODLoginException("初始化AVSDK出错时尝试登出IMSDK又出错.", e2);
                    }
                    login.listenForceOffline = false;
                    throw new ODLogin.ODLoginException(e.getMessage(), e);
                }
                login.lastRequestTimes.put(4, System.nanoTime() - channelStart);
            }
            //注册被踢下来监听
            login.registerForceOfflineListener();

            // Marks the session live; LogoutTask and isStopped read this flag.
            login.loggedIn = true;

            // Keeps the force-offline listener from the previous session, then replaces the
            // session that the controller's getters return.
            synchronized (this) {
                if (this.controller.login != null) {
                    login.forceOfflineListener = this.controller.login.forceOfflineListener;
                }
                this.controller.login = login;
            }
            SparseArray mLastRequestTimes = new SparseArray();
            //将数据转为新的数据结构
            for (int i = 0; i < login.lastRequestTimes.size(); i++) {
                mLastRequestTimes.put(login.lastRequestTimes.keyAt(i), login.lastRequestTimes.valueAt(i));
            }
            //登陆统计上报
            ReportBuilder rb = new ReportBuilder();
            rb.setAction("loginTimeCost");
            // Each step time that is present is converted from ns to whole ms and added to the
            // total. For example, CGI 1,500,000,000 ns and channel 300,000,000 ns give int1 1500,
            // a channel value of 300 and a time consume of 1800. Steps 2 and 3 are absent on the
            // HTTPS path and stay unset.
            int timeCost = 0;
            Long t = (Long) mLastRequestTimes.get(1);
            if (null != t) {
                int reqTime = (int) (t / 1.0E6);
                rb.setInt1(reqTime);
                timeCost += reqTime;
            }
            t = (Long) mLastRequestTimes.get(2);
            if (null != t) {
                int reqTime = (int) (t / 1.0E6);
                rb.setInt2(reqTime);
                timeCost += reqTime;
            }

            t = (Long) mLastRequestTimes.get(3);
            if (null != t) {
                int reqTime = (int) (t / 1.0E6);
                rb.setInt3(reqTime);
                timeCost += reqTime;
            }

            t = (Long) mLastRequestTimes.get(4);
            if (null != t) {
                int reqTime = (int) (t / 1.0E6);
                // The channel setup time goes into report.commentCount rather than into a setIntN
                // slot.
                rb.report.commentCount = reqTime;
                timeCost += reqTime;
            }
            rb.setTimeConsume(timeCost);
            KernelUtil.submitReport(rb);
            final boolean pair;
            //打日志
            StringBuilder msg = new StringBuilder("loginOnce成功");
            StringBuilder timeMsg = new StringBuilder();
            Long lt = (Long) login.lastRequestTimes.get(1);
            if (lt != null) {
                double time = lt / 1.0E9;
                timeMsg.append("CGI登录耗时:").append(time).append("秒 ");
            }
            lt = (Long) login.lastRequestTimes.get(2);
            if (lt != null) {
                double time = lt / 1.0E9;
                timeMsg.append("IMSDK登录耗时:").append(time).append("秒 ");
            }
            lt = (Long) login.lastRequestTimes.get(3);
            if (lt != null) {
                double time = lt / 1.0E9;
                timeMsg.append("AVSDK初始化耗时:").append(time).append("秒 ");
            }
            lt = (Long) login.lastRequestTimes.get(4);
            if (lt != null) {
                double time = lt / 1.0E9;
                timeMsg.append("CS通道初始化耗时:").append(time).append("秒 ");
            }
            msg.append(timeMsg.toString());
            ODLog.logEnterRoomTime(msg.toString());

            synchronized (this) {
                // pair comes from the CGI result's isNeedInit, not from this task's reLogin field.
                pair = this.controller.login.reLogin;
            }

            // pair is true when the CGI result asked for init; the profile is then sent to the
            // server.
            if (pair) {

                String uin;
                synchronized (this) {
                    uin = this.controller.login.userId;
                }
                UserProfile userProfile = controller.userProfile;
                // userId was already parsed as a long during channel setup, so this parse
                // succeeds.
                long magicUin = Long.parseLong(uin);
                //构造对象
                final WrapperMessage wrapperMessage = new WrapperMessage();
                SessionMessage sessionMessage = new SessionMessage();
                sessionMessage.name = userProfile.nickname;
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                //年龄
                sessionMessage.retryCount = year - userProfile.age;
                //性别
                sessionMessage.mode = userProfile.gender;
                //血型
                sessionMessage.channel = userProfile.bloodType;
                //国家省市
                sessionMessage.nickname = userProfile.country;
                sessionMessage.avatar = userProfile.province;
                sessionMessage.location = userProfile.city;
                //国家省市
                sessionMessage.host = userProfile.hometownCountry;
                sessionMessage.path = userProfile.hometownProvince;
                sessionMessage.referer = userProfile.hometownCity;
                //出生年月日
                sessionMessage.retryCount = userProfile.birthYear;
                sessionMessage.timeout = userProfile.birthMonth;
                sessionMessage.version = userProfile.birthDay;

                wrapperMessage.payload = sessionMessage;

                // The numeric uin is carried in timestamp.
                wrapperMessage.payload.timestamp = magicUin;
                // Serialized with protobuf nano and sent as message type 3004 through
                // ODCSChannel's static sendMessage. ChannelRetryListener resends the same bytes on
                // any error or timeout, at most 10 times in total, and ignores replies. Nothing
                // here waits for the send, so success is posted whether or not it is delivered.
                byte[] wrapperBytes = MessageNano.toByteArray(wrapperMessage);
                ODCSChannel.sendMessage(wrapperBytes, 3004, new ChannelRetryListener(this));
            }

            // onSuccess is posted before the pending callbacks, and the main looper runs posts in
            // order, so every pending onComplete runs after onSuccess.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Records in crash-report user data whether profile init was needed.
                    CrashReport.putUserData(OdContextUtils.getApplication().getApplicationContext(), "needInit", Boolean.toString(pair));
                    callback.onSuccess();
                }
            });

            // The queue is drained under pendingLock, so a callback enqueued at the same time is
            // either drained now or left for the next login.
            synchronized (this.controller.pendingLock) {
                while (this.controller.pendingCallbacks.size() > 0) {
                    final CoreCallback pending = this.controller.pendingCallbacks.poll();
                    if (null == pending) break;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pending.onComplete();
                        }
                    });
                }

                // Success ends the retry loop in run.
                return false;
            }
        } catch (ODLogin.ODLoginException e) {
            ODLog.debugWithThrowable("ODCore", "loginOnce失败", e);
            ODLog.logEnterRoomTime("loginOnce失败");
            ExceptionReporter.reportCaught(e);
            Throwable cause = e.getCause();
            // For CGI failures, the login URL is attached to crash reports when it is known.
            if (cause instanceof ODCGILogin.ODCGILoginException) {
                URL loginURL = ((ODCGILogin.ODCGILoginException) cause).getLoginURL();
                if (null != loginURL)
                    CrashReport.putUserData(OdContextUtils.getApplication().getApplicationContext(), "loginURL", loginURL.toString());
            }
            // Same retry rule as elsewhere: retry while under 24 s since run started and fewer
            // than 3 attempts, so the third failure always stops.
            if (System.nanoTime() - startTime < 24000000000L && this.attemptCount < 3)
                return true;

            ODLog.debugWithThrowable("ODCore", "login失败静默重试了" + this.attemptCount + "次.", e);
            ExceptionReporter.reportCaught(new ODLogin.ODLoginException("登录静默重试了" + this.attemptCount + "次后登录失败告知用户."));
            e.getMessage();
            final ODLogin.ODLoginException ex = e;
            Handler handler = new Handler(Looper.getMainLooper());

            // The error callback and the LOGIN_FAILED event run on the main thread, in that order.
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    callback.onError(ex);
                    ODFacade.postEvent(ODLoginEvt.EVENT_KEY, new ODLoginEvt.LoginEvent(ODLoginEvt.LoginEvtType.LOGIN_FAILED));
                }
            });
        }

        // false ends the loop once the error has been posted.
        return false;
    }
}
