package com.tencent.hy.module.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;
import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;
import com.tencent.hy.module.mainpage.widget.AdsView;
import com.tencent.hy.module.mainpage.widget.CropImageView;
import com.tencent.hy.module.mainpage.widget.DatingView;
import com.tencent.hy.module.startup.ODLoaderActivity;
import com.tencent.hy.module.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The main hall after a real sign-in through the server stand-in (seed: tabs, rooms, anchors, banners, dating rooms, follows). */
@RunWith(RobolectricTestRunner.class)
public class HallTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void roomListShowsTheSeedsRoomsAndItsTilesOpenThem() throws Exception {
        Activity hall = StartRun.signIn(app, 3500000131L);
        TextView name = (TextView) waitFor(hall, "糖糖");
        // a tile: cover, the overlay that takes the tap, name, count
        ViewGroup tile = (ViewGroup) name.getParent();
        tile.getChildAt(tile.indexOfChild(name) - 1).performClick();
        Intent room = StartRun.nextStarted(app);
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("13101", room.getStringExtra("roomid"));
        assertEquals("3600000131", room.getStringExtra("anchorUin"));

        find(find(hall.getWindow().getDecorView(), AdsView.class), CropImageView.class).performClick();
        Intent page = StartRun.nextStarted(app);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/hall/recruit"));

        ListView list = (ListView) hall.findViewById(R.id.recommendlist);
        list.setSelection(list.getCount() - 1);
        ViewGroup dating = (ViewGroup) find(waitFor(hall, "花样相亲会").getRootView(), DatingView.class).findViewById(R.id.rooms);
        dating.getChildAt(0).performClick();
        Intent od = StartRun.nextStarted(app);
        assertEquals(ODLoaderActivity.class.getName(), od.getComponent().getClassName());
        assertEquals(620L, od.getBundleExtra("intent_key_open_activity_args").getLong("roomid"));

        // on the next start the hall shows the reply it cached before any new one arrives
        Activity again = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(again.getWindow().getDecorView(), TextView.class, "糖糖"));
    }

    @Test
    public void drawerListsTheFollowedAnchorsAndOpensTheirRoom() throws Exception {
        Activity hall = StartRun.signIn(app, 3500000132L);
        hall.findViewById(R.id.iv_open_followed_anchors).performClick();
        frames(hall);
        View tile = waitFor(hall, "琴音");
        ((View) tile.getParent()).performClick();
        Intent room = StartRun.nextStarted(app);
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("13103", room.getStringExtra("roomid"));
    }

    @Test
    public void aTabWithNoRoomsShowsTheRetryViewAndNoFollowsTheEmptyDrawer() throws Exception {
        Activity hall = StartRun.signIn(app, 3500000131L);
        waitFor(hall, "户外").performClick();
        waitFor(hall, hall.getString(R.string.qt_load_retry));

        hall.findViewById(R.id.iv_open_followed_anchors).performClick();
        frames(hall);
        waitFor(hall, "你还未关注任何人");
    }

    /** As the display does: draws the screen's frames for a second (the drawer slides open while drawn). */
    static void frames(Activity screen) {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            screen.getWindow().getDecorView().draw(new Canvas());
        }
    }

    static View waitFor(Activity screen, String text) throws InterruptedException {
        View view = null;
        for (int i = 0; i < 100 && view == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            view = find(screen.getWindow().getDecorView(), TextView.class, text);
        }
        assertNotNull(text, view);
        return view;
    }

    static <T extends View> T find(View root, Class<T> type) {
        return find(root, type, null);
    }

    /** The first shown view of the type (with the text, when given) under root. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && root.isShown()
                && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
