/*
 * Shows the startup splash screen, runs a countdown, and waits for a login result before sending
 * the user to a page. onResume does its setup once: it registers the notification listeners and
 * then hands the launch intent to AppLauncher on the main thread. Outside plugin mode, a
 * ScreenHolder event fills in the splash image, starts the SkipCountDownTimer and only then
 * subscribes to LoginResult. Clicks and the timer's end either jump straight to a page if login
 * has finished, or record a ScreenState and show the loading layout. loginResultListener later
 * reads that state, and jumpToPage opens a page only when login succeeded, finishing the activity
 * either way.
 */
package com.tencent.hy.module.startup;

import com.tencent.huayang.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.hy.AppControllerContract;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.d.ExtraPayload;
import com.tencent.hy.common.d.LoginResult;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.ReportSender;
import com.tencent.hy.common.router.UriHandler;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.BaseFragmentActivity;
import com.tencent.hy.module.splash.ScreenHolder;
import com.tencent.hy.module.splash.SplashService;
import com.tencent.hyodcommon.util.GlobalFlags;
import com.tencent.pb.ProtocolSplashScreen;
import com.tencent.pluginHelper.PluginPathHolder;

/**
 * 花样app 启动Activity
 */
public class LauncherActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "LauncherActivity";

    // 主线程的handler
    private Handler handler = new Handler();
    /**
     * 处理splash的根布局
     */
    private FrameLayout rootLayout;
    /**
     * 跳过按钮
     */
    private TextView skipButton;
    /**
     * splash显示的图片
     */
    private ImageView splashImage;
    /**
     * 显示加载时的一些内容
     */
    private RelativeLayout loadingLayout;
    /**
     * 跳转加载时的文本内容
     */
    private TextView loadingText;
    /**
     * 开屏页的信息
     */
    private ProtocolSplashScreen.SplashScreen splashScreen = null;
    /**
     * 跳过按钮的计时器
     */
    private SkipCountDownTimer skipTimer;
    /**
     * 开屏页面显示的总时长
     */
    private int countDownSecond = -1;
    /**
     * 是否在登陆的过程中
     */
    private boolean loginInProgress = true;
    /**
     * 点击过splash图片后将目标url 存在这里，等登陆成功后跳转到此页面
     */
    private String targetUrl;
    /**
     * 是否需要透明显示
     */
    private boolean needTransparent;

    /**
     * 当前的状态
     */
    private enum ScreenState {
        /**
         * Set when the splash image is tapped while login is still running; the login listener
         * then opens targetUrl.
         */
        STATE_CLICK_IMAGE,
        /**
         * Set when skip is tapped while login is still running; the login listener then opens the
         * main page.
         */
        STATE_CLICK_SKIP,
        /**
         * Set when the countdown ends while login is still running; the login listener handles it
         * the same way as a skip.
         */
        STATE_COUNT_DOWN_FINISHED,
        /**
         * Initial state: the login listener makes no jump, so a later click or the timer's end
         * finishes the flow.
         */
        STATE_NONE
    }

    /**
     * 默认的状态是还未进入加载，此时用户的点击默认执行跳转到首页操作
     * 或者登陆失败后使用这个状态
     */
    private ScreenState screenState = ScreenState.STATE_NONE;
    /**
     * 是否是登陆成功
     */
    private boolean loginSuccess = false;
    /**
     * splash iamge的bitmap 方便在界面销毁时recycle掉
     */
    private Bitmap splashBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The shared base-class flag is raised before super.onCreate runs, so it is already true
        // while the base class initialises.
        BaseFragmentActivity.startupDone = true;
        super.onCreate(savedInstanceState);
        // 禁止顶部显示运营商
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request and the fullscreen flag come before setContentView, since Android
        // throws if a window feature is requested after content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_launcher);
        rootLayout = (FrameLayout)findViewById(R.id.fl_main);
        skipButton = (TextView) findViewById(R.id.btn_skip);
        splashImage = (ImageView) findViewById(R.id.iv_screen);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_content);
        loadingText = (TextView) findViewById(R.id.qt_loading_text);
        skipButton.setOnClickListener(LauncherActivity.this);
        splashImage.setOnClickListener(LauncherActivity.this);
        splashImage.setOnClickListener(LauncherActivity.this);
        needTransparent = false;
        String pluginFilePath = null;
        // The extras are read inside a try, so a failure leaves needTransparent false and
        // pluginFilePath null. GlobalFlags.enabled is process-wide, and ODLoaderActivity later
        // forwards it to the activity it starts.
        try {
            needTransparent = getIntent().getBooleanExtra("isNeedTransparent", false);
            GlobalFlags.enabled = getIntent().getBooleanExtra("isGooglePlayVersion", false);
            pluginFilePath = getIntent().getStringExtra("sixgod_pluginFile_path");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // In plugin mode a non-empty plugin path from the intent is stored in the PluginPathHolder
        // singleton; a null or empty one leaves the stored path as it was.
        if (((AppControllerContract) AppUtils.getApplication()).isPluginMode()) {
            if (!TextUtils.isEmpty(pluginFilePath)) {
                PluginPathHolder.getInstance().path = pluginFilePath;
            }
            if (TextUtils.equals("pluginUnionOd", "fat")) {
                if (!needTransparent) {
                    this.findViewById(R.id.fl_main).setBackground(getResources().getDrawable(R.drawable.startup_page));
                } else {
                    this.findViewById(android.R.id.content).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Makes the startup work in onResume run only on the first resume of this instance; later
     * resumes only call super.
     */
    private boolean firstResume = true;

    @Override
    protected void onResume() {
        super.onResume();
        if(firstResume){
            firstResume = false;
            BuglyLog.i(TAG, "onCreate");
            // 获取启动时间点
            long launchStart = System.currentTimeMillis();
            Logger2.info("perflog", "进入花样LauncherActivity oncreate time = " + launchStart);
            final Intent intent = getIntent();
            if (intent != null) {
                Logger2.info(TAG, intent.toString());
                Logger2.info(TAG, "uri=%s", intent.getDataString());
                if (((AppControllerContract) AppUtils.getApplication()).isPluginMode()) {
                    CrashReport.putUserData(this, "qqVersion", intent.getStringExtra("qqVersion"));
                }
            }
            // A non-empty "Uristring" extra replaces the intent's data URI, so AppLauncher
            // receives it as the launch URI.
            String uri = null;
            try {
                uri = getIntent().getStringExtra("Uristring");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (uri != null && !uri.equals("")) {
                intent.setData(Uri.parse(uri));
            }
            Logger2.info(TAG, "onCreate");
            // 判断是否是桌面点击回来的
            int flags = getIntent().getFlags();
            // An intent relaunched from the recents list is cleared with setIntent(null), so later
            // getIntent() calls return null. The local intent captured above is still the one
            // passed to processLaunch.
            if ((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) ==
                    Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
                Logger2.info(TAG, "launched from history");
                setIntent(null);
            }
            // The report service is looked up by key and may be absent; it is initialised with the
            // app channel only when present.
            final ReportSender beacon = (ReportSender) ServiceLocator.getInstance().get("beacon_report");
            if (beacon != null) {
                beacon.initBeacon(this, AppConfig.getChannel());
            }
            // 春节渠道的监听
            NotificationCenter.getInstance().addObserver(ExtraPayload.class, springFestivalListener);

            // The splash config listener is added only outside plugin mode. In plugin mode this
            // class therefore never sets up the splash image, the timer or the LoginResult
            // listener.
            if (!((AppControllerContract) AppUtils.getApplication()).isPluginMode()) {
                NotificationCenter.getInstance().addObserver(ScreenHolder.class, splashConfigListener);
            }

            final Context context = this.getApplicationContext();
            if (context != null) {
                ((AppControllerContract) AppUtils.getApplication()).startNetworkTimer();
                ((AppControllerContract) AppUtils.getApplication()).registerNetworkReceiver();
            }
            // 设置拉取开屏页的时间
            if (!((AppControllerContract) AppUtils.getApplication()).isPluginMode()) {
                // The alarm is scheduled 100 ms later through the activity's handler; onDestroy
                // clears that handler, so the task is dropped if the activity is destroyed first.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.info(TAG, "start polling service");
                        SplashService.scheduleAlarm(context);
                    }
                }, 100);
            }

            long launchEnd = System.currentTimeMillis();
            Logger2.info(TAG, "launcher oncreate time:" + (launchEnd - launchStart));

            // processLaunch is posted rather than called directly, so it runs after onResume has
            // returned.
            ThreadManager.getInstance().postMain(new Runnable() {
                @Override
                public void run() {
                    AppLauncher.getInstance().processLaunch(LauncherActivity.this, intent);
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        BuglyLog.i(TAG, "onNewIntent");
        super.onNewIntent(intent);
        Logger2.info(TAG, "onNewIntent");
        // A new intent goes straight to AppLauncher; setIntent isn't called, so getIntent() still
        // returns the original launch intent.
        AppLauncher.getInstance().processLaunch(this, intent);
    }

    @Override
    protected void onDestroy() {
        BuglyLog.i(TAG, "onDestroy");
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        super.onDestroy();
        Logger2.info(TAG, "onDestroy");

        // Cancelling the timer stops onTick and onFinish from touching views or calling finish
        // after destruction.
        if (skipTimer != null) {
            skipTimer.cancel();
        }

        // splashConfigListener stored this bitmap on the activity, which recycles it here to free
        // its pixel memory.
        if (splashBitmap != null && !splashBitmap.isRecycled()) {
            splashBitmap.recycle();
            splashBitmap = null;
        }

        // Removes every observer this activity may have added. Removing LoginResult also covers
        // the case where no login result arrived.
        NotificationCenter.getInstance().removeObserver(LoginResult.class, loginResultListener);
        if (!((AppControllerContract) AppUtils.getApplication()).isPluginMode()) {
            NotificationCenter.getInstance().removeObserver(ScreenHolder.class, splashConfigListener);
        }
        NotificationCenter.getInstance().removeObserver(ExtraPayload.class, springFestivalListener);
        // A null token removes every pending runnable and message, including the delayed alarm
        // scheduling.
        handler.removeCallbacksAndMessages(null);
        // For a transparent launch in plugin mode, a broadcast carrying key_state 9 is sent on the
        // combined action string as the activity is destroyed.
        if (((AppControllerContract) AppUtils.getApplication()).isPluginMode()) {
            if (needTransparent) {
                Intent i = new Intent("com.tencent.mobileqq.huayang.launcher" + "com.tencent.huayang");
                i.putExtra("key_state", 9);
                sendBroadcast(i);
            }
        }
    }

    /**
     * 拦截back
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back presses are consumed, so the splash ends only through the click, timer and login
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by their String tag, not by id; a view without a String tag gets ""
        // and matches no case.
        String viewTag = "";
        if(v.getTag() instanceof String)
        {
            viewTag = (String) v.getTag();
        }
        switch (viewTag) {
            // 点击图片的处理
            case "iv_screen":
                // Taps on the image are ignored until a splash config has arrived.
                if (splashScreen == null) {
                    return;
                }
                targetUrl = splashScreen.uri.get();
                // splash配错或者没有配置的话，就走默认的页面
                if (targetUrl == null || targetUrl.equals("")) {
                    targetUrl = "huayang://openpage/mainpage";
                }
                // During login, only the intent is recorded and the loading view is shown;
                // loginResultListener performs the jump later.
                if (loginInProgress) {
                    // 设置状态
                    screenState = ScreenState.STATE_CLICK_IMAGE;
                    // 这里来控制显示loading
                    goToLauncher();
                    return;
                }
                // The timer is cancelled so its onFinish can't call jumpToPage a second time.
                skipTimer.cancel();
                jumpToPage(targetUrl);
                break;
            // 点击"跳过"跳转到首页
            case "btn_skip":
                Logger2.info(TAG, "click skip");
                // 如果仍然是在登陆的过程中需要显示loading！！！
                if (loginInProgress) {
                    Logger2.info(TAG, "still running login,show loading");
                    // go to loading
                    screenState = ScreenState.STATE_CLICK_SKIP;
                    this.goToLauncher();
                } else {
                    Logger2.info(TAG, "login success,jump to mainpage");
                    // 直接跳转到首页
                    targetUrl = "huayang://openpage/mainpage";
                    // Cancelled for the same reason as with an image tap: a single jump per
                    // screen.
                    skipTimer.cancel();
                    this.jumpToPage(targetUrl);
                }
                break;
        }
    }

    // 流程上现在要求这个地方要走到登录返回，显示加载页面！
    private void goToLauncher() {
        // Changes only views, swapping the splash for the loading text; the jump is left to the
        // login listener.
        skipButton.setVisibility(View.GONE);
        splashImage.setVisibility(View.GONE);
        loadingText.setText(getString(R.string.entering));
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void jumpToPage(final String url) {
        // The LoginResult observer is removed first, so a late result can't start a second jump.
        NotificationCenter.getInstance().removeObserver(LoginResult.class, loginResultListener);
        // When login failed, or no successful result arrived, the activity simply closes without
        // opening any page.
        if (!loginSuccess) {
            Logger2.info(TAG, "not in login state finish");
            finish();
            return;
        }
        Logger2.info(TAG, "jump to the other page:" + url);
        final String realTargetUrl;
        // A URL that UriHandler.isHuayangUri rejects is replaced, so a splash link such as an
        // https address opens the main page instead.
        if (!UriHandler.isHuayangUri(url)) {
            realTargetUrl = "huayang://openpage/mainpage";
        } else {
            realTargetUrl = url;
        }
        // 是否需要启动其他页面
        AppLauncher.processUri(realTargetUrl);
        finish();
    }

    /**
     * 处理跳转秒针
     */
    private final class SkipCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *   to {@link #start()} until the countdown is done and {@link #onFinish()}
         *   is called.
         */
        SkipCountDownTimer(long millisInFuture) {
            // Ticks every 1000 ms; for example, count_down_second 3 gives a 3000 ms timer.
            super(millisInFuture, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds left; for example, 2500 ms remaining displays
            // as 2.
            skipButton.setText("跳过 " + String.valueOf(millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            // 首先要判断是否登陆
            if (loginInProgress) {
                // Login still running: show loading and record the state, so loginResultListener
                // makes the jump when the result arrives.
                goToLauncher();
                screenState = ScreenState.STATE_COUNT_DOWN_FINISHED;
            } else {
                // 如果登陆失败，就直接退出
                if (!loginSuccess) {
                    // Login finished but failed: close without opening a page.
                    finish();
                    return;
                } else {
                    // The end of the countdown after a successful login always leads to the main
                    // page.
                    targetUrl = "huayang://openpage/mainpage";
                }
                Logger2.verbose(TAG, "tick finished");
                jumpToPage(targetUrl);
            }
        }
    }

    /**
     * 监听春节活动的openpage事件
     */
    private Listener<ExtraPayload> springFestivalListener = new Listener<ExtraPayload>() {
        @Override
        public void onEvent(ExtraPayload extraPayload) {
            // TextUtils.equals treats null fields as unequal, so only an event with exactly this
            // tag and url overrides the channel.
            if (TextUtils.equals(extraPayload.tag, "openpage") && TextUtils.equals(extraPayload.url, "springfestival")) {
                AppConfig.setChannelOverride("springfestival");
            }
        }
    };

    /**
     * 监听splash开屏页的配置
     */
    private Listener<ScreenHolder> splashConfigListener = new Listener<ScreenHolder>() {
        @Override
        public void onEvent(ScreenHolder screenHolder) {
            // The holder's screen may be null. In that case the timer, skip button and image are
            // left untouched, but the LoginResult listener is still registered below.
            splashScreen = screenHolder.screen;
            long onCreateStartTime = System.currentTimeMillis();

            rootLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);

            if (splashScreen == null) {
                Logger2.warn(TAG, "some thing must be wrong here");
            } else {
                Logger2.info(TAG, "set active background");
                // 获取秒数
                countDownSecond = splashScreen.count_down_second.get();
                Logger2.info(TAG, "count down second:" + countDownSecond);
                // 对跳过的秒数做一次检查
                if (countDownSecond > 0) {
                    // 显示跳过按钮
                    skipButton.setVisibility(View.VISIBLE);
                    // A positive count shows skip and runs for that many seconds; zero or a
                    // negative count hides skip and uses a fixed 5000 ms timer.
                    skipTimer = new SkipCountDownTimer(countDownSecond * 1000);
                    skipTimer.start();
                } else if (countDownSecond <= 0) {
                    skipButton.setVisibility(View.GONE);
                    skipTimer = new SkipCountDownTimer(5000);
                    skipTimer.start();
                }

                // 尝试去拿图片
                Logger2.info(TAG, "img url:" + splashScreen.img_url.get());
                Bitmap bmp = SplashService.decodeBitmap(splashScreen.img_url.get());
                if (bmp != null && !bmp.isRecycled()) {
                    Logger2.info(TAG, "splash bitmap");
                    splashImage.setImageBitmap(bmp);
                    // The previous bitmap is recycled only after the new one is on the image view,
                    // so the view never holds a recycled bitmap.
                    if (splashBitmap != null && !splashBitmap.isRecycled()) {
                        splashBitmap.recycle();
                        splashBitmap = null;
                    }
                    splashBitmap = bmp;
                } else {
                    Logger2.info(TAG, "default bitmap");
                    splashImage.setImageResource(R.drawable.startup_page);
                }
            }
            Logger2.info(TAG, "splash on create:" + (System.currentTimeMillis() - onCreateStartTime));

            // Listening for the login result starts only here, once the splash config has been
            // handled.
            NotificationCenter.getInstance().addObserver(LoginResult.class, loginResultListener);
        }
    };

    /**
     * 监听cmd login的结果
     */
    private Listener<LoginResult> loginResultListener = new Listener<LoginResult>() {
        @Override
        public void onEvent(LoginResult result) {
            BuglyLog.i(TAG, String.format("onLoginProxy result=%d code=%d msg=%s",
                    result.result, result.errCode, result.errMsg));
            Logger2.verbose(TAG, String.format("onLoginProxy result=%d code=%d msg=%s",
                    result.result, result.errCode, result.errMsg));
            // 移除监听
            NotificationCenter.getInstance().removeObserver(LoginResult.class, this);
            // 登陆结束
            loginInProgress = false;
            // Only 0 counts as success. Any other value leaves loginSuccess false, and jumpToPage
            // then only finishes the activity.
            if (result.result == 0) {
                loginSuccess = true;
            } else {
                loginSuccess = false;
            }
            // 调用登陆成功之后需要跳转到对应的页面
            switch (screenState) {
                // 点击首页图片
                case STATE_CLICK_IMAGE:
                    // Opens the URL stored by the image tap; jumpToPage replaces a non-huayang URL
                    // with the main page, or just finishes if login failed.
                    LauncherActivity.this.jumpToPage(targetUrl);
                    break;
                // 点击跳过或者是计时器结束后直接去首页
                case STATE_CLICK_SKIP:
                case STATE_COUNT_DOWN_FINISHED:
                    // Skip and timer end both override targetUrl with the main page.
                    targetUrl = "huayang://openpage/mainpage";
                    LauncherActivity.this.jumpToPage(targetUrl);
                    break;
                // STATE_NONE: no jump now; a click or the timer's end after login finishes the
                // flow.
                default:
                    // do nothing
            }
        }
    };
}
