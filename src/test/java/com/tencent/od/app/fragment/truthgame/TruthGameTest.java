package com.tencent.od.app.fragment.truthgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.RoomScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.stream.IntStream;

/** Truth game (dating mode 1): the stage, the chat and the input bar show, the player is labelled by her seat; the user bids for the right to ask (1055), wins it, and sends a question (1054); an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp") // a phone's screen: below the host, the seats and the stage the chat shows a few lines
public class TruthGameTest {
    @Test
    public void bidWinAndAskAQuestion() throws Exception {
        Activity room = OdRun.start(3500000181L, 605, ODRoomActivity.class);
        View bid = room.findViewById(R.id.btnAuction);
        OdRun.waitFor(() -> bid != null && bid.isEnabled());
        // below the stage the chat and the input bar keep their room; the player's label names her seat (seed: 1), whose view the row leaves out
        TextView player = room.findViewById(R.id.tvUserVipSeatNo);
        View chat = room.findViewById(R.id.chatMsgRecycleView);
        View bar = room.findViewById(R.id.input_bar_layout);
        OdRun.waitFor(() -> player.getText().toString().endsWith("号嘉宾") && onScreen(chat) && onScreen(bar));
        assertEquals("1号嘉宾", player.getText().toString());
        assertTrue(onScreen(chat) && onScreen(bar));
        ViewGroup seats = room.findViewById(R.id.vipSeatContainer);
        assertEquals(5, IntStream.range(0, seats.getChildCount()).filter(i -> seats.getChildAt(i).getVisibility() == View.VISIBLE).count()); // all but hers
        bid.performClick();
        RoomScreens.waitForText(room.findViewById(R.id.playStageViewContainer), "10");

        Thread.sleep(2200); // the host closes the auction after its first bid; the next heartbeat brings the asking stage
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        OdRun.waitFor(() -> room.findViewById(R.id.btnGotoAsk) != null && room.findViewById(R.id.btnGotoAsk).getVisibility() == View.VISIBLE);
        room.findViewById(R.id.btnGotoAsk).performClick();
        Activity questions = RoomScreens.open(room);
        assertEquals(QuestionActivity.class, questions.getClass());
        DialogFragment editor = (DialogFragment) questions.getFragmentManager().findFragmentByTag("QuestionEditorFragment");
        View submit = editor.getDialog().findViewById(R.id.btnSubmit);

        submit.performClick();
        assertTrue(ShadowToast.showedToast("请输入问题~"));
        assertTrue(!OdRun.received("QIQIODRoom.1054"));

        ((EditText) editor.getDialog().findViewById(R.id.editTextQuestion)).setText("你理想的另一半是什么样?");
        submit.performClick();
        OdRun.waitFor(() -> OdRun.received("QIQIODRoom.1054"));
        assertTrue(OdRun.received("QIQIODRoom.1054"));
    }

    /** The view has a height and shows on the screen. */
    static boolean onScreen(View view) {
        Rect shown = new Rect();
        return view.getHeight() > 0 && view.getGlobalVisibleRect(shown) && shown.height() > 0;
    }
}
