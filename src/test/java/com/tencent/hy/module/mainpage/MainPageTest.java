package com.tencent.hy.module.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.UserInfo2;
import com.tencent.hy.module.startup.LauncherActivity;
import com.tencent.hy.module.startup.StartForPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    @Test
    public void signedInLaunchOpensTheHallAndAsksForTheRecommendPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartRun.hostServices(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // what a finished sign-in leaves in the account
        Account account = (Account) ServiceLocator.getInstance().get("account_service");
        account.userInfo = new UserInfo2();
        account.userInfo.uin = 3500000001L;
        account.loginHelper.uin = 3500000001L;
        account.sessionState = Account.SessionState.SESSION_STATE_AUTHORIZED;

        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(StartForPermissionActivity.class, main).setup();
        Robolectric.buildActivity(LauncherActivity.class, StartRun.nextStarted(app)).setup();
        Intent hall = StartRun.nextStarted(app);
        assertEquals(MainFragmentActivity.class.getName(), hall.getComponent().getClassName());
        MainFragmentActivity screen = Robolectric.buildActivity(MainFragmentActivity.class, hall).setup().get();
        assertTrue(screen.findViewById(R.id.toolbar_actionbar).isShown());
        assertTrue(screen.findViewById(R.id.tabs).isShown());
        assertTrue(screen.findViewById(R.id.recommendlist).isShown());

        // the recommend page asks WNS for huayang.commproxy.noauth.0x1234_0x2; it ends in its error callback, or in its
        // reply when an earlier test of this JVM left the server stand-in's session open
        for (int i = 0; i < 100 && !logged("HomepageService", "updateHomePage onError") && !logged("HomepageService", "updateHomePage onRecv"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(logged("A2AuthWnsTask", "cmd=huayang.commproxy.noauth.0x1234_0x2"));
        assertTrue(logged("HomepageService", "updateHomePage onError") || logged("HomepageService", "updateHomePage onRecv"));
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
