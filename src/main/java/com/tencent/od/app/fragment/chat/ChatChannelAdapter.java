/*
 * Supplies a RecyclerView with the messages of one ChatChannel. It reads them through an
 * unmodifiable view of the channel's list, and a listener registered in the constructor forwards
 * the channel's insert and remove callbacks to RecyclerView. On the first bind of each ChatItem,
 * it copies the sender's room status, nobility data and badge URLs from the room's
 * UserStatusManager into the item. Badges whose item id passes ActivityUrlUtil.isValidGroup are
 * moved ahead of the rest and ordered by PriorityComparator. release() unregisters the listener
 * and clears the host listener; each view holder receives the host listener that is current when
 * it is created.
 */
package com.tencent.od.app.fragment.chat;

import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.ViewGroup;

import com.tencent.od.app.fragment.badge.Badges;
import com.tencent.od.app.nobility.NobilityInfo;
import com.tencent.od.app.nobility.UserProfile;
import com.tencent.od.app.nobility.UserStatusManager;
import com.tencent.od.app.qixiactivity.ActivityUrlUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ChatChannelAdapter extends RecyclerView.Adapter {
    private static final String TAG = "f";

    /**
     * Has no methods. ChatFragment sets the host activity here, and onCreateViewHolder copies it
     * into each holder's listener field.
     */
    public interface ChatHostListener {

    }

    ChatHostListener hostListener;

    /**
     * Removals are always reported as the first count positions, so the channel is expected to
     * drop messages from the head of its list.
     */
    private ChatChannel.ChatListener dataListener = new ChatChannel.ChatListener() {
        @Override
        public final void onItemRangeInserted(int start, int count) {
            ChatChannelAdapter.this.notifyItemRangeInserted(start, count);
        }

        @Override
        public final void onItemRangeRemoved(int count) {
            ChatChannelAdapter.this.notifyItemRangeRemoved(0, count);
        }
    };

    private ChatChannel channel;

    private long roomId;

    /**
     * The constructor replaces this with a view of channel.messages. ChatFragment reads it
     * directly to find an item's position.
     */
    List<ChatItem> items = new LinkedList<ChatItem>();

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        ChatViewHolder realHolder = (ChatViewHolder) holder;
        // A position outside the list, or a null holder, leaves the holder unbound.
        if (realHolder != null && pos >= 0 && pos < items.size()) {
            ChatItem data = items.get(pos);
            // needsInfoLoad is the "not yet filled" flag. The sender's status, nobility and badges
            // are copied on the first bind only, and later binds reuse them even if the sender's
            // status has changed since.
            if (data.needsInfoLoad) {
                UserStatusManager mgr = UserStatusManager.getInstance(this.roomId);
                data.needsInfoLoad = false;
                data.onStage = mgr.isOnMic(data.senderUid);
                data.platformManager = mgr.isPlatformManager(data.senderUid);
                data.host = mgr.isHost(data.senderUid);
                data.roomOwner = mgr.isRoomOwner(data.senderUid);
                data.wealthRankVisible = mgr.hasWealthRank(data.senderUid);
                data.wealthRank = mgr.getWealthRank(data.senderUid);
                data.rawStage = mgr.getGender(data.senderUid);
                data.stageIndex = mgr.getSeatNo(data.senderUid);
                data.roomManager = mgr.isRoomManager(data.senderUid);
                data.situationController = mgr.isSituationController(data.senderUid);
                NobilityInfo info = mgr.getStatus(data.senderUid);
                data.nobilityLevel = info.type;
                data.nobilityActive = info.isActive;
                data.nobilityTitle = info.title;
                data.nobilityExpireTime = info.expireTime;
                data.vipLevel = info.nobilityLevel;
                data.nobilityDisplayRank = info.displayRank;

                // 添加徽章
                List<UserProfile.Slot> badges = mgr.getActiveItems(data.senderUid);
                if (badges.size() > 0) {
                    // The array is sized before reordering. Reordering only moves slots and never
                    // adds or drops one, so every index from 0 to size minus 1 is filled below.
                    data.badgeUrls = new String[badges.size()];

                    // 归堆排序一波
                    List<UserProfile.Slot> oncePresenters = new LinkedList<UserProfile.Slot>();
                    Iterator<UserProfile.Slot> it = badges.iterator();
                    // Partitions the list: matching slots move into oncePresenters, and the rest
                    // stay in their original order.
                    while (it.hasNext()) {
                        UserProfile.Slot next = it.next();
                        Integer groupId = Integer.valueOf(next.info.itemId);
                        if (ActivityUrlUtil.isValidGroup(groupId)) {
                            oncePresenters.add(next);
                            it.remove();
                        }
                    }

                    // Sorted, then reinserted at index 0. For example, item ids [5, 14, 19], where
                    // only 14 and 19 match, become oncePresenters [14, 19]. Their priorities are 3
                    // and 1, so the sort gives [19, 14] and the final order is [19, 14, 5].
                    Collections.sort(oncePresenters, new PriorityComparator(this));
                    badges.addAll(0, oncePresenters);

                    // 拼成 profile id + level
                    for (int i = 0; i < badges.size(); i ++) {
                        UserProfile.Slot badge = badges.get(i);
                        // Each URL is keyed by the pair (item id, count) at the x54 size, in the
                        // new order.
                        Pair<Integer, Integer> badgePair = Pair.create(badge.info.itemId, badge.info.count);
                        String url = Badges.getBadgeUrl(badgePair, Badges.Size.x54);
                        data.badgeUrls[i] = url;
                    }
                }
            }
            realHolder.bind(items.get(pos));
        }
    }

    /**
     * Registers with the channel at once, so release() must be called before the adapter is
     * dropped.
     */
    public ChatChannelAdapter(ChatChannel channel) {
        this.channel = channel;
        this.roomId = channel.roomId;
        // Read-only view: changes to channel.messages show through, but the adapter cannot modify
        // them.
        items = Collections.unmodifiableList(channel.messages);

        channel.getObManager().register(dataListener);
    }

    public final void release() {
        this.channel.getObManager().unregister(dataListener);
        this.hostListener = null;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int pos) {
        ChatItem data = null;
        if (pos >= 0 && pos < items.size()) {
            data = items.get(pos);
        }
        if (data == null) {
            return 0;
        }
        return data.type;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        ChatViewHolder holder = ChatViewHolder.createViewHolder(parent.getContext(), pos);
        holder.listener = this.hostListener;
        return holder;
    }
}
