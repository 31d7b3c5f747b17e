/*
 * Keeps a per-user cache of badges and fetches them from the server in throttled batches. User ids
 * come from the logged-in account, from chat messages and from the room listener registered on
 * each EnterRoomEvent; queueUser marks each id in badgeCache with a null entry and puts it at the
 * front of pendingUids, and scheduleUpdate posts UpdateTask on the main thread. UpdateTask sends
 * up to 50 ids, and BadgeUpdateCallback parses the reply with processUserInfo and schedules the
 * next batch. Server pushes go through the same parser. The updating flag ensures only one task is
 * posted or in flight at a time.
 */
package com.tencent.hy.module.badge2;

import com.tencent.huayang.R;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.TypedListener;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.ProtoUtils;
import com.tencent.hy.common.utils.ResourceUtils;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.cmd.ByteListener;
import com.tencent.hy.kernel.cmd.CsRequest;
import com.tencent.hy.kernel.cmd.ErrorCallback;
import com.tencent.hy.kernel.cmd.PushRegistry;
import com.tencent.hy.kernel.cmd.ResponseCallback;
import com.tencent.hy.kernel.cmd.TimeoutCallback;
import com.tencent.hy.kernel.cs.wns.WnsErrorCallback;
import com.tencent.hy.kernel.cs.wns.WnsRequest;
import com.tencent.hy.kernel.cs.wns.WnsResponseCallback;
import com.tencent.hy.module.events.EnterRoomEvent;
import com.tencent.hy.module.events.ExitRoomEvent;
import com.tencent.hy.module.room.ChatListener;
import com.tencent.hy.module.room.chat.ChatEvent;
import com.tencent.hy.module.room.chat.ChatMessage;
import com.tencent.hy.module.room.chat.SimpleChatter;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.pb.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public final class BadgeManager implements ByteListener, ChatListener {
    private static String TAG = "LevelInfoMgr";
    /**
     * Maps a user id to that user's badges. A null value means the user is queued or was fetched
     * with no badges, so containsKey alone stops the user from being queued again.
     */
    public HashMap<Long, List<Badge>> badgeCache = new HashMap();
    public TypedListener contextObserver = new ContextObserver(ExitRoomEvent.class);
    private long lastUpdateTime;
    /**
     * Newest ids are at index 0. Batches are taken from the front and trimming removes from the
     * back.
     */
    private LinkedList<Long> pendingUids = new LinkedList();
    public TypedListener roomObserver = new TypedListener(EnterRoomEvent.class) {
        @Override
        public final void onEvent(Object obj) {
            SimpleChatter simpleChatter = (SimpleChatter) ServiceLocator.getInstance().get("chatter_service");
            if (simpleChatter != null) {
                simpleChatter.add(BadgeManager.this);
            }
        }
    };
    /**
     * Serves as the response, timeout and error receiver for every badge request. Each path clears
     * updating and calls scheduleUpdate, so the queue keeps draining after a failure.
     */
    BadgeUpdateCallback updateCallback = new BadgeUpdateCallback();
    /**
     * Set by scheduleUpdate before posting the task and cleared by the callbacks or reset(). While
     * it is true, new queueUser calls only add to the queue.
     */
    private boolean updating;
    private Runnable updateTask = new UpdateTask();

    final class BadgeUpdateCallback implements ErrorCallback, ResponseCallback, TimeoutCallback {
        private BadgeUpdateCallback() {
        }

        @Override
        public final void onResponse(byte[] data) {
            BadgeManager.this.updating = false;
            BadgeManager.processUserInfo(BadgeManager.this, data);
            BadgeManager.scheduleUpdate(BadgeManager.this);
        }

        @Override
        public final void onTimeout() {
            BadgeManager.this.updating = false;
            Logger2.info(BadgeManager.TAG, "update timeout");
            BadgeManager.scheduleUpdate(BadgeManager.this);
        }

        @Override
        public final void onError(String ex) {
            BadgeManager.this.updating = false;
            Logger2.info(BadgeManager.TAG, "update error");
            BadgeManager.scheduleUpdate(BadgeManager.this);
        }
    }

    class ContextObserver extends TypedListener {
        ContextObserver(Class cls) {
            super(cls);
        }

        @Override
        public final void onEvent(Object obj) {
            BadgeManager.this.reset();
            // The cache is cleared on every ExitRoomEvent. The chat listener is dropped only when
            // outside a room.
            if (!RoomContext.getInstance().isInRoom()) {
                BadgeManager.this.unregisterChatter();
            }
        }
    }

    class UpdateTask implements Runnable {
        UpdateTask() {
        }

        @Override
        public final void run() {
            // keep at most 300 queued users, dropping the oldest
            while (BadgeManager.this.pendingUids.size() - 300 > 0) {
                // Trimmed ids are also dropped from the cache, so a later chat message from that
                // user can queue them again.
                BadgeManager.this.badgeCache.remove(Long.valueOf(BadgeManager.this.pendingUids.removeLast().longValue()));
            }
            // This is a view of the first 50 ids, which are the most recently queued. Clearing the
            // view further down removes exactly these ids from pendingUids.
            List<Long> batch = BadgeManager.this.pendingUids.subList(0, Math.min(BadgeManager.this.pendingUids.size(), 50));
            User.PullUserReq req = new User.PullUserReq();
            req.uin.addAll(batch);
            RoomContext.getInstance();
            long roomId = RoomContext.getRoomId();
            req.anchor_uin.set(roomId);
            Logger2.info(BadgeManager.TAG, "doUpdate size=%d anchor_uin=%d", Integer.valueOf(batch.size()), Long.valueOf(roomId));
            // removes the sent batch from the queue
            batch.clear();
            // scheduleUpdate measures its 10 s spacing from this stamp, which is taken when the
            // request is built, not when the reply arrives.
            BadgeManager.this.lastUpdateTime = System.currentTimeMillis();
            if (AppConfig.enableUpdates) {
                WnsRequest wnsRequest = WnsRequest.obtain();
                wnsRequest.cmd = "huayang.commproxy.noauth.0x4011_0x6";
                wnsRequest.wnsReceiver = new WnsErrorCallback() {
                    @Override
                    public final void onError(int resultCode) {
                        BadgeManager.this.updateCallback.onError("wns error" + resultCode);
                    }
                };
                wnsRequest.receiver = new WnsResponseCallback() {
                    @Override
                    public final void onResponse(String cmd, byte[] data) {
                        BadgeManager.this.updateCallback.onResponse(data);
                    }
                };
                wnsRequest.withMessage(req).recycle();
                return;
            }
            // Used when AppConfig.enableUpdates is off. Every outcome of this request is routed to
            // updateCallback.
            CsRequest csRequest = new CsRequest(16401, 6);
            csRequest.responseCallback = BadgeManager.this.updateCallback;
            csRequest.timeoutCallback = BadgeManager.this.updateCallback;
            csRequest.errorCallback = BadgeManager.this.updateCallback;
            csRequest.setPayload(req);
        }
    }

    public static final class Badge {
        public Drawable icon;
        public final long subType;
        public final boolean disabled;
        public final long endTime;
        public final int fansLevel;
        public final String fansName;
        public final String iconUrl;
        public final boolean highlight;
        public final int type;

        /**
         * Copies the fields of one BadgeTime message. Bit 0 of the disabled flags sets disabled,
         * and an activity icon_3, when present, replaces badge_icon as iconUrl.
         */
        public Badge(User.BadgeTime badgeTime) {
            boolean highlighted = true;
            this.icon = null;
            this.type = badgeTime.badge_type.get();
            this.subType = badgeTime.sub_badge_type.get();
            this.endTime = badgeTime.end_time.get();
            String iconUrl = badgeTime.badge_icon.get().toStringUtf8();
            int disabledFlags = badgeTime.disabled.get();
            this.disabled = (disabledFlags & 1) > 0;
            this.fansLevel = badgeTime.fans_info.level.get();
            this.fansName = badgeTime.fans_info.name.get().toStringUtf8();
            if (badgeTime.activity_info.has()) {
                User.ActivityInfo activityInfo = badgeTime.activity_info.get();
                if (activityInfo != null && activityInfo.icon_3.has()) {
                    iconUrl = activityInfo.icon_3.get().toStringUtf8();
                }
            }
            this.iconUrl = iconUrl;
            // badges without a bundled drawable load their icon from the url
            if (getBadgeIconRes() == 0 && !TextUtils.isEmpty(this.iconUrl)) {
                ImageLoader.getInstance().loadImage(this.iconUrl, ResourceUtils.getDisplayOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        Badge.this.icon = new BitmapDrawable(loadedImage);
                    }
                });
            }
            // Only types 1, 3, 4, 5, 6 and 10 are highlighted. Type 6 is highlighted even though
            // getBadgeIconRes has no drawable for it.
            if (!(this.type == 10 || this.type == 1 || this.type == 3 || this.type == 4 || this.type == 5 || this.type == 6)) {
                highlighted = false;
            }
            this.highlight = highlighted;
        }

        /**
         * Returns 0 when there is no bundled drawable. Types 1, 3, 4 and 5 map to fixed drawables.
         * Type 8 picks by subType 1–9 and uses the gray variant when disabled; for example,
         * subType 3 with disabled set gives nobility_3_gray.
         */
        public final int getBadgeIconRes() {
            switch (this.type) {
                case 1:
                    return R.drawable.badge_first_charge;
                case 3:
                    return R.drawable.badge_first_charge_1;
                case 4:
                    return R.drawable.badge_first_charge_10;
                case 5:
                    return R.drawable.badge_first_charge_100;
                case 8:
                    switch ((int) this.subType) {
                        case 1:
                            return this.disabled ? R.drawable.nobility_1_gray : R.drawable.nobility_1;
                        case 2:
                            return this.disabled ? R.drawable.nobility_2_gray : R.drawable.nobility_2;
                        case 3:
                            return this.disabled ? R.drawable.nobility_3_gray : R.drawable.nobility_3;
                        case 4:
                            return this.disabled ? R.drawable.nobility_4_gray : R.drawable.nobility_4;
                        case 5:
                            return this.disabled ? R.drawable.nobility_5_gray : R.drawable.nobility_5;
                        case 6:
                            return this.disabled ? R.drawable.nobility_6_gray : R.drawable.nobility_6;
                        case 7:
                            return this.disabled ? R.drawable.nobility_7_gray : R.drawable.nobility_7;
                        case 8:
                            return this.disabled ? R.drawable.nobility_8_gray : R.drawable.nobility_8;
                        case 9:
                            return this.disabled ? R.drawable.nobility_9_gray : R.drawable.nobility_9;
                        default:
                            return 0;
                    }
                default:
                    return 0;
            }
        }
    }

    /**
     * The ids whose badge lists were just stored, posted through NotificationCenter so observers
     * can refresh.
     */
    public static class UidBatch {
        public ArrayList<Long> uids = new ArrayList();
    }

    /**
     * Does nothing while a task is pending or in flight, or when the queue is empty.
     */
    static void scheduleUpdate(BadgeManager badgeManager) {
        if (!badgeManager.updating && !badgeManager.pendingUids.isEmpty()) {
            // at most one request every 10 s; the very first one waits 2 s
            long delay = 10000 - (System.currentTimeMillis() - badgeManager.lastUpdateTime);
            if (delay < 0) {
                delay = 0;
            }
            // lastUpdateTime is 0 only before the first request. Then the elapsed time is huge,
            // delay clamps to 0 and becomes 2000. For example, a request made 3 s earlier gives
            // 10000 − 3000 = 7000 ms.
            if (delay == 0 && badgeManager.lastUpdateTime == 0) {
                delay += 2000;
            }
            // Set before posting, so further queueUser calls within the delay don't post a second
            // task.
            badgeManager.updating = true;
            ThreadManager.getInstance().postMainDelayed(badgeManager.updateTask, delay);
        }
    }

    /**
     * Acts only on result 0. Entries with uid 0 or no badges are skipped, so their cache value
     * stays null. Each remaining user's list replaces the cache entry, and all of them go out in
     * one UidBatch, which may be empty. A parse failure is logged and leaves the cache unchanged.
     */
    static void processUserInfo(BadgeManager badgeManager, byte[] data) {
        User.PullUserRsp rsp = new User.PullUserRsp();
        try {
            rsp.mergeFrom(data);
            Logger2.info(TAG, "processUserInfo result:" + rsp.result.get());
            Logger2.verbose(TAG, "processUserInfo %s", ProtoUtils.toDebugString(rsp));
            if (rsp.result.get() == 0) {
                UidBatch uidBatch = new UidBatch();
                for (int i = 0; i < rsp.badge_msg.size(); i++) {
                    User.BadgeMsg badgeMsg = rsp.badge_msg.get(i);
                    long uid = badgeMsg.uin.get();
                    if (!(uid == 0 || badgeMsg.badge.isEmpty())) {
                        List<Badge> badges = new ArrayList();
                        for (int i2 = 0; i2 < badgeMsg.badge.size(); i2++) {
                            User.BadgeTime badgeTime = badgeMsg.badge.get(i2);
                            int badgeType = badgeTime.badge_type.get();
                            badgeTime.badge_type.get();
                            Logger2.info(TAG, String.format("processUserInfo uid=%d badgeType=%d url=%s", Long.valueOf(uid), Integer.valueOf(badgeType), badgeTime.badge_icon.get().toStringUtf8()));
                            badges.add(new Badge(badgeTime));
                        }
                        badgeManager.badgeCache.put(Long.valueOf(uid), badges);
                        uidBatch.uids.add(Long.valueOf(uid));
                    }
                }
                NotificationCenter.getInstance().post(uidBatch);
            }
        } catch (InvalidProtocolBufferMicroException e) {
            Logger2.info(TAG, "processUserInfo invalid");
            e.printStackTrace();
        }
    }

    public BadgeManager() {
        // The own user is queued on the main thread, where the other queue accesses in the shown
        // code also happen.
        Account account = (Account) ServiceLocator.getInstance().get("account_service");
        if (account != null) {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                ThreadManager.getInstance().postMain(new Runnable() {
                    @Override
                    public final void run() {
                        BadgeManager.this.queueUser(account.loginHelper.uin);
                    }
                });
            } else {
                queueUser(account.loginHelper.uin);
            }
        }
        // Push command 86 delivers data in the same format as the pull reply, via onData.
        PushRegistry.getInstance().addListener(86, this);
        NotificationCenter.getInstance().addObserver(this.roomObserver);
        NotificationCenter.getInstance().addObserver(this.contextObserver);
    }

    @Override
    public final void onData(byte[] body) {
        // the push body carries one extra trailing byte
        processUserInfo(this, Arrays.copyOf(body, body.length - 1));
    }

    @Override
    public final void onChatMessage(final ChatEvent e) {
        // Hops to the main thread so pendingUids and badgeCache are changed there.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadManager.getInstance().postMain(new Runnable() {
                @Override
                public final void run() {
                    BadgeManager.this.queueUser(BadgeManager.getChatterUserId(e));
                }
            });
        } else {
            queueUser(getChatterUserId(e));
        }
    }

    /**
     * Cancels a pending task and empties the cache, but ids still in pendingUids stay queued. They
     * are sent with the next batch once another queueUser call schedules one.
     */
    public final void reset() {
        ThreadManager.getInstance().removeMainCallbacks(this.updateTask);
        this.updating = false;
        Logger2.info(TAG, "reset()");
        this.badgeCache.clear();
    }

    private static long getChatterUserId(ChatEvent e) {
        Logger2.info(TAG, "getChatterUserId()");
        // Only events with what == 4097 carry a ChatMessage. Every other case yields 0, which
        // queueUser ignores.
        if (e != null && e.what == 4097) {
            ChatMessage message = (ChatMessage) e.obj;
            if (message != null && message.user != null) {
                long uid = message.user.uin;
                Logger2.info(TAG, "getChatterUserId(%d)", Long.valueOf(uid));
                return uid;
            }
            return 0;
        }
        return 0;
    }

    /**
     * Ignores 0 and any id already in the cache, whether pending or fetched. Other ids get a null
     * placeholder, go to the front of the queue and may trigger scheduling.
     */
    private void queueUser(long uid) {
        if (uid != 0 && !this.badgeCache.containsKey(Long.valueOf(uid))) {
            this.badgeCache.put(Long.valueOf(uid), null);
            this.pendingUids.add(0, Long.valueOf(uid));
            BadgeManager.scheduleUpdate(this);
        }
    }

    /**
     * Looks the chatter service up again, so it is a no-op when no chatter is registered.
     */
    public final void unregisterChatter() {
        SimpleChatter simpleChatter = (SimpleChatter) ServiceLocator.getInstance().get("chatter_service");
        if (simpleChatter != null) {
            simpleChatter.remove(this);
        }
    }
}
