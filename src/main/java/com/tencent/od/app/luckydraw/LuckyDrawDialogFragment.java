/*
 * Shows a lucky-draw web page in an OfflineWebView, either as a frameless dialog pinned to the
 * bottom of the screen or embedded in LuckyDrawWebActivity's layout. newInstance packs the room
 * id, user id and gender into arguments, and onCreate copies them into fields. onActivityCreated
 * logs in through LoginStatusHelper and, on success, loads a page whose URL depends on whether a
 * dialog exists. Calls from the page reach jsBridgeListener, which can switch to the full-screen
 * activity or close the dialog. The dialog window's gravity, width, height and animation are
 * applied by applyDialogLayout.
 */
package com.tencent.od.app.luckydraw;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.od.app.LoginStatusHelper;
import com.tencent.od.app.ui.ToastHelper;
import com.tencent.od.common.commonview.OfflineWebView;
import com.tencent.od.common.web.IJsBridgeListener;
import com.tencent.huayang.R;

import java.util.Map;

public final class LuckyDrawDialogFragment extends DialogFragment {

    /**
     * Copied from the arguments in onCreate. userId and gender go into the page URL, while roomId
     * is only passed on to LuckyDrawWebActivity.launch.
     */
    private long roomId;
    private long userId;
    private int  gender;

    OfflineWebView webView;

    /**
     * Pixel height read once in onCreate and assigned to the dialog window by applyDialogLayout.
     */
    private int dialogHeight;

    /**
     * The argument keys are the same strings LuckyDrawWebActivity uses for its intent extras, so
     * values pass unchanged between the two screens.
     */
    public static LuckyDrawDialogFragment newInstance(long roomId, long uin, int gender) {
        LuckyDrawDialogFragment fragment = new LuckyDrawDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("ARG_ROOM_ID", roomId);
        bundle.putLong("ARG_USER_ID", uin);
        bundle.putInt("ARG_USER_GENDER", gender);
        fragment.setArguments(bundle);
        return fragment;
    }

    public LuckyDrawDialogFragment() {
        // Runs before any arguments exist, so only the style can be set here.
        setStyle(DialogFragment.STYLE_NO_FRAME, getTheme());
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the three fields stay at 0 and the URL carries uid=0&gender=0.
        if (getArguments() != null) {
            roomId = getArguments().getLong("ARG_ROOM_ID");
            userId = getArguments().getLong("ARG_USER_ID");
            gender = getArguments().getInt("ARG_USER_GENDER");
        }

        // getDimensionPixelOffset truncates the dimension to a whole number of pixels.
        dialogHeight = getResources().getDimensionPixelOffset(R.dimen.lucky_draw_dialog_height);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.od_activity_webview, container, false);

        webView = (OfflineWebView) view.findViewById(R.id.webView);
        // The bridge is attached before any page loads, because the URL is loaded later, in
        // onActivityCreated.
        webView.setJsBridgeListener(jsBridgeListener);

        return view;
    }

    /**
     * 处理网页中luckydraw的js调用
     */
    private IJsBridgeListener jsBridgeListener = new IJsBridgeListener() {
        @Override
        public final void onJsCall(String funcName, String methodName,
                                   Map<String, String> paramsMap) {
            if ("luckydraw".equals(funcName)) {
                if ("fullpage".equals(methodName)) {
                    // getDialog() is null when the fragment was added into a container, as
                    // LuckyDrawWebActivity does. In that case "fullpage" and "close" are ignored,
                    // so the full-screen page cannot relaunch itself.
                    if (getDialog() != null) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            LuckyDrawWebActivity.launch(activity, roomId, userId, gender);
                            // The web view is cleared before dismissing, after the full-screen
                            // activity has already been started.
                            webView.clearView();
                            dismiss();
                        }
                    }
                } else if ("close".equals(methodName)) {
                    if (getDialog() != null) {
                        dismiss();
                    }
                }
            }
        }
    };

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Activity activity = getActivity();
        LoginStatusHelper loginStatusHelper = new LoginStatusHelper();
        // A dialog gets the mini.html page and an embedded fragment gets index.html. For example,
        // userId 10001 and gender 1 in a dialog give
        // "...luckydraw/mini.html?fromid=11&uid=10001&gender=1".
        String url = getDialog() != null ? "http://lottery.example/activity/jiaoyou_mobile/luckydraw/mini" +
                ".html?fromid=11&uid=" + userId + "&gender=" + gender
        : "http://lottery.example/activity/jiaoyou_mobile/luckydraw/index" +
                ".html?fromid=11&uid=" + userId + "&gender=" + gender;
        final String finalUrl = url;
        loginStatusHelper.login(activity, new LoginStatusHelper.LoginCallback() {
            @Override public void onResult(boolean success, String serverIp, String accHost) {
                if (success) {
                    // The login result arrives later through a callback, so the view is checked
                    // before loading. On failure only a toast is shown and nothing is loaded.
                    if (webView != null) {
                        webView.loadCachedUrl(finalUrl);
                    }

                } else {
                    ToastHelper.create(activity, "网络错误!", Toast.LENGTH_SHORT).showCentered();
                    return;
                }
            }
        });


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存任何状态
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog != null) {

            // 对话框以外的触摸事件传给后面的窗口
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

            applyDialogLayout();
        }
        return dialog;
    }

    @Override public void onStart() {
        super.onStart();
        // By onStart the dialog exists, so the bottom layout is applied each time the fragment
        // starts.
        applyDialogLayout();
    }

    /**
     * Returns without change when there is no dialog (embedded mode). Otherwise it pins the window
     * to the bottom at full width with height dialogHeight and sets the enter and exit animation.
     */
    private void applyDialogLayout() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = dialogHeight;
        layoutParams.windowAnimations = R.style.LuckyDrawDialogAnim;
        dialog.getWindow().setAttributes(layoutParams);
    }
}
