/*
 * Moves the controller's current session onto IMSDK, retrying silently before telling the caller.
 * run keeps calling attemptChangeToImsdk until it returns false. Each attempt initializes and logs
 * in IMSDK, starts the AV SDK, switches the CS channel's transport to a TimChannel and registers
 * the force-offline listener, all on the existing ODLogin. listenForceOffline marks that IMSDK is
 * up, so it is set before the IMSDK login and cleared on each failure path. The outcome reaches
 * callback on the main thread through a Handler.
 */
package com.tencent.od.core.login;

import android.os.Handler;
import android.os.Looper;

import com.tencent.od.app.newloginprocess.core.cschannel.CSChannel;
import com.tencent.od.app.newloginprocess.core.cschannel.CsChannel;
import com.tencent.od.app.newloginprocess.core.cschannel.TimChannel;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.app.newloginprocess.kernel.login.ODLogin;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.report.ExceptionReporter;

public final class ImsdkSwitchTask implements Runnable {
    final LoginController controller;
    final ODCore.LoginCallback callback;
    /**
     * Attempts made so far in this run; it sets the per-attempt timeout and caps the retries.
     */
    int attemptCount;

    public ImsdkSwitchTask(LoginController controller, ODCore.LoginCallback callback) {
        this.controller = controller;
        this.callback = callback;
        this.attemptCount = 0;
    }

    @Override
    public final void run() {
        long startTime = System.nanoTime();
        boolean toRetry;
        do {
            toRetry = this.attemptChangeToImsdk(startTime);
        } while (toRetry);
    }

    private boolean attemptChangeToImsdk(long startTime) {
        this.attemptCount++;
        final Handler handler = new Handler(Looper.getMainLooper());
        try {
            // controller.login must be non-null when this runs. The timeout below grows with each
            // attempt: 4000, 8000 and 12000 ms for attempts 1 to 3.
            final ODLogin login = controller.login;
            // 每次重试增加超时时间
            login.timeoutMillis = this.attemptCount * 4000;

            // When IMSDK is already marked up, all setup is skipped and the attempt goes straight
            // to posting success.
            if (!login.listenForceOffline) {
                login.initIMSDK();
                login.listenForceOffline = true;

                try {
                    login.loginIMSDK(login.userId, login.userSig);
                } catch (ODLogin.ODLoginException e) {
                    login.listenForceOffline = false;
                    throw e;
                }

                // If the AV SDK fails, IMSDK is logged out again so a retry starts from scratch; a
                // failure of that logout is rethrown with it as cause.
                try {
                    login.avController = login.initAvSdk(login.userId);
                } catch (ODLogin.ODLoginException e) {
                    try {
                        login.logoutIMSDK();
                    } catch (ODLogin.ODLoginException e2) {
                        login.listenForceOffline = false;
                        throw new ODLogin.ODLoginException("初始化AVSDK出错时尝试登出IMSDK又出错.", e2);
                    }
                    login.listenForceOffline = false;
                    throw e;
                }

                if (null != login.channel) {
                    ODCSChannel csChannel = login.channel;
                    CsChannel newChannel = new TimChannel();
                    CSChannel channel = csChannel.channel;
                    // The old transport is closed, the listener moved and the requester replaced
                    // under channel.lock, so code locking the same object never sees a
                    // half-switched channel. The listener is taken off the old transport and added
                    // to the new one, so incoming messages keep reaching it.
                    synchronized (channel.lock) {
                        channel.channel.close();
                        if (channel.listener != null) {
                            channel.channel.removeMessageListener2(channel.listener);
                        }

                        channel.channel = newChannel;
                        channel.requester = newChannel.getRequester();
                        if (channel.listener != null) {
                            channel.channel.addMessageListener2(channel.listener);
                        }
                    }
                }
                login.registerForceOfflineListener();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        } catch (ODLogin.ODLoginException e) {
            ODLog.debugWithThrowable("ODCore", "changeToImsdkOnce失败", e);
            ODLog.logEnterRoomTime("changeToImsdkOnce失败");
            ExceptionReporter.reportCaught(e);
            // Retries while under 24 s (24,000,000,000 ns) since run started and fewer than 3
            // attempts. For example, failures at 3 s and 10 s both retry, and the third failure
            // stops because attemptCount is then 3.
            if (System.nanoTime() - startTime < 24000000000L && this.attemptCount < 3)
                return true;

            ODLog.debugWithThrowable("ODCore", "changeToImsdk失败静默重试了" + this.attemptCount + "次.", e);
            ExceptionReporter.reportCaught(new ODLogin.ODLoginException("changeToImsdk静默重试了" + this.attemptCount + "次后失败告知用户."));
            final ODLogin.ODLoginException ex = e;
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    callback.onError(ex);
                }
            });
        }
        // Reached after success or after the error is posted; false ends the loop in run.
        return false;
    }
}
