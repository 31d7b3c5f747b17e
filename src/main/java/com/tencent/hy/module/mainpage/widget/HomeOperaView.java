/*
 * Hosts a full-size `PreloadWebView` as an overlay page and connects its JavaScript to native pay
 * and pickup flows. `init` registers two bridge calls. `window.close` removes the overlay.
 * `huayang.pay` reads a charge amount, opens the charge flow for the host activity and writes the
 * results back into the page through `javascript:` URLs. When `activeType` is set, a successful
 * payment also requests a pickup for that type and reports it. The host activity is held only
 * through a weak reference, which `destroy` clears, after which the pay call and `hide` return
 * early.
 */
package com.tencent.hy.module.mainpage.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.PreloadWebView;
import com.tencent.hy.module.activity.ActivityPrefs;
import com.tencent.hy.module.activity.ActivePickupSender;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 首页弹出层
 */
public final class HomeOperaView extends FrameLayout implements PreloadWebView.PreloadListener {

    /**
     * 是否正在展示
     */
    public boolean showing = false;

    /**
     * 宿主Activity
     */
    private WeakReference<Activity> activityRef;

    /**
     * webview
     */
    private PreloadWebView webView;
    /**
     * A value of 0 or more turns on the click and success reports and the pickup after a
     * successful payment; -1 leaves all three off.
     */
    private int activeType = -1;

    private PreloadWebView.JsCallback payCallback = new PreloadWebView.JsCallback() {

        @Override
        public void onResult(final Map<String, String> params) {
            Logger2.info("HomeOperaView", String.format("params=%s", params));
            if (params == null || params.size() == 0) {
                return;
            }
            // 获取支付面值
            final int saveValue;
            // A missing, empty or non-integer `saveValue` ends the call silently, so the page gets
            // no `payCallback`.
            String saveValueStr = params.get("saveValue");
            if (TextUtils.isEmpty(saveValueStr)) {
                return;
            }
            try {
                saveValue = Integer.valueOf(saveValueStr);
            } catch (NumberFormatException e) {
                return;
            }

            // 获取是否有可以变更的介质
            int isCanChange = 0;
            String isCanChangeStr = params.get("isCanChange");
            if (!TextUtils.isEmpty(saveValueStr)) {
                try {
                    isCanChange = Integer.valueOf(isCanChangeStr);
                } catch (NumberFormatException e) {
                }
            }

            // The charge flow needs a live activity; if it has been collected or cleared, the call
            // ends before any report.
            if (activityRef == null) {
                return;
            }
            final Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            if (activeType >= 0) {
                // 点击领取上报
                new ReportHelper.ReportBuilder().setAction("click_accept")
                        .addParam("res1", String.valueOf(activeType))
                        .addParam("channel", "homepage")
                        .report();
            }

            params.get("offerId");
            params.get("pf");

            ActivityPrefs.openChargeFlow(activity, saveValue, new ActivityPrefs.ActivityCallback() {

                @Override
                public void onResult(int retCode, int payCode) {

                    String js;
                    // The pickup request is only issued for a zero `retCode` with `activeType`
                    // set, while `payCallback` below is sent in every case.
                    if (activeType >= 0) {
                        // 支付成功后领取
                        if (retCode == 0) {
                            // The page receives the pickup outcome from this request through
                            // `window.pickupCallback`.
                            ActivityPrefs.requestActivePickup(activityRef.get(), activeType, 0L,
                                    new ActivePickupSender.PickupCallback() {

                                        @Override
                                        public void onPickupResult(int retCode, int realType, int giftNum) {
                                            new ReportHelper.ReportBuilder().setAction("accept_success")
                                                    .addParam("res1", String.valueOf(realType))
                                                    .addParam("res2", String.valueOf(giftNum))
                                                    .addParam("channel", "homepage")
                                                    .report();
                                            // For `retCode` 0, `realType` 3 and `giftNum` 5, this
                                            // builds `javascript:window.pickupCallback(0, 3, 5);`.
                                            String js = String.format(
                                                    "javascript:window.pickupCallback(%d, %d, %d);", retCode, realType,
                                                    giftNum);
                                            if (webView != null) {
                                                webView.loadUrl(js);
                                            }
                                        }

                                    });
                        }
                    }
                    // For `retCode` 0 and `payCode` 1, the page receives
                    // `javascript:window.payCallback(0, 1);`.
                    js = String.format("javascript:window.payCallback(%d, %d);", retCode, payCode);
                    if (webView != null) {
                        webView.loadUrl(js);
                    }
                }
            });
        }
    };

    public HomeOperaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeOperaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Only an `Activity` context is remembered. With any other context `activityRef` stays null,
     * so `hide` returns false and the pay call returns early. The web view is built on the
     * application context, so it holds no reference to the activity.
     */
    private void init(Context context) {
        if (context instanceof Activity) {
            this.activityRef = new WeakReference<Activity>((Activity) context);
        }
        webView = new PreloadWebView(context.getApplicationContext());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        webView.registerJsCallback("window", "close", new PreloadWebView.JsCallback() {

            @Override
            public void onResult(Map<String, String> params) {
                hide();
            }
        });
        webView.registerJsCallback("huayang", "pay", payCallback);
        // Once the page is preloaded, `onPreloaded` fades the web view in.
        webView.setPreloadListener(this);
    }

    /**
     * An empty string, or one `Color.parseColor` rejects, leaves the current background unchanged.
     */
    public final void setBgcolor(String bgcolor) {
        if (TextUtils.isEmpty(bgcolor)) {
            return;
        }
        try {
            int color = Color.parseColor(bgcolor);
            if (webView != null) {
                webView.setBgcolor(color);
            }
        } catch (IllegalArgumentException e) {
            return;
        }
    }

    public final void setActiveType(int activeType) {
        this.activeType = activeType;
    }

    public final int getActiveType() {
        return activeType;
    }

    /**
     * Walks activity, window, decor view; a null at any step, or a decor view that is not a
     * `ViewGroup`, yields null.
     */
    private ViewGroup getContainer() {
        if (activityRef == null) {
            return null;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            return null;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return null;
        }
        View view = window.getDecorView();
        if (view == null) {
            return null;
        }
        if (view instanceof ViewGroup) {
            return (ViewGroup) view;
        }
        return null;
    }

    /**
     * `showing` is cleared even when no container is found. The result is true only if this view
     * was a direct child of the decor view before removal.
     */
    public final boolean hide() {
        showing = false;
        ViewGroup parent = getContainer();
        if (parent == null) {
            return false;
        }
        int indexOfChild = parent.indexOfChild(this);
        parent.removeView(this);
        return indexOfChild >= 0;
    }

    /**
     * Hides first, while the activity reference is still available to find the container. It then
     * releases the web view and drops the reference, so later bridge calls stop at the activity
     * check.
     */
    public final void destroy() {
        hide();
        webView.release();
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    @Override
    public final void onPreloaded() {
        // Fades the web view from 10% to full opacity over 800 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(800L);
        webView.startAnimation(alphaAnimation);
    }

}
