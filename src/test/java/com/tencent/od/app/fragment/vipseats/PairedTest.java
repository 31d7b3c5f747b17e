/*
 * Seats the user in room 604, then drives the stub room's stages with OdRoomPart.setStage. At
 * stage 2, the test waits for the choose-lover label, taps the first woman's seat, and waits until
 * the user's seat reports 3500000003. Her choice of ODCore's uin is recorded on the server, and
 * stage 3 must add a SeatPairAnimationDialog. A second tap on her seat must offer a
 * SeatAddFriendDialog, whose click starts a VIEW intent with her Base64-encoded uin and sends
 * 3012.
 */
package com.tencent.od.app.fragment.vipseats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.ThumbHelper;
import com.tencent.od.app.fragment.vipseats.animation.SeatPairAnimationDialog;
import com.tencent.od.app.fragment.vipseats.widget.SeatAddFriendDialog;
import com.tencent.od.core.ODCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.OdRoomPart;

/** She chose him back: the results show the pair; a tap on her seat offers to add her as a friend, which opens the QQ app's add-friend page with her uin (3012). */
@RunWith(RobolectricTestRunner.class)
public class PairedTest {
    @Test
    public void aMutualChoiceIsAPairAndOffersFriendship() throws Exception {
        Activity room = OdRun.start(3500000181L, 604, ODRoomActivity.class);
        long roomId = room.getIntent().getLongExtra("room_true_id", 0);
        room.findViewById(R.id.request_button).performClick();
        OdRun.waitFor(() -> ThumbHelper.hasCurrentUserSeatInRoom(roomId));
        OdRoomPart.setStage(roomId, 2); // the host opens the final choice
        TextView progress = room.findViewById(R.id.progress_name);
        OdRun.waitFor(() -> progress.getText().toString().equals(room.getString(R.string.od_dating_progress_choose_lover)));
        View her = ((ViewGroup) room.findViewById(R.id.female_zone)).getChildAt(0).findViewById(R.id.touch_view);
        her.performClick();
        // The seat found for the current user has to report her uid before her choice is recorded.
        OdRun.waitFor(() -> ThumbHelper.findCurrentUserSeatInRoom(roomId).getUid() == 3500000003L);
        // The chosen uin is ODCore.getUin(), the account the client is logged in with, not the uin
        // passed to OdRun.start.
        OdRoomPart.choose(roomId, 3500000003L, ODCore.getUin()); // she chooses him (his dating account) on her own device

        OdRoomPart.setStage(roomId, 3); // the host shows the results
        // The pair dialog is looked up among the platform fragment manager's fragments.
        OdRun.waitFor(() -> room.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SeatPairAnimationDialog));
        assertTrue(room.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SeatPairAnimationDialog));

        OdRun.settle();
        // Reuses the touch view captured before the results, so it relies on her seat keeping the
        // same view instance.
        her.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The offer lives in the support fragment manager under the tag addfriend, not in the
        // platform one the pair dialog was found in.
        DialogFragment offer = (DialogFragment) ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag("addfriend");
        assertTrue(offer instanceof SeatAddFriendDialog);
        offer.getView().performClick();
        Intent[] page = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled. getNextStartedActivity
        // consumes each intent it returns, so the value must be stored rather than fetched again.
        OdRun.waitFor(() -> (page[0] = shadowOf(room).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, page[0].getAction());
        // "3500000003" is 10 ASCII bytes: three full 3-byte groups give 12 characters and the last
        // byte gives 2 more. That makes 14 characters, and NO_PADDING drops the two trailing '='
        // that would make 16. NO_WRAP keeps a newline out of the url.
        assertEquals("mqqapi://0odAddFriend/addFriend?friendUin=" + Base64.encodeToString("3500000003".getBytes(), Base64.NO_PADDING | Base64.NO_WRAP), page[0].getDataString());
        assertTrue(OdRun.received("QIQIODUser.3012"));
    }
}
