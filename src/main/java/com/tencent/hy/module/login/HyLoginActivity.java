/*
 * Login screen that starts a quick login through the wtlogin SDK and follows it to an outcome. A
 * tap on the QQ button calls quickLogin and shows a progress dialog. The SDK's answer comes back
 * in onActivityResult, which passes it to the account service's loginWithIntent. The account
 * service then reports through loginListener, which is registered in onCreate and removed in
 * onDestroy. Success is recorded in LoginHistory, a captcha request opens CodePageActivity with
 * request code 2, and other errors close the dialog and show a toast; the captcha page's result
 * returns to the second half of onActivityResult.
 */
package com.tencent.hy.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.hy.AppControllerContract;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.report.ReportSender;
import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.common.widget.BaseFragmentActivity;
import com.tencent.hy.common.widget.QTXProgressDialog;
import com.tencent.hy.common.widget.SimpleDialogs;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.LoginHelper;
import com.tencent.hy.kernel.account.LoginListener;
import com.tencent.hy.module.activity.GiftActivityController;
import com.tencent.huayang.R;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class HyLoginActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Request code used to open CodePageActivity; after the quick-login case, onActivityResult
     * only examines results that carry it.
     */
    private final int requestCode = 2;

    private QTXProgressDialog progressDialog;
    private LoginListener loginListener;
    private LoginHistory loginHistory;
    private HuayangLoginLayout loginLayout;
    private FrameLayout logoLayout;

    private Account account;

    private TextView qqLoginButton;
    /**
     * True until the first onResume has run its one-time work; it is saved and restored with the
     * instance state so that a recreated activity does not repeat that work.
     */
    boolean firstOpen;
    /**
     * Set while a quick login launched from onClick waits for its activity result, so further taps
     * are ignored; cleared when request 1201 or 1202 returns.
     */
    private boolean quickLoginPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String tag = "HyLoginActivity";
        String pkg = getIntent().getPackage();
        BuglyLog.i(tag, "HyLoginActivity(" + hashCode() + ") onCreate from package==" + pkg + " savedInstance=="
                + savedInstanceState);

        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to be called before any content is set, so it
        // comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_hy_login);
        loginHistory = new LoginHistory(this);

        account = (Account) ServiceLocator.getInstance().get("account_service");
        // loginListener is already built here because the instance initializer at the end of the
        // class runs during construction, before onCreate.
        account.listeners.add(loginListener);

        loginLayout = (HuayangLoginLayout) findViewById(R.id.layout_huayang_login);
        logoLayout = (FrameLayout) findViewById(R.id.fl_logo);
        qqLoginButton = (TextView) findViewById(R.id.btn_qq_login);
        qqLoginButton.setOnClickListener(this);

        GiftActivityController.markGiftBtnClicked(getApplicationContext());
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_qq_login) {
            if (quickLoginPending) {
                return;
            }
            Account account = (Account) DefaultServiceLocator.getInstance().get("account_service");

            if (account != null) {
                LoginHelper loginHelper = account.loginHelper;
                Logger2.info("HyLoginActivity", "call quickLogin by wtLoginSDK.");
                // Only a return of 0 marks the login as pending and shows the dialog; any other
                // value is only logged, and the button stays usable.
                int ret = loginHelper.wtloginHelper.quickLogin(this, LoginHelper.appId, 1L, BasicUtils.getVersionName(this), null);
                if (ret == 0) {
                    quickLoginPending = true;
                    // close any previous dialog and show the progress dialog.
                    goToLauncher();
                    progressDialog = QTXProgressDialog.show(this, getString(R.string.msg_logining), 20.0F);
                } else {
                    Logger2.error("HyLoginActivity", "quickLogin failed ret:" + ret);
                }
            }
        }
    }

    /**
     * WtLoginSDK返回该Activity的返回，返回后处理登录流程.
     * 
     * @param request 流程标志ID。
     * @param result 结果码。
     * @param responseData 返回的数据。
     */
    @Override
    protected void onActivityResult(int request, int result, Intent responseData) {
        super.onActivityResult(request, result, responseData);

        Logger2.info("HyLoginActivity", "on activity result requestCode=%d, resultCode=%d", request, result);
        // Requests 1201 and 1202 are treated as the quick-login answer; the pending flag is
        // cleared first so the button works again whatever the outcome.
        if (request == 1201 || request == 1202) {
            quickLoginPending = false;
            if (Activity.RESULT_OK == result) {
                // When loginWithIntent returns true the dialog is kept, or shown again if it was
                // closed, until loginListener reports; on false, or on a result other than OK, it
                // is closed at once.
                boolean over = ((Account) DefaultServiceLocator.getInstance().get("account_service"))
                        .loginWithIntent(responseData);
                if (over) {
                    if (progressDialog == null || !progressDialog.isShowing()) {
                        progressDialog = QTXProgressDialog.show(this, getString(R.string.msg_logining), 50.0F);
                    }

                } else {
                    goToLauncher();
                }
            } else {
                goToLauncher();
            }
            return;
        }
        // Past this point only the CodePageActivity result is handled; a null intent or null
        // extras ends handling with no message.
        if (request != this.requestCode) {
            return;
        }

        if (responseData == null) {
            util.LOGI("用户异常返回");
            return;
        }

        Bundle bundle = responseData.getExtras();
        if (bundle == null) {
            return;
        }

        ErrMsg errMsg = (ErrMsg) bundle.getParcelable("ERRMSG");
        WUserSigInfo userSigInfo = (WUserSigInfo) bundle.getParcelable("USERSIG");
        // Result codes here are the ones CodePageActivity passes to setResult. 0 gives a success
        // toast, 41 and 116 log the ticket length and show the error text, and -1000 reports a
        // failed login event and shows the network message. Anything else reports the failure and
        // shows the error message when one is present.
        if (result == 0) {
            UIUtil.showToast(getResources().getString(R.string.login_success), false, Gravity.CENTER);
            return;
        }
        if ((result == 41) || (result == 116)) {
            byte[] sig = WtloginHelper.GetUserSigInfoTicket(userSigInfo, 4194304)._sig;
            util.LOGI("lhsig length: " + (sig == null ? 0 : sig.length));
            if (errMsg != null) {
                UIUtil.showToast(errMsg.toString(), false, Gravity.CENTER);
            }
            return;

        } else if (result == -1000) {
            ReportSender report = (ReportSender) ServiceLocator.getInstance().get("beacon_report");
            if (report != null) {
                report.reportEventWithFlag("LoginResult", false);
            }
            UIUtil.showToast(getResources().getString(R.string.network_invalid_msg), false, Gravity.CENTER);
        } else {
            if (ServiceLocator.getInstance() != null) {
                ReportSender report = (ReportSender) ServiceLocator.getInstance().get("beacon_report");
                if (report != null) {
                    report.reportEventWithFlag("LoginResult", false);
                }
            }

            if (errMsg != null) {
                UIUtil.showToast(errMsg.getMessage(), false, Gravity.CENTER);
            }
        }

    }

    /**
     * 关闭登录进度框.
     */
    private void goToLauncher() {
        // Closes the dialog only if it is showing, then always drops the reference, so a later
        // check sees null and shows a fresh one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        progressDialog = null;
    }

    @Override
    public void onSaveInstanceState(Bundle b) {
        super.onSaveInstanceState(b);
        b.putBoolean("first_open", firstOpen);

    }

    @Override
    public void onRestoreInstanceState(Bundle b) {
        super.onRestoreInstanceState(b);
        firstOpen = b.getBoolean("first_open", firstOpen);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.info("HyLoginActivity", "onResume mIsFirstOpen=%b tips=%s", firstOpen, getIntent().getStringExtra("tips"));
        // The flag is cleared before the work runs, so later resumes of the same activity,
        // including the return from CodePageActivity, skip it.
        if (firstOpen) {
            firstOpen = false;
            // With finish_other_all set, every other activity is closed so that only this screen
            // remains; a non-empty tips extra is then shown once in an alert dialog.
            if (getIntent().getBooleanExtra("finish_other_all", false)) {
                ((AppControllerContract) AppUtils.getApplication()).finishActivitiesExcept(HyLoginActivity.class);
            }
            String tips = getIntent().getStringExtra("tips");
            if (!TextUtils.isEmpty(tips)) {
                SimpleDialogs.createAlertDialog(this, "提示", tips, "我知道了", null).show(getSupportFragmentManager(), "login");
            }
        }
    }

    private boolean exitPressed = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: instead of the default finish, the application closes all of its
        // activities.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ((AppControllerContract) AppUtils.getApplication()).finishAllActivities();
            exitPressed = true;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        BuglyLog.i("HyLoginActivity", "HyLoginActivity(" + hashCode() + ") onDestroy");
        Account account = (Account) ServiceLocator.getInstance().get("account_service");
        // Removing the listener stops account callbacks from reaching this destroyed activity and
        // its dialog.
        account.listeners.remove(loginListener);

        super.onDestroy();
        System.gc();
    }

    {
        // Instance initializer that runs when the activity object is constructed, before onCreate,
        // so the defaults and loginListener exist by the time onCreate registers the listener.
        progressDialog = null;
        firstOpen = true;
        quickLoginPending = false;

        loginListener = new LoginListener() {

            /**
             * 登录结果回调：成功时记录登录历史，需要验证码时打开验证码页面，否则提示错误。
             */
            @Override
            public void onAccountError(String account, int ret, String msg) {
                BuglyLog.i("HyLoginActivity", "HyLoginActivity(" + HyLoginActivity.this.hashCode() + ") get called onLoginWt");
                Logger2.info("HyLoginActivity", "on login wt");
                // On success only the history is written. account must parse as a long, or
                // Long.parseLong throws, and the progress dialog is not closed on this path.
                if (ret == 0) {
                    loginHistory.record(Long.parseLong(account));
                    return;
                }

                // quit the progress dialog.
                goToLauncher();

                // A result of 2 opens the captcha page with the image bytes, the prompt and the
                // account; if the SDK returns no image data nothing is shown, and the dialog has
                // already been closed.
                if (ret == 2) {
                    Account acc = (Account) ServiceLocator.getInstance().get("account_service");
                    byte[] code = acc.loginHelper.wtloginHelper.GetPictureData(account);
                    if (code == null) {
                        return;
                    }
                    String prompt = LoginHelper.parsePictureReason(acc.loginHelper.wtloginHelper
                            .GetPicturePrompt(account));

                    Intent intent = new Intent();
                    intent.setClass(HyLoginActivity.this.getApplicationContext(), CodePageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putByteArray("CODE", code);
                    bundle.putString("PROMPT", prompt);
                    bundle.putString("ACCOUNT", account);
                    intent.putExtras(bundle);
                    HyLoginActivity.this.startActivityForResult(intent, HyLoginActivity.this.requestCode);

                } else if (ret == -1000) {
                    UIUtil.showToast(getString(R.string.network_invalid_msg), false, Gravity.CENTER);
                } else {
                    UIUtil.showToast(msg, false, Gravity.CENTER);
                }
            }

            @Override
            public void onError(int error, String msg) {
                // The dialog and the stored PreLoginInfo are changed inside runOnUiThread, which
                // runs at once on the main thread and posts otherwise, so the log below may run
                // first.
                HyLoginActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ServiceLocator.getInstance().set("PreLoginInfo", null);
                        goToLauncher();
                    }
                });
                if (error != 0) { // 登录失败
                    Logger2.info("HyLoginActivity", msg);
                }
            }
        };
    }

}
