/*
 * The dating room's commands on the server stand-in (seats, waiting list, members, mood faces,
 * truth game, PK, notice, score lists, badges) and the pushes they cause. Replies come from the
 * seed's odRooms (host, guests on seats, members ...), odBadges, odPlatformRank and users, and from
 * what earlier requests changed in each room's state below.
 */
package stubserver;

import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.*;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class OdRoomPart {
    /** Female seats are numbered 1-3, male seats 4-6 (one numbering for both), the host seat is type 3 number 0. */
    static final int SEATS = 3;
    /** How long the server waits before it seats the first waiting guest (the host's turn). */
    static final long SEAT_DELAY_MS = 1500;
    /** How long after the first bid the truth game's auction closes. */
    static final long AUCTION_CLOSE_MS = 2000;

    static final Map<Long, Room> rooms = new ConcurrentHashMap<Long, Room>();
    static final Set<String> follows = ConcurrentHashMap.newKeySet();
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private static Seed seed;

    /** One room's state: seats by number, the waiting list, members, notice, PK and truth game. */
    static final class Room {
        final long id;
        final JSONObject data;
        final long host;
        final long[] seats = new long[2 * SEATS + 1];
        final long[] lovers = new long[2 * SEATS + 1];
        final List<Long> waiting = new ArrayList<Long>();
        final List<String[]> questions = new ArrayList<String[]>();
        /** Truth game: bids by bidder (highest first when shown), the round's stage (1 auction, 3 asking, 4 answering), its start, the first bid. */
        final Map<Long, Integer> bids = new ConcurrentHashMap<Long, Integer>();
        int truthStage;
        /** The dating round's stage: 1 introductions, 2 final choice, 3 results. */
        int stage;
        long auctionStart = System.currentTimeMillis();
        long firstBid;
        String notice;
        /** The score lists: what each member gave (wealth) and was given (glamour), the seed's and then the gifts'. */
        final Map<Long, Integer> wealth = new ConcurrentHashMap<Long, Integer>();
        final Map<Long, Integer> glamour = new ConcurrentHashMap<Long, Integer>();
        int seq = 1;
        int waitSeq = 1;
        int truthSeq = 1;
        long pkEnd;
        int pkLeft;
        int pkRight;

        Room(JSONObject data) {
            this.data = data;
            id = data.optLong("roomId");
            host = data.optLong("hostUin");
            JSONArray guests = data.optJSONArray("guests");
            for (int i = 0; guests != null && i < guests.length(); i++) {
                seats[guests.optJSONObject(i).optInt("seatNo")] = guests.optJSONObject(i).optLong("uin");
            }
            // The seed's members are in the room on their own devices: always alive to the heartbeat check.
            JSONArray list = data.optJSONArray("members");
            for (int i = 0; list != null && i < list.length(); i++) {
                OdPart.members.computeIfAbsent(id, k -> new LinkedHashSet<Long>()).add(list.optLong(i));
                OdPart.beats.put(list.optLong(i), Long.MAX_VALUE);
            }
            JSONArray queue = data.optJSONArray("waiting");
            for (int i = 0; queue != null && i < queue.length(); i++) {
                waiting.add(queue.optLong(i));
            }
            notice = data.optString("notice", "");
            scores(data.optJSONArray("wealth"), wealth);
            scores(data.optJSONArray("glamour"), glamour);
            stage = data.optInt("stage", 1);
            truthStage = data.optJSONObject("truth") == null ? 0 : data.optJSONObject("truth").optInt("stage", 1);
            JSONObject pk = data.optJSONObject("pk");
            if (pk != null) {
                pkEnd = System.currentTimeMillis() + pk.optLong("seconds") * 1000;
                pkLeft = pk.optInt("left");
                pkRight = pk.optInt("right");
            }
        }

        int seatOf(long uin) {
            for (int no = 1; no < seats.length; no++) {
                if (seats[no] == uin) {
                    return no;
                }
            }
            return 0;
        }

        /** Seats and the waiting list keep only members still in the room. */
        synchronized HeaderInfo header() {
            List<Long> present = OdPart.members(id);
            for (int no = 1; no < seats.length; no++) {
                if (seats[no] != 0 && !present.contains(seats[no])) {
                    seats[no] = 0;
                    lovers[no] = 0;
                    seq++;
                }
            }
            if (waiting.retainAll(present)) {
                waitSeq++;
            }
            HeaderInfo info = new HeaderInfo();
            info.seq = seq;
            info.stage = stage;
            info.datingMode = data.optInt("datingMode");
            info.statuses = new RoomStatus[seats.length];
            for (int no = 0; no < seats.length; no++) {
                RoomStatus status = new RoomStatus();
                status.state = no == 0 ? 3 : no <= SEATS ? 2 : 1;
                status.retryCount = no;
                status.timestamp = no == 0 ? host : seats[no];
                status.durationMs = lovers[no];
                status.level = no;
                info.statuses[no] = status;
            }
            return info;
        }

        /** The waiting list: men in items, women in extras; code and total are their sequence numbers. */
        ItemList waitingList() {
            List<ItemEntry> men = new ArrayList<ItemEntry>();
            List<ItemEntry> women = new ArrayList<ItemEntry>();
            for (long uin : waiting) {
                ItemEntry entry = new ItemEntry();
                entry.id = uin;
                entry.status = waiting.indexOf(uin) + 1;
                (gender(uin) == 2 ? women : men).add(entry);
            }
            ItemList list = new ItemList();
            list.code = waitSeq;
            list.total = waitSeq;
            list.items = men.toArray(new ItemEntry[0]);
            list.extras = women.toArray(new ItemEntry[0]);
            return list;
        }

        /** The host's rule: the first waiting guest whose side has a free seat takes the lowest free seat of that side. */
        synchronized boolean seatNext() {
            for (long uin : waiting) {
                int from = gender(uin) == 2 ? 1 : SEATS + 1;
                for (int no = from; no < from + SEATS; no++) {
                    if (seats[no] == 0) {
                        seats[no] = uin;
                        waiting.remove(uin);
                        seq++;
                        waitSeq++;
                        return true;
                    }
                }
            }
            return false;
        }

        /** The host's rule for the truth game: the auction closes AUCTION_CLOSE_MS after its first bid, the top bidder asks. */
        synchronized void tickTruth() {
            if (truthStage == 1 && firstBid > 0 && System.currentTimeMillis() >= firstBid + AUCTION_CLOSE_MS) {
                truthStage = 3;
                truthSeq++;
            }
        }

        long topBidder() {
            long top = 0;
            for (Map.Entry<Long, Integer> bid : bids.entrySet()) {
                if (top == 0 || bid.getValue() > bids.get(top)) {
                    top = bid.getKey();
                }
            }
            return top;
        }

        CompositeMessage composite() {
            CompositeMessage msg = new CompositeMessage();
            msg.code = (int) id;
            msg.header = header();
            msg.body = waitingList();
            return msg;
        }
    }

    static void register(StubServer s) {
        seed = s.seed;
        JSONArray seeded = seed.list("odRooms");
        for (int i = 0; i < seeded.length(); i++) {
            Room room = new Room(seeded.optJSONObject(i));
            rooms.put(room.id, room);
        }
        // The enter reply carries the seats; the heartbeat the seat, waiting-list and truth-game sequences.
        StubServer.WnsHandler enter = s.od.get(1001);
        s.od(1001, call -> {
            MemberListEvent rsp = OdPart.parse(new MemberListEvent(), enter.handle(call));
            Room room = rsp.sceneExtra == null ? null : rooms.get(rsp.sceneExtra.roomId);
            if (room != null) {
                rsp.info = room.header();
                rsp.header = rsp.info;
            }
            return MessageNano.toByteArray(rsp);
        });
        StubServer.WnsHandler beat = s.od.get(2101);
        s.od(2101, call -> {
            MoveStats rsp = OdPart.parse(new MoveStats(), beat.handle(call));
            Room room = rooms.get((long) OdPart.parse(new CodeMessage(), call.body).code);
            if (room != null) {
                room.tickTruth();
                synchronized (room) {
                    rsp.endY = room.seq;
                    rsp.startY = room.waitSeq;
                    rsp.endX = room.waitSeq;
                    rsp.repeat = room.truthSeq;
                }
            }
            return MessageNano.toByteArray(rsp);
        });
        on(s, 6206, (uin, body) -> {
            SyncTimeRequest req = MessageNano.mergeFrom(new SyncTimeRequest(), body);
            follows.add(req.sequenceNo + ">" + req.timestampMs);
            return new byte[0];
        });
        on(s, 6207, (uin, body) -> {
            SyncTimeRequest req = MessageNano.mergeFrom(new SyncTimeRequest(), body);
            follows.remove(req.sequenceNo + ">" + req.timestampMs);
            return new byte[0];
        });
        on(s, 2004, (uin, body) -> {
            DatingInfoResponse rsp = new DatingInfoResponse();
            rsp.datingInfo = room(MessageNano.mergeFrom(new DatingInfoRequest(), body).roomId).header();
            return MessageNano.toByteArray(rsp);
        });
        on(s, 2003, (uin, body) -> {
            WaitingListRsp rsp = new WaitingListRsp();
            rsp.waitingList = room(MessageNano.mergeFrom(new WaitingListReq(), body).roomId).waitingList();
            return MessageNano.toByteArray(rsp);
        });
        on(s, 2005, (uin, body) -> apply(MessageNano.mergeFrom(new TimedMessage(), body)));
        on(s, 2006, (uin, body) -> {
            TimedMessage req = MessageNano.mergeFrom(new TimedMessage(), body);
            Room room = room(req.type);
            synchronized (room) {
                if (!room.waiting.remove(req.timestamp)) {
                    throw new StubServer.StubError(2, "not in the waiting list");
                }
                room.waitSeq++;
            }
            push(room, 4002, room.composite());
            SingleRefMessage rsp = new SingleRefMessage();
            rsp.payload = room.waitingList();
            return MessageNano.toByteArray(rsp);
        });
        on(s, 2007, (uin, body) -> {
            TimedMessage req = MessageNano.mergeFrom(new TimedMessage(), body);
            Room room = room(req.type);
            synchronized (room) {
                int no = room.seatOf(req.timestamp);
                if (no == 0) {
                    throw new StubServer.StubError(2, "not on a seat");
                }
                room.seats[no] = 0;
                room.lovers[no] = 0;
                room.seq++;
            }
            push(room, 4003, room.composite());
            later(room);
            PairMessage rsp = new PairMessage();
            rsp.header = room.header();
            rsp.body = room.waitingList();
            return MessageNano.toByteArray(rsp);
        });
        on(s, 3002, (uin, body) -> {
            RangeRecord req = MessageNano.mergeFrom(new RangeRecord(), body);
            choose(req.type, req.startTime, req.endTime);
            DataWrapper rsp = new DataWrapper();
            rsp.data = room(req.type).header();
            return MessageNano.toByteArray(rsp);
        });
        // The uin of a user id (ids are uins here): a seed user's, else refused.
        on(s, 3012, (uin, body) -> {
            long key = MessageNano.mergeFrom(new UinMessage(), body).key;
            if (seed.find("users", "uin", key) == null) {
                throw new StubServer.StubError(4, "no user " + key);
            }
            LoginResponse rsp = new LoginResponse();
            rsp.uin = key;
            return MessageNano.toByteArray(rsp);
        });
        on(s, 1066, (uin, body) -> {
            room(MessageNano.mergeFrom(new PositionInfo(), body).position); // the AV state: nothing reads it
            return new byte[0];
        });
        on(s, 1102, (uin, body) -> {
            MemberInfoRequest req = MessageNano.mergeFrom(new MemberInfoRequest(), body);
            Room room = room(req.roomId);
            MemberInfoResponse rsp = new MemberInfoResponse();
            rsp.infos = new MemberInfo[req.uids.length];
            for (int i = 0; i < req.uids.length; i++) {
                rsp.infos[i] = member(room, req.uids[i]);
            }
            return MessageNano.toByteArray(rsp);
        });
        on(s, 20101, (uin, body) -> {
            UserInfoRequest req = MessageNano.mergeFrom(new UserInfoRequest(), body);
            UserInfoResponse rsp = new UserInfoResponse();
            rsp.infos = new RoomInfo[req.uids.length];
            for (int i = 0; i < req.uids.length; i++) {
                RoomInfo info = rsp.infos[i] = new RoomInfo();
                info.sequenceNumber = req.uids[i];
                info.nickname = SettingsPart.nickname(OdPart.account(req.uids[i]), user(req.uids[i])); // the account's own, as the live part keeps it
                info.kind = gender(req.uids[i]);
                info.avatarUrl = user(req.uids[i]).optString("avatar");
                info.banner = new StatusFlags(); // enabled: the caller follows this user (6206/6207, 20301)
                info.banner.enabled = follows.contains(uin + ">" + req.uids[i]);
            }
            return MessageNano.toByteArray(rsp);
        });
        on(s, 3108, (uin, body) -> {
            MoodFaceReq req = MessageNano.mergeFrom(new MoodFaceReq(), body);
            Room room = room(req.roomId);
            if (room.seatOf(uin) == 0 && room.host != uin) {
                throw new StubServer.StubError(4, "only a seated guest shows a mood face");
            }
            MoodFacePush push = new MoodFacePush();
            push.roomId = req.roomId;
            push.userId = uin;
            push.emotionId = req.emotionId;
            push.text = req.remark;
            push(room, 4031, push);
            return MessageNano.toByteArray(new EmptyResponse());
        });
        on(s, 1020, (uin, body) -> {
            Room room = room(MessageNano.mergeFrom(new NoticeRequest(), body).uin);
            NoticeResponse rsp = new NoticeResponse();
            rsp.notice = new ContentInfo();
            rsp.notice.content = room.notice;
            rsp.closed = room.notice.isEmpty();
            return MessageNano.toByteArray(rsp);
        });
        on(s, 1023, (uin, body) -> {
            room(MessageNano.mergeFrom(new NoticeReadReq(), body).roomId);
            return new byte[0];
        });
        on(s, 1067, (uin, body) -> MessageNano.toByteArray(pk(room(MessageNano.mergeFrom(new PkInfoReq(), body).roomId))));
        on(s, 3254, (uin, body) -> {
            Room room = room(MessageNano.mergeFrom(new GetRoomUserScoreListReq(), body).roomUid);
            GetRoomUserScoreListRsp rsp = new GetRoomUserScoreListRsp();
            rsp.scoreList = records(room.glamour, false);
            rsp.scoreInfo = records(room.wealth, true);
            return MessageNano.toByteArray(rsp);
        });
        on(s, 3102, (uin, body) -> {
            int id = MessageNano.mergeFrom(new GetWeeklyScoreListReq(), body).roomUid;
            JSONArray list = id == 250 ? seed.list("odPlatformRank") : room(id).data.optJSONArray("weekly");
            GetWeeklyScoreListRsp rsp = new GetWeeklyScoreListRsp();
            rsp.weeklyScoreList = new StatRecord[list == null ? 0 : list.length()];
            for (int i = 0; i < rsp.weeklyScoreList.length; i++) {
                StatRecord r = rsp.weeklyScoreList[i] = new StatRecord();
                r.id = list.optJSONObject(i).optLong("uin");
                r.level = list.optJSONObject(i).optInt("score");
                r.key = user(r.id).optString("nick");
                r.value = user(r.id).optString("avatar");
            }
            return MessageNano.toByteArray(rsp);
        });
        on(s, 3022, (uin, body) -> {
            BadgeListRsp rsp = new BadgeListRsp();
            JSONArray list = seed.list("odBadges");
            rsp.items = new MediaItem[list.length()];
            for (int i = 0; i < list.length(); i++) {
                JSONObject b = list.optJSONObject(i);
                rsp.items[i] = new MediaItem();
                rsp.items[i].index = b.optInt("index");
                rsp.items[i].kind = b.optInt("kind");
                rsp.items[i].name = b.optString("name");
                rsp.items[i].icon = b.optString("icon");
            }
            return MessageNano.toByteArray(rsp);
        });
        on(s, 3026, (uin, body) -> {
            ValueSet req = MessageNano.mergeFrom(new ValueSet(), body);
            BatchItemList rsp = new BatchItemList();
            rsp.items = new BatchItem[req.values.length];
            for (int i = 0; i < req.values.length; i++) {
                rsp.items[i] = badges(req.values[i]);
            }
            return MessageNano.toByteArray(rsp);
        });
        on(s, 1052, (uin, body) -> {
            TruthGameInfoResponse rsp = new TruthGameInfoResponse();
            rsp.info = truth(room(MessageNano.mergeFrom(new TruthGameInfoRequest(), body).roomId));
            return MessageNano.toByteArray(rsp);
        });
        on(s, 1054, (uin, body) -> {
            ResultMessage req = MessageNano.mergeFrom(new ResultMessage(), body);
            Room room = room(req.code);
            String text = req.message == null ? "" : req.message.trim();
            room.tickTruth();
            synchronized (room) {
                if (text.isEmpty() || text.length() > 50 || req.sessionId != truthPlayer(room) || room.truthStage != 3 || room.topBidder() != uin) {
                    throw new StubServer.StubError(5, "question refused");
                }
                room.questions.add(new String[] {String.valueOf(uin), text});
                room.truthStage = 4;
                room.truthSeq++;
            }
            PayloadHolder rsp = new PayloadHolder();
            rsp.payload = truth(room);
            return MessageNano.toByteArray(rsp);
        });
        on(s, 1055, (uin, body) -> {
            AuctionBidRequest req = MessageNano.mergeFrom(new AuctionBidRequest(), body);
            Room room = room(req.type);
            room.tickTruth();
            synchronized (room) {
                int top = room.bids.isEmpty() ? 0 : room.bids.get(room.topBidder());
                if (req.timestamp != truthPlayer(room) || room.truthStage != 1 || req.index <= top) {
                    throw new StubServer.StubError(5, "bid refused");
                }
                room.bids.put(uin, req.index);
                room.firstBid = room.firstBid == 0 ? System.currentTimeMillis() : room.firstBid;
                room.truthSeq++;
            }
            RequestEnvelope rsp = new RequestEnvelope();
            rsp.header = truth(room);
            return MessageNano.toByteArray(rsp);
        });
        on(s, 8013, (uin, body) -> {
            QuestionListRequest req = MessageNano.mergeFrom(new QuestionListRequest(), body);
            QuestionListResponse rsp = new QuestionListResponse();
            List<String> all = new ArrayList<String>();
            for (Room room : rooms.values()) {
                JSONObject truth = room.data.optJSONObject("truth");
                JSONArray q = truth == null ? null : truth.optJSONArray("questions");
                for (int i = 0; q != null && i < q.length(); i++) {
                    all.add(q.optString(i));
                }
            }
            int from = Math.min(all.size(), Math.max(0, req.start));
            rsp.questions = all.subList(from, Math.min(all.size(), from + Math.max(0, req.limit))).toArray(new String[0]);
            rsp.code = from + rsp.questions.length;
            return MessageNano.toByteArray(rsp);
        });
    }

    /** Apply for a seat: into the waiting list; the host's rule then seats the first who fits, a moment later. */
    private static byte[] apply(TimedMessage req) throws StubServer.StubError {
        Room room = room(req.type);
        synchronized (room) {
            if (room.seatOf(req.timestamp) != 0 || room.waiting.contains(req.timestamp)) {
                throw new StubServer.StubError(1, "already on a seat or waiting");
            }
            room.waiting.add(req.timestamp);
            room.waitSeq++;
        }
        push(room, 4002, room.composite());
        later(room);
        SingleRefMessage rsp = new SingleRefMessage();
        rsp.payload = room.waitingList();
        return MessageNano.toByteArray(rsp);
    }

    private static void later(final Room room) {
        timer.schedule(() -> {
            if (room.seatNext()) {
                push(room, 4002, room.composite());
            }
        }, SEAT_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    /** The room's notice as its host set it (from the host's own client): pushed to the room. */
    public static void setNotice(long roomId, String text) throws StubServer.StubError {
        Room room = room(roomId);
        room.notice = text;
        NoticePush push = new NoticePush();
        push.uin = roomId;
        push.notice = new ContentInfo();
        push.notice.content = text;
        push(room, 4029, push);
    }

    /** A seated guest chooses the lover (3002; also from a seed guest's own device): only in the final choice, both on seats. */
    public static void choose(long roomId, long uin, long lover) throws StubServer.StubError {
        Room room = room(roomId);
        synchronized (room) {
            int mine = room.seatOf(uin);
            if (mine == 0 || room.seatOf(lover) == 0 || room.stage != 2) {
                throw new StubServer.StubError(3, "no choice now");
            }
            room.lovers[mine] = lover;
            room.seq++;
        }
        push(room, 4003, room.composite());
    }

    /** The host moves the dating round on (from the host's own client): the room gets the new stage. */
    public static void setStage(long roomId, int stage) throws StubServer.StubError {
        Room room = room(roomId);
        synchronized (room) {
            room.stage = stage;
            room.seq++;
        }
        push(room, 4003, room.composite());
    }

    /** The PK's time is up (the server's clock): the room gets the ended PK state. */
    public static void endPk(long roomId) throws StubServer.StubError {
        Room room = room(roomId);
        room.pkEnd = System.currentTimeMillis();
        push(room, 4043, pk(room));
    }

    /** A gift to one side of the room's PK: its score grows and the room gets the new PK state. */
    public static void pkScore(long roomId, boolean left, int value) throws StubServer.StubError {
        Room room = room(roomId);
        synchronized (room) {
            if (room.pkEnd <= System.currentTimeMillis()) {
                throw new StubServer.StubError(6, "no PK running");
            }
            if (left) {
                room.pkLeft += value;
            } else {
                room.pkRight += value;
            }
        }
        push(room, 4043, pk(room));
    }

    /** A member gives gifts worth value to receiver on his own device (what 3101 does for the signed-in user). */
    public static void rankUp(long roomId, long giver, long receiver, int value) throws StubServer.StubError {
        given(room(roomId).id, giver, receiver, value);
    }

    /** Gifts worth value given in the room: the giver's wealth and the receiver's glamour grow, and the room gets both rank pushes. */
    static void given(long roomId, long giver, long receiver, int value) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return;
        }
        int[] lists = {1, 2};
        for (int listType : lists) {
            long uin = listType == 1 ? giver : receiver;
            UpdateRankMsg push = new UpdateRankMsg();
            push.roomId = roomId;
            push.listType = listType;
            push.updateItems = new DetailRecord[] {record(uin, (listType == 1 ? room.wealth : room.glamour).merge(uin, value, Integer::sum), listType == 1)};
            push(room, 4035, push);
        }
    }

    private static PkInfoRsp pk(Room room) {
        PkInfoRsp rsp = new PkInfoRsp();
        long left = (room.pkEnd - System.currentTimeMillis()) / 1000;
        rsp.status = left > 0 ? 1 : 0;
        rsp.roomType = 2;
        rsp.anchorUid = room.host;
        rsp.leftTime = Math.max(0, left);
        rsp.leftScore = room.pkLeft;
        rsp.rightScore = room.pkRight;
        rsp.refreshInterval = 30;
        return rsp;
    }

    private static long truthPlayer(Room room) {
        JSONObject truth = room.data.optJSONObject("truth");
        return truth == null ? 0 : truth.optLong("player");
    }

    private static UserListPage truth(Room room) {
        UserListPage page = new UserListPage();
        long player = truthPlayer(room);
        if (player == 0) {
            return page;
        }
        room.tickTruth();
        synchronized (room) {
            TruthActUser user = new TruthActUser();
            user.uid = player;
            user.status = room.truthStage;
            user.score = room.auctionStart;
            user.bonus = room.data.optJSONObject("truth").optInt("auctionSeconds", 60);
            List<Long> bidders = new ArrayList<Long>(room.bids.keySet());
            bidders.sort((a, b) -> room.bids.get(b) - room.bids.get(a));
            user.auctionUsers = new TruthActAuctionUser[bidders.size()];
            for (int i = 0; i < user.auctionUsers.length; i++) {
                TruthActAuctionUser a = user.auctionUsers[i] = new TruthActAuctionUser();
                a.userId = bidders.get(i);
                a.name = user(a.userId).optString("nick");
                a.avatarUrl = user(a.userId).optString("avatar");
                a.seatIndex = room.bids.get(a.userId);
            }
            if (room.truthStage >= 3) {
                // the question slot: who won the right to ask (its roomId field carries the asker) and what was asked
                UserProfile slot = new UserProfile();
                slot.roomId = room.topBidder();
                slot.nickname = user(slot.roomId).optString("nick", String.valueOf(slot.roomId));
                slot.remark = room.questions.isEmpty() ? "" : room.questions.get(room.questions.size() - 1)[1];
                user.items = new UserProfile[] {slot};
            }
            page.count = room.truthSeq;
            page.users = new TruthActUser[] {user};
            page.cursor = player;
            page.total = 1;
            page.pageSize = 1;
        }
        return page;
    }

    private static MemberInfo member(Room room, long uin) {
        MemberInfo info = new MemberInfo();
        info.uid = uin;
        info.nickName = user(uin).optString("nick");
        info.count = user(uin).optInt("gender");
        info.signature = user(uin).optString("avatar");
        info.flags = uin == room.host ? 8 | 32 : 0;
        JSONArray nobles = room.data.optJSONArray("nobles");
        for (int i = 0; nobles != null && i < nobles.length(); i++) {
            JSONObject n = nobles.optJSONObject(i);
            if (n.optLong("uin") == uin) {
                info.nobility = new PayloadWrapper();
                info.nobility.type = n.optInt("level");
                info.nobility.detail = new EventInfo();
                info.nobility.detail.activeFlag = 1;
                info.nobility.detail.visibleFlag = 1;
                info.nobility.detail.type = n.optInt("level");
                info.nobility.detail.title = n.optString("title");
                info.nobility.detail.expireTime = n.optInt("expire");
            }
        }
        return info;
    }

    private static BatchItem badges(long uin) {
        BatchItem item = new BatchItem();
        item.id = uin;
        item.user = new UserWings();
        item.audit = new GiftList();
        List<GiftItem> held = new ArrayList<GiftItem>();
        JSONArray list = seed.list("odBadges");
        for (int i = 0; i < list.length(); i++) {
            JSONObject b = list.optJSONObject(i);
            JSONArray holders = b.optJSONArray("holders");
            for (int j = 0; holders != null && j < holders.length(); j++) {
                if (holders.optLong(j) == uin) {
                    GiftItem g = new GiftItem();
                    g.itemId = b.optInt("index");
                    g.count = b.optInt("kind");
                    g.label = b.optString("tip");
                    held.add(g);
                }
            }
        }
        item.audit.items = held.toArray(new GiftItem[0]);
        return item;
    }

    private static void scores(JSONArray list, Map<Long, Integer> into) {
        for (int i = 0; list != null && i < list.length(); i++) {
            into.put(list.optJSONObject(i).optLong("uin"), list.optJSONObject(i).optInt("score"));
        }
    }

    private static DetailRecord[] records(Map<Long, Integer> scores, boolean sent) {
        List<DetailRecord> records = new ArrayList<DetailRecord>();
        for (Map.Entry<Long, Integer> score : scores.entrySet()) {
            records.add(record(score.getKey(), score.getValue(), sent));
        }
        return records.toArray(new DetailRecord[0]);
    }

    private static DetailRecord record(long uin, int score, boolean sent) {
        DetailRecord r = new DetailRecord();
        r.id = uin;
        r.title = user(uin).optString("nick");
        r.content = user(uin).optString("avatar");
        r.category = user(uin).optInt("gender");
        r.start = sent ? score : 0;
        r.end = sent ? 0 : score;
        return r;
    }

    static int gender(long uin) {
        return user(uin).optInt("gender", 1);
    }

    static JSONObject user(long uin) {
        JSONObject user = seed.find("users", "uin", OdPart.account(uin)); // a signed-in user's dating uin: its seed account
        return user == null ? new JSONObject() : user;
    }

    static Room room(long roomId) throws StubServer.StubError {
        Room room = rooms.get(roomId);
        if (room == null) {
            throw new StubServer.StubError(1, "no dating room " + roomId);
        }
        return room;
    }

    interface Handler {
        byte[] handle(long uin, byte[] body) throws Exception;
    }

    static void on(StubServer s, int cmd, Handler handler) {
        s.od(cmd, call -> {
            try {
                return handler.handle(call.uin, call.body);
            } catch (StubServer.StubError e) {
                throw e;
            } catch (Exception e) {
                throw new StubServer.StubError(10000, "bad request: " + e);
            }
        });
    }

    private static void push(Room room, int cmd, MessageNano body) {
        OdPart.pushRoom(room.id, 0, cmd, MessageNano.toByteArray(body));
    }
}
