/*
 * Opens a payment web page in an OfflineWebView and reports the page's exit back to whoever
 * launched it. start registers a one-shot local broadcast receiver for EXIT_ACTION and then
 * launches the activity; onDestroy sends that broadcast, so the callback runs when the page goes
 * away. In between, the WebViewClient intercepts navigations. It rewrites the al query parameter
 * to the requested count, hands app-specific schemes to the system, finishes on the bridge close
 * URL and forwards other bridge URLs to the view's bridge listener.
 */
package com.tencent.hy.kernel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.BaseFragmentActivity;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.module.setting.TestHelperFlags;
import com.tencent.huayang.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付页面
 */
public class PayActivity extends BaseFragmentActivity {

    private static final String LOG_TAG = "PayActivity";
    /**
     * The action string is derived from this class name, so only PayActivity's exit broadcast
     * matches the receivers registered in start.
     */
    private static final String EXIT_ACTION = PayActivity.class.getName() + "_Exit";

    /**
     * Defaults to 100 when the intent lacks the extra; only values above 100 cause the al rewrite.
     */
    private int payCount = 100;
    private OfflineWebView webView;

    public static void start(Context context, int payCount, final PayLauncher.PayCallback callback) {
        Intent intent = new Intent(context, PayActivity.class);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("intent_key_payCount", payCount);

        if (callback != null) {
            IntentFilter filter = new IntentFilter(EXIT_ACTION);
            final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            // The receiver is registered before the activity starts and unregisters itself on the
            // first EXIT_ACTION it receives, so each start call yields at most one onExit.
            manager.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Logger2.debug(LOG_TAG, "receive pay activity exist event");
                    manager.unregisterReceiver(this);
                    callback.onExit();
                }
            }, filter);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        if (getIntent() != null) {
            payCount = getIntent().getIntExtra("intent_key_payCount", 100);
        }

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (OfflineWebView) findViewById(R.id.webView);

        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(LOG_TAG, "shouldOverrideUrlLoading : " + url);

                // 用当前的支付数量替换 al 参数后重新加载
                String alParam = Uri.parse(url).getQueryParameter("al");
                // Rewrites only URLs starting with http that carry a non-empty al, and only when
                // payCount exceeds 100. A non-empty al guarantees a '?' exists, so index is never
                // -1 here. Example with payCount 300: the query al=100&n=a b becomes
                // al=300&n=a%20b. The base keeps its '?', every other parameter is re-encoded with
                // only its first value kept, and the trailing '&' is cut off.
                if (payCount > 100 && url.startsWith("http") && !TextUtils.isEmpty(alParam)) {
                    Uri uri = Uri.parse(url);
                    int index = url.indexOf("?");
                    String baseUrl = url.substring(0, index + 1);

                    StringBuilder stringBuilder = new StringBuilder(baseUrl);

                    for (String key : uri.getQueryParameterNames()) {
                        if ("al".equals(key)) {
                            stringBuilder.append("al=").append(payCount).append("&");
                        } else {
                            stringBuilder.append(Uri.encode(key)).append("=").append(Uri.encode(uri.getQueryParameter(key))).append("&");
                        }
                    }

                    String newUrl = stringBuilder.toString();
                    newUrl = newUrl.substring(0, newUrl.length() - 1);
                    view.loadUrl(newUrl);
                    // Returning true cancels the original navigation in favour of the rewritten
                    // URL just loaded.
                    return true;
                }

                // App-specific schemes are handed to whichever app handles them through
                // ACTION_VIEW. If none can open them, the exception is swallowed, and the WebView
                // still does not load them because true is returned.
                if (url.startsWith("mqqapi")) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        // 忽略无法打开的情况
                    }
                    return true;
                }
                if (url.startsWith("weixin://")) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW").setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // 忽略无法打开的情况
                    }
                    return true;
                }

                // This is checked before the generic jsbridge branch, so the close URL finishes
                // the page instead of reaching the bridge listener.
                if (url.startsWith("jsbridge://huayangPay/close")) {
                    finish();
                    return true;
                }

                if (url.startsWith("jsbridge://") && webView.getCommonJsBridgeListener() != null) {
                    Uri uri = Uri.parse(url);
                    if (uri != null) {
                        Map<String, String> paramsMap = new HashMap<String, String>();

                        for (String key : uri.getQueryParameterNames()) {
                            paramsMap.put(key, uri.getQueryParameter(key));
                        }

                        // The authority becomes the method name, and the path minus its leading
                        // slash becomes the operation. For example, a bridge URL with authority
                        // ui, path /open and query x=1 calls onBridgeCall("ui", "open", {x=1}).
                        String methodName = uri.getAuthority();
                        String operationName = uri.getPath();
                        operationName = TextUtils.isEmpty(operationName) ? "" : operationName.substring(1, operationName.length());
                        webView.getCommonJsBridgeListener().onBridgeCall(methodName, operationName, paramsMap);
                    }
                }

                // Any URL not returned on above, bridge URLs included, is left to the WebView to
                // load.
                return false;
            }
        });

        long uin = AccountManager.getInstance().getUin();
        byte[] skey = AccountManager.getInstance().getSKey();
        // Login info is only set when a key exists; cookies are synced either way before the first
        // load.
        if (skey != null) {
            // The key bytes are decoded with the platform default charset.
            String skeystr = new String(skey);
            webView.setLoginInfo(uin, skeystr);
        } else {
            Logger2.error(LOG_TAG, "skey null");
        }
        webView.syncCookies();

        String url;
        // A test flag file switches the page to its sandbox variant.
        if (TestHelperFlags.hasTestPsFile()) {
            url = "https://pay.example/mixed/m/pay.html?_bid=2725&from=oldhuayang&sandbox=true";
        } else {
            url = "https://pay.example/mixed/m/pay.html?_bid=2725&from=oldhuayang";
        }
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            // The current time in milliseconds makes each opening's URL distinct. It is joined
            // with '&' when a query already exists and with '?' otherwise, giving
            // ...&webviewopen=<millis>.
            String valuePair = "webviewopen=" + System.currentTimeMillis();
            if (url.indexOf('?') != -1) { // 已经有查询字符串了
                url += "&";
                url += valuePair;
            } else { // 还未有查询字符串
                url += "?";
                url += valuePair;
            }
            Log.v(LOG_TAG, "pend timestamp ： url = " + url);
        }
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        Logger2.debug(LOG_TAG, "page exist, broadcast exit event");
        // The broadcast goes out first, so the launcher's callback fires whenever this page is
        // destroyed, however it was finished.
        LocalBroadcastManager.getInstance(PayActivity.this).sendBroadcast(new Intent(EXIT_ACTION));
        super.onDestroy();

        if (webView != null) {
            // Child views are removed and the WebView is destroyed before it is detached from its
            // parent and the field released.
            webView.removeAllViews();
            webView.destroy();
            ((ViewGroup) webView.getParent()).removeAllViews();
            webView = null;
        }
    }
}
