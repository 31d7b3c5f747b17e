/*
 * Drives one user's login session: CGI login through ODCGILogin, IM SDK setup, login and logout,
 * AV SDK start and stop, channel shutdown, and handling of being forced offline. Most steps are
 * synchronous wrappers around asynchronous SDK work. They post to the main looper or a new thread
 * and block on a CountDownLatch, so initIMSDK, loginIMSDK, logoutIMSDK and initAvSdk belong on a
 * background thread; the two IM SDK login and logout calls throw if called on the main thread.
 * State such as loggedIn, channel and avController lives in public fields that callers set and
 * read. This class only clears loggedIn, on force offline, and never assigns channel or
 * avController.
 */
package com.tencent.od.app.newloginprocess.kernel.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.tencent.TIMCallBack;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.TIMUserStatusListener;
import com.tencent.od.app.fragment.vipseats.DatingProcess;
import com.tencent.od.app.newloginprocess.core.LoginSession;
import com.tencent.od.app.newloginprocess.core.login.ErrorCodeException;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.ODCore;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.av.impl.AVController;

import java.util.concurrent.CountDownLatch;

/**
 * 用于:
 * 1.登录,获取登录需要的各种信息.
 * 2.提供登录状态查询.
 */
public class ODLogin implements LoginSession {
    /**
     * Static, so it is shared by every ODLogin instance and guarded by the ODLogin class lock. The
     * IM SDK is therefore initialised at most once per process unless an interrupted init resets
     * the flag.
     */
    private static boolean imInitialized;

    private static String TAG = "ODLogin";

    /**
     * Read by stopAvController. initAvSdk returns a controller without storing it here, so the
     * caller has to assign it before stopAvController is used.
     */
    public volatile AVController avController;
    /**
     * 被踢下线回调
     * 内部没有重置状态逻辑,只是回调给外部.
     */
    public ForceOfflineListener forceOfflineListener;

    public boolean ready;

    public final SparseArray<Long> lastRequestTimes = new SparseArray<Long>();

    /**
     * 环境.
     */
    public ServerEnvironment environment = ServerEnvironment.PUBLIC;

    public boolean reLogin;

    /**
     * 是否上报(登录CGI的enableReport).
     */
    public boolean online;

    /**
     * IMSDK登录登出回调的超时时间(毫秒)
     */
    public long timeoutMillis = 15000L;

    /**
     * 是否已经通过CGI登录.
     */
    public boolean loggedIn = false;

    /**
     * 根据CGI登录成功结果做初始化.
     */
    public volatile ODCSChannel channel;
    /**
     * 是否监听自己的帐号被踢下线.
     */
    public boolean listenForceOffline = false;//默认不接受被踢下线通知

    /**
     * The userSig argument is sent to the CGI as its auth key. The constructor does not set the
     * userSig field, which stays null until a caller assigns it or refreshUserSig succeeds.
     */
    public ODLogin(String userId, String userSig, int authType, String authAppId) {

        this.userId = userId;
        this.appId = authAppId;

        this.pendingCallback = null;
        loginRequest = new ODCGILogin(userId, userSig, authType, authAppId);
    }

    public ODCGILogin loginRequest;

    public String userId;//TIM ID
    public String userSig;
    public String accountType;
    public String extraInfo;
    public String appId;
    public String pendingCallback;//可为空

    /**
     * 注册被踢下线监听.
     */
    public final void registerForceOfflineListener() {
        // Checked only when this method is called, so if listenForceOffline is turned on later,
        // the method has to be called again.
        if (listenForceOffline) {
            TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
                @Override
                public final void onForceOffline() {
                    DatingProcess datingProcess = DatingProcess.current();
                    if (datingProcess != null) {
                        datingProcess.release();
                    }
                    if (forceOfflineListener != null) {
                        forceOfflineListener.handleForceOffline();
                    }
                    // Cleanup runs on a new thread, so the callback returns without waiting. It
                    // does nothing if the session already counts as logged out. closeChannel runs
                    // first, so a missing channel throws, skips stopAvController, and the
                    // exception is swallowed.
                    new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                if (!loggedIn) {
                                    return;
                                }
                                loggedIn = false;
                                closeChannel();
                                stopAvController();
                            } catch (ODLoginException e) {
                                // 清理失败时忽略
                            }
                        }
                    }).start();
                }

                @Override
                public final void onUserSigExpired() {
                }
            });
        }
    }

    /**
     * 强制刷新登录CGI,重新获取userSig.
     *
     * @return 尚未登录或请求失败时返回false.
     */
    @Override
    public final boolean refreshUserSig() {
        // Runs the CGI request on the calling thread, so this call blocks for the network round
        // trip. Setting refresh leaves it on for every later requestLogin on this loginRequest,
        // and only userSig is taken from the result.
        if (!loggedIn) {
            return false;
        }
        loginRequest.refresh = true;
        try {
            userSig = loginRequest.requestLogin().userSig;
            return true;
        } catch (ODCGILogin.ODCGILoginException e) {
            return false;
        }
    }

    @Override
    public final String getUserSig() {
        return userSig;
    }

    @Override
    public final boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public final String getUserId() {
        // Returns null while logged out, even though the userId field itself stays set.
        return loggedIn ? userId : null;
    }

    public final void initIMSDK() throws ODLoginException {
        // The flag is claimed before init runs. A second caller that arrives while the first is
        // still waiting returns at once, without waiting for init to finish.
        synchronized (ODLogin.class) {
            if (imInitialized) {
                return;
            } else {
                imInitialized = true;
            }
        }

        Handler mainHandler = new Handler(Looper.getMainLooper());
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // Init runs on the main looper while the caller waits on the latch. This method must not
        // be called on the main thread, because the posted task could not run while that thread
        // waits.
        mainHandler.post(new Runnable() {

            @Override
            public final void run() {
                TIMManager.getInstance().disableCrashReport();
                TIMManager.getInstance().initLogSettings(false, "/");
                TIMManager.getInstance().setLogLevel(TIMLogLevel.OFF);
                Context context = ODCore.getInstance().context;
                TIMManager.getInstance().init(context);
                countDownLatch.countDown();
            }
        });

        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            // Clearing the flag lets a later call retry after an interrupted wait. The init task
            // that was already posted may still run afterwards.
            synchronized (ODLogin.class) {
                imInitialized = false;
            }
            throw new ODLoginException("初始化IMSDK失败", e);
        }
    }

    /**
     * 登录AVSDK
     */
    public final AVController initAvSdk(String tempDir) throws ODLoginException {

        // The app id, account type and third-party app id string all come from the current
        // environment, so environment must be set before this call.
        final int mSdkAppID = environment.getAppIdInt();

        final String mAccType = environment.getAccountType();

        final String sAppIdAt3rd = environment.getAppIdString();
        final AVController avController;

        try {
            avController = AVController.create();
        } catch (AVController.AVControllerException e) {
            String errMessage = e.getMessage();
            throw new ODLoginException("初始化AVSDK失败.原因:" + errMessage, e);
        }

        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String finalTempDir = tempDir;
        // Slot 0 carries a start() failure out of the worker thread. Slot 1 starts as a
        // placeholder meaning the thread has not finished, and the thread's finally block clears
        // it before releasing the latch.
        final AVController.AVControllerException[] startException = {null
                , new AVController.AVControllerException("avController.start()线程没有执行完毕.")};//目的是为了可以把线程中的Exception传出来.
        // start() runs on its own thread and the caller blocks on the latch, with no timeout,
        // until it finishes. An interrupt ends the wait with ODLoginException while start() keeps
        // running.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    avController.start(mSdkAppID, mAccType, sAppIdAt3rd, finalTempDir);
                } catch (AVController.AVControllerException e) {
                    startException[0] = e;
                } finally {
                    startException[1] = null;
                    countDownLatch.countDown();
                }
            }
        }).start();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            throw new ODLoginException("InterruptedException", e);
        }

        if (startException[1] != null) {
            String errMessage = startException[1].getMessage();
            throw new ODLoginException("初始化AVSDK失败.原因:" + errMessage, startException[1]);
        }

        if (startException[0] != null) {
            String errMessage = startException[0].getMessage();
            throw new ODLoginException("初始化AVSDK失败.原因:" + errMessage, startException[0]);
        }

        return avController;
    }

    /**
     * 登录IMSDK
     */
    public final int loginIMSDK(String userId, String userSig) throws ODLoginException {

        // The userSig parameter shadows the field, so the field is neither read nor updated here.
        final TIMUser imUserInfo = new TIMUser();
        imUserInfo.setIdentifier(userId);//TIM id
        imUserInfo.setAccountType(environment.getAccountType());//TIM accountType
        imUserInfo.setAppIdAt3rd(environment.getAppIdString());
        final int sdkAppId = environment.getAppIdInt();

        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final LoginCallback loginCallback = new LoginCallback(countDownLatch);

        ODLog.debug(TAG, "preLogin");
        // Refused on the main thread because the login is posted there and this thread then blocks
        // on the latch.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException("loginIMSDK不能在主线程调用");
        }

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public final void run() {
                ODLog.debug(TAG, "start login");
                TIMManager.getInstance().login(sdkAppId, imUserInfo, userSig, loginCallback);
                // The timeout is scheduled on the main looper just after login is issued. With the
                // default timeoutMillis of 15000, if no SDK callback arrives within 15 seconds,
                // the synthetic onError with code 1002 ends the wait. LoginCallback ignores
                // whichever callback comes second.
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        //模拟超时回调.
                        loginCallback.onError(1002, "IMSDK回调超时.");
                    }
                }, timeoutMillis);
            }
        });

        try {
            countDownLatch.await();

        } catch (InterruptedException e) {
            throw new ODLoginException("InterruptedException", e);
        }

        if (loginCallback.success) {
            // On success the returned value is the errorCode field, which onSuccess never sets, so
            // it is 0.
            return loginCallback.errorCode;
        } else {
            ODLoginException odLoginException = new ODLoginException("登录IMSDK失败."
                    + "ErrorCode:" + loginCallback.errorCode
                    + " ErrorMessage:" + loginCallback.errorMessage
            );
            // The SDK's error code, or 1002 on timeout, is copied so callers can read it through
            // getErrorCode.
            odLoginException.setErrorCode(loginCallback.errorCode);
            throw odLoginException;
        }


    }

    /**
     * IMSDK回调,只处理第一次回调.
     */
    final class LoginCallback implements TIMCallBack {

        /**
         * Each instance serves one login or logout attempt and releases its latch once. The
         * callbackDone flag lets the first of onSuccess, onError or the timeout's onError decide
         * the outcome.
         */
        public LoginCallback(CountDownLatch latch) {
            countDownLatch = latch;
        }

        boolean success = false;
        boolean callbackDone = false;
        int errorCode;
        String errorMessage;
        CountDownLatch countDownLatch;

        @Override
        public final void onError(int i, final String s1) {
            ODLog.debug(TAG, "imsdk login onError called=" + callbackDone + " code=" + i + " info=" + s1);
            if (callbackDone) return;
            callbackDone = true;
            success = false;
            errorCode = i;
            this.errorMessage = s1;

            countDownLatch.countDown();
        }

        @Override
        public final void onSuccess() {
            ODLog.debug(TAG, "imsdk login onSuccess. called=" + callbackDone);
            if (callbackDone) return;
            callbackDone = true;
            success = true;

            countDownLatch.countDown();
        }
    }


    public final void logoutIMSDK() throws ODLoginException {
        // Same main-thread rule as loginIMSDK, since logout is posted to the main looper and this
        // thread then waits.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException("logoutIMSDK不能在主线程调用");
        }
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final LoginCallback loginCallback = new LoginCallback(countDownLatch);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public final void run() {
                TIMManager.getInstance().logout(loginCallback);
            }
        });

        // Unlike in loginIMSDK, the timeout is scheduled from the calling thread at the moment the
        // logout is posted. The timeoutMillis window therefore counts from here, not from when
        // logout actually runs.
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                //模拟超时回调.
                loginCallback.onError(1002, "IMSDK回调超时.");
            }
        }, timeoutMillis);

        try {
            countDownLatch.await();

        } catch (InterruptedException e) {
            throw new ODLoginException("InterruptedException", e);
        }
        if (!loginCallback.success) {
            // The code appears only in the message. setErrorCode is not called, so getErrorCode
            // returns 0 for this failure.
            throw new ODLoginException("登出IMSDK失败."
                    + "ErrorCode:" + loginCallback.errorCode
                    + " ErrorMessage:" + loginCallback.errorMessage
            );
        }

    }

    /**
     * 关闭ODCSChannel
     */
    public final void closeChannel() throws ODLoginException {
        // Throws instead of returning quietly when no channel was set, which also stops
        // force-offline cleanup at this step.
        if (channel == null) {
            throw new ODLoginException("尚无ODCSChannel,可能没有登录成功过.");
        }
        channel.channel.close();
    }

    public final void stopAvController() throws ODLoginException {
        try {
            // Relies on the avController field having been assigned. A stop failure is rethrown
            // with the same message.
            avController.stop();
        } catch (AVController.AVControllerException e) {
            String errMsg = e.getMessage();
            throw new ODLoginException(errMsg, e);
        }
    }

    public static interface ForceOfflineListener {
        public void handleForceOffline();
    }

    public static final class ODLoginException extends ErrorCodeException {
        public ODLoginException(String message, Throwable cause) {
            super(message, cause);
        }

        public ODLoginException(String s) {
            super(s);
        }

        /**
         * Public, unlike the setters on the two CGI exceptions, so code outside this package can
         * also attach an error code.
         */
        public final void setErrorCode(int errorCode) {
            this.errCode = errorCode;
        }
    }

}
