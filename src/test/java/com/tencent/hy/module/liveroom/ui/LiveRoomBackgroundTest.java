package com.tencent.hy.module.liveroom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tencent.huayang.R;
import com.tencent.hy.AppController;
import com.tencent.hy.StartRun;
import com.tencent.hy.common.widget.CustomizedDialog;
import com.tencent.hy.common.widget.combo.CommonGiftView;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.kernel.PayActivity;
import com.tencent.hy.module.liveroom.ui.gift.GiftDialogFragment;
import com.tencent.hy.module.liveroom.ui.gift.GiftRoom;
import com.tencent.sealsplatformteam.cppsdk.SealsLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;

import stubserver.GiftPart;
import stubserver.LiveRoomPart;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomBackgroundTest {
    @Test
    public void homeFromTheRoomPostsTheNotificationThatBringsTheRoomBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity hall = StartRun.signIn(app, 3500001409L);
        ActivityController<LiveRoomActivity> room = Robolectric.buildActivity(LiveRoomActivity.class, LiveRoomTest.tap(hall, "14001", "20140001")).setup();
        LiveRoomTest.await(LiveRoomTest.joined(room.get()));
        // the host stops the screens the room covers (and those the program finished on the way)
        for (WeakReference<Activity> open : new ArrayList<WeakReference<Activity>>(AppController.getInstance().activityStack.activityRefs)) {
            if (open.get() != null && open.get() != room.get()) {
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(open.get());
                InstrumentationRegistry.getInstrumentation().callActivityOnStop(open.get());
            }
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(321));

        room.pause().stop(); // Home
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(manager).getNotification(321);
        assertNotNull(notification);
        Intent back = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LiveRoomActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // its tap, as Android runs it for the room's launch mode (the manifest's): the room's task comes to the front;
        // singleTop hands the intent to the room on top (onNewIntent), the standard mode starts a second room on it
        ActivityInfo info = app.getPackageManager().getActivityInfo(back.getComponent(), 0);
        if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
            room.restart().newIntent(back).resume();
        } else { // the room beneath stays stopped
            Robolectric.buildActivity(LiveRoomActivity.class, back).setup();
        }
        for (int i = 0; i < 200 && !LiveRoomTest.reached(3500001409L, "0x181_0x3"); i++) {
            Thread.sleep(10); // a leave would go out on the network's threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(room.get().isFinishing());
        assertTrue(RoomContext.getInstance().isInRoom()); // the room the user left is the room that comes back
        assertEquals(14001L, RoomContext.getInstance().roomId);
        assertFalse(LiveRoomTest.reached(3500001409L, "0x181_0x3"));
        assertTrue(LiveRoomPart.members.get(14001L).contains(3500001409L)); // still a member on the server
        assertNull(shadowOf(manager).getNotification(321));
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
    }

    @Test
    public void theNotificationTappedOverThePayPageKeepsTheUserInTheRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity hall = StartRun.signIn(app, 3500001410L);
        ActivityController<LiveRoomActivity> room = Robolectric.buildActivity(LiveRoomActivity.class, GiftRoom.link(hall, "15001", "20150001")).setup();
        LiveRoomTest.await(LiveRoomTest.joined(room.get()));
        for (WeakReference<Activity> open : new ArrayList<WeakReference<Activity>>(AppController.getInstance().activityStack.activityRefs)) {
            if (open.get() != null && open.get() != room.get()) { // the screens the room covers are stopped
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(open.get());
                InstrumentationRegistry.getInstrumentation().callActivityOnStop(open.get());
            }
        }
        room.get().findViewById(R.id.gift).performClick(); // the rose with balance 0, then 去充值
        LiveRoomTest.await(() -> room.get().getBottomBarController().giftDialog != null && room.get().getBottomBarController().giftDialog.giftFragment != null
                && room.get().getBottomBarController().giftDialog.giftFragment.giftView != null);
        GiftDialogFragment sheet = room.get().getBottomBarController().giftDialog;
        CommonGiftView gifts = sheet.giftFragment.giftView;
        gifts.performItemClick(gifts.getAdapter().getView(1, null, gifts), 1, 1);
        sheet.getView().findViewById(R.id.send).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ((CustomizedDialog) room.get().getSupportFragmentManager().findFragmentByTag("pay")).getDialog().findViewById(R.id.dialog_right_btn).performClick();
        ActivityController<PayActivity> pay = Robolectric.buildActivity(PayActivity.class, StartRun.nextStarted(app));
        room.pause();
        pay.setup();
        room.stop();

        pay.pause().stop(); // Home
        shadowOf(Looper.getMainLooper()).idle();
        Intent back = shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(321).contentIntent).getSavedIntent();
        // its tap: with the pay page on top, singleTop does not reuse the room and Android creates a second one; that
        // one has no ids and finishes in onCreate before it inflates the room, and Android does not start an activity
        // finished there: it is destroyed, and the pay page comes back
        ActivityController<LiveRoomActivity> second = Robolectric.buildActivity(LiveRoomActivity.class, back).create();
        assertTrue(second.get().isFinishing());
        pay.restart().resume();
        second.destroy();
        for (int i = 0; i < 200 && LiveRoomPart.members.get(15001L).contains(3500001410L); i++) {
            Thread.sleep(10); // a leave would go out on the network's threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(LiveRoomPart.members.get(15001L).contains(3500001410L)); // still a member on the server

        pay.get().onBackPressed(); // back from the pay page shows the room
        assertTrue(pay.get().isFinishing());
        pay.pause();
        room.restart().resume();
        pay.stop().destroy();
        assertFalse(room.get().isFinishing());
        assertTrue(RoomContext.getInstance().isInRoom());
        assertEquals(15001L, RoomContext.getInstance().roomId);
        GiftPart.showSeal(1501); // the operator puts a seal up: it shows in the room
        SealsLayout full = room.get().findViewById(R.id.seals_container_hy_full);
        LiveRoomTest.await(() -> full.getChildCount() > 0);
        assertEquals("糖糖的礼物房开张啦", ((TextView) ((ViewGroup) full.getChildAt(0)).getChildAt(0)).getText().toString());
    }
}
