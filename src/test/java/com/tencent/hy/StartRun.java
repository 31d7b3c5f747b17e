package com.tencent.hy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.tencent.huayang.R;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.hy.module.login.HyLoginActivity;
import com.tencent.hy.module.mainpage.MainFragmentActivity;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.service.WnsMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

/**
 * The start command (README, Start): plays the host. Robolectric creates QTApp from the manifest;
 * this starts the server stand-in, launches the LAUNCHER activity, grants what it asks for, taps
 * "QQ登录", plays the QQ app with the account run.uin names, follows the activities the program
 * starts to the main hall, and writes a PNG of each screen and the program's log into target/run/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    private static File dir;
    private static int shots;

    /** Starts the server stand-in and signs in the account the setting run.uin names (default a seed user). */
    @Test
    public void start() throws Exception {
        Properties config = new Properties();
        config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        File root = new File(config.getProperty("android_merged_manifest")).getParentFile().getParentFile().getParentFile();
        dir = new File(root, "target/run");
        dir.mkdirs();
        try (PrintWriter log = new PrintWriter(new File(dir, "log.txt"), "UTF-8")) {
            try {
                // the hall's update check and the log upload go to the stand-in (README: http.access.base)
                System.setProperty("http.access.base", StubServer.start().httpBase());
                Activity hall = signIn(RuntimeEnvironment.getApplication(), Long.getLong("run.uin", 3500000001L));
                // the hall's room list comes from the server after the screen opens: draw it again once it has
                for (int i = 0; i < 40; i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                }
                shoot(hall);
            } finally {
                for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                    log.println(item.type + " " + item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
                }
                for (StubServer.Call call : StubServer.get().received) {
                    log.println("[stubserver] received " + call.cmd + " from " + call.uin);
                }
                dir = null;
            }
        }
    }

    /**
     * As the host does: the device is on wifi (the access servers are 127.0.0.1), and the WNS
     * service the client binds answers with its binder. Each test is a fresh device and process,
     * though tests share one JVM: an earlier test's sign-in (its saved tickets, CS connection and the
     * services it registered process-wide) is not there.
     */
    public static void hostServices(Application app) {
        ServiceLocator locator = ServiceLocator.getInstance();
        if (locator != null) {
            locator.context.getSharedPreferences("wlogin_sdk", Context.MODE_PRIVATE).edit().clear().commit();
            ProxyServer connection = (ProxyServer) locator.get("proxyserver_service");
            if (connection != null) {
                connection.close();
            }
            for (String service : new String[] {"proxyserver_service", "user_service", "roomaction_service", "chatter_service",
                    "level_info_service", "anchor_service", "gift_service", "visit_list", "liveroom_service"}) {
                locator.set(service, null);
            }
        }
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // a new process: the file provider's roots are those of this test's storage, not an earlier one's
        ((Map<?, ?>) ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        WnsMain wns = Robolectric.setupService(WnsMain.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WnsMain.class), wns.onBind(null));
    }

    /** Draws the screen into target/run/<n>-<Activity>.png. */
    private static void shoot(Activity activity) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, ++shots + "-" + activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Signs uin in as a user does, through the server stand-in: starts the server (its WNS port is
     * the client's accPort config), plays the host, launches the launcher, grants its permissions,
     * taps "QQ登录", plays the QQ app answering with uin, and follows the started activities to
     * MainFragmentActivity, which it returns (when the program does not get there: the last screen it showed).
     */
    public static Activity signIn(Application app, long uin) throws Exception {
        // tests share one process: this start ends the screens earlier runs left
        endScreens(() -> {
            for (ActivityController<?> left : shown) {
                close(left);
            }
        });
        shown.clear();
        MainFragmentActivity.isVisible = false;
        StubServer server = StubServer.start();
        ConfigManager.getInstance().cfgCache.update(Collections.<String, Map<String, Object>>singletonMap("WNSSettting",
                Collections.<String, Object>singletonMap("accPort", String.valueOf(server.wnsPort()))));
        hostServices(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        for (int i = 0; i < 8 && intent != null; i++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            shown.add(controller);
            activity = controller.get();
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (asked != null) {
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            }
            if (dir != null) {
                shoot(activity);
            }
            if (type == MainFragmentActivity.class) {
                return activity;
            }
            if (type == HyLoginActivity.class) {
                answerQuickLogin(activity, uin);
            }
            intent = awaitStarted(app, activity);
        }
        return activity;
    }

    /** The next activity the program starts, waiting up to 15 s (real and program time) for the server's answers; null once a failure dialog shows. */
    private static Intent awaitStarted(Application app, Activity shown) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            if (shown instanceof FragmentActivity && ((FragmentActivity) shown).getSupportFragmentManager().findFragmentByTag("login_fail") != null) {
                return null;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return null;
    }

    private static final List<ActivityController<?>> shown = new ArrayList<ActivityController<?>>();

    /**
     * As the host ends the process's screens: the destroys run with the program's own test-helper file
     * (testhelper.ps on the storage's root) in place, so the last screen's destroy does not exit the test's JVM.
     */
    public static void endScreens(Runnable destroys) {
        File flag = new File(Environment.getExternalStorageDirectory(), "testhelper.ps");
        try {
            flag.getParentFile().mkdirs();
            flag.createNewFile();
            destroys.run();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            flag.delete();
        }
    }

    /** As the host ends an activity. */
    private static void close(ActivityController<?> controller) {
        try {
            controller.pause().stop().destroy();
        } catch (RuntimeException e) {
            // already ended
        }
    }

    /** Taps "QQ登录" and plays the QQ app: it answers with the account uin. */
    public static void answerQuickLogin(Activity screen, long uin) {
        screen.findViewById(R.id.btn_qq_login).performClick();
        ShadowActivity.IntentForResult quick = shadowOf(screen).getNextStartedActivityForResult();
        Intent answer = new Intent().putExtra("quicklogin_uin", String.valueOf(uin)).putExtra("quicklogin_ret", 0)
                .putExtra("quicklogin_buff", new byte[] {1, 2, 3});
        shadowOf(screen).receiveResult(quick.intent, Activity.RESULT_OK, answer);
    }

    /** The next activity of its own the program starts (others belong to outside apps), waiting up to 10 s of program time for it. */
    public static Intent nextStarted(Application app) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return null;
    }
}
