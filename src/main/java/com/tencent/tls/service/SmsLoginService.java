/*
 * Runs a two-step SMS login on a host login screen. One shared click handler reads the phone and
 * code fields and checks the number against countryCode. It then either asks the TLS platform to
 * send a code or submits the entered code. The inner SmsLoginListener gets the platform callbacks:
 * it starts a resend countdown, finishes login through TLSService.smsLogin, and on success or
 * failure hands off to the jump methods. Those build a result Intent for the host activity.
 */
package com.tencent.tls.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.tls.HostLoginActivity;
import com.tencent.tls.TLSService;
import com.tencent.tls.helper.MResource;
import com.tencent.tls.helper.TLSHelper;

import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSLoginHelper;
import tencent.tls.platform.TLSSmsLoginListener;

/**
 * 短信登录服务
 */
public final class SmsLoginService {

    /**
     * Must be a HostLoginActivity, because both jump methods cast it to start activities and
     * finish.
     */
    Context context;
    /**
     * 输入框
     */
    TextView txtPhoneNumber;

    /**
     * 输入框
     */
    TextView txtCheckCode;

    String phoneNumber;
    
    String checkCode;
    
    /**
     * Used for validating, formatting and the final smsLogin call, so changing it between steps
     * mixes country codes.
     */
    public String countryCode;

    /**
     * 按钮
     */
    Button btn_requireCheckCode;
    
    /**
     * 按钮
     */
    private Button btn_login;

    /**
     * 按钮事件监听
     */
    private View.OnClickListener onClickListener;

    /**
     * 监听
     */
    SmsLoginListener smsLoginListener;

    TLSService tlsService;

    /**
     * 构造
     */
    public SmsLoginService(Context context, TextView txtPhoneNumber,
            TextView txtCheckCode, Button btn_requireCheckCode, Button btn_login,
            TLSService tlsService) {
        this.context = context;
        this.txtPhoneNumber = txtPhoneNumber;
        this.txtCheckCode = txtCheckCode;
        this.btn_requireCheckCode = btn_requireCheckCode;
        this.btn_login = btn_login;
        this.countryCode = "86";
        this.smsLoginListener = new SmsLoginListener();
        this.tlsService = tlsService;

        // 获取验证码和登录的点击监听
        onClickListener = new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                // Both inputs are saved in fields because OnSmsLoginVerifyCodeSuccess reuses
                // phoneNumber later, after the user may have edited the box.
                phoneNumber = txtPhoneNumber.getText().toString();
                checkCode = txtCheckCode.getText().toString();
                
                // Validation runs before the button is identified, so even the login button is
                // blocked by a bad number.
                if (!TLSHelper.validPhoneNumber(countryCode, phoneNumber)) {
                    TLSHelper.showToast(context, "请输入有效的手机号");
                    return;
                }
                
                // Button ids are looked up by name at each click, so the layout must define these
                // exact names or neither branch runs.
                if (v.getId() == MResource.getIdByName(context, "id", "btn_hostLogin")) { // 确认登录
                    if (checkCode.length() == 0) {
                        TLSHelper.showToast(context, "请输入验证码");
                        return;
                    }
                    // Only the code is sent here; the platform ties it to the number from the
                    // earlier ask-code request.
                    TLSLoginHelper.TLSSmsLoginVerifyCode(checkCode, smsLoginListener);
                } else if (v.getId() == MResource.getIdByName(context, "id", "btn_requireCheckCode_hostLogin")) { // 获取验证码
					TLSLoginHelper.TLSSmsLoginAskCode(
							TLSHelper.getWellFormatMobile(countryCode,
									phoneNumber), smsLoginListener);
                }
            }
        };
        // Both buttons share one listener and are told apart only by view id.
        btn_requireCheckCode.setOnClickListener(onClickListener);
        btn_login.setOnClickListener(onClickListener);
    }
  
    private void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
    /**
     * 短信登录监听
     *
     */
    public final class SmsLoginListener implements TLSSmsLoginListener {
        // 短信登录第一步回调，发送验证码成功
        @Override
        public void OnSmsLoginAskCodeSuccess(int reaskDuration, int expireDuration) {
            // Integer division turns seconds into whole minutes, e.g. 600 gives 10 and 90 gives 1.
            TLSHelper.showToast(context, "请求下发短信成功,验证码" + expireDuration / 60 + "分钟内有效");

            // Counts down for reaskDuration seconds on the request button, switching its label
            // from the first text to the resend text.
            TLSHelper.startTimer(btn_requireCheckCode, "获取验证码", "重新发送", reaskDuration);
        }

        @Override
        // 短信登录第一步回调，带登录态重发验证码成功
        public void OnSmsLoginReaskCodeSuccess$255f295(int reaskDuration) {
            TLSHelper.showToast(context, "登录短信重新下发,验证码" + reaskDuration / 60 + "分钟内有效");
        }

        // 短信登录第二步回调，验证验证码成功，需要接着去拉取票据
        @Override
        public void OnSmsLoginVerifyCodeSuccess() {
            // The second step fetches the login ticket with the stored number and current
            // countryCode, and the same listener gets the final result.
            TLSService.smsLogin(countryCode,phoneNumber, smsLoginListener);
        }

        // 短信登录成功
        @Override
        public void OnSmsLoginSuccess$52ab3e32() {
            TLSHelper.showToast(context, "短信登录成功");
            jumpToSuccActivity();
        }

        // 登录失败
        @Override
        public void OnSmsLoginFail(TLSErrInfo e) {
            TLSHelper.notOK(context, e);
            // A failure shows the error and leaves through the failure path, while a timeout below
            // only shows the error and keeps the screen open.
            jumpToFailActivity();
        }

        // 通信超时
        @Override
        public void OnSmsLoginTimeout(TLSErrInfo e) {
            TLSHelper.notOK(context, e);
        }
    }
    
    
    /**
     * 成功跳转
     */
    private void jumpToSuccActivity() {
        
        String packname = Constants.thirdappPackageNameSucc;
        String activname = Constants.thirdappClassNameSucc;
        /**********************登录成功回调跳转示例代码如下**********************************/
        
        Intent reintent = new Intent();
        int loginway = 1;
        // Both jump methods set LOGIN_WAY to 1 and report the outcome only through SMS_LOGIN,
        // which is 1 here and 0 on failure.
        reintent.putExtra("com.tencent.tls.LOGIN_WAY", loginway); // 标记成功或失败的跳转方式
        
        int smsJar = 1;
        reintent.putExtra("com.tencent.tls.SMS_LOGIN", smsJar); // 标记短信登录结果
        
        // An explicit target needs both package and class; otherwise the Intent goes back as
        // RESULT_OK to the caller. Either way the host finishes.
        if (packname != null && activname != null) { // 显式跳转
            reintent.setClassName(packname, activname); 
            ((HostLoginActivity)context).startActivity(reintent);
        } else { // 隐式跳转
            ((HostLoginActivity)context).setResult(Activity.RESULT_OK, reintent);  
        }
        ((HostLoginActivity)context).finish();
    }

    /**
     * 失败跳转
     */
    private void jumpToFailActivity() {
        
        String packname = Constants.thirdappPackageNameFail;
        String activname = Constants.thirdappClassNameFail;
        /**********************登录失败回调跳转示例代码如下**********************************/
        
        Intent reintent = new Intent();
        int loginway = 1;
        reintent.putExtra("com.tencent.tls.LOGIN_WAY", loginway); // 标记成功或失败的跳转方式
        
        int smsJar = 0;
        reintent.putExtra("com.tencent.tls.SMS_LOGIN", smsJar); // 标记短信登录结果
        
        // With no failure target set, nothing is started or finished, so the user stays on the
        // login screen.
        if (packname != null && activname != null) { // 只支持显式跳转
            reintent.setClassName(packname, activname); 
            ((HostLoginActivity)context).startActivity(reintent);
            ((HostLoginActivity)context).finish();
        }
    }
}
