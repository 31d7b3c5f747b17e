/*
 * Runs a splash screen that races a login against a count down and user taps. onCreate registers
 * for LoginResult notifications, reads the splash record from SplashService and starts
 * SkipCountDownTimer. A tap on the image or skip button, or the timer's finish, either navigates
 * at once when login is done or stores a ScreenState and shows the loading view. onEvent then
 * records the login outcome and replays any stored state. Every navigation goes through
 * jumpToPage, which closes the activity when login failed and otherwise opens the URL through
 * StartupNavigator.
 */
package com.tencent.hy.module.splash;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.common.d.LoginResult;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.scheme.SchemeUtil;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.module.startup.StartupNavigator;
import com.tencent.pb.ProtocolSplashScreen;

/**
 * Splash screen: shows the configured splash image with a skip count down while
 * login runs, then opens the target page once login has finished.
 */
public class SplashActivity extends FragmentActivity implements View.OnClickListener, Listener {

    private ProtocolSplashScreen.SplashScreen splashScreen = null;
    private TextView skipButton;

    private String targetUrl;

    private FrameLayout mainFrame;
    private ImageView screenImage;

    private RelativeLayout contentLayout;
    private TextView loadingText;

    /**
     * Stays -1 when SplashService returns no splash record; otherwise holds the record's count
     * down value, which may be zero or negative.
     */
    private int countDownSecond = -1;

    private SkipCountDownTimer countDownTimer;

    /**
     * Cleared only by onEvent; clicks and the timer read it to choose between navigating now and
     * recording a ScreenState for onEvent to act on.
     */
    private boolean loginPending = true;

    /**
     * Records what the user or timer did while login was still pending, so onEvent can finish
     * that step.
     */
    private ScreenState screenState = ScreenState.STATE_NONE;

    /**
     * Written only by onEvent and read by the timer and jumpToPage, so it means nothing while
     * loginPending is still true.
     */
    private boolean loginSuccess = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        long start = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so onEvent is delivered only while the
        // activity exists.
        NotificationCenter.getInstance().addObserver(LoginResult.class, this);

        // Window features must be requested before setContentView, so this and the fullscreen
        // flags come ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Logger2.info("SplashActivity", "onCreate");
        this.setContentView(R.layout.activity_launcher);

        mainFrame = (FrameLayout) findViewById(R.id.fl_main);
        skipButton = (TextView) findViewById(R.id.btn_skip);
        screenImage = (ImageView) findViewById(R.id.iv_screen);

        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        loadingText = (TextView) findViewById(R.id.qt_loading_text);

        skipButton.setOnClickListener(this);
        screenImage.setOnClickListener(this);
        screenImage.setOnClickListener(this);

        // The loading view stays hidden until showLoading swaps it in for the image.
        contentLayout.setVisibility(View.GONE);

        splashScreen = SplashService.getSplashScreen();
        // With no splash record no timer is started, so the page advances only through a click
        // handled in onClick.
        if (splashScreen == null) {
            Logger2.warn("SplashActivity", "some thing must be wrong here");
        } else {
            Logger2.info("SplashActivity", "set active background");
            splashScreen.uri.get();

            countDownSecond = splashScreen.count_down_second.get();
            Logger2.info("SplashActivity", "count down second:" + countDownSecond);

            // For example, 3 seconds gives a 3000 ms timer with a visible skip label; zero or
            // negative hides the button but still runs a 5000 ms timer so the screen eventually
            // moves on.
            if (countDownSecond > 0) {
                skipButton.setVisibility(View.VISIBLE);
                countDownTimer = new SkipCountDownTimer(countDownSecond * 1000);
                countDownTimer.start();
            } else if (countDownSecond <= 0) {
                skipButton.setVisibility(View.GONE);
                countDownTimer = new SkipCountDownTimer(5000);
                countDownTimer.start();
            }
            Logger2.info("SplashActivity", "img url:" + splashScreen.img_url.get());
            // When no bitmap comes back for the image URL, the bundled startup_page drawable is
            // shown instead.
            Bitmap bmp = SplashService.getBitmap(splashScreen.img_url.get());
            if (bmp != null) {
                Logger2.info("SplashActivity", "splash bitmap");
                screenImage.setImageBitmap(bmp);
            } else {
                Logger2.info("SplashActivity", "default bitmap");
                screenImage.setImageResource(R.drawable.startup_page);
            }
        }

        long end = System.currentTimeMillis();
        Logger2.info("SplashActivity", "splash on create:" + (end - start));

    }

    @Override
    public final void onEvent(Object obj) {
        // The cast relies on this listener being registered only for LoginResult in onCreate.
        final LoginResult result = (LoginResult) obj;
        Logger2.verbose("SplashActivity",
                String.format("onLoginProxy result=%d code=%d msg=%s",
                        result.result, result.code, result.msg));
        loginPending = false;
        // A result of 0 counts as success; any other value is treated as failure.
        if (result.result == 0) {
            loginSuccess = true;
        } else {
            loginSuccess = false;
        }
        // A pending click or an expired count down waits for the login result
        switch (screenState) {
            case STATE_CLICK_IMAGE:
                jumpToPage(targetUrl);
                break;
            case STATE_CLICK_SKIP:
            case STATE_COUNT_DOWN_FINISHED:
                // Skip and timer expiry both go to the main page, while an image click keeps the
                // targetUrl chosen in onClick.
                targetUrl = "huayang://openpage/mainpage";
                jumpToPage(targetUrl);
                break;
            default:
        }
    }

    /**
     * Hides the image and skip label and shows the entering text while the screen waits for
     * onEvent.
     */
    private void showLoading() {
        screenImage.setVisibility(View.GONE);
        skipButton.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        loadingText.setText(getString(R.string.entering));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from firing and navigating after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        NotificationCenter.getInstance().removeObserver(LoginResult.class, this);
    }

    private final class SkipCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()} is called.
         */
        SkipCountDownTimer(long millisInFuture) {
            // A tick every 1000 ms refreshes the skip label once per second.
            super(millisInFuture, 1000);
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds left, for example 2999 ms shows 2.
            skipButton.setText("跳过 " + millisUntilFinished / 1000 + "秒");
        }

        @Override
        public final void onFinish() {
            // If login is still running, show loading and leave navigation to onEvent; otherwise
            // close on failure or open the main page.
            if (loginPending) {
                showLoading();
                screenState = ScreenState.STATE_COUNT_DOWN_FINISHED;
            }else{
                if(!loginSuccess){
                    finish();
                }else{
                    targetUrl = "huayang://openpage/mainpage";
                    jumpToPage(targetUrl);
                }
            }

        }
    }

    /**
     * Called from clicks, the timer and onEvent; the parameter shadows the field of the same name.
     */
    private void jumpToPage(String targetUrl) {
        if (!loginSuccess) {
            Logger2.info("SplashActivity", "not in login state finish");
            finish();
        } else {
            Logger2.info("SplashActivity", "jump to the other page:" + targetUrl);
            // An unsupported scheme falls back to the main page rather than opening an unknown
            // URL.
            if (!SchemeUtil.isSupported(targetUrl)) {
                targetUrl = "huayang://openpage/mainpage";
            }
            StartupNavigator.getInstance();
            StartupNavigator.open(targetUrl);
        }
    }

    @Override
    public void finish() {
        // Hides the loading view before closing so it is not left showing.
        contentLayout.setVisibility(View.GONE);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_screen:
                // A missing record, a null uri or an empty uri all lead to the main page.
                targetUrl = splashScreen != null ? splashScreen.uri.get() : null;
                if (targetUrl == null || targetUrl.equals("")) {
                    targetUrl = "huayang://openpage/mainpage";
                }
                if (loginPending) {
                    screenState = ScreenState.STATE_CLICK_IMAGE;
                    showLoading();
                } else {
                    // The timer is cancelled before navigating now so its onFinish cannot navigate
                    // a second time.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    jumpToPage(targetUrl);
                }
                break;
            case R.id.btn_skip:
                Logger2.info("SplashActivity", "click skip");
                if (loginPending) {
                    Logger2.info("SplashActivity", "still running login,show loading");
                    screenState = ScreenState.STATE_CLICK_SKIP;
                    showLoading();
                } else {
                    Logger2.info("SplashActivity", "login success,jump to mainpage");
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    targetUrl = "huayang://openpage/mainpage";
                    jumpToPage(targetUrl);
                }

        }
    }

    /**
     * Only the first three values trigger navigation in onEvent; STATE_NONE means nothing is
     * waiting on the login result.
     */
    private enum ScreenState {
        STATE_CLICK_IMAGE, STATE_CLICK_SKIP, STATE_COUNT_DOWN_FINISHED, STATE_NONE
    }
}
