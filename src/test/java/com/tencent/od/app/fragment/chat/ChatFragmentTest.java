package com.tencent.od.app.fragment.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;
import com.tencent.huayang.R;
import com.tencent.jungle.love.proto.nano.EnterRoomReq;
import tencent.im.custom.proto.ImCustomData;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import stubserver.OdPart;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp") // a phone's screen: below the host and the two seat rows the chat shows a few lines
public class ChatFragmentTest {
    static final long OTHER = 3500000002L;

    @Test
    public void anotherMembersMessageAndOwnShowOnceAndEmptyIsNotSent() throws Exception {
        Activity room = OdRun.start(3500000003L, 603, ODRoomActivity.class);
        // another member's client enters the room and says something to the room's chat group
        otherEnters(603);
        otherSays(603, "大家好");
        TextView count = room.findViewById(R.id.title_bottom);
        OdRun.waitFor(() -> chat(room).contains("大家好") && count.getText().toString().endsWith("2人"));
        assertEquals("603 | 2人", count.getText().toString());

        EditText input = room.findViewById(R.id.input_text);
        input.setText("晚上好");
        room.findViewById(R.id.send_button).performClick();
        OdRun.waitFor(() -> chat(room).contains("晚上好") && OdRun.received("im.Group:@TGS#od603"));
        input.setText("  ");
        room.findViewById(R.id.send_button).performClick();
        OdRun.settle();
        // an emotion from the panel goes out as a face
        room.findViewById(R.id.emotion_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView face = (ImageView) find(room.findViewById(R.id.emotion_panel), "EmotionView");
        assertNotNull(face.getDrawable());
        face.performClick();
        assertEquals("  [weixiao]", input.getText().toString()); // the blank text was not sent and stays
        room.findViewById(R.id.send_button).performClick();
        OdRun.waitFor(() -> sent().size() == 2 && faces(room) == 1);

        assertEquals(1, Collections.frequency(chat(room), "大家好"));
        assertEquals(1, Collections.frequency(chat(room), "晚上好"));
        assertEquals(2, sent().size());
        assertTrue(sent().toString(), sent().get(0).contains("\"text\":\"晚上好\"") && sent().get(1).contains("\"face\":"));
        // the chat shows the face as its picture
        assertEquals(chat(room).toString(), 1, faces(room));
        // a third line within 5 s of the first two: the flood notice counts its 30 s down in seconds
        input.setText("再见");
        room.findViewById(R.id.send_button).performClick();
        OdRun.waitFor(() -> chat(room).contains("发言太快，请30秒后再试"));
        assertTrue(chat(room).toString(), chat(room).contains("发言太快，请30秒后再试"));
    }

    @Test
    public void fiveLinesInARowFromAnotherMemberAllShow() throws Exception {
        Activity room = OdRun.start(3500000004L, 601, ODRoomActivity.class);
        otherEnters(601);
        // another member says five lines, one after another (a user of its own: an earlier case's IM client still reads its user's deliveries)
        for (int i = 1; i <= 5; i++) {
            otherSays(601, "第" + i + "句");
        }
        OdRun.waitFor(() -> chat(room).contains("第5句"));
        assertTrue(chat(room).toString(), chat(room).contains("第4句") && chat(room).contains("第5句"));
    }

    /** Another member's client enters the room. */
    static void otherEnters(int showNo) throws Exception {
        EnterRoomReq enter = new EnterRoomReq();
        enter.showNo = showNo;
        OdRun.server.od.get(1001).handle(new StubServer.Call(OTHER, "QIQIODRoom.1001", 1001, 0, MessageNano.toByteArray(enter)));
    }

    /** The other member says the text to the room's chat group. */
    static void otherSays(int showNo, String text) throws Exception {
        ImCustomData mif = new ImCustomData();
        mif.type = 1;
        mif.subType = 1;
        mif.sender = OTHER;
        OdPart.relay(OTHER, "Group", "@TGS#od" + showNo, new JSONArray()
                .put(OdPart.obj("custom", Base64.getEncoder().encodeToString(MessageNano.toByteArray(mif)), "desc", "MIF"))
                .put(OdPart.obj("text", text)));
    }

    /** The user's messages that reached the room's chat group on the server. */
    static List<String> sent() {
        List<String> sent = new ArrayList<>();
        for (StubServer.Call c : OdRun.server.received) {
            if (c.cmd.equals("im.Group:@TGS#od603") && c.uin != OTHER) {
                sent.add(new String(c.body, StandardCharsets.UTF_8));
            }
        }
        return sent;
    }


    static View find(View root, String type) {
        if (root.getClass().getSimpleName().equals(type)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The face pictures the room's chat list shows. */
    static int faces(Activity room) {
        RecyclerView list = room.findViewById(R.id.chatMsgRecycleView);
        int faces = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView message = list.getChildAt(i).findViewById(R.id.message);
            if (message != null && message.getText() instanceof Spanned) {
                faces += ((Spanned) message.getText()).getSpans(0, message.length(), ImageSpan.class).length;
            }
        }
        return faces;
    }

    /** The texts the room's chat list shows. */
    static List<String> chat(Activity room) {
        RecyclerView list = room.findViewById(R.id.chatMsgRecycleView);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView message = list.getChildAt(i).findViewById(R.id.message);
            if (message != null) {
                texts.add(message.getText().toString());
            }
        }
        return texts;
    }
}
