/*
 * Builds the account-deletion screen and gates deletion behind an agreement checkbox. The protocol
 * text view's selected state acts as that checkbox: tapping the view toggles it, and tapping the
 * bracketed title opens a terms dialog whose two buttons clear or set it. The deletion button
 * reads that state. When it is set, a confirmation dialog builds a sign-out request whose success
 * and error receivers both report to one result callback. On success that callback broadcasts a
 * logout signal, clears the session and opens the login screen; on failure it shows a toast.
 */
package com.tencent.hy.module.setting;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.hy.common.util.RequestCallbacks;
import com.tencent.hy.common.widget.BaseFragmentActivity;
import com.tencent.hy.common.widget.CustomizedDialog;
import com.tencent.hy.common.widget.SimpleDialogs;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.cs.wns.WnsRequest;
import com.tencent.hy.module.login.HyLoginActivity;
import com.tencent.huayang.R;
import com.tencent.proxy.RegisterUserInfo;

public class LogoutActivity extends BaseFragmentActivity {
    /**
     * Set in onCreate before any listener can run, and read by all three click handlers. Its
     * selected state is the agreement flag that decides whether deletion may proceed.
     */
    TextView protocolView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_logout);
        SettingActionBar actionBarHelper = new SettingActionBar(this);
        setCustomActionBar(actionBarHelper);

        View custom = actionBarHelper.getCenterTitleView();
        actionBarHelper.setActionBarView(custom);
        actionBarHelper.setTitle(getString(R.string.logout));
        // Paints the custom action bar's root with a fixed color parsed from a hex string.
        findViewById(R.id.action_root).setBackgroundColor(Color.parseColor("#FF4F72"));

        Spannable str = new SpannableString("我已阅读并同意《花样直播账号注销协议》");

        // Tapping the span opens the terms dialog rather than toggling the checkbox directly. The
        // user's choice there decides the final state.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CustomizedDialog.OnDialogButtonListener reject = new CustomizedDialog.OnDialogButtonListener() {
                    @Override
                    public void onButtonClick(Dialog dialog) {
                        // Cancelling the terms dialog unticks the agreement, so a later deletion
                        // attempt gets the alert instead.
                        protocolView.setSelected(false);
                        dialog.dismiss();
                    }
                };
                CustomizedDialog.OnDialogButtonListener permit = new CustomizedDialog.OnDialogButtonListener() {
                    @Override
                    public void onButtonClick(Dialog dialog) {
                        // Agreeing ticks the agreement again, even if the user had unticked it.
                        protocolView.setSelected(true);
                        dialog.dismiss();
                    }
                };

                String message = "我们对您注销花样直播账号的决定深表遗憾。在您申请注销花样直播账号之前，请您认真阅读、理解并同意《花样直播账号注销须知》（以下称“注销须知”）。\n" +
                        "\n" +
                        "【特别提示】在此善意提醒您，注销花样直播账号为不可恢复的操作。为了保护您的合法权益，在开始操作前，请您自行备份拟注销花样直播账号相关的信息和数据。" +
                        "\n" +
                        "\n1. 成功注销后，您将无法再使用本账号，或找回与本账号相关的任何内容和信息（即使您使用相同手机号码再次注册并使用花样直播），包括但不限于：" +
                        "\n（1）您将无法登录、使用花样直播账号。其他用户将无法通过本花样直播账号联系您。" +
                        "\n（2）花样直播账号的个人资料和历史信息（包含昵称、头像、直播回放、浏览记录、关注与粉丝关系、消息记录等）都将无法找回。" +
                        "\n（3）本账号未使用完毕的虚拟道具、尚在有效期限内的等级或称号（包含贵族等级、勋章、座驾、礼物、金豆、收益及其他财产等）视为您自行放弃，将无法继续使用，且您自愿放弃就上述行为向腾讯主张任何退款。您理解并同意，腾讯无法协助您重新恢复前述服务。" +
                        "\n" +
                        "\n2. 如果您的花样直播账号被他人投诉、被国家机关调查或正处于诉讼中、仲裁程序中，腾讯有权自行终止您的花样直播账号的注销而无需另行得到您的同意。" +
                        "\n" +
                        "\n3. 注销您的花样直播账号并不代表本花样直播账号注销前的账号行为和相关责任得到豁免或减轻。" +
                        "\n" +
                        "\n4. 腾讯将按照法律法规的要求，在冷静期届满后的合理期限内删除本花样直播账号相关全部信息与内容。" +
                        "\n";

                // The dialog is created with an empty message, and the long text is set on its
                // message view afterwards. The cancel label maps to reject and the agree label
                // maps to permit, in that order.
                CustomizedDialog dialog = SimpleDialogs.createDialog(LogoutActivity.this, "花样直播账号注销须知", "", "取消", "同意", reject, permit);
                CustomizedDialog titledDialog = dialog;
                // The message view may be null, and then the dialog shows only its title and
                // buttons.
                if (titledDialog.messageView != null) {
                    titledDialog.messageView.setText(message);
                    // The message is a non-empty constant, so this branch always makes the view
                    // visible.
                    titledDialog.messageView.setVisibility(!TextUtils.isEmpty(message) ? View.VISIBLE : View.GONE);
                }
                dialog.show(getSupportFragmentManager(), "show_protocol");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the span in the paint's link color without an underline, so it reads as a
                // link but not a default-styled one.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        protocolView = (TextView) findViewById(R.id.protocol);
        protocolView.setSelected(true);  // 默认勾选上
        // The prefix before the bracket is 7 characters and the whole string is 19, so indices 7
        // to 19 cover exactly the bracketed agreement title. Inclusive-inclusive flags also extend
        // the span to text inserted at either edge.
        str.setSpan(clickableSpan, 7, 19, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        protocolView.setText(str);
        protocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text toggles the agreement flag, so a second tap unticks it.
                protocolView.setSelected(!protocolView.isSelected());
            }
        });

        // Without LinkMovementMethod the ClickableSpan would not receive touches and the terms
        // dialog could not be opened.
        protocolView.setMovementMethod(LinkMovementMethod.getInstance());


        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A selected protocol view means the user has agreed. Otherwise only an
                    // explanatory alert is shown, and no request is built.
                    if(protocolView.isSelected()) {
                        // The first button is the confirm action that starts deletion. The second
                        // just dismisses.
                        SimpleDialogs.createDialog(LogoutActivity.this,"注销账号", "申请注销之后，您的财产项将不可用，您的账号将永久删除，届时将无法恢复任何内容和资料，请谨慎操作。", "确认", "取消", new CustomizedDialog.OnDialogButtonListener() {
                            @Override
                            public void onButtonClick(Dialog dialog) {
                                RequestCallbacks.ResultCallback callback = new RequestCallbacks.ResultCallback() {
                                    @Override
                                    public void onResult(boolean result) {
                                        // A false result surfaces only as a long toast, and the
                                        // screen stays open so the user can retry.
                                        if (!result) {
                                            Toast.makeText(LogoutActivity.this, "注销失败", Toast.LENGTH_LONG).show();
                                        } else {
                                            // 广播注销信号，通知完全退出...
                                            sendBroadcast(new Intent("NOTIFY_OD_LOGOUT"));

                                            //  前往登录界面
                                            Intent intent = new Intent(LogoutActivity.this, HyLoginActivity.class);
                                            // CLEAR_TOP closes any activities above an existing
                                            // login activity in the task instead of stacking a new
                                            // one on top of them.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            Account accountService = (Account) ServiceLocator.getInstance().get("account_service");
                                            // The last uin and the finish flag are attached only
                                            // when an account with user info exists. Otherwise the
                                            // login screen opens without them, and logout is
                                            // not called.
                                            if (accountService != null && accountService.userInfo != null) {
                                                // The uin is read before logout() runs, so it is
                                                // captured while the user info still exists.
                                                intent.putExtra("last_uin", String.valueOf(accountService.userInfo.uin));
                                                intent.putExtra("finish_other_all", true);
                                                accountService.logout(); // 清除session
                                            }
                                            // The login screen is started whether or not an
                                            // account was found, and this screen then finishes
                                            // itself so back navigation cannot return to it.
                                            startActivity(intent);
                                            LogoutActivity.this.finish();
                                        }
                                    }
                                };

                                // The request is built with no fields set. The uin is not placed
                                // on it here.
                                RegisterUserInfo.UserSignOutReq req = new RegisterUserInfo.UserSignOutReq();
                                WnsRequest sender = WnsRequest.obtain();
                                // The command and callbacks are set on the request right before
                                // sending.
                                sender.cmd = "huayang.commproxy.noauth.0x4013_0x6";
                                // Both the success and the error receiver wrap the same
                                // ResultCallback, so its onResult is the single place where the
                                // outcome is handled.
                                sender.receiver = new RequestCallbacks.SuccessCallback(callback);
                                sender.wnsReceiver = new RequestCallbacks.ErrorCallback(callback);
                                sender.withMessage(req);
                                // The confirmation dialog closes as soon as the request is set up.
                                // The result arrives later through the callback, which keeps a
                                // reference to this activity.
                                dialog.dismiss();
                            }
                        },  new CustomizedDialog.OnDialogButtonListener() {
                            @Override
                            public void onButtonClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }).show(getSupportFragmentManager(), "show_protocol_Confirm");
                    } else {
                        // Shown when the agreement is unticked. Its single button only dismisses,
                        // and the flag is left unchanged.
                        SimpleDialogs.createAlertDialog(LogoutActivity.this, "账号注销", "请同意协议再注销", "我知道了", new CustomizedDialog.OnDialogButtonListener() {
                            @Override
                            public void onButtonClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }).show(getSupportFragmentManager(), "show_protocol_permit");
                    }


                }
        });

    }
}
