package com.tencent.hy.module.liveroom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.liveroom.adapter.AdapterItem;
import com.tencent.hy.module.liveroom.adapter.ChatMsgItem;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.pb.JoinRoomInfo;
import com.tencent.pb.ProtocalChatMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.LiveRoomPart;
import stubserver.StubServer;

/** The live room against the server stand-in: sign in, then open a room as the hall's tile does. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    /** The intent a hall tile sends (AppLauncher: the extras of huayang://openpage/anchor). */
    static LiveRoomActivity open(Activity hall, String roomId, String anchorUin) {
        Intent intent = new Intent(hall, LiveRoomActivity.class);
        if (roomId != null) {
            intent.putExtra("roomid", roomId);
        }
        intent.putExtra("anchorUin", anchorUin);
        return Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
    }

    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10); // the server and the join run on their own threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Another member on another phone, played at the server: room info, join, then one line of chat. */
    static void otherMemberSays(long uin, int roomId, String text) throws Exception {
        StubServer s = StubServer.get();
        JoinRoomInfo.RoomAuthenReq authen = new JoinRoomInfo.RoomAuthenReq();
        authen.roomid.set(roomId);
        JoinRoomInfo.RoomAuthenRsp info = new JoinRoomInfo.RoomAuthenRsp();
        info.mergeFrom(s.wns.get("huayang.commproxy.noauth.0x5028_0x01").handle(new StubServer.Call(uin, null, 0, 0, authen.toByteArray())));
        JoinRoomInfo.SJoinRoomReq join = new JoinRoomInfo.SJoinRoomReq();
        join.roomid.set(roomId);
        join.sig_info.set(info.sig_info.get());
        s.cs.get((12545 << 16) | 19).handle(new StubServer.Call(uin, null, 12545, 19, join.toByteArray()));
        ProtocalChatMsg.MsgInfo msg = new ProtocalChatMsg.MsgInfo();
        msg.NewMsgBody.Text.str.set(ByteStringMicro.copyFromUtf8(text));
        s.wns.get("huayang.commproxy.noauth.0x307_0x01").handle(new StubServer.Call(uin, null, 0, 0, msg.toByteArray()));
    }

    /** How many lines of the room's chat list say text. */
    static int lines(LiveRoomActivity room, String text) {
        int n = 0;
        for (AdapterItem item : room.liveRoomFragment.chatController.chatAdapter.items) {
            n += item instanceof ChatMsgItem && text.equals(((ChatMsgItem) item).chatMessage.text) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void chatFromOneMemberReachesTheOtherAndTheSenderSeesItOnceAndEmptyIsNotSent() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; // DEBUG
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001402L);
        final LiveRoomActivity room = open(hall, "14002", "20140002");
        await(() -> !room.findViewById(R.id.loadingRoom_ly).isShown());
        room.findViewById(R.id.chat).performClick();
        room.findViewById(R.id.room_input_send).performClick();
        assertEquals("不能发送空文本", text(ShadowToast.getLatestToast().getView(), R.id.toast_message));
        ((EditText) room.findViewById(R.id.chatting_content_et)).setText("大家好");
        room.findViewById(R.id.room_input_send).performClick();
        otherMemberSays(3500001403L, 14002, "欢迎欢迎");
        await(() -> lines(room, "大家好") > 0 && lines(room, "欢迎欢迎") > 0);

        assertEquals(1, lines(room, "大家好"));
        assertEquals(1, lines(room, "欢迎欢迎"));
        int sent = 0;
        for (StubServer.Call call : StubServer.get().received) {
            sent += call.cmd.endsWith("0x307_0x01") && call.uin != 3500001403L ? 1 : 0;
        }
        assertEquals(1, sent); // the empty one never left the phone
    }

    @Test
    public void anAnchorTileJoinsTheRoomAndShowsTheAnchorAndTheUserCount() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; // DEBUG
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001401L);
        final LiveRoomActivity room = open(hall, null, "20140001");
        await(() -> !room.findViewById(R.id.loadingRoom_ly).isShown() && text(room, R.id.tv_room_user_count).endsWith("1"));

        for (StubServer.Call c : StubServer.get().received) System.out.println("RECV " + c.uin + " " + c.cmd); // DEBUG
        assertEquals(14001L, RoomContext.getInstance().roomId);
        assertEquals("主播甜甜", text(room, R.id.tv_anchor_name));
        assertEquals("在线人数：1", text(room, R.id.tv_room_user_count));
        assertTrue(LiveRoomPart.members.get(14001L).contains(3500001401L));
    }
}
