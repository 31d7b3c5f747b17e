/*
 * The dating part's gifts and payment, profiles (photos from seed odPhotos), adore, activities and
 * notices on the server stand-in. Gifts come from seed odGifts, the combo stages and count presets from seed od; every
 * balance is 0 (unpaid) unless a test gives its own user one through balances; sends lower it and
 * are pushed to the sender's room.
 */
package stubserver;

import static stubserver.OdRoomPart.on;

import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.*;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers command handlers on the stub server that answer requests about gifts, balance, adores,
 * profiles, photos, activities and live-app migration notices, using seed JSON and static
 * in-memory maps. The handlers share the balances, stock, firstChargeTaken, adores, edits and
 * photos maps. Sending a gift, a charged adore (type 2) and buying the first-charge gift each
 * check and lower the balance inside a lock on balances, and fail with ERR_BALANCE when the
 * balance would go below 0. register must run before any request is handled. It sets seed, loads
 * the seed's adores and photos, and wraps the 20101 handler that is registered at that moment, so
 * that stored edits are laid over its reply. A sent gift is pushed to every room whose members
 * include the sender.
 */
public final class OdGiftPart {
    /** Error code of a send or purchase that the balance does not cover. */
    static final int ERR_BALANCE = 33109;
    /** Dating uin -> balance; absent is 0. Only test code writes it. */
    public static final Map<Long, Integer> balances = new ConcurrentHashMap<Long, Integer>();
    /** Gift id -> stock left, from the seed's stock at start. */
    static final Map<Integer, Integer> stock = new ConcurrentHashMap<Integer, Integer>();
    /** Users whose first-charge gift is bought or given up (state: 3110). */
    static final java.util.Set<Long> firstChargeTaken = ConcurrentHashMap.newKeySet();
    /** Adores given, in order: {sender, receiver, type (1 free, 2 charged)}; seed odAdores first. */
    static final java.util.List<long[]> adores = new java.util.concurrent.CopyOnWriteArrayList<long[]>();
    /** Dating uin -> the profile fields its edits (3006) set, laid over the user info (20101). */
    static final Map<Long, RoomInfo> edits = new ConcurrentHashMap<Long, RoomInfo>();
    /** Seed account -> its photos' file ids, from seed odPhotos; deletes (20202) change it. */
    static final Map<Long, java.util.List<String>> photos = new ConcurrentHashMap<Long, java.util.List<String>>();
    static Seed seed;

    static void register(StubServer s) {
        seed = s.seed;
        on(s, 3134, (uin, body) -> {
            GiftConfigResponse rsp = new GiftConfigResponse();
            rsp.config = new GiftConfig();
            JSONArray stages = OdPart.od().optJSONArray("comboStages");
            rsp.config.comboStages = new ComboStage[stages == null ? 0 : stages.length()];
            for (int i = 0; i < rsp.config.comboStages.length; i++) {
                rsp.config.comboStages[i] = new ComboStage();
                rsp.config.comboStages[i].threshold = stages.optJSONArray(i).optInt(0);
                rsp.config.comboStages[i].duration = stages.optJSONArray(i).optInt(1);
            }
            JSONArray counts = OdPart.od().optJSONArray("giftCounts");
            rsp.config.numberTypes = new NamedType[counts == null ? 0 : counts.length()];
            for (int i = 0; i < rsp.config.numberTypes.length; i++) {
                rsp.config.numberTypes[i] = new NamedType();
                rsp.config.numberTypes[i].type = counts.optJSONArray(i).optInt(0);
                rsp.config.numberTypes[i].name = counts.optJSONArray(i).optString(1);
            }
            return MessageNano.toByteArray(rsp);
        });
        on(s, 3103, (uin, body) -> {
            JSONArray list = seed.list("odGifts");
            GetGiftListRsp rsp = new GetGiftListRsp();
            rsp.gifts = new GiftInfo[list.length()];
            for (int i = 0; i < list.length(); i++) {
                rsp.gifts[i] = gift(list.optJSONObject(i));
            }
            rsp.total = list.length();
            return MessageNano.toByteArray(rsp);
        });
        on(s, 3104, (uin, body) -> {
            GetBalanceRsp rsp = new GetBalanceRsp();
            rsp.balance = balances.getOrDefault(uin, 0);
            return MessageNano.toByteArray(rsp);
        });
        on(s, 3019, (uin, body) -> {
            GetUserLabelResp rsp = new GetUserLabelResp();
            rsp.userLabelDTO = new UserLabelDTO();
            rsp.userLabelDTO.haveRight = !firstChargeTaken.contains(MessageNano.mergeFrom(new GetUserLabelReq(), body).uin);
            return MessageNano.toByteArray(rsp);
        });
        on(s, 3110, (uin, body) -> firstCharge(uin, MessageNano.mergeFrom(new FirstChargeGiftRequest(), body)));
        on(s, 3050, (uin, body) -> {
            ValueList req = MessageNano.mergeFrom(new ValueList(), body);
            ItemGroup rsp = new ItemGroup();
            JSONObject answer = nowAnswer(uin);
            if (answer != null) {
                rsp.startTime = answer.optLong("privilegeInterval");
                rsp.endTime = answer.optLong("normalInterval");
            }
            rsp.items = new PageItem[req.values.length];
            for (int i = 0; i < req.values.length; i++) {
                rsp.items[i] = new PageItem();
                rsp.items[i].ownerUin = rsp.items[i].roomId = req.values[i]; // the dating user the page is about
                JSONObject of = nowAnswer(req.values[i]);
                rsp.items[i].enabled = of != null && of.optBoolean("enabled");
                rsp.items[i].privilegeFlag = of == null ? 0 : of.optInt("privilegeFlag");
                rsp.items[i].uid = of == null ? 0 : of.optLong("nowId"); // the user's accounts on the live app
                rsp.items[i].ownerUid = of == null ? 0 : of.optLong("nowUid");
                rsp.items[i].userId = req.values[i];
                if (of != null && of.has("nowId")) { // live on the live app: its live id, the user, its uid there
                    rsp.items[i].valid = true;
                    rsp.items[i].createTime = of.optLong("nowId");
                    rsp.items[i].updateTime = req.values[i];
                    rsp.items[i].extra = of.optLong("nowUid");
                }
            }
            return MessageNano.toByteArray(rsp);
        });
        on(s, 8012, (uin, body) -> {
            JSONArray list = seed.list("odActivities");
            ActivityInfoRsp rsp = new ActivityInfoRsp();
            rsp.infos = new TruthActExtraInfo[list.length()];
            for (int i = 0; i < list.length(); i++) {
                JSONObject a = list.optJSONObject(i);
                rsp.infos[i] = new TruthActExtraInfo();
                rsp.infos[i].type = a.optInt("id");
                rsp.infos[i].code = a.optInt("kind"); // 1 banner, 2 icon, 3 pendant
                rsp.infos[i].count = a.optBoolean("online") ? 1 : 0;
                rsp.infos[i].level = a.optInt("end");
                JSONObject show = new JSONObject(a.optJSONObject("show").toString());
                rsp.infos[i].url = (show.has("icon") ? show.put("icon", s.httpBase() + show.optString("icon")) : show).toString(); // the icon's full address on the HTTP side
            }
            return MessageNano.toByteArray(rsp);
        });
        JSONArray given = seed.list("odAdores");
        for (int i = 0; i < given.length(); i++) {
            adores.add(new long[]{given.optJSONObject(i).optLong("from"), given.optJSONObject(i).optLong("to"), 1});
        }
        on(s, 3251, (uin, body) -> {
            long to = MessageNano.mergeFrom(new AdoreRequest(), body).uin;
            NetStats rsp = new NetStats();
            rsp.startTime = adores.stream().filter(a -> a[0] == uin && a[1] == to).count();
            rsp.bytesIn = adores.stream().filter(a -> a[0] == to && a[1] == uin).count();
            rsp.endTime = rsp.bytesOut = OdPart.od().optInt("adoreFriendLimit", 10);
            rsp.errors = adoreLeft(uin, to, 1);
            rsp.retries = adoreLeft(uin, to, 2);
            return MessageNano.toByteArray(rsp);
        });
        on(s, 3250, (uin, body) -> {
            AdoreRequest req = MessageNano.mergeFrom(new AdoreRequest(), body);
            synchronized (balances) {
                if (adoreLeft(uin, req.uin, req.type) <= 0) {
                    throw new StubServer.StubError(req.type == 1 ? 34103 : 34104, "no adore left");
                }
                if (req.type == 2) {
                    int left = balances.getOrDefault(uin, 0) - OdPart.od().optInt("supLovePrice", 10);
                    if (left < 0) {
                        throw new StubServer.StubError(ERR_BALANCE, "balance too low");
                    }
                    balances.put(uin, left);
                }
                adores.add(new long[]{uin, req.uin, req.type});
            }
            return new byte[0];
        });
        on(s, 3205, (uin, body) -> {
            AdoreListRequest req = MessageNano.mergeFrom(new AdoreListRequest(), body);
            java.util.List<long[]> list = new java.util.ArrayList<long[]>();
            for (long[] a : adores) {
                if (OdPart.account(a[req.listType == 1 ? 0 : 1]) == OdPart.account(uin)) { // the seed's adores name accounts
                    list.add(a);
                }
            }
            AdoreListReply rsp = new AdoreListReply();
            rsp.total = list.size();
            int from = Math.min(list.size(), req.offset);
            rsp.users = new RoomUserInfo[Math.min(list.size(), from + req.count) - from];
            for (int i = 0; i < rsp.users.length; i++) {
                long other = list.get(from + i)[req.listType == 1 ? 1 : 0];
                rsp.users[i] = new RoomUserInfo();
                rsp.users[i].userId = other;
                rsp.users[i].name = OdPart.nick(OdPart.account(other));
                rsp.users[i].avatarUrl = OdRoomPart.user(other).optString("avatar");
            }
            return MessageNano.toByteArray(rsp);
        });
        on(s, 3116, (uin, body) -> { // the adore value: the adores the user (its seed account's too) was given
            long of = OdPart.account(MessageNano.mergeFrom(new AdoreValueRequest(), body).uin);
            AdoreValueResponse rsp = new AdoreValueResponse();
            rsp.value = (int) adores.stream().filter(a -> OdPart.account(a[1]) == of).count();
            return MessageNano.toByteArray(rsp);
        });
        on(s, 20103, (uin, body) -> { // where each user is now: detail major 2 (a dating room), minor 1, amount the room id
            ExtendInfoRequest req = MessageNano.mergeFrom(new ExtendInfoRequest(), body);
            ExtendInfoResponse rsp = new ExtendInfoResponse();
            rsp.events = new TimedEvent[req.ids.length];
            for (int i = 0; i < req.ids.length; i++) {
                rsp.events[i] = new TimedEvent();
                rsp.events[i].detail = new RankRecord();
                long room = roomOf(req.ids[i], uin);
                if (room != 0) {
                    rsp.events[i].detail.major = 2;
                    rsp.events[i].detail.minor = 1;
                    rsp.events[i].detail.amount = room;
                }
            }
            return MessageNano.toByteArray(rsp);
        });
        on(s, 20301, (uin, body) -> {
            SubscribeRequest req = MessageNano.mergeFrom(new SubscribeRequest(), body);
            if (req.operation == 1) {
                OdRoomPart.follows.add(uin + ">" + req.toId);
            } else {
                OdRoomPart.follows.remove(uin + ">" + req.toId);
            }
            StatusEvent rsp = new StatusEvent();
            rsp.userId = req.toId;
            return MessageNano.toByteArray(rsp);
        });
        on(s, 3006, (uin, body) -> {
            if (body.length == 0) { // the tag lists
                JSONObject tags = OdPart.od().optJSONObject("userTags");
                GetUserTagsRsp rsp = new GetUserTagsRsp();
                rsp.tags = strings(tags.optJSONArray("tags"));
                rsp.labels = strings(tags.optJSONArray("labels"));
                rsp.extraTags = strings(tags.optJSONArray("extraTags"));
                return MessageNano.toByteArray(rsp);
            }
            RoomInfo edit = MessageNano.mergeFrom(new TypedMessage(), body).payload;
            if (edit == null || edit.sequenceNumber != uin) {
                throw new StubServer.StubError(10002, "only one's own profile");
            }
            edits.merge(uin, edit, (old, now) -> {
                try {
                    return MessageNano.mergeFrom(old, MessageNano.toByteArray(now));
                } catch (java.io.IOException e) {
                    return now;
                }
            });
            return new byte[0];
        });
        StubServer.WnsHandler users = s.od.get(20101);
        s.od(20101, call -> {
            UserInfoResponse rsp = OdPart.parse(new UserInfoResponse(), users.handle(call));
            for (RoomInfo info : rsp.infos) {
                if (edits.containsKey(info.sequenceNumber)) {
                    OdPart.parse(info, MessageNano.toByteArray(edits.get(info.sequenceNumber)));
                }
            }
            return MessageNano.toByteArray(rsp);
        });
        JSONArray albums = seed.list("odPhotos");
        for (int i = 0; i < albums.length(); i++) {
            photos.put(albums.optJSONObject(i).optLong("uin"), new java.util.concurrent.CopyOnWriteArrayList<String>(strings(albums.optJSONObject(i).optJSONArray("photos"))));
        }
        on(s, 20201, (uin, body) -> {
            PhotoListReq req = MessageNano.mergeFrom(new PhotoListReq(), body);
            PhotoListRsp rsp = new PhotoListRsp();
            rsp.userPhotos = new UserPhotos[req.ids.length];
            for (int i = 0; i < req.ids.length; i++) {
                rsp.userPhotos[i] = new UserPhotos();
                rsp.userPhotos[i].photoIds = photos.getOrDefault(OdPart.account(req.ids[i]), java.util.Collections.emptyList()).toArray(new String[0]);
            }
            return MessageNano.toByteArray(rsp);
        });
        on(s, 20202, (uin, body) -> { // one's own photos only
            DeletePhotoReq req = MessageNano.mergeFrom(new DeletePhotoReq(), body);
            java.util.List<String> deleted = new java.util.ArrayList<String>();
            for (String id : req.tags) {
                if (photos.getOrDefault(OdPart.account(uin), new java.util.ArrayList<String>()).remove(id)) {
                    deleted.add(id);
                }
            }
            StringArrayMessage rsp = new StringArrayMessage();
            rsp.values = deleted.toArray(new String[0]);
            return MessageNano.toByteArray(rsp);
        });
        on(s, 3101, (uin, body) -> send(uin, MessageNano.mergeFrom(new SendGiftReq(), body)));
        on(s, 3133, (uin, body) -> {
            MessageNano.mergeFrom(new SendGiftReq(), body);
            return new byte[0];
        });
    }

    static GiftInfo gift(JSONObject g) {
        GiftInfo info = new GiftInfo();
        info.id = g.optInt("id");
        info.name = g.optString("name");
        info.picUrl = g.optString("picUrl");
        info.price = g.optInt("price");
        info.type = g.optInt("type");
        info.stock = stock.computeIfAbsent(info.id, k -> g.optInt("stock"));
        return info;
    }

    /** 3101: the balance must cover price x the count beyond the user's stock; the gift then goes to the sender's room (4004, and 4042 its animation page). */
    static byte[] send(long uin, SendGiftReq req) throws StubServer.StubError {
        JSONObject g = seed.find("odGifts", "id", req.giftId);
        if (g == null) {
            throw new StubServer.StubError(2, "no gift " + req.giftId);
        }
        int cost = g.optInt("price") * Math.max(0, req.totalValue - stock.getOrDefault(req.giftId, 0));
        int left;
        synchronized (balances) {
            left = balances.getOrDefault(uin, 0) - cost;
            if (left < 0) {
                throw new StubServer.StubError(ERR_BALANCE, "balance too low");
            }
            balances.put(uin, left);
        }
        stock.computeIfPresent(req.giftId, (k, v) -> Math.max(0, v - req.totalValue));
        PushSendGift push = new PushSendGift();
        push.gift = new GiftPush();
        push.gift.senderId = uin;
        push.gift.receiverId = req.receiverUin;
        push.gift.message = req.senderName;
        push.gift.extra = req.receiverName;
        push.gift.giftId = req.giftId;
        push.gift.count = req.totalValue;
        push.gift.giftInfo = gift(g);
        for (Map.Entry<Long, java.util.Set<Long>> room : OdPart.members.entrySet()) {
            if (room.getValue().contains(uin)) {
                OdPart.pushRoom(room.getKey(), uin, 4004, MessageNano.toByteArray(push));
                OdRoomPart.given(room.getKey(), uin, req.receiverUin, g.optInt("price") * req.totalValue);
                if (g.has("animUrl")) { // its full-screen animation page, to everyone in the room
                    TitleInfo anim = new TitleInfo();
                    anim.title = g.optString("animUrl");
                    OdPart.pushRoom(room.getKey(), 0, 4042, MessageNano.toByteArray(anim));
                }
            }
        }
        SendGiftRsp rsp = new SendGiftRsp();
        rsp.balance = left;
        rsp.combo = new ComboInfo();
        rsp.combo.count = stock.getOrDefault(req.giftId, 0);
        return MessageNano.toByteArray(rsp);
    }

    /** 3110: firstCharge true gives the gift up, false buys it at od.firstChargePrice from the balance. */
    static byte[] firstCharge(long uin, FirstChargeGiftRequest req) throws StubServer.StubError {
        synchronized (balances) {
            if (firstChargeTaken.contains(uin)) {
                throw new StubServer.StubError(33128, "no right");
            }
            if (!req.firstCharge) {
                int left = balances.getOrDefault(uin, 0) - OdPart.od().optInt("firstChargePrice", 30);
                if (left < 0) {
                    throw new StubServer.StubError(ERR_BALANCE, "balance too low");
                }
                balances.put(uin, left);
            }
            firstChargeTaken.add(uin);
        }
        return new byte[0];
    }

    /** The migration answer in seed od.nowMigration that the seed user behind a dating uin names ("nowMigration"), or null: no notice. */
    static JSONObject nowAnswer(long uin) {
        JSONObject answers = OdPart.od().optJSONObject("nowMigration");
        return answers == null ? null : answers.optJSONObject(OdRoomPart.user(OdPart.account(uin)).optString("nowMigration"));
    }

    /** The dating room the user is in (the asker's own if both are there, else the lowest id), or 0. */
    static long roomOf(long user, long asker) {
        long found = 0;
        for (Map.Entry<Long, java.util.Set<Long>> room : new java.util.TreeMap<Long, java.util.Set<Long>>(OdPart.members).entrySet()) {
            if (room.getValue().contains(user)) {
                if (room.getValue().contains(asker)) {
                    return room.getKey();
                }
                found = found == 0 ? room.getKey() : found;
            }
        }
        return found;
    }

    /** What uin may still give to: od.adoresPerUser of each type (1 free, 2 charged) per receiver. */
    static int adoreLeft(long uin, long to, int type) {
        return (int) (OdPart.od().optInt("adoresPerUser", 1) - adores.stream().filter(a -> a[0] == uin && a[1] == to && a[2] == type).count());
    }

    static String[] strings(JSONArray list) {
        String[] out = new String[list == null ? 0 : list.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.optString(i);
        }
        return out;
    }

}
