package com.tencent.hy.module.liveroom.ui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;
import com.tencent.hy.common.widget.CustomizedDialog;
import com.tencent.hy.common.widget.combo.CommonGiftView;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.kernel.PayActivity;
import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;
import com.tencent.hy.module.startup.LauncherActivity;
import com.tencent.hy.module.room.gift.GiftItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.GiftPart;

/** The live room's gift sheet against the server stand-in: sign in, open room 15001, tap the gift button (one sign-in a test class). */
public abstract class GiftRoom {
    protected Activity hall;
    protected LiveRoomActivity room;
    protected GiftDialogFragment sheet;

    protected void openSheet(long uin) throws Exception {
        enter(uin, "15001", "20150001");
        room.findViewById(R.id.gift).performClick();
        await(() -> (sheet = room.getBottomBarController().giftDialog) != null && sheet.giftFragment != null && sheet.giftFragment.giftView != null
                && sheet.giftFragment.giftView.getAdapter().getCount() > 0);
    }

    protected void enter(long uin, String roomId, String anchorUin) throws Exception {
        hall = StartRun.signIn(RuntimeEnvironment.getApplication(), uin);
        room = Robolectric.buildActivity(LiveRoomActivity.class, link(hall, roomId, anchorUin)).setup().get();
        await(() -> RoomContext.getInstance().isInRoom());
    }

    /** The room's link (these rooms have no tile in the hall), as a push or web page hands it to the host: the intent of the room the launcher starts. */
    public static Intent link(Activity hall, String roomId, String anchorUin) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("huayang://openpage/anchor?roomid=" + roomId + "&anchorUin=" + anchorUin));
        view.setClassName(hall, hall.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Robolectric.buildActivity(LauncherActivity.class, view).setup();
        for (Intent next = StartRun.nextStarted(hall.getApplication()); next != null; next = StartRun.nextStarted(hall.getApplication())) {
            if (next.getComponent().getClassName().equals(LiveRoomActivity.class.getName())) {
                return next;
            }
        }
        throw new AssertionError("no room opened for " + roomId);
    }

    /** Taps the gift at position in the sheet, then its send button, taps times. */
    protected View send(int position, int taps) throws Exception {
        // the taps come 200 ms apart on the program's clock, inside the combo's 3 s countdown: frames wait for the clock
        // (an unpaused Choreographer moves it 16 ms a frame by itself, so an idle would run the combo ring's 3 s out)
        ShadowChoreographer.setPaused(true);
        CommonGiftView gifts = sheet.giftFragment.giftView;
        gifts.performItemClick(gifts.getAdapter().getView(position, null, gifts), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        sheet.getView().findViewById(R.id.send).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View ring = sheet.getView().findViewById(R.id.send_frame_bkg);
        for (int i = 1; i < taps; i++) { // each further tap is a release on the combo ring
            ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        ShadowChoreographer.setPaused(false);
        return sheet.getView();
    }

    /** Opens the sheet's red-packet tab and drags its packet up, which sends it. */
    protected void dragRedPacketUp() throws Exception {
        sheet.getView().findViewById(R.id.tab_hongbao).performClick();
        await(() -> sheet.hongBaoFragment != null && sheet.hongBaoFragment.getView() != null
                && sheet.hongBaoFragment.getView().findViewById(R.id.container_hb) != null);
        View packet = sheet.hongBaoFragment.getView().findViewById(R.id.container_hb);
        packet.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        packet.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 150, 0));
        packet.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 150, 0));
    }

    /** Taps the anchor's name: the anchor card (it asks the server the anchor's popularity and charm); its text of id once shown. */
    public static String anchorCard(LiveRoomActivity room, int id) throws Exception {
        room.findViewById(R.id.tv_anchor_name).performClick();
        android.support.v4.app.DialogFragment[] card = {null};
        await(() -> (card[0] = (android.support.v4.app.DialogFragment) room.getSupportFragmentManager().findFragmentByTag("AnchorInfoDialogFragment")) != null
                && card[0].getDialog() != null && ((TextView) card[0].getDialog().findViewById(id)).length() > 0);
        return ((TextView) card[0].getDialog().findViewById(id)).getText().toString();
    }

    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 2000 && !done.call(); i++) {
            Thread.sleep(10); // the server and the client's network run on their own threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

}
