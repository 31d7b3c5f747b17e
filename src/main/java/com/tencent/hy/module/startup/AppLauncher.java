/*
 * Routes app launches and in-app links to login, the main page or a live room, all through one
 * shared instance. The launcher activity calls processLaunch; on the first run it only arms the
 * app controller with a PendingLaunchTask and may post a splash screen. Once the controller is
 * initialized, processLaunch calls loginIfNeeded and, if nothing must wait, opens the URI target
 * or the main page. A login started there ends in onEvent, which replays a queued quick-login
 * intent, reports device info, then opens the cached URI or shows a failure dialog. uriHandler
 * serves "openpage" payloads separately, retrying od-room opens through OpenRoomRetryTask while no
 * open id exists.
 */
package com.tencent.hy.module.startup;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.hy.AppControllerContract;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.d.ExtraPayload;
import com.tencent.hy.common.d.LoginResult;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.ErrorReporter;
import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.router.UriHandler;
import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.CpuInfo;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.StringUtils;
import com.tencent.hy.common.utils.UserSession;
import com.tencent.hy.common.widget.CustomizedDialog;
import com.tencent.hy.common.widget.SimpleDialogs;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.account.LoginHelper;
import com.tencent.hy.kernel.login.common.LoginCallback;
import com.tencent.hy.kernel.login.tasks.MaxQQNumberTask;
import com.tencent.hy.module.activity.SpringFestivalReward;
import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;
import com.tencent.hy.module.login.HyLoginActivity;
import com.tencent.hy.module.mainpage.MainFragmentActivity;
import com.tencent.hy.module.splash.ScreenHolder;
import com.tencent.hy.module.splash.SplashService;
import com.tencent.pb.ProtocolSplashScreen;
import com.tencent.pluginHelper.PluginUtils;

import java.lang.ref.WeakReference;

import oicq.wlogin_sdk.request.WloginLastLoginInfo;

public final class AppLauncher implements Listener
{
    private final static String TAG = "HYLauncher";

    /**
     * Created eagerly, so the constructor's observer registration runs once for the process.
     */
    private static AppLauncher instance = new AppLauncher();
    /**
     * Fallback used by getLatestActivity only when the app controller reports no top activity;
     * being weak, it does not keep a finished activity alive.
     */
    private WeakReference<Activity> latestActivityRef;
    // 首次启动application是否展示splashPage
    private boolean needSplash;
    /**
     * Quick-login intent that arrived while another login was running; onEvent takes it, clears it
     * and passes it through loginIfNeeded again.
     */
    private Intent pendingLoginIntent;
    /**
     * URI intent held back because a login had to run first; onEvent opens it after a successful
     * login and clears it then.
     */
    private Intent cachedIntent;
    /**
     * Set when a login is started and cleared by onEvent; while true, loginIfNeeded starts no new
     * login and only queues quick-login intents.
     */
    private boolean loginInProgress;
    /**
     * Count of od-room open attempts made while the open id is null, shared with
     * OpenRoomRetryTask; it sets the next delay and is reset to 0 once the room is opened.
     */
    int tryOpenCount;
    /**
     * Main-looper handler, so OpenRoomRetryTask runs on the UI thread and may start activities.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read from the launch intent and used once by the next room-entry report, which then resets
     * it.
     */
    private boolean fromNotification;
    public Context context;

    private AppLauncher()
    {
        // Only LoginResult is registered, which is why onEvent can cast its argument without a
        // check.
        NotificationCenter.getInstance().addObserver(LoginResult.class, this);
    }

    public static AppLauncher getInstance()
    {
        return instance;
    }

    @Override
    public void onEvent(Object object)
    {
        LoginResult result = (LoginResult) object;
        Logger2.info(TAG, String.format("onLoginProxy result=%d code=%d msg=%s",
                result.result,
                result.errCode,
                result.errMsg));

        // Cleared before the pending intent is replayed, so that loginIfNeeded below is free to
        // start another login.
        loginInProgress = false;

        final Activity activity = getLatestActivity();
        // Without an activity, nothing else runs: the uin is not stored and needSplash is not
        // reset.
        if (activity == null)
        {
            return;
        }

        if (pendingLoginIntent != null)
        {
            Intent i = pendingLoginIntent;
            pendingLoginIntent = null;
            // If the replayed intent started another login, showed a prompt or opened the login
            // page, wait for the next LoginResult; cachedIntent is kept for it.
            if (loginIfNeeded(activity, i))
            {
                return;
            }
        }

        // Device info is gathered and reported on the logic thread through ThreadManager instead
        // of inline in this handler.
        ThreadManager.getInstance().postLogic(new Runnable()
        {
            @Override
            public void run()
            {
                ActivityManager am = (ActivityManager) AppUtils.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
                // Stays 0 when the ActivityManager is missing or getMemoryClass throws.
                int maxMem = 0;
                try
                {
                    if (am != null)
                    {
                        maxMem = am.getMemoryClass();
                    }
                }
                catch (Throwable t)
                {
                    // ignored.
                }

                ReportHelper.ReportBuilder builder = new ReportHelper.ReportBuilder().setAction("device_info")
                        .addParam("res1", String.valueOf(CpuInfo.getCpuCount()))
                        .addParam("res2", CpuInfo.readCpuInfoValue())
                        .addParam("res3", String.valueOf(CpuInfo.getMinCpuFreq()))
                        .addParam("res4", String.valueOf(CpuInfo.getMaxCpuFreq()))
                        .addParam("res5", String.valueOf(CpuInfo.getCurCpuFreq()));
                // 数据分区总大小
                StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
                // The cast to long comes before the multiply so the product cannot overflow int;
                // for example 4096 bytes times 1,000,000 blocks is 4,096,000,000, above the int
                // maximum.
                builder.addParam("res6", String.valueOf((long) statFs.getBlockSize() * statFs.getBlockCount()))
                        .addParam("res7", String.valueOf(maxMem))
                        .report();
            }
        });

        try
        {
            // A uin that is not a number is ignored, and UserSession keeps whatever value it had.
            UserSession.setUin(Long.parseLong(result.uin));
        }
        catch (NumberFormatException ignored)
        {
        }
        // A result of 0 counts as success; any other value takes the failure path.
        if (result.result == 0)
        {
            Logger2.info(TAG, "needToShowSplashPage=%b", needSplash);
            // When a splash page is pending, this handler opens nothing, though cachedIntent is
            // still cleared below.
            if (!needSplash)
            {
                // A cached URI intent takes precedence; the main page is started only if there was
                // none and the main page is not already visible.
                if (!handleUriIntent(activity, cachedIntent))
                {
                    if (!MainFragmentActivity.isVisible)
                    {
                        Logger2.info(TAG, "start MainActivity");
                        MainFragmentActivity.start(activity);
                    }
                }
                // The launcher activity is finished after routing so it is not left behind the new
                // screen.
                if (activity instanceof LauncherActivity)
                {
                    activity.finish();
                }
            }
            // Cleared on every success, including when the splash path skipped opening it.
            cachedIntent = null;
        }
        else
        {
            // The failure is also sent to the crash reporter, with the whole result in the
            // message.
            CrashReport.postCatchedException(new Exception("login fail:".concat(result.toString())));
            CustomizedDialog dialog = SimpleDialogs.createAlertDialog(
                    activity,
                    "登录失败",
                    result.errMsg,
                    "我知道了",
                    new CustomizedDialog.OnDialogButtonListener()
                    {
                        @Override
                        public void onButtonClick(Dialog dialog)
                        {
                            // The button opens the login page unless the dialog already sits on
                            // top of it.
                            if (activity.getClass() != HyLoginActivity.class)
                            {
                                Intent intent = new Intent(activity, HyLoginActivity.class);
                                activity.startActivity(intent);
                            }
                            dialog.dismiss();
                        }
                    });

            // show needs a support FragmentManager, so on any other activity type the dialog is
            // built but never shown.
            if (activity instanceof FragmentActivity)
            {
                View titleView = dialog.titleView;
                if (titleView != null)
                {
                    // An empty click listener makes the title consume its own taps.
                    titleView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                        }
                    });
                }
                dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "login_fail");
            }
        }
        // Reset after every result handled with an activity, so the splash flag only affects the
        // first login after start-up.
        needSplash = false;
    }

    public void setLatestActivity(Activity activity)
    {
        latestActivityRef = new WeakReference<>(activity);
    }

    /**
     * Prefers the controller's top activity; only when that is null does it fall back to the weak
     * reference and send an "empty_latest_activity" report naming the fallback class or "nothing".
     * It may still return null.
     */
    private Activity getLatestActivity()
    {
        Activity activity = ((AppControllerContract) AppUtils.getApplication()).getTopActivity();
        if (activity == null)
        {
            activity = (latestActivityRef == null) ? null : latestActivityRef.get();
            String cls = activity == null ? "nothing" : activity.getClass().toString();
            new ErrorReporter()
                    .setAction("empty_latest_activity")
                    .setModule("HYLauncher")
                    .addParam("res1", cls)
                    .report();
        }
        return activity;
    }

    /**
     * Runs twice for a cold start: first to initialize the controller, then again from
     * PendingLaunchTask with the same intent once the controller calls back.
     */
    public void processLaunch(Activity activity, final Intent intent)
    {
        BuglyLog.i(TAG, "process activity == " + activity.getClass().getSimpleName());
        long startTime = System.currentTimeMillis();
        // Read before any early return so the first-run path also records it.
        fromNotification = intent.getBooleanExtra("fromNotification", false);

        // Stored so that PendingLaunchTask can later find this activity through getLatestActivity.
        setLatestActivity(activity);
        final AppControllerContract appController = (AppControllerContract) AppUtils.getApplication();
        // 启动界面第一次
        BuglyLog.i(TAG, "process app.isInitLooper == " + appController.isControllerInitialized());
        // markControllerInitialized is called right away, so the re-entry from PendingLaunchTask
        // skips this block and takes the direct path below.
        if (!appController.isControllerInitialized())
        {
            Logger2.info(TAG, "initApp");
            appController.setInitCallback(new PendingLaunchTask(intent));
            appController.startBackgroundThreads();
            appController.markControllerInitialized();
            // 插件模式
            if (appController.isPluginMode())
            {
                return;
            }
            // 如果直接是花样串启动，直接login后等待跳转
            if (!UriHandler.isHuayangIntent(intent))
            {
                DefaultServiceLocator.getInstance().get("account_service");
                // A splash page is shown only for a plain launch with no quick-login data and a
                // saved last login; a URI launch never shows one.
                if (!LoginHelper.hasQuickLoginData(intent) &&
                        ((Account) DefaultServiceLocator.getInstance().get("account_service")).loginHelper.wtloginHelper.GetLastLoginInfo() != null)
                {
                    ProtocolSplashScreen.SplashScreen backgroundModel;
                    backgroundModel = SplashService.getCurrentSplashScreen();
                    // With no splash model available, needSplash stays false and this run ends.
                    if (backgroundModel == null)
                    {
                        Logger2.info(TAG, "set default background");
                        return;
                    }
                    needSplash = true;
                    Logger2.info(TAG, "need to show splash page");
                    NotificationCenter.getInstance().post(new ScreenHolder(backgroundModel));
                    Logger2.info(TAG, "process time:" + (System.currentTimeMillis() - startTime));
                    return;
                }
            }
            // Reached for URI intents, quick-login intents, or when there is no saved last login.
            Logger2.info(TAG, "no login state,no need to show splash page ");
            return;
        }
        //non-first time;
        Logger2.info(TAG, "process directly");
        // A true result means the caller must wait: a login is running, a delayed login prompt is
        // queued, or the login page was opened.
        boolean loginIfNeeded = loginIfNeeded(activity, intent);
        if (!loginIfNeeded)
        {
            Logger2.info(TAG, "finish launcher activity");
            if (!handleUriIntent(activity, intent))
            {
                if (!MainFragmentActivity.isVisible)
                {
                    Logger2.info(TAG, "start main activity:" + intent);
                    MainFragmentActivity.start(activity);
                }
            }
            // The launcher activity is finished only when no login is pending; otherwise it stays
            // until onEvent routes and finishes it.
            activity.finish();
        }
        else if (UriHandler.isHuayangIntent(intent))
        {
            Logger2.info(TAG, String.format("cache uri=%s", intent.getData().toString()));
            // Kept so onEvent can open this URI once the login succeeds.
            cachedIntent = intent;
        }
    }

    /**
     * Decides between quick login from the intent, login with the last saved account, a delayed or
     * immediate login page, or nothing, and reports through its return value whether the caller
     * must wait.
     */
    private boolean loginIfNeeded(Activity activity, Intent intent)
    {
        BuglyLog.i(TAG, "loginIfNeeded activity == " + activity.getClass().getSimpleName());
        boolean shouldShowLoginPage = false;
        Account account = (Account) DefaultServiceLocator.getInstance().get("account_service");

        boolean newIntent = LoginHelper.hasQuickLoginData(intent);
        long newUin = LoginHelper.getQuickLoginUin(intent);
        if (!loginInProgress)
        {
            if (newIntent)
            {
                // Quick-login data for the account already logged in needs no new login.
                if (!account.isLoginRequired() && newUin == account.loginHelper.uin)
                {
                    String msg = "携带了登录票据，和已登录账号相同，不用登陆";
                    Logger2.info(TAG, msg);
                    BuglyLog.i(TAG, msg);
                }
                else
                {

                    LoginCallback.EmptyLoginCallback callback = new LoginCallback.EmptyLoginCallback();
                    // The task is started with a no-op callback before the login begins.
                    new MaxQQNumberTask(callback).execute();
                    String msg = String.format("外部携带了登录票据，启动登录 %s %d->%s", account.sessionState, account.loginHelper.uin, newUin);
                    Logger2.info(TAG, msg);
                    BuglyLog.i(TAG, msg);
                    // If the intent cannot start a login, the login page is opened instead and the
                    // caller is told to wait.
                    boolean okToLaunch = account.loginWithIntent(intent);
                    if (okToLaunch)
                    {
                        loginInProgress = true;
                        // 开始登陆，清除已经存在的界面, 单入口界面除外
                        ((AppControllerContract) AppUtils.getApplication()).finishActivitiesExcept(LauncherActivity.class);
                    }
                    else
                    {
                        Logger2.error(TAG, "wtlogin onQuickLoginActivityResultData fail");
                        BuglyLog.e(TAG, "wtlogin onQuickLoginActivityResultData fail");
                        activity.startActivity(new Intent(activity, HyLoginActivity.class));
                        shouldShowLoginPage = true;
                    }
                }
            }
            else if (account.isLoginRequired())
            {
                LoginCallback.EmptyLoginCallback callback = new LoginCallback.EmptyLoginCallback();
                new MaxQQNumberTask(callback).execute();

                WloginLastLoginInfo info = account.loginHelper.wtloginHelper.GetLastLoginInfo();
                Logger2.info(TAG, "loginIfNeeded info:" + (info == null ? "null" : info.mAccount));
                if (info != null && account.loginWithLocalSigInfo(info.mAccount))
                {
                    String msg = "并没有携带登录票据，使用历史账号登录:" + info.mAccount;
                    Logger2.info(TAG, msg);
                    BuglyLog.i(TAG, msg);
                    loginInProgress = true;
                }
                else  if (UriHandler.isHuayangIntent(intent))
                {
                    // In plugin mode the hall activity is opened with the user id when present,
                    // the activity is finished, and true is returned at once.
                    if (((AppControllerContract) AppUtils.getApplication()).isPluginMode())
                    {
                        if (intent.hasExtra("ARG_USER_ID"))
                        {
                            PluginUtils.startHallActivity(activity, intent.getStringExtra("ARG_USER_ID"));
                        }
                        activity.finish();
                        return true;
                    }
                    // A second URI launch cancels the queued prompt and requeues it, so only one
                    // prompt is pending and its 5 s timer restarts.
                    if (loginPromptTask == null)
                    {
                        String msg = "并没有携带登录票据，是花样串，延迟弹出登陆框";
                        Logger2.info(TAG, msg);
                        BuglyLog.i(TAG, msg);
                        loginPromptTask = new LoginPromptTask();
                    }
                    else
                    {
                        String msg = "并没有携带登录票据，是花样串，取消并再次延迟弹出登陆框";
                        Logger2.info(TAG, msg);
                        BuglyLog.i(TAG, msg);
                        ThreadManager.getInstance().removeMainCallbacks(loginPromptTask);
                    }
                    // The delay is 5 * 1000 = 5000 ms; the prompt then opens only if a login is
                    // still needed and none is running.
                    ThreadManager.getInstance().postMainDelayed(loginPromptTask, 5 * 1000);
                }
                else
                {
                    String msg = "并没有携带登录票据，不是花样串，弹出登陆框";
                    Logger2.info(TAG, msg);
                    BuglyLog.i(TAG, msg);
                    activity.startActivity(new Intent(activity, HyLoginActivity.class));
                    // Zero animation ids make the switch to the login page happen without a
                    // transition.
                    activity.overridePendingTransition(0, 0);
                    shouldShowLoginPage = true;
                }
            }
            else
            {
                String msg = "并没有携带登录票据，已登录";
                Logger2.info(TAG, msg);
                BuglyLog.i(TAG, msg);
            }
        }
        else
        {
            // 正在登录,有新的login intent
            if (newIntent)
            {
                String msg = "外部携带了登录票据，正在登录，缓存下来:" + newUin;
                Logger2.info(TAG, msg);
                BuglyLog.i(TAG, msg);
                // Only the newest intent is kept; an earlier one queued here is overwritten.
                pendingLoginIntent = intent;
            }
            else
            {
                String msg = "并没有携带登录票据，正在登录";
                Logger2.info(TAG, msg);
                BuglyLog.i(TAG, msg);
            }
        }

        Logger2.info(TAG, "loginIfNeeded, return:" +
                (loginInProgress || loginPromptTask != null || shouldShowLoginPage));
        // A prompt queued by an earlier call also counts, so while one is pending this returns
        // true even when nothing new was started.
        return loginInProgress || loginPromptTask != null || shouldShowLoginPage;
    }

    /**
     * Returns true for any "huayang" intent, whether it opened a room or went to the generic URI
     * handler; false tells the caller to open the main page.
     */
    private boolean handleUriIntent(Activity activity, Intent intent)
    {
        if (UriHandler.isHuayangIntent(intent))
        {
            Uri uri = intent.getData();
            Logger2.info(TAG, "process uri=" + uri.toString());
            if (!handleOpenRoomUri(activity, uri))
            {
                UriHandler.handleUri(uri);
            }
            return true;
        }

        return false;
    }

    /**
     * Strings that are not "huayang" URIs are logged and ignored.
     */
    public static void processUri(String uriText)
    {
        Logger2.info(TAG, "process uri :" + uriText);
        if (UriHandler.isHuayangUri(uriText))
        {
            UriHandler.handleUriString(uriText);
        }
    }

    /**
     * Handles only URIs with authority "openpage" and path "/anchor"; for example a URI ending in
     * openpage/anchor?roomid=1 gives authority "openpage" and path "/anchor", and substring(1)
     * drops the slash to yield "anchor".
     */
    private boolean handleOpenRoomUri(Activity activity, Uri uri)
    {
        if (uri == null)
        {
            return false;
        }
        String scheme = uri.getAuthority();
        String item = uri.getPath();
        String command = (item == null || item.length() == 0) ? "" : item.substring(1, item.length());

        if (!StringUtils.stringEquals(scheme, "openpage") ||
                !StringUtils.stringEquals(command, "anchor"))
        {
            return false;
        }
        Bundle bundle = new Bundle();
        Boolean needMainPageRouter = true;
        // Every query parameter is copied into the room extras as a string, including the two keys
        // given special handling.
        for (String key : uri.getQueryParameterNames())
        {
            String value = uri.getQueryParameter(key);
            if (key.equals("needMainPageRouter"))
            {
                // Boolean.valueOf is true only for "true" in any case; if the key is absent the
                // flag stays true.
                needMainPageRouter = Boolean.valueOf(value);
            }
            else if (key.equals("startsrc"))
            {
                // A "startsrc" parameter overrides the channel before the room is opened.
                AppConfig.setChannelOverride(value);
            }
            bundle.putString(key, value);
        }

        final Activity latestActivity = getLatestActivity();
        Class latestActivityClazz = (latestActivity == null) ? null : latestActivity.getClass();
        String msg = latestActivityClazz == null ? "no latest activity" : "latest activity:" + latestActivityClazz.toString();
        Logger2.info(TAG, msg);

        // 进直播间时，需要跳主页界面
        if (latestActivityClazz != MainFragmentActivity.class && needMainPageRouter)
        {
            Logger2.info(TAG, "start MainActivity before enter room");
            MainFragmentActivity.start(activity);
        }
        Logger2.info(TAG, "start loading room by launcher");
        new ReportHelper.ReportBuilder().setAction("enter_room_entry").addParam("entry_type", fromNotification ? "notification" : "launcher").report();
        // Reset so a later room entry is not also reported as coming from a notification.
        fromNotification = false;
        // 进入直播间
        Intent intent = new Intent(activity, LiveRoomActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        return true;
    }

    /**
     * Non-null while a delayed login prompt is queued; loginIfNeeded sets it and the task clears
     * it when it runs.
     */
    private Runnable loginPromptTask;

    private final class LoginPromptTask implements Runnable
    {
        @Override
        public void run()
        {
            Account account = (Account) ServiceLocator.getInstance().get("account_service");
            Logger2.info(TAG, String.format("LoginActivityRunnable isLoginRunning=%b isNeedLogin=%b", loginInProgress, account.isLoginRequired()));
            // Cleared before the checks so that later loginIfNeeded calls no longer count a queued
            // prompt.
            loginPromptTask = null;
            if (!loginInProgress && account.isLoginRequired())
            {
                Activity activity = AppLauncher.getInstance().getLatestActivity();
                if (activity != null)
                {
                    activity.startActivity(new Intent(activity, HyLoginActivity.class));
                }
            }
        }
    }

    /**
     * Static, so it holds only the launch intent and reaches the shared instance through
     * getInstance.
     */
    private final static class PendingLaunchTask implements Runnable
    {
        Intent intent;

        PendingLaunchTask(Intent intent)
        {
            this.intent = intent;
        }

        @Override
        public void run()
        {
            Activity activity = AppLauncher.getInstance().getLatestActivity();
            Logger2.info(TAG, "OnPreparedAction intent=%s latestActivity=%s",
                    intent == null ? "" : intent.toString(),
                    activity == null ? "" : activity.toString());

            // With no activity available the deferred launch is dropped.
            if (activity != null)
            {
                AppLauncher.getInstance().processLaunch(activity, intent);
            }
        }
    } // end class PendingLaunchTask

    /**
     * Acts only on the "openpage" tag, choosing the action by url; "openpage" payloads with any
     * other url are ignored, and other tags are only logged.
     */
    public Listener<ExtraPayload> uriHandler = new Listener<ExtraPayload>()
    {
        @Override
        public void onEvent(ExtraPayload payload)
        {
            Logger2.info(TAG, "on uri handler event:%s/%s data=%s", payload.tag, payload.url, payload.extras.toString());
            if (StringUtils.stringEquals(payload.tag, "openpage"))
            {
                if (StringUtils.stringEquals(payload.url, "mainpage"))
                {
                    payload.extras.getString("tab", "").equalsIgnoreCase("od");

                    final Activity activity = getLatestActivity();
                    Class latestActivityClazz = (activity == null) ? null : activity.getClass();
                    String msg = latestActivityClazz == null ? "no latest activity" : "latest activity:" + latestActivityClazz.toString();
                    Logger2.info(TAG, msg);

                    if (activity != null)
                    {
                        MainFragmentActivity.start(activity);
                    }
                    else
                    {
                        Logger2.warn(TAG, "open mainpage failed because of no activity can be used");
                    }
                }
                else if (StringUtils.stringEquals(payload.url, "springfestival"))
                {
                    String channel = "springfestival";
                    AppConfig.setChannelOverride(channel);
                    // The uin may be null if the extras lack it; it is passed on unchanged.
                    String uin = payload.extras.getString("uin");

                    SpringFestivalReward.grantSpringFestivalReward(AppUtils.getApplication().getApplicationContext(), uin);
                }
                else if (StringUtils.stringEquals(payload.url, "anchor"))
                {
                    long roomId = 0;
                    try
                    {
                        // A missing "roomid" parses as 0; a non-numeric one leaves roomId at 0.
                        roomId = Long.valueOf(payload.extras.getString("roomid", "0"));
                    }
                    catch (NumberFormatException e)
                    {
                        Logger2.info(TAG, e.toString());
                    }

                    // Asking for the room the user is already in shows a toast and does nothing
                    // else.
                    if (roomId == RoomContext.getInstance().getCurrentRoomId() && RoomContext.getInstance().isInRoom())
                    {
                        Toast.makeText(AppUtils.getApplication(), "您已在此房间", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    final Activity activity = getLatestActivity();
                    Class latestActivityClazz = (activity == null) ? null : activity.getClass();
                    String msg = latestActivityClazz == null ? "no latest activity" : "latest activity:" + latestActivityClazz.toString();
                    Logger2.info(TAG, msg);
                    if (activity == null)
                    {
                        Logger2.warn(TAG, "open room failed because of no activity can be used");
                        return;
                    }
                    // Bundle.getBoolean defaults to false here, whereas the launcher URI path
                    // defaults this flag to true.
                    Boolean needMainPageRouter = payload.extras.getBoolean("needMainPageRouter");
                    // 进直播间时，需要跳主页界面
                    if (latestActivityClazz != MainFragmentActivity.class && needMainPageRouter)
                    {
                        Logger2.info(TAG, "start MainActivity before enter room");
                        MainFragmentActivity.start(activity);
                    }
                    Logger2.info(TAG, "start loading room by uri_handler");
                    new ReportHelper.ReportBuilder().setAction("enter_room_entry").addParam("entry_type", fromNotification ? "notification" : "uri_handler").report();
                    fromNotification = false;
                    // 进入直播间
                    Intent intent = new Intent(activity, LiveRoomActivity.class);
                    intent.putExtras(payload.extras);
                    activity.startActivity(intent);
                }
                else if (StringUtils.stringEquals(payload.url, "discover"))
                {
                    final Activity activity = getLatestActivity();
                    Class latestActivityClazz = (activity == null) ? null : activity.getClass();
                    String msg = latestActivityClazz == null ? "no latest activity" : "latest activity:" + latestActivityClazz.toString();
                    Logger2.info(TAG, msg);
                    if (activity != null)
                    {
                        Intent intent = new Intent(activity, MainFragmentActivity.class);
                        // Opens the main page with tab_selection set to 1.
                        intent.putExtra("tab_selection", 1);
                        activity.startActivity(intent);
                    }
                    else
                    {
                        Logger2.warn(TAG, "open mainpage failed because of no activity can be used");
                    }
                }
                else if (StringUtils.stringEquals(payload.url, "odroom"))
                {
                    final Activity activity = getLatestActivity();
                    Class latestActivityClazz = (activity == null) ? null : activity.getClass();
                    String msg = latestActivityClazz == null ? "no latest activity" : "latest activity:" + latestActivityClazz.toString();
                    Logger2.info(TAG, msg);
                    if (activity != null)
                    {
                        long roomShowId;
                        try
                        {
                            // A missing "roomShowNo" makes Long.valueOf throw
                            // NumberFormatException, so the request is dropped.
                            roomShowId = Long.valueOf(payload.extras.getString("roomShowNo"));
                        }
                        catch (NumberFormatException e)
                        {
                            Logger2.info(TAG, e.toString());
                            return;
                        }
                        // This id only starts the main page; no room is opened.
                        if (roomShowId == 251)
                        {
                            MainFragmentActivity.start(activity);
                            return;
                        }
                        boolean needMainPageRouter = payload.extras.getBoolean("needMainPageRouter");

                        // openId 尚未就绪时延迟重试
                        if (AccountManager.getInstance().getOpenId() == null
                                && tryOpenCount <= 4)
                        {
                            mainHandler.postDelayed(new OpenRoomRetryTask(AppLauncher.this, activity, latestActivityClazz, roomShowId, needMainPageRouter),
                                    (tryOpenCount++) * 500);
                            // Logs the count after the increment, that is the number of retries
                            // scheduled so far.
                            msg = "openMainPageAndRoom openId为空 mTryOpenCount:" + tryOpenCount;
                            Logger2.info(TAG, msg);
                        }
                        else
                        {
                            // Reset so that the next room request starts with a zero delay.
                            tryOpenCount = 0;
                            if (needMainPageRouter && latestActivityClazz != MainFragmentActivity.class)
                            {
                                MainFragmentActivity.start(activity);
                            }
                            PluginUtils.launchLoginForRoom(activity, roomShowId);
                        }
                    }
                    else
                    {
                        Logger2.warn(TAG, "open od room failed because of no activity can be used");
                    }
                }
            }
            else
            {
                Logger2.warn(TAG, "big cmd:" + payload.tag + " is not support now");
            }
        }
    };
}
