/*
 * Keeps activity state in one private SharedPreferences file and scopes each entry to the
 * signed-in account by prefixing its key with the account's uin. The get, save and remove helpers
 * look up that account through the account service and build the stored key. The higher-level
 * helpers use them for three things: the pending-pickup flag, the cached ActiveInfo JSON for each
 * activity type, and the click marks for each charge event. requestActivePickup ties these
 * together: it marks a pickup as pending, rewrites the cached info with status 1, hands the pickup
 * to ActivePickupSender and clears the flag when an answer comes back. openChargeFlow starts
 * payment and reports whether the balance rose.
 */
package com.tencent.hy.module.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.kernel.PayLauncher;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.module.room.gift.GiftInfoLite;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.hyodcommon.PaySwitchState;

import org.json.JSONObject;

/**
 * 活动相关信息本地存储
 *
 */
public final class ActivityPrefs {

    /**
     * 获取本地存储记录,用户是否具有领取活动的待领取状态
     *
     * @param ctx context
     * @return 用户是否能领取，但还没有领取
     */
    @SuppressWarnings("EmptyCatchBlock")
    public static boolean isCanButNoPickup(Context ctx) {
        // Only the entry for activity type 1 is checked, and it must equal exactly the value
        // requestActivePickup stores for type 1. A missing account or any read error counts as
        // false.
        try {
            final String canButFlag = "CanButNoPicup__1";
            String flag = getAccountValue(ctx, "KEY_CAN_BUT_NO_PICUP_EX__1");
            if (null != flag && flag.equals(canButFlag)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * <pre>
     * 清除领取标志
     *
     * @param ctx
     *            context
     * @param activityType 活动类型
     * </pre>
     */
    @SuppressWarnings({"EmptyCatchBlock"})
    public static void clearPickupFlag(Context ctx, int activityType) {
        try {
            // removeAccountValue returns quietly when no account is signed in, so this catch only
            // absorbs unexpected runtime errors.
            removeAccountValue(ctx, "KEY_CAN_BUT_NO_PICUP_EX__" + activityType);
        } catch (Exception e) {
        }
    }

    /**
     * 读取本地缓存的活动信息
     *
     * @param ctx context
     * @param activityType 类型
     * @param checkExpired 缓存是否有效
     * @return 如果本地缓存的活动数据有效，则返回活动信息对象。如果没有缓存或者缓存失效了反回null
     */
    public static ActiveInfo loadActiveInfo(Context ctx, int activityType,
                                        boolean checkExpired) {
        // noinspection ProhibitedExceptionCaught
        try {
            // With no signed-in account, getAccountValue throws and the catch below returns null.
            // A missing or empty entry returns null before any parsing.
            String activeJsonStr = ActivityPrefs.getAccountValue(ctx, "KEY_ACTIVE_INFO_EX__" + activityType);
            if (TextUtils.isEmpty(activeJsonStr)) {
                return null;
            }

            ActiveInfo info = new ActiveInfo();
            // Each field is read with an opt method, so an absent field becomes 0, an empty string
            // or false instead of failing. Malformed JSON throws and ends in the null return
            // below.
            JSONObject activeJso = new JSONObject(activeJsonStr);
            info.activeType = activeJso.optInt("ActiveType");
            info.activeStatus = activeJso.optInt("ActiveStatus");
            info.homeActivityUrl = activeJso.optString("HomeActivityUrl");
            info.homeWebviewBgColor = activeJso.optString("HomeWebviewBgColor");
            info.activityIconUrl = activeJso.optString("ActivityIconUrl");
            info.roomActivityUrl = activeJso.optString("RoomActivityUrl");
            info.hasLoading = activeJso.optBoolean("hasLoading");
            info.roomWebviewBgColor = activeJso.optString("RoomWebviewBgColor");
            info.cacheTime = activeJso.optLong("CacheTime");
            info.tipsImgUrl = activeJso.optString("TipsImgUrl");
            info.tipsWaitTime =  activeJso.optLong("TipsWaitTime");

            // CacheTime is an absolute expiry in epoch milliseconds. With CacheTime 1000 and a
            // clock at 2000, the entry is deleted and null is returned. Callers that pass false
            // get the entry whatever its age.
            if (checkExpired && info.cacheTime < System.currentTimeMillis()) {
                ActivityPrefs.removeAccountValue(ctx, "KEY_ACTIVE_INFO_EX__" + activityType);
                return null;
            }
            return info;
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * 判断用户是否点击过充值活动
     * 
     * @param ctx context
     * @param eventId 充值活动的eventId
     * @return
     */
    public static boolean hasClickedCharge(Context ctx, long eventId) {
        try {
            // Any non-empty stored value counts as clicked, not only the "1" written by
            // markChargeClicked. Without an account this returns false.
            String val = ActivityPrefs.getAccountValue(ctx, "KEY_CHARGE_ACTIVITY_CLICKED__" + eventId);
            return !TextUtils.isEmpty(val);
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * 标记用户点击活动
     * 
     * @param ctx context
     * @param eventId 充值活动的eventId
     */
    public static void markChargeClicked(Context ctx, long eventId) {
        // noinspection ProhibitedExceptionCaught
        try {
            // Failures such as no signed-in account or a null context are swallowed, so the mark
            // may not be stored.
            ActivityPrefs.saveAccountValue(ctx, "KEY_CHARGE_ACTIVITY_CLICKED__" + eventId, "1");
        } catch (Exception ex) {
        }
    }

    /**
     * 保存登录帐号有关的偏好值
     *
     * @param ctx
     *            context
     * @param key
     *            key of value
     * @param value
     *            value to save
     * @throws Exception
     *             bad account
     */
    public static void saveAccountValue(Context ctx, String key, String value)
            throws Exception {
        // An account is required. Without one nothing is written and an exception is thrown; every
        // caller in this module catches and ignores it.
        String account = getAccountId();
        if (TextUtils.isEmpty(account)) {
            throw new Exception();
        }
        putPrefValue(ctx, account, key, value);
    }

    /**
     * 获取账号有关的偏好值
     *
     * @param ctx
     *            context
     * @param key
     *            key of value
     * @return value in pref
     * @throws Exception
     *             bad account
     */
    public static String getAccountValue(Context ctx, String key)
            throws Exception {
        // The same account rule as saveAccountValue applies. A signed-in account with no stored
        // entry returns null rather than throwing.
        String account = getAccountId();
        if (TextUtils.isEmpty(account)) {
            throw new Exception();
        }
        return getPrefValue(ctx, account, key);
    }

    protected static void removeAccountValue(Context ctx, String key) {
        // Unlike the get and save helpers, a missing account or a null argument makes this a
        // silent no-op instead of an exception.
        String account = getAccountId();
        if (TextUtils.isEmpty(account)) {
            return;
        }
        if (ctx == null || account == null || key == null) {
            return;
        }
        // Stored keys take the form "<uin>__<key>". For example, uin 12345 and key
        // KEY_ACTIVE_INFO_EX__1 give 12345__KEY_ACTIVE_INFO_EX__1, so each account has its own
        // entries in the shared file.
        String okey = String.format("%s__%s", account, key);
        if (ctx == null || okey == null) {
            return;
        }
        SharedPreferences pref = getPrefs(ctx);
        if (pref == null) {
            return;
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(okey);
        // commit writes synchronously, so the entry is gone from storage before the method
        // returns.
        editor.commit();
    }

    protected static String getPrefValue(Context ctx, String account, String key)
            throws Exception {
        // The account is passed in explicitly, so callers can read the entries of any uin, not
        // only the signed-in one. A null context, account or key throws.
        if (ctx == null || account == null || key == null) {
            throw new Exception();
        }
        String okey = String.format("%s__%s", account, key);
        if (ctx == null || okey == null) {
            throw new Exception();
        }
        SharedPreferences pref = getPrefs(ctx);
        if (pref == null) {
            throw new Exception();
        }
        // Returns null when the key has never been written for this account.
        return pref.getString(okey, null);
    }

    protected static void putPrefValue(Context ctx, String account, String key,
                                       String value) throws Exception {
        if (ctx == null || account == null || key == null) {
            throw new Exception();
        }
        String okey = String.format("%s__%s", account, key);
        if (ctx == null || okey == null) {
            throw new Exception();
        }
        SharedPreferences pref = getPrefs(ctx);
        if (pref == null) {
            throw new Exception();
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(okey, value);
        editor.commit();
    }

    // ------------------------------充值活动------------------------------
    public interface ActivityCallback {
        /**
         * 告诉外部充值结果.
         * @param result 0:成功 100充值失败点马上充值处理.
         * @param curBalance 充值过之后的余额
         */
        void onResult(int result, int curBalance);
    }

    /**
     * 点击充值处理.
     *
     * @param activity Context.
     * @param eventId 活动id
     * @param callback 结果回调
     * @return true 处理了点击动作.
     */
    public static boolean openChargeFlow(Activity activity, int eventId, final ActivityCallback callback) {
        // The balance is captured before payment starts, so the later comparison measures only
        // this charge flow.
        final int balanceBefore = GiftService.getInstance().getBalance();
        PayLauncher.payWithCallback(activity, eventId, new PayLauncher.PayCallback() {
            @Override
            public void onExit() {
                // The gift service is looked up when the payment UI exits. If the service is
                // absent, no balance query is made and the callback is never called.
                final GiftService service = (GiftService) DefaultServiceLocator.getInstance().get(
                        "gift_service");

                if (service != null) {
                    service.queryBalance();

                    // The listener waits for the next GiftInfoLite notification, reads the balance
                    // at that point and then removes itself, so each charge flow handles one
                    // event.
                    NotificationCenter.getInstance().addObserver(GiftInfoLite.class, new Listener() {

                        @Override
                        public void onEvent(Object data) {
                            int result = 100;
                            int curBalance = service.getBalance();

                            // Result is 0 only if the balance grew, else 100. The second argument
                            // is the new balance: 500 before and 600 after gives onResult(0, 600).
                            if (curBalance - balanceBefore > 0) {
                                result = 0;
                            }

                            if (callback != null) {
                                callback.onResult(result, curBalance);
                            }

                            // The report carries the same 0 or 100 result that was given to the
                            // callback.
                            new ReportHelper.ReportBuilder()
                                    .setAction("charge")
                                    .addParam("result", String.valueOf(result))
                                    .addParam("res1", "")
                                    .report();

                            // Removing the observer here stops later GiftInfoLite events from
                            // firing this charge result again.
                            NotificationCenter.getInstance().removeObserver(GiftInfoLite.class, this);
                        }
                    });
                }
            }
        });

        return true;
    }

    // ------------------------------充值活动------------------------------

    private static SharedPreferences getPrefs(Context ctx) {
        if (ctx == null) {
            return null;
        }
        // Every account shares this one private file; only the uin prefix keeps their entries
        // apart.
        SharedPreferences result = ctx.getSharedPreferences("SP_OPER_ACTIVITY_EX",
                Context.MODE_PRIVATE);
        return result;
    }

    private static String getAccountId() {
        // The uin from the account service's user info becomes the key prefix. With no service or
        // no user info the result is null, which the helpers treat as no account.
        Account accountService = (Account) ServiceLocator.getInstance().get(
                "account_service");
        if (accountService == null || accountService.userInfo == null) {
            return null;
        }
        return String.valueOf(accountService.userInfo.uin);
    }

    // ------------------------请求领取活动------------------------

    /**
     * <pre>
     *  请求领取活动
     *
     * </pre>
     * @param ctx          need context
     * @param activityType 活动类型
     * @param roomId       房间id
     * @param callback     消息回调
     */
    @SuppressWarnings({"EmptyCatchBlock", "CatchMayIgnoreException"})
    public static void requestActivePickup(final Context ctx, int activityType, long roomId,
                                           final ActivePickupSender.PickupCallback callback) {


        // The stored value embeds the type, for example CanButNoPicup__1 for type 1, which is the
        // exact string isCanButNoPickup compares against.
        if (null != ctx) {
            try {
                ActivityPrefs.saveAccountValue(ctx, "KEY_CAN_BUT_NO_PICUP_EX__" + activityType, "CanButNoPicup__" + activityType);
            } catch (Exception e) {
            }
        }

        do {
            // Expiry is not checked here, so an expired entry still gets its status updated.
            ActiveInfo info = ActivityPrefs.loadActiveInfo(ctx, activityType, false);
            if (null == info) {
                break;
            }

            // 把领取状态清除，防止页面再次拉起任务领取流程
            info.activeStatus = 1;

            String account = getAccountId();
            if (info == null || TextUtils.isEmpty(account)) {
                break;
            }

            try {

                // The object is rebuilt with the same field names that loadActiveInfo reads, so
                // the entry reads back unchanged except that ActiveStatus is now 1.
                JSONObject info_obj = new JSONObject();
                info_obj.putOpt("ActiveType", info.activeType);
                info_obj.putOpt("ActiveStatus", info.activeStatus);
                info_obj.putOpt("HomeActivityUrl", info.homeActivityUrl);
                info_obj.putOpt("HomeWebviewBgColor", info.homeWebviewBgColor);
                info_obj.putOpt("ActivityIconUrl", info.activityIconUrl);
                info_obj.putOpt("RoomActivityUrl", info.roomActivityUrl);
                info_obj.putOpt("hasLoading", info.hasLoading);
                info_obj.putOpt("RoomWebviewBgColor", info.roomWebviewBgColor);
                info_obj.putOpt("CacheTime", info.cacheTime);
                info_obj.putOpt("TipsImgUrl", info.tipsImgUrl);
                info_obj.putOpt("TipsWaitTime", info.tipsWaitTime);
                String info_str = info_obj.toString();
                // The entry is written under the ActiveType stored in the JSON, not under the
                // activityType argument.
                ActivityPrefs.saveAccountValue(ctx, "KEY_ACTIVE_INFO_EX__" + info.activeType, info_str);
            } catch (Exception e) {
            }
        } while (false);

        final Context appContext = ctx.getApplicationContext();

        // 获取登录帐号的票据
        ServiceLocator.getInstance().get("account_service");

        // The session key bytes become a String through the platform default charset and are
        // passed as ticket type "skey".
        byte[] temp_sKey = AccountManager.getInstance().getSKey();
        String sKey = new String(temp_sKey);
        PaySwitchState.getInstance();
        String pf = PayLauncher.userAgentQq;

        // 发送网络请求
        ActivePickupSender sender = new ActivePickupSender();
        // The wrapper first clears the pending flag for the type echoed in the response, which is
        // 0 if the response omits it. It then forwards to the caller's callback, which is called
        // without a null check.
        sender.sendPickupRequest(activityType, "skey", sKey, pf, roomId, new ActivePickupSender.PickupCallback() {

            // 清除待领取的标志位，再回调调用方
            @Override
            public void onPickupResult(int result, int activityType, int state) {

                if (null != appContext) {
                    ActivityPrefs.clearPickupFlag(appContext, activityType);
                }

                // 回调对象层
                callback.onPickupResult(result, activityType, state);
            }
        });

    }

    // ------------------------请求领取活动------------------------
}
