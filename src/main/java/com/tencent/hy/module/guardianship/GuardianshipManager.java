/*
 * Keeps one shared, process-wide cache of guardianship data for anchors, filled from three WNS
 * protobuf requests. Each request method builds its request, sends it, and on a response parses
 * it, logs the result code, replaces one cached value and then notifies each listener returned by
 * getAll(). The cached values are the guardian list, the current user's guardian state, and the
 * gift state. isGuardian and hasGiftFrom only read those caches, so they return false until the
 * matching request has completed for the same anchor. A non-zero result code is logged, but the
 * response is still parsed and cached. Parse failures and transport errors leave the caches
 * untouched and notify nobody.
 */
package com.tencent.hy.module.guardianship;

import com.tencent.guardian.pbguardian;
import com.tencent.hy.common.utils.Listeners;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.PreferenceFlags;
import com.tencent.hy.common.utils.ProtoUtils;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.cs.wns.WnsErrorCallback;
import com.tencent.hy.kernel.cs.wns.WnsRequest;
import com.tencent.hy.kernel.cs.wns.WnsResponseCallback;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class GuardianshipManager {

    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a reference to a partly constructed instance.
     */
    private volatile static GuardianshipManager instance;

    public interface GuardianListener {
        void onGuardiansLoaded(List<GuardianItem> items);

        void onGiftResult(int result);

        void onStateChanged(MyGuardianState myState);
    }

    private Listeners.ListenerList<GuardianListener> listeners = new Listeners.DefaultList<>();

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static GuardianshipManager getInstance() {
        if (instance == null) {
            synchronized (GuardianshipManager.class) {
                if (instance == null) {
                    instance = new GuardianshipManager();
                }
            }
        }
        return instance;
    }

    public final void addListener(GuardianListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(GuardianListener listener) {
        listeners.remove(listener);
    }

    /**
     * anchorUin and guardians are replaced together by a requestGuardianItems response and
     * describe which anchor the list belongs to. guardians is swapped for a new list rather than
     * changed in place, so a list already passed to listeners is not altered later.
     */
    public long anchorUin = 0;
    public List<GuardianItem> guardians = new ArrayList<>();

    /**
     * myGuardianState is only meaningful together with stateAnchorUin, the anchor it was requested
     * for.
     */
    private MyGuardianState myGuardianState = null;
    private long stateAnchorUin = 0;

    /**
     * The cached flag is used only if it was fetched for the same anchor. For example, with a
     * state cached for anchor 42, isGuardian(7) returns false even if that state's flag is true.
     */
    public final boolean isGuardian(long anchorUin) {
        MyGuardianState state = anchorUin == stateAnchorUin ? myGuardianState : null;
        if (state == null)
            return false;
        else return state.isGuardian;
    }

    /**
     * Stays null until the first requestMyGuardianGift response arrives.
     */
    private GuardianGiftState giftState = null;

    /**
     * Nothing in this class writes this field. requestMyGuardianState reads it to decide whether
     * to set the per-account preference flags.
     */
    public long selectedAnchorUin = 0;

    /**
     * Returns true only when the cached gift state is for the same anchor and its set holds
     * giftId. The set holds at most one id, so a state for anchor 42 with gift 5 answers true only
     * for (42, 5).
     */
    public final boolean hasGiftFrom(long anchorUin, long giftId) {
        GuardianGiftState state = giftState;
        if (state == null) {
            return false;
        }
        if (state.anchorUin != anchorUin) {
            return false;
        }
        if (state.giftIds.contains(giftId)) {
            return true;
        }
        return false;
    }


    /**
     * Asks for the anchor's guardians from index 0 to index 100 in a single request.
     */
    public final void requestGuardianItems(final long anchorUin) {
        final pbguardian.GetAnchorGuardianReq req = new pbguardian.GetAnchorGuardianReq();
        req.anchor_uin.set(anchorUin);
        req.idx_start.set(0);
        req.idx_end.set(100);

        WnsRequest request = WnsRequest.obtain();
        request.cmd = "huayang.commproxy.noauth.0x4032_0x1";
        request.receiver = new WnsResponseCallback() {
            @Override
            public void onResponse(String cmd, byte[] data) {
                pbguardian.GetAnchorGuardianRsp rsp = new pbguardian.GetAnchorGuardianRsp();
                try {
                    rsp.mergeFrom(data);
                } catch (InvalidProtocolBufferMicroException e) {
                    Logger2.error("GuardianshipManager", String.format("requestGuardianItems error! %s", e.getMessage()));
                    return;
                }

                // A non-zero result is only logged. The list below is still built from whatever
                // guardian_info holds, which may be empty, and it still replaces the cache.
                int result = rsp.result.get();
                if (result != 0) {
                    Logger2.error("GuardianshipManager", String.format(Locale.getDefault(
                    ), "requestGuardianItems error! result: %d", result));
                } else {
                    Logger2.info("GuardianshipManager", String.format("requestGuardianItems succ! pb: %s", ProtoUtils.toDebugString(
                            rsp)));
                }

                List<GuardianItem> items = new ArrayList<>();
                for (int i = 0; i < rsp.guardian_info.size(); i++) {
                    GuardianItem item = new GuardianItem(rsp.guardian_info.get(i));
                    items.add(item);
                }
                // The qualified name is needed because the captured parameter anchorUin shadows
                // the field of the same name.
                GuardianshipManager.this.anchorUin = anchorUin;
                guardians = items;

                for (GuardianListener listener : listeners.getAll()) {
                    listener.onGuardiansLoaded(items);
                }
            }
        };
        request.wnsReceiver = new WnsErrorCallback() {
            @Override
            public void onError(int resultCode) {
                Logger2.error("GuardianshipManager", String.format(Locale.getDefault(
                ), "requestGuardianItems onError! result: %d", resultCode));
            }
        };
        request.context = null;
        request.withMessage(req).recycle();
    }

    public final void requestMyGuardianState(final long anchorUin) {
        final pbguardian.GetGuardianDetailReq req = new pbguardian.GetGuardianDetailReq();
        req.anchor_uin.set(anchorUin);
        // to_uin is the logged-in account, so the reply describes the current user's guardianship
        // of this anchor.
        req.to_uin.set(Account.getUin());
        Logger2.error("PROB", "to_uin: " + req.to_uin.get());

        WnsRequest request = WnsRequest.obtain();
        request.cmd = "huayang.commproxy.noauth.0x4032_0x2";
        request.receiver = new WnsResponseCallback() {
            @Override
            public void onResponse(String cmd, byte[] data) {
                pbguardian.GetGuardianDetailRsp rsp = new pbguardian.GetGuardianDetailRsp();
                try {
                    rsp.mergeFrom(data);
                } catch (InvalidProtocolBufferMicroException e) {
                    Logger2.error("GuardianshipManager", String.format("requestMyGuardianState error! %s", e.getMessage()));
                    return;
                }

                int result = rsp.result.get();
                if (result != 0) {
                    Logger2.error("GuardianshipManager", String.format(Locale.getDefault(
                    ), "requestMyGuardianState error! result: %d", result));
                } else {
                    Logger2.verbose("GuardianshipManager", String.format("requestMyGuardianState succ! anchor_uin(%d) pb: %s", anchorUin, ProtoUtils
                            .toDebugString(rsp)));
                }

                // The state is built and cached even when the result is non-zero, because the
                // constructor reads guardian_detail whatever the result.
                MyGuardianState state = new MyGuardianState(rsp);
                // Both fields of the pair are updated together, so isGuardian compares against the
                // anchor this state was fetched for.
                stateAnchorUin = anchorUin;
                myGuardianState = state;

                // The flag keys are prefixed with the account uin; for uin 12345 the first key is
                // "12345-HAD_BUY_GUARDIANSHIP". Both flags are set only while the purchase flag is
                // still unset, so the gift-tips flag is raised once per account and not again on
                // later responses.
                if (myGuardianState.isGuardian && selectedAnchorUin == anchorUin) {
                    String buyGuardianToday = String.format(Locale.getDefault(), "%d-%s", Account.getUin(), "HAD_BUY_GUARDIANSHIP");
                    String showNewGiftTips = String.format(Locale.getDefault(), "%d-%s", Account.getUin(), "SHOW_NEW_GIFT_TIPS");

                    if (!PreferenceFlags.isSet(buyGuardianToday)) {
                        PreferenceFlags.set(buyGuardianToday);
                        PreferenceFlags.set(showNewGiftTips);
                    }
                }

                for (GuardianListener listener : listeners.getAll()) {
                    listener.onStateChanged(state);
                }
            }
        };
        request.wnsReceiver = new WnsErrorCallback() {
            @Override
            public void onError(int resultCode) {
                Logger2.error("GuardianshipManager", String.format(Locale.getDefault(
                ), "requestGuardianItems onError! result: %d", resultCode));
            }
        };
        request.withMessage(req).recycle();
    }


    /**
     * The request carries only the anchor, and the reply says whether the caller holds a guardian
     * gift for it.
     */
    public final void requestMyGuardianGift(long anchorUin) {
        final pbguardian.IsUserGuardianToAnchorReq req = new pbguardian.IsUserGuardianToAnchorReq();
        req.anchor_uin.set(anchorUin);

        WnsRequest request = WnsRequest.obtain();
        request.cmd = "huayang.commproxy.noauth.0x4032_0x4";
        request.receiver = new WnsResponseCallback() {
            @Override
            public void onResponse(String cmd, byte[] data) {
                pbguardian.IsUserGuardianToAnchorRsp rsp = new pbguardian.IsUserGuardianToAnchorRsp();
                try {
                    rsp.mergeFrom(data);
                } catch (InvalidProtocolBufferMicroException e) {
                    Logger2.error("GuardianshipManager", String.format("requestMyGuardianGift error! %s", e.getMessage()));
                    return;
                }

                int result = rsp.result.get();
                if (result != 0) {
                    Logger2.error("GuardianshipManager", String.format(Locale.getDefault(
                    ), "requestMyGuardianGift error! result: %d", result));
                } else {
                    Logger2.info("GuardianshipManager", String.format("requestMyGuardianGift succ! pb: %s", ProtoUtils.toDebugString(
                            rsp)));
                }

                // req is passed in because the gift state records its anchor from the request, not
                // from the response.
                GuardianGiftState state = new GuardianGiftState(req, rsp);
                giftState = state;

                for (GuardianListener listener : listeners.getAll()) {
                    // Listeners receive only the result code. They read the gift itself through
                    // hasGiftFrom.
                    listener.onGiftResult(rsp.result.get());
                }
            }
        };
        request.wnsReceiver = new WnsErrorCallback() {
            @Override
            public void onError(int resultCode) {
                Logger2.error("GuardianshipManager", String.format(Locale.getDefault(
                ), "requestGuardianItems onError! result: %d", resultCode));
            }
        };
        request.withMessage(req).recycle();
    }

    /**
     * An immutable snapshot of the current user's guardianship, copied from guardian_detail.
     * isGuardian is true only when the response flag equals 1.
     */
    public static final class MyGuardianState {
        public final long anchorUin;
        public final long userLevel;    //用户等级
        public final long guardValue;   //用户已守护值
        public final long leftDate;     //剩余天数
        public final long upgradeValue; //距离下一等级需要的守护值


        public final boolean isGuardian;

        public MyGuardianState(pbguardian.GetGuardianDetailRsp rsp) {
            pbguardian.MyGuardianInfo info = rsp.guardian_detail.get();
            this.anchorUin = info.anchor_uin.get();
            this.userLevel = info.user_level.get();
            this.guardValue = info.guard_value.get();
            this.leftDate = info.left_date.get();
            this.upgradeValue = info.upgrade_value.get();
            this.isGuardian = rsp.flag.get() == 1;
        }
    }

    /**
     * An immutable row of the guardian list. The name and picture bytes are decoded as UTF-8, and
     * isOnline is true when is_online is 0, matching that field's comment.
     */
    public static final class GuardianItem {
        public final long userUin;
        public final String nickName;   //用户昵称
        public final int userLevel;     //用户等级
        public final int guardValue;    //用户守护值
        public final boolean isOnline;  //是否在线 1不在线 0在线
        public final String userPic;    //用户头像

        public GuardianItem(pbguardian.GuardianInfo info) {
            this.userUin = info.user_uin.get();
            this.nickName = info.nick_name.get().toStringUtf8();
            this.userLevel = info.user_level.get();
            this.guardValue = info.guard_value.get();
            this.isOnline = info.is_online.get() == 0;
            this.userPic = info.user_pic.get().toStringUtf8();
        }
    }

    /**
     * giftIds holds rsp.gift_id only when flag is 1; otherwise it is empty. The cast to long
     * matters because hasGiftFrom looks up a boxed Long, and an Integer element would never match
     * it.
     */
    public static final class GuardianGiftState {
        final Set<Long> giftIds;
        final long anchorUin;

        public GuardianGiftState(pbguardian.IsUserGuardianToAnchorReq req, pbguardian.IsUserGuardianToAnchorRsp rsp) {

            Set<Long> gifts = new HashSet<>();
            if (rsp.flag.get() == 1)
                gifts.add((long) rsp.gift_id.get());
            this.giftIds = Collections.unmodifiableSet(gifts);
            this.anchorUin = req.anchor_uin.get();
        }
    }
}
