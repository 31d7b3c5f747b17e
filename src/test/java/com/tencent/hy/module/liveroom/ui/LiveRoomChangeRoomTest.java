/*
 * Signs a user into room 14001, drags the video down to open the recommended anchors' drawer,
 * waits for the drawer's current page and its cover picture, then taps the cover and checks the
 * user has moved to the chosen anchor's room, both in the client's room state and the anchor name
 * shown and in the server's member sets. shown() finds the pager child for the current node, and
 * the test calls it again after each wait so every lookup sees the page as it is then.
 */
package com.tencent.hy.module.liveroom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.liveroom.adapter.RecAnchorNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LiveRoomPart;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomChangeRoomTest {
    /** The page of the recommended anchors' drawer on screen. */
    static View shown(LiveRoomActivity room) {
        // getCurNode can return null before the drawer has a page; the loop condition then skips
        // the scan and shown returns null, which the waits read as "not yet".
        RecAnchorNode node = room.liveRoomFragment.recBlock.changeRoomLayout.getCurNode();
        ViewGroup pager = (ViewGroup) room.findViewById(R.id.rec_anchors_pager);
        for (int i = 0; node != null && i < pager.getChildCount(); i++) {
            // Identity comparison: a pager child whose tag is the current node's view holder is
            // that node's page, so the match picks the page on screen rather than simply the first
            // child.
            if (pager.getChildAt(i).getTag() == node.viewHolder) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void choosingARecommendedAnchorJoinsThatRoom() throws Exception {
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001405L);
        LiveRoomActivity room = LiveRoomTest.open(hall, "14001", "20140001");
        LiveRoomTest.await(LiveRoomTest.joined(room));
        View video = room.findViewById(R.id.ly_pullrecom_top_iv1); // the user pulls the room down: the recommended anchors' drawer opens
        // Down at y 100, moves at 140, 180, 220 and 260, up at 260: a 160-pixel downward drag in
        // 40-pixel steps.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 140; y <= 260; y += 40) {
            video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 260, 0));
        // Both conditions are awaited so that shown(room) below finds a page and not null.
        LiveRoomTest.await(() -> room.liveRoomFragment.recBlock.layerOpened && shown(room) != null);
        // Read after the wait, so it is the node whose page was found; its roomId and nickName are
        // what the room must show after the switch.
        final RecAnchorNode chosen = room.liveRoomFragment.recBlock.changeRoomLayout.getCurNode();
        // the page shows the anchor's cover, the picture the stand-in serves for the room's logo
        final ImageView cover = (ImageView) shown(room).findViewById(R.id.anchor_cover_iv);
        LiveRoomTest.await(() -> cover.getDrawable() instanceof BitmapDrawable);
        assertTrue(cover.getDrawable() instanceof BitmapDrawable);
        // Checks the cover holds a decoded bitmap of the expected width, not just any drawable.
        assertEquals(64, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
        shown(room).findViewById(R.id.anchor_cover_iv).performClick();
        // joined(room) is a Callable, hence call(); the roomId check keeps the wait from passing
        // while the user is still in 14001.
        LiveRoomTest.await(() -> LiveRoomTest.joined(room).call() && RoomContext.getInstance().roomId == chosen.roomId);

        assertEquals(chosen.roomId, RoomContext.getInstance().getCurrentRoomId());
        assertEquals(chosen.nickName, LiveRoomTest.text(room, R.id.tv_anchor_name));
        assertTrue(LiveRoomPart.members.get(chosen.roomId).contains(3500001405L));
        // Switching must also take the user out of the old room on the server.
        assertFalse(LiveRoomPart.members.get(14001L).contains(3500001405L));
    }
}
