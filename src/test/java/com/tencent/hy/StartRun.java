package com.tencent.hy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import android.os.Looper;
import android.view.View;

import com.tencent.huayang.R;
import com.tencent.hy.module.login.HyLoginActivity;
import com.tencent.hy.module.mainpage.MainFragmentActivity;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.service.WnsMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

/**
 * The start command (README, Start): plays the host. Robolectric creates QTApp from the manifest;
 * this launches the LAUNCHER activity, grants what it asks for, follows the activities the
 * program starts, and writes a PNG of each screen and the program's log into target/run/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    private File dir;
    private int shots;

    @Test
    public void start() throws Exception {
        Properties config = new Properties();
        config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        File root = new File(config.getProperty("android_merged_manifest")).getParentFile().getParentFile().getParentFile();
        dir = new File(root, "target/run");
        dir.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        hostServices(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try (PrintWriter log = new PrintWriter(new File(dir, "log.txt"), "UTF-8")) {
            try {
                while (intent != null && shots < 8) {
                    Activity activity = show(intent);
                    ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
                    if (asked != null && shots == 1) {
                        shadowOf(app).grantPermissions(asked.requestedPermissions);
                        int[] granted = new int[asked.requestedPermissions.length];
                        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                    }
                    intent = nextStarted(app);
                }
            } finally {
                for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                    log.println(item.type + " " + item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
                }
            }
        }
    }

    /**
     * As the host does: the device is on wifi (the access servers are 127.0.0.1), and the WNS
     * service the client binds answers with its binder.
     */
    public static void hostServices(Application app) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        WnsMain wns = Robolectric.setupService(WnsMain.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WnsMain.class), wns.onBind(null));
    }

    private Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, ++shots + "-" + type.getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return activity;
    }

    /**
     * Signs uin in as a user does, through the server stand-in: starts the server (its WNS port is
     * the client's accPort config), plays the host, launches the launcher, grants its permissions,
     * taps "QQ登录", plays the QQ app answering with uin, and follows the started activities to
     * MainFragmentActivity, which it returns (null when the program does not get there).
     */
    public static Activity signIn(Application app, long uin) throws Exception {
        StubServer server = StubServer.start();
        ConfigManager.getInstance().cfgCache.update(Collections.<String, Map<String, Object>>singletonMap("WNSSettting",
                Collections.<String, Object>singletonMap("accPort", String.valueOf(server.wnsPort()))));
        hostServices(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int i = 0; i < 8 && intent != null; i++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            if (type == MainFragmentActivity.class) {
                return activity;
            }
            if (type == HyLoginActivity.class) {
                answerQuickLogin(activity, uin);
            }
            intent = nextStarted(app);
            // the first sign-in of a run (a cold JVM) can take longer than one wait
            for (int wait = 0; wait < 4 && intent == null; wait++) {
                intent = nextStarted(app);
            }
        }
        return null;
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
