/*
 * Sends seat-related requests for one room over ODCSChannel and applies the replies to that room's
 * state. Each request method encodes the current roomId and ODCore.getUin() into a protobuf
 * message, files the caller's callback under the encoded bytes and sends it with a fixed command
 * number. responseCallback later takes that callback back out by the same array, parses the reply
 * by command and pushes the data into the room's member list or dating list. onUinChanged must set
 * roomId before requests are built, because every message and every room lookup reads it.
 */
package com.tencent.od.app.fragment.vipseats;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.jungle.love.proto.nano.DataWrapper;
import com.tencent.jungle.love.proto.nano.HeaderInfo;
import com.tencent.jungle.love.proto.nano.ItemList;
import com.tencent.jungle.love.proto.nano.PairMessage;
import com.tencent.jungle.love.proto.nano.RangeRecord;
import com.tencent.jungle.love.proto.nano.SingleRefMessage;
import com.tencent.jungle.love.proto.nano.TimedMessage;
import com.tencent.od.app.gift2.GiftPermissionChecker;
import com.tencent.od.app.gift2.UinListener;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.room.DatingList;
import com.tencent.od.kernel.room.Room;
import com.tencent.od.kernel.room.RoomMemberList;
import com.tencent.od.kernel.usermgr.IODUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each permission check sends one request and returns before the server answers, so its boolean
 * never reflects the outcome.
 */
public final class VipSeatRequester implements GiftPermissionChecker {

    // Keyed by the sent request array itself, which the channel hands back with the response.
    private final Map<byte[], UinListener.UinListenerAdapter> pendingCallbacks = new ConcurrentHashMap<>();

    private final ODCSChannel.ResponseCallback responseCallback = new ODCSChannel.ResponseCallback() {
        @Override
        public final boolean onResult(byte[] response, byte[] request, int cmd, int result, String msg) {
            // Byte arrays hash and compare by identity, so this finds the callback only when the
            // channel passes back the very same array instance. Removing it means each callback
            // sees one reply at most.
            UinListener.UinListenerAdapter callback = VipSeatRequester.this.pendingCallbacks.remove(request);
            // Flag 1: notify before the room state is updated from the response.
            if (callback != null && (callback.version & 1) == 1) {
                callback.onResult(cmd, result, msg);
            }
            // Room state changes only on result 0. A version of 3 has both bits set and is
            // notified twice, once before and once after the update, while a version of 0 is
            // dropped without any notification.
            if (result == 0) {
                switch (cmd) {
                    // Both commands reply with a SingleRefMessage whose payload refreshes only the
                    // member list.
                    case 2005:
                    case 2006:
                        try {
                            SingleRefMessage singleRefMessage = com.google.protobuf.nano.MessageNano.mergeFrom(new SingleRefMessage(), response, 0, response.length);
                            updateMemberList(singleRefMessage.payload);
                        } catch (InvalidProtocolBufferNanoException e) {
                            // If a reply fails to parse, the room is left unchanged, yet the
                            // flag-2 callback below still receives the original success result.
                            e.printStackTrace();
                        }
                        break;
                    // The member list is updated from the body before the dating list is updated
                    // from the header.
                    case 2007:
                        try {
                            PairMessage pairMessage = com.google.protobuf.nano.MessageNano.mergeFrom(new PairMessage(), response, 0, response.length);
                            updateMemberList(pairMessage.body);
                            updateDatingInfo(pairMessage.header);
                        } catch (InvalidProtocolBufferNanoException e2) {
                            e2.printStackTrace();
                        }
                        break;
                    // This is the command canAccessBy sends; its reply refreshes only the dating
                    // list.
                    case 3002:
                        try {
                            DataWrapper dataWrapper = com.google.protobuf.nano.MessageNano.mergeFrom(new DataWrapper(), response, 0, response.length);
                            updateDatingInfo(dataWrapper.data);
                        } catch (InvalidProtocolBufferNanoException e3) {
                            e3.printStackTrace();
                        }
                        break;
                    // Other commands still reach the callback but change no room state.
                    default:
                        break;
                }
            }
            // Flag 2: notify after the room state has been updated.
            if (callback != null && (callback.version & 2) == 2) {
                callback.onResult(cmd, result, msg);
            }
            return true;
        }

        @Override
        public final boolean onRawResponse(byte[] request, int errorCode) {
            // Called with no reply body: the waiting callback, if any, is removed and given the
            // error code through onTimeout. It returns false in both cases.
            UinListener.UinListenerAdapter callback = VipSeatRequester.this.pendingCallbacks.remove(request);
            if (callback != null) {
                callback.onTimeout(errorCode);
                return false;
            }
            return false;
        }
    };

    /**
     * This is 0 until onUinChanged runs. Replies read it again when they arrive, so they are
     * applied to whichever room is current at that moment.
     */
    private long roomId;

    /**
     * This sends a TimedMessage with flag 1 as command 2005. A null callback still sends the
     * request, and the reply still updates the room.
     */
    @Override
    public final boolean canAccess(UinListener.UinListenerAdapter callback) {
        byte[] requestData;
        TimedMessage timedMessage = new TimedMessage();
        // The int cast keeps only the low 32 bits of roomId; every request below uses the same
        // cast.
        timedMessage.type = (int) this.roomId;
        timedMessage.timestamp = ODCore.getUin();
        timedMessage.flag = 1;
        requestData = com.google.protobuf.nano.MessageNano.toByteArray(timedMessage);
        if (callback != null) {
            this.pendingCallbacks.put(requestData, callback);
        }
        ODCSChannel.sendRequest(requestData, 2005, this.responseCallback);
        return true;
    }

    /**
     * This is the same message as canAccess with flag left at its default, sent as command 2006.
     */
    @Override
    public final boolean canView(UinListener.UinListenerAdapter callback) {
        byte[] requestData;
        TimedMessage timedMessage = new TimedMessage();
        timedMessage.type = (int) this.roomId;
        timedMessage.timestamp = ODCore.getUin();
        requestData = com.google.protobuf.nano.MessageNano.toByteArray(timedMessage);
        if (callback != null) {
            this.pendingCallbacks.put(requestData, callback);
        }
        ODCSChannel.sendRequest(requestData, 2006, this.responseCallback);
        return true;
    }

    /**
     * This is the same message as canView, sent as command 2007, whose reply updates both the
     * member list and the dating list.
     */
    @Override
    public final boolean canManage(UinListener.UinListenerAdapter callback) {
        byte[] requestData;
        TimedMessage timedMessage = new TimedMessage();
        timedMessage.type = (int) this.roomId;
        timedMessage.timestamp = ODCore.getUin();
        requestData = com.google.protobuf.nano.MessageNano.toByteArray(timedMessage);
        if (callback != null) {
            this.pendingCallbacks.put(requestData, callback);
        }
        ODCSChannel.sendRequest(requestData, 2007, this.responseCallback);
        return true;
    }

    /**
     * A null user returns false before anything is built, registered or sent. Otherwise a
     * RangeRecord carries the uin in startTime and the target user's uid in endTime.
     */
    @Override
    public final boolean canAccessBy(IODUser user, UinListener.UinListenerAdapter callback) {
        byte[] requestData;
        if (user == null) {
            return false;
        }
        RangeRecord rangeRecord = new RangeRecord();
        rangeRecord.type = (int) this.roomId;
        rangeRecord.startTime = ODCore.getUin();
        rangeRecord.endTime = user.getUid().longValue();
        requestData = com.google.protobuf.nano.MessageNano.toByteArray(rangeRecord);
        if (callback != null) {
            this.pendingCallbacks.put(requestData, callback);
        }
        ODCSChannel.sendRequest(requestData, 3002, this.responseCallback);
        return true;
    }

    /**
     * This only swaps the id; callbacks already pending stay registered.
     */
    @Override
    public final void onUinChanged(long roomId) {
        this.roomId = roomId;
    }

    private void updateMemberList(ItemList itemList) {
        // Each null check turns a missing list, room or member list into a silent no-op.
        if (itemList != null) {
            Room room = KernelUtil.getRoom(this.roomId);
            if (room != null) {
                RoomMemberList memberList = room.getMemberList();
                if (memberList != null) {
                    memberList.onMemberListUpdate(itemList);
                }
            }
        }
    }

    private void updateDatingInfo(HeaderInfo headerInfo) {
        // This mirrors updateMemberList but ends in the dating list.
        if (headerInfo != null) {
            Room room = KernelUtil.getRoom(this.roomId);
            if (room != null) {
                DatingList datingList = room.getDatingList();
                if (datingList != null) {
                    datingList.onDatingInfo(headerInfo);
                }
            }
        }
    }
}
