/*
 * Signs a user into room 14002, checks that sending an empty input only shows a toast, sends a
 * text and has another member speak through the server, then counts chat lines and the chat
 * requests the server received to show each message appears once and the empty one never went out.
 * It then picks a face from the emoji panel, sends it, and finds the echoed line in the chat
 * adapter to check the message came back holding the face's id.
 */
package com.tencent.hy.module.liveroom.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;
import com.tencent.hy.module.hummer.EmojiElement;
import com.tencent.hy.module.hummer.FaceCatalog;
import com.tencent.hy.module.liveroom.adapter.ChatMsgItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomChatTest {
    @Test
    public void chatFromOneMemberReachesTheOtherAndTheSenderSeesItOnceAndEmptyIsNotSent() throws Exception {
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001402L);
        final LiveRoomActivity room = LiveRoomTest.open(hall, "14002", "20140002");
        // Only the loading layer has to be gone before the input bar is used.
        LiveRoomTest.await(() -> !room.findViewById(R.id.loadingRoom_ly).isShown());
        room.findViewById(R.id.chat).performClick();
        room.findViewById(R.id.room_input_send).performClick();
        // The empty text is refused on the phone with a toast; the request count below checks
        // nothing reached the server.
        assertEquals("不能发送空文本", LiveRoomTest.text(ShadowToast.getLatestToast().getView(), R.id.toast_message));
        ((EditText) room.findViewById(R.id.chatting_content_et)).setText("大家好");
        room.findViewById(R.id.room_input_send).performClick();
        LiveRoomTest.otherMemberSays(3500001403L, 14002, "欢迎欢迎");
        LiveRoomTest.await(() -> LiveRoomTest.lines(room, "大家好") > 0 && LiveRoomTest.lines(room, "欢迎欢迎") > 0);

        // Exactly one line each: the sender's own text must not show twice.
        assertEquals(1, LiveRoomTest.lines(room, "大家好"));
        assertEquals(1, LiveRoomTest.lines(room, "欢迎欢迎"));
        int sent = 0;
        for (StubServer.Call call : StubServer.get().received) {
            // Chat requests end in 0x307_0x01; those under 3500001403 are the other member's,
            // injected by the test, so sent counts the signed-in user's. Expected 1, since the
            // face goes out later.
            sent += call.cmd.endsWith("0x307_0x01") && call.uin != 3500001403L ? 1 : 0;
        }
        assertEquals(1, sent); // the empty one never left the phone
        // a face picked from the panel goes out as its id and shows in the chat as its code
        room.findViewById(R.id.chatting_mode_btn).performClick();
        LiveRoomTest.await(() -> room.findViewById(R.id.faces_list) != null);
        GridView faces = (GridView) room.findViewById(R.id.faces_list);
        // Item 1 of the panel's adapter; performItemClick below uses the same position so
        // face.name matches what the input shows.
        FaceCatalog.EmoticonItem face = (FaceCatalog.EmoticonItem) faces.getAdapter().getItem(1);
        faces.performItemClick(null, 1, 1);
        assertEquals("[:" + face.name + ":]", ((EditText) room.findViewById(R.id.chatting_content_et)).getText().toString());
        room.findViewById(R.id.room_input_send).performClick();
        LiveRoomTest.await(() -> LiveRoomTest.lines(room, "[:" + face.name + ":]") > 0);
        assertEquals(1, LiveRoomTest.lines(room, "[:" + face.name + ":]"));
        // it came back through the server as the face's id: the line holds the face
        ChatMsgItem line = (ChatMsgItem) room.liveRoomFragment.chatController.chatAdapter.items.stream()
                .filter(item -> item instanceof ChatMsgItem && ("[:" + face.name + ":]").equals(((ChatMsgItem) item).chatMessage.text)).findFirst().get();
        assertEquals(face.id, ((EmojiElement) line.chatMessage.hummerMsg.elements.get(0)).faceId);
    }
}
