/*
 * Shows the login screen and either displays a fatal error passed in by newInstance or starts
 * login right away. The layout depends on a build switch and on whether a room show number was
 * given. login calls ODCore.login only while ODCore.isLoggedOut() is true, timing the call from
 * start to callback. Both outcomes go to reportLoginResult and the attached LoginHost, and
 * failures show the message with a reload button that runs login again.
 */
package com.tencent.od.app.newloginprocess;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.constants.BoolConstants;
import com.tencent.huayang.R;
import com.tencent.od.app.newloginprocess.kernel.login.ODLogin;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.report.ReportBuilder;

public final class LoginFragment extends Fragment {
    private static final String ARG_FATAL_ERROR = "ARG_FATAL_ERROR";
    private static final String ARG_NEED_IMSDK = "ARG_NEED_IMSDK";
    private static final String ARG_ROOM_SHOW_NO = "ARG_ROOM_SHOW_NO";
    private String  fatalError;
    private boolean needImsdk;
    private TextView errorText;
    private Button   reloadButton;
    LoginHost host;

    public static LoginFragment newInstance(String fatalError, long roomShowNo) {
        Bundle args = new Bundle();
        args.putString(ARG_FATAL_ERROR, fatalError);
        // newInstance always stores false here, so login is requested without the flag.
        args.putBoolean(ARG_NEED_IMSDK, false);
        args.putLong(ARG_ROOM_SHOW_NO,roomShowNo);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Holds the room show number from the arguments; 0, also the default when absent, picks the
     * first room-less layout.
     */
    private long roomId = 0 ;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LoginHost) {
            host = (LoginHost) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof LoginHost) {
            host = (LoginHost) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads only the arguments, which the framework keeps across recreation, so saved state is
        // not needed.
        Bundle args = getArguments();
        fatalError = args.getString(ARG_FATAL_ERROR);
        needImsdk = args.getBoolean(ARG_NEED_IMSDK);
        roomId = args.getLong(ARG_ROOM_SHOW_NO,0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Log.d("LoginFragment", "onCreateView,savedInstanceState==" + savedInstanceState);
        View ret;
        // With the switch on, a zero room show number picks one layout and any other value picks
        // the other; with it off, one layout is used.
        if (BoolConstants.HUAYANG_SWITCH){
            if (roomId == 0){
                ret = inflater.inflate(R.layout.fragment_login_for_hy, container, false);
            } else {
                ret = inflater.inflate(R.layout.fragment_odloader, container, false);
            }
        } else {
            ret = inflater.inflate(R.layout.fragment_login, container, false);
        }

        errorText = (TextView) ret.findViewById(R.id.content_error_info);
        reloadButton = (Button) ret.findViewById(R.id.content_reload_button);
        reloadButton.setVisibility(View.GONE);
        return ret;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        // With a fatal error, login is not started and the reload button stays hidden.
        if (fatalError != null) {
            errorText.setText(fatalError);
        } else {
            login();
        }
    }

    /**
     * When ODCore.isLoggedOut() is false, the host is told of success without calling ODCore.login.
     */
    private void login() {
        if (ODCore.isLoggedOut()) {
            KernelUtil.reportSimpleEvent("loginstart", 0, "", "");
            // Start time for the elapsed value passed to reportLoginResult in both callbacks.
            final long startTime = System.currentTimeMillis();
            ODCore.login(new ODCore.LoginCallback() {
                @Override
                public void onSuccess() {
                    reportLoginResult(true, System.currentTimeMillis() - startTime, 0);
                    if (host != null) {
                        host.onLoginSucceeded();
                    }
                    // The loginok event is posted through the view and sent after
                    // host.onLoginSucceeded has returned.
                    errorText.post(new Runnable() {
                        @Override
                        public void run() {
                            KernelUtil.reportSimpleEvent("loginok", 0, "", "");
                        }
                    });
                }

                @Override
                public void onError(final ODLogin.ODLoginException exception) {
                    long time = System.currentTimeMillis();
                    int errCode = exception.getErrorCode();
                    exception.getMessage();
                    reportLoginResult(false, time - startTime, errCode);
                    if (host != null) {
                        host.onLoginFailed(exception.getMessage());
                    }
                    errorText.post(new Runnable() {
                        @Override
                        public void run() {
                            KernelUtil.reportSimpleEvent("loginfailed", -1, exception.getMessage(), "");
                            errorText.setText(exception.getMessage());
                        }
                    });
                    reloadButton.setVisibility(View.VISIBLE);
                }
            }, needImsdk);
        } else {
            if (host != null) {
                host.onLoginSucceeded();
            }
        }
    }

    /**
     * Success sends int1=1 through submitReport; failure sends int1=2 and int2=errCode through
     * submitReportJson, with negative codes clamped to 0. Example: errCode -5 gives int2 0, and
     * 1002 stays 1002.
     */
    static void reportLoginResult(boolean successed, long time, int errCode) {
        ReportBuilder reportBuilder = new ReportBuilder();
        reportBuilder.setAction("loginResult");
        reportBuilder.setTimeConsume(time);
        if (successed) {
            reportBuilder.setInt1(1);
            KernelUtil.submitReport(reportBuilder);
        } else {
            reportBuilder.setInt1(2);
            reportBuilder.setInt2(errCode < 0 ? 0 : errCode);
            KernelUtil.submitReportJson(reportBuilder);
        }
    }

    public interface LoginHost {
        void onLoginSucceeded();
        void onLoginFailed(String msg);
         
    }
}
