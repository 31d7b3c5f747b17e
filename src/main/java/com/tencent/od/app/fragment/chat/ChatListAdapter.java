/*
 * Backs a chat ListView: each ChatListItem is drawn as a text message, gift or system-notice row,
 * with sender role, wealth-rank, seat and badge icons read from UserStatusManager on first display
 * and then cached on the item. New items gather in pendingMessages. When refreshHandler receives a
 * message whose what is refreshWhat, it snapshots that queue and the needClear flag and posts a
 * MessagesUpdater to the main thread, which applies the batch to messages and calls
 * notifyDataSetChanged. getView reuses rows through ViewHolder, restoring saved paddings and
 * rebuilding badge views so recycled rows carry no stale state.
 */
package com.tencent.od.app.fragment.chat;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.huayang.R;
import com.tencent.od.app.fragment.badge.Badges;
import com.tencent.od.app.nobility.UserProfile.Slot;
import com.tencent.od.app.nobility.UserStatusManager;
import com.tencent.od.app.qixiactivity.ActivityUrlUtil;
import com.tencent.od.base.image.OdImageLoader;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.od.common.log.ODLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class ChatListAdapter extends BaseAdapter {
    private final String tag = "ODChatListAdapter";

    /**
     * UserStatusManager is looked up by this id in getView, so while it is 0 every row is a blank
     * View.
     */
    private long roomId = 0;

    /**
     * 最终添加消息的操作由主线程完成
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 消息列表
     */
    public final List<ChatListItem> messages = new ArrayList<ChatListItem>();

    /**
     * 刷新消息列表之前 记录所有未显示的消息（按照先后顺序放入队列）
     */
    List<ChatListItem> pendingMessages = new ArrayList<ChatListItem>();

    /**
     * 下次刷新时需要清理原有消息
     */
    boolean needClear = false;

    /**
     * 刷新UI的消息
     */
    private final int refreshWhat = 10;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * adapter, and construction fails on a thread without one.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == refreshWhat) {
                long now = System.currentTimeMillis();

                // The flag and the queue are snapshotted before being reset, so later additions or
                // clear requests cannot change a batch already handed to the main thread.
                boolean needClearTmp = needClear;
                // The copy must come before pendingMessages.clear() below; passing the live list
                // would leave MessagesUpdater adding an emptied list.
                LinkedList<ChatListItem> tmpMsg = new LinkedList<ChatListItem>(pendingMessages);
                needClear = false;
                mainHandler.post(new MessagesUpdater(ChatListAdapter.this, needClearTmp, tmpMsg));

                pendingMessages.clear();
                // Bookkeeping for this batch is recorded only after the batch has been posted.
                lastRefreshTime = now;

                refreshing = false;
            }
        }
    };

    private boolean refreshing = false;

    /**
     * 上次刷新UI的时间
     */
    private long lastRefreshTime = 0;

    /**
     * DataChangeListener declares no methods, so nothing is called through this field.
     */
    public DataChangeListener listener;

    public static interface DataChangeListener {}

    private boolean initialized = false;


    @Override
    public final int getViewTypeCount() {
        // Types 0 text, 1 gift and 2 system message; ListView recycling needs getItemViewType to
        // stay within 0 to 2.
        return 3;
    }

    @Override
    public final int getItemViewType(int position) {
        ChatListItem msg = (ChatListItem) getItem(position);
        // An out-of-range position gives a null item and is reported as type 0.
        if (msg == null) {
            return 0;
        }
        return msg.itemType;
    }

    @Override
    public final int getCount() {
        return messages.size();
    }

    @Override
    public final Object getItem(int index) {
        // Invalid indexes return null rather than throw; getItemViewType and getView rely on that.
        if (index >= 0 && index < getCount()) {
            return messages.get(index);
        }
        return null;
    }

    @Override
    public final long getItemId(int position) {
        // Ids follow the position, not the item, so they shift when a clear removes earlier rows.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (roomId == 0) {
            return new View(parent.getContext());
        }

        ChatListItem item = (ChatListItem) getItem(position);
        if (item == null) {
            return new View(parent.getContext());
        }

        View view = convertView;
        ViewHolder mViewHolder = null;

        // A new row is inflated by item type, and the ViewHolder keeps only the child views that
        // layout has, leaving the rest null. The null checks further down decide which sections
        // get filled. Types outside 0 to 2 get the unsupported layout and an empty holder.
        if (view == null) {
            mViewHolder = new ViewHolder();
            if (item.itemType == 0) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.od_chat_item, null);
                mViewHolder.iconsLayout = (LinearLayout) view.findViewById(R.id.sender_icons);
                mViewHolder.senderView = (TextView) view.findViewById(R.id.sender);
                mViewHolder.messageView = (TextView) view.findViewById(R.id.message);
            } else if (item.itemType == 1) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.od_chat_gift_item, null);
                mViewHolder.iconsLayout = (LinearLayout) view.findViewById(R.id.sender_icons);
                mViewHolder.senderView = (TextView) view.findViewById(R.id.sender);
                mViewHolder.receiverView = (TextView) view.findViewById(R.id.receiver);
                mViewHolder.giftView = (ImageView) view.findViewById(R.id.gift);
                mViewHolder.giftCountView = (TextView) view.findViewById(R.id.gift_count);
            } else if (item.itemType == 2) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.od_chat_sysmsg, null);
                mViewHolder.messageView = (TextView) view.findViewById(R.id.message);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.od_chat_unsupported_msg_item, null);
            }
            if (view != null) {
                view.setTag(mViewHolder);
                // Original paddings are saved once at inflation, so a recycled row can be put back
                // after an item with hasExtraPadding changed them.
                mViewHolder.viewPaddingTop = view.getPaddingTop();
                if (mViewHolder.iconsLayout != null) {
                    LinearLayout icons = mViewHolder.iconsLayout;
                    mViewHolder.iconsPadding = new int[] {icons.getPaddingLeft(), icons.getPaddingTop(),
                            icons.getPaddingRight(), icons.getPaddingBottom()};
                }
            }
        } else {
            // ListView passes back a view of the same type that this method built, so its tag is
            // the ViewHolder set at inflation.
            mViewHolder = (ViewHolder) view.getTag();
        }

        if (view == null || mViewHolder == null) {
            return new View(parent.getContext());
        }

        // 填充数据
        UserStatusManager userStatusManager = UserStatusManager.getInstance(roomId);
        // Status is read once per item and cached on it; later binds of the same item reuse these
        // fields even if the sender's status has since changed.
        if (item.needsInfoLoad) {
            item.needsInfoLoad = false;
            item.onStage = userStatusManager.isOnMic(item.senderUid);
            item.isPlatformManager = userStatusManager.isPlatformManager(item.senderUid);
            item.isHost = userStatusManager.isHost(item.senderUid);
            item.isRoomOwner = userStatusManager.isRoomOwner(item.senderUid);
            item.hasWealthRank = userStatusManager.hasWealthRank(item.senderUid);
            item.wealthRank = userStatusManager.getWealthRank(item.senderUid);
            item.seatLevel = userStatusManager.getGender(item.senderUid);
            item.femaleOrMaleSeat = userStatusManager.getSeatNo(item.senderUid);
            item.isRoomManager = userStatusManager.isRoomManager(item.senderUid);
            item.isSituationController = userStatusManager.isSituationController(item.senderUid);
            // 初始化腰上徽章
            List<Slot> activeItems = userStatusManager.getActiveItems(item.senderUid);
            // With no active slots, badgeUrls stays the empty array from ChatListItem and no badge
            // views are added.
            if (activeItems.size() > 0) {
                // The array is sized before reordering; the block below only moves slots, so the
                // count stays the same.
                item.badgeUrls = new String[activeItems.size()];
                {
                    // 把文字列放在列表开头
                    List<Slot> slotInfos = new LinkedList<Slot>();
                    // Slots passing ActivityUrlUtil.isValidGroup are taken out of activeItems,
                    // sorted, and put back at its head, ahead of the other slots, which keep their
                    // original order.
                    Iterator<Slot> ite = activeItems.iterator();
                    while (ite.hasNext()) {
                        Slot slotInfo = ite.next();
                        if (ActivityUrlUtil.isValidGroup(Integer.valueOf(slotInfo.info.itemId))) {
                            slotInfos.add(slotInfo);
                            ite.remove();
                        }
                    }
                    // Collections.sort is stable, so slots of equal rank keep their relative
                    // order. Example: item ids 14, 19, 7 rank 3, 1, 2 and end up ordered 19, 7,
                    // 14.
                    Collections.sort(slotInfos, new Comparator<Slot>() {
                        /**
                         * 根据不同的type来增加列表中各个项目的权重
                         */
                        private int rank(int type) {
                            if (type == 19) {
                                return 1;
                            } else if (type == 14 || type == 18) {
                                return 3;
                            }
                            return 2;
                        }

                        @Override
                        public int compare(Slot lhs, Slot rhs) {
                            int lt = lhs.info.itemId;
                            int rt = rhs.info.itemId;
                            // Equal ids compare as 0; otherwise the lower rank sorts first.
                            return lt == rt ? 0 : rank(lt) - rank(rt);
                        }
                    });
                    activeItems.addAll(0, slotInfos);
                }
                // Each slot becomes a Badges.Size.x54 URL keyed by its item id and count, in the
                // order built above.
                for (int i = 0; i < activeItems.size(); i++) {
                    Slot slotInfo = activeItems.get(i);
                    String url = Badges.getBadgeUrl(
                            Pair.create(
                                    Integer.valueOf(slotInfo.info.itemId),
                                    Integer.valueOf(slotInfo.info.count)
                            ),
                            Badges.Size.x54
                    );
                    item.badgeUrls[i] = url;
                }
            }
        }
        // 顶部徽标
        if (mViewHolder.iconsLayout != null) {
            // 用户身份
            ImageView roleIcon = (ImageView) mViewHolder.iconsLayout.findViewById(R.id.sender_head_icons_role);
            // At most one role icon is shown, picked in the order platform manager, room owner,
            // room manager, host, situation controller. None is shown while the sender is on
            // stage.
            if (item.isPlatformManager && !item.onStage) {
                roleIcon.setImageResource(R.drawable.platform_manager);
                roleIcon.setVisibility(View.VISIBLE);
            } else if (item.isRoomOwner && !item.onStage) {
                roleIcon.setImageResource(R.drawable.room_owner);
                roleIcon.setVisibility(View.VISIBLE);
            } else if (item.isRoomManager && !item.onStage) {
                roleIcon.setImageResource(R.drawable.room_manager);
                roleIcon.setVisibility(View.VISIBLE);
            } else if (item.isHost && !item.onStage) {
                roleIcon.setImageResource(R.drawable.host);
                roleIcon.setVisibility(View.VISIBLE);
            } else if (item.isSituationController && !item.onStage) {
                roleIcon.setImageResource(R.drawable.situation_controller);
                roleIcon.setVisibility(View.VISIBLE);
            } else {
                roleIcon.setVisibility(View.GONE);
            }
            // 财富榜排名
            ImageView wealthRankIcon = (ImageView) mViewHolder.iconsLayout.findViewById(R.id.sender_head_icons_wealth_rank);
            if (item.hasWealthRank) {
                // Ranks 1 to 10 map to rich_1 to rich_10; any other rank is logged and the icon is
                // hidden.
                switch (item.wealthRank) {
                case 1:
                    wealthRankIcon.setImageResource(R.drawable.rich_1);
                    wealthRankIcon.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    wealthRankIcon.setImageResource(R.drawable.rich_2);
                    wealthRankIcon.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    wealthRankIcon.setImageResource(R.drawable.rich_3);
                    wealthRankIcon.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    wealthRankIcon.setImageResource(R.drawable.rich_4);
                    wealthRankIcon.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    wealthRankIcon.setImageResource(R.drawable.rich_5);
                    wealthRankIcon.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    wealthRankIcon.setImageResource(R.drawable.rich_6);
                    wealthRankIcon.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    wealthRankIcon.setImageResource(R.drawable.rich_7);
                    wealthRankIcon.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    wealthRankIcon.setImageResource(R.drawable.rich_8);
                    wealthRankIcon.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    wealthRankIcon.setImageResource(R.drawable.rich_9);
                    wealthRankIcon.setVisibility(View.VISIBLE);
                    break;
                case 10:
                    wealthRankIcon.setImageResource(R.drawable.rich_10);
                    wealthRankIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    ODLog.error(tag, "显示财富榜排名Icon时没有对应的财富榜排名:" + item.wealthRank);
                    wealthRankIcon.setVisibility(View.GONE);
                    break;
                }
            } else {
                wealthRankIcon.setVisibility(View.GONE);
            }
            // 所处的麦位位置
            ImageView onStageIcon = (ImageView) mViewHolder.iconsLayout.findViewById(R.id.sender_head_icons_on_stage);
            // Seats 1 to 4 use the female drawables and 5 to 8 the male ones; a seat outside 1 to
            // 8, or a sender not on stage, hides the icon.
            if (item.onStage && item.femaleOrMaleSeat > 0 && item.femaleOrMaleSeat <= 8) {
                switch (item.femaleOrMaleSeat) {
                case 1:
                    onStageIcon.setImageResource(R.drawable.female_1);
                    break;
                case 2:
                    onStageIcon.setImageResource(R.drawable.female_2);
                    break;
                case 3:
                    onStageIcon.setImageResource(R.drawable.female_3);
                    break;
                case 4:
                    onStageIcon.setImageResource(R.drawable.female_4);
                    break;
                case 5:
                    onStageIcon.setImageResource(R.drawable.male_5);
                    break;
                case 6:
                    onStageIcon.setImageResource(R.drawable.male_6);
                    break;
                case 7:
                    onStageIcon.setImageResource(R.drawable.male_7);
                    break;
                case 8:
                    onStageIcon.setImageResource(R.drawable.male_8);
                    break;
                }
                onStageIcon.setVisibility(View.VISIBLE);
            } else {
                onStageIcon.setVisibility(View.GONE);
            }
            // 腰上徽标
            LinearLayout badgeIcons = (LinearLayout) mViewHolder.iconsLayout.findViewById(R.id.badge_icons);
            // Badge views are rebuilt on every bind; without this removal a recycled row would
            // keep the previous item's badges.
            badgeIcons.removeAllViews();
            if (item.badgeUrls.length > 0) {
                for (String badgeUrl : item.badgeUrls) {
                    ImageView badgeIconView = new ImageView(badgeIcons.getContext());
                    // Every badge gets a square view of od_head_icon_size with a right margin,
                    // centred vertically, and its image is loaded by URL.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            badgeIcons.getResources().getDimensionPixelSize(R.dimen.od_head_icon_size),
                            badgeIcons.getResources().getDimensionPixelSize(R.dimen.od_head_icon_size));
                    layoutParams.rightMargin = badgeIcons.getResources().getDimensionPixelSize(R.dimen.od_head_icon_right_margin);
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    badgeIconView.setLayoutParams(layoutParams);
                    badgeIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    badgeIcons.addView(badgeIconView);
                    // 获取Bitmap
                    ImageLoaderHelper.displayImage(badgeUrl, badgeIconView);
                }
            }
        }

		// show message
        if (mViewHolder.senderView != null) {
            // sender must be non-null here. A two-character nick such as "ab" becomes four
            // characters, each letter followed by U+200B.
            final String senderNick = item.sender;
            StringBuilder processedSender = new StringBuilder();
            for (int j = 0; j < senderNick.length(); j++) {
                // 每个字符后插入零宽空格，允许任意位置换行
                processedSender.append(senderNick.charAt(j)).append('\u200b');
            }
            mViewHolder.senderView.setText(processedSender.toString());
        }
        if (mViewHolder.receiverView != null) {
            mViewHolder.receiverView.setText(item.receiver);
        }
        if (mViewHolder.messageView != null) {
            mViewHolder.messageView.setText(item.content);
            if (item.hasExtraPadding) {
                // Extra-padding items get a fixed top padding on the icons row, and the row's top
                // padding becomes od_chat_list_divider_top minus mix_message_view_fix. The else
                // branch restores the paddings saved at inflation, so recycled rows don't keep
                // these values.
                int iconsPaddingT = view.getResources().getDimensionPixelSize(R.dimen.mix_message_chat_item_fix);
                mViewHolder.iconsLayout.setPadding(0, iconsPaddingT, 0, 0);
                int viewPaddingT = view.getResources().getDimensionPixelSize(R.dimen.od_chat_list_divider_top) -
                        view.getResources().getDimensionPixelSize(R.dimen.mix_message_view_fix);
                view.setPadding(view.getPaddingLeft(), viewPaddingT, view.getPaddingRight(), view.getPaddingBottom());
            } else {
                int[] p = mViewHolder.iconsPadding;
                if (p != null) {
                    mViewHolder.iconsLayout.setPadding(p[0], p[1], p[2], p[3]);
                }
                view.setPadding(view.getPaddingLeft(), mViewHolder.viewPaddingTop, view.getPaddingRight(), view.getPaddingBottom());
            }
        }

		// show gift
        if (mViewHolder.giftView != null) {
            int giftRes = item.giftId;
            String imageUrl = item.giftUrl;

            final int defaultGift = R.drawable.default_gift_small;
            ImageView imageView = mViewHolder.giftView;
            // A local gift resource takes priority over a URL, and a URL over the default
            // drawable. The view's tag holds the URL only while a URL load is in use and is
            // cleared otherwise.
            if (giftRes != 0) {
                imageView.setTag(null);
                imageView.setImageResource(giftRes);
            } else if (!TextUtils.isEmpty(imageUrl)) {
                imageView.setTag(imageUrl);

                // The default gift drawable shows both while loading and on failure; RGB_565 uses
                // two bytes per pixel instead of four.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
                .showImageOnLoading(defaultGift)
                .showImageOnFail(defaultGift)
                .build();
                OdImageLoader.getInstance().displayImage(imageUrl, imageView, options);
            } else {
                imageView.setTag(null);
                imageView.setImageResource(defaultGift);
            }
        }

		// show gift count
        if (mViewHolder.giftCountView != null) {
            // Appending an empty string turns the count into text, because TextView.setText(int)
            // would treat the number as a string resource id.
            mViewHolder.giftCountView.setText(item.giftCount + "");
        }
        return view;
    }

    /**
     * Holds the child views of one inflated row, null where the layout lacks them, plus the
     * paddings captured at inflation for restoring later.
     */
    private static final class ViewHolder {
        LinearLayout iconsLayout;
        TextView senderView;
        TextView receiverView;
        ImageView giftView;
        TextView giftCountView;
        TextView messageView;
        int viewPaddingTop;
        int[] iconsPadding;
    }

    /**
     * 记录一条消息的详细数据
     */
    public static final class ChatListItem {
        /**
         * 0 text, 1 gift, 2 system message; other values render the unsupported-message layout.
         */
        public int itemType;
        public String sender;
        public String receiver;
        public SpannableStringBuilder content;
        /**
         * When non-zero, this drawable resource id is shown instead of giftUrl.
         */
        public int giftId;
        public String giftUrl;
        public int giftCount;
        /**
         * 发送者UID
         */
        long senderUid;

        // icons
        boolean onStage;
        boolean isPlatformManager;
        boolean isHost;
        boolean isRoomOwner;
        boolean isRoomManager;
        boolean isSituationController;
        boolean hasWealthRank;
        int wealthRank;
        /**
         * Set from getGender, while femaleOrMaleSeat below is set from getSeatNo and drives the
         * seat icon.
         */
        int seatLevel;
        int femaleOrMaleSeat;

        /**
         * 是否还需从状态管理器读取用户状态
         */
        boolean needsInfoLoad = true;
        /**
         * When true, getView applies the mix-message paddings instead of the ones saved at
         * inflation.
         */
        boolean hasExtraPadding = false;
        // 腰上徽标
        String[] badgeUrls = new String[0];
    }
}
