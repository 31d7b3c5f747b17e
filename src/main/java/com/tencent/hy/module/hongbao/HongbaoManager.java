/*
 * Keeps the hongbao state of the current room and passes hongbao results and pushes on to
 * registered listeners. The requests built here go out through WnsRequest with an inner handler as
 * receiver. Each handler parses the protobuf reply, updates the shared list and map where needed,
 * builds an event and hands it to HongbaoDispatcher. Pushes arrive through activityListener, are
 * parsed on the notifying thread and posted to the main thread before reaching the dispatcher,
 * which also edits hongbaoList and hongbaoMap and then calls each listener. initRoom must run
 * before any path that reads config, since config starts null.
 */
package com.tencent.hy.module.hongbao;

import android.util.SparseArray;

import com.tencent.activitylayer.pbactivitylayer;
import com.tencent.hongbao.pbhongbao;
import com.tencent.hy.common.notification.TypedListener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.ReportHelper.ReportBuilder;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.ProtoUtils;
import com.tencent.hy.common.utils.WeakHandlerCallback;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.cmd.ErrorCallback;
import com.tencent.hy.kernel.cmd.ResponseCallback;
import com.tencent.hy.kernel.cmd.TimeoutCallback;
import com.tencent.hy.kernel.cs.wns.WnsErrorCallback;
import com.tencent.hy.kernel.cs.wns.WnsRequest;
import com.tencent.hy.kernel.cs.wns.WnsResponseCallback;
import com.tencent.hy.kernel.cs.wns.WnsResponseContextCallback;
import com.tencent.hy.module.room.RankInfo;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton whose mutable state is public and shared by the handlers and the dispatcher. Lists are
 * replaced rather than edited in place, so snapshots already handed out stay stable.
 */
public class HongbaoManager {

    /**
     * One stateless comparator used for both sorts of hongbaoList, so every sorted view has the
     * same worth order, highest first.
     */
    public static WorthComparator worthComparator = new WorthComparator();

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile HongbaoManager instance = null;
    private TypeListHandler typeListHandler = new TypeListHandler();
    private OpenHandler openHandler = new OpenHandler();
    /**
     * Only typeListHandler and openHandler are attached to requests inside this class; these three
     * are public and are not.
     */
    public ListHandler listHandler = new ListHandler();
    public CreateHandler createHandler = new CreateHandler();
    public RefundHandler refundHandler = new RefundHandler();

    /**
     * Read only by the open-result report, where null is reported as anchor 0.
     */
    public RankInfo anchor = null;

    /**
     * Set by initRoom and read when requests and result events are built.
     */
    public long roomId = 0;
    public long subRoomId = 0;
    /**
     * Null until initRoom. TypeListHandler edits this same object in place and onCreatedPush reads
     * its rules, so both depend on initRoom having run first.
     */
    public HongbaoRuleSet config = null;
    HongbaoDispatcher dispatcher = new HongbaoManager.HongbaoDispatcher();
    /**
     * Plain ArrayList with no locking. Every dispatch method iterates over a copy, so a listener
     * may add or remove listeners from inside a callback.
     */
    public ArrayList<HongbaoListener> listeners = new ArrayList<HongbaoListener>();
    /**
     * Sorted by worth, highest first. Every update builds a new list and swaps the reference, so a
     * list already given to a caller or placed in an event is not changed afterwards.
     */
    public ArrayList<HongbaoItem> hongbaoList = new ArrayList<HongbaoItem>();
    public ArrayList<HongbaoType> hongbaoTypes = new ArrayList<HongbaoType>();
    /**
     * Lookup by hongbao id, used to enrich open results and opened pushes. List replies and
     * created pushes add entries, and only all-gone pushes remove them, so an entry outlives its
     * removal from hongbaoList after an open.
     */
    public Map<Long, HongbaoItem> hongbaoMap = new ConcurrentHashMap<Long, HongbaoItem>();

    private HongbaoManager() {
    }

    /**
     * The unsynchronized first check keeps the common path lock-free. The second check inside the
     * lock stops two threads that both saw null from building two instances.
     */
    public static HongbaoManager getInstance() {
        if (instance == null) {
            synchronized (HongbaoManager.class) {
                if (instance == null) {
                    instance = new HongbaoManager();
                }
            }
        }

        return instance;
    }

    /**
     * contains uses equals, so a listener already present is not added again and is called once
     * per event.
     */
    public final void addListener(HongbaoListener listener) {
        if (listeners.contains(listener) == false) {
            listeners.add(listener);
        }
    }

    /**
     * Removes by equals; a listener that is not present leaves the list unchanged.
     */
    public final void removeListener(HongbaoListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Replaces config with a fresh rule set for the new ids, which drops rules loaded for an
     * earlier room, and subscribes activityListener for pushes. hongbaoList, hongbaoMap and
     * hongbaoTypes are left as they are.
     */
    public final void initRoom(long roomId, long subRoomId) {
        this.roomId = roomId;
        this.subRoomId = subRoomId;

        config = new HongbaoRuleSet(roomId, subRoomId);

        NotificationCenter.getInstance().addObserver(this.activityListener);
    }

    /**
     * Bound to the main handler. TypeListHandler calls schedule() on it again after an error code
     * or an unreadable reply. request() reads roomId and subRoomId when it runs, so it uses the
     * ids from the latest initRoom.
     */
    public WeakHandlerCallback.RequestTask configRequest = new WeakHandlerCallback.RequestTask(ThreadManager.getInstance().getMainHandler()) {
        @Override
        public final void request() {
            pbhongbao.GetHongbaoConfigReq req = new pbhongbao.GetHongbaoConfigReq();
            Logger2.verbose("HongbaoManager", String.format("requestHongbaoTypeList roomid=%d subid=%d", HongbaoManager.this.roomId, HongbaoManager.this.subRoomId));
            // The request fields are int, so the long ids are narrowed to their low 32 bits; an id
            // up to Integer.MAX_VALUE passes unchanged.
            req.room_id.set((int) HongbaoManager.this.roomId);
            req.sub_room_id.set((int) HongbaoManager.this.subRoomId);
            req.uin.set(Account.getUin());
            // source is fixed at 2 here and in openHongbao.
            req.source.set(2);
            WnsRequest wnsRequest = WnsRequest.obtain();
            wnsRequest.cmd = "huayang.commproxy.noauth.0x440_0x1";
            // Both receiver slots point at the same handler, so a reply on either callback path
            // ends in TypeListHandler.onResponse(byte[]).
            wnsRequest.receiver = typeListHandler;
            wnsRequest.wnsReceiver = typeListHandler;
            wnsRequest.withMessage(req).recycle();
        }
    };

    /**
     * Sends a grab request for one hongbao, and the reply arrives at openHandler. sourceType rides
     * along as the request context and comes back in onResponseWithContext, where it picks the
     * report channel: 0 gives room and any other value gives flash.
     */
    public final void openHongbao(long hongbaoId, int sourceType) {
        pbhongbao.GetHongbaoReq req = new pbhongbao.GetHongbaoReq();
        req.hongbao_id.set(hongbaoId);
        req.room_id.set((int) roomId);
        req.sub_room_id.set((int) subRoomId);
        req.source.set(2);
        // Session type and key are added only when an account service is registered; otherwise the
        // request goes out without them.
        if ((Account) ServiceLocator.getInstance().get("account_service") != null) {
            req.source.set(2);
            req.session_type.set(1);
            byte[] tmpbyte = Account.getSessionKey();
            req.session_key.set(ByteStringMicro.copyFrom(tmpbyte));
        }

        WnsRequest wnsRequest = WnsRequest.obtain();
        wnsRequest.cmd = "huayang.commproxy.noauth.0x440_0x3";
        wnsRequest.receiver = openHandler;
        wnsRequest.wnsReceiver = openHandler;
        // Autoboxed to Integer here; onResponseWithContext unboxes it again.
        wnsRequest.context = sourceType;
        wnsRequest.withMessage(req).recycle();
    }

    /**
     * The activity type picks the payload message: 1 for created, 2 for opened, 3 for all gone;
     * any other type is ignored. Each payload in data.ex is parsed and copied into an event on the
     * notifying thread, then posted to the main thread, so the dispatcher and listeners run there.
     */
    public TypedListener<pbactivitylayer.ActivityExt> activityListener = new TypedListener(pbactivitylayer.ActivityExt.class) {
        @Override
        public final void onEvent(Object arg) {
            final pbactivitylayer.ActivityExt data = (pbactivitylayer.ActivityExt) arg;
            try {
                switch (data.type.get()) {
                    case 1:
                        Logger2.debug("HongbaoManager", "onHongbaoCreatedPush broadcast");
                        pbhongbao.BroadcastGiveHongbao body = new pbhongbao.BroadcastGiveHongbao();
                        // A malformed payload throws InvalidProtocolBufferMicroException, which is
                        // caught at the end: the stack trace is printed and no event is posted.
                        body.mergeFrom(data.ex.get().toByteArray());
                        Logger2.verbose("HongbaoManager", "%s", ProtoUtils.toDebugString(body));
                        final HongbaoEvent.HongbaoCreatedEvent createdEvent = new HongbaoEvent.HongbaoCreatedEvent();
                        createdEvent.hongbaoType = body.hongbao_type.get();
                        createdEvent.hongbaoId = body.hongbao_id.get();
                        // Status is not read from the push; every created event gets 10.
                        createdEvent.status = 10;
                        createdEvent.ownerName = body.give_user_name.get();
                        createdEvent.ownerUin = body.give_uin.get();
                        createdEvent.headKey = body.head_key.get();
                        createdEvent.subRoomId = body.sub_room_id.get();
                        createdEvent.roomId = body.room_id.get();
                        createdEvent.worth = body.money.get();
                        createdEvent.moneyCanGet = body.get_money.get();
                        createdEvent.blessMessage = body.bless_message.get();
                        // The event is final so that the Runnable can capture it. Posting moves
                        // the list and map changes for this push onto the main thread.
                        ThreadManager.getInstance().postMain(new Runnable() {
                            public void run() {
                                dispatcher.onCreatedPush(createdEvent);
                            }
                        });
                        break;
                    case 2:
                        Logger2.debug("HongbaoManager", "onHongbaoOpenedPush broadcast");
                        pbhongbao.BroadcastGetHongbao openedBody = new pbhongbao.BroadcastGetHongbao();
                        openedBody.mergeFrom(data.ex.get().toByteArray());
                        Logger2.debug("HongbaoManager", "%s", ProtoUtils.toDebugString(openedBody));
                        final HongbaoEvent.HongbaoOpenedEvent openedEvent = new HongbaoEvent.HongbaoOpenedEvent();
                        openedEvent.hongbaoType = openedBody.hongbao_type.get();
                        openedEvent.hongbaoId = openedBody.hongbao_id.get();
                        openedEvent.money = openedBody.get_money.get();
                        openedEvent.ownerName = openedBody.give_user_name.get();
                        openedEvent.ownerUin = openedBody.give_uin.get();
                        openedEvent.openerName = openedBody.get_user_name.get();
                        openedEvent.openerUin = openedBody.get_uin.get();
                        openedEvent.roomId = openedBody.room_id.get();
                        openedEvent.subRoomId = openedBody.sub_room_id.get();
                        ThreadManager.getInstance().postMain(new Runnable() {
                            public void run() {
                                HongbaoManager.this.dispatcher.onOpenedPush(openedEvent);
                            }
                        });
                        break;
                    case 3:
                        Logger2.debug("HongbaoManager", "onHongBaoAllGonePush broadcast");
                        // On the main thread the dispatcher drops this hongbao from both
                        // hongbaoList and hongbaoMap.
                        pbhongbao.BroadcastOverHongbao allGoneBody = new pbhongbao.BroadcastOverHongbao();
                        allGoneBody.mergeFrom(data.ex.get().toByteArray());
                        Logger2.debug("HongbaoManager", "%s", ProtoUtils.toDebugString(allGoneBody));
                        final HongbaoEvent.HongbaoAllGoneEvent allGoneEvent = new HongbaoEvent.HongbaoAllGoneEvent();
                        allGoneEvent.hongbaoId = allGoneBody.hongbao_id.get();
                        allGoneEvent.hongbaoType = allGoneBody.hongbao_type.get();
                        allGoneEvent.luckName = allGoneBody.luck_user_name.get();
                        allGoneEvent.luckUin = allGoneBody.luck_uin.get();
                        allGoneEvent.roomId = allGoneBody.room_id.get();
                        allGoneEvent.subRoomId = allGoneBody.sub_room_id.get();
                        allGoneEvent.bestMoney = allGoneBody.get_money.get();
                        allGoneEvent.ownerName = allGoneBody.give_user_name.get();
                        allGoneEvent.ownerUin = allGoneBody.give_uin.get();
                        ThreadManager.getInstance().postMain(new Runnable() {
                            public void run() {
                                HongbaoManager.this.dispatcher.onAllGonePush(allGoneEvent);
                            }
                        });
                    default:
                        break;
                }
            } catch (InvalidProtocolBufferMicroException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns a shallow copy, so callers can sort or edit the list without touching the manager's;
     * the items themselves are shared.
     */
    public final ArrayList<HongbaoItem> getHongbaoList() {
        return new ArrayList<HongbaoItem>(this.hongbaoList);
    }

    public final ArrayList<HongbaoType> getHongbaoTypes() {
        return new ArrayList<HongbaoType>(this.hongbaoTypes);
    }

    /**
     * Implemented by HongbaoDispatcher and by outside listeners. The dispatcher forwards each call
     * to every registered listener after its own bookkeeping.
     */
    public interface HongbaoListener {

        void onOpenResult(HongbaoEvent.HongbaoOpenResultEvent event);

        void onCreatedResult(HongbaoEvent.HongbaoCountEvent event);

        void onCreatedPush(HongbaoEvent.HongbaoCreatedEvent event);

        void onListUpdate(HongbaoEvent.HongbaoItemListEvent event);

        void onTypeListUpdate(HongbaoEvent.HongbaoListEvent event);

        void onAllGonePush(HongbaoEvent.HongbaoAllGoneEvent event);

        void onOpenedPush(HongbaoEvent.HongbaoOpenedEvent event);

        void onRefundResult(HongbaoEvent.HongbaoRefundResultEvent ret);
    }

    /**
     * Receives the reply to openHongbao. Only the integer-error path and the response path notify
     * listeners; string errors and timeouts are only logged.
     */
    public final class OpenHandler implements ErrorCallback, ResponseCallback, TimeoutCallback, WnsErrorCallback, WnsResponseContextCallback {

        /**
         * 抢红包协议来源
         * 0， 房间里点击红包的抢红包
         * 1， 横幅的抢红包
         */
        private int sourceType = 0;

        @Override
        public final void onError(String errMessage) {
            Logger2.error("HongbaoManager", String.format("HongbaoOpenHandler Error: %s", errMessage));
        }

        @Override
        public final void onTimeout() {
            Logger2.error("HongbaoManager", "HongbaoOpenHandler Timeout");
        }

        /**
         * Listeners get an open result that carries only the error code and its text. No report is
         * sent on this path.
         */
        @Override
        public final void onError(int errorCode) {
            Logger2.error("HongbaoManager", String.format("HongbaoOpenHandler Error: %d", Integer.valueOf(errorCode)));
            HongbaoEvent.HongbaoOpenResultEvent event = new HongbaoEvent.HongbaoOpenResultEvent();
            event.description = ("抢红包结果: " + HongbaoErrors.describeError(errorCode));
            event.resultCode = errorCode;
            HongbaoManager.this.dispatcher.onOpenResult(event);
        }

        /**
         * Parses the grab reply, drops the hongbao from hongbaoList for the listed codes, notifies
         * listeners and then sends a report.
         */
        @Override
        public final void onResponse(byte[] bytes) {
            pbhongbao.GetHongbaoRsp body = new pbhongbao.GetHongbaoRsp();
            try {
                body.mergeFrom(bytes);
            } catch (InvalidProtocolBufferMicroException e) {
                Logger2.error("HongbaoManager", String.format("Hongbao open error! %s", e.getMessage()));
                // An unreadable reply returns here with no event and no report, so listeners hear
                // nothing about this attempt.
                return;
            }
            // A non-zero result is logged, but processing continues and listeners still get an
            // event that carries the code.
            if (body.result.get() != 0) {
                Logger2.error("HongbaoManager", String.format("Hongbao Open error! result: %d", body.result.get()));
            }

            HongbaoEvent.HongbaoOpenResultEvent event = new HongbaoEvent.HongbaoOpenResultEvent();
            int result = body.result.get();
            event.description = ("抢红包结果" + HongbaoErrors.describeError(result));
            event.resultCode = result;
            // roomId and subRoomId come from the manager's current room, not from the response.
            event.roomId = HongbaoManager.this.roomId;
            event.subRoomId = HongbaoManager.this.subRoomId;
            event.hongbaoId = body.hongbao_id.get();
            // getValue and balance come straight from the reply.
            event.getValue = body.get_money.get();
            event.balance = body.balance.get();
            // For result 0 and for codes 1003, 1005, 1006 and 1007, the hongbao is removed from
            // hongbaoList; any other code leaves it listed. hongbaoMap keeps the entry, and the
            // dispatcher reads it next.
            if ((result == 0) || (result == 1003) || (result == 1005) || (result == 1006) || (result == 1007)) {
                HongbaoItem found = null;
                // Works on a copy and swaps the reference only when a match is found, so a list
                // already sent in an event is not changed.
                ArrayList<HongbaoItem> list = new ArrayList<HongbaoItem>(HongbaoManager.this.hongbaoList);
                Iterator<HongbaoItem> iterator = list.iterator();
                while (iterator.hasNext()) {
                    HongbaoItem item = iterator.next();
                    if (item.hongbaoId == event.hongbaoId) {
                        found = item;
                        break;
                    }
                }
                if (found != null) {
                    list.remove(found);
                    HongbaoManager.this.hongbaoList = list;
                }
            }
            // Dispatch comes before the report because the dispatcher fills event.openerUin from
            // hongbaoMap, and the report reads that field.
            HongbaoManager.this.dispatcher.onOpenResult(event);
            String channel = sourceType == 0 ? "room" : "flash";
            int errcode = 0;
            // The report code maps 0 to 0, 1006 to 1, and every other code to 2; for example,
            // result 1003 is reported as 2.
            switch (result) {
                case 0:
                    errcode = 0;
                    break;
                case 1006:
                    errcode = 1;
                    break;
                default:
                    errcode = 2;
                    break;
            }

            new ReportBuilder().setAction("hongbaoaccept_success")
                    .addParam("channel", channel)
                    .addParam("result", errcode)
                    .addParam("roomid", roomId)
                    .addParam("sub_room_id", subRoomId)
                    .addParam("anchor", anchor == null ? 0L : anchor.uin)
                    .addParam("uin", event.openerUin)
                    .addParam("res1", Account.getUin())
                    .report();
        }

        /**
         * Plain replies keep whatever sourceType the last context reply left, which is 0 at first.
         */
        @Override
        public final void onResponse(String jsonStr, byte[] bytes) {
            onResponse(bytes);
        }

        /**
         * context must be a non-null Integer, because unboxing null throws NullPointerException.
         * It is stored in the field before onResponse runs so that the report can read it.
         */
        @Override
        public final void onResponseWithContext(byte[] bytes, Object context) {
            sourceType = (Integer) context;
            onResponse(bytes);
        }
    }

    /**
     * Receives the reply to a create request. The manager's list is not changed here; items are
     * added by list replies and created pushes.
     */
    public final class CreateHandler implements ErrorCallback, ResponseCallback, TimeoutCallback, WnsErrorCallback, WnsResponseCallback {

        @Override
        public final void onError(String errMessage) {
            Logger2.error("HongbaoManager", String.format("HongbaoCreateHandler Error: %s", errMessage));
        }

        @Override
        public final void onTimeout() {
            Logger2.error("HongbaoManager", "HongbaoCreateHandler Timeout");
        }

        /**
         * Unlike string errors and timeouts, an integer error reaches listeners as a created
         * result carrying that code.
         */
        @Override
        public final void onError(int errorCode) {
            Logger2.error("HongbaoManager", String.format("HongbaoCreateHandler Error: %d", Integer.valueOf(errorCode)));
            HongbaoEvent.HongbaoCountEvent event = new HongbaoEvent.HongbaoCountEvent();
            event.description = ("发红包结果 " + HongbaoErrors.describeError(errorCode));
            event.resultCode = errorCode;
            HongbaoManager.this.dispatcher.onCreatedResult(event);
        }

        @Override
        public final void onResponse(String jsonStr, byte[] bytes) {
            onResponse(bytes);
        }

        /**
         * Unlike the list handler, this one still sends an event on a non-zero result, so
         * listeners see failures along with their code.
         */
        @Override
        public final void onResponse(byte[] bytes) {
            pbhongbao.GiveHongbaoGiftRsp body = new pbhongbao.GiveHongbaoGiftRsp();
            try {
                body.mergeFrom(bytes);
            } catch (InvalidProtocolBufferMicroException e) {
                Logger2.error("HongbaoManager", String.format("Hongbao Create error! %s", e.getMessage()));
                return;
            }
            if (body.result.get() != 0) {
                Logger2.error("HongbaoManager", String.format("Hongbao Create error! result: %d", body.result.get()));
                Logger2.error("HongbaoManager", "HongbaoCreateHandler %s error!", ProtoUtils.toDebugString(body));
            }
            else {
                Logger2.verbose("HongbaoManager", "HongbaoCreateHandler %s", ProtoUtils.toDebugString(body));
            }
            HongbaoEvent.HongbaoCountEvent event = new HongbaoEvent.HongbaoCountEvent();
            event.description = ("发红包结果 " + HongbaoErrors.describeError(body.result.get()));
            event.resultCode = body.result.get();
            event.roomId = HongbaoManager.this.roomId;
            event.subRoomId = HongbaoManager.this.subRoomId;
            event.resultCode = body.result.get();
            event.hongbaoId = body.hongbao_id.get();
            // count is taken from the reply's balance field.
            event.count = body.balance.get();
            HongbaoManager.this.dispatcher.onCreatedResult(event);
        }
    }

    /**
     * Receives the full hongbao list reply and replaces hongbaoList with it.
     */
    public final class ListHandler implements ErrorCallback, ResponseCallback, TimeoutCallback, WnsErrorCallback, WnsResponseCallback {

        @Override
        public final void onError(String errMessage) {
            Logger2.error("HongbaoManager", String.format("HongbaoListHandler Error: %s", errMessage));
        }

        @Override
        public final void onTimeout() {
            Logger2.error("HongbaoManager", "HongbaoListHandler Timeout");
        }

        /**
         * Errors here are only logged, and listeners keep the previous list.
         */
        @Override
        public final void onError(int errorCode) {
            Logger2.error("HongbaoManager", String.format("HongbaoListHandler Error: %d", Integer.valueOf(errorCode)));
        }

        @Override
        public final void onResponse(String jsonStr, byte[] bytes) {
            onResponse(bytes);
        }

        @Override
        public final void onResponse(byte[] bytes) {
            pbhongbao.GetHongbaoListRsp body = new pbhongbao.GetHongbaoListRsp();
            try {
                body.mergeFrom(bytes);
            } catch (InvalidProtocolBufferMicroException e) {
                Logger2.error("HongbaoManager", String.format("Hongbao List Protocol Error! %s", e.getMessage()));
                return;
            }
            // A non-zero result keeps the old list and sends no event.
            if (body.result.get() != 0) {
                Logger2.error("HongbaoManager", "%s", ProtoUtils.toDebugString(body));
                Logger2.error("HongbaoManager", "Hongbao List Protocol Error! result = %d", body.result.get());
                return;
            }
            ArrayList<HongbaoItem> list = new ArrayList<HongbaoItem>();
            // Each item is also stored in hongbaoMap, replacing any entry with the same id.
            // Entries whose ids are absent from this reply are not removed.
            for (int i = 0; i < body.hongbaoList.size(); i++) {
                pbhongbao.Hongbao hongbao = body.hongbaoList.get(i);
                HongbaoItem item = new HongbaoItem();
                item.hongbaoId = hongbao.hongbao_id.get();
                item.ownerUin = hongbao.give_uin.get();
                item.ownerHeadKey = hongbao.give_head_key.get();
                item.ownerName = hongbao.give_user_name.get();
                // A leave_num of 0 or less marks the item gone.
                item.gone = (hongbao.leave_num.get() <= 0);
                item.worth = hongbao.money.get();
                item.openedSuccessfully = (false);
                list.add(item);
                HongbaoManager.this.hongbaoMap.put(item.hongbaoId, item);
            }

            Logger2.verbose("HongbaoManager", String.format("Hongbao List Protocol! result=%d size=%d list=%s", body.result.get(), list.size(), list.toString()));

            // Sorted before the swap so that readers of hongbaoList never see it unsorted; for
            // example, worths 5, 20, 10 become 20, 10, 5.
            Collections.sort(list, HongbaoManager.worthComparator);
            HongbaoManager.this.hongbaoList = list;

            HongbaoEvent.HongbaoItemListEvent event = new HongbaoEvent.HongbaoItemListEvent();
            event.description = ("红包列表更新 " + HongbaoErrors.describeError(body.result.get()));
            event.resultCode = body.result.get();
            event.roomId = HongbaoManager.this.roomId;
            event.subRoomId = HongbaoManager.this.subRoomId;
            // The event holds the new list itself. Later updates replace the list rather than edit
            // it, so this one stays as it was sent.
            event.items = HongbaoManager.this.hongbaoList;

            HongbaoManager.this.dispatcher.onListUpdate(event);
        }
    }

    /**
     * Loads the room config, then republishes hongbaoTypes. Integer errors and unreadable replies
     * call configRequest.schedule() again; string errors and timeouts are only logged and do not.
     */
    public final class TypeListHandler implements ErrorCallback, ResponseCallback, TimeoutCallback, WnsErrorCallback, WnsResponseCallback {

        @Override
        public final void onError(String errMessage) {
            Logger2.error("HongbaoManager", String.format("HongbaoTypeListHandler Error: %s", errMessage));
        }

        @Override
        public final void onError(int errorCode) {
            Logger2.error("HongbaoManager", String.format("HongbaoTypeListHandler Error: %d", Integer.valueOf(errorCode)));
            HongbaoManager.this.configRequest.schedule();
        }

        @Override
        public final void onTimeout() {
            Logger2.error("HongbaoManager", "HongbaoTypeListHandler Timeout");
        }

        @Override
        public final void onResponse(String jsonStr, byte[] bytes) {
            onResponse(bytes);
        }

        @Override
        public final void onResponse(byte[] bytes) {
            pbhongbao.GetHongbaoConfigRsp body = new pbhongbao.GetHongbaoConfigRsp();
            try {
                body.mergeFrom(bytes);
            } catch (InvalidProtocolBufferMicroException e) {
                Logger2.error("HongbaoManager", String.format("Hongbao Type List Protocol Error! %s", e.getMessage()));

                HongbaoManager.this.configRequest.schedule();
                return;
            }

            Logger2.verbose("HongbaoManager", "%s", ProtoUtils.toDebugString(body));

            // Not a copy: this edits config in place, so config must already be non-null from
            // initRoom.
            HongbaoRuleSet newConfig = HongbaoManager.this.config;

            // A turn_on of 0 only clears enabled; rules and rule_name from an earlier reply are
            // kept.
            if (body.turn_on.get() == 0) {
                newConfig.enabled = (false);
            } else {
                newConfig.enabled = (true);
                // A new SparseArray replaces the rules as a whole. If two entries share a
                // hongbao_type, put keeps the later one.
                SparseArray<HongbaoType> newRules = new SparseArray<HongbaoType>();

                int size = body.getHongbaoConfigList.size();
                for (int i = 0; i < size; i++) {
                    pbhongbao.GetHongbaoConfig hongbaoConfig = body.getHongbaoConfigList.get(i);
                    HongbaoManager.HongbaoType type = new HongbaoManager.HongbaoType();
                    type.typeId = hongbaoConfig.hongbao_type.get();
                    type.worth = hongbaoConfig.money.get();
                    type.totalNum = hongbaoConfig.give_num.get();
                    type.backgroundType = hongbaoConfig.background_type.get();
                    type.defaultMessage = hongbaoConfig.default_message.get();

                    newRules.put(type.typeId, type);
                }
                newConfig.rules = newRules;
                // The hongbao_rules bytes are decoded as UTF-8.
                newConfig.rule_name = body.hongbao_rules.get().toStringUtf8();

            }

            // Derived from config after the update, so it reflects whatever rules config now
            // holds, including rules kept while disabled.
            HongbaoManager.this.hongbaoTypes = HongbaoManager.this.config.listRules();
            HongbaoEvent.HongbaoListEvent event = new HongbaoEvent.HongbaoListEvent();
            event.description = "红包配置列表更新";
            event.roomId = HongbaoManager.this.roomId;
            event.subRoomId = HongbaoManager.this.subRoomId;
            event.items = HongbaoManager.this.hongbaoTypes;
            // finished carries the enabled flag, so listeners can tell an enabled config from a
            // disabled one.
            event.finished = HongbaoManager.this.config.enabled;
            HongbaoManager.this.dispatcher.onTypeListUpdate(event);
        }
    }

    /**
     * Runs each event through the manager's bookkeeping and then through a snapshot of listeners.
     * The snapshot lets a listener add or remove listeners during its callback without a
     * ConcurrentModificationException.
     */
    public final class HongbaoDispatcher implements HongbaoManager.HongbaoListener {

        @Override
        public final void onOpenResult(HongbaoEvent.HongbaoOpenResultEvent event) {
            Logger2.info("HongbaoManager", "dispatch onHongBaoOpenResult");
            // hongbaoMap still holds hongbaos that OpenHandler has already dropped from
            // hongbaoList. If no entry exists, the event fields stay as the handler set them.
            HongbaoItem item = HongbaoManager.this.hongbaoMap.get(event.hongbaoId);
            if (item != null) {
                event.status = item.backgroundType;
                event.message = item.ownerHeadKey;
                event.headKey = item.ownerName;
                event.openerUin = item.ownerUin;
            }

            ArrayList<HongbaoManager.HongbaoListener> tmp = new ArrayList<HongbaoManager.HongbaoListener>(HongbaoManager.this.listeners);
            Iterator<HongbaoManager.HongbaoListener> iterator = tmp.iterator();
            while (iterator.hasNext()) {
                HongbaoManager.HongbaoListener listener = iterator.next();
                listener.onOpenResult(event);
            }
        }

        @Override
        public final void onCreatedResult(HongbaoEvent.HongbaoCountEvent event) {
            Logger2.info("HongbaoManager", "dispatch onHongBaoCreatedResult");

            ArrayList<HongbaoManager.HongbaoListener> tmp = new ArrayList<HongbaoManager.HongbaoListener>(HongbaoManager.this.listeners);
            Iterator<HongbaoManager.HongbaoListener> iterator = tmp.iterator();
            while (iterator.hasNext()) {
                HongbaoManager.HongbaoListener listener = iterator.next();
                listener.onCreatedResult(event);
            }
        }

        /**
         * Adds a new item only if its id is not yet in hongbaoList, so a repeated push does not
         * duplicate it; listeners are called either way.
         */
        @Override
        public final void onCreatedPush(HongbaoEvent.HongbaoCreatedEvent event) {
            Logger2.error("HongbaoManager", "onHongbaoCreatedPush");

            ArrayList<HongbaoItem> newHongbaoList = new ArrayList<HongbaoItem>(HongbaoManager.this.hongbaoList);

            HongbaoItem tmp = null;
            Iterator<HongbaoItem> ite = newHongbaoList.iterator();
            while(ite.hasNext()) {
                HongbaoItem item = ite.next();
                if (item.hongbaoId == event.hongbaoId) {
                    tmp = item;
                    break;
                }
            }
            if (tmp == null) {
                HongbaoItem item = new HongbaoItem();
                item.hongbaoId = (event.hongbaoId);
                item.worth = (event.worth);
                item.gone = (false);
                item.openedSuccessfully = (false);
                item.message = event.blessMessage;
                item.ownerUin = event.ownerUin;
                item.ownerName = event.ownerName;
                item.ownerHeadKey = event.headKey;
                item.hongbaoType = event.hongbaoType;
                // backgroundType comes from the config rule for the type; when no rule is found it
                // falls back to 1.
                if (HongbaoManager.this.config.getRule(event.hongbaoType) != null) {
                    event.type = HongbaoManager.this.config.getRule(event.hongbaoType).backgroundType;
                    item.backgroundType = event.type;
                } else {
                    Logger2.error("HongbaoManager",
                            String.format("hongbaoType %d, not find!", event.hongbaoType));
                    event.type = 1;
                    item.backgroundType = 1;
                }
                newHongbaoList.add(item);
                // Re-sorted after the append so the new item takes its place by worth. Equal
                // worths keep their order because Collections.sort is stable.
                Collections.sort(newHongbaoList, worthComparator);

                HongbaoManager.this.hongbaoList = newHongbaoList;
                HongbaoManager.this.hongbaoMap.put(item.hongbaoId, item);
            }

            ArrayList<HongbaoManager.HongbaoListener> tmpListeners = new ArrayList<HongbaoManager.HongbaoListener>(HongbaoManager.this.listeners);
            Iterator<HongbaoManager.HongbaoListener> iterator = tmpListeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().onCreatedPush(event);
            }

        }

        /**
         * No bookkeeping is needed here, because ListHandler has already replaced hongbaoList.
         */
        @Override
        public final void onListUpdate(HongbaoEvent.HongbaoItemListEvent event) {
            Logger2.info("HongbaoManager", "dispatch onHongBaoListUpdate");

            ArrayList< HongbaoManager.HongbaoListener> tmpListeners = new ArrayList<HongbaoManager.HongbaoListener>(HongbaoManager.this.listeners);
            Iterator<HongbaoManager.HongbaoListener> iterator = tmpListeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().onListUpdate(event);
            }
        }

        @Override
        public final void onTypeListUpdate(HongbaoEvent.HongbaoListEvent event) {
            Logger2.info("HongbaoManager", "dispatch onHongBaoTypeListUpdate");
            ArrayList<HongbaoManager.HongbaoListener> tmpListeners = new ArrayList<HongbaoManager.HongbaoListener>(HongbaoManager.this.listeners);
            Iterator<HongbaoManager.HongbaoListener> iterator = tmpListeners.iterator();
            while (iterator.hasNext()) {
                HongbaoManager.HongbaoListener listener = iterator.next();
                listener.onTypeListUpdate(event);
            }
        }

        /**
         * Removes the hongbao from both hongbaoList and hongbaoMap, which is the only place an id
         * leaves the map; an id that is not held changes nothing.
         */
        @Override
        public final void onAllGonePush(HongbaoEvent.HongbaoAllGoneEvent event) {
            Logger2.info("HongbaoManager", "dispatch onHongBaoAllGonePush");

            ArrayList<HongbaoManager.HongbaoItem> newHongbaoList = new ArrayList<HongbaoManager.HongbaoItem>(HongbaoManager.this.hongbaoList);
            HongbaoManager.HongbaoItem tmp = null;

            Iterator<HongbaoManager.HongbaoItem> iterator = newHongbaoList.iterator();
            while (iterator.hasNext()) {
                HongbaoManager.HongbaoItem item = iterator.next();
                if (item.hongbaoId == event.hongbaoId) {
                    tmp = item;
                    break;
                }
            }

            if (tmp != null) {
                newHongbaoList.remove(tmp);
                HongbaoManager.this.hongbaoList = newHongbaoList;
            }

            HongbaoManager.this.hongbaoMap.remove(event.hongbaoId);

            ArrayList<HongbaoManager.HongbaoListener> tmpListeners = new ArrayList<HongbaoManager.HongbaoListener>(HongbaoManager.this.listeners);
            Iterator<HongbaoManager.HongbaoListener> ite = tmpListeners.iterator();
            while (ite.hasNext()) {
                HongbaoManager.HongbaoListener listener = ite.next();
                listener.onAllGonePush(event);
            }
        }

        /**
         * Fills blessMessage from the stored item, because activityListener does not set it for
         * opened pushes; an unknown id leaves it untouched.
         */
        @Override
        public final void onOpenedPush(HongbaoEvent.HongbaoOpenedEvent event) {
            Logger2.info("HongbaoManager", "onHongbaoOpenedPush");

            HongbaoItem item = HongbaoManager.this.hongbaoMap.get(event.hongbaoId);
            if (item != null) {
                event.blessMessage = item.message;
            }

            ArrayList<HongbaoManager.HongbaoListener> newListeners = new ArrayList<HongbaoManager.HongbaoListener>(HongbaoManager.this.listeners);
            Iterator<HongbaoManager.HongbaoListener> iterator = newListeners.iterator();
            while (iterator.hasNext()) {
                HongbaoManager.HongbaoListener listener = iterator.next();
                listener.onOpenedPush(event);
            }

        }

        /**
         * Pure fan-out with no state change.
         */
        @Override
        public final void onRefundResult(HongbaoEvent.HongbaoRefundResultEvent ret) {
            Logger2.info("HongbaoManager", "dispatch onHongbaoRefundResult");
            ArrayList<HongbaoManager.HongbaoListener> newListeners = new ArrayList<HongbaoManager.HongbaoListener>(HongbaoManager.this.listeners);
            Iterator<HongbaoManager.HongbaoListener> iterator = newListeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().onRefundResult(ret);
            }
        }
    }

    /**
     * Implements only WnsErrorCallback and WnsResponseCallback, so it has no timeout or
     * string-error path. A non-zero result is passed on as resultCode, while a reply that fails to
     * parse ends after a log line with no event.
     */
    public final class RefundHandler implements WnsErrorCallback, WnsResponseCallback {

        @Override
        public final void onError(int ret) {
            Logger2.error("HongbaoManager", "HongbaoRefundHandler onError: " + ret);
        }

        @Override
        public final void onResponse(String ret, byte[] buff) {
            pbhongbao.ReturnHongRsp body = new pbhongbao.ReturnHongRsp();
            try {
                body.mergeFrom(buff);
            } catch (InvalidProtocolBufferMicroException e) {
                Logger2.error("HongbaoManager", String.format("Hongbao get refund error! %s", e.getMessage()));
                return;
            }

            HongbaoEvent.HongbaoRefundResultEvent event = new HongbaoEvent.HongbaoRefundResultEvent();
            event.resultCode = body.result.get();
            event.refundMoney = body.return_money.get();

            dispatcher.onRefundResult(event);
        }
    }

    /**
     * Mutable record of one listed hongbao. Items built from list replies keep hongbaoType,
     * backgroundType and message at their defaults of 0 and the empty string.
     */
    public static final class HongbaoItem {
        public int hongbaoType;
        public long hongbaoId = 0;
        public int worth = 0;
        public int backgroundType = 0;
        public long ownerUin = 0;
        public String ownerName = "";
        public String ownerHeadKey = "";
        public boolean gone = false;
        public boolean openedSuccessfully = false;
        public String message = "";

        /**
         * Omits hongbaoType, backgroundType and message; it is used for the list log line.
         */
        @Override
        public final String toString() {
            return "HongbaoItem{hongbaoId=" + this.hongbaoId + ", worth=" + this.worth + ", onwerUin=" + this.ownerUin + ", ownerName='" + this.ownerName + '\'' + ", ownerHeadKey='" + this.ownerHeadKey + '\'' + ", isGone=" + this.gone + ", sucessOpened=" + this.openedSuccessfully + '}';
        }
    }

    /**
     * Orders by worth, highest first, and equal worths compare as 0. It compares rather than
     * subtracts, so large values cannot overflow the result.
     */
    public static final class WorthComparator implements Comparator<HongbaoManager.HongbaoItem> {

        @Override
        public final int compare(HongbaoItem a, HongbaoItem b) {
            int result = 0;
            if (a.worth > b.worth) {
                result = -1;
            } else if (a.worth < b.worth) {
                result = 1;
            }
            return result;
        }
    }

    /**
     * One configurable hongbao kind from the config reply, stored by typeId in the rule set.
     */
    public static final class HongbaoType {
        public int typeId = 0;
        public int worth = 0;
        public int totalNum = 0;
        public int backgroundType = 0;
        /**
         * Package-private, unlike the other fields, so only code in this package can read it.
         */
        String defaultMessage = "";

        /**
         * Omits backgroundType.
         */
        @Override
        public final String toString() {
            return "HongbaoType{typeId=" + this.typeId + ", worth=" + this.worth + ", totalNum=" + this.totalNum + ", defaultMessage=" + this.defaultMessage + '}';
        }
    }
}
