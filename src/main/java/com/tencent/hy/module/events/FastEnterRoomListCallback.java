/*
 * Decodes a fast-enter room list response into RecAnchorNode entries and hands them to the adapter
 * for the room id given at construction. onResponse parses the bytes, checks ret_info, then
 * converts each anchor entry. Every path ends in at most one adapter call, and none when the
 * adapter is null. The failure codes are -2 for a missing ret_info or unparseable bytes, and the
 * server's err_code for anything else.
 */
package com.tencent.hy.module.events;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsResponseCallback;
import com.tencent.hy.module.events.RoomActionService.RoomActionAdapter;
import com.tencent.hy.module.liveroom.adapter.RecAnchorNode;
import com.tencent.homepage.homepage;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

import java.util.ArrayList;

public final class FastEnterRoomListCallback implements WnsResponseCallback {
    final RoomActionAdapter listener;
    final long mainRoomId;
    final RoomActionService roomService;

    public FastEnterRoomListCallback(RoomActionService service, RoomActionAdapter adapter, long roomid) {
        this.roomService = service;
        this.listener = adapter;
        this.mainRoomId = roomid;
    }

    @Override
    public final void onResponse(String cmd, byte[] data) {
        Logger2.info("RoomActionService", "queryFastEnterRoomList onRecv");
        homepage.FastEnterRoomListRsp rsq = new homepage.FastEnterRoomListRsp();
        try {
            rsq.mergeFrom(data);
            homepage.RetInfo retInfo = rsq.ret_info.get();
            // A response without ret_info counts as a local failure with code -2, not as an empty
            // success.
            if (retInfo == null) {
                if (this.listener != null) {
                    this.listener.onFastEnterRoomsFailed(this.mainRoomId, -2, "native oerror：retInfo is null");
                    return;
                }
                return;
            }
            int result = retInfo.err_code.get();
            String errMsg = retInfo.err_info.get();
            Logger2.info("RoomActionService", "queryFastEnterRoomList receive result:" + result + " err_msg:" + errMsg);
            // Any nonzero err_code is passed through unchanged together with the server's err_info
            // text.
            if (result != 0) {
                if (this.listener != null) {
                    this.listener.onFastEnterRoomsFailed(this.mainRoomId, result, errMsg);
                    return;
                }
                return;
            }
            int count = rsq.rpt_anchor_info.size();
            // recList stays null when the response has no anchors, so an empty success reaches
            // onFastEnterRoomsReceived as null rather than an empty list. Adapters must accept
            // both forms.
            ArrayList<RecAnchorNode> recList = null;
            if (count > 0) {
                recList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    homepage.AnchorInfo anchor = rsq.rpt_anchor_info.get(i).get();
                    RecAnchorNode node = new RecAnchorNode();
                    node.roomId = anchor.uint32_anchor_room_id.get();
                    node.anchorUin = anchor.uint64_anchor_uin.get();
                    node.nickName = anchor.string_anchor_name.get();
                    node.imageUrl = anchor.string_anchor_pic.get();
                    // The node fields come from protobuf fields with different names: headUrl is
                    // read from title and rankNo from uint32_room_online_num.
                    node.headUrl = anchor.title.get();
                    node.rankNo = anchor.uint32_room_online_num.get();
                    recList.add(node);
                }
                if (this.listener != null) {
                    this.listener.onFastEnterRoomsReceived(this.mainRoomId, recList);
                    return;
                }
                return;
            }
            if (this.listener != null) {
                this.listener.onFastEnterRoomsReceived(this.mainRoomId, null);
            }
        } catch (InvalidProtocolBufferMicroException e) {
            // A parse failure is printed and reported to the adapter as code -2.
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onFastEnterRoomsFailed(this.mainRoomId, -2, "native error：parse failed");
            }
        }
    }
}
