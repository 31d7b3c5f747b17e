/*
 * Signs in through StartRun against the stub server and drives the main hall: room and banner
 * tiles, dating rooms and their click report, the followed-anchors drawer, a tab with no rooms, a
 * leftover pickup, the own avatar, deep links and notifications, quick find, and the splash on a
 * later start followed by sign-out. Helpers poll the main looper until a shown view carries a
 * text, search the view tree depth-first, and drain the started intents into a sorted list of
 * class names, keeping the last room intent in the field room. freshInstall runs before and after
 * each test, so no screen or saved sign-in carries over.
 */
package com.tencent.hy.module.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.tencent.huayang.R;
import com.tencent.hy.AppController;
import com.tencent.hy.StartRun;
import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;
import com.tencent.hy.module.login.HyLoginActivity;
import com.tencent.hy.module.mainpage.widget.AdsView;
import com.tencent.hy.module.mainpage.widget.AnchorView;
import com.tencent.hy.module.mainpage.widget.CropImageView;
import com.tencent.hy.module.mainpage.widget.DatingView;
import com.tencent.hy.module.mainpage.widget.QuickFindActivity;
import com.tencent.hy.common.report.BoboDataReporter;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.ui.LoadAndRetryView;
import com.tencent.hy.common.storage.SharedPrefs;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.hy.module.setting.SettingActivity;
import com.tencent.hy.module.splash.SplashService;
import com.tencent.hy.module.startup.AppLauncher;
import com.tencent.hy.module.startup.LauncherActivity;
import com.tencent.hy.module.startup.NotificationJumpActivity;
import com.tencent.hy.module.startup.ODLoaderActivity;
import com.tencent.hy.module.startup.StartForPermissionActivity;
import com.tencent.hy.module.web.WebActivity;
import com.tencent.od.OdRun;
import com.tencent.od.app.profilecard.ProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.SettingsPart;
import stubserver.StubServer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The main hall after a real sign-in through the server stand-in (seed: tabs, rooms, anchors, banners, dating rooms, follows). */
@RunWith(RobolectricTestRunner.class)
public class HallTest {
    /**
     * Every helper starts screens and reads preferences and the started-intent queue through this
     * one application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each test runs as on a fresh install: the tests of a run share one process's statics, so what
     * an earlier test left open or signed in is ended, and its saved sign-in dropped.
     */
    @Before
    @After
    public void freshInstall() {
        // Destroying the open screens comes first, so none of them is still running when the saved
        // sign-in below is dropped.
        endProcess();
        // commit rather than apply, so the cleared file is written before the next test signs in.
        ServiceLocator.getInstance().context.getSharedPreferences("wlogin_sdk", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** The host's setting is there before the program starts (QTApp reads it): the hall's reports reach the stand-in's report server. */
    @BeforeClass
    public static void reportServer() throws Exception {
        // Started once for the class, so the servers are up before any test signs in.
        StubServer.start();
        System.setProperty("report.server", "127.0.0.1:" + SettingsPart.reportPort());
    }

    /** The hall's update check (SelfUpdateTest follows it to the stand-in's offer) is kept off the code's own host: here no update server answers. */
    @Before
    public void noUpdateServer() {
        // Port 1 on the local host, where no server of the test listens, so the hall's check gets
        // no answer.
        System.setProperty("http.access.base", "http://127.0.0.1:1");
    }

    @After
    public void updateServerSettingDropped() {
        // Dropped after each test so other test classes in the same process see the property
        // unset.
        System.clearProperty("http.access.base");
    }

    /** The host ends the process: the screens still open are destroyed, none is pending or shown. */
    public void endProcess() {
        // The destroy calls run inside StartRun.endScreens, which takes them as a runnable.
        StartRun.endScreens(() -> {
            // Iterates over a copy, since destroying a screen may change activityRefs while the
            // loop reads it.
            for (WeakReference<Activity> open : new ArrayList<WeakReference<Activity>>(AppController.getInstance().activityStack.activityRefs)) {
                // A reference whose screen was already collected is skipped.
                if (open.get() != null) {
                    InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(open.get());
                }
            }
        });
        // Drops the intents still queued, so StartRun.nextStarted in the next test cannot return
        // one started here.
        shadowOf(app).clearNextStartedActivities();
        MainFragmentActivity.isVisible = false;
        // needSplash is private, so it is reset by reflection; it lives on the AppLauncher
        // singleton and would otherwise carry over to the next test.
        ReflectionHelpers.setField(AppLauncher.getInstance(), "needSplash", false);
    }

    @Test
    public void roomListShowsTheSeedsRoomsAndItsTilesOpenThem() throws Exception {
        Activity hall = StartRun.signIn(app, 3500000131L);
        TextView name = (TextView) waitFor(hall, "糖糖");
        // a tile: cover, the overlay that takes the tap, name, count
        ViewGroup tile = (ViewGroup) name.getParent();
        // The child just before the name is the overlay, so the tap goes to the view that takes
        // it.
        tile.getChildAt(tile.indexOfChild(name) - 1).performClick();
        Intent room = StartRun.nextStarted(app);
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        // The room id and the anchor come as string extras, not numbers.
        assertEquals("13101", room.getStringExtra("roomid"));
        assertEquals("3600000131", room.getStringExtra("anchorUin"));

        // The first shown CropImageView inside the first shown AdsView is the banner.
        find(find(hall.getWindow().getDecorView(), AdsView.class), CropImageView.class).performClick();
        Intent page = StartRun.nextStarted(app);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/hall/recruit"));

        ListView list = (ListView) hall.findViewById(R.id.recommendlist);
        // Scrolling to the last row lays out the dating block; find returns only shown views, so
        // waitFor could not see it before.
        list.setSelection(list.getCount() - 1);
        ViewGroup dating = (ViewGroup) find(waitFor(hall, "花样相亲会").getRootView(), DatingView.class).findViewById(R.id.rooms);
        dating.getChildAt(0).performClick();
        Intent od = StartRun.nextStarted(app);
        assertEquals(ODLoaderActivity.class.getName(), od.getComponent().getClassName());
        // The dating room's id travels as a long inside the bundle extra, not on the intent
        // itself.
        assertEquals(620L, od.getBundleExtra("intent_key_open_activity_args").getLong("roomid"));

        // on the next start the hall shows the reply it cached before any new one arrives
        Activity again = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // One idle pass and no polling, so the name must come from the cached reply.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(again.getWindow().getDecorView(), TextView.class, "糖糖"));
    }

    @Test
    public void aTabsTitleRowShowsItsBackgroundUnderItsName() throws Exception {
        Activity hall = StartRun.signIn(app, 3500000131L);
        waitFor(hall, "糖糖");
        AnchorView block = find(hall.getWindow().getDecorView(), AnchorView.class);
        TextView title = find(block, TextView.class, "颜值");
        // The background is the sibling laid out just before the title.
        ImageView background = (ImageView) block.getChildAt(block.indexOfChild(title) - 1);
        assertTrue(background.isShown());
        assertEquals(block.getWidth(), background.getWidth());
        // It covers the title from top to bottom, with the width of the whole block checked above.
        assertTrue(background.getTop() <= title.getTop() && background.getBottom() >= title.getBottom());
    }

    @Test
    public void aDatingRoomsTapIsReportedWithItsRoom() throws Exception {
        Activity hall = StartRun.signIn(app, 3500000132L);
        ListView list = (ListView) hall.findViewById(R.id.recommendlist);
        // Waiting for a room name first lets the list fill before it is scrolled to its end.
        waitFor(hall, "糖糖");
        list.setSelection(list.getCount() - 1);
        ViewGroup dating = (ViewGroup) find(waitFor(hall, "周末交友").getRootView(), DatingView.class).findViewById(R.id.rooms);
        // Index 1: the second dating row, the one whose title is asserted next.
        View row = dating.getChildAt(1);
        assertEquals("周末交友", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.performClick(); // room 1060001, shown as 601
        BoboDataReporter.ReportItem click = null;
        // the program sends its batch a minute after the first report in it
        for (int i = 0; i < 2000 && click == null; i++) {
            // Up to 2000 rounds of 10 ms real time and 100 ms of looper time: 200 s on the
            // program's clock, well past the minute the batch waits.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Reports are kept per uin as text; getOrDefault gives an empty list while no batch
            // has arrived.
            for (BoboDataReporter.ReportItem item : SettingsPart.liveReports.getOrDefault("3500000132", Collections.emptyList())) {
                // The last click_date item of the batch wins; once one is found the outer loop
                // stops.
                click = "click_date".equals(item.string_action.get()) ? item : click;
            }
        }
        assertNotNull(click);
        int anchor = -1;
        for (BoboDataReporter.ReportValue value : click.list_reportValue.get()) {
            // Same pattern: the value of the last field named anchor, or -1 if there is none.
            anchor = "anchor".equals(value.string_fieldName.get()) ? value.uint_value.get() : anchor;
        }
        // The report carries the room's id 1060001, not the number 601 the row shows.
        assertEquals(1060001, anchor);
    }

    @Test
    public void drawerListsTheFollowedAnchorsAndOpensTheirRoom() throws Exception {
        Activity hall = StartRun.signIn(app, 3500000132L);
        hall.findViewById(R.id.iv_open_followed_anchors).performClick();
        // Without these frames the drawer stays closed and waitFor finds no shown name.
        frames(hall);
        View tile = waitFor(hall, "琴音");
        ((View) tile.getParent()).performClick();
        Intent room = StartRun.nextStarted(app);
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        // Tapping the tile's parent opens the followed anchor's room 13103.
        assertEquals("13103", room.getStringExtra("roomid"));
    }

    @Test
    public void aTabWithNoRoomsShowsTheRetryViewAndNoFollowsTheEmptyDrawer() throws Exception {
        Activity hall = StartRun.signIn(app, 3500000133L);
        waitFor(hall, "户外").performClick();
        View retry = waitFor(hall, hall.getString(R.string.qt_load_retry));
        // the device loses its network: tapping retry fails with the code's hint, the retry view stays
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Climbs from the retry text to the LoadAndRetryView that holds it, and the click is sent
        // to that view.
        while (!(retry instanceof LoadAndRetryView)) {
            retry = (View) retry.getParent();
        }
        retry.performClick();
        assertEquals(hall.getString(R.string.no_network), toast());
        assertTrue(waitFor(hall, hall.getString(R.string.qt_load_retry)).isShown());
        StartRun.hostServices(app);

        hall.findViewById(R.id.iv_open_followed_anchors).performClick();
        frames(hall);
        // An account that follows no one gets the empty drawer's text.
        waitFor(hall, "你还未关注任何人");
    }

    @Test
    public void aPickupLeftOpenIsAskedForAgainByTheHallAndItsAnswerClosesIt() throws Exception {
        // an earlier run asked for the new user's pack (type 1) and ended before the server answered
        SharedPreferences activities = app.getSharedPreferences("SP_OPER_ACTIVITY_EX", Context.MODE_PRIVATE);
        // The key is made of the uin, a fixed middle part and the type 1; the test expects the
        // hall to remove it once the server answers.
        String open = "3500000139__KEY_CAN_BUT_NO_PICUP_EX__1";
        // Written with commit before the sign-in, so the hall reads it on its first start.
        activities.edit().putString(open, "CanButNoPicup__1").commit();
        Activity hall = StartRun.signIn(app, 3500000139L);
        assertEquals(MainFragmentActivity.class, hall.getClass());
        // Polls up to 1000 times, 20 ms real and 50 ms of looper time each, until the key is gone.
        for (int i = 0; i < 1000 && activities.contains(open); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertFalse(activities.contains(open));
        boolean asked = false;
        for (StubServer.Call call : StubServer.get().received) {
            // |= keeps true once any call from this uin carries command 0x4010 with sub-command 3.
            asked |= call.csCmd == 0x4010 && call.csSubCmd == 3 && call.uin == 3500000139L;
        }
        assertTrue(asked);
    }

    @Test
    public void ownAvatarOpensTheProfileCard() throws Exception {
        Activity hall = StartRun.signIn(app, 3500000134L);
        hall.findViewById(R.id.head).performClick();
        Intent card = StartRun.nextStarted(app);
        assertEquals(ODLoaderActivity.class.getName(), card.getComponent().getClassName());
        Bundle args = card.getBundleExtra("intent_key_open_activity_args");
        // The uin is two bundles deep: the open-activity args, then
        // login_succ_launch_activity_bundle inside them.
        assertEquals(3500000134L, args.getBundle("login_succ_launch_activity_bundle").getLong("ProfileNewActivity_userQQ"));
    }

    @Test
    public void routesAndNotificationsReachTheirScreens() throws Exception {
        StartRun.signIn(app, 3500000135L);
        // route returns the started screens sorted, so a deep link that starts both the room and
        // the hall compares equal whatever their order.
        assertEquals("[LiveRoomActivity, MainFragmentActivity]", route("huayang://openpage/anchor?roomid=13102").toString());
        // room was set by the route call just above.
        assertEquals("13102", room.getStringExtra("roomid"));
        assertEquals("[MainFragmentActivity]", route("huayang://openpage/mainpage").toString());
        assertEquals("[MainFragmentActivity]", route("huayang://openpage/discover").toString());
        assertEquals("[MainFragmentActivity, ODLoaderActivity]", route("huayang://openpage/odroom?roomShowNo=620").toString());
        // Starts no screen; the only result is the toast checked next.
        assertEquals("[]", route("huayang://openpage/springfestival?uin=3500000135").toString());
        assertEquals("100花豆24小时内到账，可进房间买礼物送给主播", toast());

        // The notification's room id becomes the anchor link the launcher is started with.
        Robolectric.buildActivity(NotificationJumpActivity.class, new Intent().putExtra("roomid", "13104")).setup();
        Intent launcher = StartRun.nextStarted(app);
        assertEquals("huayang://openpage/anchor?roomid=13104", launcher.getDataString());
        assertEquals("[LiveRoomActivity, MainFragmentActivity]", launch(launcher).toString());
        assertEquals("13104", room.getStringExtra("roomid"));
    }

    @Test
    public void quickFindOpensARoomByItsIdAndRejectsAnEmptyOne() throws Exception {
        Activity hall = StartRun.signIn(app, 3500000136L);
        ((View) waitFor(hall, "糖糖").getRootView().findViewById(R.id.search_box_tv).getParent()).performClick();
        // The same quick-find intent serves every attempt below; each quickFind builds a new
        // screen from it.
        Intent find = StartRun.nextStarted(app);
        assertEquals("[LiveRoomActivity]", quickFind(find, "13101").toString());
        assertEquals("13101", room.getStringExtra("roomid"));
        assertEquals("[ODLoaderActivity]", quickFind(find, "620").toString());
        assertEquals("[]", quickFind(find, "").toString());
        assertEquals("请输入房间号", toast());
        // A non-empty id of 0 is refused with a different hint than an empty field.
        assertEquals("[]", quickFind(find, "0").toString());
        assertEquals("输入的房间号错误", toast());
    }

    @Test
    public void splashShowsOnTheNextStartOfASignedInUserWithItsSkipCountdown() throws Exception {
        OdRun.begin(3500000138L); // (the dating part's stand-in too: the profile's settings sign out below)
        // the alarm the launcher set goes off: the host starts the splash service, which asks the server
        Intent poll = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation).getSavedIntent();
        // create then startCommand with flags 0 and start id 1, as the host would run the service.
        Robolectric.buildService(SplashService.class, poll).create().startCommand(0, 1);
        // ... and keeps the screen's picture it downloads
        File pictures = new File(app.getCacheDir(), "splashscreen");
        // Polls up to 1000 times (20 ms real, 50 ms looper) until the reply bytes are saved and
        // the splashscreen folder holds a file not ending in .tmp; list() is null while the folder
        // does not exist.
        for (int i = 0; i < 1000 && (SharedPrefs.readBytes("huayang.commproxy.noauth.0x4023_0x1") == null
                || pictures.list() == null || pictures.list().length == 0 || pictures.list()[0].endsWith(".tmp")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        // the next start: a new process (its start-up not run, no account signed in, no connection) keeps the saved sign-in
        endProcess();
        // Reflection makes AppController treat its start-up as not yet run.
        ReflectionHelpers.setField(AppController.getInstance(), "initialized", false);
        ((ProxyServer) ServiceLocator.getInstance().get("proxyserver_service")).close();
        // No connection service and a new, unsigned Account, as a fresh process would have.
        ServiceLocator.getInstance().set("proxyserver_service", null);
        ServiceLocator.getInstance().set("account_service", new Account());
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // StartForPermissionActivity starts the launcher; its intent is taken from the queue on
        // the next line.
        Robolectric.buildActivity(StartForPermissionActivity.class, main).setup();
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, StartRun.nextStarted(app)).setup().get();
        // the splash counts down while the saved account signs in again; the hall comes when the count ends
        assertTrue(waitFor(launcher, "跳过 2秒").isShown());
        ImageView picture = (ImageView) launcher.findViewById(R.id.iv_screen);
        assertTrue(picture.isShown());
        assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        // peek rather than nextStarted, so nothing is taken off the queue.
        assertNull(shadowOf(app).peekNextStartedActivity());
        waitFor(launcher, "跳过 1秒");
        // The hall's intent is only expected after the count has reached one second.
        Intent shown = StartRun.nextStarted(app);
        assertEquals(MainFragmentActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // the hall's avatar, the profile's settings row, 注销 and confirm; another user signs in on the login screen: the hall shows
        Robolectric.buildActivity(MainFragmentActivity.class, shown).setup().get().findViewById(R.id.head).performClick();
        OdRun.follow(ProfileActivity.class).findViewById(R.id.panelSetting).performClick();
        SettingActivity settings = (SettingActivity) OdRun.follow(SettingActivity.class);
        settings.findViewById(R.id.zhuXiaoBtn).performClick();
        // Lets the logout dialog show before its fragment is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("logout")).getDialog().findViewById(R.id.dialog_right_btn).performClick();
        Activity login = OdRun.follow(HyLoginActivity.class);
        for (Stage stage : Stage.values()) { // as Android destroys the finished screens (the dating part's never say isFinishing)
            for (Activity screen : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                // mFinished is read from Activity by reflection; screens already destroyed are
                // skipped so none is destroyed twice.
                if (ReflectionHelpers.<Boolean>getField(screen, "mFinished") && !screen.isDestroyed()) {
                    InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
                }
            }
        }
        StartRun.answerQuickLogin(login, 3500000002L);
        assertEquals(MainFragmentActivity.class.getName(), OdRun.nextStarted(app).getComponent().getClassName());
    }

    /** Types the id into quick find and confirms it (an empty field has no confirm button: the keyboard's enter key). */
    private List<String> quickFind(Intent intent, String id) throws Exception {
        // A new QuickFindActivity for every call, so no text is left from the previous id.
        Activity screen = Robolectric.buildActivity(QuickFindActivity.class, intent).setup().get();
        TextView field = (TextView) screen.findViewById(R.id.quickfind_txt);
        field.setText(id);
        // Enter is sent as a down then an up event, the pair a key press makes.
        if (id.isEmpty()) {
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        } else {
            screen.findViewById(R.id.quickfind_ok).performClick();
        }
        // The screens the confirm started, drained from the queue.
        return started();
    }

    /** The host delivers a VIEW intent of the uri to the activity that takes it. */
    private List<String> route(String uri) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        ActivityInfo target = app.getPackageManager().resolveActivity(view, 0).activityInfo;
        // Every uri given here must resolve to LauncherActivity; the test fails otherwise.
        assertEquals(LauncherActivity.class.getName(), target.name);
        // setClassName makes the intent explicit to the resolved screen before it is launched.
        return launch(view.setClassName(app, target.name));
    }

    /**
     * The last LiveRoomActivity intent started() saw; it keeps its value through calls that start
     * no room, so tests read it right after the call that started one.
     */
    private Intent room;

    /** Launches the launcher with the intent. */
    private List<String> launch(Intent intent) throws Exception {
        // setup takes the launcher through create, start and resume; its routing shows only as
        // started intents.
        Robolectric.buildActivity(LauncherActivity.class, intent).setup();
        return started();
    }

    /** The screens the program starts (the room's intent kept in room). */
    private List<String> started() throws Exception {
        List<String> started = new ArrayList<String>();
        for (Intent next = StartRun.nextStarted(app); next != null; next = StartRun.nextStarted(app)) {
            // Drops everything up to the last dot, so .ui.LiveRoomActivity becomes
            // LiveRoomActivity.
            started.add(next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            // Keeps the newest room intent; other intents leave room as it was.
            room = next.getComponent().getClassName().equals(LiveRoomActivity.class.getName()) ? next : room;
        }
        // Sorted, because the tests check which screens start and not in what order.
        Collections.sort(started);
        return started;
    }

    static String toast() {
        // The text of the latest toast's toast_message view; a toast must already have been shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
    }

    /** As the display does: draws the screen's frames for a second (the drawer slides open while drawn). */
    static void frames(Activity screen) {
        // 20 rounds of 50 ms of looper time make the second; each round draws the whole window.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            screen.getWindow().getDecorView().draw(new Canvas());
        }
    }

    static View waitFor(Activity screen, String text) throws InterruptedException {
        View view = null;
        // Up to 1000 rounds of 10 ms real and 100 ms of looper time, that is up to 100 s on the
        // program's clock.
        for (int i = 0; i < 1000 && view == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            view = find(screen.getWindow().getDecorView(), TextView.class, text);
        }
        // The text is the failure message, so a missing view names what was awaited.
        assertNotNull(text, view);
        return view;
    }

    static <T extends View> T find(View root, Class<T> type) {
        // A null text matches any shown view of the type.
        return find(root, type, null);
    }

    /** The first shown view of the type (with the text, when given) under root. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        // When a text is given the type must be TextView or a subclass, since root is cast to one.
        if (type.isInstance(root) && root.isShown()
                && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        // Depth-first, children in index order; the first match found is returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when nothing under root matches.
        return null;
    }
}
