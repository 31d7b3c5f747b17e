/*
 * The live room's gift side of the server stand-in: gift list, balance and gift store, paid and
 * free gifts (GiftService), the anchor card's popularity and charm (the flowers and beans the
 * anchor was given), the top-up activity's page (HTTP /activity/), the gifts' icons (HTTP /huayang/resource/), red packets (HongbaoManager),
 * seals by id and by container, seal data by key, and the room pushes (gift and red-packet broadcasts, a big gift's global notice,
 * seal and seal data pushes, a paid gift's contribution rank and week gift rank pushes, lucky-draw notices, a car's entrance with its animation packages: HTTP /anim/). Every balance is 0: only a test may give its own user one,
 * through balances below; no setting does.
 */
package stubserver;

import com.tencent.activitylayer.pbactivitylayer;
import com.tencent.freegiftsvr.pbfreegiftsvr;
import com.tencent.globalnotify.GlobalNotify;
import com.tencent.hongbao.pbhongbao;
import com.tencent.jungle.huayang.protocol.PushEnterFlashProtos;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.pb.ProtocalVipRank;
import com.tencent.pb.ProtocolGiftRank;
import com.tencent.pb.SealsProtocol;
import com.tencent.pbgift.PBGift;
import com.tencent.pbpaygiftsvr.pbpaygiftsvr;
import com.tencent.pbtdian.pbtdian;

import com.google.protobuf.nano.MessageNano;

import luckdrawpush.push.PushBytes;
import luckdrawpush.push.PushRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class GiftPart {
    static final String P = "huayang.commproxy.noauth.";
    /** Beans a test gave its own user (uin -> balance); everyone else has 0. */
    public static final Map<Long, Integer> balances = new ConcurrentHashMap<Long, Integer>();
    /** Online seconds toward free flowers (one a 600 s) a test gave its user; sends count them down. */
    public static final Map<Long, Integer> onlineSeconds = new ConcurrentHashMap<Long, Integer>();
    /** The car (an id in seed giftPart.cars) a test gave its own user; nobody has one otherwise. */
    public static final Map<Long, Integer> cars = new ConcurrentHashMap<Long, Integer>();
    static final Map<Long, Packet> packets = new ConcurrentHashMap<Long, Packet>();
    /** What each anchor was given: free flowers (popularity, 0x4008_0x21) and beans of paid gifts (charm, 0x4008_0x78). */
    static final Map<Long, Integer> flowers = new ConcurrentHashMap<Long, Integer>();
    static final Map<Long, Integer> charm = new ConcurrentHashMap<Long, Integer>();
    /** Each anchor's paid gifts: beans by sender (the contribution rank) and count by gift id (the week's gift rank). */
    static final Map<Long, Map<Long, Integer>> givers = new ConcurrentHashMap<Long, Map<Long, Integer>>();
    static final Map<Long, Map<Integer, Integer>> giftSums = new ConcurrentHashMap<Long, Map<Integer, Integer>>();
    /** The seals the rooms' operators put up (showSeal), by id. */
    static final Set<Long> sealsUp = java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<Long>());
    static final AtomicLong nextPacketId = new AtomicLong(System.currentTimeMillis() / 1000 * 1000);

    /** A red packet and what is left of it. */
    static final class Packet {
        long id, giver;
        final long created = System.currentTimeMillis();
        int room, subRoom, type, money, total, left, leftMoney;
        String giverName = "", message = "";
        final Set<Long> grabbed = new HashSet<Long>();
    }

    static void register(final StubServer s) {
        s.wns(P + "0x4008_0x29", call -> {
            PBGift.GetCommonGiftReq req = parse(new PBGift.GetCommonGiftReq(), call.body);
            PBGift.GetCommonGiftRsp rsp = new PBGift.GetCommonGiftRsp();
            JSONArray gifts = s.seed.list("gifts");
            for (int i = 0; i < gifts.length(); i++) {
                JSONObject g = gifts.optJSONObject(i);
                PBGift.GiftInfoRsp info = new PBGift.GiftInfoRsp();
                info.gift_id.set(g.optInt("id"));
                info.gift_name.set(ByteStringMicro.copyFromUtf8(g.optString("name")));
                info.price.set(g.optInt("price"));
                info.gift_type.set(g.optInt("type"));
                info.default_num.set(g.optInt("defaultNum", 1));
                info.priority.set(g.optInt("priority"));
                info.small_icon.set(ByteStringMicro.copyFromUtf8(g.optString("icon")));
                info.big_icon.set(ByteStringMicro.copyFromUtf8(g.optString("icon")));
                info.display_type.set(g.optInt("display"));
                info.is_special.set(g.optInt("special"));
                info.permit_buy.set(1);
                rsp.gift_info_list.add(info);
            }
            JSONObject part = s.seed.data.optJSONObject("giftPart");
            JSONArray counts = part.optJSONArray("counts");
            for (int i = 0; i < counts.length(); i++) {
                PBGift.GiftConfig c = new PBGift.GiftConfig();
                c.gift_num.set(counts.optJSONObject(i).optInt("num"));
                c.gift_word.set(ByteStringMicro.copyFromUtf8(counts.optJSONObject(i).optString("word")));
                rsp.gift_config_list.add(c);
            }
            JSONArray styles = part.optJSONArray("styles");
            for (int i = 0; i < styles.length(); i++) {
                PBGift.GiftStyle st = new PBGift.GiftStyle();
                st.gift_num.set(styles.optJSONObject(i).optInt("num"));
                st.style.set(styles.optJSONObject(i).optInt("style"));
                st.time.set(styles.optJSONObject(i).optInt("time"));
                rsp.gift_style_list.add(st);
            }
            StubServer.log("gift list for room " + req.room_id.get() + ": " + gifts.length());
            return rsp.toByteArray();
        });
        s.wns(P + "0x401_0x1", call -> {
            pbtdian.GetBalanceReq req = parse(new pbtdian.GetBalanceReq(), call.body);
            pbtdian.GetBalanceRsp rsp = new pbtdian.GetBalanceRsp();
            rsp.user_id.set(req.user_id.get());
            rsp.balance.set(balance(call.uin));
            return rsp.toByteArray();
        });
        // Nobody owns stored gifts here: the store list is empty.
        s.wns(P + "0x4006_0x50", call -> new pbpaygiftsvr.GetGiftStoreRsp().toByteArray());
        s.wns(P + "0x4006_0x01", call -> {
            pbpaygiftsvr.GivePayGiftReq req = parse(new pbpaygiftsvr.GivePayGiftReq(), call.body);
            pbpaygiftsvr.GivePayGiftRsp rsp = new pbpaygiftsvr.GivePayGiftRsp();
            JSONObject gift = s.seed.find("gifts", "id", req.gift_id.get());
            int sets = Math.max(1, req.send_number.get());
            int cost = gift == null ? 0 : gift.optInt("price") * req.gift_num.get() * sets;
            if (gift == null) {
                rsp.result.set(8); // 礼物已下架
            } else if (!spend(call.uin, cost)) {
                rsp.result.set(1); // 余额不足
            } else {
                charm.merge(req.uin.get(), cost, Integer::sum);
                givers.computeIfAbsent(req.uin.get(), k -> new ConcurrentHashMap<Long, Integer>()).merge(call.uin, cost, Integer::sum);
                giftSums.computeIfAbsent(req.uin.get(), k -> new ConcurrentHashMap<Integer, Integer>()).merge(req.gift_id.get(), req.gift_num.get() * sets, Integer::sum);
                rsp.uin.set(req.uin.get());
                rsp.room_id.set(req.room_id.get());
                rsp.sub_room_id.set(req.sub_room_id.get());
                rsp.send_number.set(sets);
                pbpaygiftsvr.BroadcastPersonGift b = new pbpaygiftsvr.BroadcastPersonGift();
                b.gift_type.set(gift.optInt("type"));
                b.dwUserUin.set(call.uin);
                b.userQtName.set(ByteStringMicro.copyFromUtf8(LiveRoomPart.nick(s, call.uin)));
                b.dwAnchorUin.set(req.uin.get());
                b.room_id.set(req.room_id.get());
                b.sub_room_id.set(req.sub_room_id.get());
                b.gift_id.set(req.gift_id.get());
                b.gift_num.set(req.gift_num.get() * sets);
                b.send_number.set(sets);
                b.gift_price.set(gift.optInt("price"));
                b.combo_seq.set(req.combo_seq.get());
                b.combo_count.set(req.combo_count.get());
                pushRoom(s, req.room_id.get(), giftFrame(4, b));
                // the anchor's new contribution list (1012) and his week rank for this gift (1011 type 6), as their queries answer them
                ProtocalVipRank.BroadcastInfoVIPRankNoamalNew ranks = new ProtocalVipRank.BroadcastInfoVIPRankNoamalNew();
                ranks.anchor_uin.set(req.uin.get());
                ranks.user_vip_infos.set(LiveRoomPart.contributors(s, req.uin.get()));
                pushRoom(s, req.room_id.get(), rankFrame(ranks));
                ProtocolGiftRank.GetWeekAnchorRankRsp week = new ProtocolGiftRank.GetWeekAnchorRankRsp();
                week.anchor_rank_list.add(LiveRoomPart.weekRank(s, req.uin.get(), req.gift_id.get()));
                pushRoom(s, req.room_id.get(), giftFrame(6, week));
                if (cost >= s.seed.data.optJSONObject("giftPart").optInt("globalNotifyMin")) {
                    notifyAll(s, b);
                }
            }
            rsp.balance.set(balance(call.uin));
            return rsp.toByteArray();
        });
        // The end of a combo: the room sees its total.
        s.wns(P + "0x4006_0x10", call -> {
            pbpaygiftsvr.GivePayOverReq req = parse(new pbpaygiftsvr.GivePayOverReq(), call.body);
            JSONObject gift = s.seed.find("gifts", "id", req.gift_id.get());
            pbpaygiftsvr.GivePayOverRsp rsp = new pbpaygiftsvr.GivePayOverRsp();
            rsp.result.set(gift == null ? 8 : 0);
            rsp.uin.set(req.uin.get());
            rsp.balance.set(balance(call.uin));
            rsp.room_id.set(req.room_id.get());
            rsp.sub_room_id.set(req.sub_room_id.get());
            rsp.gift_set.set(req.gift_set.get());
            if (gift != null) {
                pbpaygiftsvr.BroadcastOverGift b = new pbpaygiftsvr.BroadcastOverGift();
                b.gift_type.set(gift.optInt("type"));
                b.dwUserUin.set(call.uin);
                b.userQtName.set(ByteStringMicro.copyFromUtf8(LiveRoomPart.nick(s, call.uin)));
                b.dwAnchorUin.set(req.uin.get());
                b.room_id.set(req.room_id.get());
                b.sub_room_id.set(req.sub_room_id.get());
                b.gift_id.set(req.gift_id.get());
                b.gift_num.set(req.combo_count.get() * req.gift_set.get());
                b.combo_seq.set(req.combo_seq.get());
                b.combo_count.set(req.combo_count.get());
                pushRoom(s, req.room_id.get(), giftFrame(5, b));
            }
            return rsp.toByteArray();
        });
        s.wns(P + "0x43e_0x2", call -> {
            pbfreegiftsvr.GetFreeGiftReq req = parse(new pbfreegiftsvr.GetFreeGiftReq(), call.body);
            pbfreegiftsvr.GetFreeGiftRsp rsp = new pbfreegiftsvr.GetFreeGiftRsp();
            rsp.room_id.set(req.room_id.get());
            rsp.sub_room_id.set(req.sub_room_id.get());
            rsp.online_time.set(onlineSeconds.getOrDefault(call.uin, 0));
            return rsp.toByteArray();
        });
        // Gives every flower earned so far (one a 600 s online); none earned is result 1.
        s.wns(P + "0x43e_0x1", call -> {
            pbfreegiftsvr.GiveFreeGiftReq req = parse(new pbfreegiftsvr.GiveFreeGiftReq(), call.body);
            pbfreegiftsvr.GiveFreeGiftRsp rsp = new pbfreegiftsvr.GiveFreeGiftRsp();
            int seconds = onlineSeconds.getOrDefault(call.uin, 0);
            int flowers = seconds / 600;
            rsp.uin.set(req.uin.get());
            rsp.room_id.set(req.room_id.get());
            rsp.sub_room_id.set(req.sub_room_id.get());
            if (flowers == 0) {
                rsp.result.set(1);
            } else {
                onlineSeconds.put(call.uin, seconds % 600);
                GiftPart.flowers.merge(req.uin.get(), flowers, Integer::sum);
                rsp.gift_num.set(flowers);
                pbpaygiftsvr.BroadcastPersonGift b = new pbpaygiftsvr.BroadcastPersonGift();
                b.dwUserUin.set(call.uin);
                b.userQtName.set(ByteStringMicro.copyFromUtf8(LiveRoomPart.nick(s, call.uin)));
                b.dwAnchorUin.set(req.uin.get());
                b.room_id.set(req.room_id.get());
                b.sub_room_id.set(req.sub_room_id.get());
                b.gift_id.set(9999);
                b.gift_num.set(flowers);
                b.send_number.set(1);
                pushRoom(s, req.room_id.get(), giftFrame(4, b));
            }
            return rsp.toByteArray();
        });
        // The anchor card's counts: what the anchor was given so far.
        s.wns(P + "0x4008_0x21", call -> {
            PBGift.AnchorPopularityReq req = parse(new PBGift.AnchorPopularityReq(), call.body);
            PBGift.AnchorPopularityRes rsp = new PBGift.AnchorPopularityRes();
            rsp.uin.set(req.uin.get());
            rsp.room_id.set(req.room_id.get());
            rsp.popularity.set(flowers.getOrDefault(req.uin.get() & 0xffffffffL, 0));
            return rsp.toByteArray();
        });
        s.wns(P + "0x4008_0x78", call -> {
            PBGift.AnchorCharmReq req = parse(new PBGift.AnchorCharmReq(), call.body);
            PBGift.AnchorCharmRes rsp = new PBGift.AnchorCharmRes();
            rsp.uin.set(req.uin.get());
            rsp.room_id.set(req.room_id.get());
            rsp.charm.set(charm.getOrDefault(req.uin.get() & 0xffffffffL, 0));
            return rsp.toByteArray();
        });
        registerHongbao(s);
        // Seals by container (PullByContainerReq, on entering a room): the seals put up in that room's container.
        s.wns(P + "0x521_0x2", call -> {
            SealsProtocol.PullByContainerReq req = parse(new SealsProtocol.PullByContainerReq(), call.body);
            SealsProtocol.PullByContainerRsp rsp = new SealsProtocol.PullByContainerRsp();
            String room = "";
            for (SealsProtocol.KeyValueMap kv : req.filter.additions.get()) {
                room = "roomId".equals(kv.key.get()) ? kv.value.get() : room;
            }
            for (Long id : sealsUp.toArray(new Long[0])) {
                JSONObject seal = seal(s, id);
                if (String.valueOf(seal.optLong("room")).equals(room) && container(seal).equals(req.container.get())) {
                    rsp.acts.add(act(id, seal));
                    rsp.filter.set(roomFilter(seal));
                }
            }
            return rsp.toByteArray();
        });
        s.http("/activity/", GiftPart::activityPage);
        s.http("/anim/", GiftPart::animPackage);
        s.http("/huayang/resource/", HallPart::picture); // the gifts' icons (ResourceUrls.getResourceUrl through http.access.base)
        // Seals by id (SealsProtocol PullByIdReq, sent after a seal push): the seed's seal commands.
        s.wns(P + "0x521_0x3", call -> {
            SealsProtocol.PullByIdReq req = parse(new SealsProtocol.PullByIdReq(), call.body);
            SealsProtocol.PullByIdRsp rsp = new SealsProtocol.PullByIdRsp();
            for (long id : req.ids.get()) {
                JSONObject seal = seal(s, id);
                if (seal != null) {
                    rsp.acts.add(act(id, seal));
                    rsp.filter.set(roomFilter(seal));
                }
            }
            return rsp.toByteArray();
        });
        // Seal data by key (PullDataByKeyReq, when the seal engine binds a key): those keys' values in the seed's seals[].data.
        s.wns(P + "0x521_0x5", call -> {
            SealsProtocol.PullDataByKeyReq req = parse(new SealsProtocol.PullDataByKeyReq(), call.body);
            SealsProtocol.PullDataByKeyRsp rsp = new SealsProtocol.PullDataByKeyRsp();
            JSONArray seals = s.seed.data.optJSONObject("giftPart").optJSONArray("seals");
            for (String key : req.keys.get()) {
                for (int i = 0; i < seals.length(); i++) {
                    JSONObject data = seals.optJSONObject(i).optJSONObject("data");
                    if (data != null && data.has(key)) {
                        SealsProtocol.KeyValueMap kv = new SealsProtocol.KeyValueMap();
                        kv.key.set(key);
                        kv.value.set(data.optString(key));
                        rsp.datas.add(kv);
                    }
                }
            }
            return rsp.toByteArray();
        });
    }

    /** A seal as both pulls answer it: its id and the seed's command text. */
    static SealsProtocol.ActSeal act(long id, JSONObject seal) {
        SealsProtocol.ActSeal act = new SealsProtocol.ActSeal();
        act.id.set(id);
        act.meta.set(seal.optString("meta"));
        return act;
    }

    /**
     * GET /activity/<room>?uin=..: the page of the room's top-up activity (seed roomActivities) as its
     * dialog loads it: a top-up link for the page's bridge (saveValue beans), the caller's spring
     * festival reward and a close link.
     */
    static void activityPage(com.sun.net.httpserver.HttpExchange exchange) throws IOException {
        StubServer s = StubServer.get();
        String path = exchange.getRequestURI().getPath();
        JSONObject act = s.seed.find("roomActivities", "room", Long.parseLong(path.substring(path.lastIndexOf('/') + 1)));
        String uin = "";
        for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
            if (pair.startsWith("uin=")) {
                uin = pair.substring(4);
            }
        }
        if (act == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] page = ("<html><head><meta charset=\"utf-8\"><title>" + act.optString("name") + "</title></head><body>"
                + "<a href=\"jsbridge://huayang/pay?saveValue=" + act.optInt("saveValue") + "\">充值" + act.optInt("saveValue") + "花豆</a>"
                + "<a href=\"huayang://openpage/springfestival?uin=" + uin + "\">领取新春奖励</a>"
                + "<a href=\"jsbridge://window/close\">关闭</a></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, page.length);
        exchange.getResponseBody().write(page);
        exchange.close();
    }

    /** A member with a car (cars above, of seed giftPart.cars) comes in: the room sees the car's entrance (push 2081, CS 390/48). */
    static void entrance(StubServer s, long roomId, long uin) {
        JSONObject user = s.seed.find("users", "uin", uin);
        JSONObject car = user == null ? null : car(s, cars.getOrDefault(uin, 0));
        if (car == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("mb_car_url", s.httpBase() + "/anim/car" + car.optInt("id") + ".zip")
                    .put("mb_nameplate_url", s.httpBase() + "/anim/plate" + car.optInt("id") + ".zip")
                    .put("nick_name", user.optString("nick")).put("car_name", car.optString("name")).put("header", user.optString("avatar"));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        PushEnterFlashProtos.PushEnterFlash flash = new PushEnterFlashProtos.PushEnterFlash();
        flash.data.set(data.toString());
        pushRoom(s, roomId, serviceFrame(2081, flash.toByteArray()));
    }

    static JSONObject car(StubServer s, int id) {
        JSONArray cars = s.seed.data.optJSONObject("giftPart").optJSONArray("cars");
        for (int i = 0; i < cars.length(); i++) {
            if (cars.optJSONObject(i).optInt("id") == id) {
                return cars.optJSONObject(i);
            }
        }
        return null;
    }

    /**
     * GET /anim/car<id>.zip: the car's animation (a lottie data.json of the car's seconds, no layers);
     * /anim/plate<id>.zip: its nameplate (config.json: the driver's name replaces plate_name).
     */
    static void animPackage(com.sun.net.httpserver.HttpExchange exchange) throws IOException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/anim/(car|plate)(\\d+)\\.zip").matcher(exchange.getRequestURI().getPath());
        JSONObject car = m.matches() ? car(StubServer.get(), Integer.parseInt(m.group(2))) : null;
        if (car == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            boolean body = m.group(1).equals("car");
            zip.putNextEntry(new java.util.zip.ZipEntry(body ? "data.json" : "config.json"));
            String json = body
                    ? "{\"v\":\"5.1.0\",\"nm\":" + JSONObject.quote(car.optString("name")) + ",\"fr\":30,\"ip\":0,\"op\":" + 30 * car.optInt("seconds", 1)
                            + ",\"w\":375,\"h\":200,\"assets\":[],\"layers\":[]}"
                    : "{\"replace\":[{\"type\":\"text\",\"key\":\"plate_name\",\"value\":\"REPLACE_TAG_USER_NAME\",\"textStyle\":{\"textColor\":\"#ffffff\",\"textSize\":20}}]}";
            zip.write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(200, bytes.size());
        exchange.getResponseBody().write(bytes.toByteArray());
        exchange.close();
    }

    /** The container a seal's meta names (task.seal.container). */
    static String container(JSONObject seal) {
        try {
            JSONObject task = new JSONObject(seal.optString("meta")).optJSONObject("task");
            return task == null || task.optJSONObject("seal") == null ? "" : task.optJSONObject("seal").optString("container");
        } catch (org.json.JSONException e) {
            return "";
        }
    }

    static JSONObject seal(StubServer s, long id) {
        JSONArray seals = s.seed.data.optJSONObject("giftPart").optJSONArray("seals");
        for (int i = 0; i < seals.length(); i++) {
            if (seals.optJSONObject(i).optLong("id") == id) {
                return seals.optJSONObject(i);
            }
        }
        return null;
    }

    static SealsProtocol.RspFilter roomFilter(JSONObject seal) {
        SealsProtocol.RspFilter filter = new SealsProtocol.RspFilter();
        filter.match_ver.set(1);
        filter.business.set(101);
        SealsProtocol.KeyValueMap room = new SealsProtocol.KeyValueMap();
        room.key.set("roomId");
        room.value.set(String.valueOf(seal.optLong("room")));
        filter.additions.add(room);
        return filter;
    }

    /** The room's operator puts seal id up: its room's members get the seal push (u32 2333 frame, CS 390/48); later comers pull it by container. */
    public static void showSeal(long id) {
        StubServer s = StubServer.get();
        JSONObject seal = seal(s, id);
        sealsUp.add(id);
        SealsProtocol.SealPush push = new SealsProtocol.SealPush();
        push.id.set(id);
        push.filter.set(roomFilter(seal));
        pushRoom(s, seal.optLong("room"), serviceFrame(2333, push.toByteArray()));
    }

    /** The room's operator sends seal id's data (seed giftPart.seals[].data, key to value): its room's members get the data push (u32 2334 frame, CS 390/48); later comers pull it by key. */
    public static void pushSealData(long id) {
        StubServer s = StubServer.get();
        JSONObject seal = seal(s, id);
        JSONObject data = seal.optJSONObject("data");
        SealsProtocol.DataPush push = new SealsProtocol.DataPush();
        for (java.util.Iterator<String> keys = data.keys(); keys.hasNext();) {
            SealsProtocol.KeyValueMap kv = new SealsProtocol.KeyValueMap();
            kv.key.set(keys.next());
            kv.value.set(data.optString(kv.key.get()));
            push.datas.add(kv);
        }
        pushRoom(s, seal.optLong("room"), serviceFrame(2334, push.toByteArray()));
    }

    static void registerHongbao(final StubServer s) {
        final JSONObject part = s.seed.data.optJSONObject("giftPart");
        s.wns(P + "0x440_0x1", call -> {
            pbhongbao.GetHongbaoConfigReq req = parse(new pbhongbao.GetHongbaoConfigReq(), call.body);
            pbhongbao.GetHongbaoConfigRsp rsp = new pbhongbao.GetHongbaoConfigRsp();
            JSONArray types = part.optJSONArray("hongbaoTypes");
            rsp.turn_on.set(types.length() > 0 ? 1 : 0);
            rsp.room_id.set(req.room_id.get());
            rsp.sub_room_id.set(req.sub_room_id.get());
            for (int i = 0; i < types.length(); i++) {
                JSONObject t = types.optJSONObject(i);
                pbhongbao.GetHongbaoConfig c = new pbhongbao.GetHongbaoConfig();
                c.hongbao_type.set(t.optInt("type"));
                c.money.set(t.optInt("money"));
                c.give_num.set(t.optInt("num"));
                c.background_type.set(t.optInt("background"));
                c.default_message.set(t.optString("message"));
                rsp.getHongbaoConfigList.add(c);
            }
            rsp.hongbao_rules.set(ByteStringMicro.copyFromUtf8(part.optString("hongbaoRules")));
            return rsp.toByteArray();
        });
        s.wns(P + "0x440_0x2", call -> {
            pbhongbao.GiveHongbaoGiftReq req = parse(new pbhongbao.GiveHongbaoGiftReq(), call.body);
            pbhongbao.GiveHongbaoGiftRsp rsp = new pbhongbao.GiveHongbaoGiftRsp();
            JSONObject type = null;
            JSONArray types = part.optJSONArray("hongbaoTypes");
            for (int i = 0; i < types.length(); i++) {
                if (types.optJSONObject(i).optInt("type") == req.hongbao_type.get()) {
                    type = types.optJSONObject(i);
                }
            }
            rsp.room_id.set(req.room_id.get());
            rsp.sub_room_id.set(req.sub_room_id.get());
            if (type == null || type.optInt("money") != req.money.get()) {
                rsp.result.set(1008); // 礼物金额错误
            } else if (!spend(call.uin, req.money.get())) {
                rsp.result.set(1004); // 余额不足
            } else {
                Packet p = new Packet();
                p.id = nextPacketId.incrementAndGet();
                p.giver = call.uin;
                p.giverName = LiveRoomPart.nick(s, call.uin);
                p.room = req.room_id.get();
                p.subRoom = req.sub_room_id.get();
                p.type = req.hongbao_type.get();
                p.money = p.leftMoney = req.money.get();
                p.total = p.left = type.optInt("num");
                p.message = req.bless_message.has() ? req.bless_message.get() : type.optString("message");
                packets.put(p.id, p);
                rsp.hongbao_id.set(p.id);
                pbhongbao.BroadcastGiveHongbao b = new pbhongbao.BroadcastGiveHongbao();
                b.hongbao_id.set(p.id);
                b.room_id.set(p.room);
                b.sub_room_id.set(p.subRoom);
                b.money.set(p.money);
                b.give_uin.set(p.giver);
                b.give_user_name.set(p.giverName);
                b.hongbao_type.set(p.type);
                b.bless_message.set(p.message);
                b.push_time.set((int) (System.currentTimeMillis() / 1000));
                pushRoom(s, p.room, activityFrame(1, b));
            }
            rsp.balance.set(balance(call.uin));
            return rsp.toByteArray();
        });
        // The amount grabbed: an even share of what is left, the last grabber takes the rest.
        s.wns(P + "0x440_0x3", call -> {
            pbhongbao.GetHongbaoReq req = parse(new pbhongbao.GetHongbaoReq(), call.body);
            pbhongbao.GetHongbaoRsp rsp = new pbhongbao.GetHongbaoRsp();
            rsp.hongbao_id.set(req.hongbao_id.get());
            Packet p = packets.get(req.hongbao_id.get());
            if (p == null) {
                rsp.result.set(1003);
            } else {
                synchronized (p) {
                    if (System.currentTimeMillis() - p.created >= part.optLong("hongbaoSeconds") * 1000) {
                        rsp.result.set(1005); // 红包过期
                    } else if (p.left == 0) {
                        rsp.result.set(1006);
                    } else if (!p.grabbed.add(call.uin)) {
                        rsp.result.set(1007);
                    } else {
                        int amount = p.left == 1 ? p.leftMoney : p.leftMoney / p.left;
                        p.left--;
                        p.leftMoney -= amount;
                        balances.merge(call.uin, amount, Integer::sum);
                        rsp.get_money.set(amount);
                        pbhongbao.BroadcastGetHongbao b = new pbhongbao.BroadcastGetHongbao();
                        b.hongbao_id.set(p.id);
                        b.room_id.set(p.room);
                        b.sub_room_id.set(p.subRoom);
                        b.get_money.set(amount);
                        b.give_uin.set(p.giver);
                        b.give_user_name.set(p.giverName);
                        b.get_uin.set(call.uin);
                        b.get_user_name.set(LiveRoomPart.nick(s, call.uin));
                        b.hongbao_type.set(p.type);
                        pushRoom(s, p.room, activityFrame(2, b));
                        if (p.left == 0) {
                            pbhongbao.BroadcastOverHongbao o = new pbhongbao.BroadcastOverHongbao();
                            o.hongbao_id.set(p.id);
                            o.room_id.set(p.room);
                            o.sub_room_id.set(p.subRoom);
                            o.give_uin.set(p.giver);
                            o.give_user_name.set(p.giverName);
                            o.hongbao_type.set(p.type);
                            pushRoom(s, p.room, activityFrame(3, o));
                        }
                    }
                }
            }
            rsp.balance.set(balance(call.uin));
            return rsp.toByteArray();
        });
        s.wns(P + "0x440_0x4", call -> {
            pbhongbao.GetHongbaoListReq req = parse(new pbhongbao.GetHongbaoListReq(), call.body);
            pbhongbao.GetHongbaoListRsp rsp = new pbhongbao.GetHongbaoListRsp();
            for (Packet p : packets.values()) {
                if (p.room == req.room_id.get() && p.subRoom == req.sub_room_id.get() && p.left > 0
                        && System.currentTimeMillis() - p.created < part.optLong("hongbaoSeconds") * 1000) {
                    pbhongbao.Hongbao h = new pbhongbao.Hongbao();
                    h.hongbao_id.set(p.id);
                    h.room_id.set(p.room);
                    h.sub_room_id.set(p.subRoom);
                    h.give_uin.set((int) p.giver);
                    h.give_user_name.set(p.giverName);
                    h.money.set(p.money);
                    h.total_num.set(p.total);
                    h.leave_num.set(p.left);
                    rsp.hongbaoList.add(h);
                }
            }
            return rsp.toByteArray();
        });
        // Refund: what is left of the caller's packets in the room past their lifetime (seed hongbaoSeconds) goes back to the caller.
        s.wns(P + "0x440_0x5", call -> {
            pbhongbao.ReturnHongReq req = parse(new pbhongbao.ReturnHongReq(), call.body);
            pbhongbao.ReturnHongRsp rsp = new pbhongbao.ReturnHongRsp();
            int back = 0;
            for (Packet p : packets.values()) {
                synchronized (p) {
                    if (p.giver == call.uin && p.room == req.room_id.get() && p.leftMoney > 0
                            && System.currentTimeMillis() - p.created >= part.optLong("hongbaoSeconds") * 1000) {
                        back += p.leftMoney;
                        p.leftMoney = p.left = 0;
                    }
                }
            }
            if (back > 0) {
                balances.merge(call.uin, back, Integer::sum);
            }
            rsp.return_money.set(back);
            rsp.balance.set(balance(call.uin));
            return rsp.toByteArray();
        });
    }

    static int balance(long uin) {
        return balances.getOrDefault(uin, 0);
    }

    /** Lowers uin's balance by cost; false (and nothing taken) when it is short. */
    static synchronized boolean spend(long uin, int cost) {
        int have = balance(uin);
        if (have < cost) {
            return false;
        }
        balances.put(uin, have - cost);
        return true;
    }


    static <T extends MessageMicro<T>> T parse(T message, byte[] body) throws StubServer.StubError {
        try {
            return message.mergeFrom(body);
        } catch (Exception e) {
            throw new StubServer.StubError(-1, "bad request: " + e);
        }
    }

    /** A gift broadcast as GiftService reads it: u32 1011, u32, the broadcast type, u16 length, body. */
    static byte[] giftFrame(int type, MessageMicro<?> body) {
        byte[] b = body.toByteArray();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(1011);
            out.writeInt(0);
            out.write(type);
            out.writeShort(b.length);
            out.write(b);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** The contribution rank broadcast as AnchorContributionRank reads it: u32 1012, u32, u32, u8 4, u32 length, body. */
    static byte[] rankFrame(MessageMicro<?> body) {
        byte[] b = body.toByteArray();
        return ByteBuffer.allocate(17 + b.length).putInt(1012).putInt(0).putInt(0).put((byte) 4).putInt(b.length).put(b).array();
    }

    /** A room push as PushMessageParser / PbResponseHandler read it: u32 service, u32, u16, u8, u16 length, body. */
    static byte[] serviceFrame(int service, byte[] b) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(service);
            out.writeInt(0);
            out.writeShort(0);
            out.write(0);
            out.writeShort(b.length);
            out.write(b);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** An activity-layer push (red packets: type 1 created, 2 grabbed, 3 all gone). */
    static byte[] activityFrame(int type, MessageMicro<?> body) {
        return activityFrame(type, body.toByteArray());
    }

    static byte[] activityFrame(int type, byte[] ex) {
        pbactivitylayer.ActivityLayersRsp layers = new pbactivitylayer.ActivityLayersRsp();
        layers.activityExt.type.set(type);
        layers.activityExt.ex.set(ByteStringMicro.copyFrom(ex));
        return serviceFrame(2011, layers.toByteArray());
    }

    /** A big gift's global banner (CS 0x186 sub 80: NotifyInfo and one trailing byte) to everyone in a room. */
    static void notifyAll(StubServer s, pbpaygiftsvr.BroadcastPersonGift b) {
        JSONObject para = new JSONObject();
        try {
            para.put("type", "gift").put("room_id", String.valueOf(b.room_id.get())).put("nick", b.userQtName.get().toStringUtf8())
                    .put("anchor", LiveRoomPart.nick(s, b.dwAnchorUin.get())).put("gift_id", b.gift_id.get()).put("gift_num", b.gift_num.get());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        GlobalNotify.NotifyInfo info = new GlobalNotify.NotifyInfo();
        info.para.set(ByteStringMicro.copyFromUtf8(para.toString()));
        byte[] body = info.toByteArray();
        byte[] frame = java.util.Arrays.copyOf(body, body.length + 1);
        for (Set<Long> room : LiveRoomPart.members.values()) {
            Long[] uins;
            synchronized (room) {
                uins = room.toArray(new Long[0]);
            }
            for (long uin : uins) {
                s.pushCs(uin, 0x186, 80, frame);
            }
        }
    }

    /** The room's lucky-draw system notice (activity type 4: PushBytes type 2 of a PushRequest) to its members. */
    public static void announce(long roomId, String text) {
        PushRequest notice = new PushRequest();
        notice.token = text;
        PushBytes bytes = new PushBytes();
        bytes.type = 2;
        bytes.data = MessageNano.toByteArray(notice);
        pushRoom(StubServer.get(), roomId, activityFrame(4, MessageNano.toByteArray(bytes)));
    }

    /** Sends a room push (CS 0x186 sub 0x30) to every member of the room. */
    static void pushRoom(StubServer s, long roomId, byte[] frame) {
        Long[] uins;
        synchronized (LiveRoomPart.of(roomId)) {
            uins = LiveRoomPart.of(roomId).toArray(new Long[0]);
        }
        for (long uin : uins) {
            s.pushCs(uin, 0x186, 0x30, frame);
        }
    }
}
