/*
 * Full-screen web page for the activity URL passed in the launching intent. onCreate wires a JS
 * bridge that finishes the screen on window.close, hides the title bar and calls loadActivityUrl.
 * That method logs in first and loads the cached URL only after login succeeds. If login fails, a
 * tap-to-retry text appears and calls the same method again. onDestroy detaches and destroys the
 * web view.
 */
package com.tencent.od.app.qixiactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.od.app.LoginStatusHelper;
import com.tencent.od.common.commonview.OfflineWebView;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.web.IJsBridgeListener;
import com.tencent.huayang.R;

import java.util.Map;

public class CommonActivityActivity extends TitleBarActivity
{
    private OfflineWebView webView;

    private String url;
    private boolean loading;
    private TextView tipsView;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only when context is not an Activity, because Android requires
     * that flag to start an activity from any other context.
     */
    public static void start(Context context, String url)
    {
        Intent intent = new Intent(context, CommonActivityActivity.class);
        intent.putExtra("activityUrl", url);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.od_activity_webview);

        webView = (OfflineWebView)findViewById(R.id.webView);
        webView.setJsBridgeListener(new IJsBridgeListener() {
            @Override
            public void onJsCall(String jsClass, String jsFunc, Map<String, String> params) {
                // Only window.close is acted on; every other bridge call is ignored.
                if ("window".equals(jsClass) && "close".equals(jsFunc)) {
                    finish();
                }
            }
        });
        tipsView = (TextView)findViewById(R.id.tvTips);
        tipsView.setVisibility(View.GONE);
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadActivityUrl();
            }
        });
        Intent intent = getIntent();
        if(intent != null) {
            // A missing intent or extra leaves url null, and loadActivityUrl then returns without
            // doing anything.
            url = intent.getStringExtra("activityUrl");
        }
        setContentTopMargin(0);
        setTitleLayoutVisibility(View.GONE);
        setRightButtonVisibility(View.GONE);
        loadActivityUrl();
    }

    private void loadActivityUrl() {
        // The loading flag keeps a second login from starting while one is pending, for example
        // when the retry text is tapped repeatedly.
        if(url == null)return;
        if(loading)return;
        loading = true;
        tipsView.setVisibility(View.GONE);
        ODLog.debug("LeftBackActivity", "url = "+url );
        LoginStatusHelper loginStatusHelper = new LoginStatusHelper();

        loginStatusHelper.login( this,  new LoginStatusHelper.LoginCallback() {
            @Override
            public void onResult(boolean isSuccessful, String errorCode, String errorMsg) {
                // The login result can arrive after the screen has closed, so finishing or
                // destroyed activities skip all view work. isDestroyed exists only from API 17,
                // which is why the version is checked first.
                if(isFinishing()) {
                    return;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                    return;
                }

                if( isSuccessful ) {
                    if(webView != null) {
                        webView.loadCachedUrl(url);
                    }
                }else {
                    tipsView.setText("加载出现了问题，请点击重试.");
                    tipsView.setVisibility(View.VISIBLE);
                }
                // Cleared after both success and failure so the retry text can start a new
                // attempt.
                loading = false;
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The web view is removed from its parent before it is destroyed. The field is then
        // nulled, so nothing may use it after this point.
        webView.removeAllViews();
        ((ViewGroup)webView.getParent()).removeView(webView);
        webView.setTag(null);
        webView.clearHistory();
        webView.destroy();
        webView = null;
    }
}
