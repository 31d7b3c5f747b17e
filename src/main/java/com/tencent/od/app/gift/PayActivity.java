/*
 * Shows the payment page in a web view and controls which pay page loads and how the page's
 * navigations are handled. onCreate picks one of three pay URLs from the intent extra, the
 * first-charge-gift manager's state and sandbox mode, then sets up the title bar and web view. The
 * page is loaded only after LoginStatusHelper reports a successful login. The WebViewClient
 * injects a script into the first-charge purchase page, rewrites the "al" query value when a gift
 * count was passed, and handles custom and external URL schemes itself. finish and onDestroy each
 * post an event through ODFacade.
 */
package com.tencent.od.app.gift;

import com.tencent.huayang.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;

import com.tencent.hyodcommon.PaySwitchState;
import com.tencent.od.app.LoginStatusHelper;
import com.tencent.od.app.customview.web.CustomWebViewClient;
import com.tencent.od.app.firstchargegift.FirstChargeGiftActivity;
import com.tencent.od.app.firstchargegift.FirstChargeGiftManager;
import com.tencent.od.base.device.AppEnvironment;
import com.tencent.od.common.commonview.OfflineWebView;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.log.ODLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayActivity extends TitleBarActivity {
    /**
     * Event name posted from finish; deriving it from the class name keeps it distinct from other
     * activities' exit events.
     */
    public static final String EXIT_TAG = PayActivity.class.getName() + "_exit";
    private final String TAG = "PayActivity";

    OfflineWebView webView;
    private LoginStatusHelper loginHelper;

    String url;

    /**
     * Read from the "count" extra and 0 when absent; neither start helper sets it. Only a positive
     * value turns on the "al" rewrite in shouldOverrideUrlLoading.
     */
    int giftCount;

    public static void start(Context context) {
        Intent intent = new Intent(context, PayActivity.class);

        // Starting an activity from a non-Activity context, such as an application or service,
        // needs FLAG_ACTIVITY_NEW_TASK or the platform throws.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    public static void startWithFirstChargeGift(Context context) {
        Intent intent = new Intent(context, PayActivity.class);
        // onCreate checks this flag first, and it overrides the gift-manager branch.
        intent.putExtra("buyFirstChargeGift", true);

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            giftCount = getIntent().getIntExtra("count", 0);

            // The URL is chosen in priority order: first-charge purchase page, then the
            // gift-rights page when the manager is ready and the right is held, else the plain pay
            // page. Sandbox mode adds a sandbox parameter or URL in each case.
            if (intent.getBooleanExtra("buyFirstChargeGift", false)) {
                url = "https://pay.qq.com/h5/index.shtml?m=buy&c=game&appid=APP_ID_PLACEHOLDER&pf=qq_m_love-2001-html5-2011-android&al=30&isCanChange=false&show_header=false";

                if (AppEnvironment.isSandboxMode()) {
                    url += "&sandbox=1";
                }
            } else {
                FirstChargeGiftManager firstChargeGiftManager = FirstChargeGiftManager.getInstance();
                if (firstChargeGiftManager.isReady() && firstChargeGiftManager.haveRight) {
                    url = "https://web.example/jiaoyou_mobile/atv_pay.html?_bid=2298&show_header=true";

                    if (AppEnvironment.isSandboxMode()) {
                        try {
                            // The nested URL is percent-encoded so its own "?" and "=" do not
                            // break the outer query. If encoding throws, url keeps its value
                            // without the "url" parameter.
                            url = url + "&url=" + URLEncoder.encode("https://video.example/mobile/client/love/mpay.html?sandbox=true", "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            ODLog.error(TAG, e.toString());
                        }
                    }
                } else {
                    if (AppEnvironment.isSandboxMode()) {
                        PaySwitchState.getInstance();
                        url = "https://web.example/mixed/m/pay.html?_bid=2725&from=oldjiaoyou&sandbox=true";
                    } else {
                        PaySwitchState.getInstance();
                        url = "https://web.example/mixed/m/pay.html?_bid=2725&from=oldjiaoyou";
                    }
                }
            }
        }

        // The layout must be set before the title-bar setters and findViewById below can reach
        // their views.
        setContentView(R.layout.od_activity_pay);

        setTitleBarColor(getResources().getColor(R.color.od_titlebar_bg));// 背景色

        setTitleText(getString(R.string.od_pay_activity_title));
        setTitleTextSize(TypedValue.COMPLEX_UNIT_SP, 19);

        setTitleLayoutVisibility(View.VISIBLE);
        showTitleTop();
        setTitleBottomVisibility(View.GONE);

        webView = (OfflineWebView) findViewById(R.id.payWebView);

        webView.getSettings().setJavaScriptEnabled(true);
        // removeJavascriptInterface exists only from API 11, so the call is guarded by the SDK
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        webView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                // This is the same prefix as the first-charge URL built in onCreate, so the script
                // below runs only when that purchase page finishes loading.
                String url1 = "https://pay.qq.com/h5/index.shtml?m=buy&c=game&appid=APP_ID_PLACEHOLDER&pf=qq_m_love-2001-html5-2011-android&al=30&isCanChange=false&show_header=false";

                if (url.startsWith(url1)) {
                    String js = "javascript:!function(){if(-1!==location.href.indexOf(\"isCanChange=false\")){var e=document.createElement(\"STYLE\");e.innerHTML='#open_month_list0 li[_option=\"other\"] {display: none!important;}',document.getElementsByTagName(\"head\")[0].appendChild(e)}if(-1!==location.href.indexOf(\"show_header=true\"))var n=setInterval(function(){var e=document.querySelector(\"#wrapper0\");if(e){clearInterval(n);var t=document.createElement(\"div\");t.innerHTML='<div style=\"padding: 10px;line-height: 20px;color: #000;font-size: 14px;background: #fef2dc;box-shadow: 0 1px 1px #e3e3e3;\">首次充值,可以花费30花豆购买优惠大礼包<a href=\"jsbridge://firstChargeGift/payHintClick\" style=\"color:#d2853f;margin-left: 10px\">去购买</a></div>',e.parentNode.insertBefore(t,e)}},20)}();";

                    view.loadUrl(js);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Anything the base client already handled stops here, before any of the local
                // handling.
                if (super.shouldOverrideUrlLoading(view, url)) {
                    return true;
                }

                Uri data = Uri.parse(url);
                String count = data.getQueryParameter("al");

                // With a positive giftCount, any http(s) link that carries a non-empty "al" is
                // reloaded with al set to the count. For example, giftCount 50 turns
                // "...?a=1&al=30" into "...?a=1&al=50". Other keys are re-encoded, and each
                // repeated key keeps only its first value.
                if (giftCount > 0 && url.startsWith("http") && !TextUtils.isEmpty(count)) {
                    Uri uri = Uri.parse(url);
                    // A non-empty "al" means a query exists, so index is at least 0 and the prefix
                    // keeps the "?".
                    int index = url.indexOf("?");
                    StringBuilder sb = new StringBuilder(url.substring(0, index + 1));
                    for (String key : uri.getQueryParameterNames()) {
                        if ("al".equals(key)) {
                            sb.append("al=").append(giftCount).append("&");
                        } else {
                            sb.append(Uri.encode(key)).append("=").append(Uri.encode(uri.getQueryParameter(key))).append("&");
                        }
                    }

                    // Every pair is written with a trailing "&", so the last character is cut off
                    // before loading.
                    webView.loadUrl(sb.toString().substring(0, sb.length() - 1));
                    return true;
                }

                // External app schemes go to the system through ACTION_VIEW. A failed start, such
                // as no app to handle it, is swallowed, and returning true stops the WebView from
                // trying to load the scheme itself.
                if (url.startsWith("mqqapi")) {
                    try {
                        Uri myUri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                } else if (url.startsWith("weixin://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                } else if (url.startsWith("jsbridge://firstChargeGift/payHintClick")) {
                    FirstChargeGiftActivity.start(PayActivity.this);
                    finish();
                    return true;
                }

                if (url.startsWith("jsbridge://huayangPay/close")) {
                    finish();
                    return true;
                }

                if (url.startsWith("jsbridge://") && webView.getCommonJsBridgeListener() != null) {
                    String scheme = null;
                    String method = null;
                    Map<String, String> params = new HashMap<String, String>();
                    Uri uri = Uri.parse(url);
                    if (uri != null) {
                        for (String parameterName : uri.getQueryParameterNames()) {
                            params.put(parameterName, uri.getQueryParameter(parameterName));
                        }
                        scheme = uri.getAuthority();
                        String path = uri.getPath();
                        // The path's leading "/" is dropped; an empty or null path gives an empty
                        // method name.
                        method = TextUtils.isEmpty(path) ? "" : path.substring(1, path.length());

                        webView.getCommonJsBridgeListener().onJsCall(scheme, method, params);
                    }
                }

                // Control also reaches this return after a jsbridge dispatch, so the WebView then
                // handles the URL itself.
                return false;
            }
        });

        ODLog.info(TAG, url);
        loginHelper = new LoginStatusHelper();
        // The page is loaded only from this callback; on a failed login nothing is loaded and the
        // web view stays blank.
        loginHelper.login(this, new LoginStatusHelper.LoginCallback() {
            @Override
            public void onResult(boolean success, String uin, String skey) {
                if (success) {
                    ODLog.debug(TAG, "od uin = " + uin);
                    webView.loadUrl(url);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Posted on every destroy, whether the page was closed by finish or by the system.
        ODFacade.postEvent("HyToOdPay", "");
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The event goes out before super.finish, on each call of finish, including the jsbridge
        // close and gift-hint paths.
        ODFacade.postEventWithArgs(EXIT_TAG, (Object[]) null);

        super.finish();
    }
}
