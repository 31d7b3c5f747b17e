package com.tencent.od.app.chargeactivity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tencent.od.app.LoginStatusHelper;
import com.tencent.od.app.ui.ToastHelper;
import com.tencent.od.common.commonview.OfflineWebView;
import com.tencent.huayang.R;

public final class ChargeActivityWebFragment extends Fragment {

    /**
     * Set while attached to an Activity, and null otherwise.
     */
    private Activity hostActivity;
    private OfflineWebView webView;


    private static final String ARG_USER_ID = "ARG_USER_ID";
    private static final String ARG_USER_GENDER = "ARG_USER_GENDER";


    private long userId;
    private int gender;

    public ChargeActivityWebFragment() {
        // Required empty public constructor
    }

    /**
     * The values go into the arguments Bundle, so a copy rebuilt through the empty constructor
     * reads the same user.
     */
    public static ChargeActivityWebFragment newInstance(long userID, int gender) {
        ChargeActivityWebFragment fragment = new ChargeActivityWebFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_USER_ID, userID);
        args.putInt(ARG_USER_GENDER, gender);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, userId and gender stay at 0.
        if (getArguments() != null) {
            userId = getArguments().getLong(ARG_USER_ID);
            gender = getArguments().getInt(ARG_USER_GENDER);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.od_activity_webview, container, false);
        webView = (OfflineWebView) root.findViewById(R.id.webView);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check skips without a host. It also skips once the view has a URL, so a later
        // onStart does not log in and load again.
        if (hostActivity != null && webView.getUrl() == null) {
            final LoginStatusHelper loginStatusHelper = new LoginStatusHelper();
            // The URL is built here from the fragment's fields. Inside the callback the userId
            // parameter shadows the field, so the query still carries the fragment's own id.
            final String url = "http://activity.example/temppage/201607061130/index.html" + "?from=jiaoyou_android" + "&uid="
                        + userId + "&gender=" + gender;
            // The page loads only after the login reports success. A failure shows a centered
            // short toast and loads nothing.
            loginStatusHelper.login(hostActivity, new LoginStatusHelper.LoginCallback() {
                @Override
                public void onResult(boolean success, String userId, String userOpenId) {
                    if (success) {
                        if (webView != null) {
                            webView.loadCachedUrl(url);
                        }
                    } else {
                        ToastHelper.create(hostActivity, "网络错误!", Toast.LENGTH_SHORT).showCentered();
                    }
                }
            });

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From M on, the framework calls onAttach(Context), which already captures the host. The
        // gate stops a second capture here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            captureHost(activity);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        captureHost(context);
    }

    /**
     * A non-Activity context leaves the host null, so onStart will not start the login.
     */
    private void captureHost(Context context) {
        if (context instanceof Activity) {
            hostActivity = (Activity) context;
        } else {
            hostActivity = null;
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the host makes onStart skip loading until the fragment is attached again.
        hostActivity = null;
    }
}
