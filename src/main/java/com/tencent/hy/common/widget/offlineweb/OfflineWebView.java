package com.tencent.hy.common.widget.offlineweb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.hy.common.router.UriHandler;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.DirType;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.PathUtils;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.module.mainpage.logic.IWebLoadingStatus;
import com.tencent.hy.module.setting.TestHelperFlags;
import com.tencent.hyodcommon.biz.offline.OfflineResourceManager;
import com.tencent.hyodcommon.util.GlobalFlags;
import com.tencent.hyodcommon.util.ResponseBuilder;
import com.tencent.hy.AppUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 离线WebView，loadUrlWithCache时判断是否要加载离线包
 */
public class OfflineWebView extends WebView {
    private static final String TAG = OfflineWebView.class.getSimpleName();
    
    /**
     * Set together with firstReqLoadTime by setFirstReqLoadUrl on the first load call only, and
     * sent back in the getPageLoadStamp reply.
     */
    private String firstReqUrl;//第一次请求的url
    private long firstReqLoadTime;//第一次请求页面加载的时间
    /**
     * Stays 0 until the client's first onPageStarted, because 0 serves as the "not yet set"
     * marker.
     */
    private long pageStartTime;//第一次页面开始加载的时间
    private long initStamp;
    /**
     * Written by setLoginInfo and turned into qq.com cookies by syncCookies.
     */
    private long uin;//用户uin
    private String skey;//用户skey
    
    private final Context context;
    private IWebLoadingStatus loadingStatusListener;

    /**
     * Optional caller listener that gets every jsbridge call after commonJsBridgeListener,
     * including calls the built-in listener drops or does not recognise.
     */
    private IJsBridgeListener jsBridgeListener;

    /**
     * Built-in bridge handler that answers a fixed set of host/path pairs by building a string
     * with ResponseBuilder and passing it to the page's named callback; unknown hosts or paths get
     * no reply.
     */
    private final IJsBridgeListener commonJsBridgeListener = new IJsBridgeListener() {
        @Override
        public void onBridgeCall(String host, String file_path, Map<String, String> query_string) {
            // The callback must look like a JavaScript identifier or dotted name: "window.onInfo"
            // passes, but "f()" fails. When the check fails, this listener drops the whole call
            // before building any response.
            if (query_string != null && query_string.get("callback") != null
                    && !query_string.get("callback").matches("[A-Za-z_$][\\w$.]*")) {
                return;
            }
            switch (host) {
            case "page":
                if ("getPageLoadStamp".equals(file_path)) {
                    if (query_string != null && query_string.get("callback") != null) {
                        String response = ResponseBuilder.getWebViewTiming(file_path,
                                query_string.get("seqid"),  firstReqLoadTime, pageStartTime, initStamp, firstReqUrl);
                        Logger2.debug(TAG, "page -> " + file_path + ":" + response);
                        // This calls WebView.loadUrl directly and skips this class's override, so
                        // the reply URLs here never pass through setFirstReqLoadUrl.
                        OfflineWebView.super.loadUrl("javascript:" + query_string.get("callback") + "('" + response + "')");
                    }
                }

                break;
            case "app":
                if ("getDeviceInfo".equals(file_path)) {
                    if (query_string != null && query_string.get("callback") != null) {
                        String response = ResponseBuilder.getSystemInfo(file_path, query_string.get("seqid"));
                        Logger2.debug(TAG, "app -> " + file_path + ":" + response);
                        OfflineWebView.super.loadUrl("javascript:" + query_string.get("callback") + "('" + response + "')");
                    }
                } else if ("getNetworkInfo".equals(file_path)) {
                    if (query_string != null && query_string.get("callback") != null) {
                        String response = ResponseBuilder.getNetworkInfo(AppUtils.getApplication().getApplicationContext(), file_path,
                                query_string.get("seqid"));
                        Logger2.debug(TAG, "device -> " + file_path + ":" + response);
                        OfflineWebView.super.loadUrl("javascript:" + query_string.get("callback") + "('" + response + "')");
                    }
                }
                
                break;
            case "data":
                if ("getGiftSwitch".equals(file_path)) {
                    if (query_string != null && query_string.get("callback") != null) {
                        String response = ResponseBuilder.getGiftSwitch(file_path,
                                query_string.get("seqid"));
                        Logger2.debug(TAG, "data -> " + file_path + ":" + response);
                        OfflineWebView.super.loadUrl("javascript:" + query_string.get("callback") + "('" + response + "')");
                    }
                }
                break;
            case "clientinfo":
                if ("getVersion".equals(file_path)) {
                    // This branch works like the others but reads the callback only once; without
                    // a query map, callback stays null and no reply is sent.
                    String callback = null;
                    if (query_string != null)
                        callback = query_string.get("callback");
                    if (callback != null) {
                        String response = ResponseBuilder.getClientVersion(AppUtils.getApplication().getApplicationContext(), file_path, query_string.get("seqid"));
                        Logger2.debug(TAG, "page -> " + file_path + ":" + response);
                        String commandToLoad = "javascript:" + callback + "('" + response
                                + "')";
                        OfflineWebView.super.loadUrl(commandToLoad);
                    }
                }
                break;
            }
        }
    };

    /**
     * Created at the end of initSettings, then used by loadUrlWithCache and by the client for
     * navigations and subresource requests.
     */
    private OfflineResourceManager offlineCache;
    
    public void setLoadingStatusListener(IWebLoadingStatus loadingStatusListener)
    {
    	this.loadingStatusListener = loadingStatusListener;    	
    }
    
    public interface OnScrollChangedListener {

    }

    private OnScrollChangedListener scrollChangedListener;
    public void setOnScrollChangedListener(OnScrollChangedListener scrollChangedListener) {
        this.scrollChangedListener = scrollChangedListener;
    }

    /**
     * 加载页面
     * 
     * @param url
     *            URL地址
     */
    public final void loadUrlWithCache(String url) {
        // The URL is recorded as the first request even when it is then served from the offline
        // package.
        setFirstReqLoadUrl(url);
        // The page is served from the offline package when the manager reports it is available;
        // otherwise, or when there is no manager, the URL is loaded normally.
        if (offlineCache != null) {
            if (offlineCache.isOfflineAvailable(url)) {
                offlineCache.loadOfflineUrl(url);
            } else {
                super.loadUrl(url);
            }
        }else {
            super.loadUrl(url);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Both loadUrl overloads record the first requested URL before delegating; later calls
        // leave the recorded values unchanged.
        setFirstReqLoadUrl(url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadUrl(String url) {
        setFirstReqLoadUrl(url);
        super.loadUrl(url);
    }

    public OfflineWebView(Context context) {
        // The WebView is built on the resolved application context, while the caller's context is
        // kept in the context field for starting activities from links.
        super(AppUtils.resolveContext(context.getApplicationContext()));
        initSettings();
        this.context = context;
    }

    public OfflineWebView(Context context, AttributeSet set) {
        super(AppUtils.resolveContext(context.getApplicationContext()), set);
        initSettings();
        this.context = context;
    }
    
    public IJsBridgeListener getCommonJsBridgeListener() {
        return commonJsBridgeListener;
    }
    
    private void setFirstReqLoadUrl(String url) {
        // A null firstReqUrl marks "not yet recorded", so only the first URL and its time are
        // kept; a null url leaves the slot open for the next call.
        if (this.firstReqUrl == null) {
            this.firstReqUrl = url;
            this.firstReqLoadTime = System.currentTimeMillis();
        }
    }
    
    @SuppressWarnings("deprecation")
    private void initSettings() {
        WebSettings settings = getSettings();

        if (settings != null) {
            // Plugin state is available from API 8. Remote debugging is turned on only from
            // KitKat, and only when the test flag file exists.
            if (Build.VERSION.SDK_INT >= 8) {
                settings.setPluginState(WebSettings.PluginState.ON);
            }
            boolean has_test_tt_file = TestHelperFlags.hasTestTtFile();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && has_test_tt_file) {
                setWebContentsDebuggingEnabled(true);
            }
            // From Lollipop, http content on https pages is loaded in compatibility mode instead
            // of being blocked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            settings.setSaveFormData(false);
            settings.setSavePassword(false);
            settings.setBuiltInZoomControls(true);
            settings.setSupportZoom(false);
            settings.setJavaScriptEnabled(true);
            settings.setSavePassword(false);
            settings.setAllowContentAccess(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setDomStorageEnabled(true);
            // 8 * 1024 * 1024 = 8,388,608 bytes of application cache, stored in the app's cache
            // directory set just below.
            settings.setAppCacheMaxSize(8 * 1024 * 1024);
            settings.setAllowFileAccess(true);

            String appCacheDir = PathUtils.getDirPath(DirType.cache);
            getSettings().setAppCachePath(appCacheDir);
            getSettings().setAppCacheEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);

            String appVersion = "2.21.0.232";
            // A version string that is not four dot-separated numbers is replaced by the fallback
            // before it goes into the user agent.
            if (!appVersion.matches("\\d+\\.\\d+\\.\\d+\\.\\d+")) {
                appVersion = "1.8.2.0";
            }
            String gmFlag = GlobalFlags.enabled ? "AND_HY_GM_D" : "";
            // App markers are appended to the platform user agent. The last token is empty unless
            // GlobalFlags.enabled, so in that case the string ends with a space.
            settings.setUserAgentString(settings.getUserAgentString() + " HuayangApp/1.0 ODApp/"
                    + appVersion + " "+gmFlag);

        }

        // 同步Cookie
        syncCookies();

        // 重置WebViewClient
        setWebViewClient(new OfflineWebViewClient());

        // 关闭3.0以上辅助接口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes these names from the JavaScript objects exposed to pages;
            // removeJavascriptInterface exists only from API 11, which is why the version check is
            // needed.
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }

        // Created after the client is installed; loadUrlWithCache and the client's handlers all
        // use this one instance.
        offlineCache = new OfflineResourceManager(AppUtils.getApplication().getApplicationContext(), this);
    }

    /**
     * Decides what happens to every navigation and subresource request of this view, and reports
     * page start, finish and error to loadingStatusListener.
     */
    private final class OfflineWebViewClient extends WebViewClient {

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null URL returns false, which leaves the load to the WebView. Every other URL
            // returns true, so the WebView never navigates by itself and this method decides what
            // happens.
            if (url == null) {
                return false;
            }
            // This prefix check has no "://", so any URL starting with this text goes to an
            // external app. A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to
            // start an activity. Any failure, such as no app handling the URL, is swallowed, and
            // the URL still counts as handled.
            if (url.startsWith("mqqapi")) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (!(context instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } catch (Exception exception) {

                }
                return true;
            }
            else if(url.startsWith("weixin://"))
            {
            	try
            	{
            		Intent intent = new Intent(android.content.Intent.ACTION_VIEW).setData(Uri.parse(url));
            		
                    if (!(context instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    
            		context.startActivity(intent);
            	}
            	catch(Exception exception)
            	{
            		
            	}
            	return true;
            }
            else if(url.startsWith("tnow")) {
            	try {
            		Uri uri = Uri.parse(url);
            		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            		if (!(context instanceof Activity)) {
            			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            		}
            		intent.putExtra("big_brother_source_key", "biz_src_hdsp_dtzbj");
            		context.startActivity(intent);
            	} catch (Exception e) {
                }
            	return true;
            }

            if (url.startsWith("jsbridge://")) {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    Map<String, String> query_map = new HashMap<>();
                    Set<String> query_names = uri.getQueryParameterNames();
                    for (String name : query_names) {
                        String value = uri.getQueryParameter(name);
                        query_map.put(name, value);
                    }
                    String host = uri.getAuthority();
                    String path = uri.getPath();
                    // Drops the leading "/": "/a/b" becomes "a/b", and an empty or missing path
                    // becomes "".
                    String file_path = (path == null || path.isEmpty()) ? "" : path.substring(1, path.length());
                    // The built-in listener runs first, and then the external listener gets the
                    // same map.
                    commonJsBridgeListener.onBridgeCall(host, file_path, query_map);
                    if (jsBridgeListener != null) {
                        jsBridgeListener.onBridgeCall(host, file_path, query_map);
                    }
                }
                return true;
            }

            // http(s) links load in this view, from the offline package when it is available;
            // loadUrl records them only if nothing was loaded before. Other schemes are passed to
            // UriHandler.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                if (offlineCache.isOfflineAvailable(url)) {
                    offlineCache.loadOfflineUrl(url);
                } else {
                    loadUrl(url);
                }
            } else {
                UriHandler.handleUriString(url);
            }
            return true;
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Every subresource request is offered to the offline manager; as WebViewClient
            // defines, a null response lets the WebView fetch it from the network.
            return offlineCache.interceptRequest(url);
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Only the first page start is recorded, for the getPageLoadStamp timing reply.
            if (pageStartTime == 0) {
                pageStartTime = System.currentTimeMillis();
            }
            if (loadingStatusListener != null) {
                IWebLoadingStatus listener = loadingStatusListener;
            }
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Finish and error are both passed to the optional status listener; on error it also
            // gets the failing URL.
            if (loadingStatusListener != null) {
                loadingStatusListener.onLoadingFinished();
            }
        }

        @Override
        public final void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (loadingStatusListener != null) {
                loadingStatusListener.onLoadingFailed(failingUrl);
            }
        }
    }

    public void setJsBridgeListener(IJsBridgeListener jsBridgeListener) {
        this.jsBridgeListener = jsBridgeListener;
    }

    public final void setLoginInfo(long uin, String skey) {
        this.uin = uin;
        this.skey = skey;
    }

    /**
     * Called from the constructor through initSettings before any setLoginInfo, so the first
     * cookies carry the field defaults (uin 0, no skey set). loadAccountLogin calls it again after
     * setting the real values.
     */
    public final void syncCookies() {
        // CookieSyncManager.getInstance throws unless createInstance has already run, so this line
        // must come before the posted sync.
        CookieSyncManager.createInstance(AppUtils.getApplication().getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);// 允许接受Cookie
        Date now = new Date();
        // Session cookies are cleared before the login cookies are written.
        cookieManager.removeSessionCookie();
        // 1000 * 60 * 60 * 10 = 36,000,000 ms, so the cookies expire 10 hours from now. For
        // example, uin 12345 is written as uin=o12345 for domain qq.com, path /.
        now.setTime(now.getTime() + 1000 * 60 * 60 * 10);
        String postfix = ";Domain=" + "qq.com" + ";Path=" + "/" + ";expires="
                + now.toGMTString();
        cookieManager.setCookie("qq.com", "uin=o" + uin + postfix);
        cookieManager.setCookie("qq.com", "skey=" + skey + postfix);
        cookieManager.removeExpiredCookie();
        // The sync to storage runs later on the logic thread, not on the calling thread.
        ThreadManager.getInstance().postLogic(new Runnable() {
            @Override
            public void run() {
                CookieSyncManager.getInstance().sync();
            }
        });
    }

    @Override
    public void destroy() {
        // After the WebView is destroyed, the listeners are cleared so that late client callbacks
        // reach no listener, and the offline manager's destroyed flag is set.
        super.destroy();
        loadingStatusListener = null;
        jsBridgeListener = null;
        scrollChangedListener = null;
        offlineCache.destroyed = true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * 重新加载登录信息
     */
    public final void loadAccountLogin() {
		// Looks up the account service; if it is not registered, nothing happens.
		Account account = (Account) ServiceLocator.getInstance().get(
				"account_service");
		if (account != null) {
			byte[] ticket = Account.getTicket();
			String skey;
			if (ticket != null) {
				// The ticket bytes become the skey using the platform default charset; a missing
				// ticket gives an empty skey.
				skey = new String(ticket);
			} else {
				skey = "";
			}
			long uin = account.loginHelper.uin;
			// Stores the values and then rewrites the qq.com cookies with them.
			setLoginInfo(uin, skey);
			syncCookies();
		}
	}
    
}
