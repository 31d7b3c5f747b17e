package com.tencent.hy.module.liveroom.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;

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
        LiveRoomTest.await(() -> !room.findViewById(R.id.loadingRoom_ly).isShown());
        room.findViewById(R.id.chat).performClick();
        room.findViewById(R.id.room_input_send).performClick();
        assertEquals("不能发送空文本", LiveRoomTest.text(ShadowToast.getLatestToast().getView(), R.id.toast_message));
        ((EditText) room.findViewById(R.id.chatting_content_et)).setText("大家好");
        room.findViewById(R.id.room_input_send).performClick();
        LiveRoomTest.otherMemberSays(3500001403L, 14002, "欢迎欢迎");
        LiveRoomTest.await(() -> LiveRoomTest.lines(room, "大家好") > 0 && LiveRoomTest.lines(room, "欢迎欢迎") > 0);

        assertEquals(1, LiveRoomTest.lines(room, "大家好"));
        assertEquals(1, LiveRoomTest.lines(room, "欢迎欢迎"));
        int sent = 0;
        for (StubServer.Call call : StubServer.get().received) {
            sent += call.cmd.endsWith("0x307_0x01") && call.uin != 3500001403L ? 1 : 0;
        }
        assertEquals(1, sent); // the empty one never left the phone
    }
}
