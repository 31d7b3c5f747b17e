/*
 * Drives a single promotional web banner. It picks the first enabled type 1 entry from the shared
 * ActivityInfoManager map, appends the user and server ids to its link, and loads it into an
 * OfflineWebView after a login round trip. It re-evaluates on construction and whenever the
 * registry event reaches refreshListener. The page talks back over the JS bridge to open pages,
 * close or show the banner, and forward per-webview show commands as events. The view starts
 * hidden, and within this class only the page's setVisibility call makes it visible.
 */
package com.tencent.od.app.qixiactivity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.od.app.LoginStatusHelper;
import com.tencent.od.app.fragment.vipseats.widget.ODVipSeatViewCtrl;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.commonview.OfflineWebView;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.web.IJsBridgeListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * webview活动入口控制器
 *
 */
public class BannerController {

    private static final String logTag = "h";
    /**
     * The entry now loaded. refreshBanner compares against it to skip reloading the same id and
     * link, and resets it to null when no banner applies.
     */
    public PromoActivityInfo currentActivity;
    public OfflineWebView webView;
    public long serverId;
    private long userId;
    private Context context;
    private ActivityInfoManager activityRegistry;
    private LoginStatusHelper loginManager;
    /**
     * Set by BannerLoginCallback after a successful login. Until then showBanner takes the login
     * path even when needLogin is false.
     */
    boolean bannerReady;

    public BannerController(Context context, OfflineWebView webView, long userId, long serverId) {
        this.context = context;
        this.userId = userId;
        this.serverId = serverId;
        this.webView = webView;
        this.webView.setVisibility(View.GONE);
        this.webView.setJsBridgeListener(new IJsBridgeListener() {
            @Override
            public void onJsCall(String group, String action, Map<String, String> parameters) {
                // These actions check the window group. controlView below is matched on the action
                // alone, case-insensitively, whatever the group.
                if ("window".equals(group) && "openwebpage".equals(action)) {
                    if (parameters.get("url") != null) {
                        CommonActivityActivity.start(context, parameters.get("url"));
                    }
                } else if ("window".equals(group) && "openMiniWebPage".equals(action)) {
                    // The mini page needs a FragmentManager, so it opens only from an Activity
                    // context. A missing or non-numeric height falls back to 0, and a bad value is
                    // logged.
                    if ((context instanceof Activity) && parameters.get("url") != null) {
                    	 String height = parameters.get("height");
                         int h = 0;
                         if (height != null) {
                             try {
                                 h = Integer.parseInt(height);
                             } catch (NumberFormatException e) {
                                 ODLog.error(logTag, e.toString());
                             }
                         }
                        MiniActivityDialog.showWithHeight(((Activity) context).getFragmentManager(), parameters.get("url"), h);
                    }
                } else if ("window".equals(group) && "close".equals(action)) {
                    // Hides and clears the view but leaves currentActivity set, so a later refresh
                    // with the same id and link does not reload it.
                    setBannerVisible(false);
                    clearBanner();
                } else if ("window".equals(group) && "setVisibility".equalsIgnoreCase(action)) {
                    if (parameters.containsKey("visible")) {
                        // Any value other than the exact string "true", e.g. "TRUE" or "1", hides
                        // the banner.
                        boolean visible = "true".equals(parameters.get("visible"));
                        setBannerVisible(visible);
                    }
                } else if ("controlView".equalsIgnoreCase(action)) {
                    if (parameters.isEmpty()) {
                        return;
                    }
                    // param holds a URL-encoded JSON array of objects with webviewId, show and
                    // url. Missing fields fall back to the opt defaults: empty string and false.
                    String info = parameters.get("param");
                    if (TextUtils.isEmpty(info)) {
                        return;
                    }
                    try {
                        info = URLDecoder.decode(info, "utf-8");
                        JSONArray jsonArray = new JSONArray(info);
                        List<ODVipSeatViewCtrl.WebConfig> webConfigList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            ODVipSeatViewCtrl.WebConfig item = new ODVipSeatViewCtrl.WebConfig();
                            item.id = object.optString("webviewId");
                            item.visible = object.optBoolean("show");
                            item.url = object.optString("url");

                            webConfigList.add(item);
                        }
                        // Events are posted only after the whole array has parsed, so a decode or
                        // JSON error posts none of them.
                        for (ODVipSeatViewCtrl.WebConfig webConfig : webConfigList) {
                            ODFacade.postEvent("event_show_webview", webConfig);
                        }
                    } catch (JSONException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        loginManager = new LoginStatusHelper();
        activityRegistry = ODFacade.getPlugin(ActivityInfoManager.class);
        // refreshListener is already set here, because field initializers run before the
        // constructor body even though it is declared below.
        ODFacade.registerEventWithId(ActivityInfoManager.Keys.TAG, 3, refreshListener);
        // Shows whatever the registry holds now, then asks it to reload. The listener above
        // refreshes again when the registry event arrives.
        refreshBanner();
        activityRegistry.reload();
    }

    public EventListener refreshListener = (String key, Object eventObject) -> {
        refreshBanner();
    };

    /**
     * 刷新当前banner
     */
    private void refreshBanner() {
        logInfo("\u68c0\u67e5\u8fd0\u8425\u6d3b\u52a8\u72b6\u6001...");
        // 运营活动：类型1且状态为1的第一个活动
        PromoActivityInfo webActivity = null;
        // The map may be null before the registry has data. The choice is the first match in the
        // map's iteration order.
        if (activityRegistry.activityMap != null) {
            for (PromoActivityInfo info : activityRegistry.activityMap.values()) {
                if (info.type == 1 && info.enabled) {
                    webActivity = info;
                    break;
                }
            }
        }
        // A matching entry without a link is treated the same as no entry.
        if (webActivity == null || webActivity.link == null) {
            logInfo("\u6b64\u523b\u6ca1\u6709\u8fd0\u8425\u6d3b\u52a8\uff0c\u9690\u85cf\u6d3b\u52a8banner");
            currentActivity = null;
            setBannerVisible(false);
            clearBanner();
            return;
        }
        // The same id and link means the loaded page stays, which avoids a reload and a second
        // login.
        if (currentActivity != null && currentActivity.activityId == webActivity.activityId
                && webActivity.link.equals(currentActivity.link)) {
            // 比较id和 url是不是相同
            logInfo("\u6b64\u523b\u6709\u8fd0\u8425\u6d3b\u52a8\uff0c\u4f46\u662f\u548c\u6211\u4eec\u76ee\u524d\u7684\u8fd0\u8425\u6d3b\u52a8\u76f8\u540c\uff0c\u6545\u4ec0\u4e48\u4e5f\u4e0d\u505a\uff0c\u8fd4\u56de");
            return;
        }
        logInfo("\u6b64\u523b\u6709\u8fd0\u8425\u6d3b\u52a8\uff0c\u4e14\u548c\u6211\u4eec\u76ee\u524d\u7684\u8fd0\u8425\u6d3b\u52a8\u4e0d\u540c\uff0c\u66f4\u65b0\u6d3b\u52a8\u4fe1\u606f");
        // Passing true forces a login round trip even when bannerReady is already set.
        currentActivity = webActivity;
        showBanner(webActivity, true);
    }

    public final void showBanner(PromoActivityInfo info, boolean needLogin) {
        String url = ActivityUrlUtil.appendUrlParams(info.link, userId, serverId);
        logInfo("show banner : url = " + url + ", update cookie ? " + needLogin);
        // Hidden while the new page loads. The page must ask to be shown again.
        setBannerVisible(false);
        // Loads directly only when login is waived and an earlier login succeeded. refreshBanner
        // always passes true, so it always goes through login.
        if (!needLogin && bannerReady) {
            webView.loadCachedUrl(url);
            return;
        }
        // 登录成功再刷新页面
        loginManager.login(context, new BannerLoginCallback(this, url));
    }

    /**
     * 清空Banner
     */
    private void clearBanner() {
		if (webView != null) {
			webView.clearView();
		}
    }

    private void setBannerVisible(boolean visible) {
        webView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    public static void logInfo(String msg) {
        ODLog.debug(logTag, msg);
    }
}
