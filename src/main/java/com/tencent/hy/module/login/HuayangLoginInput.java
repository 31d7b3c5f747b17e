/*
 * Login screen activity. onCreate builds the title bar and shows an optional tips dialog. It
 * registers an account listener and fills the account field from the "last_uin" extra or from the
 * login SDK's last login record, then hooks up the login button and text watchers. onResume
 * empties the password field each time the screen comes back. onActivityResult turns the SDK's
 * result for request code 2 into a toast, and reports codes other than 0, 41 and 116 to the beacon
 * reporter as failures. onDestroy removes the listener that onCreate added.
 */
package com.tencent.hy.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.common.report.BeaconReporter;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.common.widget.BaseFragmentActivity;
import com.tencent.hy.common.widget.EditTextWithClear;
import com.tencent.hy.common.widget.QTXProgressDialog;
import com.tencent.hy.common.widget.PromptDialog;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.AccountListener;
import com.tencent.hy.module.setting.TitleBar;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WloginLastLoginInfo;
import oicq.wlogin_sdk.tools.ErrMsg;

public class HuayangLoginInput extends BaseFragmentActivity {

    LoginHelper loginHelper;
    EditTextWithClear uinInput;
    EditText pswdInput;
    TextView loginButton;
    QTXProgressDialog progressDialog;

    Account accountService;
    /**
     * The same instance is passed to addAccountListener in onCreate and to removeAccountListener
     * in onDestroy.
     */
    AccountListener accountListener = new LoginAccountListener(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huayang_login);
        TitleBar title = new TitleBar(this);
        setTitleBar(title);

        title.setViewEnabled(title.getCenterTitleView(), true);

        title.setLeftIcon(R.drawable.back);
        title.setTitle("登录");

        loginHelper = new LoginHelper(this);

        Intent intent = getIntent();
        String uin = intent.getStringExtra("last_uin");
        String tips = intent.getStringExtra("tips");
        // The dialog appears only when the caller supplied a "tips" extra; without it the screen
        // opens directly on the form.
        if (tips != null) {
            PromptDialog dialog = PromptDialog.newInstance(this,
                    "花样提示", tips, "确认", null);
            dialog.show(getFragmentManager(), "prompt");
        }

        // The account service is looked up by the "account_service" key and cast, and the listener
        // is registered before any login can start from this screen.
        accountService = (Account) ServiceLocator.getInstance().get("account_service");
        accountService.addAccountListener(accountListener);

        uinInput = (EditTextWithClear) findViewById(R.id.editUser);
        pswdInput = (EditText) findViewById(R.id.editPswd);

        if (uin != null) {
            uinInput.setText(uin);
        }
        // The SDK's last login record is applied after the "last_uin" extra, so when a record
        // exists its account replaces whatever the extra put in the field.
        WloginLastLoginInfo info = accountService.getLoginManager().getWtloginHelper()
                .GetLastLoginInfo();
        if (info != null) {
            uinInput.setText(info.mAccount);
            uinInput.getText().toString();
            // A non-empty remembered account puts a one-character placeholder in the password
            // field.
            if (info.mAccount.length() > 0) {
                pswdInput.setText("1");
            }
        }
        loginButton = (TextView) findViewById(R.id.btnLogin);

        // The watchers are attached after the fields were prefilled above, so the prefill text
        // does not reach them.
        loginButton.setOnClickListener(new LoginClickListener(this));
        uinInput.addTextChangedListener(new UinWatcher(this));
        pswdInput.addTextChangedListener(new PswdWatcher(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate, so the placeholder password set there is cleared before
        // the user sees it, and the field is emptied again every time the screen returns to the
        // foreground.
        pswdInput.setText("");
    }

    private final int bufferSize = 256;
    private final int retryCount = 2;

    public static long protocolVersion = 1L;
    public static String sdkVersion = "1.2";
    public static long appId = 1600000419L;
    public static int clientKey = 996082;

    /**
     * StartActivityForResult回调入口
     *
     * @param requestCode
     *            请求码
     * @param resultCode
     *            返回码(loginResult)
     * @param data
     *            携带ERRMSG与USERSIG的结果数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 is handled; other request codes, a null Intent or missing extras
        // leave the screen unchanged.
        switch (requestCode) {
            case 0x2: {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Account loginService = (Account) ServiceLocator.getInstance().get("account_service");

                        ErrMsg errMsg = (ErrMsg) bundle.getParcelable("ERRMSG");
                        WUserSigInfo wUserSigInfo = (WUserSigInfo) bundle.getParcelable("USERSIG");

                        // Code 0 only shows a toast. Code 41 falls through to 116 and shows the
                        // error's toString or a fallback text without reporting. Code -1000 and
                        // every other code first report a failed "LoginResult".
                        switch (resultCode) {
                            case 0: {
                                UIUtil.showToast("登录成功!", false);
                            }
                            break;
                            case 41:

                            case 116: {
                                UIUtil.showToast(errMsg != null ? errMsg.toString() : "登录失败，请重试",
                                        false);
                            }
                            break;
                            case -1000: {
                                BeaconReporter beaconReporter =
                                        (BeaconReporter) ServiceLocator.getInstance()
                                                .get("beacon_report");
                                if (beaconReporter != null) {
                                    beaconReporter.report(
                                            "LoginResult",
                                            false);
                                }
                                UIUtil.showToast(
                                        "请检查网络是否通畅",
                                        false);
                            }
                            break;
                            default: {
                                BeaconReporter beaconReporter =
                                        (BeaconReporter) ServiceLocator.getInstance()
                                                .get("beacon_report");
                                if (beaconReporter != null) {
                                    beaconReporter.report(
                                            "LoginResult",
                                            false);
                                }
                                // The SDK's own message is preferred; a null ErrMsg or a null
                                // message falls back to the generic retry text.
                                if (errMsg != null && errMsg.getMessage() != null) {
                                    UIUtil.showToast(errMsg.getMessage(), false);
                                }
                                else {
                                    UIUtil.showToast("登录失败，请重试",
                                            false);
                                }
                            }
                            break;
                        }
                    }
                }
            }
            break;
        }

    }

    @Override
    protected void onDestroy() {
        // The service is fetched again from the locator instead of using the field, and the
        // listener is removed before super.onDestroy tears the activity down.
        Account accountService = (Account) ServiceLocator.getInstance().get("account_service");
        accountService.removeAccountListener(accountListener);
        super.onDestroy();
        System.gc();
    }

    long lastClickTime = 0;

}
