/*
 * The live room's server side: room info (WNS 0x5028_0x01) and the join (CS 12545/19), members of
 * each room and their count (CS 387/11, pushes 390/2 and 390/3), leave (CS 385/3), chat (WNS
 * 0x307_0x01, relayed to the room's members as push 390/70, the sender's own copy included: the
 * client shows no local copy), anchor lookup (0x221_0x8), follows (0x218_0x31/32/33), recommended
 * anchors for change room (0x1234_0x06), the kick (push 390/24), the rooms' streams (HTTP /live/, each fetch logged,
 * headers only: no frames) and the tabs' queries (rank 0x21a_0x05, gift rank 0x45c_0x1, guardians
 * 0x4032_0x1/0x2/0x4, fan team 0x4037_0x1/0x3, badges 0x4011_0x6, nobles 0x423_0x3, operations CS
 * 20480/4). Rooms and anchors come from the seed (with the guardians an anchor was given, anchors[].guardians, and
 * the users' badges, users[].badges); members are what requests left; follows are the hall's (HallPart.follows: its drawer lists them).
 */
package stubserver;

import com.tencent.fansteam.pbfansteam;
import com.tencent.guardian.pbguardian;
import com.tencent.homepage.homepage;
import com.tencent.hy.common.utils.BinaryWriter;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.nobility.pbnobility;
import com.tencent.pb.AnchorListen;
import com.tencent.pb.JoinRoomInfo;
import com.tencent.pb.ProtocalChatMsg;
import com.tencent.pb.ProtocalOperActivity;
import com.tencent.pb.ProtocalVipRank;
import com.tencent.pb.ProtocolGiftRank;
import com.tencent.pb.Protocol_0x221_AnchorStatus;
import com.tencent.pb.User;
import com.tencent.qt.framework.util.IOUtils;
import com.tencent.videostate.ProtocolVideoState;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class LiveRoomPart {
    /** The members of each room (main room id), in join order. */
    public static final Map<Long, Set<Long>> members = new ConcurrentHashMap<Long, Set<Long>>();

    private LiveRoomPart() {
    }

    static void register(final StubServer s) {
        s.wns("huayang.commproxy.noauth.0x5028_0x01", call -> roomInfo(s, call));
        s.cs(12545, 19, call -> join(s, call));
        s.cs(387, 11, call -> count(s, call));
        s.cs(385, 3, call -> leave(s, call));
        s.wns("huayang.commproxy.noauth.0x307_0x01", call -> chat(s, call));
        s.wns("huayang.commproxy.noauth.0x221_0x8", call -> anchorStatus(s, call));
        s.wns("huayang.commproxy.noauth.0x218_0x31", call -> follow(call, true));
        s.wns("huayang.commproxy.noauth.0x218_0x32", call -> follow(call, false));
        s.wns("huayang.commproxy.noauth.0x218_0x33", call -> followQuery(call));
        s.wns("huayang.commproxy.noauth.0x1234_0x06", call -> recAnchors(s, call));
        // The tabs: the ranks hold the paid gifts the anchor asked about was given (GiftPart.givers, giftSums);
        // the guardians are the seed's (bought earlier: no command buys one here); nobody joined a fan team (no command joins it);
        // the noble list holds the room's members with a seed nobility (active, with the beans the rank counts for them).
        s.wns("huayang.commproxy.noauth.0x21a_0x05", call -> {
            ProtocalVipRank.VIPRankProto req = new ProtocalVipRank.VIPRankProto();
            parse(req, call.body);
            ProtocalVipRank.VIPRankProto rsp = new ProtocalVipRank.VIPRankProto();
            long anchor = req.query_viprank_normal_new_req.anchor_uin.get();
            rsp.query_viprank_normal_new_rsp.anchor_uin.set(anchor);
            rsp.query_viprank_normal_new_rsp.user_vip_infos.set(contributors(s, anchor));
            return rsp.toByteArray();
        });
        s.wns("huayang.commproxy.noauth.0x45c_0x1", call -> {
            ProtocolGiftRank.GetWeekAnchorRankReq req = new ProtocolGiftRank.GetWeekAnchorRankReq();
            parse(req, call.body);
            ProtocolGiftRank.GetWeekAnchorRankRsp rsp = new ProtocolGiftRank.GetWeekAnchorRankRsp();
            long anchor = req.anchor_uin.get() & 0xffffffffL;
            for (Integer giftId : GiftPart.giftSums.getOrDefault(anchor, Collections.emptyMap()).keySet()) {
                rsp.anchor_rank_list.add(weekRank(s, anchor, giftId));
            }
            return rsp.toByteArray();
        });
        s.wns("huayang.commproxy.noauth.0x4032_0x1", call -> {
            pbguardian.GetAnchorGuardianReq req = new pbguardian.GetAnchorGuardianReq();
            parse(req, call.body);
            pbguardian.GetAnchorGuardianRsp rsp = new pbguardian.GetAnchorGuardianRsp();
            List<JSONObject> all = guardians(s, req.anchor_uin.get());
            JSONObject room = s.seed.find("rooms", "anchorUin", req.anchor_uin.get());
            int i = req.idx_start.get();
            for (; i < all.size() && i < req.idx_end.get(); i++) {
                long uin = all.get(i).optLong("uin");
                pbguardian.GuardianInfo info = new pbguardian.GuardianInfo();
                info.user_uin.set(uin);
                info.nick_name.set(ByteStringMicro.copyFromUtf8(nick(s, uin)));
                info.user_level.set(all.get(i).optInt("level"));
                info.guard_value.set(all.get(i).optInt("value"));
                info.is_online.set(room != null && of(room.optLong("roomId")).contains(uin) ? 0 : 1); // 0: in the anchor's room now
                JSONObject user = s.seed.find("users", "uin", uin);
                info.user_pic.set(ByteStringMicro.copyFromUtf8(user == null ? "" : s.httpBase() + user.optString("avatar")));
                rsp.guardian_info.add(info);
            }
            rsp.total.set(all.size());
            rsp.idx_start.set(req.idx_start.get());
            rsp.idx_end.set(Math.max(i, req.idx_start.get()));
            return rsp.toByteArray();
        });
        s.wns("huayang.commproxy.noauth.0x4032_0x2", call -> {
            pbguardian.GetGuardianDetailReq req = new pbguardian.GetGuardianDetailReq();
            parse(req, call.body);
            pbguardian.GetGuardianDetailRsp rsp = new pbguardian.GetGuardianDetailRsp();
            rsp.guardian_detail.anchor_uin.set(req.anchor_uin.get());
            rsp.nick_name.set(nick(s, req.to_uin.get()));
            JSONObject guardian = guardian(s, req.anchor_uin.get(), req.to_uin.get());
            rsp.flag.set(guardian == null ? 0 : 1); // 0 when not a guardian (the default 1 would read as one)
            if (guardian != null) {
                rsp.guardian_detail.user_level.set(guardian.optInt("level"));
                rsp.guardian_detail.guard_value.set(guardian.optInt("value"));
                rsp.guardian_detail.left_date.set((int) ((guardian.optLong("expire") - System.currentTimeMillis() / 1000 + 86399) / 86400));
            }
            return rsp.toByteArray();
        });
        s.wns("huayang.commproxy.noauth.0x4032_0x4", call -> {
            pbguardian.IsUserGuardianToAnchorReq req = new pbguardian.IsUserGuardianToAnchorReq();
            parse(req, call.body);
            pbguardian.IsUserGuardianToAnchorRsp rsp = new pbguardian.IsUserGuardianToAnchorRsp();
            JSONObject guardian = guardian(s, req.anchor_uin.get(), call.uin);
            rsp.flag.set(guardian == null ? 0 : 1); // the seed has no guardians' gift: no gift id
            rsp.expired_time.set(guardian == null ? 0 : (int) guardian.optLong("expire"));
            return rsp.toByteArray();
        });
        s.wns("huayang.commproxy.noauth.0x4037_0x1", call -> {
            pbfansteam.QueryFansListReq req = new pbfansteam.QueryFansListReq();
            parse(req, call.body);
            pbfansteam.QueryFansListRsp rsp = new pbfansteam.QueryFansListRsp(); // no one has joined a fan team
            rsp.team_name.set(ByteStringMicro.copyFromUtf8(nick(s, req.anchor_uin.get())));
            return rsp.toByteArray();
        });
        s.wns("huayang.commproxy.noauth.0x4037_0x3", call -> {
            pbfansteam.QueryFansInfoReq req = new pbfansteam.QueryFansInfoReq();
            parse(req, call.body);
            pbfansteam.QueryFansInfoRsp rsp = new pbfansteam.QueryFansInfoRsp(); // the caller is no member
            rsp.fans_info.team_name.set(ByteStringMicro.copyFromUtf8(nick(s, req.anchor_uin.get())));
            rsp.fans_info.nick_name.set(ByteStringMicro.copyFromUtf8(nick(s, req.anchor_uin.get())));
            return rsp.toByteArray();
        });
        s.cs(20480, 4, call -> {
            // The operations area: the seed's activity of the room asked about (roomActivities); none elsewhere (no resources).
            ProtocalOperActivity.ActivityReq req = new ProtocalOperActivity.ActivityReq();
            parse(req, call.body);
            ProtocalOperActivity.ActivityRsp rsp = new ProtocalOperActivity.ActivityRsp();
            JSONObject act = s.seed.find("roomActivities", "room", req.uint64_main_room_id.get());
            if (act != null) {
                rsp.resources.set(act.optJSONObject("resources").toString().replace("{http}", s.httpBase()));
                rsp.uint64_start_time.set(act.optLong("start"));
                rsp.uint64_end_time.set(act.optLong("end"));
                rsp.activity_name.set(act.optString("name"));
            }
            return rsp.toByteArray();
        });
        s.wns("huayang.commproxy.noauth.0x4011_0x6", call -> {
            // Each asked user's badges (seed users[].badges: type, sub); users with none are left out.
            User.PullUserReq req = new User.PullUserReq();
            parse(req, call.body);
            User.PullUserRsp rsp = new User.PullUserRsp();
            for (Long uin : req.uin.get()) {
                JSONObject user = s.seed.find("users", "uin", uin);
                JSONArray badges = user == null ? null : user.optJSONArray("badges");
                if (badges != null) {
                    User.BadgeMsg msg = new User.BadgeMsg();
                    msg.uin.set(uin);
                    for (int i = 0; i < badges.length(); i++) {
                        User.BadgeTime badge = new User.BadgeTime();
                        badge.badge_type.set(badges.optJSONObject(i).optInt("type"));
                        badge.sub_badge_type.set(badges.optJSONObject(i).optInt("sub"));
                        msg.badge.add(badge);
                    }
                    rsp.badge_msg.add(msg);
                }
            }
            return rsp.toByteArray();
        });
        s.wns("huayang.commproxy.noauth.0x423_0x3", call -> {
            pbnobility.GetRoomNobilityListReq req = new pbnobility.GetRoomNobilityListReq();
            parse(req, call.body);
            pbnobility.GetRoomNobilityListRes rsp = new pbnobility.GetRoomNobilityListRes();
            JSONObject room = room(s, req.room_id.get());
            Map<Long, Integer> given = GiftPart.givers.getOrDefault(room == null ? 0L : room.optLong("anchorUin"), Collections.emptyMap());
            for (Long uin : new ArrayList<Long>(of(req.room_id.get()))) {
                JSONObject user = s.seed.find("users", "uin", uin);
                if (user != null && user.optInt("nobility") > 0) {
                    pbnobility.NobilityInfo info = new pbnobility.NobilityInfo();
                    info.uin.set(uin);
                    info.nick_name.set(ByteStringMicro.copyFromUtf8(user.optString("nick")));
                    info.nobility_level.set(user.optInt("nobility"));
                    info.status.set(1); // a seed noble is active
                    info.total_contri.set(given.getOrDefault(uin, 0)); // the beans he gave the room's anchor, as the contribution list counts them
                    rsp.nobility_list.add(info);
                }
            }
            return rsp.toByteArray();
        });
        s.http("/live/", exchange -> {
            // A room's stream (/live/<videoId>.flv?room=<roomId>): the FLV header of an anchor who sends no frames yet.
            String query = exchange.getRequestURI().getQuery();
            boolean live = query != null && query.startsWith("room=") && room(s, Long.parseLong(query.substring(5))) != null;
            s.received.add(new StubServer.Call(0, "http" + exchange.getRequestURI(), 0, 0, new byte[0]));
            byte[] flv = {'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0};
            exchange.sendResponseHeaders(live ? 200 : 404, live ? flv.length : -1);
            if (live) {
                exchange.getResponseBody().write(flv);
            }
            exchange.close();
        });
    }

    /** The anchor's contribution list (0x21a_0x05; the rank push after a paid gift): who gave him paid gifts, most beans first. */
    static List<ProtocalVipRank.UserNormalVipInfo> contributors(StubServer s, long anchor) {
        List<ProtocalVipRank.UserNormalVipInfo> list = new ArrayList<ProtocalVipRank.UserNormalVipInfo>();
        GiftPart.givers.getOrDefault(anchor, Collections.emptyMap()).entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(given -> {
            ProtocalVipRank.UserNormalVipInfo info = new ProtocalVipRank.UserNormalVipInfo();
            info.user_uin.set(given.getKey());
            info.con_num.set(given.getValue());
            info.qt_name.set(nick(s, given.getKey()));
            list.add(info);
        });
        return list;
    }

    /** The anchor's week rank for one gift (0x45c_0x1; the gift rank push after a paid gift): how many he was given and his place. */
    static ProtocolGiftRank.GetWeekAnchorRankRsp.AnchorRank weekRank(StubServer s, long anchor, int giftId) {
        int sum = GiftPart.giftSums.getOrDefault(anchor, Collections.emptyMap()).getOrDefault(giftId, 0);
        ProtocolGiftRank.GetWeekAnchorRankRsp.AnchorRank rank = new ProtocolGiftRank.GetWeekAnchorRankRsp.AnchorRank();
        rank.anchor_uin.set((int) anchor);
        rank.gift_id.set(giftId);
        JSONObject gift = s.seed.find("gifts", "id", giftId);
        rank.gift_price.set(gift == null ? 0 : gift.optInt("price"));
        rank.gift_sum.set(sum);
        // the anchor's place among the anchors given this gift: one more than those given more of it
        rank.rank.set(1 + (int) GiftPart.giftSums.values().stream().filter(o -> o.getOrDefault(giftId, 0) > sum).count());
        return rank;
    }

    static JSONObject room(StubServer s, long roomId) {
        return s.seed.find("rooms", "roomId", roomId);
    }

    static Set<Long> of(long roomId) {
        return members.computeIfAbsent(roomId, k -> Collections.synchronizedSet(new LinkedHashSet<Long>()));
    }

    /** The anchor's guardians the seed gives (anchors[].guardians: uin, level, value, expire), those not expired, most value first. */
    static List<JSONObject> guardians(StubServer s, long anchorUin) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONObject anchor = s.seed.find("anchors", "uin", anchorUin);
        JSONArray all = anchor == null ? null : anchor.optJSONArray("guardians");
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.optJSONObject(i).optLong("expire") > System.currentTimeMillis() / 1000) {
                list.add(all.optJSONObject(i));
            }
        }
        list.sort((a, b) -> b.optInt("value") - a.optInt("value"));
        return list;
    }

    static JSONObject guardian(StubServer s, long anchorUin, long uin) {
        for (JSONObject guardian : guardians(s, anchorUin)) {
            if (guardian.optLong("uin") == uin) {
                return guardian;
            }
        }
        return null;
    }

    static String nick(StubServer s, long uin) {
        JSONObject user = s.seed.find("users", "uin", uin);
        if (user == null) {
            user = s.seed.find("anchors", "uin", uin);
        }
        return user == null ? String.valueOf(uin) : user.optString("nick");
    }

    /** RoomAuthenReq -> RoomAuthenRsp: the seed's room, its anchor live on its video, the caller's own info; a room the seed lacks is refused (result 1). */
    static byte[] roomInfo(StubServer s, StubServer.Call call) throws StubServer.StubError {
        JoinRoomInfo.RoomAuthenReq req = new JoinRoomInfo.RoomAuthenReq();
        JoinRoomInfo.RoomAuthenRsp rsp = new JoinRoomInfo.RoomAuthenRsp();
        parse(req, call.body);
        JSONObject room = room(s, req.roomid.get());
        if (room == null) {
            rsp.result.set(1);
            rsp.err_msg.set("房间不存在");
            return rsp.toByteArray();
        }
        JoinRoomInfo.RoomInfo info = rsp.room_info.get();
        info.roomid.set(room.optInt("roomId"));
        info.subroomid.set(room.optInt("subRoomId"));
        info.name.set(room.optString("name"));
        info.logo.set(room.optString("logo"));
        info.room_model.set(room.optInt("roomModel"));
        info.max_user_num.set(room.optInt("maxUsers", 1000));
        info.text_limit.set(room.optInt("textLimit", 40));
        rsp.set_id.set((int) call.uin ^ room.optInt("roomId"));
        rsp.sig_info.set(ByteStringMicro.copyFromUtf8("sig" + call.uin + "@" + room.optInt("roomId")));
        JoinRoomInfo.UserInfo self = rsp.self_info.get();
        JSONObject user = s.seed.find("users", "uin", call.uin);
        self.name.set(nick(s, call.uin));
        self.sex.set(user == null ? 0 : user.optInt("gender"));
        self.logo.set(user == null ? "" : user.optString("avatar"));
        JoinRoomInfo.CdnUrl cdn = new JoinRoomInfo.CdnUrl();
        cdn.url_host.set(s.httpBase() + "/live/");
        cdn.url_param.set(".flv?room=" + room.optInt("roomId"));
        rsp.cdn_info.add(cdn);
        JoinRoomInfo.VoiceCdnUrl voice = new JoinRoomInfo.VoiceCdnUrl();
        voice.url.set(s.httpBase() + "/live/");
        voice.para.set("voice.flv?room=" + room.optInt("roomId"));
        rsp.voice_cdn_info.add(voice);
        JSONObject anchor = s.seed.find("anchors", "uin", room.optLong("anchorUin"));
        if (anchor != null) {
            ProtocolVideoState.VideoLiveInfo live = rsp.live_info.get();
            live.Uin.set((int) anchor.optLong("uin"));
            live.Nick.set(ByteStringMicro.copyFrom(anchor.optString("nick").getBytes(StandardCharsets.UTF_16LE)));
            ProtocolVideoState.VideoResInfo video = new ProtocolVideoState.VideoResInfo();
            video.VideoID.set(room.optInt("videoId"));
            video.Width.set(360);
            video.Height.set(640);
            live.VideoResList.add(video);
        }
        return rsp.toByteArray();
    }

    /** SJoinRoomReq -> SJoinRoomRsp: the signature the room info handed out must come back; the caller becomes a member and the others hear of it (390/2). */
    static byte[] join(StubServer s, StubServer.Call call) throws StubServer.StubError {
        JoinRoomInfo.SJoinRoomReq req = new JoinRoomInfo.SJoinRoomReq();
        JoinRoomInfo.SJoinRoomRsp rsp = new JoinRoomInfo.SJoinRoomRsp();
        parse(req, call.body);
        long roomId = req.roomid.get();
        rsp.roomid.set((int) roomId);
        JSONObject room = room(s, roomId);
        if (room == null || !("sig" + call.uin + "@" + roomId).equals(req.sig_info.get().toStringUtf8())) {
            rsp.result.set(2);
            rsp.errmsg.set("进房校验失败");
            return rsp.toByteArray();
        }
        for (Map.Entry<Long, Set<Long>> other : members.entrySet()) {
            if (other.getKey() != roomId && other.getValue().remove(call.uin)) {
                broadcast(s, room(s, other.getKey()), call.uin, 3);
            }
        }
        of(roomId).add(call.uin);
        broadcast(s, room, call.uin, 2);
        GiftPart.entrance(s, roomId, call.uin);
        return rsp.toByteArray();
    }

    /** 387/11 (uin, room id, 0) -> status 0, one entry: the room's sub room id and its member count. */
    static byte[] count(StubServer s, StubServer.Call call) throws StubServer.StubError {
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(call.body);
            IOUtils.readInt(in, true);
            long roomId = IOUtils.readInt(in, true);
            JSONObject room = room(s, roomId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0);
            IOUtils.writeShort(out, room == null ? 0 : 1);
            if (room != null) {
                IOUtils.writeInt(out, room.optLong("subRoomId"), true);
                IOUtils.writeInt(out, of(roomId).size(), true);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new StubServer.StubError(-1, e.toString());
        }
    }

    /** 385/3 (sub room id, ...): the server drops the member; the others' count falls (390/3). */
    static byte[] leave(StubServer s, StubServer.Call call) throws StubServer.StubError {
        try {
            long subRoomId = IOUtils.readInt(new ByteArrayInputStream(call.body), true);
            JSONObject room = s.seed.find("rooms", "subRoomId", subRoomId);
            if (room != null && of(room.optLong("roomId")).remove(call.uin)) {
                broadcast(s, room, call.uin, 3);
            }
            return new byte[] {0};
        } catch (IOException e) {
            throw new StubServer.StubError(-1, e.toString());
        }
    }

    /** Tells every member of the room that uin came (2) or went (3), with the new count (RoomActionService.onBroadcastJoinRoom). */
    static void broadcast(StubServer s, JSONObject room, long uin, int subCmd) {
        if (room == null) {
            return;
        }
        try {
            Set<Long> in = of(room.optLong("roomId"));
            BinaryWriter more = new BinaryWriter();
            JSONObject user = s.seed.find("users", "uin", uin);
            more.writeByte(user == null ? 0 : user.optInt("gender"));
            more.writeInt(in.size());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            IOUtils.writeInt(body, room.optLong("subRoomId"), true);
            IOUtils.writeInt(body, uin, true);
            body.write(0);
            IOUtils.writeInt(body, 0, true);
            IOUtils.writeWLenData(body, nick(s, uin).getBytes(StandardCharsets.UTF_8), true);
            IOUtils.writeInt(body, 0, true);
            body.write(0);
            IOUtils.writeWLenData(body, more.buffer.toByteArray(), true);
            for (Long member : new ArrayList<Long>(in)) {
                s.pushCs(member, 390, subCmd, body.toByteArray());
            }
        } catch (IOException e) {
            StubServer.log("liveroom broadcast: " + e);
        }
    }

    /** MsgInfo -> PublicChatMsgRsp; a member's text goes to every member of the room as 390/70. */
    static byte[] chat(StubServer s, StubServer.Call call) throws StubServer.StubError {
        ProtocalChatMsg.MsgInfo msg = new ProtocalChatMsg.MsgInfo();
        parse(msg, call.body);
        ProtocalChatMsg.PublicChatMsgRsp rsp = new ProtocalChatMsg.PublicChatMsgRsp();
        JSONObject room = null;
        for (Map.Entry<Long, Set<Long>> entry : members.entrySet()) {
            if (entry.getValue().contains(call.uin)) {
                room = room(s, entry.getKey());
            }
        }
        if (room == null || msg.NewMsgBody.Text.str.get().toByteArray().length == 0) {
            rsp.Result.set(1);
            rsp.Msg.set(ByteStringMicro.copyFromUtf8(room == null ? "不在房间中" : "空消息"));
            return rsp.toByteArray();
        }
        ProtocalChatMsg.PublicChatMsgBroadcast push = new ProtocalChatMsg.PublicChatMsgBroadcast();
        push.Uin.set(call.uin);
        push.Nick_Name.set(ByteStringMicro.copyFromUtf8(nick(s, call.uin)));
        push.Msg.set(ByteStringMicro.copyFrom(call.body));
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            IOUtils.writeWLenData(body, push.toByteArray(), true);
            for (Long member : new ArrayList<Long>(of(room.optLong("roomId")))) {
                s.pushCs(member, 390, 70, body.toByteArray());
            }
        } catch (IOException e) {
            throw new StubServer.StubError(-1, e.toString());
        }
        return rsp.toByteArray();
    }

    /** GetAnchorStatusReq -> the room each seed anchor asked for is live in. */
    static byte[] anchorStatus(StubServer s, StubServer.Call call) throws StubServer.StubError {
        Protocol_0x221_AnchorStatus.GetAnchorStatusReq req = new Protocol_0x221_AnchorStatus.GetAnchorStatusReq();
        parse(req, call.body);
        Protocol_0x221_AnchorStatus.GetAnchorStatusRsp rsp = new Protocol_0x221_AnchorStatus.GetAnchorStatusRsp();
        for (Long uin : req.uin_list.get()) {
            JSONObject room = s.seed.find("rooms", "anchorUin", uin & 0xffffffffL); // the client widens an int uin
            if (room != null) {
                Protocol_0x221_AnchorStatus.AnchorStatusInfo info = new Protocol_0x221_AnchorStatus.AnchorStatusInfo();
                info.uin.set(room.optLong("anchorUin")); // the anchor's own uin, as a server answers it
                info.room_id.set(room.optLong("roomId"));
                info.subroom_id.set(room.optLong("subRoomId"));
                rsp.info_list.add(info);
            }
        }
        return rsp.toByteArray();
    }

    static int fans(long anchorUin) {
        int n = 0;
        for (Set<Long> set : HallPart.follows.values()) {
            n += set.contains(anchorUin) ? 1 : 0;
        }
        return n;
    }

    /** UserListenReq / UserUnListenReq -> the caller's follow of the anchor set or dropped, with the anchor's follower count. */
    static byte[] follow(StubServer.Call call, boolean on) throws StubServer.StubError {
        long anchor;
        if (on) {
            AnchorListen.UserListenReq req = new AnchorListen.UserListenReq();
            parse(req, call.body);
            anchor = req.anchor_uin.get();
            HallPart.followsOf(call.uin).add(anchor);
            AnchorListen.UserListenRsp rsp = new AnchorListen.UserListenRsp();
            rsp.listener_num.set(fans(anchor));
            return rsp.toByteArray();
        }
        AnchorListen.UserUnListenReq req = new AnchorListen.UserUnListenReq();
        parse(req, call.body);
        anchor = req.anchor_uin.get();
        HallPart.followsOf(call.uin).remove(anchor);
        AnchorListen.UserUnListenRsp rsp = new AnchorListen.UserUnListenRsp();
        rsp.listener_num.set(fans(anchor));
        return rsp.toByteArray();
    }

    static byte[] followQuery(StubServer.Call call) throws StubServer.StubError {
        AnchorListen.UserQueryListenNumReq req = new AnchorListen.UserQueryListenNumReq();
        parse(req, call.body);
        AnchorListen.UserQueryListenNumRsp rsp = new AnchorListen.UserQueryListenNumRsp();
        long anchor = req.anchor_uin.get();
        rsp.anchor_uin.set(anchor);
        rsp.num.set(fans(anchor));
        rsp.flag.set(HallPart.followsOf(call.uin).contains(anchor) ? 1 : 0);
        return rsp.toByteArray();
    }

    /** FastEnterRoomListReq -> a page (start, num) of the seed's other rooms' anchors, with their member counts. */
    static byte[] recAnchors(StubServer s, StubServer.Call call) throws StubServer.StubError {
        homepage.FastEnterRoomListReq req = new homepage.FastEnterRoomListReq();
        parse(req, call.body);
        homepage.FastEnterRoomListRsp rsp = new homepage.FastEnterRoomListRsp();
        List<JSONObject> others = new ArrayList<JSONObject>();
        JSONArray rooms = s.seed.list("rooms");
        for (int i = 0; i < rooms.length(); i++) {
            JSONObject room = rooms.optJSONObject(i);
            if (room.optLong("anchorUin") != req.anchor_uin.get() && s.seed.find("anchors", "uin", room.optLong("anchorUin")) != null) {
                others.add(room);
            }
        }
        for (int i = req.start.get(); i < others.size() && i < req.start.get() + req.num.get(); i++) {
            JSONObject room = others.get(i);
            JSONObject anchor = s.seed.find("anchors", "uin", room.optLong("anchorUin"));
            homepage.AnchorInfo info = new homepage.AnchorInfo();
            info.uint64_anchor_uin.set(anchor.optLong("uin"));
            info.string_anchor_name.set(anchor.optString("nick"));
            info.string_anchor_pic.set(s.httpBase() + room.optString("logo"));
            info.title.set(room.optString("name"));
            info.uint32_anchor_room_id.set(room.optInt("roomId"));
            info.uint32_room_online_num.set(of(room.optLong("roomId")).size());
            rsp.rpt_anchor_info.add(info);
        }
        return rsp.toByteArray();
    }

    /** The server's kick (an operator's act): the member leaves the room and is told so (390/24, category 0, type 1, the message). */
    public static boolean kick(StubServer s, long roomId, long uin, String message) {
        JSONObject room = room(s, roomId);
        if (room == null || !of(roomId).remove(uin)) {
            return false;
        }
        broadcast(s, room, uin, 3);
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            IOUtils.writeInt(body, roomId, true);
            IOUtils.writeInt(body, 0, true);
            body.write(new byte[5]);
            body.write(1);
            IOUtils.writeCLenData(body, message.getBytes(StandardCharsets.UTF_8));
            return s.pushCs(uin, 390, 24, body.toByteArray());
        } catch (IOException e) {
            return false;
        }
    }

    static void parse(com.tencent.mobileqq.pb.MessageMicro<?> message, byte[] body) throws StubServer.StubError {
        try {
            message.mergeFrom(body);
        } catch (Exception e) {
            throw new StubServer.StubError(-1, "bad request: " + e);
        }
    }
}
