package com.tencent.hy.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;
import com.tencent.hy.common.d.LoginResult;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.module.startup.LauncherActivity;
import com.tencent.hy.module.startup.StartForPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** Tap QQ sign-in -> quick-login result -> wtlogin tickets -> ticket swap over WNS, which fails with no backend. */
    @Test
    public void quickLoginWithNoBackendEndsInTheTicketSwapFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartRun.hostServices(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(StartForPermissionActivity.class, main).setup();
        Robolectric.buildActivity(LauncherActivity.class, StartRun.nextStarted(app)).setup();
        HyLoginActivity screen = Robolectric.buildActivity(HyLoginActivity.class, StartRun.nextStarted(app)).setup().get();
        final List<LoginResult> results = new ArrayList<LoginResult>();
        NotificationCenter.getInstance().addObserver(LoginResult.class, new Listener<LoginResult>() {
            public void onEvent(LoginResult result) {
                results.add(result);
            }
        });

        screen.findViewById(R.id.btn_qq_login).performClick();
        ShadowActivity.IntentForResult quick = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(quick);
        // the sign-in app answers with the account it signed in (a number at or above the swap limit)
        Intent answer = new Intent().putExtra("quicklogin_uin", "3500000001").putExtra("quicklogin_ret", 0)
                .putExtra("quicklogin_buff", new byte[] {1, 2, 3});
        shadowOf(screen).receiveResult(quick.intent, Activity.RESULT_OK, answer);

        for (int i = 0; i < 600 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1, results.size());
        assertEquals("3500000001", results.get(0).uin);
        assertEquals(-1, results.get(0).result);
        assertEquals(-1, results.get(0).errCode);
        // the launcher's failure dialog shows over the sign-in screen
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("login_fail"));
    }
}
