/*
 * Runs the gift service for a live room: loads the gift config, caches the gift list and the coin
 * balance, sends gifts and turns both sent and received gifts into display items. Sends go through
 * a lazily built CashierManager that deducts from the balance, then a local GiftPush is built and
 * fed into handleGiftPush, the same path that server pushes take through pushListener. For pushes
 * without combo data, the client tracks combo state per receiver in LongSparseArrays that expire
 * after 3 seconds. handleGiftPush queues GiftItems, and a Timer drains them every 300 ms into UI
 * events; sendGift must run before sendGiftById, since sendGift creates giftSender.
 */
package com.tencent.od.app.fragment.gift;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.Pair;
import android.util.SparseIntArray;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.hydevteam.common_gift_old_od.concept.CannotAffordException;
import com.tencent.hydevteam.common_gift_old_od.concept.Countable;
import com.tencent.hydevteam.common_gift_old_od.concept.GiftLogger;
import com.tencent.hydevteam.common_gift_old_od.concept.Order;
import com.tencent.hydevteam.common_gift_old_od.concept.OrderDispatcher;
import com.tencent.hydevteam.common_gift_old_od.concept.SequenceSource;
import com.tencent.hydevteam.common_gift_old_od.cashier.CashierManager;
import com.tencent.hydevteam.common_gift_old_od.ui.message_view.MessageViewFactory;
import com.tencent.hydevteam.common_gift_old_od.ui.message_view.StageProvider;
import com.tencent.hydevteam.common_gift_old_od.ui.message_view.ViewStage;
import com.tencent.jungle.love.proto.nano.AdoreValueRequest;
import com.tencent.jungle.love.proto.nano.AdoreValueResponse;
import com.tencent.jungle.love.proto.nano.ComboStage;
import com.tencent.jungle.love.proto.nano.GiftConfig;
import com.tencent.jungle.love.proto.nano.EmptyRequest;
import com.tencent.jungle.love.proto.nano.GiftConfigResponse;
import com.tencent.jungle.love.proto.nano.GiftPush;
import com.tencent.jungle.love.proto.nano.NamedType;
import com.tencent.jungle.love.proto.nano.NumericInfo;
import com.tencent.jungle.love.proto.nano.PushSendGift;
import com.tencent.od.app.fragment.stats.RoomSession;
import com.tencent.od.app.gift2.GiftItem;
import com.tencent.od.app.newloginprocess.core.cschannel.PacketSender;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.IODLocalObject;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.module.Module;
import com.tencent.od.common.file.Triple;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.PushDispatcher;
import com.tencent.od.core.report.ExceptionReporter;
import com.tencent.od.kernel.KernelUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 礼物服务提供类
 */
public class ODGiftManager extends Module implements GiftManager
{

    /**
     * Thrown by sendGiftById when a non-free gift is asked for in a larger count than its current
     * stock.
     */
    public static class StockNotEnoughException extends Exception
    {

    }

    /**
     * Snapshot of the arguments of the latest sendGift call, stored in pendingSend; the private
     * constructor limits creation to this manager.
     */
    public final class SendRequest
    {
        public final long senderId;
        public final long receiverId;
        public final long roomId;
        public final String message;
        public final String extra;
        public final int giftType;
        public final int count;

        private SendRequest(long senderId, long receiverId, long roomId, String message, String extra, int giftType, int count)
        {
            this.senderId = senderId;
            this.receiverId = receiverId;
            this.roomId = roomId;
            this.message = message;
            this.extra = extra;
            this.giftType = giftType;
            this.count = count;
        }
    }

    private ODGiftManager() {
        super();
    }

    /**
     * Cached gift list, replaced as a whole by refreshGiftList and patched per entry by the send
     * callback; readers and writers lock on this list itself.
     */
    private final List<ODGift> gifts = new ArrayList<ODGift>();
    /**
     * -1 means not fetched yet; fetchAdoreValue treats any negative value as a reason to query and
     * reports 0 until a response arrives.
     */
    private int adoreValue = -1;
    /**
     * Answers balance and gift-list queries asynchronously through GiftCallbacks.
     */
    private GiftRequester dataSource = new GiftProtocol();
    /**
     * Created on the first sendGift and set back to null by destroy, so the next sendGift builds a
     * fresh dispatcher and executor.
     */
    public OrderDispatcher<BitmapShadow, GiftCommodity> giftSender; // 礼物发送队列
    private ExecutorService giftSendExecutor; // giftSender 使用的线程池
    private final Queue<GiftItem> pendingGiftQueue = new ConcurrentLinkedQueue<GiftItem>(); // 收到的礼物队列，用于展示
    private Timer refreshTimer; // 从 pendingGiftQueue 拿礼物到界面展示的 timer
    public long roomId = 0L; // 指定从哪个房间送礼物
    /**
     * Drains at most three queued items per run and posts them as one list; e.g. with 7 items
     * queued, successive runs post 3, 3 and 1, which takes 900 ms at the 300 ms timer period.
     */
    private final TimerTask sendTask = new TimerTask()
    {
        @Override
        public final void run() {
            if (!pendingGiftQueue.isEmpty())
            {
                // pendingGiftQueue 里有待显示的礼物消息
                List<GiftItem> items = new ArrayList<GiftItem>();
                int num;
                // num counts the polls made, up to 3, and stops early once the queue is empty; the
                // debug log reports it.
                for (num = 0; num < 3; num++) {
                    if (!pendingGiftQueue.isEmpty()) {
                        GiftItem item = pendingGiftQueue.poll();
                        if (item != null) {
                            items.add(item);
                        }
                    } else {
                        break;
                    }
                }
                ODFacade.postEvent("event_send_gift_cache", items);

                ODLog.debug("ODGiftManager", String.format("%d gift msg sent, remaining %d...", num, pendingGiftQueue.size()));
            }
        }
    };

    /**
     * Registers the push listener first, so pushes that arrive while the config request is in
     * flight are still handled.
     */
    @Override
    public final void init() {
        ODFacade.registerEventWithId("event_svr_push", 1, pushListener);

        // 获取配置信息
        EmptyRequest reqBody = new EmptyRequest();
        byte[] encodedData = MessageNano.toByteArray(reqBody);
        // Config request under command 3134; the result arrives in onReceived and is parsed into
        // giftConfig.
        ODCSChannel.sendMessage(encodedData, 3134,
                new PacketSender() {
                    @Override
                    public void onReceived(byte[] bytes, byte[] bytes1, int i) {
                        try {
                            GiftConfigResponse response = MessageNano.mergeFrom(new GiftConfigResponse(), bytes, 0, bytes.length);
                            giftConfig = response.config;

                            // Captured in a final local, so the stage provider keeps using this
                            // array even if a later response replaces giftConfig.
                            final ComboStage[] comboStages = giftConfig.comboStages;
                            MessageViewFactory.setStageProvider(new StageProvider() {
                                @Override
                                public int getStageCount() {
                                    return comboStages.length;
                                }

                                @Override
                                public ViewStage getStage(int i) {
                                    // No range check: callers must pass an index from 0 to
                                    // getStageCount() - 1.
                                    ComboStage comboStage = comboStages[i];
                                    return new ViewStage(comboStage.threshold, comboStage.duration);
                                }
                            });
                            NamedType[] namedTypes = giftConfig.numberTypes;
                            // Capacity is one more than the server types, to hold the extra entry
                            // added after the loop.
                            List<Pair<Integer,String>> shownNumberList = new ArrayList<Pair<Integer,String>>(namedTypes.length + 1);
                            for (NamedType namedType : namedTypes) {
                                shownNumberList.add(new Pair<Integer, String>(namedType.type, namedType.name));
                            }
                            // Type 0 is appended last as the "other quantity" choice for a custom
                            // count.
                            shownNumberList.add(new Pair<Integer, String>(0, "其他数量"));
                            ODGiftSelectCountView.setNumberList(shownNumberList);

                        } catch (InvalidProtocolBufferNanoException e) {
                            ExceptionReporter.reportCaught(e);
                        }
                    }

                    // The error callbacks only report; nothing retries, so giftConfig stays null
                    // if the first request fails.
                    @Override
                    public void onReceivedError(byte[] bytes, byte[] bytes1, int i, int i2, String s) {
                        ExceptionReporter.reportCaught(new Exception("CMD_GET_GIFT_CONFIG异常onReceivedError,errorCode==" + i2));
                    }

                    @Override
                    public void onSendingError(byte[] bytes, int i) {
                        ExceptionReporter.reportCaught(new Exception("CMD_GET_GIFT_CONFIG异常onSendingError"));
                    }

                    @Override
                    public void onReceivingError(byte[] bytes, int i) {
                        ExceptionReporter.reportCaught(new Exception("CMD_GET_GIFT_CONFIG异常onReceivingError"));
                    }

                    @Override
                    public void onTimeout(byte[] bytes, int i) {
                        ExceptionReporter.reportCaught(new Exception("CMD_GET_GIFT_CONFIG异常onTimeout"));
                    }
                });

    }

    /**
     * Undoes init and sendGift: stops push handling, stops the display timer, shuts the send pool
     * down and drops queued display items.
     */
    @Override
    public final void destroy() {
        ODFacade.unregisterEvent("event_svr_push", pushListener);
        if (refreshTimer != null)
            refreshTimer.cancel();
        if (giftSendExecutor != null) {
            giftSendExecutor.shutdown();
            giftSendExecutor = null;
            // Cleared together with the executor so that sendGift rebuilds both instead of using a
            // shut-down pool.
            giftSender = null;
        }
        pendingGiftQueue.clear();
    }

    /**
     * Returns the cached balance straight away; a forced query updates the cache later and
     * announces it with event_balance_updated, so the returned value may predate that refresh.
     * Failed queries (errCode != 0) leave the cache as it was.
     */
    @Override
    public final int getBalance(boolean forceRequest) {
        if (forceRequest) {
            dataSource.queryBalance(new GiftCallbacks.BalanceCallback() {
                @Override
                public void onBalance(int errCode, int balance) {
                    if (errCode == 0) {
                        ODLog.debug("ODGiftManager", "balance update : " + ODGiftManager.this.balance.balanceValue.get() + " -> " + balance);
                        ODGiftManager.this.balance.setBalance(balance);
                        ODFacade.postEventWithArgs("event_balance_updated", (Object[]) null);
                    }
                }
            });
        }
        return balance.balanceValue.get();
    }

    /**
     * A one-shot query rather than a lasting listener: the cache is updated only on success, but
     * the callback is called exactly once with whatever result came back, errors included.
     */
    @Override
    public final void setBalanceListener(final GiftCallbacks.BalanceCallback callback) {
        dataSource.queryBalance(new GiftCallbacks.BalanceCallback() {
            @Override
            public void onBalance(int errCode, int balance) {
                if (errCode == 0) {
                    ODLog.debug("ODGiftManager", "balance update : " + ODGiftManager.this.balance.balanceValue.get() + " -> " + balance);
                    ODGiftManager.this.balance.setBalance(balance);
                    ODFacade.postEventWithArgs("event_balance_updated", (Object[]) null);
                }
                if (callback != null) callback.onBalance(errCode, balance);
            }
        });
    }

    /**
     * Linear search of the cached list; returns null when the id is unknown or the list has not
     * loaded yet.
     */
    @Override
    public final ODGift getGift(int giftId) {
        synchronized(gifts) {
            for (ODGift gift : gifts) {
                if (gift.id == giftId) {
                    return gift;
                }
            }
        }
        return null;
    }

    /**
     * Returns a copy, so callers may iterate without locking. A refresh starts when it is forced
     * or the cache is empty, but its result is not in the returned copy; a first call on an empty
     * cache returns an empty list.
     */
    @Override
    public final List<ODGift> getGifts(boolean forceRequest) {
        List<ODGift> giftList = new ArrayList<ODGift>();
        synchronized(gifts){
            List<ODGift> gifts = ODGiftManager.this.gifts;
            if (!gifts.isEmpty()) {
                giftList.addAll(gifts);
            }
            if (forceRequest || (gifts.isEmpty())){
                refreshGiftList();
            }
        }
        return giftList;
    }


    @Override
    public final int getGiftCount() {
        synchronized(gifts) {
            return totalGiftCount;
        }
    }

    /**
     * Sends command 3116 when forced or when nothing has been fetched yet, then returns the
     * current cache clamped to 0 without waiting. The first call therefore returns 0, and the real
     * value arrives later with event_adore_updated.
     */
    public final int fetchAdoreValue(boolean force) {
        if (force || adoreValue < 0) {
            AdoreValueRequest request = new AdoreValueRequest();
            request.uin = ODCore.getUin();
            request.forceRefresh = true;
            request.cacheOnly = false;
            byte[] encodedData = MessageNano.toByteArray(request);
            ODCSChannel.sendRequest(encodedData, 3116, new ODCSChannel.ResponseCallback() {
                @Override
                public boolean onRawResponse(byte[] bytes, int i) {
                    return false;
                }

                @Override
                public boolean onResult(byte[] bytes, byte[] bytes2, int seq, int errorCode, String errorDesc) {
                    if (errorCode == 0) {
                        try {
                            AdoreValueResponse response = MessageNano.mergeFrom(new AdoreValueResponse(), bytes, 0, bytes.length);
                            // A negative server value is stored as 0, which also stops later
                            // non-forced calls from querying again.
                            adoreValue = response.value >= 0 ? response.value : 0;
                            ODFacade.postEventWithArgs("event_adore_updated", (Object[]) null);
                        } catch (Exception e) {
                            ODLog.warn("ODGiftManager", "find invalid adore value response : " + e);
                            ExceptionReporter.reportCaught(e);
                            return false;
                        }
                    }
                    return false;
                }
            });
        }
        return adoreValue >= 0 ? adoreValue : 0;
    }

    /**
     * On first use, builds the CashierManager from the transaction sender, the balance holder as
     * its Countable, idGenerator, a four-thread pool and a BitmapShadow made from this call's
     * sender, receiver and message. Later calls reuse it even when these arguments differ. Stock
     * and affordability exceptions come from sendGiftById.
     */
    @Override
    public final void sendGift(long senderId, long receiverId, long roomId, String message, String extra, int giftType, int totalCount)
        throws CannotAffordException, StockNotEnoughException {
        if (giftSender == null){
            giftSender = new CashierManager<Integer, BitmapShadow, BitmapShadow, GiftCommodity>(
                    sender,
                    balance,
                    idGenerator,
                    giftSendExecutor = Executors.newFixedThreadPool(4),
                    new BitmapShadow(senderId, receiverId, message));
            giftSender.reset();
        }
        pendingSend = new SendRequest(senderId, receiverId, roomId, message, extra, giftType, totalCount);
        sendGiftById(giftType, senderId, receiverId, message, roomId, extra, totalCount);
    }

    /**
     * Shared counter: idGenerator returns it and then adds one, while pushListener adds one before
     * using it as a combo id. Starting from the current epoch second keeps ids from repeating
     * those of an earlier launch.
     */
    private int sequence = (int) (System.currentTimeMillis() / 1000); // 以当前秒数作为序号初始值
    /**
     * Holds the sequence value taken when a send starts a new chain; chained sends reuse it as
     * their combo id.
     */
    private int lastSendTime; // 维护最近一次没中断的连击的 comboId
    /**
     * Counts sends per combo id; entries are only ever added or incremented here.
     */
    private final SparseIntArray sendCounts = new SparseIntArray(); // 维护 comboId 到 sendNum 的映射
    /**
     * Builds a GiftPush locally, in the same shape as a server push, so the sender sees their own
     * gift at once. With shotInChain false, the combo id becomes the current sequence; for
     * example, with sequence at S, the first send gets comboId S and fifth 1, and the next chained
     * send keeps S with fifth 2. fourth is 1, so handleGiftPush queues exactly one display item.
     */
    private void dispatchSend(boolean shotInChain, long senderId, long receiverId, String message, Order<BitmapShadow, GiftCommodity> order)
    {
        if (!shotInChain) {
            lastSendTime = sequence;
        }
        int comboId = lastSendTime;

        GiftCommodity goods = order.commodity;
        BitmapShadow bitmapShadow = order.receiver;

        int buyGroups = order.count;
        // The multiplier is 1, so the shown total equals the order count.
        int totalNum = order.count * 1; // 实际送给用户礼物的总数

        NumericInfo comboInfo = new NumericInfo();
        comboInfo.first = comboId;
        comboInfo.second = goods.giftId;
        comboInfo.third = buyGroups;
        comboInfo.fourth = 1;
        int curCount = sendCounts.get(comboId, 0);
        sendCounts.put(comboId, curCount + 1);
        comboInfo.fifth = curCount + 1;
        GiftPush push = new GiftPush();
        push.senderIntId = (int) senderId;
        push.receiverId = bitmapShadow.uin;
        push.senderId = receiverId;
        push.message = message;
        push.extra = bitmapShadow.name;
        push.giftId = goods.giftId;
        push.count = totalNum;
        // Session values come from ODCore; getAccount must hold a decimal integer, or parseInt
        // throws NumberFormatException.
        push.token = ODCore.getToken();
        push.appKey = ODCore.getAppKey();
        push.account = Integer.parseInt(ODCore.getAccount());
        push.comboInfo = comboInfo;

        // 在本地构造礼物推送并展示
        handleGiftPush(push);
    }

    /**
     * Splits count between stock and paid units: with stock 5 and count 8 on a free gift, 5 come
     * from stock and 3 remain; count 3 takes 3 from stock with 0 remaining; count 5 equal to stock
     * goes to the else branch and also leaves 0. Unknown ids are logged and return without
     * sending. giftSender must already exist.
     */
    public final void sendGiftById(int giftId, long senderId, long receiverId, String text, long roomId, String extra, int count)
        throws CannotAffordException, StockNotEnoughException
    {

        final ODGift curGift = getGift(giftId);
        if (curGift == null) {
            ODLog.error("ODGiftManager", "礼物ID不存在，giftType==" + giftId);
            return;
        }

        GiftCommodity commodity = null;
        int remain = 0;
        long time = SystemClock.elapsedRealtime();
        // Stock is measured against elapsedRealtime, the same clock as the timestamp that the send
        // callback writes back.
        int currentStock = curGift.currentStock(time);
        if (!curGift.free && count > currentStock) { // 非免费礼物，总数>库存，不够送
            throw new StockNotEnoughException();
        }

        int consumed;
        if (currentStock > count) { // 库存够
            consumed = count;
        } else { // count >= currentStock
            remain = count - currentStock;
            consumed = currentStock;
        }
        commodity = new GiftCommodity(giftId, curGift.price);
        BitmapShadow request = new BitmapShadow(senderId, roomId, extra);
        GiftStack stack = new GiftStack(
                commodity,
                request,
                count,
                remain);

        // A deduct result of 1 makes dispatchSend continue the current combo chain; any other
        // value starts a new one.
        int deductResult = giftSender.deduct(stack);
        // Stock is reduced locally before the server answers; onSendGift later overwrites it with
        // the server's stock.
        curGift.consumeStock(consumed);
        dispatchSend(deductResult == 1, senderId, receiverId, text, stack);
    }

    // 查询礼物列表
    private void refreshGiftList(){
        dataSource.queryGifts(new GiftCallbacks.GiftListCallback() {
            @Override
            public void onGiftList(List<ODGift> list, int count) {
                ODLog.info("ODGiftManager", "Gift list updated : " + ODGiftManager.this.gifts.size() + " -> " + (list == null ? "null" : list.size()));
                if (list != null) {
                    synchronized (gifts) {
                        boolean empty = gifts.isEmpty();
                        gifts.clear();
                        gifts.addAll(list);
                        totalGiftCount = count;
                        // The event is skipped only when the list was empty both before and after;
                        // e.g. 0 → 0 posts nothing, while 3 → 0 and 0 → 3 both post.
                        if (!empty || !gifts.isEmpty()) {
                            ODFacade.postEventWithArgs("event_gift_list_updated", (Object[]) null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Written and read under the gifts lock, together with the list.
     */
    private int totalGiftCount;
    /**
     * Also passed to the CashierManager as its Countable, so deductions read the same balance the
     * UI shows.
     */
    private final BalanceHolder balance = new BalanceHolder();
    /**
     * The result callback may arrive off the main thread: the balance is set at once through the
     * atomic holder, while reporting, events and list edits are posted to the main looper.
     */
    private final GiftTransaction sender = new GiftTransaction(new GiftCallbacks.SendGiftCallback() {
        Handler handler = new Handler(Looper.getMainLooper());
        @Override
        public void onSendGift(final int errCode, final int balance, final int giftId, final int stock, final int costSeconds) {
            // 当前页面-赠送礼物-完成(结果)
            handler.post(new Runnable(){
                @Override
                public void run() {
                    KernelUtil.reportEvent("sendgiftfinish", roomId, errCode, 0, "", "");
                }
            });

            ODLog.info("ODGiftManager", "send gift result: errCode = " + errCode + ", balance = " + balance);
            if (errCode == 0) {
                ODGiftManager.this.balance.setBalance(balance);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ODFacade.postEventWithArgs("event_balance_updated", (Object[]) null);
                        synchronized (gifts) {
                            ODGift target = null;
                            int index = -1;
                            for (int i = 0; i < gifts.size(); i++) {
                                target = gifts.get(i);
                                if (target.id == giftId) {
                                    index = i;
                                    break;
                                }
                            }

                            if (index != -1) {
                                try {
                                    // ODGift is rebuilt through ODGiftLocal with the server's
                                    // stock, and its timestamp is moved back by the server's cost
                                    // time: costSeconds 2 gives now minus 2000 ms. If the build
                                    // throws, the entry stays unchanged.
                                    ODGift.ODGiftLocal local = new ODGift.ODGiftLocal(target);
                                    local.stock = stock;
                                    local.timestamp = SystemClock.elapsedRealtime() - costSeconds*1000;
                                    ODGift gift = local.build();
                                    gifts.set(index, gift);
                                    ODFacade.postEventWithArgs("event_gift_list_updated", (Object[]) null);
                                } catch (IODLocalObject.IllegalArgsException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        }
    });

    /**
     * Each call returns the current sequence and then increases it by one.
     */
    private final SequenceSource<Integer,BitmapShadow,BitmapShadow> idGenerator = new SequenceSource<Integer, BitmapShadow, BitmapShadow>(){
        @Override
        public Integer getSequence() {
            return sequence++;
        }
    };

    /**
     * Countable for sender
     */
    private final class BalanceHolder implements Countable {
        AtomicInteger balanceValue = new AtomicInteger(0);
        @Override
        public int getCount() {
            return balanceValue.get();
        }

        public void setBalance(int val) {
            balanceValue.set(val);
        }
    };

    /**
     * Volatile because the config callback writes it from a network thread.
     */
    volatile GiftConfig giftConfig = null;

    /**
     * Overwritten on every sendGift with that call's arguments.
     */
    public SendRequest pendingSend = null;

    /**
     * Handles two push commands: 4004 carries a sent gift, and 4070 marks the end of a combo.
     * Parse failures are reported and the push is dropped.
     */
    private PushDispatcher.PushListener pushListener = new PushDispatcher.PushListener() {
        @Override
        public void onPush(byte[] data, int cmd) {
            if (cmd == 4004) {
                PushSendGift pushSendGift = null;
                GiftPush push = null;
                try {
                    pushSendGift = PushSendGift.parseFrom(data);
                } catch (InvalidProtocolBufferNanoException e) {
                    ODLog.warn("ODGiftManager", "find invalid protocol buffer (CMD_PUSH_SEND_GIFT) : " + e);
                    ExceptionReporter.reportCaught(e);
                    return;
                }
                push = pushSendGift.gift;

                // A report event is sent only when the current user is the receiver or the sender,
                // or owns the current room.
                if (push.receiverId == ODCore.getUin() // 该礼物发送给自己
                    || push.senderId == ODCore.getUin() // 我发送了礼物
                    || KernelUtil.isRoomOwner(ODCore.getUin(), KernelUtil.getRoomManager().getRoom(RoomSession.getCurrentRoomId()))) // 当前用户是房主，当前房间是自己的房间
                {
                    String param = "time:" + Long.toString(System.currentTimeMillis()) + "_giftId:" + push.giftId
                            + "_number:" + push.count + "_from" + push.senderId + "_to_" + push.receiverId;
                    KernelUtil.reportEvent("CMD_PUSH_SEND_GIFT", roomId, 0,0,param,"");
                }

                // Returns before any combo bookkeeping, so gifts addressed to the current user
                // never reach the display path from here.
                if (push.receiverId == ODCore.getUin()) {
                    // 如果被送礼物的是自己，不展示
                    return;
                }

                if (push.comboInfo == null) {
                    push.comboInfo = new NumericInfo();
                }
                // Combo state is keyed by receiver. Example: A sends gift 7 ×10 to B at t, which
                // creates comboId ++sequence with sendNum 1; the same gift at t+1 s keeps that id
                // with sendNum 2; a different gift or count at t+1.5 s clears the id and count, so
                // a new id starts with sendNum 1.
                if (push.comboInfo.fourth == 0) { // 推送未带连击信息，由客户端按接收者维护连击状态
                    long toUin = push.receiverId, fromUin = push.senderId;
                    int giftId = push.giftId, number = push.count;
                    Long lastCtlTime = comboTimes.get(toUin);
                    // More than 3000 ms since the last push to this receiver ends the combo and
                    // wipes its id, stats and count.
                    if (lastCtlTime == null || ((System.currentTimeMillis()- lastCtlTime) > 3000 )) { // 超过 3 秒，连击中断
                        comboIds.remove(toUin);
                        comboStats.remove(toUin);
                        comboCounts.remove(toUin);
                    }

                    comboTimes.put(toUin, System.currentTimeMillis());
                    // An existing cleanup runnable is removed and posted again below, so the
                    // cleanup fires 3 s after the latest push rather than the first.
                    Runnable toRemove = comboRunnables.get(toUin);
                    if (toRemove != null) {
                        // 取消之前的定时清理任务，下面重新计时
                        mainHandler.removeCallbacks(toRemove);
                    }
                    if (toRemove == null) { // 第一次连送
                        final Runnable runnable = new Runnable() {
                            public void run() {
                                comboRunnables.remove(toUin);
                                comboIds.remove(toUin);
                                comboStats.remove(toUin);
                                comboCounts.remove(toUin);
                            }
                        };
                        toRemove = runnable;

                    }
                    mainHandler.postDelayed(toRemove, 3000);
                    comboRunnables.put(toUin, toRemove);

                    Triple<Long, Integer, Integer> stats = comboStats.get(toUin);
                    // A change of sender, gift or per-group count restarts the numbering for this
                    // receiver.
                    if (stats == null || stats.first != fromUin || stats.second != giftId || stats.value != number) {
                        // 没有记录，或者与上次连送的礼物信息不同，重新开始计数
                        comboIds.remove(toUin);
                        comboCounts.remove(toUin);
                    }

                    comboStats.put(toUin, new Triple<Long, Integer, Integer>(fromUin, giftId, number));
                    Integer comboId = null;
                    // null or 0 both count as no combo id yet, so a new one is taken from
                    // sequence.
                    if ((comboId = comboIds.get(toUin)) == null || comboId == 0) {
                        // 为该接收者分配新的 comboId
                        comboId = ++sequence;
                        comboIds.put(toUin, comboId);
                    }
                    Integer sendNum = comboCounts.get(toUin);
                    sendNum = sendNum != null ? sendNum : 0;
                    comboCounts.put(toUin, ++sendNum);

                    push.comboInfo.first = comboId;
                    push.comboInfo.second = giftId;
                    push.comboInfo.third = number;
                    // Setting fourth to 1 marks the push as combo-filled and makes handleGiftPush
                    // queue exactly one item.
                    push.comboInfo.fourth = 1;
                    push.comboInfo.fifth = sendNum;
                }
                handleGiftPush(push);
            }

            // 连击结束推送
            if (cmd == 4070) {
                PushSendGift pushSendGift = null;
                GiftPush push = null;
                try{
                    pushSendGift = PushSendGift.parseFrom(data);
                } catch(InvalidProtocolBufferNanoException e) {
                    ODLog.warn("ODGiftManager", "find invalid protocol buffer (CMD_PUSH_COMBO_OVER) : " + e);
                    ExceptionReporter.reportCaught(e);
                    return;
                }
                push = pushSendGift.gift;
                // The combo-end push only reaches handleComboOver, which logs it.
                handleComboOver(push);
            }
        }
    };

    /**
     * These maps are keyed by receiver uin and hold the client-side combo state used by
     * pushListener; the cleanup runnable clears all four entries for a receiver together.
     */
    final LongSparseArray<Integer> comboIds = new LongSparseArray<Integer>(); // toId: idOfCombo
    final LongSparseArray<Triple<Long, Integer ,Integer>> comboStats = new LongSparseArray<Triple<Long, Integer, Integer>>(); // toId: <fromId, giftId, count>
    private final LongSparseArray<Long> comboTimes = new LongSparseArray<Long>(); // toId: lastComboTime
    final LongSparseArray<Integer> comboCounts = new LongSparseArray<Integer>(); // to: 第 n 次
    final LongSparseArray<Runnable> comboRunnables = new LongSparseArray<Runnable>(); // to: Runnable
    /**
     * Runs combo cleanup runnables on the main looper after 3000 ms.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Looks up the gift in the cache; if it is unknown, this starts a list refresh and drops the
     * push, which is not replayed later. Otherwise it builds a GiftItem from the push plus the
     * cached picture URL and price, queues comboInfo.fourth copies of it (1 when comboInfo is
     * null) and posts GIFT_MESSAGE_EVENT.
     */
    public final void handleGiftPush(GiftPush push){
        String picUrl = null;
        int giftId = -1, price = 0;

        synchronized (gifts){
            for (ODGift item: gifts) {
                if (item != null && item.id == push.giftId){
                    picUrl = item.picUrl;
                    giftId = item.id;
                    price = item.price;
                    break;
                }
            }
        }

        // 因为没有找到这个礼物，所以从服务器拉取下礼物
        if (giftId == -1) {
            ODLog.warn("ODGiftManager", "receive unknown gift !! gift id = " + push.giftId + " !! updating gift list ..");
            refreshGiftList();
            return;
        }

        GiftItem item;
        try {
            GiftItem.GiftItemInfo info = (GiftItem.GiftItemInfo) new GiftItem.GiftItemInfo().fromProtocol(push);
            info.giftId = giftId;
            info.giftUrl = picUrl;
            info.attribute1 = price;
            item = new GiftItem(info.senderName, info.receiverName,info.giftUrl,
                    info.count,info.giftId,info.senderUin,info.receiverUin,
                    info.giftType,info.level,info.attribute1,info.attribute2);
        } catch (IODLocalObject.IllegalArgsException e) {
            ODLog.warn("ODGiftManager", "find invalid ODGiftItem, ignore ! " + e);
            ExceptionReporter.reportCaught(new Throwable("find invalid ODGiftItem, ignore !"));
            return;
        }

        ODLog.debug("ODGiftManager", "receive gift item = " + item);

        int comboCount = 1;
        if (push.comboInfo != null) {
            comboCount = push.comboInfo.fourth;
        }
        // When fourth is 0, no copy is queued, but the event below is still posted.
        for (int giftCount = 0; giftCount < comboCount; giftCount++) {
            pendingGiftQueue.offer(item);
        }

        // Gifts to the current user are flushed at once instead of waiting for the next timer
        // tick.
        if (push.receiverId == ODCore.getUin()) { // 礼物发送自己
            sendTask.run();
        }
        // The timer is created only once, with a 300 ms initial delay and period; after that, the
        // queue is drained solely by the timer and the flush above.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.scheduleAtFixedRate(sendTask, 300, 300);
        }
        GiftLogger.logDebug("ODComboGift", item.senderName + "送给" + item.receiverName + "礼物" + item.giftId + "*" +
                item.giftType + "连击"+item.level+"次");
        ODFacade.postEvent("GIFT_MESSAGE_EVENT", item);

    }

    /**
     * Only logs the end of a combo: the picture URL is matched on comboInfo.second, and the sender
     * and receiver names come from the message and extra fields.
     */
    public final void handleComboOver(GiftPush push){
        String picUrl = null;
        synchronized(gifts) {
            for(ODGift item:gifts) {
                if (push.comboInfo != null && item != null && item.id == push.comboInfo.second) {
                    picUrl = item.picUrl;
                    break;
                }
            }
        }
        String senderName = push.message;
        String receiverName = push.extra;
        // A missing comboInfo is replaced by a default one, so the log prints its zero values
        // instead of throwing.
        if (push.comboInfo == null) {
            push.comboInfo = new NumericInfo();
        }
        NumericInfo originCombo = push.comboInfo;
        int sendNum = originCombo.fifth;
        Log.d("ODComboGift", "礼物连击" + originCombo.first + "结束，" + senderName + "送给" + receiverName + "url[" + picUrl + "]" + " 每组" + originCombo.third + "个，连击" + sendNum + "次");
    }

}
