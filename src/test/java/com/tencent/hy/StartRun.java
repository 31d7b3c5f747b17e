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
import android.os.Looper;
import android.view.View;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.Arrays;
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
