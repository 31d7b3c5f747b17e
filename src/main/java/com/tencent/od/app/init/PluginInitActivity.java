/*
 * Runs one-time plugin startup in a window that takes no focus or touch, and then closes. Before
 * super.onCreate, it clears the stored auth when the token differs from the "authid" extra. Next
 * it reads host settings from the saved state or the extras, starts crash reporting, logging and
 * monitor reporting, logs in if needed, and starts a background copy of bundled assets. Login and
 * copy completion each set a flag and call finishIfReady, which reports how long the copy ran past
 * login once both flags are set.
 */
package com.tencent.od.app.init;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.hyodcommon.util.GlobalFlags;
import com.tencent.od.OdContextUtils;
import com.tencent.od.app.ThumbHelper;
import com.tencent.od.app.newloginprocess.LoginFragment;
import com.tencent.od.app.newloginprocess.kernel.login.ODLogin;
import com.tencent.od.asset.AssetUtil;
import com.tencent.od.common.commonview.BaseActivity;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.report.ExceptionReporter;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.report.MonitorReporter;
import com.tencent.od.kernel.report.ReportBuilder;

import java.io.IOException;

public class PluginInitActivity extends BaseActivity implements LoginFragment.LoginHost
{
    private static final String TAG = "PluginInitActivity";

    /**
     * This flag and its time are set by onLoginSucceeded; the copy pair below is set by
     * CopyAssetsTask.onPostExecute. finishIfReady reads all four.
     */
    private boolean loginSucceeded = false;
    private long loginSuccessTime = 0;

    private boolean fanvasCopied = false;
    private long fanvasCopyTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
		// FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE let input pass through to whatever is
		// underneath while this activity is briefly shown.
		WindowManager.LayoutParams params = getWindow().getAttributes();

		 params.flags |= (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
		 WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		 getWindow().setAttributes(params);
		 
        final Intent intent = getIntent();

        // The session check runs before super.onCreate, so the auth state is settled before the
        // base activity initializes.
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // 检查切换session
                String authid = bundle.getString("authid");
                String authToken = ODCore.getToken();

                // This path is taken only when both values exist and differ, ignoring case. The
                // stored state is cleared, then restored from the extras unless the core reports a
                // logged-out state.
                if (authToken != null && authid != null && !authToken.equalsIgnoreCase(authid)) {
                    ODCore.clearAuth();
                    if (!ODCore.isLoggedOut()) {
                        ODCore.restoreState(bundle);
                    }
                }
            }
        } catch (Exception e) {
            // The Activity lifecycle requires super.onCreate to be called before returning, even
            // when the activity closes at once.
            super.onCreate(null);
            finish();
            return;
        }

        super.onCreate(savedInstanceState);

        try {
            Bundle argsBundle = getIntent().getExtras();
            // After recreation, the saved state replaces the launch extras as the source of
            // hostid, sourceVersion and the flag below.
            if (savedInstanceState != null) {
                argsBundle = savedInstanceState;
            }

            if(argsBundle != null) {
                long hostUid = argsBundle.getLong("hostid", 0);
                String version = argsBundle.getString("sourceVersion", "未知");
                // When the key is missing, the global flag is reset to false.
                GlobalFlags.enabled = argsBundle.getBoolean("isGooglePlayVersion", false);
                CrashReport.setUserId(String.valueOf(hostUid));
                CrashReport.putUserData(OdContextUtils.getApplication().getApplicationContext(), "sourceVersion", version);

                /** 启动bugly **/
                if (ThumbHelper.isDebugDisabled()) {
                    CrashReport.startCrashReport();
                }

                /** 启动日志 **/
                ODLog.startLogger(hostUid);

                /** 注册上报监听器 **/
                MonitorReporter.getInstance().registerListeners();

                // A fresh login is timed from here. Both outcomes submit a "loginResult" report,
                // with int1 1 for success and 2 for failure.
                if (ODCore.isLoggedOut()) {
                    KernelUtil.reportSimpleEvent("loginstart", 0, "", "");

                    final long startCostTime = System.currentTimeMillis();

                    ODCore.login(new ODCore.LoginCallback() {
                        @Override
                        public void onSuccess() {
                            ReportBuilder builder = new ReportBuilder();
                            builder.setAction("loginResult");
                            builder.setTimeConsume(System.currentTimeMillis() - startCostTime);
                            builder.setInt1(1);

                            KernelUtil.submitReport(builder);

                            // 登录成功
                            onLoginSucceeded();

                            KernelUtil.reportSimpleEvent("loginok", 0, "", "");
                        }

                        @Override
                        public void onError(ODLogin.ODLoginException e) {
                            final String errorMsg = e.getMessage();
                            long costTime = System.currentTimeMillis() - startCostTime;
                            int rescode = e.getErrorCode();
                            String resultInfo = e.getMessage();

                            // Negative error codes are reported as 0.
                            if (rescode < 0) {
                                rescode = 0;
                            }

                            ReportBuilder builder = new ReportBuilder();
                            builder.setAction("loginResult");
                            builder.setTimeConsume(costTime);
                            builder.setInt1(2);
                            builder.setInt2(rescode);
                            KernelUtil.submitReportJson(builder);

                            // 登录失败
                            onLoginFailed(errorMsg);

                            KernelUtil.reportSimpleEvent("loginfailed", -1, errorMsg, "");
                        }
                    }, false);

                } else {
                    // When already logged in, success is signalled at once, so only the asset copy
                    // is still pending.
                    onLoginSucceeded();
                }

                // 从资源文件中拷贝fanvas
                new CopyAssetsTask().execute(new String[]{"fanvas"});
                finish();
            } else {
                finish();
            }
        } catch (Exception e) {
            ExceptionReporter.reportCaught(e);
            finish();
        }
    }

    /**
     * Both flags must be set. The reported cost is copy time minus login time when the copy
     * finished later, else 0; for example, login at 1000 ms and copy at 1600 ms gives 600.
     */
    private void finishIfReady() {
        if (loginSucceeded && fanvasCopied) {
            if (fanvasCopyTime > loginSuccessTime) {
                KernelUtil.reportEvent("FanvasCopyCostTime", 0, (int)(fanvasCopyTime - loginSuccessTime), 0, null, null);
            } else {
                KernelUtil.reportEvent("FanvasCopyCostTime", 0, 0, 0, null, null);
            }

            ODLog.debug(TAG, "init completed, finish");
            finish();
        }
    }

    /**
     * 登录成功回调函数
     */
    @Override
    public final void onLoginSucceeded() {
        ODLog.debug(TAG, "receive login success callback");

        loginSucceeded = true;
        loginSuccessTime = System.currentTimeMillis();
        finishIfReady();
    }

    /**
     * 登录失败回调函数
     */
    @Override
    public final void onLoginFailed(String msg) {
        ODLog.debug(TAG, "receive login failed callback: " + msg);
    }

    /**
     * Copies the named asset folders once per stored version string and marks completion on the UI
     * thread in onPostExecute.
     */
    private final class CopyAssetsTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // execute passes the String[] itself as the Object... array, so the cast to String[]
            // holds.
            return copyAssets((String[]) params);
        }

        private Void copyAssets(String... files) {
            for (String filePath : files) {
                try {
                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("ODAPP_FANVAS_VERSION", Context.MODE_PRIVATE);
                    String oldVersion = sharedPreferences.getString("ODAPP_VERSION", null);
                    String newVersion = "2.21.0.232";

                    // A matching stored version ends the whole loop, skipping any later entries.
                    if (oldVersion != null && oldVersion.equals(newVersion)) {
                        return null;
                    }

                    // The version is written only after this copy returns; if it throws
                    // IOException, nothing is written and the copy runs again on the next launch.
                    AssetUtil.copyAssets(PluginInitActivity.this, filePath);

                    // 标记解档完成，下次进入不再判断
                    sharedPreferences.edit().putString("ODAPP_VERSION", newVersion).apply();
                } catch (IOException e) {
                    // The failure is wrapped with a task label and reported; the loop then moves
                    // to the next entry.
                    final Exception exception = new Exception("CopyAssetsFilesTask失败", e);
                    ExceptionReporter.reportCaught(exception);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The copied flag is set after every run, even when the copy was skipped or failed.
            fanvasCopied = true;
            fanvasCopyTime = System.currentTimeMillis();
            finishIfReady();
        }
    }
}
