/*
 * Activity that shows a full-screen OfflineWebView for the url and title intent extras and loads
 * the page only after a login succeeds. onCreate builds the WebView and wires
 * JsBridgeWebViewClient with the filters from buildJsBridgeHandlers, then calls initTitleBar and
 * loadUrl. Subclasses can override readIntentExtras, initTitleBar and buildJsBridgeHandlers. The
 * back key and the left title button step back through page history before closing. onDestroy
 * detaches and destroys the WebView.
 */
package com.tencent.od.common.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import com.tencent.od.app.GiftCountInputEvent;
import com.tencent.od.app.LoginStatusHelper;
import com.tencent.od.app.ui.ToastHelper;
import com.tencent.od.common.commonview.OfflineWebView;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.web.filter.CloseWebViewFilter;
import com.tencent.od.common.web.filter.LogUrlFilter;
import com.tencent.od.common.web.filter.UrlFilter;
import com.tencent.od.common.web.parser.UrlParserHolder;

import java.util.ArrayList;
import java.util.List;

public class SimpleWebActivity extends TitleBarActivity {
    protected String url;
    protected String title;
    protected OfflineWebView webView;

    /**
     * Set after the first successful login so later loadUrl calls skip straight to loading.
     */
    private boolean loginDone = false;

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first, because initTitleBar and loadUrl read title and url.
        readIntentExtras(savedInstanceState);

        // Built with the application context, so JsBridgeWebViewClient sees a non-Activity context
        // and adds FLAG_ACTIVITY_NEW_TASK to its external launches.
        this.webView = new OfflineWebView(super.getApplicationContext());
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        this.webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.webView.setWebChromeClient(new WebChromeClient());

        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setVerticalScrollBarEnabled(false);
        // The client runs the filters in list order: LogUrlFilter before CloseWebViewFilter.
        final List<UrlFilter> filters = buildJsBridgeHandlers();
        this.webView.setWebViewClient(new JsBridgeWebViewClient(filters));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 移除系统注入的 searchBoxJavaBridge_ 接口
            this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        // The content container becomes the WebView's parent, which onDestroy removes it from.
        setContentView(this.webView);

        initTitleBar();
        loadUrl(url);

    }

    /**
     * Login runs asynchronously. The callback ignores results that arrive once the activity is
     * finishing or destroyed; isDestroyed is only checked from API 17. On success it loads the
     * page, and on failure it shows a toast and closes.
     */
    protected final void loadUrl(final String url) {
        ODLog.debug("SimpleWebActivity", "loadUrl : " + url);
        if (!loginDone) {
            LoginStatusHelper loginStatusHelper = new LoginStatusHelper();
            loginStatusHelper.login(this, new LoginStatusHelper.LoginCallback() {
                @Override
                public void onResult(boolean success, String errCode, String errMsg) {
                    if (isFinishing()) {
                        return;
                    }
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && SimpleWebActivity.this.isDestroyed()) {
                        return;
                    }
                    if (success) {
                        ODLog.debug("SimpleWebActivity", "login success, let's load : " + url);
                        loginDone = true;
                        // onDestroy sets webView to null, so a late callback skips the load.
                        if (webView != null) {
                            webView.loadCachedUrl(url);
                        }
                    } else {
                        ODLog.warn("SimpleWebActivity", "login failed, finish directly");
                        loginDone = false;
                        ToastHelper.create(SimpleWebActivity.this, "网络请求失败..", Toast.LENGTH_LONG).showCentered();
                        finish();
                    }
                }
            });
        } else {
            webView.loadCachedUrl(url);
        }
    }

    protected void readIntentExtras(Bundle savedInstanceState) {
        this.url = getIntentExtra("url");
        this.title = getIntentExtra("title");
    }

    protected void initTitleBar() {
        this.setTitleLayoutVisibility(View.VISIBLE);
        this.setRightButtonVisibility(View.VISIBLE);
        this.setTitleText(this.title);
        this.setTitleBottomVisibility(View.GONE);
    }

    /**
     * Builds a new list on each call; both filters take the parser from UrlParserHolder, and
     * CloseWebViewFilter also gets this activity.
     */
    protected List<UrlFilter> buildJsBridgeHandlers() {
        List<UrlFilter> result = new ArrayList<UrlFilter>();
        result.add(new LogUrlFilter(UrlParserHolder.getParser()));
        result.add(new CloseWebViewFilter(UrlParserHolder.getParser(), this));
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shows the input bar on every start; onStop undoes it through hideInputMethod.
        GiftCountInputEvent.showInputBar();
    }

    @Override
    protected void handleBackPressed() {
        goBackOrFinish();
    }

    @Override
    public final void onLeftClick() {
        goBackOrFinish();
    }

    /**
     * Shared by the back key and the title button so both behave the same.
     */
    protected void goBackOrFinish() {
        if (this.webView.canGoBack()) {
            this.webView.goBack(); // goBack()表示返回webView的上一页面
        } else {
            finish(); // 结束当前页面
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideInputMethod(webView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are cleared and the WebView is detached from its parent before destroy is
        // called.
        this.webView.removeAllViews();
        ((ViewGroup) this.webView.getParent()).removeView(this.webView);
        this.webView.setTag(null);
        this.webView.clearHistory();
        this.webView.destroy();
        this.webView = null;
    }

    private String getIntentExtra(String name) {
        Intent intent = getIntent();
        if (intent != null) {
            return intent.getStringExtra(name);
        } else {
            return null;
        }
    }

    /**
     * 显示输入法
     */
    public void showInputMethod(View editText) {
        InputMethodManager inputMethodmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != inputMethodmanager) {
            // SHOW_FORCED asks for the keyboard even if the user did not explicitly request it.
            inputMethodmanager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 关闭输入法
     */
    public void hideInputMethod(View view) {
        InputMethodManager inputMethodmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != inputMethodmanager) {
            // The keyboard is hidden through the view's window token only when the manager reports
            // active input.
            if (inputMethodmanager.isActive()) {
                inputMethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        // Runs even when no keyboard was showing.
        GiftCountInputEvent.finishInput(null);
    }
}
