package com.tencent.od;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.tencent.huayang.R;
import com.tencent.hy.module.mainpage.widget.DatingView;
import com.tencent.hy.module.mainpage.widget.QuickFindActivity;
import com.tencent.od.common.commonview.BaseActivity;

import com.tencent.hy.StartRun;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import stubserver.OdPart;
import stubserver.SettingsPart;
import stubserver.StubServer;

/**
 * The dating part's start for its tests: the host's network points at the server stand-in (the
 * device's HTTP proxy, the IM SDK's server), the live program is signed in, and a dating-room tile
 * or the hall's quick find starts the part; then each activity the program starts is created in turn.
 */
public final class OdRun {
    public static StubServer server;
    /** The activities follow created, in order. */
    public static final List<Activity> opened = new ArrayList<Activity>();

    /** Signs uin in, enters dating room showNo through the hall's quick find, and follows the started screens up to the first of class until. */
    public static Activity start(long uin, long showNo, Class<? extends Activity> until) throws Exception {
        Activity main = begin(uin);
        quickFind(main, showNo);
        return follow(until);
    }

    /** Taps the hall's search box and confirms the room number typed into quick find (its dating-room ids start the dating part). */
    public static void quickFind(Activity main, long showNo) throws Exception {
        Application app = main.getApplication();
        waitFor(() -> main.findViewById(R.id.search_box_tv) != null && main.findViewById(R.id.search_box_tv).isShown());
        ((View) main.findViewById(R.id.search_box_tv).getParent()).performClick();
        Intent find = nextStarted(app);
        while (find != null && !QuickFindActivity.class.getName().equals(find.getComponent().getClassName())) {
            find = nextStarted(app); // what the hall started before the tap
        }
        Activity screen = Robolectric.buildActivity(QuickFindActivity.class, find).setup().get();
        ((TextView) screen.findViewById(R.id.quickfind_txt)).setText(String.valueOf(showNo));
        screen.findViewById(R.id.quickfind_ok).performClick();
    }

    /** The host's network points at the server stand-in; uin signs in to the live program's main hall. */
    public static Activity begin(long uin) throws Exception {
        server = StubServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.httpPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(OdPart.httpsProxyPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(OdPart.trustedSsl().getSocketFactory());
        SSLContext.setDefault(OdPart.trustedSsl());
        System.setProperty("im.server", "127.0.0.1:" + server.httpPort());
        System.setProperty("report.server", "127.0.0.1:" + SettingsPart.reportPort());
        Application app = RuntimeEnvironment.getApplication();
        opened.clear();
        // a new process: the dating screens' class registers their logout receiver with it when it loads (once a JVM here)
        BroadcastReceiver logout = ReflectionHelpers.getStaticField(BaseActivity.class, "logoutReceiver");
        if (shadowOf(app).getReceiversForIntent(new Intent("NOTIFY_OD_LOGOUT")).isEmpty()) {
            app.registerReceiver(logout, new IntentFilter("NOTIFY_OD_LOGOUT"));
        }
        return StartRun.signIn(app, uin);
    }

    /** Signs uin in and taps the main hall's first dating-room tile, then follows the started screens up to the first of class until. */
    public static Activity startFromTile(long uin, Class<? extends Activity> until) throws Exception {
        Activity main = begin(uin);
        ListView list = main.findViewById(R.id.recommendlist);
        waitFor(() -> { // the user scrolls down to the dating rooms
            list.setSelection(list.getCount() - 1);
            return tiles(main.getWindow().getDecorView()) != null;
        });
        tiles(main.getWindow().getDecorView()).getChildAt(0).performClick();
        return follow(until);
    }

    /** The dating rooms' tiles the hall shows. */
    static ViewGroup tiles(View root) {
        if (root instanceof DatingView && root.isShown()) {
            return root.findViewById(R.id.rooms);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ViewGroup found = tiles(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether a request of the dating part's command name (e.g. "QIQIODRoom.1001") reached the server. */
    public static boolean received(String cmd) {
        return server.received.stream().anyMatch(c -> cmd.equals(c.cmd));
    }

    /** Runs the main looper until condition holds (up to 30 s; the server answers on its own threads). */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Lets what is under way finish (requests, replies, posted work). */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Destroys the finished screens, as Android does. */
    public static void destroyFinished() {
        for (Stage stage : Stage.values()) {
            for (Activity screen : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                if (ReflectionHelpers.<Boolean>getField(screen, "mFinished") && !screen.isDestroyed()) {
                    InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
                }
            }
        }
    }

    /** Creates each activity the program starts, allowing what it asks for, up to the first of class until. */
    public static Activity follow(Class<? extends Activity> until) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity last = null;
        Intent next;
        while (!until.isInstance(last) && (next = nextStarted(app)) != null) {
            last = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            opened.add(last);
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest asked = shadowOf(last).getLastRequestedPermission();
            if (asked != null) { // the user allows what the screen asks for
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                last.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return last;
    }

    /** The next activity the program starts, waiting up to 20 s (the server answers on its own threads). */
    public static Intent nextStarted(Application app) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("[OdRun] started " + next.getComponent().getClassName());
                return next;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return null;
    }
}
