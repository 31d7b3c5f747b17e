package com.tencent.od.app.fragment.truthgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.RoomScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The truth game's question list: once the auction is won, its seat column shows the player's seat number (seed: room 607, seat 3), the winner's row shows whole on the default screen, 编辑问题 too, and a finger on 编辑问题 opens the question's editor. */
@RunWith(RobolectricTestRunner.class)
public class QuestionListTest {
    @Test
    public void seatColumnShowsThePlayersSeatNumber() throws Exception {
        Activity room = OdRun.start(3500000181L, 607, ODRoomActivity.class);
        View bid = room.findViewById(R.id.btnAuction);
        OdRun.waitFor(() -> bid != null && bid.isEnabled());
        bid.performClick();
        RoomScreens.waitForText(room.findViewById(R.id.playStageViewContainer), "10");
        Thread.sleep(2200); // the host closes the auction after its first bid; the next heartbeat brings the asking stage
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        OdRun.waitFor(() -> room.findViewById(R.id.btnGotoAsk) != null && room.findViewById(R.id.btnGotoAsk).getVisibility() == View.VISIBLE);
        RoomScreens.tap(room.findViewById(R.id.truthGameOnFlagView)); // a finger on the 真心话 flag, beside the winner's tips
        Activity questions = RoomScreens.open(room);
        assertEquals(QuestionActivity.class, questions.getClass());
        assertEquals("3", ((TextView) questions.findViewById(R.id.tvSeatNo)).getText().toString());
        ImageView avatar = questions.findViewById(R.id.imgAvatar);
        OdRun.waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.profile_default_head); // her picture has come
        for (int id : new int[] {R.id.imgAvatar, R.id.tvQuestionTitle, R.id.tvFinalPrice, R.id.tvQuestion, R.id.tvSeatNo, R.id.btnEditQuestion}) {
            View view = questions.findViewById(id);
            assertTrue(questions.getResources().getResourceEntryName(id), TruthGameTest.onScreen(view, 0) && view.getHeight() == view.getMeasuredHeight());
        }
        assertNull(questions.getFragmentManager().findFragmentByTag("QuestionEditorFragment"));
        RoomScreens.tap(questions.findViewById(R.id.btnEditQuestion)); // a finger on 编辑问题: the asker's question not yet sent, its editor opens
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((DialogFragment) questions.getFragmentManager().findFragmentByTag("QuestionEditorFragment")).getDialog().isShowing());
    }
}
