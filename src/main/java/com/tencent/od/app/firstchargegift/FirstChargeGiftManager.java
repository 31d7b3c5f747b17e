/*
 * Tracks whether the current user may claim the first-charge gift, keeps the latest balance, and
 * sends buy or give-up requests for that gift. When the core finishes (onComplete), it registers a
 * balance listener and asks the server for the user's label. The first successful balance callback
 * sets initialized, and the label reply sets haveRight and rightStatusLoaded. Whichever of the two
 * arrives last opens FirstChargeGiftActivity from activityRef if the user has the right, and each
 * refreshes the optional viewRef view. The activity and the payment screen's exit event feed back
 * into the same fields of the one instance.
 */
package com.tencent.od.app.firstchargegift;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.od.OdContextUtils;
import com.tencent.jungle.love.proto.nano.FirstChargeGiftRequest;
import com.tencent.jungle.love.proto.nano.GetUserLabelReq;
import com.tencent.jungle.love.proto.nano.GetUserLabelResp;
import com.tencent.od.app.fragment.gift.GiftCallbacks;
import com.tencent.od.app.fragment.gift.GiftManager;
import com.tencent.od.app.fragment.gift.ODGiftManager;
import com.tencent.od.app.gift.PayActivity;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.CoreCallback;
import com.tencent.od.core.ODCore;

import java.lang.ref.WeakReference;
import java.util.Random;

public class FirstChargeGiftManager implements EventListener, CoreCallback {
    static final String TAG = "a";
    /**
     * Created lazily by getInstance; its constructor reads the application context and subscribes
     * to payment-screen exit events.
     */
    private static FirstChargeGiftManager instance;
    private static final Random random = new Random(System.currentTimeMillis());
    /**
     * Cleared by FirstChargeGiftActivity.finish, which also stores it under "firstPayGift.pref".
     */
    public boolean isFirstShowFirstPayGiftDialog;
    /**
     * Last balance from the gift plugin; the activity compares it with 30, and the listener uses
     * it as the base for balance-increase checks.
     */
    long balance;
    public Context context;
    public boolean haveRight;
    private boolean initialized;
    boolean rightStatusLoaded;
    public boolean flag;
    /**
     * Held weakly so this long-lived instance does not keep a screen alive; each use checks both
     * the reference and its target for null.
     */
    public WeakReference<Activity> activityRef;
    boolean payPending;
    public WeakReference<View> viewRef;

    public static FirstChargeGiftManager getInstance() {
        if (instance == null) {
            instance = new FirstChargeGiftManager();
        }
        return instance;
    }

    /**
     * True only after both a successful balance callback and a parsed label reply.
     */
    public final boolean isReady() {
        return this.initialized && this.rightStatusLoaded;
    }

    private void registerBalanceListener() {
        ((GiftManager) ODFacade.getPlugin(ODGiftManager.class)).setBalanceListener(new GiftCallbacks.BalanceCallback() {
            @Override
            public final void onBalance(int reason, int payType) {
                String tag = FirstChargeGiftManager.TAG;
                // Callbacks with a nonzero reason are ignored, so balance and flags change only on
                // success.
                if (reason == 0) {
                    long oldBalance = balance;
                    balance = (long) payType;
                    String tag2 = FirstChargeGiftManager.TAG;
                    new StringBuilder("成功获取用户最新余额， balance = ").append(payType).append(", oldBalance = ").append(oldBalance);
                    String str;
                    // On the first success, initialized is set; if the label reply came earlier,
                    // the ready check passes here, and activityRef is then cleared so the label
                    // path cannot open the screen a second time.
                    if (!initialized) {
                        str = FirstChargeGiftManager.TAG;
                        initialized = true;
                        if (!(activityRef == null || activityRef.get() == null || !FirstChargeGiftManager.this.isReady())) {
                            if (haveRight && !activityRef.get().isFinishing()) {
                                FirstChargeGiftActivity.start(activityRef.get());
                            }
                            activityRef = null;
                        }
                        FirstChargeGiftManager.this.refreshView();
                    } else if (payPending) {
                        // the charge covered the gift price, buy it now
                        if (payType - oldBalance >= 30) {
                            str = FirstChargeGiftManager.TAG;
                            FirstChargeGiftManager.this.sendGiftRequest(true);
                        }
                        // Cleared whether or not the purchase fired: an old balance of 10 and a
                        // new one of 45 give an increase of 35 and buy, while a new balance of 35
                        // gives 25 and only drops the flag.
                        payPending = false;
                    } else if (haveRight && payType - oldBalance > 0) {
                        FirstChargeGiftManager.this.sendGiftRequest(false);
                    }
                }
            }
        });
    }

    final void refreshView() {
        if (!(this.viewRef == null || this.viewRef.get() == null)) {
            // 0 is View.VISIBLE and 8 is View.GONE, so the view shows only while haveRight is
            // true.
            this.viewRef.get().setVisibility(this.haveRight ? 0 : 8);
        }
    }

    final void sendGiftRequest(final boolean consume) {
        // Giving up hides the entry view at once, before the server answers.
        if (!consume) {
            this.haveRight = false;
            refreshView();
        }
        FirstChargeGiftRequest req = new FirstChargeGiftRequest();
        req.channel = Integer.valueOf(ODCore.getAccount());
        req.openId = ODCore.getToken();
        req.appId = ODCore.getAppKey();
        // firstCharge is the inverse of consume, so a give-up sends true and a purchase sends
        // false.
        req.firstCharge = !consume;
        ODCSChannel.sendRequest(MessageNano.toByteArray(req), 3110, new ODCSChannel.ResponseCallback() {
            @Override
            public final boolean onRawResponse(byte[] rawRsp, int uri) {
                return true;
            }

            @Override
            public final boolean onResult(byte[] rsp, byte[] hijackRsp, int uri, int errorCode, String errorMsg) {
                // On success haveRight is cleared for both kinds of request; a purchase also
                // reloads the gift list and shows a success toast.
                if (errorCode == 0) {
                    String tag = FirstChargeGiftManager.TAG;
                    haveRight = false;
                    FirstChargeGiftManager.this.refreshView();
                    if (consume) {
                        ((GiftManager) ODFacade.getPlugin(ODGiftManager.class)).getGifts(true);
                        Toast.makeText(context, "购买礼包成功", 0).show();
                    }
                } else {
                    String tag = FirstChargeGiftManager.TAG;
                    new StringBuilder().append(consume ? "购买首充礼包失败" : "放弃首充礼包失败").append("。 errroCode=").append(errorCode).append(", errMsg=").append(errorMsg);
                    // Only purchases show failure toasts: two specific error codes get their own
                    // messages and any other code gets a generic one. Give-up failures show
                    // nothing, and haveRight stays cleared from before the request.
                    if (consume) {
                        if (errorCode == 33109) {
                            Toast.makeText(context, "余额不足", 0).show();
                        } else if (errorCode == 33128) {
                            Toast.makeText(context, "你没有领取首充礼包的资格或者你应经领取过了。", 0).show();
                        } else {
                            Toast.makeText(context, "购买礼包失败", 0).show();
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Private, so the only instance comes from getInstance; registering here lets exit events
     * reach the manager from its first use.
     */
    private FirstChargeGiftManager() {
        context = OdContextUtils.getApplication();
        ODFacade.registerEventWithId(PayActivity.EXIT_TAG, 1, this);
    }

    @Override
    public final void onEvent(String event, Object obj) {
        if (PayActivity.EXIT_TAG.equals(event)) {
            // After the payment screen closes, this re-registers the balance listener, whose next
            // callback checks payPending; it is skipped unless data is loaded and the user still
            // holds the right.
            if (isReady() && this.haveRight) {
                registerBalanceListener();
                return;
            }
            new StringBuilder("Manager尚未准备好，或用户没有资格。 isReady = ").append(isReady()).append(", haveRight=").append(this.haveRight);
        }
    }

    @Override
    public final void onComplete() {
        // The listener is registered before the label request, so either reply may come first;
        // both run the same ready check.
        registerBalanceListener();
        GetUserLabelReq req = new GetUserLabelReq();
        req.uin = ODCore.getUin();
        ODCSChannel.sendRequest(MessageNano.toByteArray(req), 3019, new ODCSChannel.ResponseCallback() {
            @Override
            public final boolean onRawResponse(byte[] rawRsp, int uri) {
                String tag = FirstChargeGiftManager.TAG;
                return true;
            }

            @Override
            public final boolean onResult(byte[] rsp, byte[] hijackRsp, int uri, int errorCode, String errorMsg) {
                String tag = FirstChargeGiftManager.TAG;
                new StringBuilder("收到服务器获取资格数据：errocode=").append(errorCode).append(", errMsg=").append(errorMsg);
                // A nonzero error code leaves rightStatusLoaded false, so isReady stays false and
                // this reply never opens the gift screen.
                if (errorCode == 0) {
                    try {
                        GetUserLabelResp resp = MessageNano.mergeFrom(new GetUserLabelResp(), rsp, 0, rsp.length);
                        if (resp == null || resp.userLabelDTO == null) {
                            ODLog.error(FirstChargeGiftManager.TAG, new StringBuilder("GetUserLabelResp error : resp=NULL ? ").append(resp == null).append(", resp.userLabelDTO=NULL ? ").append(resp.userLabelDTO == null).toString());
                            haveRight = false;
                        } else {
                            // A null response or missing userLabelDTO counts as no right.
                            haveRight = resp.userLabelDTO.haveRight;
                        }
                        // Set even when the DTO is missing; a parse failure skips this line and
                        // leaves isReady false.
                        rightStatusLoaded = true;
                        tag = FirstChargeGiftManager.TAG;
                        new StringBuilder("获取到的资格状态： haveRight = ").append(haveRight);
                        if (!(activityRef == null || activityRef.get() == null || !isReady())) {
                            if (haveRight && !activityRef.get().isFinishing()) {
                                FirstChargeGiftActivity.start(activityRef.get());
                            }
                            activityRef = null;
                        }
                        FirstChargeGiftManager.this.refreshView();
                    } catch (InvalidProtocolBufferNanoException e) {
                        ODLog.error(FirstChargeGiftManager.TAG, "解析GetFirstChargeGiftRightStatusResp出错");
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
    }
}
