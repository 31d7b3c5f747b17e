/*
 * Bottom-anchored dialog that shows an activity web page over the current screen. showDialog and
 * showWithHeight pass the URL, and optionally a height in dp, as fragment arguments, and refuse
 * when a fragment with the same tag is already attached. onCreate converts the height to pixels,
 * adjustWindow sizes the window and pins it to the bottom, and onViewCreated starts loadUrl, which
 * logs in before loading the cached URL. Through a JS bridge the page can close the dialog or hand
 * off to CommonActivityActivity.
 */
package com.tencent.od.app.qixiactivity;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.od.app.LoginStatusHelper;
import com.tencent.od.common.commonview.OfflineWebView;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.web.IJsBridgeListener;
import com.tencent.huayang.R;

import java.util.Map;

public class MiniActivityDialog extends DialogFragment
{
    /**
     * Also serves as the fragment tag, which is how an already shown dialog is detected.
     */
    private static final String TAG = "d";
    private String url;
    private OfflineWebView webView;
    private boolean loading;
    private TextView tipsView;
    /**
     * The window height in pixels, computed in onCreate and applied in adjustWindow.
     */
    private int dialogHeight;

    private IJsBridgeListener bridgeListener = new IJsBridgeListener() {
        @Override
        public void onJsCall(String jsClass, String jsFunc, Map<String, String> params) {
            // window.openwebpage with a url parameter opens that page full screen and dismisses
            // this dialog; without the parameter nothing happens. window.close dismisses only when
            // a dialog exists. Any other call is ignored.
            if ("window".equals(jsClass)) {
                 if (!"openwebpage".equals(jsFunc)) {
                     if ("close".equals(jsFunc)) {
                         if (getDialog() != null) {
                             dismiss();
                         }
                     }
                 }  else {
                    if (params.get("url") != null) {
                        CommonActivityActivity.start(getActivity(), params.get("url"));
                        dismiss();
                     }
                 }
            }
        }
    };

    /**
     * Only one instance can be shown at a time: a fragment already registered under TAG makes this
     * return without creating another.
     */
    public static void showDialog(FragmentManager fragmentManager, String url) {
        if (fragmentManager.findFragmentByTag(TAG) != null) {
            ODLog.debug(TAG, "活动mini页已存在,正在显示");
            return;
        }
        Bundle args = new Bundle();
        args.putString("activityUrl", url);
        MiniActivityDialog fragment = new MiniActivityDialog();
        fragment.setArguments(args);
        // show throws IllegalStateException when the manager has already saved its state. The
        // exception is logged and no dialog appears.
        try {
            fragment.show(fragmentManager, TAG);
        } catch (IllegalStateException illegalStateException)
        {
            ODLog.error(TAG, "显示CommonActivityMiniFragment遇到了IllegalStateException了异常，ignore");
        }
    }

    /**
     * The same as showDialog, plus a height in dp; a height of 0 falls back to the default
     * dimension.
     */
    public static void showWithHeight(FragmentManager fragmentManager, String url, int height) {
        if (fragmentManager.findFragmentByTag(TAG) != null) {
            ODLog.debug(TAG, "活动mini页已存在,正在显示");
            return;
        }
        Bundle args = new Bundle();
        args.putString("activityUrl", url);
        args.putInt("dialogHeight", height);
        MiniActivityDialog fragment = new MiniActivityDialog();
        fragment.setArguments(args);
        try {
            fragment.show(fragmentManager, TAG);
        } catch (IllegalStateException illegalStateException)
        {
            ODLog.error(TAG, "显示CommonActivityMiniFragment遇到了IllegalStateException了异常，ignore");
        }
    }

    public MiniActivityDialog() {
        // The no-frame style lets the inflated layout fill the window.
        setStyle(STYLE_NO_FRAME, getTheme());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // dialogHeight first holds the dp value from the arguments and is then replaced by pixels.
        // A non-zero value such as 300 goes through dp2px; 0, or no argument at all, uses the
        // lucky_draw_dialog_height dimension.
        dialogHeight = 0;
        if(args != null) {
            url = args.getString("activityUrl");
            dialogHeight = args.getInt("dialogHeight", 0);
        }
        if (dialogHeight != 0) {
            dialogHeight = DensityUtils.dp2px(getActivity(), dialogHeight);
        } else
        {
            dialogHeight = getResources().getDimensionPixelOffset(R.dimen.lucky_draw_dialog_height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Uses the same layout as CommonActivityActivity, inflated with no parent.
        View view = inflater.inflate(R.layout.od_activity_webview, null);
        webView = (OfflineWebView)view.findViewById(R.id.webView);
        webView.setJsBridgeListener(bridgeListener);
        tipsView = (TextView)view.findViewById(R.id.tvTips);
        tipsView.setVisibility(View.GONE);
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrl();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts here because loadUrl touches tipsView and webView, which exist only after
        // onCreateView.
        loadUrl();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // getDialog may still be null at this point, in which case adjustWindow returns early.
        // onStart applies the same settings again once the dialog is attached.
        if (dialog != null) {
            adjustWindow();
        }
        return dialog;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        adjustWindow();
    }

    private void adjustWindow() {
        Dialog dialog = getDialog();
        if(dialog == null) return;

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = dialogHeight;

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Full width, pinned to the bottom, at the stored pixel height, with a custom animation. A
        // touch outside the window cancels the dialog.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.windowAnimations = R.style.LuckyDrawDialogAnim;
        dialog.setCanceledOnTouchOutside(true);
        window.setAttributes(layoutParams);
    }

    private void loadUrl() {
        if(url == null)return;
        if(loading)return;
        loading = true;
        tipsView.setVisibility(View.GONE);
        ODLog.debug(TAG, "url = "+url );
        LoginStatusHelper loginStatusHelper = new LoginStatusHelper();

        loginStatusHelper.login( getActivity(),  new LoginStatusHelper.LoginCallback() {
            @Override
            public void onResult(boolean isSuccessful, String errorCode, String errorMsg) {
                // loading is cleared after either outcome so the retry text can start another
                // attempt.
                if( isSuccessful ) {
                    webView.loadCachedUrl(url);
                }else {
                    tipsView.setText("加载出现了问题，请点击重试.");
                    tipsView.setVisibility(View.VISIBLE);
                }
                loading = false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the web view together with the fragment.
        webView.removeAllViews();
        webView.destroy();
    }

}
