/*
 * Keeps the current room's list of noble users sorted for display and tells registered listeners
 * when it changes. requestRoomUsers fetches the full list, and NobilityUserListHandler rebuilds it
 * on the logic thread. accept handles pushed join, leave and change packets for roomId, inserting
 * or removing single users. Users joined by push without a head URL go into pendingUsers;
 * LogoHeadUpdateTask sends their uins to the user service, throttled to its interval, and
 * RoomChangeListener merges the returned head keys back. The manager's own monitor guards users,
 * joinedUins and leftUsers, the separate lock object guards pendingUsers, and listener callbacks
 * are posted through ThreadManager.postMain.
 */
package com.tencent.hy.module.room;

import android.os.Handler;

import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.PacketReader;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.UserBatchResult;
import com.tencent.hy.kernel.account.UserInfo;
import com.tencent.hy.kernel.account.UserQueryService;
import com.tencent.hy.kernel.cmd.CsRequest;
import com.tencent.hy.kernel.cmd.DelayedRequest;
import com.tencent.hy.kernel.cmd.ErrorCallback;
import com.tencent.hy.kernel.cmd.ResponseCallback;
import com.tencent.hy.kernel.cmd.TimeoutCallback;
import com.tencent.hy.kernel.cs.wns.WnsErrorCallback;
import com.tencent.hy.kernel.cs.wns.WnsRequest;
import com.tencent.hy.kernel.cs.wns.WnsResponseCallback;
import com.tencent.hy.kernel.net.PacketFilter;
import com.tencent.hy.kernel.net.RecvPacket;
import com.tencent.huayang.R;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.nobility.pbnobility;
import com.tencent.nobility.pbnobility_pc;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class RoomUserManager  implements PacketFilter{
    /**
     * Lazily created singleton; volatile so the double-checked read in getInstance sees a fully
     * built object.
     */
    private static volatile RoomUserManager instance;

    public static RoomUserManager getInstance()
    {
        if (instance == null)
        {
            // The second null check inside the class lock stops two threads that both saw null
            // from each creating an instance.
            synchronized (RoomUserManager.class)
            {
                if (instance == null)
                {
                    instance = new RoomUserManager();
                }
            }
        }
        return instance;
    }

    /**
     * One noble user in the room, ordered by uin through compareTo; the display order uses
     * sortByNoble instead.
     */
    public static final class RoomUserItem extends AnchorContributionRank.RankDataItem implements Comparable {
        public long nobleType;
        public long nobleState;
        public long nobleLevel;

        /**
         * A state of 0 selects the gray icon variant; any other value shows the colored one.
         */
        private boolean isNobleInactive() {
            return nobleState == 0;
        }

        /**
         * Maps levels 1 to 9 to their drawable, choosing the gray variant when nobleState is 0;
         * for example level 3 with state 0 gives nobility_3_gray, while level 0, 10 or any other
         * value returns 0, meaning no icon.
         */
        public final int getNobleIcon() {
            int resId = 0;
            switch ((int) this.nobleLevel) {
                case 1:
                    resId = isNobleInactive() ? R.drawable.nobility_1_gray : R.drawable.nobility_1;
                    break;
                case 2:
                    resId = isNobleInactive() ? R.drawable.nobility_2_gray : R.drawable.nobility_2;
                    break;
                case 3:
                    resId = isNobleInactive() ? R.drawable.nobility_3_gray : R.drawable.nobility_3;
                    break;
                case 4:
                    resId = isNobleInactive() ? R.drawable.nobility_4_gray : R.drawable.nobility_4;
                    break;
                case 5:
                    resId = isNobleInactive() ? R.drawable.nobility_5_gray : R.drawable.nobility_5;
                    break;
                case 6:
                    resId = isNobleInactive() ? R.drawable.nobility_6_gray : R.drawable.nobility_6;
                    break;
                case 7:
                    resId = isNobleInactive() ? R.drawable.nobility_7_gray : R.drawable.nobility_7;
                    break;
                case 8:
                    resId = isNobleInactive() ? R.drawable.nobility_8_gray : R.drawable.nobility_8;
                    break;
                case 9:
                    resId = isNobleInactive() ? R.drawable.nobility_9_gray : R.drawable.nobility_9;
                    break;
            }
            return resId;
        }

        @Override
        public int compareTo(Object i) {
            // Orders by uin ascending, the same as sortByUin; the argument must be a RoomUserItem
            // or the cast throws ClassCastException.
            RoomUserItem item = (RoomUserItem) i;
            if (this.uin < item.uin)
                return -1;
            if (this.uin > item.uin)
                return 1;
            return 0;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("RoomUserItem{");
            sb.append("name=").append(this.nickName);
            sb.append(", uin=").append(this.uin);
            sb.append(", nobleType=").append(this.nobleType);
            sb.append(", nobleState=").append(this.nobleState);
            sb.append(", nobleLevel=").append(this.nobleLevel);
            sb.append(", score=").append(this.contributionCount);
            sb.append('}');
            return sb.toString();
        }


    }

    //根据贵族类型排序
    public static Comparator<RoomUserItem> sortByNoble = new Comparator<RoomUserItem>() {
        // Order used to keep users sorted: nobleState 1 comes first, then higher nobleLevel, then
        // higher contributionCount, then nickName ascending, then uin ascending; for example an
        // active level 2 user precedes an inactive level 9 user. nickName must be non-null because
        // it is compared directly.
        @Override
        public int compare(RoomUserItem i, RoomUserItem j) {
            if (i.nobleState != j.nobleState) {
                if (i.nobleState == 1)
                    return -1;
                return 1;
            } else {
                //激活状态相同比较等级
                if (i.nobleLevel != j.nobleLevel) {
                    if (i.nobleLevel > j.nobleLevel)
                        return -1;
                    return 1;
                } else {
                    if (i.contributionCount != j.contributionCount) {
                        if (i.contributionCount > j.contributionCount)
                            return -1;
                        return 1;
                    } else {
                        // Ties on name fall through to uin, so the result is 0 only when every key
                        // including uin matches, which is how binarySearch in onNobleUserJoin and
                        // updateUser finds an existing entry.
                        int ret = i.nickName.compareTo(j.nickName);
                        if (ret == 0)
                            return sortByUin.compare(i, j);
                        return ret;
                    }
                }
            }
        }
    };
    //根据UIN排序
    public static Comparator<RoomUserItem> sortByUin = new Comparator<RoomUserItem>() {
        // Ascending uin order, used to line up pending users with query results in
        // RoomChangeListener.
        @Override
        public int compare(RoomUserItem i, RoomUserItem j) {
            if (i.uin < j.uin)
                return -1;
            if (i.uin > j.uin)
                return 1;
            return 0;
        }
    };

    /**
     * Receives a full copy of the user list, posted through ThreadManager.postMain after a list
     * response.
     */
    public interface UserListListener {
        void onUsersChanged(List<RoomUserItem> users);
    }

    /**
     * Batches the uins of users still missing a head URL into one user service query; accept
     * schedules it on the logic handler and uses lastRunTime and intervalMs to throttle it.
     */
    private final class LogoHeadUpdateTask implements Runnable {
        long intervalMs = 0;
        long lastRunTime = 0;

        public LogoHeadUpdateTask() {
            this.intervalMs = 3 * 1000; //每3秒更新一次
        }

        @Override
        public void run() {
            // Stamped before the empty check, so even a run with nothing pending delays the next
            // one by a full interval.
            lastRunTime = System.currentTimeMillis();
            long[] uins;
            // Only the uins are copied under lock; pendingUsers itself stays intact until
            // RoomChangeListener swaps it out, so users remain pending until a response carries
            // their head key.
            synchronized (lock) {
                int count = pendingUsers.size();
                if (count == 0)
                    return;
                uins = new long[count];
                for (int i = 0; i < count; i++) {
                    RoomUserItem item = pendingUsers.get(i);
                    uins[i] = item.uin;
                }

            }
            // The query is sent outside the lock; if no user service is registered the uins simply
            // stay pending.
            UserQueryService service = (UserQueryService) ServiceLocator.getInstance().get("user_service");
            if (service != null) {
                service.sendQuery(roomId, uins);
            }
        }

    }

    /**
     * Handles a batch of user infos: when batch.serverTime equals roomId it fills the head URLs of
     * pending users whose uin appears in the batch and leaves the rest pending.
     */
    public final class RoomChangeListener implements Listener {

        @Override
        public void onEvent(Object hint) {
            UserBatchResult batch = (UserBatchResult) hint;
            if (batch.serverTime == roomId) {
                List<UserInfo> items = batch.users;
                long time = System.currentTimeMillis();
                Logger2.verbose(TAG, "updateNobleUserLogoHead start = " + time);
                // Both lists are sorted by uin so that a single merge pass can match them.
                Collections.sort(items, new Comparator<UserInfo>() {
                    @Override
                    public int compare(UserInfo i, UserInfo j) {
                        if (i.uin < j.uin)
                            return -1;
                        if (i.uin > j.uin)
                            return 1;
                        return 0;
                    }
                });
                ArrayList<RoomUserItem> copy = null;
                // Swapping in a fresh list lets onNobleUserJoin keep adding under lock while the
                // merge below runs without holding it.
                synchronized (lock) {
                    copy = pendingUsers;
                    pendingUsers = new ArrayList<RoomUserItem>();
                }
                Logger2.verbose(TAG, "updateNobleUserLogoHead items.size() before = " + copy.size());
                Collections.sort(copy, RoomUserManager.sortByUin);
                ListIterator<UserInfo> it1 = items.listIterator();
                ListIterator<RoomUserItem> it2 = copy.listIterator();
                UserInfo item1 = null;
                RoomUserItem item2 = null;
                // Merge join that drops whichever held element has the smaller uin; for example
                // batch uins 1,3,5 against pending 2,3,5,7 match 3 and 5, remove them and leave 2
                // and 7 in copy. The loop ends once either side is exhausted with no held element.
                while (true) {
                    if (!((item1 == null && !it1.hasNext()) || (item2 == null && !it2.hasNext()))) {

                        if (item1 == null)
                            item1 = it1.next();
                        if (item2 == null)
                            item2 = it2.next();

                        if (item1.uin == item2.uin) {
                            // The batch's headKey becomes the item's headUrl, and the matched item
                            // is dropped from the pending copy.
                            item2.headUrl = item1.headKey;
                            it2.remove();
                            item1 = null;
                            item2 = null;
                        } else if (item1.uin < item2.uin)
                            item1 = null;
                        else if (item1.uin > item2.uin)
                            item2 = null;
                    } else
                        break;
                }

                Logger2.verbose(TAG, "updateNobleUserLogoHead items.size() after = " + copy.size());

                // Unmatched users are appended to whatever joined during the merge, so they are
                // queried again on the next task run.
                synchronized (lock) {
                    pendingUsers.addAll(copy);
                }

                Logger2.verbose(TAG, "updateNobleUserLogoHead cost = " + (System.currentTimeMillis() - time));
            }
        }
    }

    /**
     * Runnable posted through postMain: type 1 hands every listener a fresh snapshot of users,
     * while types 2 and 3 log the joining or leaving user and clear the reference.
     */
    private final class UserEventTask implements Runnable {
        public int eventType = 1;
        public RoomUserItem user = null;

        public UserEventTask(int eventType, RoomUserItem item) {
            this.eventType = eventType;
            this.user = item;
        }

        /**
         * The default type 1 is the full list update posted after a list response.
         */
        public UserEventTask() {
            this(1, null);
        }

        @Override
        public void run() {
            switch (eventType) {
                case 1:
                    long currentRoom = roomId;
                    // getUserList copies under the manager monitor, so later changes do not alter
                    // the list listeners receive.
                    List<RoomUserItem> list = getUserList();
                    for (UserListListener l : listeners) {
                        l.onUsersChanged(list);
                    }
                    break;
                case 2:
                    Logger2.verbose(TAG, "Dispatch Noble Join " + user.uin);
                    for (UserListListener l : listeners) {
                        long joinRoom = roomId;
                    }
                    user = null;
                    break;
                case 3:
                    Logger2.verbose(TAG, "Dispatch Noble Leave " + user.uin);
                    for (UserListListener l : listeners) {
                        long leaveRoom = roomId;
                    }
                    user = null;
                    break;
            }
        }
    }

    ;
    private static final String TAG = "RoomUserManager";
    /**
     * Registered list listeners; addListener ignores duplicates.
     */
    protected ArrayList<UserListListener> listeners = new ArrayList<UserListListener>();
    /**
     * Users currently in the room, kept sorted by sortByNoble and guarded by the manager monitor.
     */
    public ArrayList<RoomUserItem> users = new ArrayList<RoomUserItem>();

    /**
     * Users joined by push whose headUrl was null, waiting for LogoHeadUpdateTask; guarded by
     * lock.
     */
    private ArrayList<RoomUserItem> pendingUsers = new ArrayList<RoomUserItem>();
    /**
     * Users who left, keyed by uin, so findUser can still resolve them; cleared when a new list
     * arrives.
     */
    public Map<Long, RoomUserItem> leftUsers = new HashMap<Long, RoomUserItem>();
    /**
     * Separate monitor for pendingUsers, so head queries do not contend with the user list.
     */
    private final Object lock = new Object();

    /**
     * A uin here means its join was already applied; leave handling acts only on uins in this set.
     */
    public Set<Long> joinedUins = new HashSet<Long>();//存放房间正常进出的房间UIN

    /**
     * Room whose pushes are accepted: parseJoinRoom and parseLeaveUin drop packets for other
     * rooms, and RoomChangeListener compares it with batch.serverTime.
     */
    public long roomId = 0;
    /**
     * On the first list load, only the entry with this uin is dispatched as a join.
     */
    public long selfUin = 0;
    /**
     * Set after the first successful list response.
     */
    public boolean listLoaded = false;
    public RoomChangeListener roomChangeListener = new RoomChangeListener();
    private LogoHeadUpdateTask logoHeadTask = new LogoHeadUpdateTask();
    private NobilityUserListHandler listHandler = new NobilityUserListHandler();


    public final void addListener(UserListListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }


    /**
     * Asks the server for the room's noble list, using the room and sub room ids from RoomContext
     * cast to int. With AppConfig.enableUpdates it builds a WnsRequest addressed by command
     * string; otherwise it fills a DelayedRequest. Both paths route responses and errors to
     * listHandler, which rebuilds users.
     */
    public final void requestRoomUsers() {
        Logger2.verbose(TAG, "RequestRoomUsers");
        pbnobility.GetRoomNobilityListReq req = new pbnobility.GetRoomNobilityListReq();
        req.room_id.set((int) RoomContext.getInstance().getCurrentRoomId());
        req.sub_room_id.set((int) RoomContext.getInstance().getSubRoomId());
        req.uin.set(Account.getUin());
        req.client_type.set(2);

        if (AppConfig.enableUpdates) {
            WnsRequest wns = WnsRequest.obtain();
            wns.cmd = "huayang.commproxy.noauth.0x423_0x3";
            wns.wnsReceiver = new WnsErrorCallback() {
                @Override
                public void onError(int retCode) {
                    listHandler.onError("wns err:" + retCode);
                }
            };
            wns.receiver = new WnsResponseCallback() {
                @Override
                public void onResponse(String cmd, byte[] data) {
                    listHandler.onResponse(data);
                }
            };
            wns.withMessage(req).recycle();

            // Returns early so only one request path is prepared.
            return;
        }

        CsRequest rpc = new DelayedRequest();
        rpc.cmd = 1059;
        rpc.subCmd = 3;
        rpc.responseCallback = listHandler;
        rpc.errorCallback = listHandler;
        rpc.timeoutCallback = listHandler;
        rpc.setPayload(req);
    }

    /**
     * Adds a user once per uin: a repeat join goes through updateUser instead and returns false. A
     * new user is inserted at the binarySearch insertion point (a result of -3 means index 2) and
     * removed from leftUsers. Returns true only when the user still needs a head URL, which tells
     * accept to schedule LogoHeadUpdateTask.
     */
    private boolean onNobleUserJoin(RoomUserItem user, boolean dispatch) {
        Logger2.verbose(TAG, "onNobleUserJoin uin = " + user.uin + " name = " + user.nickName);
        boolean needUpdate = false;
        synchronized (this) {
            if (joinedUins.contains(user.uin)) {//NOTES: 收到请求房间用户的回包之后，是否可能再收到服务器推送过来的用户加入包，重复添加?说明一切以服务器返回的为准
                updateUser(user);
                Logger2.verbose(TAG, "onNobleUserJoin uin exists in list uin " + user.uin);
                return false;
            }
            joinedUins.add(user.uin);
            int index = Collections.binarySearch(users, user, sortByNoble);
            // A non-negative index means an equal entry already exists, so nothing is inserted.
            if (index < 0) {
                users.add((-index) - 1, user);
                leftUsers.remove(new Long(user.uin));
            }
            if (dispatch == true) {
                UserEventTask task = new UserEventTask(2, user);
                ThreadManager.getInstance().postMain(task);
            }
            needUpdate = user.headUrl == null;
        }

        // needUpdate is decided inside the monitor, but pendingUsers is touched only after the
        // monitor is released, so the two locks are never held together.
        if (needUpdate) {
            synchronized (lock) {
                pendingUsers.add(user);
            }
        }

        return needUpdate;
    }

    /**
     * Replaces the stored entry for user.uin. If the old entry has the same sortByNoble key, it is
     * updated in place, keeping the old headUrl when the new one is null, and false is returned
     * because the order is unchanged. Otherwise every entry with that uin is removed and the new
     * item is inserted at its sorted position, any leftUsers record is replaced, and true is
     * returned.
     */
    private boolean updateUser(RoomUserItem user) {
        synchronized (this) {
            ListIterator<RoomUserItem> it = users.listIterator();
            while (it.hasNext()) {
                RoomUserItem userOld = it.next();
                if (userOld.uin == user.uin) {
                    if (RoomUserManager.sortByNoble.compare(userOld, user) == 0) {
                        if (user.headUrl != null) {
                            userOld.headUrl = user.headUrl;
                        }

                        userOld.nobleType = user.nobleType;
                        userOld.nobleState = user.nobleState;
                        userOld.nobleLevel = user.nobleLevel;
                        userOld.nickName = user.nickName;
                        userOld.contributionCount = user.contributionCount;
                        return false;
                    } else {
                        // Removing and reinserting is needed because a changed state, level,
                        // contribution or name can move the user in the sorted list.
                        it.remove();
                    }
                }
            }
            int idx = Collections.binarySearch(users, user, RoomUserManager.sortByNoble);
            if (idx < 0) {
                users.add((-idx) - 1, user);
            }

            if (user != null && leftUsers.containsKey(user.uin)) {//用户已在退出列表中时同步更新其记录
                leftUsers.put(user.uin, user);
            }
        }
        return true;
    }

    /**
     * Returns a copy so callers can iterate without holding the monitor.
     */
    public final List<RoomUserItem> getUserList() {
        synchronized (this) {
            return new ArrayList<RoomUserItem>(this.users);
        }
    }

    /**
     * Looks up a user first among current users, matching either the full uin or its low 32 bits,
     * then in leftUsers by uin.
     */
    public final RoomUserItem findUser(long uin) {
        RoomUserItem item = null;
        synchronized (this) {
            for (RoomUserItem it : users) {
                if (it.uin == uin)
                    return it;

                //todo 未识别为什么有的uin是很大的负数
                if ((int) it.uin == (int) uin)
                    return it;
            }
            item = leftUsers.get(uin);
            if (item != null)
                return item;
            //todo 未识别为什么有的uin是很大的负数
            return leftUsers.get(Long.valueOf(Integer.toBinaryString((int) uin), 2));
        }
    }

    /**
     * Receives the list response from either request path; only responses are acted on, while
     * errors and timeouts are just logged.
     */
    private final class NobilityUserListHandler implements ErrorCallback, ResponseCallback, TimeoutCallback {
        public NobilityUserListHandler() {
        }

        @Override
        public void onError(String errMsg) {
            Logger2.error(TAG, "NobilityUserListHandler onError " + errMsg);
        }

        @Override
        public void onResponse(final byte[] data) {
            Logger2.debug(TAG, "onRecv");

            // Parsing is posted to the logic thread, so the calling thread returns at once.
            ThreadManager.getInstance().postLogic(
                    new Runnable() {
                        @Override
                        public void run() {
                            pbnobility.GetRoomNobilityListRes res = new pbnobility.GetRoomNobilityListRes();
                            try {
                                // mergeFrom throws before anything is cleared, so a malformed
                                // response leaves the current lists untouched.
                                res.mergeFrom(data);
                                int count = res.nobility_list.size();

                                Logger2.verbose(TAG, "onRecv nobility_list size " + count);
                                // All state is reset because the response is treated as the full
                                // list, replacing any pushes applied before it.
                                synchronized (RoomUserManager.this) {
                                    joinedUins.clear();
                                    users.clear();
                                    leftUsers.clear();
                                }

                                synchronized (lock) {
                                    pendingUsers.clear();
                                }

                                for (int i = 0; i < count; i++) {
                                    RoomUserItem item = new RoomUserItem();
                                    pbnobility.NobilityInfo info = res.nobility_list.get(i);
                                    item.nickName = info.nick_name.get().toStringUtf8();
                                    item.uin = info.uin.get();
                                    // nobleType is set to 4 for every item, as in parseJoinRoom.
                                    item.nobleType = 4;
                                    item.nobleLevel = info.nobility_level.get();
                                    item.nobleState = info.status.get();
                                    item.contributionCount = info.total_contri.get();
                                    String url = info.user_logo_url.get()
                                            .toStringUtf8();
                                    // headUrl keeps only the part after the last slash, so a/b/key
                                    // becomes key. Without a slash, the whole url is kept when the
                                    // time stamp is nonzero and is otherwise replaced by an empty
                                    // string. Since headUrl is never null here, onNobleUserJoin
                                    // does not queue these items for a head query.
                                    if (url.contains("/")) {
                                        int idx = url.lastIndexOf('/');
                                        item.headUrl = url.substring(idx + 1);
                                    } else {
                                        if (info.user_log_time_stamp.get() != 0) {
                                            item.headUrl = url;
                                        } else {
                                            item.headUrl = "";
                                        }
                                    }
                                    Logger2.verbose(TAG, String.format("item: %s url: %s", item.toString(), url));

                                    boolean dispatch = false;

                                    // Only the user's own entry on the first load is dispatched as
                                    // a join; later loads dispatch nothing per item.
                                    if (!listLoaded && item.uin == selfUin)
                                        dispatch = true;
                                    onNobleUserJoin(item, dispatch);
                                }

                                // listLoaded is set before the update task is posted, which ends
                                // the self-join dispatch for later loads.
                                listLoaded = true;
                                UserEventTask task = new UserEventTask();
                                ThreadManager.getInstance().postMain(task);
                            } catch (InvalidProtocolBufferMicroException e) {
                                Logger2.error(TAG, "onRecv error " + e.getMessage());
                            }

                        }
                    }
            );
        }

        @Override
        public void onTimeout() {
            Logger2.error(TAG, "NobilityUserListHandler onTimeout ");
        }
    }

    /**
     * Reads a join push in this order: room id, uin, skipped fields, a C string nick, then a
     * length-prefixed block holding sex, user count and a nobility word. Returns null when the
     * room differs, the word is not positive, its level is 0 or reading fails.
     */
    private static RoomUserItem parseJoinRoom(long roomId, byte[] body) {
        ByteArrayInputStream bais = new ByteArrayInputStream(body);
        try {
            long rid = IOUtils.readInt(bais);//roomId
            if (rid != roomId) {
                Logger2.error(TAG, String.format("parseJoinRoom roomId dismatch receivePush(%d) but desire %d", rid, roomId));
                return null;
            }

            long uin = IOUtils.readInt(bais);//uin
            IOUtils.readBytes(bais, 1);
            IOUtils.readInt(bais);
            String nick = IOUtils.readCString(bais, "utf-8");
            IOUtils.readInt(bais);

            IOUtils.readBytes(bais, 1);
            byte[] rdata = IOUtils.readCLenData(bais);
            ByteArrayInputStream rbais = new ByteArrayInputStream(rdata);
            byte sex = 0;
            int value = rbais.read();
            if (value >= 0)
                sex = (byte) value;
            long roomUserNum = IOUtils.readInt(rbais);
            // A -1 read is treated as 0, here and for the nobility word below.
            if (roomUserNum == -1) {
                roomUserNum = 0;
            }
            IOUtils.readShort(rbais);

            long nobility = IOUtils.readInt(rbais); //nobility

            if (nobility == -1) {
                nobility = 0;
            }

            Logger2.verbose(TAG, String.format("parseJoinRoom uin(%d), name=%s, sex=%d, roomUserNum(%d), nobility?(%d)", uin, nick, sex, roomUserNum, (nobility >> 20) & 0xF));

            // Bit 0x80000 gives the state and bits 20 to 23 give the level; for example 0x380000
            // gives state 1 and level 3.
            if (nobility > 0) {
                long state = ((0x80000 & nobility) != 0) ? 1 : 0;
                long level = ((nobility >> 20) & 0xF);
                if (level > 0) {
                    RoomUserItem item = new RoomUserItem();
                    item.uin = uin;
                    item.nickName = nick;
                    if (item.nickName == null)
                        item.nickName = "(NULL)";
                    item.nobleType = 4;
                    item.nobleLevel = level;
                    item.nobleState = state;
                    Logger2.verbose(TAG, String.format("parseJoinRoom new User %s", item));
                    return item;
                }
            }
        } catch (IOException e) {
            Logger2.error(TAG, "parseJoinRoom Error! %s", e.getMessage());
        }
        return null;
    }

    /**
     * Returns the uin from a leave push, or -1 when the room differs or reading fails; accept
     * treats -1 as no user.
     */
    private static long parseLeaveUin(long roomId, byte[] body) {
        ByteArrayInputStream bais = new ByteArrayInputStream(body);
        try {
            if (IOUtils.readInt(bais) != roomId)
                return -1;
            return IOUtils.readInt(bais);//uin
        } catch (IOException e) {
            Logger2.error(TAG, "Error! %s", e.getMessage());
        }
        return -1;
    }

    /**
     * Handles pushes with a single command value, branches on subCmd for join, leave and nobility
     * change, and returns false in every case.
     */
    @Override
    public final boolean accept(RecvPacket rp) {
        if (rp.cmd != 0x186)
            return false;
        Logger2.verbose(TAG, String.format("CMD:%d SUBCMD:%d", rp.cmd, rp.subCmd));
        switch (rp.subCmd) {
            case 2://Join
                RoomUserItem nu = parseJoinRoom(roomId, rp.body);
                if (nu != null)
                    if (onNobleUserJoin(nu, true)) {
                        LogoHeadUpdateTask task = logoHeadTask;
                        Handler thread = ThreadManager.getInstance().getLogicHandler();
                        long elapsed = System.currentTimeMillis() - task.lastRunTime;
                        if (elapsed >= task.intervalMs) {
                            // Stamping here as well stops a burst of joins from each posting an
                            // immediate run before the task itself starts.
                            task.lastRunTime = System.currentTimeMillis();
                            thread.removeCallbacks(task);
                            thread.post(task);
                        } else {
                            long delay = task.intervalMs - elapsed;
                            thread.removeCallbacks(task);
                            thread.postDelayed(task, delay);
                        }
                    }
                break;
            case 3://Leave
                long uin = parseLeaveUin(roomId, rp.body);
                if (uin != -1) {
                    Logger2.verbose(TAG, "onNobleUserLeave uin = " + uin);
                    RoomUserItem user = null;
                    // The leaving user is moved to leftUsers so findUser can still resolve it, and
                    // a type 3 event is posted; uins not in joinedUins are ignored.
                    synchronized (this) {
                        if (joinedUins.contains(uin)) {
                            ListIterator<RoomUserItem> it = users.listIterator();
                            while (it.hasNext()) {
                                user = it.next();
                                if (user.uin == uin) {
                                    leftUsers.put(uin, user);
                                    UserEventTask task = new UserEventTask(3, user);
                                    ThreadManager.getInstance().postMain(task);
                                    it.remove();
                                    break;
                                }
                            }
                            joinedUins.remove(uin);
                        }

                    }
                }
                break;
            // Nobility change broadcast: the inner payload is parsed only for one inner command
            // with encryptType 1, and each entry is logged. Any entries trigger a full reload
            // through requestRoomUsers rather than updating users one by one.
            case 48:
                PacketReader pr = new PacketReader(rp.body);
                try {
                    int cmd = pr.readInt();
                    if (cmd == 0xbcb) {
                        long appId = pr.readInt();
                        pr.skipHeader();
                        int encryptType = pr.stream.read();
                        if (encryptType == 1) {
                            byte[] payload = pr.readRemaining();
                            pbnobility_pc.NobilibyList list = new pbnobility_pc.NobilibyList();
                            list.mergeFrom(payload);

                            int count = list.nobiliby_list.size();
                            for (int i = 0; i < count; i++) {
                                pbnobility_pc.NobilibyInfo info = list.nobiliby_list.get(i);
                                long uin_nobility = info.uin.get();
                                int levelNobility = info.is_expirt.get();
                                int nobilityType = info.type.get();
                                Logger2.verbose(TAG, "UIN: %d TYPE: %d Status: %d", uin_nobility, nobilityType, levelNobility);

                            }

                            if (count > 0) {
                                requestRoomUsers();
                            }

                        }
                    }
                } catch (IOException e) {
                    Logger2.error(TAG, "Error Parse NobilityChange Broadcast error: " + e.getMessage());
                }
                break;

            default:
                break;
        }
        return false;
    }
}
