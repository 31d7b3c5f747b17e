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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.RoomScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.stream.IntStream;

/** Truth game (dating mode 1): on the default screen (320x470dp) the stage, the chat and the input bar show, the player is labelled by her seat; the user bids for the right to ask (1055), wins it, still reaches 礼物 and 聊天 by finger, and through the tips' 去提问 sends a question (1054); an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a device's text sizes: the asking stage leaves the chat and the input bar their room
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
        ImageView avatar = room.findViewById(R.id.imgAvatar); // her picture, once it has come, takes no more room than the placeholder's
        OdRun.waitFor(() -> player.getText().toString().endsWith("号嘉宾") && onScreen(chat, 30) && onScreen(bar, 0)
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.profile_default_head);
        assertEquals("1号嘉宾", player.getText().toString());
        assertTrue(onScreen(chat, 30) && onScreen(bar, 0));
        ViewGroup seats = room.findViewById(R.id.vipSeatContainer);
        assertEquals(5, IntStream.range(0, seats.getChildCount()).filter(i -> seats.getChildAt(i).getVisibility() == View.VISIBLE).count()); // all but hers
        bid.performClick();
        RoomScreens.waitForText(room.findViewById(R.id.playStageViewContainer), "10");

        Thread.sleep(2200); // the host closes the auction after its first bid; the next heartbeat brings the asking stage
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        OdRun.waitFor(() -> room.findViewById(R.id.tvGotoQuestion) != null && room.findViewById(R.id.tvGotoQuestion).isShown());
        // the winner's tips take only their own height: a finger on 礼物 opens the gift panel, one on 聊天 the text input
        RoomScreens.tap(room.findViewById(R.id.gift_button));
        DialogFragment gifts = (DialogFragment) room.getFragmentManager().findFragmentByTag("ODGiftFragmentNeo");
        assertTrue(gifts != null && gifts.getDialog().isShowing());
        gifts.getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        RoomScreens.tap(room.findViewById(R.id.chat_button));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(room.findViewById(R.id.input_text).isShown());
        RoomScreens.tap(room.findViewById(R.id.tvGotoQuestion)); // the tips' 去提问
        Activity questions = RoomScreens.open(room);
        assertEquals(QuestionActivity.class, questions.getClass());
        DialogFragment editor = (DialogFragment) questions.getFragmentManager().findFragmentByTag("QuestionEditorFragment");
        View submit = editor.getDialog().findViewById(R.id.btnSubmit);

        RoomScreens.tap(submit);
        assertTrue(ShadowToast.showedToast("请输入问题~"));
        assertTrue(!OdRun.received("QIQIODRoom.1054"));
        RoomScreens.tap(editor.getDialog().findViewById(R.id.btnQuestionRepository)); // the bank (8013) opens over the editor
        OdRun.waitFor(() -> shadowOf(questions.getApplication()).getLatestPopupWindow() != null
                && RoomScreens.texts(shadowOf(questions.getApplication()).getLatestPopupWindow().getContentView()).startsWith("你理想的另一半是什么样?\n最难忘的一次旅行?\n"));
        PopupWindow bank = shadowOf(questions.getApplication()).getLatestPopupWindow();
        assertTrue(bank.isShowing() && RoomScreens.texts(bank.getContentView()).startsWith("你理想的另一半是什么样?\n最难忘的一次旅行?\n"));

        EditText box = editor.getDialog().findViewById(R.id.editTextQuestion);
        assertEquals(((View) box.getParent()).getWidth(), box.getWidth()); // the empty box is the editor's width
        RoomScreens.tap(box);
        box.setText("你理想的另一半是什么样?");
        RoomScreens.tap(submit);
        OdRun.waitFor(() -> OdRun.received("QIQIODRoom.1054"));
        assertTrue(OdRun.received("QIQIODRoom.1054"));
        // the editor closes and the list, handed the reply, shows the sent question on her row
        OdRun.waitFor(() -> "你理想的另一半是什么样?".equals(((TextView) questions.findViewById(R.id.tvQuestion)).getText().toString()));
        TextView sent = questions.findViewById(R.id.tvQuestion);
        assertEquals("你理想的另一半是什么样?", sent.getText().toString());
        assertTrue(onScreen(sent, 0));
    }

    /** In a room with no game yet (602) the seats, the stage's tips, the chat and the input bar show too. */
    @Test
    public void aRoomWithNoGameShowsTheChatAndTheInputBar() throws Exception {
        Activity room = OdRun.start(3500000181L, 602, ODRoomActivity.class);
        View chat = room.findViewById(R.id.chatMsgRecycleView);
        View bar = room.findViewById(R.id.input_bar_layout);
        OdRun.waitFor(() -> room.findViewById(R.id.playStageViewContainer) != null && onScreen(room.findViewById(R.id.playStageViewContainer), 0) && onScreen(chat, 30) && onScreen(bar, 0));
        assertTrue(onScreen(room.findViewById(R.id.vipSeatContainer), 0) && onScreen(chat, 30) && onScreen(bar, 0));
    }

    /** The view shows whole on the screen and is more than minDp high (a chat line: about 30dp). */
    static boolean onScreen(View view, int minDp) {
        Rect shown = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight()
                && view.getHeight() > minDp * view.getResources().getDisplayMetrics().density;
    }
}
