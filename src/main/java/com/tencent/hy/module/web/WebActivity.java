/*
 * Hosts an OfflineWebView page whose URL, title and optional login data arrive as Intent extras,
 * with a SettingActionBar as the title bar. onCreate reads the extras, optionally hands uin/skey
 * to the web view and syncs cookies, stores openid/openkey on AccountManager, then loads the URL;
 * the page's own title later replaces the extras title. A window.close bridge call finishes the
 * activity, Back walks web history first, and a static count of live instances lets the last one
 * destroyed in a ":webactivity" process kill that process.
 */
package com.tencent.hy.module.web;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.tencent.huayang.R;
import com.tencent.hy.AppUtils;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;
import com.tencent.hy.module.setting.SettingActionBar;

import java.util.Map;

public class WebActivity extends FragmentActivity {

  protected OfflineWebView webView;
  private String url;
  private String title;
  private boolean needSkey = false;
  /**
   * Shared by all instances in the process: onCreate adds one and onDestroy subtracts one, so it
   * reaches 0 only when the last instance is destroyed.
   */
  private static int activeCount;

  /**
   * Only a call with module "window" and method "close" is handled; every other bridge call is
   * ignored.
   */
  private IJsBridgeListener jsBridgeListener = new IJsBridgeListener() {
    @Override
    public void onBridgeCall(String module, String method, Map<String, String> params) {
      if ("window".equals(module) && "close".equals(method)) {
        finish();
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activeCount++;
    setContentView(R.layout.activity_webview);

    final SettingActionBar settingActionBar = new SettingActionBar(this);
    ActionBar actionBar = getActionBar();
    ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
        ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

    actionBar.setCustomView(settingActionBar.getContentView(), layoutParams);
    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    actionBar.setDisplayShowCustomEnabled(true);
    actionBar.setIcon(null);
    actionBar.show();
    actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    settingActionBar.setActionBarView(settingActionBar.getCenterTitleView());
    settingActionBar.setLeftIcon(R.drawable.back);

    webView = (OfflineWebView) findViewById(R.id.webView);
    webView.setJsBridgeListener(jsBridgeListener);
    Intent intent = getIntent();
    if (intent != null) {
      Bundle bundle = intent.getExtras();
      if (bundle != null) {
        url = bundle.getString("url");
        title = bundle.getString("title");
        needSkey = bundle.getBoolean("needskey");
        // When "needskey" is true, "uin" must be a decimal string, since Long.valueOf throws on
        // null or non-numeric text.
        if (needSkey) {
          long uin = Long.valueOf(bundle.getString("uin"));
          String skey = bundle.getString("skey");
          webView.setLoginInfo(uin, skey);
          webView.syncCookies();
        }

        String openId = bundle.getString("openid");
        String openKey = bundle.getString("openkey");

        // AccountManager is updated only when both openid and openkey are non-empty, so a partial
        // pair keeps the previous values.
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(openKey)) {
          AccountManager.getInstance().openId = openId;
          AccountManager.getInstance().openKey = openKey;
        }
      }
    }

    webView.loadUrlWithCache(url);

    // The extras title is shown first; onReceivedTitle overwrites it once the page reports its own
    // title.
    if (!TextUtils.isEmpty(title)) {
      settingActionBar.setTitle(title);
    }

    // 创建webChromeClient，用网页标题更新标题栏
    WebChromeClient webChromeClient = new WebChromeClient() {

      // 显示网页标题
      @Override
      public void onReceivedTitle(WebView view, String webTitle) {
        super.onReceivedTitle(view, webTitle);
        settingActionBar.setTitle(webTitle);
      }
    };
    // 设置WebView的ChromeClient
    this.webView.setWebChromeClient(webChromeClient);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back goes to the previous web page while history exists; only when there is none does the
    // default behavior close the activity.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // 如果WebView页面可以返回的话，点击返回按钮会导致返回上一WebView页面，否则退出该Activity
      if (this.webView.canGoBack()) {
        this.webView.goBack();
        return true;
      } else
        return super.onKeyDown(keyCode, event);
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    activeCount--;
    // Child views are removed before destroy, and the container layout is emptied afterwards.
    webView.removeAllViews();
    webView.destroy();

    LinearLayout container = (LinearLayout) findViewById(R.id.container);
    container.removeAllViews();

    // The process is killed only when no instance remains and the process name ends with
    // ":webactivity", so the main process never kills itself here.
    if (activeCount == 0) {
      String procName = AppUtils.getProcessName(getApplicationContext());
      if (procName.endsWith(":webactivity")) {
        Process.killProcess(Process.myPid());
      }
    }
  }
}
