/*
 * Shows a login captcha image received as bytes in the launching intent, and forwards both actions
 * to the wtlogin helper held by the account service: tapping submit sends the typed code, and
 * tapping the image asks for a new picture. onCreate registers the activity as the helper's
 * pictureCallback, so replies arrive through onCaptchaResult and onPictureRefreshed. A result of 2
 * keeps the page open for another try. Any other result is returned to the caller as the result
 * code, together with the account, and the page finishes.
 */
package com.tencent.hy.module.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.common.widget.BaseFragmentActivity;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.LoginHelper;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.module.setting.SettingActionBar;
import com.tencent.huayang.R;

import oicq.wlogin_sdk.request.WUserSigInfo;

public class CodePageActivity extends BaseFragmentActivity implements LoginHelper.CaptchaCallback {

    private Button submitButton;
    private ImageView codeImage;
    private EditText codeInput;

    private String account;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_codepage);

        SettingActionBar actionBar = new SettingActionBar(this);
        setCustomActionBar(actionBar);
        actionBar.setActionBarView(actionBar.getCenterTitleView());
        actionBar.setLeftIcon(R.drawable.back);
        actionBar.setTitle("验证码");

        ((Account) ServiceLocator.getInstance().get("account_service")).loginHelper.pictureCallback = this;
        codeImage = (ImageView) findViewById(R.id.code);
        codeInput = (EditText) findViewById(R.id.inputCode);
        submitButton = (Button) findViewById(R.id.btnCode);
        submitButton.setOnClickListener(clickListener);
        codeImage.setOnClickListener(clickListener);

        Bundle bundle = getIntent().getExtras();
        // Both extras are put by HyLoginActivity when it opens this page; account is kept for the
        // later submit and refresh calls.
        account = bundle.getString("ACCOUNT");
        byte[] codeBytes = bundle.getByteArray("CODE");
        // If decoding runs out of memory the trace is printed and the image stays blank; tapping
        // it still asks for a fresh picture.
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(codeBytes, 0, codeBytes.length);
            codeImage.setImageBitmap(bitmap);
            return;

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * One listener serves the submit button and the image, told apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public final void onClick(View view) {
            Account accountService = (Account) ServiceLocator.getInstance().get("account_service");
            int id = view.getId();
            if (id == R.id.btnCode) {
                WUserSigInfo userSigInfo = new WUserSigInfo();
                // getBytes() with no argument encodes with the platform default charset; the
                // return value of the call is not read here.
                accountService.loginHelper.wtloginHelper.CheckPictureAndGetSt(account, codeInput.getText().toString().getBytes(),
                        userSigInfo);
                return;
            }
            if (id == R.id.code) {
                WUserSigInfo userSigInfo = new WUserSigInfo();
                accountService.loginHelper.wtloginHelper.RefreshPictureData(account, userSigInfo);
                return;
            }

        }
    };

    /**
     * ret becomes the result code that HyLoginActivity sees for request code 2, where for example
     * 0 gives the success toast; since Activity.RESULT_OK is -1, a 0 here has the same value as
     * RESULT_CANCELED.
     */
    @Override
    public final void onCaptchaResult(final int ret, String account, Bitmap image) {
        // 需要再次输入验证码。
        if (ret == 2) {
            codeImage.setImageBitmap(image);
            UIUtil.showToast("验证码有误，请尝试重新输入。", false);
            codeInput.setText("");
        }
        // 返回结果并关闭页面。
        else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("ACCOUNT", account);
            intent.putExtras(bundle);
            setResult(ret, intent);
            finish();
        }
    }

    @Override
    public final void onPictureRefreshed(Bitmap image) {
        codeImage.setImageBitmap(image);
    }

    @Override
    protected void onDestroy() {
        LoginHelper loginHelper = ((Account) ServiceLocator.getInstance().get("account_service")).loginHelper;
        // The identity check stops an older page that is being destroyed from unregistering a
        // newer page that has already registered itself.
        if (loginHelper.pictureCallback == this) {
            loginHelper.pictureCallback = null;
        }
        super.onDestroy();
    }
}
