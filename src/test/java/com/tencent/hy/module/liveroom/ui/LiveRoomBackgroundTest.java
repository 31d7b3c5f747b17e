package com.tencent.hy.module.liveroom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tencent.hy.AppController;
import com.tencent.hy.StartRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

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

        // its tap: the host brings the room's task to the front as it was left
        room.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(manager).getNotification(321));
    }
}
