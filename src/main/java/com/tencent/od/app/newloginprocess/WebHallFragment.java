/*
 * Hosts a web-based hall page in a fragment and turns the page's JavaScript bridge calls into
 * actions on the hosting activity. The factory methods put the user id, the source id and an
 * optional page address into the arguments. onCreate reads them back, or reads the saved state
 * after recreation, and builds a default address when none was given. onStart logs in while the
 * web view has no page yet and loads the address only if login succeeds, and JsBridgeHandler
 * routes page commands to the EnterRoomListener that the host must implement. The activity and
 * listener references hold values only between attach and detach.
 */
package com.tencent.od.app.newloginprocess;

import com.tencent.huayang.R;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.od.app.LoginStatusHelper;
import com.tencent.od.app.ui.ToastHelper;
import com.tencent.od.common.commonview.OfflineWebView;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.web.IJsBridgeListener;

import java.util.Map;

public final class WebHallFragment extends Fragment {
    /**
     * One handler instance serves the fragment's whole life, and onCreateView hands it to each
     * newly inflated web view.
     */
    private final JsBridgeHandler jsBridgeHandler = new JsBridgeHandler();
    private Activity activity;
    /**
     * Package-visible and cleared in onDetach, so bridge calls that arrive after detach see null
     * and do nothing.
     */
    EnterRoomListener enterRoomListener;
    private OfflineWebView webView;
    private String userId;
    private String fromId;
    private String url;

    /**
     * 新建一个大厅.
     *
     * @param uid 用户的key
     * @param fromId 父频道Id
     * @return 大厅的Fragment
     */
    public static WebHallFragment newInstance(String uid, String fromId) {
        Bundle args = new Bundle();

        WebHallFragment fragment = new WebHallFragment();
        args.putString("ARG_USER_ID", uid);
        args.putString("ARG_FROM_ID", fromId);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 新建一个大厅.
     *
     * @param uid 用户的key
     * @param fromId 父频道Id
     * @param url 地址，如果为null，就是一个默认的按key跳转的地址
     * @return 大厅的Fragment
     */
    public static WebHallFragment newInstance(String uid, String fromId, String url) {
        Bundle args = new Bundle();

        WebHallFragment fragment = new WebHallFragment();
        args.putString("ARG_USER_ID", uid);
        args.putString("ARG_FROM_ID", fromId);
        // Storing null here still gives onCreate the default address, because Bundle.getString
        // with a default also returns the default for an explicitly stored null.
        args.putString("ARG_URL", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity is kept. The listener check below runs for any context, so a
        // non-activity host that implements the listener attaches with activity left null, and
        // onStart then loads nothing.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        if (!(context instanceof EnterRoomListener)) {
            throw new IllegalStateException("Activity必须实现EnterRoomListener接口");
        }
        this.enterRoomListener = (EnterRoomListener) context;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        if (!(activity instanceof EnterRoomListener)) {
            throw new IllegalStateException("Activity必须实现EnterRoomListener接口");
        }
        this.enterRoomListener = (EnterRoomListener) activity;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.activity = null;
        this.enterRoomListener = null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // After recreation the saved state replaces the arguments, so the values written in
        // onSaveInstanceState win, including a url that was built on first creation.
        if (savedInstanceState != null) {
            args = savedInstanceState;
        }
        // Missing keys fall back to defaults. The default address embeds the already resolved
        // userId and fromId, so it must be built after these two lines.
        userId = args.getString("ARG_USER_ID", "");
        fromId = args.getString("ARG_FROM_ID", "123");
        url = args.getString("ARG_URL", "https://hall.example/jiaoyou_mobile/hall.html?uid=" + userId + "&_bid=2298&fromid=" + fromId);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the resolved url rather than the original argument keeps a default address the
        // same across recreation.
        outState.putString("ARG_USER_ID", userId);
        outState.putString("ARG_FROM_ID", fromId);
        outState.putString("ARG_URL", url);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.od_activity_webview, container, false);
        // The view reference is replaced on every view creation, and both onStart and the login
        // callback read it.
        webView = view.findViewById(R.id.webView);
        webView.setJsBridgeListener(jsBridgeHandler);


        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (activity != null) {
            // A null page address means nothing has been loaded into this web view yet, so
            // returning to a fragment whose page is already loaded does not log in again.
            if (webView.getUrl() == null) {
                LoginStatusHelper loginHelper = new LoginStatusHelper();
                // Captures the address at start time so the callback loads that value.
                final String url = this.url;
                loginHelper.login(activity, new LoginStatusHelper.LoginCallback() {
                    @Override
                    public final void onResult(boolean success, String identifier, String reason) {
                        if (success) {
                            if (WebHallFragment.this.webView != null) {
                                WebHallFragment.this.webView.loadCachedUrl(url);
                            }
                        } else {
                            // On failure the user only sees a toast. The page stays empty until a
                            // later onStart finds getUrl still null and tries again.
                            ToastHelper.create(WebHallFragment.this.activity, "网络错误!", 0).showCentered();
                        }
                    }
                });
            }
        }
    }

    /**
     * Routes bridge calls by cmd, then by subCmd. Commands it does not recognise fall through
     * without any effect.
     */
    final class JsBridgeHandler implements IJsBridgeListener {
        /**
         * 处理JsBridge.
         *
         * @param cmd js命令
         * @param subCmd js参数
         */
        @Override
        public final void onJsCall(String cmd, String subCmd, Map<String, String> params) {
            switch (cmd) {
            case "OpenAnotherHallActivity":
                // The explicit "default" sub-command and any other value take the same path, so
                // subCmd does not change what this command does.
                switch (subCmd) {
                case "default":
                default:
                    String url = (String) params.get("url");
                    if (url != null && WebHallFragment.this.enterRoomListener != null) {
                        // Casting the listener to Context works because onAttach stores the
                        // attached host itself as the listener.
                        Intent it = new Intent((Context) WebHallFragment.this.enterRoomListener, HallActivity.class);

                        // The new hall receives the same user and source ids, a fixed room id and
                        // the address supplied by the page.
                        it.putExtra("ARG_USER_ID", userId);
                        it.putExtra("ARG_FROM_ID", fromId);
                        it.putExtra("ARG_ROOM_ID", 251);
                        it.putExtra("ARG_URL", url);
                        ((Context) WebHallFragment.this.enterRoomListener).startActivity(it);
                    }
                }
                return;
            case "WebHall":
                switch (subCmd) {
                case "EnterRoom":
                    // roomShowNO must be a decimal string that fits in a long. For example, "1024"
                    // enters room 1024, while "abc" is logged and dropped.
                    String roomNumberStr = (String) params.get("roomShowNO");
                    if (roomNumberStr != null) {
                        try {
                            long roomNumber = Long.parseLong(roomNumberStr);
                            if (WebHallFragment.this.enterRoomListener != null) {
                                WebHallFragment.this.enterRoomListener.enterRoom(roomNumber);
                            }
                            return;
                        } catch (NumberFormatException e) {
                            ODLog.errorWithThrowable("WebHallFragment", "onJsBridge, cmd == " + cmd + " subcmd == " + subCmd + " roomShowNO == " + roomNumberStr, e);
                            return;
                        }
                    }
                    return;
                default:
                    return;
                }
            // This is the last case, so control leaves the switch after it. subCmd is passed
            // through unchanged as the shortcut path.
            case "shortcut":
                if (WebHallFragment.this.enterRoomListener != null) {
                    WebHallFragment.this.enterRoomListener.openShortcut(subCmd);
                }
            }
        }
    }

    public interface EnterRoomListener {
        void enterRoom(long roomId);

        void openShortcut(String path);
    }
}
