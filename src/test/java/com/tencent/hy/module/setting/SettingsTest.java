package com.tencent.hy.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.huayang.R;
import com.tencent.hy.StartRun;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.DirType;
import com.tencent.hy.common.utils.PathUtils;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.UserInfo2;
import com.tencent.hy.kernel.account.UserProfileService;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.hy.module.login.HyLoginActivity;
import com.tencent.hy.module.mainpage.MainFragmentActivity;
import com.tencent.hy.module.startup.LauncherActivity;
import com.tencent.hy.module.startup.StartForPermissionActivity;
import com.tencent.hy.module.web.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import stubserver.SettingsPart;
import stubserver.StubServer;

/** The settings screens, run from the program's start as a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    private StubServer server;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        System.setProperty("http.access.base", server.httpBase());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void settingsShowTheUserAndOpenTheirWebPages() throws Exception {
        SettingActivity settings = openSettings(3500001601L);
        assertEquals("设置用户", ((TextView) settings.findViewById(R.id.nick_name_txt)).getText().toString());

        settings.findViewById(R.id.privacy).performClick();
        Intent page = next();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        android.webkit.WebView view = (android.webkit.WebView) web.findViewById(R.id.webView);
        assertEquals(page.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
        assertTrue(page.getStringExtra("url").startsWith("http://www.portal.example/privacy.htm?"));
        // the page's script asks to close the window through the JS bridge
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "jsbridge://window/close");
        assertTrue(web.isFinishing());
    }

    @Test
    public void twelveTapsOnTheVersionOpenDebugWhereTheTestCrashIsRecordedAndLogsUploaded() throws Exception {
        SettingActivity settings = openSettings(3500001601L);
        assertFalse(settings.findViewById(R.id.debug).isShown());
        settings.findViewById(R.id.about_me).performClick();
        AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class, next()).setup().get();
        for (int i = 0; i < 12; i++) {
            assertFalse(DebugActivity.debugMode);
            about.findViewById(R.id.current_version_info).performClick();
        }
        assertTrue(DebugActivity.debugMode);
        about.finish();
        Robolectric.buildActivity(SettingActivity.class, settings.getIntent()).setup().get()
                .findViewById(R.id.debug).performClick();
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, next()).setup().get();

        int crashes = CrashReport.crashes.size();
        try {
            debug.findViewById(R.id.test_bugly).performClick();
        } catch (RuntimeException crash) {
            // as the host does with what the main thread throws
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        }
        assertEquals(crashes + 1, CrashReport.crashes.size());
        File[] logs = new File(PathUtils.getDirPath(DirType.crash)).listFiles();
        assertTrue(logs.length > 0);

        int uploads = SettingsPart.uploads.size();
        debug.findViewById(R.id.test_upload_log).performClick();
        for (int i = 0; i < 300 && SettingsPart.uploads.size() == uploads; i++) {
            idle();
        }
        assertEquals(uploads + 1, SettingsPart.uploads.size());
    }

    @Test
    public void logoutReturnsToSignInAndTheNextStartShowsIt() throws Exception {
        SettingActivity settings = openSettings(3500001601L);
        settings.findViewById(R.id.zhuXiaoBtn).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        assertEquals("NOTIFY_OD_LOGOUT", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        Intent login = next();
        assertEquals(HyLoginActivity.class.getName(), login.getComponent().getClassName());
        Account account = (Account) ServiceLocator.getInstance().get("account_service");
        assertFalse(account.sessionState == Account.SessionState.SESSION_STATE_AUTHORIZED);

        Robolectric.buildActivity(StartForPermissionActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Robolectric.buildActivity(LauncherActivity.class, next()).setup();
        assertEquals(HyLoginActivity.class.getName(), next().getComponent().getClassName());
    }

    /** From the start: signed in, the hall, then the settings screen as the profile page opens it (by class name). */
    private SettingActivity openSettings(long uin) throws Exception {
        StartRun.hostServices(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn(uin);
        Robolectric.buildActivity(StartForPermissionActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Robolectric.buildActivity(LauncherActivity.class, next()).setup();
        Intent hall = next();
        assertEquals(MainFragmentActivity.class.getName(), hall.getComponent().getClassName());
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, hall).setup().get();
        Intent settings = new Intent().setComponent(new ComponentName(main, "com.tencent.hy.module.setting.SettingActivity"));
        return Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
    }

    // TODO: StartRun.signIn(app, uin) once the sign-in part lands
    private void signIn(long uin) {
        Account account = (Account) ServiceLocator.getInstance().get("account_service");
        account.userInfo = new UserInfo2();
        account.userInfo.uin = uin;
        account.userInfo.name = "设置用户";
        account.loginHelper.uin = uin;
        account.sessionState = Account.SessionState.SESSION_STATE_AUTHORIZED;
        ServiceLocator.getInstance().set("user_service", new UserProfileService(new ProxyServer()));
    }

    private Intent next() throws InterruptedException {
        Intent intent = StartRun.nextStarted(app);
        assertNotNull(intent);
        return intent;
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
