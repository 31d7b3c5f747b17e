/*
 * Keeps the room event listeners and registers itself as a packet listener on the ProxyServer it
 * is built with, so inbound packets reach accept. accept routes by cmd and subCmd to parsers for
 * online-count replies, join broadcasts, member state, room config, room info changes and video
 * state. Those parsers update the current RoomSession, then notify listeners or post through
 * NotificationCenter. Outbound, it sends exit-room and online-count requests. The static notify
 * methods deliver results for the join callbacks. clear detaches everything and nulls the session,
 * so the send methods must not be used afterwards.
 */
package com.tencent.hy.module.events;

import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.service.ObserverList;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.BinaryReader;
import com.tencent.hy.common.utils.BinaryWriter;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.kernel.account.Gender;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.hy.kernel.net.RecvPacket;
import com.tencent.hy.kernel.tlv.KernelValue;
import com.tencent.hy.module.hummer.HummerMessage;
import com.tencent.hy.module.liveroom.adapter.RecAnchorNode;
import com.tencent.hy.module.room.AccountState;
import com.tencent.hy.module.room.RankInfo;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.hy.module.room.RoomSlotState;
import com.tencent.hy.module.room.VideoInfo;
import com.tencent.qt.base.voice.VoiceServices;
import com.tencent.qt.framework.util.IOUtils;
import com.tencent.videostate.ProtocolVideoState;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class RoomActionService extends ObserverList<RoomEventListener> {
    private final int maxRetryCount = 10;
    private final long timeoutMillis = 5000;
    /**
     * Set by the constructor and nulled by clear. Every outbound packet and the uin used in
     * online-count queries go through it.
     */
    private ProxyServer netSession;

    /**
     * Gives empty bodies for every listener method, so callers override only what they need. The
     * two fast-enter methods exist only here and are called directly by the fast-enter callbacks,
     * not through the listener list.
     */
    public static class RoomActionAdapter implements RoomEventListener {
        @Override
        public void onOnlineCountChanged(int onlineCount) {
        }

        @Override
        public void onRoomInfoFailed(long roomid, int code, String errMsg) {
        }

        @Override
        public void onJoinRoomFailed(long roomid, int code, String tips) {
        }

        @Override
        public void onRoomInfoReceived(long roomid, RoomSession room) {
        }

        @Override
        public void onRoomJoined(long roomid, RoomSession room) {
        }

        public void onFastEnterRoomsReceived(long roomid, ArrayList<RecAnchorNode> recList) {
        }

        public void onFastEnterRoomsFailed(long roomid, int code, String errMsg) {
        }
    }

    public RoomActionService(ProxyServer session) {
        this.netSession = session;
        // This registration is what routes inbound packets to accept. clear removes it.
        this.netSession.addPacketListener(this);
    }

    @Override
    public final void clear() {
        // Listeners are dropped first and media is stopped next. Unregistering happens before
        // netSession is nulled, because removePacketListener needs the session.
        super.clear();
        closeVideo();
        closeVoice();
        this.netSession.removePacketListener(this);
        this.netSession = null;
    }

    private void notifyOnlineCount(int outMembers) {
        // Only creating the iterator is done under the items lock. Listener callbacks run outside
        // it.
        if (this.items != null && !this.items.isEmpty()) {
            Iterator<RoomEventListener> it;
            synchronized (this.items) {
                it = new ObserverList.ReadOnlyIterator(this.items.iterator());
            }
            while (it.hasNext()) {
                RoomEventListener listener = it.next();
                if (listener != null) {
                    listener.onOnlineCountChanged(outMembers);
                }
            }
        }
    }

    private void notifyRoomStateUpdated() {
        if (this.items != null && !this.items.isEmpty()) {
            Iterator<RoomEventListener> it;
            synchronized (this.items) {
                it = new ObserverList.ReadOnlyIterator(this.items.iterator());
            }
            while (it.hasNext()) {
                it.next();
            }
        }
    }

    private void notifyMemberInfoUpdated() {
        if (this.items != null && !this.items.isEmpty()) {
            Iterator<RoomEventListener> it;
            synchronized (this.items) {
                it = new ObserverList.ReadOnlyIterator(this.items.iterator());
            }
            while (it.hasNext()) {
                it.next();
            }
        }
    }

    /**
     * Returns false when there is no current room or the packet could not be written. Otherwise it
     * returns the send result. Video and voice are stopped only when shouldReport is true.
     */
    public final boolean exitRoom(boolean shouldReport) {
        RoomContext.getInstance();
        RoomSession room = RoomContext.getRoomService();
        if (room == null) {
            return false;
        }
        Logger2.info("RoomActionService", "exitRoom() roomid：" + room.params.roomId + " subroomid：" + room.params.subRoomId);
        if (shouldReport) {
            closeVideo();
            closeVoice();
        }
        int userType = room.accountState.userType;
        int userPrivilege = room.accountState.userPrivilege;
        try {
            // Exit packet layout: sub room id (int), two zero bytes, user type (byte), privilege
            // (int), two zero bytes. It is sent as cmd 385, subCmd 3.
            BinaryWriter binaryWriter = new BinaryWriter();
            binaryWriter.writeInt(room.params.subRoomId);
            binaryWriter.writeByte(0);
            binaryWriter.writeByte(0);
            binaryWriter.writeByte(userType);
            binaryWriter.writeInt(userPrivilege);
            binaryWriter.writeByte(0);
            binaryWriter.writeByte(0);
            boolean isSendExitRoomPack = this.netSession.send(binaryWriter.buffer.toByteArray(), 385, 3);
            RoomContext roomContext = RoomContext.getInstance();
            long roomId = room.params.roomId;
            long subRoomId = room.params.subRoomId;
            RoomSession currentRoom = RoomContext.getRoomService();
            // Only reset the context if it still refers to the room being left
            if (currentRoom.params.roomId == roomId && currentRoom.params.subRoomId == subRoomId) {
                // The context reset does not depend on whether the send succeeded. The exit report
                // below does.
                roomContext.state = RoomContext.RoomState.STATE_NONE;
                roomContext.roomId = 0L;
                RoomContext.setRoomService(null);
                ExitRoomEvent event = new ExitRoomEvent();
                RoomContext.getInstance();
                event.subRoomId = RoomContext.getSubRoomId();
                NotificationCenter.getInstance().post(event);
            }
            if (isSendExitRoomPack) {
                new ReportHelper.ReportBuilder().setAction("exit_room").addParam("roomid", room.params.roomId).addParam("sub_room_id", room.params.subRoomId).report();
            }
            return isSendExitRoomPack;
        } catch (IOException e) {
            // An IOException while building the packet returns false before anything is sent or
            // reset.
            return false;
        }
    }

    private static void closeVideo() {
        Logger2.info("RoomActionService", "closeVideo() ");
        VoiceServices.getInstance().getReceiver().getVideoReceiver().stop();
        // Stopping video also clears the "video_service" registration. closeVoice only stops the
        // receiver.
        ServiceLocator.getInstance().set("video_service", null);
    }

    private static void closeVoice() {
        Logger2.info("RoomActionService", "closeVoice() ");
        VoiceServices.getInstance().getReceiver().getVoiceReceiver().stop();
    }

    /**
     * Sends the session uin and the room id, each cut to their low 32 bits, then a zero value, as
     * cmd 387 subCmd 11. The reply comes back through accept to onQueryRoomOnlineCount.
     */
    public final boolean queryRoomOnlineCount(long roomid) {
        BinaryWriter binaryWriter = new BinaryWriter();
        try {
            binaryWriter.writeInt((int) this.netSession.uin);
            binaryWriter.writeInt((int) roomid);
            binaryWriter.writeInt(0L);
            return this.netSession.send(binaryWriter.buffer.toByteArray(), 387, 11);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public final boolean accept(RecvPacket packet) {
        // subCmd 11 counts as an online-count reply only under cmd 387. Under cmd 390 it matches
        // nothing below, so accept returns false.
        if (packet.cmd == 387) {
            if (packet.subCmd == 11) {
                return onQueryRoomOnlineCount(packet);
            }
        }
        // Apart from that case, cmds 387 and 390 share one subCmd table, and any other cmd is
        // declined with false.
        if (packet.cmd != 390) {
            if (packet.cmd != 387) {
                return false;
            }
        }
        // subCmds 2 and 3 are parsed the same way, both with bValid true, so the name field is
        // expected in each.
        if (packet.subCmd == 2) {
            return onBroadcastJoinRoom(packet, true);
        }
        if (packet.subCmd == 3) {
            return onBroadcastJoinRoom(packet, true);
        }
        if (packet.subCmd == 13) {
            return onBroadcastMemberState(packet);
        }
        if (packet.subCmd == 6) {
            return onRoomInfoChange(packet);
        }
        if (packet.subCmd == 10) {
            return onBroadcastRoomConfig(packet);
        }
        if (packet.subCmd == 74) {
            return onBroadcastVideoState(packet);
        }
        return false;
    }

    /**
     * Reads a status byte. When it is 0, a 2-byte count follows, then pairs of 4-byte room id and
     * 4-byte online count. A nonzero status is followed by an error string, which is only logged.
     * Returns true once parsing finishes, and false when there is no room or reading fails.
     */
    private boolean onQueryRoomOnlineCount(RecvPacket packet) {
        BinaryReader binaryReader = new BinaryReader(packet.body);
        RoomSession room = (RoomSession) ServiceLocator.getInstance().get("room_service");
        if (room == null) {
            return false;
        }
        // Entries are matched against the session's sub room id, not the main room id. Only a
        // matching entry updates the count and its timestamp and notifies listeners.
        long roomid = room.params.subRoomId;
        try {
            if (binaryReader.stream.read() == 0) {
                int count = (int) binaryReader.readUnsigned(2);
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        long queriedRoomId = binaryReader.readUnsigned(4);
                        long onlineCount = binaryReader.readUnsigned(4);
                        if (queriedRoomId == -1 || onlineCount == -1) {
                            break;
                        }
                        if (roomid == queriedRoomId) {
                            room.onlineCount = (int) onlineCount;
                            room.onlineCountTime = System.currentTimeMillis();
                            notifyOnlineCount(room.onlineCount);
                        }
                    }
                }
            } else {
                String errMsg = binaryReader.readString();
                Logger2.info("RoomActionService", "onQueryRoomOnlineCount fail, cause: " + errMsg);
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Layout: sub room id, uin, user type byte, privilege, then when bValid is set a
     * length-prefixed name and a 4-byte value. A further byte follows, then a length-prefixed
     * block holding gender and the member count. It returns false on every path, including after
     * handling.
     */
    private boolean onBroadcastJoinRoom(RecvPacket p, Boolean bValid) {
        BinaryReader binaryReader = new BinaryReader(p.body);
        RoomSession room = (RoomSession) ServiceLocator.getInstance().get("room_service");
        if (room == null) {
            return false;
        }
        try {
            long subRoomId = binaryReader.readUnsigned(4);
            // Broadcasts for any other sub room are ignored before anything else is read.
            if (room.params.subRoomId != subRoomId) {
                return false;
            }
            AccountState state = new AccountState();
            state.uin = binaryReader.readUnsigned(4);
            state.userType = binaryReader.stream.read();
            state.userPrivilege = (int) binaryReader.readUnsigned(4);
            if (bValid.booleanValue()) {
                byte[] name = binaryReader.readBytes();
                if (name != null) {
                    state.name = new String(name);
                }
                binaryReader.readUInt();
            }
            binaryReader.stream.read();
            Logger2.verbose("RoomActionService", "onBroadcastJoinRoomEvent uin privilege(" + state.userPrivilege + ")" + state.uin);
            // Only a broadcast about the local user's own uin changes the session, and it copies
            // just the privilege. For other members the parsed AccountState is discarded and only
            // the member count is used.
            if (bValid.booleanValue() && room.accountState != null && room.accountState.uin == state.uin) {
                state.loaded = true;
                if (room.accountState == null) {
                    room.accountState = state;
                } else {
                    room.accountState.userPrivilege = state.userPrivilege;
                }
                Logger2.verbose("RoomActionService", "onBroadcastJoinRoomEvent room.mMineRoomeInfo.setUserPrivilege(" + state.userPrivilege + ")");
            }
            byte[] moreInfo = binaryReader.readBytes();
            // The count is read only when the block is present and non-empty. Without it, no
            // online-count update happens.
            if (moreInfo != null && moreInfo.length > 0) {
                BinaryReader moreInfoReader = new BinaryReader(moreInfo);
                state.gender = Gender.valueOf(moreInfoReader.stream.read());
                long outMemNum = moreInfoReader.readUInt();
                boolean isNeedNotify = true;
                // In room model 1, a count within 10 of the stored one is not applied while the
                // stored value is less than 5000 ms old. Example: stored 100, last update 2 s ago.
                // A broadcast of 105 is skipped; a broadcast of 115 is stored and notified.
                if (1 == room.params.roomModel && Math.abs(outMemNum - room.onlineCount) < 10L
                        && Math.abs(System.currentTimeMillis() - room.onlineCountTime) < 5000L) {
                    isNeedNotify = false;
                }
                if (isNeedNotify) {
                    room.onlineCount = (int) outMemNum;
                    room.onlineCountTime = System.currentTimeMillis();
                    notifyOnlineCount(room.onlineCount);
                }
            }
            bValid.booleanValue();
            notifyRoomStateUpdated();
        } catch (IOException e) {
        }
        return false;
    }

    /**
     * Returns true only when the broadcast is for a different sub room. After handling, or when
     * there is no room, it returns false.
     */
    private static boolean onBroadcastMemberState(RecvPacket packet) {
        Logger2.verbose("RoomActionService", "onBroadcastMemberState");
        BinaryReader binaryReader = new BinaryReader(packet.body);
        RoomContext.getInstance();
        RoomSession room = RoomContext.getRoomService();
        if (room == null) {
            return false;
        }
        try {
            long subRoomId = binaryReader.readUnsigned(4);
            if (room.params.subRoomId != subRoomId) {
                return true;
            }
            long uin = binaryReader.readUnsigned(4);
            binaryReader.stream.read();
            // The privilege field is read only when the uin is the local user's. For other members
            // the rest of the body is left unread.
            if (room.accountState != null && room.accountState.uin == uin) {
                int userPrivilege = (int) binaryReader.readUnsigned(4);
                room.accountState.userPrivilege = userPrivilege;
                Logger2.verbose("RoomActionService", "onBroadcastMemberState room.mMineRoomeInfo.setUserPrivilege(" + userPrivilege + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Skips 13 header bytes (4+4+1+4), then reads the room id and compares it with the current sub
     * room id. A count byte follows, then that many KernelValues. Types 30, 36, 37 and 43 update
     * roomConfig, and any other type is read and ignored. Returns true only for the current room.
     * An exception returns false, but changes applied before it stay in place.
     */
    private boolean onBroadcastRoomConfig(RecvPacket p) {
        try {
            ByteArrayInputStream stream = new ByteArrayInputStream(p.body);
            stream.skip(4L);
            stream.skip(4L);
            stream.skip(1L);
            stream.skip(4L);
            long roomId = IOUtils.readInt(stream, true);
            RoomContext.getInstance();
            RoomSession room = RoomContext.getRoomService();
            if (room != null && roomId == room.params.subRoomId) {
                int roomCnt = stream.read();
                for (int count = 0; count < roomCnt; count++) {
                    KernelValue value = KernelValue.read(stream);
                    if (value != null) {
                        switch (value.type) {
                            case 30:
                                int optionValue = (int) value.asLong();
                                // Type 30 also clears roomOptionUnset, so the option counts as
                                // explicitly set from now on.
                                room.roomConfig.roomOptionUnset = false;
                                room.roomConfig.roomOption = optionValue;
                                break;
                            case 36:
                                room.roomConfig.forbidAllWordChat = value.asBoolean();
                                break;
                            case 37:
                                room.roomConfig.speakInterval = (int) value.asLong();
                                break;
                            case 43:
                                room.roomConfig.speakTimeAfterEnter = (int) value.asLong();
                                break;
                        }
                    }
                }
                notifyMemberInfoUpdated();
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Accepts only changes for the current sub room id and skips the rest of the header. Each
     * known type id is mapped to a string key holding the raw KernelValue, and the map is posted
     * as "RoomInfoChange" together with "RoomId". Unknown type ids are dropped. The map is posted
     * only after every value has been read. On an exception nothing is posted, yet the method
     * still returns true.
     */
    private static boolean onRoomInfoChange(RecvPacket packet) {
        BinaryReader binaryReader = new BinaryReader(packet.body);
        Map<String, Object> changes = new HashMap<>();
        try {
            long roomId = binaryReader.readUInt();
            RoomContext.getInstance();
            if (roomId != RoomContext.getSubRoomId()) {
                return false;
            }
            binaryReader.readUInt();
            binaryReader.stream.read();
            binaryReader.readUInt();
            changes.put("RoomId", Long.valueOf(roomId));
            int count = binaryReader.stream.read();
            for (int i = 0; i < count; i++) {
                KernelValue kernelValue = binaryReader.readValue();
                Logger2.info("RoomActionService", "typeId = " + kernelValue.type);
                switch (kernelValue.type) {
                    case 10:
                        changes.put("Flag", kernelValue);
                        break;
                    case 13:
                        changes.put("Name", kernelValue);
                        break;
                    case 32:
                        changes.put("Tourist_Ban", kernelValue);
                        break;
                    case 33:
                        changes.put("Tourist_TextBan", kernelValue);
                        break;
                    case 34:
                        changes.put("Tourist_VoiceBan", kernelValue);
                        break;
                    case 36:
                        changes.put("TextBan", kernelValue);
                        break;
                    case 37:
                        changes.put("TextFrequency", kernelValue);
                        break;
                    case 38:
                        changes.put("VoiceBan", kernelValue);
                        break;
                    case 43:
                        changes.put("SpeakDelayTime", kernelValue);
                        break;
                    case 60:
                        changes.put("Interval", kernelValue);
                        break;
                    case 106:
                        changes.put("ShortId", kernelValue);
                        break;
                    case 108:
                        changes.put("TextLenLimit", kernelValue);
                        break;
                    case 109:
                        changes.put("CodecAbility", kernelValue);
                        break;
                    case 112:
                        changes.put("DefaultId", kernelValue);
                        break;
                    case 114:
                        changes.put("Logo", kernelValue);
                        break;
                    case 143:
                        changes.put("Tourist_TicketBan", kernelValue);
                        break;
                }
            }
            NotificationCenter center = NotificationCenter.getInstance();
            center.post("RoomInfoChange", changes);
            return true;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Reads a length-prefixed protobuf broadcast and ignores it unless its masked room id is the
     * current sub room id. It builds a RoomSlotState from OperType and LiveType, plus a RankInfo
     * payload when channel 0 carries playing info. It stores that anchor on the session and posts
     * the slot state. The ids are read once up front, so setAnchor is applied only if the session
     * still matches them.
     */
    private static boolean onBroadcastVideoState(RecvPacket packet) {
        Logger2.info("RoomActionService", "onBroadcastVideoState");
        ByteArrayInputStream stream = new ByteArrayInputStream(packet.body);
        try {
            byte[] pbData = IOUtils.readWLenData(stream, true);
            if (pbData == null || pbData.length == 0) {
                Logger2.warn("RoomActionService", "pb length is invalid!");
                return false;
            }
            ProtocolVideoState.RoomVideoStateBroadcast broadcast = new ProtocolVideoState.RoomVideoStateBroadcast();
            broadcast.mergeFrom(pbData);
            long broadcastRoomId = broadcast.RoomID.get() & 4294967295L;
            RoomContext.getInstance();
            if (broadcastRoomId != RoomContext.getSubRoomId()) {
                Logger2.info("RoomActionService", "onBroadcastVideoState not curRoom!");
                return false;
            }
            RoomSlotState slotState = new RoomSlotState();
            slotState.rowIndex = broadcast.OperType.get();
            slotState.columnIndex = broadcast.LiveType.get();
            RankInfo vinfo = null;
            long mainRoomId = RoomContext.getInstance().getCurrentRoomId();
            RoomContext.getInstance();
            long subRoomId = RoomContext.getSubRoomId();
            // Without PlayingInfos, rowIndex is forced to -2 and the payload stays null. A
            // broadcast on channel 2 keeps the server's OperType but also carries a null payload.
            // In both cases the session's anchor is set to null.
            if (!broadcast.PlayingInfos.has()) {
                slotState.rowIndex = -2;
                Logger2.warn("RoomActionService", "has none live playing info");
            } else if (broadcast.VideoChanel.has() && broadcast.VideoChanel.get() == 0) {
                vinfo = new RankInfo();
                vinfo.mainRoomId = mainRoomId;
                vinfo.subRoomId = subRoomId;
                ProtocolVideoState.VideoLiveInfo liveInfo = broadcast.PlayingInfos.get();
                vinfo.uin = liveInfo.Uin.get() & 4294967295L;
                // seq is taken from the current session, not from the broadcast.
                vinfo.seq = RoomContext.getRoomService().seq;
                vinfo.headTimestamp = liveInfo.LogoTimeStamp.get() & 4294967295L;
                byte[] tmpTitle = liveInfo.Nick.get().toByteArray();
                HummerMessage.swapBytePairs(tmpTitle);
                try {
                    vinfo.title = new String(tmpTitle, "utf-16");
                    Logger2.info("RoomActionService", "anchor uin: %d, name: %s", Long.valueOf(vinfo.uin), vinfo.title);
                } catch (UnsupportedEncodingException e) {
                }
                vinfo.nowTime = liveInfo.NowTime.get() & 4294967295L;
                vinfo.gameId = liveInfo.GameID.get();
                int count = liveInfo.VideoResList.size();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        ProtocolVideoState.VideoResInfo videoResInfo = liveInfo.VideoResList.get(i);
                        VideoInfo info = new VideoInfo();
                        info.videoId = videoResInfo.VideoID.get();
                        info.width = videoResInfo.Width.get();
                        info.height = videoResInfo.Height.get();
                        info.bitrate = videoResInfo.Bitrate.get();
                        vinfo.addItem(info);
                        Logger2.info("RoomActionService", "video %d: %s", Integer.valueOf(i), info.toString());
                    }
                }
            } else {
                Logger2.warn("RoomActionService", "video channel %d not supported!", Integer.valueOf(broadcast.VideoChanel.get()));
            }
            RoomContext.getInstance();
            RoomSession room = RoomContext.getRoomService();
            // This check runs against the session fetched again here. When it fails, the anchor is
            // left untouched but the slot state is still posted.
            if (room.params.roomId == mainRoomId && room.params.subRoomId == subRoomId) {
                room.setAnchor(vinfo);
            }
            slotState.payload = vinfo;
            NotificationCenter.getInstance().post(slotState);
            return true;
        } catch (IOException e) {
            // A read or parse IOException is logged, and the packet still counts as handled by
            // returning true.
            Logger2.logException(e);
            return true;
        }
    }

    // Result code 0 reports the room info, anything else reports the error
    static void notifyGetRoomInfo(RoomActionService service, long roomid, int code, String errMsg, RoomSession room) {
        // Called with a null room by JoinRoomInfoErrorCallback, and by JoinRoomInfoCallback
        // whenever the result is nonzero. Every listener receives the same room id and code.
        Logger2.info("RoomActionService",
                "notiftyGetRoomInfo, requestRoomid:" + roomid + " code:" + code + " errMsg:" + errMsg + " room:" + room);
        if (service.items != null && !service.items.isEmpty()) {
            Iterator<RoomEventListener> it;
            synchronized (service.items) {
                it = new ObserverList.ReadOnlyIterator(service.items.iterator());
            }
            while (it.hasNext()) {
                RoomEventListener listener = it.next();
                if (listener != null) {
                    if (code == 0) {
                        listener.onRoomInfoReceived(roomid, room);
                        continue;
                    }
                    listener.onRoomInfoFailed(roomid, code, errMsg);
                }
            }
        }
    }

    // Result code 0 reports the joined room, anything else reports the error
    static void notifyJoinRoomResult(RoomActionService service, long mainRoomId, int code, String errMsg, RoomSession room) {
        // Called by the join callbacks with the server result, or with 5001, 5003 or 5005 for
        // local failures. room is always the session being joined, even on failure.
        Logger2.info("RoomActionService",
                "notiftyJoinRoomResult, mainRoomid:" + mainRoomId + " code:" + code + " errMsg:" + errMsg + " room:" + room);
        // Success is delivered through onRoomJoined and failure through onJoinRoomFailed.
        if (service.items != null && !service.items.isEmpty()) {
            Iterator<RoomEventListener> it;
            synchronized (service.items) {
                it = new ObserverList.ReadOnlyIterator(service.items.iterator());
            }
            while (it.hasNext()) {
                RoomEventListener listener = it.next();
                if (listener != null) {
                    if (code == 0) {
                        listener.onRoomJoined(mainRoomId, room);
                        continue;
                    }
                    listener.onJoinRoomFailed(mainRoomId, code, errMsg);
                }
            }
        }
    }
}
