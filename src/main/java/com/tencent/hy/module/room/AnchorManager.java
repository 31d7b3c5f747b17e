/*
 * Sends anchor subscribe, unsubscribe, subscription-query and online-status requests over one of
 * two transports, picked on each call by AppConfig.enableUpdates: WNS requests carrying protobuf
 * messages, or raw ProxyServer packets and CsRequest payloads. Replies from both transports meet
 * in the same static handlers. These decode the reply, report an outcome through ReportBuilder and
 * post a result object (ListenResult, ListenNumResult, OnlineAnchorsResult or MineAnchorsResult)
 * to NotificationCenter. Legacy replies reach the handlers through accept, because the constructor
 * registers this manager as a packet listener; clear undoes that. The anchors list is the mutable
 * state and is rebuilt from each subCmd 4 reply.
 */
package com.tencent.hy.module.room;

import android.os.SystemClock;

import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.notification.EventDispatcher;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.ReportHelper.ReportBuilder;
import com.tencent.hy.common.service.ObserverList;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cmd.CsRequest;
import com.tencent.hy.kernel.cmd.ErrorCallback;
import com.tencent.hy.kernel.cmd.ResponseCallback;
import com.tencent.hy.kernel.cs.wns.WnsErrorCallback;
import com.tencent.hy.kernel.cs.wns.WnsRequest;
import com.tencent.hy.kernel.cs.wns.WnsResponseCallback;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.hy.kernel.net.RecvPacket;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.pb.AnchorListen;
import com.tencent.pb.Protocol_0x221_AnchorStatus;
import com.tencent.pb.Protocol_0x3300_AnchorOnline;
import com.tencent.qt.framework.util.CollectionUtils;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AnchorManager extends ObserverList {

    /**
     * 网络服务
     */
    final ProxyServer netClient;

    int pendingCount = 0;

    /**
     * Anchors the current user subscribes to, parsed from the latest subCmd 4 reply. It is null
     * until the first such reply, is emptied at the start of each one, and is filled through
     * addAnchor.
     */
    List<RankInfo> anchors;

    /**
     * Registering here is what lets accept see legacy cmd 536 replies; the registration lasts
     * until clear is called.
     */
    public AnchorManager(ProxyServer netClient) {
        this.netClient = netClient;
        this.netClient.addPacketListener(this);
    }

    /**
     * Creates the list on first use; otherwise it scans the list and skips a uin already present,
     * so each uin is held once, in first-seen order. For example, uins 5, 7, 5 leave entries 5 and
     * 7. Each call is a linear scan of the list.
     */
    private void addAnchor(long uin) {
        if (this.anchors == null) {
            this.anchors = new ArrayList<RankInfo>();
        } else {
            for (RankInfo anchor : anchors) {
                if (anchor.uin == uin) {
                    return;
                }
            }
        }

        RankInfo newAnchor = new RankInfo();
        newAnchor.uin = uin;
        this.anchors.add(newAnchor);
    }

    /**
     * 订阅主播
     *
     * @param anchorUin 主播QQ号
     * @return 是否发送请求
     */
    public boolean subscribeAnchor(long anchorUin) {
        // An IOException while building or sending the request is logged and turns into a false
        // return.
        try {

            final AnchorListen.UserListenReq req = new AnchorListen.UserListenReq();
            req.user_uin.set(netClient.uin);
            req.anchor_uin.set(anchorUin);

            if (AppConfig.enableUpdates) {
                // Captured before sending so that the error callback can report the elapsed time,
                // and the reply handler can do the same through onSubscribeResult.
                final long startTime = SystemClock.uptimeMillis();
                WnsRequest request = WnsRequest.obtain();
                request.cmd = "huayang.commproxy.noauth.0x218_0x31";
                request.wnsReceiver = new WnsErrorCallback() {

                    @Override
                    public void onError(int errorCode) {
                        Logger2.error("AnchorService", "subscribeAnchor onError :" + errorCode);
                        new ReportBuilder()
                                .setAction("subscribe")
                                .addParam("result", -1)
                                .addParam("res1", String.valueOf(errorCode))
                                .addParam("timestr", String.valueOf(SystemClock.uptimeMillis() - startTime))
                                .report();
                    }
                };
                request.receiver = new WnsResponseCallback() {
                    @Override
                    public void onResponse(String cmd, byte[] data) {
                        Logger2.info("AnchorService", "subscribeAnchor onRecv");
                        onSubscribeResult(data, startTime, true);
                    }
                };
                // From here the method returns true without waiting for an answer. A failure shows
                // up only later, as a -1 report from the error callback, and a reply goes to
                // onSubscribeResult with wns set.
                request.withMessage(req).recycle();
                return true;
            } else {
                // The legacy body is the user uin, then the anchor uin, each written by
                // IOUtils.writeInt with its flag set, then one zero byte. It goes out as cmd 536,
                // subCmd 1, and the reply comes back through accept.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                IOUtils.writeInt(bos, netClient.uin, true);
                IOUtils.writeInt(bos, anchorUin, true);
                bos.write(0);

                byte[] body = bos.toByteArray();
                boolean result = netClient.send(body,
                        536, 1);
                // A start report is sent only when send returned true; the legacy reply later
                // reaches onSubscribeResult with startTime 0.
                if (result) {
                    new ReportBuilder()
                            .setAction("subscribe")
                            .addParam("result", 0)
                            .addParam("res1", "subscribe_start")
                            .report();
                }
                return result;
            }
        } catch (IOException e) {
            Logger2.logException(e);
        }

        return false;
    }

    /**
     * 取消订阅主播
     *
     * @param anchorUin 主播QQ号
     * @return 是否发送请求
     */
    public boolean unsubscribeAnchor(long anchorUin) {
        // Mirrors subscribeAnchor with the un-listen message, WNS command 0x32 and legacy subCmd
        // 2; replies from both paths go to onUnsubscribeResult.
        try {
            final AnchorListen.UserUnListenReq req = new AnchorListen.UserUnListenReq();
            req.user_uin.set(netClient.uin);
            req.anchor_uin.set(anchorUin);

            if (AppConfig.enableUpdates) {
                final long startTime = SystemClock.uptimeMillis();
                WnsRequest request = WnsRequest.obtain();
                request.cmd = "huayang.commproxy.noauth.0x218_0x32";
                request.wnsReceiver = new WnsErrorCallback() {

                    @Override
                    public void onError(int errorCode) {
                        Logger2.error("AnchorService", "unsubscribeAnchor onError :" + errorCode);
                        new ReportBuilder()
                                .setAction("unsubscribe")
                                .addParam("result", -1)
                                .addParam("res1", String.valueOf(errorCode))
                                .addParam("timestr", String.valueOf(SystemClock.uptimeMillis() - startTime))
                                .report();
                    }
                };
                request.receiver = new WnsResponseCallback() {
                    @Override
                    public void onResponse(String cmd, byte[] data) {
                        Logger2.info("AnchorService", "unsubscribeAnchor onRecv");
                        onUnsubscribeResult(data, startTime, true);
                    }
                };
                request.withMessage(req).recycle();
                return true;
            } else {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                IOUtils.writeInt(bos, netClient.uin, true);
                IOUtils.writeInt(bos, anchorUin, true);
                bos.write(0);

                byte[] body = bos.toByteArray();
                boolean result = netClient.send(body,
                        536, 2);
                if (result) {
                    new ReportBuilder()
                            .setAction("unsubscribe")
                            .addParam("result", 0)
                            .addParam("res1", "unsubscribe_start")
                            .report();
                }
                return result;
            }
        } catch (IOException e) {
            Logger2.logException(e);
        }

        return false;
    }

    /**
     * 查询是否订阅主播
     *
     * @param anchorUin 主播QQ号
     * @param roomId 房间ID
     * @return 是否发送请求
     */
    public boolean queryAnchorSubscribed(long anchorUin, long roomId) {
        // Follows the same two-transport pattern as subscribeAnchor, but the protobuf carries the
        // room id cast to int, so a value beyond the int range is truncated. The legacy path sends
        // no start report.
        try {
            final AnchorListen.UserQueryListenNumReq req = new AnchorListen.UserQueryListenNumReq();
            req.user_uin.set(netClient.uin);
            req.anchor_uin.set(anchorUin);
            req.room_id.set((int) roomId);

            if (AppConfig.enableUpdates) {
                final long startTime = SystemClock.uptimeMillis();
                WnsRequest request = WnsRequest.obtain();
                request.cmd = "huayang.commproxy.noauth.0x218_0x33";
                request.wnsReceiver = new WnsErrorCallback() {

                    @Override
                    public void onError(int errorCode) {
                        Logger2.error("AnchorService", "queryAnchorSubscribed onError :" + errorCode);
                        new ReportBuilder()
                                .setAction("0x218_0x33")
                                .addParam("result", -1)
                                .addParam("res1", String.valueOf(errorCode))
                                .addParam("timestr", String.valueOf(SystemClock.uptimeMillis() - startTime))
                                .report();
                    }
                };
                request.receiver = new WnsResponseCallback() {
                    @Override
                    public void onResponse(String cmd, byte[] data) {
                        Logger2.info("AnchorService", "queryAnchorSubscribed onRecv");
                        onQueryListenNum(data, startTime, true);
                    }
                };
                request.withMessage(req).recycle();
                return true;
            } else {
                // The legacy body adds the room id after the two uins and before the trailing zero
                // byte. It goes out as subCmd 48, whose reply accept hands to onQueryListenNum.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                IOUtils.writeInt(bos, netClient.uin, true);
                IOUtils.writeInt(bos, anchorUin, true);
                IOUtils.writeInt(bos, roomId, true);
                bos.write(0);

                byte[] body = bos.toByteArray();
                return netClient.send(body, 536, 48);
            }
        } catch (IOException e) {
            Logger2.logException(e);
        }

        return false;
    }

    /**
     * Returns false only for a uin list that CollectionUtils.isEmpty rejects; otherwise it builds
     * a request and returns true before any reply arrives. The listener may be null. It gets
     * dispatch(-1) on a transport error and dispatch(0, result) on a reply, where result is null
     * if the reply could not be parsed. parseOnlineAnchors also posts the same parsed result to
     * NotificationCenter.
     */
    public boolean queryOnlineAnchors(List<Integer> anchorUins, final EventDispatcher listener) {
        if (CollectionUtils.isEmpty(anchorUins)) {
            return false;
        }

        if (AppConfig.enableUpdates) {
            Protocol_0x221_AnchorStatus.GetAnchorStatusReq req = new Protocol_0x221_AnchorStatus.GetAnchorStatusReq();
            List<Long> listUint64 = new ArrayList<Long>();
            for (Integer anchor : anchorUins) {
                // Widened to long for the 64-bit uin list. A negative int is read as unsigned,
                // as the legacy path does.
                listUint64.add(anchor & 0xFFFFFFFFL);
            }
            req.uin_list.set(listUint64);
            req.type.set(0);

            WnsRequest request = WnsRequest.obtain();
            request.cmd = "huayang.commproxy.noauth.0x221_0x8";
            request.wnsReceiver = new WnsErrorCallback() {
                @Override
                public void onError(int errorCode) {
                    if (listener != null) {
                        listener.dispatch(-1);
                    }
                }
            };
            request.receiver = new WnsResponseCallback() {

                @Override
                public void onResponse(String cmd, byte[] data) {
                    OnlineAnchorsResult result = parseOnlineAnchors(data, true);
                    if (listener != null) {
                        listener.dispatch(0, result);
                    }
                }
            };
            request.withMessage(req).recycle();
        } else {
            // The legacy request narrows the user uin to int and passes the Integer uins
            // unchanged. It uses CsRequest command 13056, subCmd 1, and its reply is parsed with
            // wns false.
            Protocol_0x3300_AnchorOnline.GetOnlineAnchorReq anchorReq = new Protocol_0x3300_AnchorOnline.GetOnlineAnchorReq();
            anchorReq.uin.set((int) netClient.uin);
            anchorReq.uinList.addAll(anchorUins);

            byte[] body = anchorReq.toByteArray();
            CsRequest request = new CsRequest(13056, 1);
            request.responseCallback = new ResponseCallback() {
                @Override
                public void onResponse(byte[] data) {
                    OnlineAnchorsResult result = parseOnlineAnchors(data, false);
                    if (listener != null) {
                        listener.dispatch(0, result);
                    }
                }
            };
            request.errorCallback = new ErrorCallback() {
                @Override
                public void onError(String reason) {
                    if (listener != null) {
                        listener.dispatch(-1);
                    }
                }
            };
            request.setPayload(body);
        }

        return true;
    }

    @Override
    public void clear() {
        super.clear();
        netClient.removePacketListener(this);
    }

    @Override
    public boolean accept(RecvPacket packet) {
        if (packet.cmd == 536) {
            if (packet.subCmd == 1) {
                onSubscribeResult(packet.body, 0, false);
                return true;
            } else if (packet.subCmd == 2) {
                onUnsubscribeResult(packet.body, 0, false);
                return true;
            } else if (packet.subCmd == 48) {
                onQueryListenNum(packet.body, 0, false);
                return true;
            } else if (packet.subCmd == 4) {
                onQueryMineAnchors(packet.body);
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps the output of parseAnchors in an OnlineAnchorsResult and posts it before returning it.
     * A malformed body is printed and yields null, with nothing posted. Because the map is keyed
     * by uin, a repeated uin keeps only its last entry.
     */
    static OnlineAnchorsResult parseOnlineAnchors(byte[] body, boolean wns) {
        Map<Long, RankInfo> anchors = new HashMap<Long, RankInfo>();
        try {
            int result = parseAnchors(body, anchors, wns);
            OnlineAnchorsResult event = new OnlineAnchorsResult();
            event.result = result;
            event.anchors = anchors;
            NotificationCenter.getInstance().post(event);

            return event;
        } catch (InvalidProtocolBufferMicroException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the server result code. The map is filled only when that code is 0, so a non-zero
     * code leaves it empty.
     */
    private static int parseAnchors(byte[] body, Map<Long, RankInfo> anchors, boolean wns) throws InvalidProtocolBufferMicroException {
        if (wns) {
            Protocol_0x221_AnchorStatus.GetAnchorStatusRsp rsp = new Protocol_0x221_AnchorStatus.GetAnchorStatusRsp();
            rsp.mergeFrom(body);

            final int result = rsp.result.get();
            if (result == 0) {
                final int count = rsp.info_list.size();
                Logger2.info("AnchorService", "online anchors count = %d", count);
                if (count > 0) {
                    for (int i = 0; i < count; ++i) {
                        final Protocol_0x221_AnchorStatus.AnchorStatusInfo item = rsp.info_list.get(i);

                        final RankInfo anchor = new RankInfo();
                        anchor.uin = item.uin.get();
                        anchor.mainRoomId = item.room_id.get();
                        anchor.subRoomId = item.subroom_id.get();
                        // On the WNS path an anchor is marked finished when its status is
                        // non-zero; the legacy path has no status and marks every anchor finished.
                        anchor.finished = item.status.get() != 0;

                        anchors.put(anchor.uin, anchor);

                        Logger2.info("AnchorService", "anchor uin = %d, main = %d, sub = %d",
                                anchor.uin, anchor.mainRoomId, anchor.subRoomId);
                    }
                }
            }

            return result;

        } else {
            Protocol_0x3300_AnchorOnline.GetOnlineAnchorRsp rsp = new Protocol_0x3300_AnchorOnline.GetOnlineAnchorRsp();
            rsp.mergeFrom(body);

            final int result = rsp.result.get();
            if (result == 0) {
                final int count = rsp.anchorList.size();
                Logger2.info("AnchorService", "online anchors count = %d", count);
                if (count > 0) {
                    for (int i = 0; i < count; ++i) {
                        final Protocol_0x3300_AnchorOnline.AnchorInfo item = rsp.anchorList.get(i);

                        final RankInfo anchor = new RankInfo();
                        // The legacy reply holds 32-bit ints, masked here to unsigned longs; for
                        // example, an int of -1 becomes 4294967295.
                        anchor.uin = item.uin.get() & 0xFFFFFFFFL;
                        anchor.mainRoomId = item.mainRoomId.get() & 0xFFFFFFFFL;
                        anchor.subRoomId = item.subRoomId.get() & 0xFFFFFFFFL;
                        anchor.finished = true;

                        anchors.put(anchor.uin, anchor);

                        Logger2.info("AnchorService", "anchor uin = %d, main = %d, sub = %d",
                                anchor.uin, anchor.mainRoomId, anchor.subRoomId);
                    }
                }
            }

            return result;
        }
    }

    /**
     * Decodes either a protobuf reply or the legacy layout: result, anchor uin, listener count,
     * then a one-byte flag. anchorUin, listenNum and subscribed are copied into the event only
     * when result is 0. A failed query therefore posts an event with result set and the other
     * fields at their defaults. A body that throws IOException posts nothing.
     */
    static void onQueryListenNum(byte[] body, long startTime, boolean wns) {
        ListenNumResult event = new ListenNumResult();
        try {
            int result = 0;
            long anchorUin = 0;
            int listenNum = 0;
            boolean subscribed = false;

            if (wns) {
                AnchorListen.UserQueryListenNumRsp rsp = new AnchorListen.UserQueryListenNumRsp();
                rsp.mergeFrom(body);

                result = rsp.result.get();
                anchorUin = rsp.anchor_uin.get();
                listenNum = rsp.num.get();
                subscribed = rsp.flag.get() != 0;

            } else {
                ByteArrayInputStream bis = new ByteArrayInputStream(body);
                result = (int) IOUtils.readInt(bis, true);
                anchorUin = IOUtils.readInt(bis, true);
                listenNum = (int) IOUtils.readInt(bis, true);
                subscribed = bis.read() != 0;
            }

            Logger2.info("AnchorService", "onQueryAnchorSubscriber result= %d", result);
            event.result = result;

            new ReportBuilder()
                    .setAction("0x218_0x33")
                    .addParam("result", 0)
                    .addParam("res1", String.valueOf(result))
                    .addParam("timestr", String.valueOf(SystemClock.uptimeMillis() - startTime))
                    .report();

            if (result == 0) {
                event.anchorUin = anchorUin;
                event.listenNum = listenNum;
                event.subscribed = subscribed;
            }

            NotificationCenter.getInstance().post(event);

        } catch (IOException e) {
            // ignore
        }
    }

    /**
     * Decodes the result and listener count from either transport and reports them. It copies the
     * count into the event only when result is 0, then posts a ListenResult whose subscribed flag
     * marks this as a subscribe reply. An IOException drops the reply without posting anything;
     * protobuf parse failures are included, since the catch also covers mergeFrom.
     */
    static void onSubscribeResult(byte[] body, long startTime, boolean wns) {
        ListenResult event = new ListenResult();
        event.subscribed = true;
        try {
            int result = 0;
            int listenerNum = 0;

            if (wns) {
                AnchorListen.UserListenRsp rsp = new AnchorListen.UserListenRsp();
                rsp.mergeFrom(body);

                result = rsp.result.get();
                listenerNum = rsp.listener_num.get();

            } else {

                ByteArrayInputStream bis = new ByteArrayInputStream(body);
                result = (int) IOUtils.readInt(bis, true);
                listenerNum = (int) IOUtils.readInt(bis, true);
            }

            Logger2.info("AnchorService", "onSubscribeResult result= %d", result);
            event.result = result;
            new ReportBuilder()
                    .setAction("subscribe")
                    .addParam("result", 0)
                    .addParam("res1", String.valueOf(result))
                    .addParam("timestr", String.valueOf(SystemClock.uptimeMillis() - startTime))
                    .report();

            if (result == 0) {
                event.listenerNum = listenerNum;
            }

            NotificationCenter.getInstance().post(event);

        } catch (IOException e) {
            // ignore
        }
    }

    /**
     * 处理查询用户订阅的主播列表
     */
    private void onQueryMineAnchors(byte[] body) {
        // Emptying the shared list first means a failed or unreadable reply leaves it empty rather
        // than holding the previous result.
        if (anchors != null) {
            anchors.clear();
        }
        MineAnchorsResult event = new MineAnchorsResult();
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(body);
            // Legacy layout: result, then the user uin (read only to move past it), total, count,
            // and then count anchor uins.
            int result = (int) IOUtils.readInt(bis, true);
            final long uin = IOUtils.readInt(bis, true);
            final int total = (int) IOUtils.readInt(bis, true);
            final int count = (int) IOUtils.readInt(bis, true);

            if (result == 0 && count > 0) {
                for (int i = 0; i < count; i++) {
                    addAnchor(IOUtils.readInt(bis, true));
                }

                // The event gets a copy, so a later reply that clears the shared list does not
                // change an event already posted. With result 0 but count 0, event.anchors stays
                // null.
                event.anchors = new ArrayList<RankInfo>(anchors);
            }

            Logger2.info("AnchorService", "onQueryMineAnchors result= %d, total= %d", result, total);

            event.result = result;
            ReportBuilder reportBuilder = new ReportBuilder().setAction("0x218_0x34").addParam("result", 0);
            // This query has no start time, so timestr is the raw uptime.
            reportBuilder.addParam("res1", String.valueOf(result)).addParam("timestr", String.valueOf(SystemClock.uptimeMillis())).report();
            if (result == 0) {
                event.total = total;
                event.count = count;
            }

            NotificationCenter.getInstance().post(event);
        } catch (IOException e) {

        }
    }

    /**
     * Mirrors onSubscribeResult for unsubscribe replies, with subscribed set to false to mark the
     * operation.
     */
    static void onUnsubscribeResult(byte[] body, long startTime, boolean wns) {
        ListenResult event = new ListenResult();
        event.subscribed = false;
        try {
            int result = 0;
            int listenerNum = 0;

            if (wns) {
                AnchorListen.UserUnListenRsp rsp = new AnchorListen.UserUnListenRsp();
                rsp.mergeFrom(body);

                result = rsp.result.get();
                listenerNum = rsp.listener_num.get();
            } else {
                ByteArrayInputStream bis = new ByteArrayInputStream(body);
                result = (int) IOUtils.readInt(bis, true);
                listenerNum = (int) IOUtils.readInt(bis, true);
            }

            Logger2.info("AnchorService", "onUnsubscribeResult result= %d", result);
            event.result = result;
            new ReportBuilder()
                    .setAction("unsubscribe")
                    .addParam("result", 0)
                    .addParam("res1", String.valueOf(result))
                    .addParam("timestr", String.valueOf(SystemClock.uptimeMillis() - startTime))
                    .report();

            if (result == 0) {
                event.listenerNum = listenerNum;
            }

            NotificationCenter.getInstance().post(event);
        } catch (IOException e) {
            // ignore
        }
    }
}
