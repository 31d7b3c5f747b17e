/*
 * Hosts a web page in a dialog anchored to the bottom of the screen, appends the viewer and room
 * identifiers to its URL as query parameters, and answers JavaScript bridge calls from the page.
 * newInstance packs the options into arguments, and onCreate reads them back into fields.
 * onCreateView then builds the web view, optionally under a centred loading indicator, and loads
 * the URL, while onCreateDialog sizes the window from the stored height. Bridge commands can start
 * a charge flow; its result and an optional follow-up pickup result are passed back to the page by
 * running JavaScript callbacks. Dismissing the dialog posts an event carrying the origin string,
 * and onDestroyView tears the web view down.
 */
package com.tencent.hy.module.liveroom.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.tencent.huayang.R;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.ReportHelper.ReportBuilder;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.SafeDialog;
import com.tencent.hy.common.widget.BallLoadingView;
import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;
import com.tencent.hy.common.widget.offlineweb.PushWebView;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.module.activity.ActivePickupSender;
import com.tencent.hy.module.activity.ActivityPrefs;
import com.tencent.hy.module.mainpage.logic.IWebLoadingStatus;
import com.tencent.hy.module.room.gift.GiftService;

import java.net.URI;
import java.util.Map;

/**
 * 运营活动对话框
 */
public final class OperActivityDialogFragment extends DialogFragment {
    
    private static String LOG_TAG = "OperActivityDialogFragment";
    
    /**
     * newInstance and onCreate must use the same Bundle keys; renaming a key on only one side
     * makes that option fall back to its default.
     */
    private static String EXTRA_HEIGHT = "EXTRA_HEIGHT";
    private static String EXTRA_URL = "EXTRA_OPER_ACTIVITY_Url";
    private static String EXTRA_ANCHOR_UIN = "EXTRA_ANCHORUIN";
    private static String EXTRA_MAIN_ROOM_ID = "EXTRA_MAINROOMID";
    private static String EXTRA_SUB_ROOM_ID = "EXTRA_SUBROOMID";
    private static String EXTRA_BG_COLOR = "EXTRA_BGCOLOR";
    private static String EXTRA_HAS_LOADING = "EXTRA_HAS_LOADING";
    private static String EXTRA_ANIMATION_RES_ID = "EXTRA_ANIMATION_RES_ID";
    private static String EXTRA_FROM = "EXTRA_FROM";
    
    private String url = null;
    /**
     * -1 equals WindowManager.LayoutParams.MATCH_PARENT, so a dialog given no explicit height
     * takes the full available height in onCreateDialog.
     */
    private int height = -1;
    
    private OfflineWebView webView = null;
    
    /**
     * These three ids are appended to the page URL by loadUrlWithParams, together with the
     * logged-in uin.
     */
    public long anchorUin = 0;
    private long mainRoomId = 0;
    private long subRoomId = 0;
    
    /**
     * Stays white unless the colour string from the arguments parses.
     */
    private int bgColor = Color.WHITE;
    private boolean hasLoading = true;
    private BallLoadingView loadingView;
    
    /**
     * Only a value of 0 or more turns on the click report and the pickup request after payment;
     * this class never assigns it.
     */
    public int activityId = -1;
    /**
     * Passed unchanged to setWindowAnimations, so 0 selects no custom animation resource.
     */
    private int animationResId = 0;
    private String from = null;
    
    /**
     * A null url, a null bgColor or an empty from is left out of the Bundle entirely, so onCreate
     * falls back to its defaults for those values.
     */
    public static OperActivityDialogFragment newInstance(String url, int height, 
            String bgColor, boolean hasLoading, long anchorUin, long mainRoomId, 
            long subRoomId, String from, int animationResId) {
        OperActivityDialogFragment fragment = new OperActivityDialogFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_HEIGHT, height);
        if (url != null) {
            args.putString(EXTRA_URL, url);
        }
        args.putLong(EXTRA_ANCHOR_UIN, anchorUin);
        args.putLong(EXTRA_MAIN_ROOM_ID, mainRoomId);
        args.putLong(EXTRA_SUB_ROOM_ID, subRoomId);

        if (bgColor != null) {
            args.putString(EXTRA_BG_COLOR, bgColor);
        }
        if (!TextUtils.isEmpty(from)) {
            args.putString(EXTRA_FROM, from);
        }
        args.putBoolean(EXTRA_HAS_LOADING, hasLoading);
        args.putInt(EXTRA_ANIMATION_RES_ID, animationResId);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (getArguments() != null) {
            url = getArguments().getString(EXTRA_URL);
            // Passing the current field as the default keeps -1 when the key is absent.
            height = getArguments().getInt(EXTRA_HEIGHT, height);

            anchorUin = getArguments().getLong(EXTRA_ANCHOR_UIN);
            mainRoomId = getArguments().getLong(EXTRA_MAIN_ROOM_ID);
            subRoomId = getArguments().getLong(EXTRA_SUB_ROOM_ID);

            animationResId = getArguments().getInt(EXTRA_ANIMATION_RES_ID);
            // Gives an empty string when the key is missing, so the dismiss event carries ""
            // rather than null in that case.
            from = getArguments().getString(EXTRA_FROM, "");
            String strColor = getArguments().getString(EXTRA_BG_COLOR);
            // For example, "#FF0000" parses to opaque red, while a string Color.parseColor rejects
            // throws IllegalArgumentException and leaves bgColor white.
            if (!TextUtils.isEmpty(strColor)) {
                try {
                    int color = Color.parseColor(strColor);
                    bgColor = color;
                } catch (IllegalArgumentException e) {
                }
            }
            // Defaults to false if the key is missing, although newInstance always writes it.
            hasLoading = getArguments().getBoolean(EXTRA_HAS_LOADING);
        }
        
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is built on the application context, not the activity, so it holds no direct
        // reference to the hosting activity.
        webView = new PushWebView(getActivity().getApplicationContext(), null);
        webView.setBackgroundColor(bgColor);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setVerticalScrollbarOverlay(false);
        // Wide viewport combined with overview mode makes the page lay out at its declared
        // viewport width and then zoom out to fit the dialog.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setJsBridgeListener(jsBridgeListener);

        // Login info is set only when an account service is registered; a null login ticket
        // becomes an empty string, and cookies are synced before any URL loads.
        Object accountServiceObj = ServiceLocator.getInstance().get("account_service");
        if (accountServiceObj != null) {
            Account account = (Account) accountServiceObj;
            byte[] ticket = Account.getTicket();
            String tickstr = (ticket == null ? "" : new String(ticket));
            webView.setLoginInfo(account.loginHelper.uin, tickstr);
            webView.syncCookies();
        }
        // With a loader, the web view fills a RelativeLayout and the spinner sits centred above
        // it; without one, the web view itself is returned as the content.
        if (hasLoading) {
            RelativeLayout layoutBack = new RelativeLayout(getContext());
            loadingView = new BallLoadingView(getContext(), null);
            loadingView.setVisibility(View.VISIBLE);
            
            layoutBack.addView(webView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            RelativeLayout.LayoutParams paramsIc = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsIc.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            layoutBack.addView(loadingView, paramsIc);

            // Hides the spinner once the page reports that loading has finished.
            webView.setLoadingStatusListener(new IWebLoadingStatus() {

                @Override
                public void onLoadingFinished() {
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String errString) {
                }

            });
            // Both branches call this only after webView has been assigned, because
            // loadUrlWithParams dereferences it.
            loadUrlWithParams();
            return layoutBack;
        } else {
            loadUrlWithParams();
            return webView;
        }
    }
    
    public void loadUrlWithParams() {
        if (!TextUtils.isEmpty(url)) {
            String newUrl = url;
            long uin = AccountManager.getInstance().getUin();
            String param = String.format("uin=%d&anchorUin=%d&mainRoomId=%d&subRoomId=%d",
                    uin, anchorUin, mainRoomId, subRoomId);

            // If the string cannot be parsed as a URI, the exception is only logged and the URL is
            // loaded as given.
            try {
                URI uri = new URI(newUrl);
                String uriFragment = uri.getFragment();
                boolean needReplyHashtag = false;
                // The URL is cut at the last '#' so the parameters go before the fragment, which
                // is added back afterwards.
                if (uriFragment != null) {
                    int hashIndex = newUrl.lastIndexOf("#");
                    if (hashIndex >= 0) {
                        newUrl = newUrl.substring(0, hashIndex);
                        needReplyHashtag = true;
                    }
                }
                String uriQuery = uri.getRawQuery();
                String urlWithQuery;
                if (TextUtils.isEmpty(uriQuery)) {
                    if (!newUrl.endsWith("?")) {
                        // 避免重复添加
                        param = "?" + param;
                    }
                    if (needReplyHashtag) {
                        newUrl = newUrl + param + "#" + uriFragment;
                    } else {
                        newUrl = newUrl + param;
                    }
                } else {
                    if (uriQuery.endsWith("&")) {
                        // 避免重复添加
                        urlWithQuery = uriQuery + param;
                    } else {
                        urlWithQuery = uriQuery + "&" + param;
                    }
                    // The raw query is assumed to be the tail of newUrl once the fragment has been
                    // cut, so trimming its length exposes the prefix ending in "?".
                    newUrl = newUrl.substring(0, newUrl.length() - uriQuery.length()) + urlWithQuery;
                    if (needReplyHashtag) {
                        newUrl = newUrl + "#" + uriFragment;
                    }
                }
            } catch (Exception e) {
                Logger2.info(LOG_TAG, "append url params failed: " + e);
            }
            webView.loadUrl(newUrl);
        }
    }
    
    /**
     * Anchors the dialog at the bottom at full width, with the height passed in the arguments; -1
     * (MATCH_PARENT) makes it fill the height. Touching outside the dialog cancels it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new SafeDialog(getActivity(), R.style.Actionsheet_Theme);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pay_gift);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = this.height;
        window.setAttributes(wlp);
        window.setWindowAnimations(animationResId);
        return dialog;
    }
    
    /**
     * The web view is detached from whichever parent it has, either the loading layout or the
     * dialog container, and then destroyed. Setting the field to null makes later bridge callbacks
     * skip their JavaScript calls.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup parent = (ViewGroup) webView.getParent();
        parent.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }
    
    /**
     * Returns 0 instead of a transaction id when the fragment is already added, so a second show
     * does not add it twice.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (isAdded()) {
            // 已经显示，不再添加
            return 0;
        }
        // 未显示，添加显示并返回事务ID
        return super.show(transaction, tag);
    }
    
    /**
     * Same guard for the FragmentManager variant: showing it again while it is already added does
     * nothing.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (isAdded()) {
            // 已经显示，不再添加
            return;
        }
        // 未显示，进行添加显示
        super.show(manager, tag);
    }

    /**
     * Every dismissal posts an event carrying the from value, so listeners can tell which entry
     * point opened the dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        NotificationCenter.getInstance().post(
                new OperActivityDismissEvent(from));
    }
    
    /**
     * Dispatches page calls by cmd and subCmd. Calls with an empty cmd, a null subCmd or an
     * unknown pair are ignored.
     */
    private IJsBridgeListener jsBridgeListener = new IJsBridgeListener() {

        @Override
        public void onBridgeCall(String cmd, String subCmd, Map<String, String> params) {
            if (TextUtils.isEmpty(cmd) || subCmd == null) {
                return;
            }
            Logger2.info(LOG_TAG, String.format("jscallback cmd=%s subcmd=%s params=%s", cmd, subCmd, params));
            if (cmd.equals("huayang")) {
                // The pay call needs a non-empty saveValue that parses as an int; otherwise it
                // returns without starting anything.
                if (subCmd.equals("pay")) {
                    if (params.size() == 0) {
                        return;
                    }
                    String strSaveValue = params.get("saveValue");
                    if (TextUtils.isEmpty(strSaveValue)) {
                        return;
                    }
                    int saveValue = 0;
                    try {
                        saveValue  = Integer.valueOf(strSaveValue);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    String strIsCanChange = params.get("isCanChange");
                    if (!TextUtils.isEmpty(strSaveValue)) {
                        try {
                            Integer.valueOf(strIsCanChange).intValue();
                        } catch (NumberFormatException e) {
                            
                        }
                    }
                    // A null activity means the fragment is no longer attached, so no charge flow
                    // can be started.
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    if (activityId >= 0) {
                        new ReportBuilder().setAction("click_accept")
                                .addParam("res1", String.valueOf(activityId))
                                .addParam("channel", "room")
                                .report();
                    }
                    String offerId = params.get("offerId");
                    String pf = params.get("pf");
                    
                    // The charge flow runs with the parsed saveValue. Its callback refreshes the
                    // layout and always reports the result to the page.
                    ActivityPrefs.openChargeFlow(activity, saveValue, new ActivityPrefs.ActivityCallback() {

                        @Override
                        public void onResult(int resultCode, int contactType) {
                            Logger2.info(LOG_TAG, String.format("onPayCallback result=%d", resultCode));
                            if (getView() != null) {
                                getView().invalidate();
                                getView().requestLayout();
                            }
                            // A pickup is requested only when the charge succeeded (resultCode 0)
                            // and an activity id has been set.
                            if (activityId >= 0 && resultCode == 0) {
                                ActivityPrefs.requestActivePickup(getActivity(), activityId, subRoomId, new ActivePickupSender.PickupCallback() {

                                    @Override
                                    public void onPickupResult(int result, int resCode, int ret) {
                                        new ReportBuilder().setAction("accept_success")
                                                .addParam("res1", String.valueOf(resCode))
                                                .addParam("res2", String.valueOf(ret))
                                                .addParam("channel", "room").report();
                                        // For example, result 0, resCode 1 and ret 2 produce
                                        // "javascript:window.pickupCallback(0, 1, 2);".
                                        String pickupCallbackString = String.format("javascript:window.pickupCallback(%d, %d, %d);", result, resCode, ret);
                                        Logger2.info(LOG_TAG, pickupCallbackString);
                                        // The callback can arrive after onDestroyView, when
                                        // webView is null, so the call is skipped then.
                                        if (webView != null)
                                            webView.loadUrl(pickupCallbackString);
                                    }
                                });
                            }
                            // Runs for every charge result, successful or not; for example,
                            // resultCode 0 and contactType 1 produce
                            // "javascript:window.payCallback(0, 1);".
                            String payCallbackString = String.format("javascript:window.payCallback(%d, %d);", resultCode, contactType);
                            if (webView != null)
                                webView.loadUrl(payCallbackString);
                        }
                    });
                    return;
                }
            } else if (cmd.equals("window")) {
                if (subCmd.equals("close")) {
                    // Lets the page close its own dialog, which also fires onDismiss and posts its
                    // event.
                    dismiss();
                    return;
                }
            } else if (cmd.equals("gift")) {
                if (subCmd.equals("refreshStore")) {
                    // Asks the gift service to schedule a refresh of store amounts; the page gets
                    // no callback for this.
                    GiftService.getInstance().scheduleAmountRefresh();
                    return;
                }
            } else if (cmd.equals("balance")) {
                if (subCmd.equals("refresh")) {
                    // Asks the gift service for the current balance; here too nothing is returned
                    // to the page.
                    GiftService.getInstance().queryBalance();
                    return;
                }
            }

        }
    };
    
    /**
     * Posted from onDismiss, with from set to the value given to newInstance, or "" when none was
     * given.
     */
    public static class OperActivityDismissEvent {
        public OperActivityDismissEvent(String from) {
            this.from = from;
        }
        public final String from;
    }
}
