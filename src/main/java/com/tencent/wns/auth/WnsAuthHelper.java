/*
 * Checks a login request, starts an asynchronous login task for it and passes the outcome back
 * over IPC. authenticate first takes the account from quick-login extra data when there is any. A
 * request with no account, or made while offline, gets a result bundle with a fixed code and a
 * return of -1. Otherwise it builds a WtLoginTask, attaches a completion callback, submits it and
 * returns 0. When the task completes, the callback turns the result into a LoginResult bundle,
 * records the account with ServantHost and reports failures. For some actions it also queues a
 * timing report and flushes it at once.
 */
package com.tencent.wns.auth;

import android.os.RemoteException;
import com.tencent.base.os.info.NetworkMonitor;
import com.tencent.base.trace.PerfLog;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.BaseArgs.OAuthArgs;
import com.tencent.wns.ipc.BaseArgs.LoginResult;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.login.WtLoginHelper;
import com.tencent.wns.login.WtLoginResult;
import com.tencent.wns.login.WtLoginTask;
import com.tencent.wns.login.WtLoginTaskCallback;
import com.tencent.wns.report.ReportManager;
import com.tencent.wns.report.ReportParams;
import com.tencent.wns.service.ServantHost;

/**
 * AuthHelper, used to do the authentication operations
 */
public final class WnsAuthHelper extends AuthTaskBase {
    
    /**
     * Created once when the class loads, so getInstance needs no locking and returns the same
     * object on each call.
     */
    @SuppressWarnings("TypeMayBeWeakened")
    private static final AuthTaskBase instance = new WnsAuthHelper();
    
    /**
     * return the instance, singleton
     *
     * @return the instance of AuthHelper
     */
    @SuppressWarnings("NullableProblems")
    public static AuthTaskBase getInstance() {
        return instance;
    }
    
    /**
     * Returns 0 once a task is submitted and -1 when the request is refused up front. In each
     * refused case the callback, if present, receives a bundle before the return; for submitted
     * tasks it is called later from the task callback.
     */
    @Override
    public int authenticate(final OAuthArgs args, final RemoteCallback callback) throws RemoteException {
        // 从快速登录结果数据中取出用户账号
        if (args.getExtraData() != null) {
            // When extra data is present, the parsed account replaces any name account already on
            // args, so the emptiness check below sees the parsed value.
            String uin = WtLoginHelper.getInstance().getUserAccountFromQuickLoginResultData(args.getExtraData());
            WnsLogger.info("WnsAuthHelper", "getUserAccountFromQuickLoginResultData, uin = " + uin);
            args.setNameAccount(uin);
        }
        
        WnsLogger.info("WnsAuthHelper", "WnsAuthHelper auth.args=" + args);
        
        // An account that is null or has length 0 falls through to the code-522 reply at the end
        // of the method.
        if ((args != null) && (args.getNameAccount() != null) && (args.getNameAccount().length() > 0)) {
            // The network is checked before any task exists, so an offline request never creates
            // one and gets result code 519 synchronously.
            if (!NetworkMonitor.isConnected()) {
                LoginResult result = new LoginResult();
                result.setResultCode(519);
                
                if (callback != null) {
                    callback.onCallback(result.getBundle());
                }
                
                return (-1);
            }
            
            try {
                // 创建一个登录任务
                WtLoginTask loginTask = new WtLoginTask(args.getNameAccount(), args.getAction(), args.getData(), args.getSrcAppId(), args
                        .getAppId(), args.getSubAppId(), args.getExtraData());
                
                // Kept on the task so the completion callback can measure the elapsed time from
                // the task object it receives.
                loginTask.startTime = System.currentTimeMillis();   // 设置登录任务的启动时间
                
                WnsLogger.debug("WnsAuthHelper", "BEGIN Auth => " + loginTask);
                
                // Assigned before submit() so the callback is already in place whenever the task
                // finishes.
                loginTask.callback = new WtLoginTaskCallback() {
                    @Override
                    public void onLoginComplete(final WtLoginTask task, final WtLoginResult result) {
                        long startTime = task.startTime;
                        long endTime = System.currentTimeMillis();
                        
                        WnsLogger.debug("WnsAuthHelper", "END Auth => " + task.buildKey() + " => " + result + ", timeCost = " + (endTime - startTime));
                        
                        if (callback != null) {
                            try {
                                LoginResult oauthResult = new LoginResult();
                                
                                // Stays null when result is null, which skips the account update
                                // and picks the fallback failure id below.
                                AccountInfo accountInfo = null;
                                if (result != null) {
                                    accountInfo = result.accountInfo;
                                    
                                    oauthResult.setResultCode(result.errorCode);
                                    oauthResult.setTicket(result.a2Ticket);
                                    oauthResult.setAccountInfo(accountInfo);
                                    oauthResult.setVerifyCode(result.verifyCodeImage);
                                    oauthResult.setErrorMessage(result.errMsg);
                                } else {
                                    // A missing result reaches the caller as code 525, with no
                                    // ticket, account or message set.
                                    oauthResult.setResultCode(525);
                                }
                                
                                // The account is stored before the caller is notified, keyed by
                                // the uin converted to a string together with its login type.
                                if (accountInfo != null) {
                                    // 存储账户信息
                                    ServantHost.instance.updateLoginAccount(String.valueOf(accountInfo.uin), accountInfo.loginType);
                                }
                                
                                PerfLog.logPerf("auth callback from server now");
                                callback.onCallback(oauthResult.getBundle());
                                
                                // Runs after the caller already has its bundle. Any non-zero
                                // errorCode counts as a failure: errorCode 2 with account uin
                                // 12345 reports 12345.
                                if (result == null || result.errorCode != 0) {
                                    // Failures use the account uin, or 10 * 1000 when no account
                                    // info came back.
                                    reportLoginFailure(accountInfo != null ? accountInfo.uin : (10 * 1000));
                                }
                            } catch (RemoteException e) {
                            }
                        }
                        
                        // Reached whether or not a callback was given. A null result or code 519
                        // ends here with no timing report.
                        if (result == null || result.errorCode == 519) {
                            return;
                        }
                        
                        String key = null;
                        String detail = null;
                        
                        // Only actions 102, 103, 105 and 112 choose a report key. Any other action
                        // leaves key null and returns at the check below.
                        switch (task.action) {
                            case 102: {
                                key = "wns.internal.login.wt.refresh";
                                // The task's extra data is wrapped in braces and put in front of
                                // the login helper's log JSON for the two explicit actions.
                                detail = "{" + task.extra + "}, " + WtLoginHelper.getInstance().getLogJson();
                            }
                            break;
                            case 103: {
                                key = "wns.internal.login.wt.qq";
                                detail = "{" + task.extra + "}, " + WtLoginHelper.getInstance().getLogJson();
                            }
                            break;
                            case 105:
                            case 112: {
                                key = "wns.internal.login.wt";
                                detail = WtLoginHelper.getInstance().getLogJson();
                            }
                            break;
                        }
                        
                        if (key == null) {
                            return;
                        }
                        
                        WnsLogger.warn("WnsAuthHelper", "WTLOGIN-DETAIL: " + detail);
                        
                        long timeCost = endTime - startTime;   // in millisecond
                        // Durations under 1 ms or over one hour become 1234567. For example, -50
                        // ms from a clock change and a two-hour gap both report 1234567, while 800
                        // ms is kept.
                        if ((timeCost < 1) || (timeCost > 3600 * 1000)) {
                            timeCost = 1234567;
                        }
                        
                        ReportParams params = com.tencent.wns.report.ReportManager.getInstance().newParams();
                        // Fields are filled by numeric id: task uin, key, time cost, error code
                        // and detail, with the remaining ids set to fixed values.
                        params.setValue(9, task.uin);
                        params.setValue(10, key);
                        params.setValue(12, timeCost);
                        params.setValue(11, result.errorCode);
                        params.setValue(17, detail);
                        params.setValue(13, 0);
                        params.setValue(14, 0);
                        params.setValue(15, "N/A");
                        params.setValue(16, "0");
                        params.setValue(18, 0);
                        
                        ReportManager.getInstance().report(params);
                        // The flag is set and flush called right after queuing, so this report
                        // goes through the manager's immediate path.
                        ReportManager.getInstance().immediateReport = true;
                        ReportManager.getInstance().flush();
                    }
                };
                
                loginTask.submit();
                
                return (0);
            } catch (Exception e) {
                // Any exception while building or submitting the task is wrapped in an Error, so
                // it reaches the caller unchecked rather than as a -1 return.
                throw new Error(e);
            }
        }
        
        // Reached only when args has no usable account, and answered with code 522.
        LoginResult result = new LoginResult();
        result.setResultCode(522);
        
        if (callback != null) {
            callback.onCallback(result.getBundle());
        }
        
        return (-1);
    }
}
