package com.tencent.hy.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Debug;
import android.os.Environment;
import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.huayang.R;
import com.tencent.hy.StartRun;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.DirType;
import com.tencent.hy.common.utils.PathUtils;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.module.login.HyLoginActivity;
import com.tencent.hy.module.mainpage.MainFragmentActivity;
import com.tencent.hy.module.startup.LauncherActivity;
import com.tencent.hy.module.startup.StartForPermissionActivity;
import com.tencent.hy.module.web.WebActivity;
import com.tencent.od.OdRun;
import com.tencent.od.app.profilecard.PhotoCropActivity;
import com.tencent.od.app.profilecard.ProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;

import stubserver.SettingsPart;
import stubserver.StubServer;

/** The settings screens, run from the program's start as a signed-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsTest.HostActivityManager.class)
public class SettingsTest {
    /** The host's activity manager also answers the memory figures of a process, as a device does. */
    @Implements(ActivityManager.class)
    public static class HostActivityManager extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] info = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                info[i] = new Debug.MemoryInfo();
            }
            return info;
        }
    }

    private Application app;
    private StubServer server;
    private int hallQueries;
    private ActivityController<SettingActivity> settingsController;
    private SettingActivity settingsScreen;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainFragmentActivity.isVisible = false; // a new process
        System.setProperty("http.access.base", "http://127.0.0.1:1"); // no update server answers the hall's check
    }

    @After
    public void stop() {
        System.clearProperty("http.access.base");
    }

    @Test
    public void settingsShowTheUserAndOpenTheirWebPages() throws Exception {
        SettingActivity settings = openSettings(3500001601L);
        assertEquals("设置用户", ((TextView) settings.findViewById(R.id.nick_name_txt)).getText().toString());
        // the screen asks for the user's profile, whose head key and time the avatar is loaded by
        for (int i = 0; i < 1000 && profileQueries() == hallQueries; i++) {
            idle();
        }
        assertEquals(hallQueries + 1, profileQueries());
        // the start made its delay loader, which in this (fat) build has nothing left to unpack
        assertTrue(logged("HyDelayLoader", "<init>, done=true"));
        // the sign-in was reported to the statistics SDK (its stand-in records the events)
        assertTrue(com.tencent.beacon.event.a_2.events.stream().anyMatch(event -> event.startsWith("LoginResult")));

        settings.findViewById(R.id.privacy).performClick();
        Intent page = next(WebActivity.class);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        android.webkit.WebView view = (android.webkit.WebView) web.findViewById(R.id.webView);
        assertEquals(page.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
        assertTrue(page.getStringExtra("url").startsWith("http://www.portal.example/privacy.htm?"));
        // a link on the page asks for a page signed in with the user's skey: it opens with the sign-in cookies
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "huayang://openpage/web?url=" + Uri.encode(server.httpBase() + "/hall/recruit") + "&withskey=1");
        Intent signedPage = next(WebActivity.class);
        assertTrue(signedPage.getBooleanExtra("needskey", false));
        Robolectric.buildActivity(WebActivity.class, signedPage).setup();
        String cookies = CookieManager.getInstance().getCookie("http://qq.com/");
        assertTrue(cookies, cookies.contains("uin=o3500001601") && cookies.matches(".*skey=[^;]+.*"));

        // the page's script asks to close the window through the JS bridge
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "jsbridge://window/close");
        assertTrue(web.isFinishing());
    }

    @Test
    public void twelveTapsOnTheVersionOpenDebugWhereTheTestCrashIsRecordedAndLogsUploaded() throws Exception {
        SettingActivity settings = openSettings(3500001604L);
        assertFalse(settings.findViewById(R.id.debug).isShown());
        settings.findViewById(R.id.about_me).performClick();
        AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class, next(AboutMeActivity.class)).setup().get();
        // no newer version known (this run's check had no update server): the installed one is up to date
        assertEquals("V1.8.2.0", ((TextView) about.findViewById(R.id.current_version_info)).getText().toString());
        assertEquals(about.getString(R.string.newest_version), ((TextView) about.findViewById(R.id.update_btn)).getText().toString());
        about.findViewById(R.id.user_protocol).performClick();
        assertEquals("http://portal.example/rule/service.html", next(WebActivity.class).getStringExtra("url"));
        for (int i = 0; i < 12; i++) {
            assertFalse(DebugActivity.debugMode);
            about.findViewById(R.id.current_version_info).performClick();
        }
        assertTrue(DebugActivity.debugMode);
        about.finish();
        settingsController.pause().resume();
        settings.findViewById(R.id.debug).performClick();
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, next(DebugActivity.class)).setup().get();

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

        // with the upload server unreachable the upload ends in the code's failure log
        System.setProperty("http.access.base", "http://127.0.0.1:1");
        debug.findViewById(R.id.test_upload_log).performClick();
        for (int i = 0; i < 1000 && !logged("LogUploader", "Upload Logs failed!"); i++) {
            idle();
        }
        assertTrue(logged("LogUploader", "Upload Logs failed!"));
        // again from a new Debug screen (each uploads once): the stand-in keeps the zip
        System.setProperty("http.access.base", server.httpBase());
        debug.onBackPressed(); // back to the settings, whose debug row opens it again
        settings.findViewById(R.id.debug).performClick();
        debug = Robolectric.buildActivity(DebugActivity.class, next(DebugActivity.class)).setup().get();
        int uploads = SettingsPart.uploads.size();
        debug.findViewById(R.id.test_upload_log).performClick();
        for (int i = 0; i < 1000 && SettingsPart.uploads.size() == uploads; i++) {
            idle();
        }
        assertEquals(uploads + 1, SettingsPart.uploads.size());
        String upload = new String(SettingsPart.uploads.get(uploads), "ISO-8859-1");
        // (the second archive of the hour finds the first one's zip there and sends the hour's text log instead)
        assertTrue(upload.contains("name=\"file\"") && upload.contains("name=\"taskUuid\""));

        // the test/production server switch restarts through the launcher, signed out
        debug.findViewById(R.id.reboot).performClick();
        next(LauncherActivity.class);
        assertFalse(((Account) ServiceLocator.getInstance().get("account_service")).sessionState
                == Account.SessionState.SESSION_STATE_AUTHORIZED);
    }

    @Test
    public void logoutReturnsToSignInAndTheNextStartShowsIt() throws Exception {
        SettingActivity settings = openSettings(3500001605L);
        settings.findViewById(R.id.zhuXiaoBtn).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(sent -> "NOTIFY_OD_LOGOUT".equals(sent.getAction())));
        next(HyLoginActivity.class);
        Account account = (Account) ServiceLocator.getInstance().get("account_service");
        assertFalse(account.sessionState == Account.SessionState.SESSION_STATE_AUTHORIZED);

        Robolectric.buildActivity(StartForPermissionActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Robolectric.buildActivity(LauncherActivity.class, next(LauncherActivity.class)).setup();
        next(HyLoginActivity.class);
    }

    /**
     * No screen the program starts opens this one (the settings rows are about, pages, logout, debug;
     * the left-out MineFragment, which nothing starts, has nickname and avatar rows whose listeners
     * are lost): opened here by its intent once signed in.
     */
    @Test
    public void aNewNicknameIsKeptByTheServerAndAnEmptyOneRefused() throws Exception {
        MainFragmentActivity main = signIn(3500001602L);
        NickNameModifyActivity modify = Robolectric.buildActivity(NickNameModifyActivity.class,
                new Intent(app, NickNameModifyActivity.class).putExtra("extra_nick_name", "改名用户")).setup().get();
        TextView edit = (TextView) modify.findViewById(R.id.nickname_edit);
        edit.setText("");
        assertFalse(modify.findViewById(R.id.right_btn).isEnabled());
        edit.setText("新名字");
        modify.findViewById(R.id.right_btn).performClick();
        for (int i = 0; i < 1000 && !modify.isFinishing(); i++) {
            idle();
        }
        assertTrue(modify.isFinishing());
        assertEquals("新名字", SettingsPart.nicknames.get(3500001602L));
        TextView shown = settingsFrom(main).findViewById(R.id.nick_name_txt);
        OdRun.waitFor(() -> "新名字".equals(shown.getText().toString())); // the profile the settings ask for
        assertEquals("新名字", shown.getText().toString());
    }

    /** No screen, route or intent of the program opens this one (the settings' zhuXiaoBtn signs out): opened here by its intent once signed in. */
    @Test
    public void aDeletedAccountSignsInAgainAsAFreshOne() throws Exception {
        signIn(3500001603L);
        LogoutActivity deletion = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        // without the agreement ticked the code only reminds of it
        deletion.findViewById(R.id.protocol).performClick();
        deletion.findViewById(R.id.btn_logout).performClick();
        idle();
        assertNotNull(deletion.getSupportFragmentManager().findFragmentByTag("show_protocol_permit"));
        deletion.findViewById(R.id.protocol).performClick();
        deletion.findViewById(R.id.btn_logout).performClick();
        idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens started before the tap
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
        next(HyLoginActivity.class);
        assertTrue(SettingsPart.deleted.contains(3500001603L));
        MainFragmentActivity.isVisible = false;
        assertEquals("", ((TextView) openSettings(3500001603L).findViewById(R.id.nick_name_txt)).getText().toString());
    }

    /**
     * No screen the program starts opens ModifySelfInfoActivity (see the nickname test): opened here by its intent once signed in to both parts (the hall's avatar signs the dating part in, whose
     * crop screen needs it). The host's camera answers with a picture; the cropped one is uploaded. The settings show
     * the user's picture from the stand-in (http.access.base), before the change its plain square, after it the new one.
     */
    @Test
    public void aCameraPhotoIsCroppedAndUploadedAsTheAvatar() throws Exception {
        MainFragmentActivity main = signIn(3500001607L);
        System.setProperty("http.access.base", server.httpBase()); // the avatars' server (the hall's update check is made)
        SettingActivity before = settingsFrom(main);
        OdRun.waitFor(() -> avatar(before).getWidth() == 64);
        assertEquals(64, avatar(before).getWidth()); // the stand-in's square, not the default head (48 px)
        ModifySelfInfoActivity modify = Robolectric.buildActivity(ModifySelfInfoActivity.class,
                new Intent(app, ModifySelfInfoActivity.class)).setup().get();
        modify.findViewById(R.id.user_logo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photograph_btn).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(modify).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera app writes its picture into the file the content URI it was handed names, and answers
        android.net.Uri target = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(modify.cameraPhotoPath);
        assertTrue(target.getPath().endsWith("/" + file.getName()));
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (OutputStream out = new java.io.FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(modify).receiveResult(camera.intent, android.app.Activity.RESULT_OK, new Intent());

        ShadowActivity.IntentForResult crop = shadowOf(modify).getNextStartedActivityForResult();
        // the device has room on its storage
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
        PhotoCropActivity cropScreen = Robolectric.buildActivity(PhotoCropActivity.class, crop.intent).setup().get();
        OdRun.waitFor(() -> {
            cropScreen.findViewById(R.id.ivTitleBtnRight).performClick(); // as soon as the picture shows
            return shadowOf(cropScreen).getResultCode() == android.app.Activity.RESULT_OK; // the screen's isFinishing answers its parent's only
        });
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        int uploads = avatarUploads();
        shadowOf(modify).receiveResult(crop.intent, android.app.Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
        OdRun.waitFor(() -> modify.findViewById(R.id.head_loading).getVisibility() == View.GONE);
        assertEquals(uploads + 1, avatarUploads());
        // the stand-in got the cropped picture and keeps the new avatar's time, which the account now has
        byte[] upload = server.received.stream().filter(c -> "huayang.commproxy.noauth.0x17b_0x7".equals(c.cmd))
                .reduce((a, b) -> b).get().body;
        byte[] cropped = java.nio.file.Files.readAllBytes(new File(crop.intent.getStringExtra("TARGET_PATH")).toPath());
        assertTrue(cropped.length > 0 && new String(upload, "ISO-8859-1").contains(new String(cropped, "ISO-8859-1")));
        Account account = (Account) ServiceLocator.getInstance().get("account_service");
        assertEquals((long) SettingsPart.avatars.get(3500001607L), account.userInfo.timestamp);
        assertTrue(modify.getIntent().getBooleanExtra("AvatarModified", false));
        // the settings opened again show the uploaded picture
        SettingActivity after = settingsFrom(main);
        OdRun.waitFor(() -> Color.blue(avatar(after).getPixel(avatar(after).getWidth() / 2, avatar(after).getHeight() / 2)) > 200);
        int middle = avatar(after).getPixel(avatar(after).getWidth() / 2, avatar(after).getHeight() / 2);
        assertTrue(Integer.toHexString(middle), Color.blue(middle) > 200 && Color.red(middle) < 60 && Color.green(middle) < 60);
    }

    /** The picture the settings' avatar shows. */
    private static Bitmap avatar(SettingActivity settings) {
        return ((android.graphics.drawable.BitmapDrawable) settings.avatarView.getDrawable()).getBitmap();
    }

    /** From the start: signed in, the hall's own avatar opens the dating part's own profile, whose settings row opens this screen. */
    private SettingActivity openSettings(long uin) throws Exception {
        return settingsFrom(signIn(uin));
    }

    private SettingActivity settingsFrom(MainFragmentActivity main) throws Exception {
        main.findViewById(R.id.head).performClick();
        android.app.Activity profile = OdRun.follow(ProfileActivity.class);
        idle();
        hallQueries = profileQueries();
        profile.findViewById(R.id.panelSetting).performClick();
        settingsController = Robolectric.buildActivity(SettingActivity.class, next(SettingActivity.class)).setup();
        settingsScreen = settingsController.get();
        return settingsScreen;
    }

    /** Signed in from the start (the runner plays the QQ app; the host's network reaches the dating part's stand-in), once the account is ready. */
    private MainFragmentActivity signIn(long uin) throws Exception {
        MainFragmentActivity main = (MainFragmentActivity) OdRun.begin(uin);
        Account account = (Account) ServiceLocator.getInstance().get("account_service");
        for (int i = 0; i < 1000 && (account.userInfo == null || account.userInfo.uin != uin
                || ServiceLocator.getInstance().get("user_service") == null); i++) {
            idle();
        }
        assertEquals(uin, account.userInfo.uin);
        return main;
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private int avatarUploads() {
        int n = 0;
        for (StubServer.Call call : server.received) {
            n += "huayang.commproxy.noauth.0x17b_0x7".equals(call.cmd) ? 1 : 0;
        }
        return n;
    }

    private int profileQueries() {
        int n = 0;
        for (StubServer.Call call : server.received) {
            n += "huayang.commproxy.noauth.0x17b_0x5".equals(call.cmd) ? 1 : 0;
        }
        return n;
    }

    /** The next screen of the given type the program starts (others it starts meanwhile are left to it). */
    private Intent next(Class<?> type) throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Intent intent = StartRun.nextStarted(app);
            if (intent == null || type.getName().equals(intent.getComponent().getClassName())) {
                assertNotNull(intent);
                return intent;
            }
        }
        throw new AssertionError(type.getName() + " not started");
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
