/*
 * Runs the launch and login screen, then sends the user on once two things have both happened:
 * login succeeds and a background asset copy finishes. onCreate runs one of two paths. If other
 * activities are already on the stack, it forwards to a requested activity and finishes. Otherwise
 * it restores launch parameters and stores them in BootStats, configures the window and title bar,
 * then either shows LoginFragment (after a permission request) or shows it with a no-ticket
 * message. It also starts CopyAssetsTask. onLoginSucceeded and CopyAssetsTask.onPostExecute each
 * set their own flag and call enterRoom, and only the later of the two calls opens the next
 * screen.
 */
package com.tencent.od.app.newloginprocess;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.constants.BoolConstants;
import com.tencent.huayang.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.hyodcommon.util.GlobalFlags;
import com.tencent.hyodcommon.util.PermissionUtils;
import com.tencent.jungle.love.proto.nano.ExtendedInfo;
import com.tencent.od.OdBroadcaster;
import com.tencent.od.OdContextUtils;
import com.tencent.od.app.ThumbHelper;
import com.tencent.od.app.firstchargegift.FirstChargeGiftManager;
import com.tencent.od.app.fragment.badge.Badges;
import com.tencent.od.app.fragment.stats.BootStats;
import com.tencent.od.app.fragment.stats.RoomSession;
import com.tencent.od.app.newloginprocess.kernel.login.ODLogin;
import com.tencent.od.app.newloginprocess.kernel.login.ServerEnvironment;
import com.tencent.od.app.ui.ToastHelper;
import com.tencent.od.asset.AssetUtil;
import com.tencent.od.base.device.AppEnvironment;
import com.tencent.od.base.device.DeviceInfo;
import com.tencent.od.base.device.IntentExtras;
import com.tencent.od.common.ODCore;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.activitystack.ActivityStack;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.threadpool.StackTracer;
import com.tencent.od.core.login.LoginController;
import com.tencent.od.core.report.ExceptionReporter;
import com.tencent.od.core.report.ReportManager;
import com.tencent.od.debug.AntiSkinEngine;
import com.tencent.od.debug.LoginInfoProvider;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.report.DataReporter;
import com.tencent.od.kernel.report.MonitorReporter;
import com.tencent.od.kernel.report.ReportParams;

import java.io.IOException;

/**
 * Acts as the LoginFragment host, so the fragment reports its outcome through onLoginSucceeded and
 * onLoginFailed.
 */
public class LoginActivity extends TitleBarActivity implements LoginFragment.LoginHost {
    private static final String TAG = "LoginActivity";

    private final int permissionRequestCode = 2;

    private long roomId;
    private String roomName;
    private int vasType;
    private String vasName;
    private long hostId;
    private int fromId;
    private String sourceVersion;
    private int sourceChannelId;
    private long proxyVersion;
    /**
     * Static, so its value is shared by every instance and outlives this one. It is set only from
     * the "PluginStartMode" launch or saved-state value, where 1 means true.
     */
    public static boolean pluginStartMode = false;

    /**
     * Lets other code close this screen by posting "event_finish_activity". It is registered only
     * on the first-entry path of onCreate, and onDestroy removes it.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(String eventId, Object parameter) {
            if("event_finish_activity".equals(eventId)) {
                ODLog.debug(TAG, "EVENT_FINISH_ACTIVITY, finish activity");
                finish();
                overridePendingTransition(0,0); // 禁用过渡动画
            }
        }
    };

    /**
     * Stays false on the re-entry path of onCreate, so onDestroy skips unregistering a listener
     * that was never added.
     */
    private boolean eventRegistered;
    private LinearLayout containerLayout;

    /**
     * Despite its name, onLoginSucceeded sets this to true. enterRoom needs it and copyFinished
     * both to be true.
     */
    private boolean fanvasReady = false;
    /**
     * Time of login success, compared with copyFinishTime to report how long the asset copy ran
     * after login.
     */
    private long startTime = 0;
    private boolean copyFinished = false;
    private long copyFinishTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityStack activityStack = ODCore.getInstance().activityStack;
        // A null record list counts as an empty stack, so the full login path runs.
        int count = activityStack.records == null ? 0 : activityStack.records.size();
        // A non-empty stack means the app is already running, so no login UI is built. The
        // requested activity, if any, is started and this screen closes.
        if(count > 0) {
            // 再次进入已经在运行的交友
            ODLog.debug(TAG, "再次进入已经在运行的交友");
            super.onCreate(savedInstanceState);
            // These two extras are also read in enterRoom, so one intent works on both the
            // re-entry path and the fresh-login path.
            String launchActivity = IntentExtras.safeGetStringExtra(getIntent(), "login_succ_launch_activity");
            Bundle args = IntentExtras.safeGetBundleExtra(getIntent(), "login_succ_launch_activity_bundle");
            if(launchActivity != null &&
                    getApplicationContext().getClass().getCanonicalName().equals("com.tencent.hydevteam.pluginframework.pluginloader.sixgod.origin.apkmanager.SixGodAppContext")) {
                // sixgod下通过Handler推迟启动
                Handler handler = new Handler();
                // The Handler is created on the thread running onCreate, so the posted launch and
                // finish run after onCreate has returned.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        launchActivity(launchActivity, args); // 这里没有判断返回值，launchActivity方法会捕获异常并返回false
                        finish();
                        overridePendingTransition(0, 0); // 禁用过渡动画
                    }
                });
            } else {
                launchActivity(launchActivity, args); // 这里没有判断返回值，launchActivity方法会捕获异常并返回false
                finish();
                overridePendingTransition(0, 0); // 禁用过渡动画
            }
            return;
        }

        eventRegistered = true;
        ODFacade.registerEventWithId("event_finish_activity", 1, eventListener);
        ODLog.logEnterRoomTime("LoginActivity onCreate");

        boolean skipLogin = false;
        Intent intent = getIntent();
        // In builds that are neither web variant and while logged out, login is skipped only if an
        // "authid" extra is present or LoginInfoProvider can fill in login extras. Web builds, or
        // an existing session, always skip the login fragment.
        if(!BoolConstants.HeartPhoneGapWeb && !BoolConstants.PhoneGapWeb && com.tencent.od.core.ODCore.isLoggedOut()) {
            String authid = IntentExtras.safeGetStringExtra(intent, "authid");
            if(authid == null) {
                LoginInfoProvider loginInfoProvider = new LoginInfoProvider();
                if(!loginInfoProvider.putLoginExtras(intent)) {
                    ODLog.error("LoginInfoProvider", "脱壳登录信息载入失败!");
                } else {
                    ODLog.debug("LoginInfoProvider", "脱壳登录信息载入成功!");
                    skipLogin = true;
                }
            } else {
                skipLogin = true;
            }
        } else {
            skipLogin = true;
        }
        // In web builds, a different authid means another user. The session is logged out first,
        // and a new login is attempted only if isLoggedOut still reports false afterwards.
        if(BoolConstants.PhoneGapWeb || BoolConstants.HeartPhoneGapWeb) {
            Bundle args = intent.getExtras();
            if(args != null) {
                String authid = args.getString("authid");
                String token = com.tencent.od.core.ODCore.getToken();
                if(token != null && authid != null) {
                    if(!token.equalsIgnoreCase(authid)) {
                        com.tencent.od.core.ODCore.logout();
                        if (!com.tencent.od.core.ODCore.isLoggedOut()) {
                            com.tencent.od.core.ODCore.login(new com.tencent.od.core.ODCore.LoginCallback() {
                                @Override
                                public void onSuccess() {
                                    ODLog.debug(TAG, "authid changed, logged in again");
                                }

                                @Override
                                public void onError(ODLogin.ODLoginException exception) {
                                    ODLog.error(TAG, "authid changed, login failed: " + exception.getMessage());
                                }
                            }, false);
                        }
                    }
                }
            }
        }
        // 检查切换session: 换了用户, 先清掉上一个用户的登录信息, 再由启动参数恢复
        String authid = IntentExtras.safeGetStringExtra(intent, "authid");
        // getToken returning null also fails the equalsIgnoreCase check, so any supplied authid
        // clears stored auth when there is no token.
        if(authid != null && !authid.equalsIgnoreCase(com.tencent.od.core.ODCore.getToken())) {
            com.tencent.od.core.ODCore.clearAuth();
        }

        super.onCreate(savedInstanceState);
        // Checks the runtime class name of the package manager to detect the plugin host, and
        // preloads AntiSkinEngine only there.
        if(getPackageManager().getClass().getName().equals("com.sixgod.pluginsdk.apkmanager.SixGodPackageManager")) {
            AntiSkinEngine.preload(getApplicationContext());
        }

        // 优先使用保存的状态，否则使用启动参数
        Bundle savedBundle = savedInstanceState;
        // The keys read below match those written in onSaveInstanceState, so a recreated activity
        // gets back the values from its first launch.
        if (savedBundle == null) {
            savedBundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        }

        String title = getString(R.string.app_name);
        roomId = savedBundle.getLong("roomid", 0);
        roomName = savedBundle.getString("roomname");
        vasType = savedBundle.getInt("vastype", 0);
        vasName = savedBundle.getString("vasname");
        // A missing or empty display name falls back to the app name, and this becomes the title
        // bar text in non-web builds.
        if(TextUtils.isEmpty(vasName)) {
            vasName = title;
        }
        hostId = savedBundle.getLong("hostid", 0);
        fromId = savedBundle.getInt("fromid", 0);
        sourceVersion = savedBundle.getString("sourceVersion", "未知");
        sourceChannelId = savedBundle.getInt("sourceChannelId", 0);
        proxyVersion = savedBundle.getLong("proxy_version", 0);
        GlobalFlags.enabled = savedBundle.getBoolean("isGooglePlayVersion", false);
        // Only an int value of exactly 1 enables plugin mode. A missing key reads as 0, which
        // means false.
        pluginStartMode = savedBundle.getInt("PluginStartMode", 0) == 1;

        Display display = getWindowManager().getDefaultDisplay();
        // BootStats fields carry values not implied by their names. For example, bootHour holds
        // the display width and bootIndex the height. onLoginSucceeded reads them back into the
        // report, as screenWidth and screenHeight.
        BootStats.bootHour = display.getWidth();
        BootStats.bootIndex = display.getHeight();
        BootStats.bootStamp = hostId;
        BootStats.bootCount = fromId;
        BootStats.bootTag = sourceVersion;
        BootStats.bootTotal = sourceChannelId;
        BootStats.bootElapsed = proxyVersion;
        BootStats.bootKey = vasName;
        BootStats.recordBoot();
        KernelUtil.reportSimpleEvent("enterod",0, "", "");

        // Tags crash reports with the host id and source version. Crash reporting is started only
        // when ThumbHelper.isDebugDisabled() returns true.
        CrashReport.setUserId(String.valueOf(hostId));
        CrashReport.putUserData(OdContextUtils.getApplication().getApplicationContext(), "sourceVersion", sourceVersion);

        if(ThumbHelper.isDebugDisabled()) {
            CrashReport.startCrashReport();
        }

        ODLog.startLogger(hostId);

        MonitorReporter.getInstance().registerListeners();
        if (com.tencent.od.core.ODCore.isLoggedOut()) {
            // 登录成功后再拉勋章表、首充资格, 建上报通道
            LoginController loginController = ODFacade.getPlugin(LoginController.class);
            loginController.enqueue(new Badges());
            loginController.enqueue(FirstChargeGiftManager.getInstance());
            loginController.enqueue(ReportManager.getInstance());
            loginController.enqueue(new com.tencent.od.core.login.LoginListener(loginController));
        }
        // Sets the AV-active flag to false. onLoginSucceeded sends the device report only if
        // something sets it back to true before login finishes.
        com.tencent.od.core.ODCore.setAvActive(false);
        RoomSession.clearEntered();
        // In web builds not started as a plugin, the window becomes a 1x1 fully transparent
        // overlay. FLAG_NOT_TOUCH_MODAL lets touches outside it reach windows behind, and the
        // content view is hidden.
        if((BoolConstants.PhoneGapWeb || BoolConstants.HeartPhoneGapWeb) && !pluginStartMode) {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.flags = lp.flags | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            lp.flags = lp.flags | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            lp.alpha = 0.0f;
            lp.width = 1;
            lp.height = 1;
            window.setAttributes(lp);
            View contentView = findViewById(android.R.id.content);
            contentView.setVisibility(View.GONE);
        }
        setContentView(R.layout.activity_login);
        setTitleLayoutVisibility(View.VISIBLE);
        // Web builds show an empty title. Other builds show the display name stored in
        // BootStats.bootKey.
        if(BoolConstants.PhoneGapWeb || BoolConstants.HeartPhoneGapWeb) {
            setTitleText("");
        } else {
            setTitleText(BootStats.bootKey);
        }
        setTitleTextWhite();
        setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        showTitleTop();
        // The two-argument getColor, which takes a theme, exists only from API 23, so older
        // devices use the deprecated one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setTitleBarColor(getResources().getColor(R.color.od_common_bg_color, null));
        } else {
            setTitleBarColor(getResources().getColor(R.color.od_common_bg_color));
        }
        setRightButtonVisibility(View.GONE);
        setTitleBottomVisibility(View.GONE);
        if(skipLogin) {
            String[] permissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.RECORD_AUDIO};
            // The fragment is added right away only when the returned collection has as many
            // entries as the two permissions requested. Otherwise onRequestPermissionsResult adds
            // it once the user answers.
            if(PermissionUtils.requestPermissions(this, permissions, permissionRequestCode, OdContextUtils.getBaseContextOrDefault(OdContextUtils.getApplication().getApplicationContext())).size() == permissions.length) {
                showLoginFragment();
            }
        } else {
            // Without login information, the fragment opens with an error message. The tag lookup
            // keeps a restored fragment from being added twice.
            FragmentManager fragmentManager = getFragmentManager();
            Fragment result = fragmentManager.findFragmentByTag("LoginFragment");
            if (result == null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                LoginFragment loginFragment = LoginFragment.newInstance("无登录票据!", roomId);
                ft.add(R.id.container, loginFragment, "LoginFragment");
                ft.commitAllowingStateLoss();
            }
        }
        // Copies the "fanvas" assets in the background. When the copy ends,
        // CopyAssetsTask.onPostExecute marks the copy as finished and may trigger enterRoom.
        new CopyAssetsTask().execute(new String[]{"fanvas"});

        containerLayout = (LinearLayout)findViewById(R.id.container);
        containerLayout.setVisibility(View.VISIBLE);
        // Room-launch mode goes straight to the room screen, so the title bar is hidden. All other
        // launches show it.
        if(isRoomLaunchMode()) {
            hideTitleBar();
        } else {
            showTitleBar();
        }
    }

    /**
     * Shared by the permission path in onCreate and by onRequestPermissionsResult. The tag check
     * makes a second call do nothing once the fragment exists.
     */
    private void showLoginFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        Fragment result = fragmentManager.findFragmentByTag("LoginFragment");
        if (result == null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            LoginFragment loginFragment = LoginFragment.newInstance(null, roomId);
            ft.add(R.id.container, loginFragment, "LoginFragment");
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode并没有校验
        showLoginFragment();
    }

    @Override
    protected void onStart() {
        // Broadcasts the open-room result before super.onStart, each time the activity becomes
        // visible.
        OdBroadcaster.sendOpenRoomResult();
        super.onStart();
        ServerEnvironment environment = AppEnvironment.getServerEnvironment();
        // A centered toast warns whenever the app points at a non-public server environment.
        if(environment != ServerEnvironment.PUBLIC) {
            ToastHelper.createWithText(this, "Server环境:" + environment.getDescription()).showCentered();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves every launch parameter read in onCreate under the same keys, so recreation
        // restores the same room and report data.
        super.onSaveInstanceState(outState);
        outState.putLong("roomid", roomId);
        outState.putString("roomname", roomName);
        outState.putInt("vastype", vasType);
        outState.putString("vasname", vasName);
        outState.putBoolean("isGooglePlayVersion", GlobalFlags.enabled);
        outState.putInt("PluginStartMode", pluginStartMode ? 1 : 0);
        outState.putLong("hostid", hostId);
        outState.putInt("fromid", fromId);
        outState.putString("sourceVersion", sourceVersion);
        outState.putInt("sourceChannelId", sourceChannelId);
        outState.putLong("proxy_version", proxyVersion);
    }

    @Override
    public final void onLoginSucceeded() {
        // Marks login as done and records the time, then tries enterRoom at the end. The move on
        // happens here only if the asset copy has already finished.
        fanvasReady = true;
        startTime = System.currentTimeMillis();
        DataReporter.reportDeviceInfo();

        try {
            ReportParams reportParams = new ReportParams();
            reportParams.fromId = BootStats.bootCount; //这个就是fromid
            // The long proxy version is converted to an int through its string form. A value
            // beyond the int range, such as 3000000000, throws NumberFormatException, which skips
            // the report, but enterRoom still runs.
            reportParams.shellVersion = Integer.parseInt(BootStats.bootElapsed + "");
            reportParams.qiqiVersion = BootStats.bootTag; //app 版本号
            reportParams.screenWidth = BootStats.bootHour;
            reportParams.screenHeight = BootStats.bootIndex;
            reportParams.cycle = BootStats.bootCycle;
            reportParams.dayCycle = BootStats.bootDayCycle;
            reportParams.channelId = BootStats.bootTotal;

            DataReporter dataReporter = ODFacade.getPlugin(DataReporter.class);
            // The device report is sent only when the AV-active flag is true. onCreate sets it to
            // false, so the report depends on another place setting it.
            if (com.tencent.od.core.ODCore.isAvActive()) {
                // 系统版本号
                String sysVersion = Build.VERSION.RELEASE;
                // 设备型号
                String macVersion = Build.MODEL;
                StringBuilder builder;
                // 系统参数
                builder = new StringBuilder();
                builder.append("cpu name:");
                builder.append(DeviceInfo.getCpuInfoValue());
                builder.append(" cpu freq: ");
                builder.append(DeviceInfo.getCpuCurFreq());
                builder.append(" Memory Size: ");
                builder.append(DeviceInfo.getTotalStorageBytes());
                String macParam = builder.toString();
                // 网卡信息
                String uuid = "";
                Context context = ODCore.getInstance().context;
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // The MAC address is read only when Wi-Fi info exists and fine location is
                // granted. Otherwise uuid stays empty, and the null check below also turns a null
                // result into empty.
                if (null != wifiInfo && PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    uuid = wifiInfo.getMacAddress();
                }
                if (null == uuid) {
                    uuid = "";
                }
                builder = new StringBuilder();
                builder.append("ScreenWidth:");
                builder.append(reportParams.screenWidth);
                builder.append("ScreenHeight:");
                builder.append(reportParams.screenHeight);
                String screen = builder.toString(); // 屏幕分辨率

                // Report values go into ExtendedInfo fields by position rather than by meaning.
                // For example, nickname carries the app version, category carries the MAC address
                // and title carries the channel id.
                ExtendedInfo extendedInfo = new ExtendedInfo();
                extendedInfo.code = "commonreport";
                extendedInfo.nickname = reportParams.qiqiVersion; // app 版本号
                extendedInfo.avatarUrl = String.valueOf(reportParams.shellVersion);
                extendedInfo.coverUrl = sysVersion;
                extendedInfo.summary = macVersion;
                extendedInfo.location = macParam;
                extendedInfo.category = uuid;
                extendedInfo.tagline = screen;
                extendedInfo.language = String.valueOf(reportParams.fromId);
                extendedInfo.createTime = reportParams.cycle;
                extendedInfo.updateTime = reportParams.dayCycle;
                extendedInfo.title = String.valueOf(reportParams.channelId);

                String protoModel = "上报公共数据,Action =  commonreport qiqiVersion = " + reportParams.qiqiVersion + " shellVersion = " + reportParams.shellVersion + " sysVersion = " + sysVersion
                        + " macVersion = " + macVersion +
                        " macParam = " + macParam +
                        " uuid = " + uuid +
                        " screen = " + screen +
                        " fromid = " + String.valueOf(reportParams.fromId) +
                        " cycle = " + String.valueOf(reportParams.cycle) +
                        " dayCycle = " + String.valueOf(reportParams.dayCycle) +
                        " channelId = " + String.valueOf(reportParams.channelId);
                Log.i("kernel|ODDataReportMgr", protoModel);
                dataReporter.reportProto(extendedInfo);
                StackTracer.printStackTrace();
            }
        } catch (Exception ex) {
            // Any failure while building or sending the report is reported without being thrown
            // again, so the user still goes on to enterRoom.
            ExceptionReporter.reportCaught(ex);
        }
        enterRoom();
    }

    @Override
    public final void onLoginFailed(String reason) {
        if((BoolConstants.HeartPhoneGapWeb || BoolConstants.PhoneGapWeb) && !pluginStartMode) {
            Toast.makeText(this, "登录失败：" + reason, Toast.LENGTH_SHORT).show();
            finish();
        }
        EventBroadcaster.sendEnterMessage(this);
    }

    // 登录成功&拷贝完成，尝试进入房间
    private void enterRoom() {
        // Both flags must be true, so whichever of login and copy finishes second does the work.
        // For example, login at 1000 ms and copy done at 1300 ms reports 300. If the copy finishes
        // first, or at the same millisecond, it reports 0.
        if(fanvasReady && copyFinished) {
            if(copyFinishTime > startTime) { // 正常情况下该值都非负
                // 拷贝完成，在登录完毕之后
                int time = (int)(copyFinishTime - startTime);
                KernelUtil.reportEvent("FanvasCopyCostTime", 0, time, 0, null, null);
            } else {
                KernelUtil.reportEvent("FanvasCopyCostTime", 0, 0, 0, null, null);
            }

            String userId = com.tencent.od.core.ODCore.getUinString();

            String launchActivity = IntentExtras.safeGetStringExtra(getIntent(), "login_succ_launch_activity");
            // A requested follow-up activity takes priority. If starting it fails, launchActivity
            // returns false and the code falls through to the normal room or hall navigation.
            if(launchActivity != null && launchActivity(launchActivity, IntentExtras.safeGetBundleExtra(getIntent(), "login_succ_launch_activity_bundle"))) {
                finish();
                return;
            }

            // Room-launch mode opens EnteringRoomActivity for roomId and does not finish this
            // screen here.
            if(isRoomLaunchMode()) {
                Intent intent = new Intent(this, EnteringRoomActivity.class);
                intent.putExtra("ARG_ROOM_ID", roomId);
                startActivity(intent);
            } else {
                // A room id of 0 means none was given, so the hall is opened with 251 instead.
                if(roomId == 0) {
                    roomId = 251L;
                }
                // The values are copied into final locals because the Runnable runs later, after
                // finish() below has already been called.
                final String fromIdText = String.valueOf(fromId);
                final long targetRoomId = roomId;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(LoginActivity.this, HallActivity.class);
                        intent.putExtra("ARG_USER_ID", userId);
                        intent.putExtra("ARG_FROM_ID", fromIdText);
                        intent.putExtra("ARG_ROOM_ID", targetRoomId);
                        startActivity(intent);
                        finishActivity();
                    }
                });
                finish();
            }
        }
    }

    /**
     * True only in a web build with a nonzero room id. Non-web builds always use the hall path.
     */
    private boolean isRoomLaunchMode() {
        return (BoolConstants.PhoneGapWeb || BoolConstants.HeartPhoneGapWeb) && roomId != 0L;
    }

    /**
     * Starts an activity by its class name within this package, passing the bundle as extras. Any
     * exception is logged and turned into false, so callers can ignore the result or fall back.
     */
    private boolean launchActivity(String launchActivity, Bundle args) {
        if(launchActivity == null) {
            return false;
        }
        try {
            Intent intent = new Intent();
            intent.setClassName(this, launchActivity);
            intent.putExtras(args);
            startActivity(intent);
            // Web builds switch off the transition animation for this start. Other builds keep the
            // default animation.
            if(BoolConstants.HeartPhoneGapWeb || BoolConstants.PhoneGapWeb) {
                overridePendingTransition(0,0); // 禁用过渡动画
            }
            return true;
        } catch (Exception e) {
            ODLog.warn(TAG, "try to launch activity " + launchActivity + " failed");
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(eventRegistered) {
            ODFacade.unregisterEvent("event_finish_activity", eventListener);
        }
    }

    /**
     * Copies the named asset folders at most once for each stored copy version. SharedPreferences
     * records the copied version, so later launches skip the copy.
     */
    private final class CopyAssetsTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            for (String str : params) {
                try {
                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("ODAPP_FANVAS_VERSION", Context.MODE_PRIVATE);
                    String storeVersion = sharedPreferences.getString("ODAPP_VERSION", null);
                    String copyVersion = "2.21.0.232";
                    // A matching stored version returns at once, which also skips any later
                    // folders given in params.
                    if (storeVersion != null && storeVersion.equals(copyVersion)) {
                        return null;
                    }

                    AssetUtil.copyAssets(LoginActivity.this, str);
                    // The version is recorded only after copyAssets succeeds. An IOException
                    // leaves it unrecorded, so the next launch tries the copy again.
                    sharedPreferences.edit().putString("ODAPP_VERSION", copyVersion).apply();
                } catch (IOException e) {
                    Exception ex = new Exception("CopyAssetsFilesTask失败", e);
                    ExceptionReporter.reportCaught(ex);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread and marks the copy as finished even if it failed. The copy
            // time is recorded, then enterRoom runs, and it moves on only if login has already
            // succeeded.
            copyFinished = true;
            copyFinishTime = System.currentTimeMillis();
            enterRoom();
        }
    }

}
