/*
 * Handles gift traffic for a room: sending paid and free gifts, querying the balance, gift store
 * counts, the gift catalogue, and anchor popularity or charm. Each reply is turned into an event
 * posted on NotificationCenter. Most requests go out as WnsRequest objects whose anonymous
 * callbacks decode protobuf replies. When AppConfig.enableUpdates is off, some queries use the
 * ProxyServer connection instead, and accept() routes their replies by command and sub-command to
 * the same decoders. Room broadcasts are screened in accept(), decoded on the logic thread, and
 * handed to registered GiftDisplayListener observers. Shared state (balance, giftStores, giftList,
 * giftConfigs, comboCounter) is written from these callbacks and read through getters.
 */
package com.tencent.hy.module.room.gift;

import android.os.SystemClock;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.tencent.freegiftsvr.pbfreegiftsvr;
import com.tencent.huayang.R;
import com.tencent.hy.AppControllerContract;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.ErrorReporter;
import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.common.service.ObserverList;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.storage.SharedPrefs;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.ResourceUrls;
import com.tencent.hy.common.utils.PacketReader;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.common.utils.WeakHandlerCallback;
import com.tencent.hy.common.widget.combo.FlowerInfo;
import com.tencent.hy.common.widget.combo.FlowerState;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.common.widget.combo.model.GiftCountItem;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.account.UserInfo;
import com.tencent.hy.kernel.cs.wns.WnsErrorCallback;
import com.tencent.hy.kernel.cs.wns.WnsRequest;
import com.tencent.hy.kernel.cs.wns.WnsResponseCallback;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.hy.kernel.net.RecvPacket;
import com.tencent.hy.module.guardianship.GuardianshipManager;
import com.tencent.hy.module.room.RoomInfo;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.hydevteam.common_gift.ui.message_view.AnimationLevel;
import com.tencent.hydevteam.common_gift.ui.message_view.AnimationLevelProvider;
import com.tencent.hydevteam.common_gift.ui.message_view.GiftColorMapper;
import com.tencent.hydevteam.common_gift.ui.message_view.GiftEventQueue;
import com.tencent.hyodcommon.PaySwitchState;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.pb.ProtocolGiftRank;
import com.tencent.pbgift.PBGift;
import com.tencent.pbpaygiftsvr.pbpaygiftsvr;
import com.tencent.pbtdian.pbtdian;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Extends ObserverList, so items holds the GiftDisplayListener observers that notifyGiftEvent and
 * notifyOnShowGiftEvent walk. accept(RecvPacket) handles packets once the public constructor has
 * registered this instance with addPacketListener.
 */
public class GiftService extends ObserverList<GiftDisplayListener> {
    static final String TAG = "GiftService";
    /**
     * Returned by getInstance() while no "gift_service" entry is registered. This single instance
     * is shared by every such caller.
     */
    private static final NullGiftService defaultService = new NullGiftService();
    /**
     * Packet channel used for the legacy send paths and for accept() registration. The protected
     * constructor leaves it null.
     */
    final ProxyServer connection;
    /**
     * Payload types read as the first 4-byte int of a command 0x186, sub-command 0x30 broadcast
     * body. onBroadcast and handleBroadcast accept only these two values and return false for any
     * other. Being constant variables, they can serve as switch case labels.
     */
    private final int giftCmdPrimary = 1011;
    private final int giftCmdSecondary = 3011;
    /**
     * Last balance taken from a successful pay-over, pay-gift or balance reply, or set through
     * setBalance.
     */
    int balance;
    /**
     * Per-gift counters. sendPayGift adds one on each successful paid gift; free-gift success only
     * zeroes the entry for id 9999.
     */
    ComboCounter comboCounter;
    /**
     * Label pairs rebuilt from gift_config_list on each successful parseGiftList. The list is
     * cleared before refilling, so entries from an earlier response are dropped.
     */
    public List<GiftCountItem> giftConfigs = new ArrayList<>();
    /**
     * Maps gift id to stored count. The store refresh merges into it, sendPayGift overwrites one
     * gift's entry with the server's store_balance, and free-gift success zeroes id 9999.
     * getGiftStoreAmount returns 0 for ids never seen.
     */
    public SparseIntArray giftStores = new SparseIntArray();
    /**
     * Null until parseGiftList first succeeds. After that each success replaces it as a whole and
     * hands the same reference to RoomSession.giftList. getGiftById and queryGiftList read it.
     */
    public List<GiftItem> giftList;
    /** 开始时间记录 */
    private long balanceQueryStart;
    /**
     * Store-count refresh task built in each constructor. scheduleAmountRefresh starts it, either
     * at once or after a delay, and its callbacks call retry() on failure.
     */
    WeakHandlerCallback.Task amountRefreshTask;

    /**
     * Builds a service without a ProxyServer. Nothing is registered for accept(), and connection
     * ends up null.
     */
    protected GiftService() {
        comboCounter = new ComboCounter();
        // Fetches all gift store counts into giftStores. A non-zero result or WNS error goes
        // through retry.
        amountRefreshTask = new WeakHandlerCallback.Task(ThreadManager.getInstance().getMainHandler()) {
            @Override
            public void execute() {
                // The request is built for the signed-in uin on every run, because
                // Account.getUin() is read inside execute rather than when the task is created.
                pbpaygiftsvr.GetGiftStoreReq getGiftStoreReq = new pbpaygiftsvr.GetGiftStoreReq();
                getGiftStoreReq.uid.set(Account.getUin());
                // Start stamp for the pull_gift_amount timing that both callbacks report as
                // timestr. It uses uptimeMillis, which wall-clock changes do not move.
                final long startTime = SystemClock.uptimeMillis();
                WnsRequest wnsRequest = WnsRequest.obtain();
                wnsRequest.cmd = "huayang.commproxy.noauth.0x4006_0x50";
                wnsRequest.receiver = new WnsResponseCallback() {
                    @Override
                    public void onResponse(String cmd, byte[] data) {
                        pbpaygiftsvr.GetGiftStoreRsp getGiftStoreRsp = new pbpaygiftsvr.GetGiftStoreRsp();
                        try {
                            getGiftStoreRsp.mergeFrom(data);
                        } catch (InvalidProtocolBufferMicroException e) {
                            Logger2.error(TAG, e.getMessage());
                        }
                        if (startTime != 0) {
                            new ReportHelper.ReportBuilder().setAction("pull_gift_amount")
                                    .addParam("result",
                                            String.valueOf(getGiftStoreRsp.result.get()))
                                    .addParam("timestr",
                                            String.valueOf(
                                                    SystemClock.uptimeMillis() - startTime))
                                    .addParam("res1", "amount").report();
                        }
                        // On result 0 each returned gift id is put into giftStores without
                        // clearing the map first, so ids absent from the reply keep their old
                        // counts. For example, stores {5:2} merged with a reply {7:1} give {5:2,
                        // 7:1}.
                        if (getGiftStoreRsp.result.get() == 0) {
                            for (int i = 0, len = getGiftStoreRsp.stores.size(); i < len; i++) {
                                pbpaygiftsvr.GiftStore item = getGiftStoreRsp.stores.get(i);
                                giftStores.put(item.gift_id.get(), item.store.get());
                            }
                            // Observers of GiftRefreshEvent are told only after every returned
                            // entry has been merged.
                            NotificationCenter.getInstance().post(new GiftRefreshEvent());
                        } else {
                            new ErrorReporter().setModule("GiftService")
                                    .setAction("query_all_gift_amount_fail")
                                    .addParam("res1",
                                            String.valueOf(getGiftStoreRsp.result.get())).report();
                            retry();
                        }
                    }
                };
                wnsRequest.wnsReceiver = new WnsErrorCallback() {
                    @Override
                    public void onError(int errorCode) {
                        // A transport-level failure is reported with the raw code in res1 and
                        // "wns_error" in res2. It is then retried just like a non-zero server
                        // result.
                        new ErrorReporter().setModule("GiftService")
                                .setAction("query_all_gift_amount_fail").addParam("res1", errorCode)
                                .addParam("res2", "wns_error").report();
                        if (startTime != 0) {
                            new ReportHelper.ReportBuilder().setAction("pull_gift_amount")
                                    .addParam("result", String.valueOf(errorCode))
                                    .addParam("timestr",
                                            String.valueOf(SystemClock.uptimeMillis() - startTime))
                                    .addParam("res1", "amount").report();
                        }
                        retry();
                    }
                };
                wnsRequest.context = null;
                wnsRequest.withMessage(getGiftStoreReq);
            }
        };
        connection = null;
    }

    /**
     * Stores the ProxyServer and registers this instance so accept() sees incoming packets.
     * clear() undoes that registration.
     */
    public GiftService(ProxyServer connection) {
        this.connection = connection;
        this.connection.addPacketListener(this);
        comboCounter = new ComboCounter();
        // Same store-count refresh as in the protected constructor. On result 0 it merges stores
        // into giftStores and posts GiftRefreshEvent; otherwise it reports and calls retry().
        amountRefreshTask = new WeakHandlerCallback.Task(ThreadManager.getInstance().getMainHandler()) {
            @Override
            public void execute() {
                pbpaygiftsvr.GetGiftStoreReq getGiftStoreReq = new pbpaygiftsvr.GetGiftStoreReq();
                getGiftStoreReq.uid.set(Account.getUin());
                final long startTime = SystemClock.uptimeMillis();
                WnsRequest wnsRequest = WnsRequest.obtain();
                wnsRequest.cmd = "huayang.commproxy.noauth.0x4006_0x50";
                wnsRequest.receiver = new WnsResponseCallback() {
                    @Override
                    public void onResponse(String cmd, byte[] data) {
                        pbpaygiftsvr.GetGiftStoreRsp getGiftStoreRsp = new pbpaygiftsvr.GetGiftStoreRsp();
                        try {
                            getGiftStoreRsp.mergeFrom(data);
                        } catch (InvalidProtocolBufferMicroException e) {
                            Logger2.error(TAG, e.getMessage());
                        }
                        if (startTime != 0) {
                            new ReportHelper.ReportBuilder().setAction("pull_gift_amount")
                                    .addParam("result",
                                            String.valueOf(getGiftStoreRsp.result.get()))
                                    .addParam("timestr",
                                            String.valueOf(
                                                    SystemClock.uptimeMillis() - startTime))
                                    .addParam("res1", "amount").report();
                        }
                        // As above, the map is merged rather than replaced, so a gift missing from
                        // this reply keeps its previous count.
                        if (getGiftStoreRsp.result.get() == 0) {
                            for (int i = 0, len = getGiftStoreRsp.stores.size(); i < len; i++) {
                                pbpaygiftsvr.GiftStore item = getGiftStoreRsp.stores.get(i);
                                giftStores.put(item.gift_id.get(), item.store.get());
                            }
                            NotificationCenter.getInstance().post(new GiftRefreshEvent());
                        } else {
                            new ErrorReporter().setModule("GiftService")
                                    .setAction("query_all_gift_amount_fail")
                                    .addParam("res1",
                                            String.valueOf(getGiftStoreRsp.result.get())).report();
                            retry();
                        }
                    }
                };
                // Transport failures are reported under "query_all_gift_amount_fail" with res2
                // "wns_error", timed under pull_gift_amount, and then retried.
                wnsRequest.wnsReceiver = new WnsErrorCallback() {
                    @Override
                    public void onError(int errorCode) {
                        new ErrorReporter().setModule("GiftService")
                                .setAction("query_all_gift_amount_fail").addParam("res1", errorCode)
                                .addParam("res2", "wns_error").report();
                        if (startTime != 0) {
                            new ReportHelper.ReportBuilder().setAction("pull_gift_amount")
                                    .addParam("result", String.valueOf(errorCode))
                                    .addParam("timestr",
                                            String.valueOf(SystemClock.uptimeMillis() - startTime))
                                    .addParam("res1", "amount").report();
                        }
                        retry();
                    }
                };
                wnsRequest.context = null;
                wnsRequest.withMessage(getGiftStoreReq);
            }
        };
    }

    /**
     * Drops all GiftDisplayListener observers through super.clear(), then removes the packet
     * listener added by the public constructor.
     */
    @Override
    public void clear() {
        super.clear();
        connection.removePacketListener(this);
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    /**
     * Looks up "gift_service" on every call instead of caching it. Once a real service is
     * registered, callers get it from then on; until then they get defaultService.
     */
    public static GiftService getInstance() {
        GiftService serv = (GiftService) DefaultServiceLocator.getInstance().get("gift_service");
        if (serv != null) {
            return serv;
        }
        return defaultService;
    }

    /**
     * Returns 9 when the Application reports plugin mode and 1 otherwise. The cast assumes the
     * Application implements AppControllerContract; if it does not, the cast throws
     * ClassCastException.
     */
    static int getEnvType() {
        if (((AppControllerContract) AppUtils.getApplication()).isPluginMode()) {
            return 9;
        }
        return 1;
    }

    /**
     * Confirms the end of a paid-gift combo. background becomes combo_seq, cCount the combo count
     * and num the gift set. The long ids are cast to int, so values above Integer.MAX_VALUE wrap.
     * The request is sent from a task that allows retries; when none are left, the sender's own
     * combo display is raised locally.
     */
    public void sendPayOver(long auin, long roomid, long subroomid, final long giftid, long background, final int cCount, final int num) {
        pbpaygiftsvr.GivePayOverReq givePayOverReq = new pbpaygiftsvr.GivePayOverReq();
        givePayOverReq.combo_count.set(cCount);
        givePayOverReq.combo_seq.set((int) background);
        givePayOverReq.gift_set.set(num);
        givePayOverReq.gift_id.set((int) giftid);
        givePayOverReq.room_id.set((int) roomid);
        givePayOverReq.sub_room_id.set((int) subroomid);
        givePayOverReq.uin.set(auin);
        givePayOverReq.session_type.set(1);
        ServiceLocator.getInstance().get("account_service");
        // 使用账户新标记
        givePayOverReq.session_key.set(ByteStringMicro.copyFrom(Account.getSessionKey()));
        givePayOverReq.source.set(3);
        PaySwitchState.getInstance();
        givePayOverReq.pay_flag.set(1);
        // A new task is built on each call. Every retry therefore resends the givePayOverReq
        // captured from this call, with identical fields.
        WeakHandlerCallback.Task task = new WeakHandlerCallback.Task(ThreadManager.getInstance().getMainHandler()) {
            @Override
            public void execute() {
                // Each execute, including a retry, obtains a fresh WnsRequest and recycles it
                // right after withMessage. The callbacks rely only on captured values, not on the
                // request object.
                WnsRequest wnsRequest = WnsRequest.obtain();
                wnsRequest.platform = getEnvType();
                wnsRequest.cmd = "huayang.commproxy.noauth.0x4006_0x10";
                wnsRequest.receiver = new WnsResponseCallback() {
                    @Override
                    public void onResponse(String cmd, byte[] data) {
                        // A null reply ends the callback with no event posted and no change to
                        // balance.
                        if (data == null) {
                            return;
                        }
                        pbpaygiftsvr.GivePayOverRsp givePayOverRsp = new pbpaygiftsvr.GivePayOverRsp();
                        try {
                            givePayOverRsp.mergeFrom(data);
                            // Only result 0 changes state: balance takes the returned value, and a
                            // GiftInfoLite is posted with the reply's uin as giftId and the
                            // balance as num. Other results are dropped without any event.
                            if (givePayOverRsp.result.get() == 0) {
                                GiftInfoLite giftInfo = new GiftInfoLite();
                                balance = givePayOverRsp.balance.get();

                                giftInfo.giftId = givePayOverRsp.uin.get();
                                giftInfo.num = givePayOverRsp.balance.get();
                                Logger2.info(TAG, "presentGiftOver mLeftTBalance = %d", balance);
                                NotificationCenter.getInstance().post(giftInfo);
                            }
                        } catch (InvalidProtocolBufferMicroException e) {
                            e.printStackTrace();
                        }
                    }
                };
                wnsRequest.wnsReceiver = new WnsErrorCallback() {
                    @Override
                    public void onError(int errCode) {
                        Logger2.info(TAG, "presentGiftOver err:" + errCode);
                        // The task allows 3 retries. The local combo fallback below is shown only
                        // once retry reports that no retry is left.
                        boolean willRetry = retry();
                        if (!willRetry) {
                            // The fallback combo is built from the call's own arguments. giftid
                            // goes into timestamp, level is fixed at 101, count is cCount times
                            // num (3 combos of 10 give 30), type is cCount, and the current user's
                            // name and uin fill nickname and expireTime.
                            FlowerInfo info = new FlowerInfo();
                            info.timestamp = giftid;
                            info.level = 101;
                            info.count = cCount * num;
                            info.type = cCount;
                            UserInfo userInfo = AccountManager.getInstance().currentUser;
                            info.nickname = userInfo.name;
                            info.expireTime = AccountManager.getInstance().getUin();
                            notifyOnShowGiftEvent(info);
                        }
                    }
                };
                // recycle() follows withMessage immediately; the response and error callbacks keep
                // working from their captured locals.
                wnsRequest.withMessage(givePayOverReq).recycle();
            }
        };
        // The limit is set before the first execute(), so it is already in place when the first
        // error callback arrives.
        task.maxRetryCount = 3;
        task.execute();
    }

    /**
     * 发送礼物
     * @param auin     主播uin
     * @return true 网络操作提交成功
     */
    public boolean sendPayGift(final long auin, final long roomid, final long subroomid, final long giftid, final long combseq, int sendnum,
                               int combcount, int giftnum) {
        // Forwards with combseq and sendnum swapped into the other overload's order. Overload
        // resolution picks the method below, because its fifth parameter is an int and a long
        // argument cannot narrow into the int slot of this one.
        return sendPayGift(auin, roomid, subroomid, giftid, sendnum, combseq, combcount, giftnum);
    }

    /**
     * Submits a paid gift and returns as soon as the request is handed off. The outcome reaches
     * callers only through NotificationCenter posts from the callbacks. roomid, subroomid, giftid
     * and combseq are cast to int for the request fields.
     */
    public boolean sendPayGift(final long auin, final long roomid, final long subroomid, final long giftid, int sendnum,
                               final long combseq, int combcount, int giftnum) {
        pbpaygiftsvr.GivePayGiftReq payGiftReq = new pbpaygiftsvr.GivePayGiftReq();
        payGiftReq.gift_num.set(giftnum); // 礼物组数
        payGiftReq.send_number.set(sendnum);
        payGiftReq.uin.set(auin);
        payGiftReq.room_id.set((int) roomid);
        payGiftReq.sub_room_id.set((int) subroomid);
        payGiftReq.type.set(101);
        payGiftReq.gift_id.set((int) giftid); // 礼物id
        int comboSeq = (int) combseq;
        payGiftReq.combo_seq.set(comboSeq);
        payGiftReq.combo_count.set(combcount); // 连击次数
        // Wall-clock start for the send_gift timing. Both callbacks report the elapsed
        // milliseconds as timestr.
        final long sendGiftStart = System.currentTimeMillis();
        payGiftReq.session_type.set(1);
        ServiceLocator.getInstance().get("account_service");
        // 使用account新标记
        payGiftReq.session_key.set(ByteStringMicro.copyFrom(Account.getSessionKey()));
        payGiftReq.source.set(3);
        PaySwitchState.getInstance();
        payGiftReq.pay_flag.set(1);
        Logger2.info(TAG, "presentGift use new account flag");
        WnsRequest wnsRequest = WnsRequest.obtain();
        wnsRequest.platform = getEnvType();
        wnsRequest.cmd = "huayang.commproxy.noauth.0x4006_0x01";
        // On a transport failure it shows a toast and reports send_gift with result -1. No event
        // is posted, so balance, giftStores and comboCounter stay unchanged.
        wnsRequest.wnsReceiver = new WnsErrorCallback() {
            @Override
            public void onError(int errCode) {
                Logger2.info(TAG, "send gift error:" + errCode);
                UIUtil.showToast("赠送失败", false);
                new ReportHelper.ReportBuilder().setAction("send_gift").addParam("roomid", roomid)
                        .addParam("sub_room_id", subroomid).addParam("result", "-1")
                        .addParam("res1", errCode).addParam("anchor", auin)
                        .addParam("uin", String.valueOf(Account.getUin()))
                        .addParam("timestr", System.currentTimeMillis() - sendGiftStart)
                        .addParam("res2", giftid)
                        .addParam("res3",
                                GuardianshipManager.getInstance().isGuardian(auin) ? 1 : 0)
                        .report();
            }
        };
        wnsRequest.receiver = new WnsResponseCallback() {
            @Override
            public void onResponse(String cmd, byte[] data) {
                // The success report is built before decoding but sent only after mergeFrom
                // succeeds, so an undecodable reply produces no send_gift report.
                ReportHelper.ReportBuilder builder = new ReportHelper.ReportBuilder()
                        .setAction("send_gift").addParam("roomid", roomid)
                        .addParam("sub_room_id", subroomid).addParam("result", "0")
                        .addParam("anchor", auin).addParam("uin", String.valueOf(Account.getUin()))
                        .addParam("timestr", System.currentTimeMillis() - sendGiftStart)
                        .addParam("res2", giftid)
                        .addParam("res3",
                                GuardianshipManager.getInstance().isGuardian(auin) ? 1 : 0);

                pbpaygiftsvr.GivePayGiftRsp respPayGift = new pbpaygiftsvr.GivePayGiftRsp();
                try {
                    respPayGift.mergeFrom(data);
                    GiftStatistics info = new GiftStatistics();
                    // The server result code is copied into info.giftCount, and the event is
                    // posted in both branches, so listeners tell failure from success by that
                    // field.
                    int result = respPayGift.result.get();
                    info.giftCount = result;
                    builder.addParam("res1", String.valueOf(result)).report();
                    Logger2.errorIf(result != 0, TAG, "onPresentGift result = %d", result);
                    if (result != 0) {
                        // Result 8 triggers a fresh catalogue query for room 0/0 with no callback,
                        // which refreshes giftList. Result 1005 shows the balance-not-enough
                        // toast. Any other non-zero code only posts the event.
                        if (result == 8) {
                            queryGiftList(0, 0, null);
                        } else if (result == 1005) {
                            Toast.makeText(AppUtils.getApplication(),
                                    AppUtils.getApplication().getResources().getString(
                                            R.string.error_result_balance_not_enough),
                                    Toast.LENGTH_SHORT).show();
                        }
                        NotificationCenter.getInstance().post(info);
                    } else {
                        // On success the event carries request values first (giftnum, combcount,
                        // the fixed 101 and giftid), then the reply's uin, room ids and balance.
                        info.upperLimit = giftnum;
                        info.leaveRoomTime = combcount;
                        info.buyTimes = 101;
                        info.totalCost = giftid;
                        info.roseCount = respPayGift.uin.get();
                        info.micCost = respPayGift.room_id.get();
                        info.diamondCost = respPayGift.sub_room_id.get();
                        info.lowerLimit = respPayGift.balance.get();
                        // balance follows the reply's balance, the same value stored in
                        // lowerLimit.
                        balance = info.lowerLimit;
                        Logger2.verbose(TAG, String
                                .format("onPresentGift result = %d store_balance = %d", result,
                                        respPayGift.store_balance.get()));
                        // The store count for this gift is replaced by the server's store_balance
                        // rather than decremented locally.
                        giftStores.put((int) giftid, respPayGift.store_balance.get());
                        // SparseIntArray.get returns 0 for a missing key, so a gift's first
                        // success stores 1. Gift 1 is seeded with 100 and goes to 101.
                        comboCounter.counts.put((int) giftid, comboCounter.counts.get((int) giftid) + 1);
                        comboCounter.counts.get((int) giftid);
                        NotificationCenter.getInstance().post(info);
                        // GiftRefreshEvent is posted after the statistics event, once giftStores
                        // and balance already hold the new values.
                        NotificationCenter.getInstance().post(new GiftRefreshEvent());
                    }
                } catch (InvalidProtocolBufferMicroException e) {
                    e.printStackTrace();
                }
            }
        };
        wnsRequest.withMessage(payGiftReq).recycle();
        Logger2.info(TAG,
                "send gift:" + ("auin:" + auin + " roomid:" + roomid + " subroomid:" + subroomid
                        + " giftid:" + giftid + " combseq:" + comboSeq + " giftnum:" + giftnum
                        + " send_number:" + sendnum + " combcount:" + combcount + " points:" + 0));
        // true only means the request was submitted; it does not reflect the server result.
        return true;
    }

    /**
     * Receives the decoded catalogue. A false success comes with a null list when no cached bytes
     * could be read.
     */
    public static interface GiftListCallback {

        void onResult(boolean success, List<GiftItem> items);
    }

    /**
     * Serves the catalogue saved under "GiftsInfo" by the last successful parse, without a network
     * call. A null callback makes the call a no-op. Missing bytes, or a read that throws
     * IllegalArgumentException, report failure. Any other bytes go to parseGiftList, which also
     * refreshes giftList and the animation style provider.
     */
    public void loadCachedGiftList(GiftListCallback callback) {
        if (callback != null) {
            byte[] bytes;
            try {
                bytes = SharedPrefs.readBytes("GiftsInfo");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                bytes = null;
            }
            // Zero-length bytes pass this check, and parseGiftList then returns without calling
            // the callback at all.
            if (bytes == null) {
                callback.onResult(false, null);
                return;
            }
            parseGiftList(bytes, callback);
        }
    }

    /**
     * Sends a catalogue request for the given room and sub-room every time.
     */
    public void queryGiftList(int roomId, int subRoomId, final GiftListCallback callback) {
        // When a list is already held, the callback first gets it on the main thread and is called
        // again after the reply is decoded, so callers can see two results for one call.
        if (giftList != null && giftList.size() > 0) {
            ThreadManager.getInstance().postMain(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(true, giftList);
                    }
                }
            });
        }

        // The request carries roomId and subRoomId unchanged; sendPayGift uses 0 and 0 when result
        // 8 forces a refresh.
        PBGift.GetCommonGiftReq proto = new PBGift.GetCommonGiftReq();
        proto.room_id.set(roomId);
        proto.sub_room_id.set(subRoomId);
        final long startTime = SystemClock.uptimeMillis();
        WnsRequest wnsRequest = WnsRequest.obtain();
        wnsRequest.cmd = "huayang.commproxy.noauth.0x4008_0x29";
        wnsRequest.wnsReceiver = new WnsErrorCallback() {
            @Override
            public void onError(int errCode) {
                Logger2.info(TAG, "querygiftinfo error: " + errCode);
                // On a transport error the callback falls back to the cached bytes, so callers
                // still get a list after any earlier successful parse. With a null callback the
                // error is only logged and reported.
                if (callback != null) {
                    byte[] bytes = null;
                    try {
                        bytes = SharedPrefs.readBytes("GiftsInfo");
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    if (bytes == null) {
                        callback.onResult(false, null);
                    } else {
                        parseGiftList(bytes, callback);
                    }
                }
                if (startTime != 0) {
                    new ReportHelper.ReportBuilder().setAction("pull_gift")
                            .addParam("result", String.valueOf(errCode))
                            .addParam("timestr",
                                    String.valueOf(SystemClock.uptimeMillis() - startTime))
                            .addParam("res1", "all").report();
                }
            }
        };
        // Every reply goes through parseGiftList, and the pull_gift report then carries result 0
        // whatever the decode outcome.
        wnsRequest.receiver = new WnsResponseCallback() {
            @Override
            public void onResponse(String s, byte[] bytes) {
                parseGiftList(bytes, callback);
                if (startTime != 0) {
                    new ReportHelper.ReportBuilder().setAction("pull_gift")
                            .addParam("result",
                                    String.valueOf(0))
                            .addParam("timestr",
                                    String.valueOf(
                                            SystemClock.uptimeMillis() - startTime))
                            .addParam("res1", "all").report();
                }
            }
        };
        wnsRequest.withMessage(proto).recycle();
    }

    /**
     * Decodes a GetCommonGiftRsp and installs its parts in order: gift items, count labels, sorted
     * animation styles, giftList, RoomSession, callback, cache. A decode error is thrown by
     * mergeFrom before anything changes, so it is printed, leaves all state as it was, and skips
     * the callback.
     */
    private void parseGiftList(byte[] bytes, GiftListCallback callback) {
        Logger2.info(TAG, "querygiftinfo success: ");
        PBGift.GetCommonGiftRsp resp = new PBGift.GetCommonGiftRsp();
        // Null or empty input returns here, before the callback runs.
        if (bytes == null || bytes.length == 0) {
            return;
        }
        try {
            resp.mergeFrom(bytes);
            // Items go into a new list, so giftList is swapped in only after every entry has been
            // converted.
            List<GiftItem> giftItems = new ArrayList<>();
            for (PBGift.GiftInfoRsp giftInfo : resp.gift_info_list.get()) {
                GiftItem item = GiftItem.fromProto(giftInfo.get());
                giftItems.add(item);
            }

            // Clearing happens after a successful decode, so an undecodable reply never empties
            // the labels.
            giftConfigs.clear();
            for (PBGift.GiftConfig item : resp.gift_config_list.get()) {
                // Each config becomes a pair: the gift count as text (or the fixed word when
                // gift_num is 0), and the gift word decoded as UTF-8.
                GiftCountItem label = new GiftCountItem(
                        String.valueOf(item.gift_num.get() == 0 ? "其他" : item.gift_num.get()),
                        String.valueOf(item.gift_word.get().toStringUtf8()));
                giftConfigs.add(label);
            }
            final List<AnimationLevel> styles = new ArrayList<>();
            for (PBGift.GiftStyle style : resp.gift_style_list.get()) {
                styles.add(new AnimationLevel(style.gift_num.get(), style.time.get(),
                        style.style.get()));
            }
            // Styles are sorted ascending by giftNum before being published. For example, levels
            // for 1, 66 and 10 become 1, 10 and 66, so provider index order follows gift count.
            Collections.sort(styles, new Comparator<AnimationLevel>() {
                @Override
                public int compare(AnimationLevel o1, AnimationLevel o2) {
                    return o1.giftNum - o2.giftNum;
                }
            });
            // The provider is replaced on every successful parse. It reads the sorted list
            // captured here, not any later response.
            GiftColorMapper.setProvider(new AnimationLevelProvider() {
                @Override
                public int levelCount() {
                    return styles.size();
                }

                @Override
                public AnimationLevel levelAt(int index) {
                    AnimationLevel level = styles.get(index);
                    // A new AnimationLevel is returned on each call, so callers cannot alter the
                    // captured styles.
                    return new AnimationLevel(level.giftNum, level.duration, level.level);
                }
            });
            this.giftList = giftItems;
            // When a RoomSession is registered it receives the same list reference, not a copy.
            RoomSession roomSession =
                    (RoomSession) ServiceLocator.getInstance().get("room_service");
            if (roomSession != null) {
                roomSession.giftList = this.giftList;
            }
            if (callback != null) {
                // The callback runs before the bytes are written to the cache.
                callback.onResult(true, giftItems);
            }

            // Only bytes that decoded are cached, so the stored entry is always one this method
            // could parse. When the input came from the cache itself, the same bytes are written
            // back.
            SharedPrefs.writeBytes("GiftsInfo", bytes);
        } catch (InvalidProtocolBufferMicroException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for gift ids that have no stored count.
     */
    public int getGiftStoreAmount(int giftid) {
        return this.giftStores.get(giftid, 0);
    }

    /**
     * Callers may invoke this often: the refresh either runs at once or a single delayed run is
     * queued.
     */
    public void scheduleAmountRefresh() {
        WeakHandlerCallback.Task task = this.amountRefreshTask;
        long lastRunTime = task.lastRunTime;
        long elapsed = System.currentTimeMillis() - lastRunTime;
        // 距上次执行满5秒则立即执行，否则延后到满5秒时执行
        if (elapsed >= 5000L) {
            task.reset();
            task.execute();
            // lastRunTime is stamped after execute() returns, and only on this immediate path.
            task.lastRunTime = System.currentTimeMillis();
            return;
        }
        // Removing any queued run first means repeated calls within the window leave one queued
        // run instead of piling up several.
        task.handler.removeCallbacks(task);
        // The delay is the remainder of the window. If the last run was 2000 ms ago, the task is
        // posted 3000 ms from now.
        task.handler.postDelayed(task, 5000L - elapsed);
    }

    public List<GiftItem> getGiftList() {
        return giftList;
    }

    /**
     * 查询主播的人气
     */
    public boolean queryAnchorPopularity(long auin) {
        // With AppConfig.enableUpdates the query goes out as a WnsRequest and returns true once
        // submitted. Otherwise a binary packet goes over connection and the send result is
        // returned, and accept() later routes the reply from command 0x219, sub-command 3. false
        // also comes back after an IOException while building the packet.
        try {
            if (AppConfig.enableUpdates) {
                PBGift.AnchorPopularityReq req = new PBGift.AnchorPopularityReq();
                // auin is cast to int for the uin field, and room_id is always 0.
                req.uin.set((int) auin);
                req.room_id.set(0);
                final long startTime = SystemClock.uptimeMillis();
                WnsRequest wnsRequest = WnsRequest.obtain();
                wnsRequest.cmd = "huayang.commproxy.noauth.0x4008_0x21";
                wnsRequest.wnsReceiver = new WnsErrorCallback() {
                    @Override
                    public void onError(int errCode) {
                        Logger2.error(TAG, "queryAnchorFlower onError :" + errCode);
                        new ReportHelper.ReportBuilder().setAction("0x4008_0x21").addParam("result", -1)
                                .addParam("res1", String.valueOf(errCode)).addParam("timestr",
                                String.valueOf(SystemClock.uptimeMillis() - startTime)).report();
                    }
                };
                // Replies go to the shared decoder with newPack true and the real start time. The
                // legacy path reaches the same decoder through accept() with newPack false.
                wnsRequest.receiver = new WnsResponseCallback() {
                    @Override
                    public void onResponse(String cmd, byte[] data) {
                        Logger2.info(TAG, "queryAnchorFlower onRecv");
                        onAnchorPopularityRsp(data, startTime, true);
                    }
                };
                wnsRequest.withMessage(req).recycle();
                return true;
            } else {
                // Legacy body: auin, then 0, each written with IOUtils.writeInt, followed by a
                // single zero byte.
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                IOUtils.writeInt(os, auin, true);
                IOUtils.writeInt(os, 0L, true);
                os.write(0);
                byte[] data = os.toByteArray();
                return connection.send(data, 0x219, 3);
            }
        } catch (IOException e) {
            Logger2.logException(e);
        }
        return false;
    }

    /**
     * 查询魅力值
     */
    public boolean queryAnchorCharm(long auin) {
        // Same shape as queryAnchorPopularity, for the charm value: a WnsRequest when updates are
        // enabled, otherwise a packet on command 0x219, sub-command 0x77, whose reply accept()
        // hands to onAnchorCharmRsp.
        try {
            if (AppConfig.enableUpdates) {
                PBGift.AnchorCharmReq anchorCharmReq = new PBGift.AnchorCharmReq();
                anchorCharmReq.uin.set((int) auin);
                anchorCharmReq.room_id.set(0);
                final long startTime = SystemClock.uptimeMillis();
                WnsRequest wnsRequest = WnsRequest.obtain();
                wnsRequest.cmd = "huayang.commproxy.noauth.0x4008_0x78";
                wnsRequest.wnsReceiver = new WnsErrorCallback() {
                    @Override
                    public void onError(int errCode) {
                        Logger2.error(TAG, "queryAnchorHeart onError :" + errCode);
                        new ReportHelper.ReportBuilder().setAction("0x4008_0x78").addParam("result",
                                -1).addParam("res1", String.valueOf(errCode)).addParam("timestr",
                                String.valueOf(SystemClock.uptimeMillis() - startTime)).report();
                    }
                };
                wnsRequest.receiver = new WnsResponseCallback() {
                    @Override
                    public void onResponse(String cmd, byte[] data) {
                        Logger2.info(TAG, "queryAnchorHeart onRecv");
                        onAnchorCharmRsp(data, startTime, true);
                    }
                };
                wnsRequest.withMessage(anchorCharmReq).recycle();
                return true;
            } else {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                IOUtils.writeInt(os, auin, true);
                IOUtils.writeInt(os, 0L, true);
                os.write(0);
                byte[] data = os.toByteArray();
                return connection.send(data, 0x219, 0x77);
            }

        } catch (IOException e) {
            Logger2.logException(e);
        }
        return false;
    }

    /**
     * 查询免费礼物数量
     */
    public boolean queryFreeGifts(long roomid, long subroomid) {
        // Queries the free-gift state of a room. It always returns true; the outcome is posted
        // later as a GiftSeqInfo.
        pbfreegiftsvr.GetFreeGiftReq proto = new pbfreegiftsvr.GetFreeGiftReq();
        proto.room_id.set((int) roomid);
        proto.sub_room_id.set((int) subroomid);
        proto.source.set(2);
        // The proto is serialized here and sent with send(data), not with withMessage as the
        // paid-gift paths do.
        byte[] data = proto.toByteArray();

        WnsRequest wnsRequest = WnsRequest.obtain();
        wnsRequest.cmd = "huayang.commproxy.noauth.0x43e_0x2";
        wnsRequest.receiver = new WnsResponseCallback() {
            @Override
            public void onResponse(String cmd, byte[] data) {
                // type carries the server result. count is filled from online_time only on result
                // 0, so a failure is posted with count left at its default.
                GiftSeqInfo info = new GiftSeqInfo();
                info.level = 0;
                pbfreegiftsvr.GetFreeGiftRsp resp = new pbfreegiftsvr.GetFreeGiftRsp();
                try {
                    resp.mergeFrom(data);
                    int result = resp.result.get();
                    info.type = result;
                    Logger2.errorIf(result != 0, GiftService.TAG,
                            "onQueryFreeGifts result = %d", result);
                    Logger2.debug(TAG, "Wns query free gift success, resultCode = " + result);
                    if (result == 0) {
                        info.count = resp.online_time.get();

                    }
                    NotificationCenter.getInstance().post(info);
                } catch (InvalidProtocolBufferMicroException e) {
                    e.printStackTrace();
                }
            }
        };
        // Transport errors are only logged; no event is posted, so listeners are not told.
        wnsRequest.wnsReceiver = new WnsErrorCallback() {
            @Override
            public void onError(int errCode) {
                Logger2.debug(TAG, "Wns query free gift failed, resultCode = " + errCode);
            }
        };
        wnsRequest.send(data).recycle();
        return true;
    }

    /**
     * 发送免费礼物
     */
    public boolean sendFreeGift(final long auin, final long roomid, final long subroomid, final int levelCode) {
        // Gives one free gift (gift_num 1) to auin and always returns true. The sender name is
        // added only when the account service, its userInfo and the name are all present. The name
        // is encoded with the platform default charset.
        pbfreegiftsvr.GiveFreeGiftReq proto = new pbfreegiftsvr.GiveFreeGiftReq();
        proto.uin.set(auin);
        Account account =
                (Account) ServiceLocator.getInstance().get("account_service");
        if (account != null) {
            UserInfo userInfo = account.userInfo;
            if (userInfo != null && userInfo.name != null) {
                proto.user_name.set(ByteStringMicro.copyFrom(userInfo.name.getBytes()));
            }
        }
        proto.room_id.set((int) roomid);
        proto.sub_room_id.set((int) subroomid);
        proto.gift_num.set(1);
        proto.source.set(2);
        byte[] data = proto.toByteArray();

        WnsRequest wnsRequest = WnsRequest.obtain();
        wnsRequest.cmd = "huayang.commproxy.noauth.0x43e_0x1";
        wnsRequest.receiver = new WnsResponseCallback() {
            @Override
            public void onResponse(String cmd, byte[] data) {
                GiftSeqInfo info = new GiftSeqInfo();
                // level = 1 marks a give-free-gift result, and level = 0 a query result, in the shared
                // GiftSeqInfo event.
                info.level = 1;
                pbfreegiftsvr.GiveFreeGiftRsp resp = new pbfreegiftsvr.GiveFreeGiftRsp();
                final FlowerState flower = new FlowerState();
                try {
                    resp.mergeFrom(data);
                    int result = resp.result.get();
                    info.type = result;
                    Logger2.errorIf(result != 0, TAG,
                            "onPresentFreeGift result = %d", result);
                    Logger2.debug(TAG, "Wns send free gift success, resultCode = " + result);
                    if (result == 0) {
                        // Both result-0 blocks run in order: the combo count for id 9999 is
                        // zeroed, then the store count for the same id, then a FlowerState
                        // carrying levelCode is posted.
                        comboCounter.reset();
                    }

                    if (result == 0) {
                        giftStores.put(9999, 0);
                        flower.roomInfo.levelCode = levelCode;
                        NotificationCenter.getInstance().post(flower);

                    }
                    // The GiftSeqInfo and GiftRefreshEvent are posted for every decoded reply,
                    // success or not. A decode failure posts neither.
                    NotificationCenter.getInstance().post(info);
                    NotificationCenter.getInstance().post(new GiftRefreshEvent());
                } catch (InvalidProtocolBufferMicroException e) {
                    e.printStackTrace();
                }
            }
        };
        wnsRequest.wnsReceiver = new WnsErrorCallback() {
            @Override
            public void onError(int errCode) {
                // A transport error shows the failure toast but posts no GiftSeqInfo.
                Logger2.debug(TAG, "Wns send free gift failed, errCode = " + errCode);
                UIUtil.showToast("赠送失败", false);
            }
        };
        wnsRequest.send(data).recycle();
        // The send_free_gift report goes out right after submission, so it counts attempts, not
        // successes.
        new ReportHelper.ReportBuilder().setAction("send_free_gift").report();
        return true;
    }

    /**
     * Requests the current balance. balanceQueryStart is stamped first, for the timing report sent
     * by reportBalanceQuery. With enableUpdates the WnsRequest path returns true; otherwise the
     * result of sending on command 0x401, sub-command 1 is returned.
     */
    public boolean queryBalance() {
        balanceQueryStart = SystemClock.uptimeMillis();
        pbtdian.GetBalanceReq getBalanceReq = new pbtdian.GetBalanceReq();
        // connection.uin is sent as its decimal text, and onBalanceResponse turns that text back
        // into a number.
        String user_id = String.valueOf(connection.uin);
        getBalanceReq.user_id.set(ByteStringMicro.copyFrom(user_id.getBytes()));
        // 使用account 新标记
        Account account =
                (Account) ServiceLocator.getInstance().get("account_service");
        // Returns false when no account service is registered or the session key is null; nothing
        // is sent in either case.
        if (account == null) {
            return false;
        }
        if (Account.getSessionKey() == null) {
            return false;
        }
        getBalanceReq.session_key.set(ByteStringMicro.copyFrom(Account.getSessionKey()));
        getBalanceReq.session_type.set(1);
        PaySwitchState.getInstance();
        getBalanceReq.pay_flag.set(1);
        Logger2.info(TAG, "queryTBalance use new account flag");

        byte[] req = getBalanceReq.toByteArray();
        if (AppConfig.enableUpdates) {
            WnsRequest wnsRequest = WnsRequest.obtain();
            wnsRequest.cmd = "huayang.commproxy.noauth.0x401_0x1";
            wnsRequest.wnsReceiver = new WnsErrorCallback() {
                @Override
                public void onError(int errCode) {
                }
            };
            wnsRequest.receiver = new WnsResponseCallback() {
                @Override
                public void onResponse(String cmd, byte[] data) {
                    onBalanceResponse(data);
                }
            };
            wnsRequest.send(req).recycle();
            return true;
        }
        // 0x401 equals 1025, the command accept() matches for the balance reply, so both
        // transports end in onBalanceResponse.
        return connection.send(req, 0x401, 1);
    }


    /**
     * Packet dispatch for the connection: returns true when this class handled the packet, false
     * otherwise. Command 0x219 carries anchor replies, 0x43e free-gift replies, 0x43f paid-gift
     * replies, 1025 balance replies and 0x186 broadcasts.
     */
    @Override
    public boolean accept(RecvPacket packet) {
        // Sub-commands 1 and 4 are acknowledged without processing. Any sub-command other than 1,
        // 3, 4 and 0x77 falls out of the switch and returns false.
        if (packet.cmd == 0x219) {
            switch (packet.subCmd) {
                case 1:
                    // 应答
                    return true;
                case 3:
                    onAnchorPopularityRsp(packet.body, 0, false);
                    return true;
                case 4:
                    return true;
                case 0x77:
                    onAnchorCharmRsp(packet.body, 0, false);
                    return true;
            }
        } else if (packet.cmd == 0x43e) {
            // Legacy counterpart of the reply handling in queryFreeGifts; it posts the same
            // GiftSeqInfo.
            if (packet.subCmd == 2) {
                // 查询免费礼物数量回来
                GiftSeqInfo info = new GiftSeqInfo();
                info.level = 0;
                pbfreegiftsvr.GetFreeGiftRsp resp = new pbfreegiftsvr.GetFreeGiftRsp();
                try {
                    resp.mergeFrom(packet.body);
                    int result = resp.result.get();
                    info.type = result;
                    Logger2.errorIf(result != 0, GiftService.TAG,
                            "onQueryFreeGifts result = %d", result);
                    if (result == 0) {
                        info.count = resp.online_time.get();
                    }
                    NotificationCenter.getInstance().post(info);
                } catch (InvalidProtocolBufferMicroException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (packet.subCmd == 1) {
                // 送出免费礼物请求应答
                GiftSeqInfo info = new GiftSeqInfo();
                info.level = 1;
                pbfreegiftsvr.GiveFreeGiftRsp resp = new pbfreegiftsvr.GiveFreeGiftRsp();
                try {
                    resp.mergeFrom(packet.body);
                    int result = resp.result.get();
                    info.type = result;
                    Logger2.errorIf(result != 0, GiftService.TAG,
                            "onPresentFreeGift result = %d", result);
                    // Unlike the WnsRequest path in sendFreeGift, no FlowerState is posted here.
                    // Only the combo and store counts for id 9999 are zeroed.
                    if (result == 0) {
                        comboCounter.reset();
                    }
                    if (result == 0) {
                        giftStores.put(9999, 0);
                    }
                    NotificationCenter.getInstance().post(info);
                    NotificationCenter.getInstance().post(new GiftRefreshEvent());
                } catch (InvalidProtocolBufferMicroException e) {
                    e.printStackTrace();
                }
                return true;
            }
        } else if (packet.cmd == 0x43f) {
            if (packet.subCmd == 1) {
                // 送出礼物请求应答
                if (packet.subCmd == 1) {
                    pbpaygiftsvr.GivePayGiftRsp respPayGift = new pbpaygiftsvr.GivePayGiftRsp();
                    try {
                        respPayGift.mergeFrom(packet.body);
                        GiftStatistics info = new GiftStatistics();
                        int result = respPayGift.result.get();
                        info.giftCount = result;
                        Logger2.errorIf(result != 0, GiftService.TAG,
                                "onPresentGift result = %d", result);
                        // This legacy reply updates balance only; giftStores and comboCounter are
                        // left as they were, unlike the WnsRequest reply in sendPayGift.
                        if (result != 0) {
                            NotificationCenter.getInstance().post(info);
                        } else {
                            info.roseCount = respPayGift.uin.get();
                            info.micCost = respPayGift.room_id.get();
                            info.diamondCost = respPayGift.sub_room_id.get();
                            info.lowerLimit = respPayGift.balance.get();
                            balance = info.lowerLimit;
                            NotificationCenter.getInstance().post(info);
                        }

                    } catch (InvalidProtocolBufferMicroException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        } else if (packet.cmd == 1025 && packet.subCmd == 1) {
            onBalanceResponse(packet.body);
            return true;
        } else if (packet.cmd == 0x186) {
            // A broadcast counts as handled only when onBroadcast claims it.
            return onBroadcast(packet);
        }
        return false;
    }

    /**
     * Decodes a GetBalanceRsp and posts a GiftInfoLite for every decoded reply, with the result in
     * giftBigType. On result 0 it also fills giftId and num, updates balance, and reports success.
     * A non-zero result posts without reporting. The IOException catch also covers protobuf decode
     * errors, which are logged and reported as a failure without any post.
     */
    private void onBalanceResponse(byte[] data) {
        GiftInfoLite giftInfoLite = new GiftInfoLite();
        try {
            pbtdian.GetBalanceRsp resp = new pbtdian.GetBalanceRsp();
            resp.mergeFrom(data);
            int result = resp.result.get();
            giftInfoLite.giftBigType = result;
            Logger2.errorIf(result != 0, GiftService.TAG,
                    "tyctest onQueryTBalance result = %d", result);
            if (result != 0) {
                NotificationCenter.getInstance().post(giftInfoLite);
            } else {
                // user_id comes back as the decimal text written by queryBalance.
                giftInfoLite.giftId = Long.parseLong(new String(resp.user_id.get().toByteArray()));
                giftInfoLite.num = resp.balance.get();
                balance = giftInfoLite.num;
                Logger2.info(GiftService.TAG, "tyctest onQueryTBalance mLeftTBalance = %d",
                        balance);
                NotificationCenter.getInstance().post(giftInfoLite);
                reportBalanceQuery(true);
            }
        } catch (IOException e) {
            Logger2.logException(e);
            reportBalanceQuery(false);
        }
    }

    /**
     * Sends at most one query_balance timing report per stamped start. A zero start means nothing
     * is pending. result 0 marks success and 1 failure.
     */
    private void reportBalanceQuery(boolean success) {
        if (balanceQueryStart == 0) {
            return;
        }
        if (success) {
            new ReportHelper.ReportBuilder().setAction("query_balance")
                    .addParam("timestr",
                            String.valueOf(SystemClock.uptimeMillis() - balanceQueryStart))
                    .addParam("result", 0).report();
        } else {
            new ReportHelper.ReportBuilder().setAction("query_balance")
                    .addParam("timestr",
                            String.valueOf(SystemClock.uptimeMillis() - balanceQueryStart))
                    .addParam("result", 1).report();
        }
        // Cleared after reporting, so a later reply for the same query sends no second report.
        balanceQueryStart = 0;
    }

    /**
     * Shared decoder for popularity replies from both transports. newPack selects protobuf
     * decoding. balance 0 tags the GiftBalanceInfo as popularity, where charm uses 1. The event is
     * posted for any decoded reply; a decode error only prints the stack trace.
     */
    private static void onAnchorPopularityRsp(byte[] data, long startTime, boolean newPack) {
        GiftBalanceInfo info = new GiftBalanceInfo();
        info.balance = 0;
        try {
            int result = 0;
            long auin = 0;
            long roomId = 0;
            int times = 0;
            if (newPack) {
                PBGift.AnchorPopularityRes res = new PBGift.AnchorPopularityRes();
                res.mergeFrom(data);
                result = res.result.get();
                auin = res.uin.get();
                roomId = res.room_id.get();
                times = res.popularity.get();
            } else {
                // Legacy order is four ints: result, uin, room id, count. IOUtils.readInt returns
                // a long, so result and count are narrowed to int.
                ByteArrayInputStream in = new ByteArrayInputStream(data);
                result = (int) IOUtils.readInt(in, true);
                auin = IOUtils.readInt(in, true);
                roomId = IOUtils.readInt(in, true);
                times = (int) IOUtils.readInt(in, true);
            }
            Logger2.info(TAG, "onAnchorFlower result= %d", result);
            info.state = result;
            new ReportHelper.ReportBuilder().setAction("0x4008_0x21").addParam("result", 0)
                    .addParam("res1", String.valueOf(result)).addParam("timestr",
                    String.valueOf(SystemClock.uptimeMillis() - startTime)).report();
            // Only a zero result fills uin and frequency. A failure is still posted, with state
            // holding the code.
            if (result == 0) {
                info.uin = auin;
                info.frequency = times;
            }
            NotificationCenter.getInstance().post(info);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Charm counterpart of onAnchorPopularityRsp, using the same legacy field order. The charm
     * value lands in frequency, and balance 1 tags the event.
     */
    private static void onAnchorCharmRsp(byte[] data, long startTime, boolean newPack) {
        GiftBalanceInfo info = new GiftBalanceInfo();
        info.balance = 1;
        try {
            int result = 0;
            long auin = 0;
            long roomId = 0;
            int times = 0;
            if (newPack) {
                PBGift.AnchorCharmRes res = new PBGift.AnchorCharmRes();
                res.mergeFrom(data);
                result = res.result.get();
                auin = res.uin.get();
                roomId = res.room_id.get();
                times = res.charm.get();
            } else {
                ByteArrayInputStream in = new ByteArrayInputStream(data);
                result = (int) IOUtils.readInt(in, true);
                auin = IOUtils.readInt(in, true);
                roomId = IOUtils.readInt(in, true);
                times = (int) IOUtils.readInt(in, true);
            }
            Logger2.info(TAG, "onAnchorHeart result= %d", result);
            info.state = result;
            new ReportHelper.ReportBuilder().setAction("0x4008_0x78").addParam("result", 0)
                    .addParam("res1", String.valueOf(result)).addParam("timestr",
                    String.valueOf(SystemClock.uptimeMillis() - startTime)).report();
            if (result == 0) {
                info.uin = auin;
                info.frequency = times;
            }
            NotificationCenter.getInstance().post(info);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used only to drop a share of broadcasts while the gift event queue is full.
     */
    private Random random = new Random();

    /**
     * Cheap check on the receiving thread. Only sub-command 0x30 is claimed, and only when the
     * first 4-byte int is one of the two gift payload types. Decoding then moves to the logic
     * thread via postLogic, and true tells accept() the packet was taken.
     */
    private boolean onBroadcast(final RecvPacket packet) {
        if (packet.subCmd != 0x30) {
            return false;
        }

        try {
            PacketReader reader = new PacketReader(packet.body);
            int paylod = (int) reader.readInt(4);
            switch (paylod) {
                case giftCmdPrimary:
                case giftCmdSecondary:
                    break;
                default:
                    return false;
            }
        } catch (IOException e) {
        }

        // The captured packet is decoded again from the start by handleBroadcast, with its own
        // PacketReader. The return value is discarded by this Runnable.
        ThreadManager.getInstance().postLogic(new Runnable() {
            @Override
            public void run() {
                GiftService.this.handleBroadcast(packet);
            }
        });

        return true;
    }

    /**
     * Decodes one gift broadcast and fans it out to observers. Broadcasts are dropped when not in
     * a room. After the payload type and one more 4-byte int, the remaining bytes start with a
     * one-byte broadcast type. Unknown types and IOExceptions end decoding, and true is still
     * returned.
     */
    private boolean handleBroadcast(RecvPacket packet) {
        if (!RoomContext.getInstance().isInRoom()) {
            Logger2.error(TAG, "not in Room， abandon！");
            return false;
        }
        // While the queue is full, random.nextInt(10) yields 0 to 9, and values 0 and 1 drop the
        // broadcast, so about 2 in 10 are discarded.
        if (GiftEventQueue.isFull && random.nextInt(10) < 2) {
            Logger2.error(TAG, "gift queue isFull， abandon！");
            return false;
        }

        try {
            PacketReader reader = new PacketReader(packet.body);
            int paylod = (int) reader.readInt(4);

            switch (paylod) {
                case giftCmdPrimary:
                case giftCmdSecondary:
                    break;
                default:
                    return false;
            }

            // The second 4-byte int is skipped. The rest is wrapped in its own reader, so
            // type-specific parsing starts at the type byte.
            reader.readInt(4);
            PacketReader reader1 = new PacketReader(reader.readRemaining());

            int bType = reader1.stream.read(); // 广播类型
            Logger2.info(TAG, "onBroadCastAppNew: bType=" + bType);
            switch (bType) {
                // Type 1 is a fixed-order field list read straight into RoomInfo. roomType 0 lets
                // notifyGiftEvent deliver it even when roomId matches the current uin.
                case 1: {
                    RoomInfo info = new RoomInfo();
                    info.roomType = 0;
                    info.roomId = reader1.readLong();
                    info.title = reader1.readString();
                    info.ownerUin = reader1.readLong();
                    info.ownerName = reader1.readString();
                    info.startTime = reader1.readLong();
                    info.viewerCount = reader1.readLong();
                    info.levelCode = (int) reader1.readLong();
                    info.giftCount = reader1.readLong();
                    notifyGiftEvent(info);
                }
                break;
                // Type 2 reads like type 1 but adds fansCount before levelCode and a coverUrl
                // after giftCount, and sets roomType 1.
                case 2: {
                    RoomInfo info = new RoomInfo();
                    info.roomType = 1;
                    info.roomId = reader1.readLong();
                    info.title = reader1.readString();
                    info.ownerUin = reader1.readLong();
                    info.ownerName = reader1.readString();
                    info.startTime = reader1.readLong();
                    info.viewerCount = reader1.readLong();
                    info.fansCount = reader1.readLong();
                    info.levelCode = (int) reader1.readLong();
                    info.giftCount = reader1.readLong();
                    info.coverUrl = reader1.readString();
                    notifyGiftEvent(info);
                }
                break;
                case 4: {
                    // Type 4 is a length-prefixed protobuf block. Besides the fields marked
                    // inline, startTime and viewerCount carry the room and sub-room ids, levelCode
                    // the gift count, pageIndex the price, and ticketCount the local receive time.
                    byte[] b = readBlock(reader1);
                    pbpaygiftsvr.BroadcastPersonGift giftBroadcast =
                            new pbpaygiftsvr.BroadcastPersonGift();
                    giftBroadcast.mergeFrom(b);
                    RoomInfo info = new RoomInfo();
                    info.pageSize = 4;
                    info.roomType = giftBroadcast.gift_type.get();
                    info.roomId = giftBroadcast.dwUserUin.get();   // 送礼用户uin
                    info.title = giftBroadcast.userQtName.get().toStringUtf8();  // 送礼用户名称
                    info.ownerUin = giftBroadcast.dwAnchorUin.get();             // 主播Uin
                    info.ownerName = giftBroadcast.anchorQtName.get().toStringUtf8();  // 主播名称
                    info.startTime = giftBroadcast.room_id.get();
                    info.viewerCount = giftBroadcast.sub_room_id.get();
                    info.levelCode = giftBroadcast.gift_num.get();
                    boolean needFilter = false;
                    int giftSets = giftBroadcast.send_number.get();
                    // A missing or non-positive send_number counts as one set and sets needFilter.
                    // liveState is the count per set: gift_num 30 with send_number 3 gives 10, and
                    // with send_number 0 it gives 30.
                    if (giftSets <= 0) {
                        giftSets = 1;
                        needFilter = true;
                    }
                    info.liveState = info.levelCode / giftSets;
                    info.fansCount = giftBroadcast.gift_id.get();   // 礼物ID
                    info.pageIndex = giftBroadcast.gift_price.get();
                    info.ticketCount = System.currentTimeMillis();
                    // duration and quality are filled only when the combo fields are present;
                    // otherwise they keep their defaults.
                    if (giftBroadcast.combo_seq.has()) {
                        info.duration = giftBroadcast.combo_seq.get();
                    }
                    if (giftBroadcast.combo_count.has()) {
                        info.quality = giftBroadcast.combo_count.get();
                    }
                    String payload = "";
                    payload += "auin:" + info.ownerUin;
                    payload += " uin:" + info.roomId;
                    payload += " uName:" + info.title;
                    payload += " gifttype" + info.roomType;
                    payload += " roomid:" + info.startTime;
                    payload += " subroomid:" + info.viewerCount;
                    payload += " giftid:" + info.fansCount;
                    payload += " giftnum:" + info.levelCode;
                    payload += " giftSets:" + info.liveState;
                    payload += " combseq:" + info.duration;
                    payload += " combcount:" + info.quality;
                    payload += " points:";
                    Logger2.info(GiftService.TAG, "onbroacastgift4 " + payload);
                    Logger2.info(GiftService.TAG,
                            "onbroacastgift4 send_num:" + giftBroadcast.send_number.get());
                    // The gift message goes out first. When needFilter is set, a FlowerInfo built
                    // from the same values is also sent to onComboUpdate.
                    notifyGiftEvent(info);
                    if (needFilter) {
                        FlowerInfo flower = new FlowerInfo();
                        flower.timestamp = info.fansCount;
                        flower.level = info.roomType;
                        flower.type = info.quality;
                        flower.count = info.levelCode;
                        flower.nickname = info.title;
                        flower.expireTime = info.roomId;
                        notifyOnShowGiftEvent(flower);
                    }
                }
                break;
                case 5: {
                    // Type 5 maps a BroadcastOverGift straight into a FlowerInfo for
                    // onComboUpdate. It never passes through notifyGiftEvent, so the own-uin check
                    // there does not apply.
                    byte[] b = readBlock(reader1);
                    pbpaygiftsvr.BroadcastOverGift giftBroadcast =
                            new pbpaygiftsvr.BroadcastOverGift();
                    giftBroadcast.mergeFrom(b);
                    FlowerInfo flower = new FlowerInfo();
                    flower.timestamp = giftBroadcast.gift_id.get();       // 礼物ID
                    flower.level = giftBroadcast.gift_type.get();
                    flower.type = giftBroadcast.combo_count.get();
                    flower.count = giftBroadcast.gift_num.get();      // 个数
                    flower.nickname = giftBroadcast.userQtName.get().toStringUtf8();  // 用户昵称
                    flower.expireTime = giftBroadcast.dwUserUin.get();    // 用户UIN
                    notifyOnShowGiftEvent(flower);
                    String payload = "";
                    payload += "sendNickName:" + flower.nickname;
                    payload += " uin:" + flower.expireTime;
                    payload += " giftNum:" + flower.count;
                    payload += " sendCount:" + flower.type;
                    payload += " gifttype" + flower.level;
                    payload += " giftId:" + flower.timestamp;
                    payload += " isEffect:" + flower.enabled;
                    payload += " effectWording:" + flower.message;
                    payload += " effectNum:" + flower.status;
                    Logger2.info(GiftService.TAG, "onbroacastgift5 " + payload);
                }
                break;
                case 6: { // 本周主播排行第一名
                    // Type 6 carries the same rank response that onGiftRank decodes for direct
                    // queries.
                    byte[] b = readBlock(reader1);
                    onGiftRank(b);
                }
                break;
            }
        } catch (IOException e) {

        }
        return true;
    }

    /**
     * Reads a length-prefixed block whose length must fit in the bytes left. For example, a length
     * of 50 with 20 bytes available throws IOException, and the catch in handleBroadcast drops the
     * broadcast.
     */
    private static byte[] readBlock(PacketReader reader) throws IOException {
        int len = reader.readLength();
        if (len < 0 || len > reader.stream.available()) {
            throw new IOException("invalid block length: " + len);
        }
        byte[] b = new byte[len];
        reader.readBytes(b);
        return b;
    }

    /**
     * Delivers the RoomInfo to every observer's onGiftMessage unless roomId equals the current uin
     * and roomType is non-zero. For type 4 broadcasts roomId holds the sender uin, so the user's
     * own gifts of a non-zero type are not echoed back.
     */
    private void notifyGiftEvent(RoomInfo info) {
        Logger2.info(TAG, "notifyGiftEvent, event:" + info.roomId + " " + info.duration);
        if (info.roomId == Account.getUin() && info.roomType != 0) {
            Logger2.info(TAG, "过滤了自己的非免费礼物push giftId" + info.fansCount);
        } else {
            for (GiftDisplayListener listener : items) {
                listener.onGiftMessage(info);
            }
        }
    }

    /**
     * Sends the FlowerInfo to every observer's onComboUpdate with no filter. Broadcast types 4 and
     * 5 and the sendPayOver fallback call it.
     */
    private void notifyOnShowGiftEvent(FlowerInfo info) {
        Logger2.info(TAG, "notifyOnShowGiftEvent, event:" + info.expireTime + " " + info.count);
        for (GiftDisplayListener listener : items) {
            listener.onComboUpdate(info);
        }
    }

    /**
     * 每周主播排行榜
     */
    void onGiftRank(byte[] data) {
        ProtocolGiftRank.GetWeekAnchorRankRsp rsp = new ProtocolGiftRank.GetWeekAnchorRankRsp();
        try {
            rsp.mergeFrom(data);
            Logger2.info(TAG, "onQueryGiftRank result=%d anchorRankListSize=%d",
                    rsp.result.get(), rsp.anchor_rank_list.size());
            // Only the first rank entry is used; an empty list posts nothing.
            if (rsp.anchor_rank_list.size() > 0) {
                ProtocolGiftRank.GetWeekAnchorRankRsp.AnchorRank item =
                        rsp.anchor_rank_list.get(0);
                // The gift must already be in giftList, so a rank that arrives before the
                // catalogue has loaded is dropped after a log line.
                GiftItem giftInfo = getGiftById(item.gift_id.get());
                if (giftInfo == null) {
                    Logger2.info(TAG, "onQueryGiftRank no gift info giftId=%d",
                            item.gift_id.get());
                    return;
                }
                GiftRank rank = new GiftRank();
                rank.rank = item.rank.get();
                // priceText receives the resource URL built from the gift's big icon URL and its
                // timestamp.
                rank.priceText =
                        ResourceUrls.getResourceUrl(giftInfo.bigIconUrl, giftInfo.timestamp);
                NotificationCenter.getInstance().post(rank);
            }
        } catch (InvalidProtocolBufferMicroException e) {
            // Decode failures are reported under module TAG, and nothing is posted.
            new ErrorReporter().setModule(TAG)
                    .setAction("parse_gift_rank_rsp_fail")
                    .report();
        }
    }

    /**
     * Linear search of giftList that returns the first match. It returns null when the list is not
     * loaded or holds no such id.
     */
    public final GiftItem getGiftById(long id) {
        if (giftList == null) {
            return null;
        }
        for (GiftItem item : giftList) {
            if (item.giftId == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Event posted by onGiftRank with the first entry's rank and icon URL.
     */
    public static class GiftRank {

        public int rank;
        public String priceText;
    }

    public static class AnchorEvent {
    }

    /**
     * Marker event posted after giftStores may have changed, so observers re-read counts via
     * getGiftStoreAmount.
     */
    public static class GiftRefreshEvent {

    }

    /**
     * Per-gift-id counters. The constructor seeds gift 1 with 100 and gift 118 with 10.
     */
    public static final class ComboCounter {

        public SparseIntArray counts = new SparseIntArray();

        public ComboCounter() {
            counts.put(1, 100);
            counts.put(118, 10);
        }

        public final int reset() {
            // Writes 0 only for id 9999 and leaves other ids as they are; the returned 0 is a
            // constant.
            counts.put(9999, 0);
            return 0;
        }
    }
}
