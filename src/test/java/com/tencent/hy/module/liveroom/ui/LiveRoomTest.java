package com.tencent.hy.module.liveroom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.liveroom.adapter.AdapterItem;
import com.tencent.hy.module.liveroom.adapter.ChatMsgItem;
import com.tencent.hy.module.startup.LauncherActivity;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.pb.JoinRoomInfo;
import com.tencent.pb.ColorLog;
import com.tencent.pb.ProtocalChatMsg;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.LiveRoomPart;
import stubserver.SettingsPart;
import stubserver.StubServer;

/** The live room against the server stand-in: sign in, then open a room as the hall's tile does (helpers for the room's other tests). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveRoomTest {
    /**
     * The room the user opens from the hall: a tap on the tile of the anchor's room; a room the seed
     * lacks (or an anchor with no room id) through its link, as a push or web page hands it
     * to the host (a VIEW of huayang://openpage/anchor?...). The host then starts the room.
     */
    static LiveRoomActivity open(Activity hall, String roomId, String anchorUin) throws Exception {
        return Robolectric.buildActivity(LiveRoomActivity.class, tap(hall, roomId, anchorUin)).setup().get();
    }

    /** The intent the program starts for the room (see open). */
    static Intent tap(Activity hall, String roomId, String anchorUin) throws Exception {
        Application app = hall.getApplication();
        JSONObject anchor = StubServer.get().seed.find("anchors", "uin", Long.parseLong(anchorUin));
        TextView name = null;
        for (int i = 0; i < 1000 && name == null && roomId != null && anchor != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            name = find(hall.getWindow().getDecorView(), anchor.optString("nick"));
        }
        if (roomId != null && anchor != null) { // a tile: cover, the overlay that takes the tap, name, count
            assertTrue("the hall's tile of " + roomId, name != null);
            ViewGroup tile = (ViewGroup) name.getParent();
            tile.getChildAt(tile.indexOfChild(name) - 1).performClick();
        } else {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("huayang://openpage/anchor?"
                    + (roomId == null ? "" : "roomid=" + roomId + "&") + "anchorUin=" + anchorUin));
            view.setClassName(app, app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
            Robolectric.buildActivity(LauncherActivity.class, view).setup();
        }
        for (Intent next = StartRun.nextStarted(app); next != null; next = StartRun.nextStarted(app)) {
            if (next.getComponent().getClassName().equals(LiveRoomActivity.class.getName())) {
                return next;
            }
        }
        throw new AssertionError("no room opened for " + roomId + "/" + anchorUin);
    }

    private static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 2000 && !done.call(); i++) {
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

    static Callable<Boolean> joined(LiveRoomActivity room) {
        return () -> RoomContext.getInstance().isInRoom() && !room.findViewById(R.id.loadingRoom_ly).isShown();
    }

    static boolean reached(long uin, String cmd) {
        for (StubServer.Call call : StubServer.get().received) {
            if (call.uin == uin && call.cmd.endsWith(cmd)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aLinkNamingOnlyTheAnchorJoinsHisRoomEvenWithAUinPast2To31() throws Exception {
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001401L);
        final LiveRoomActivity room = open(hall, null, "3600000131"); // 糖糖 (3600000131 >= 2^31): the room is looked up by the anchor (0x221_0x8)
        await(joined(room));

        assertEquals(13101L, RoomContext.getInstance().roomId);
        assertTrue(LiveRoomPart.members.get(13101L).contains(3500001401L));
    }

    @Test
    public void anAnchorTileJoinsTheRoomAndShowsTheAnchorAndTheUserCount() throws Exception {
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001401L);
        final LiveRoomActivity room = open(hall, null, "20140001");
        await(() -> !room.findViewById(R.id.loadingRoom_ly).isShown() && text(room, R.id.tv_room_user_count).endsWith("1"));

        assertEquals(14001L, RoomContext.getInstance().roomId);
        assertEquals("主播甜甜", text(room, R.id.tv_anchor_name));
        assertEquals("在线人数：1", text(room, R.id.tv_room_user_count));
        assertTrue(LiveRoomPart.members.get(14001L).contains(3500001401L));

        // the joined room: the recommended anchors' drawer stays closed (it opens by itself only with no room), its title invites the pull
        assertFalse(room.findViewById(R.id.recommend_anchors_layout).isShown());
        assertFalse(room.liveRoomFragment.recBlock.layerOpened);
        assertEquals("下拉看更多主播", text(room, R.id.rec_anchors_title));
        // the stream of the room's video id at the room's CDN host; the anchor sends no frames: the cover stays
        await(() -> reached(0, "http/live/140011.flv?room=14001"));
        assertTrue(reached(0, "http/live/140011.flv?room=14001"));
        assertTrue(room.findViewById(R.id.iv_video_bkg).isShown());
        assertFalse(room.findViewById(R.id.tv_error_text).isShown());
        assertFalse(room.findViewById(R.id.drawer_video_bg_iv).isShown());
        // the anchor's bar hides after 5 s; a tap on the video brings it back
        await(() -> !room.findViewById(R.id.tv_anchor_name).isShown());
        room.findViewById(R.id.ly_pullrecom_top_iv1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(room.findViewById(R.id.tv_anchor_name).isShown());
        // ten seconds with no data: the player reports the stalled stream (UlsErrorReport, WNS 0x4101_0x1), the server keeps it
        ColorLog.UlsProxyMessage[] report = {null}; // the video's (the room's voice stream, voice.flv, stalls and is reported too)
        await(() -> (report[0] = SettingsPart.errorReports.stream().filter(r -> r.uls_monitor_req.log_content.get().toStringUtf8()
                .contains("/live/140011.flv?room=14001")).findFirst().orElse(null)) != null); // the stalled stream's URL
        assertEquals(3500001401L, report[0].uin.get());
        assertEquals(2231208, report[0].uls_monitor_req.attr_id.get()); // 602: the CDN connection failed
        View screen = room.getWindow().getDecorView(); // the joined room, as a picture (target/run/)
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        shadowOf(Looper.getMainLooper()).idle();
        screen.draw(new Canvas(bitmap));
        new File("target/run").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/run/liveroom-14001.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
