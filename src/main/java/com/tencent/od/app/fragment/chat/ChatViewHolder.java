/*
 * Inflates and fills the views for one chat row in a RecyclerView. createViewHolder chooses one of
 * four layouts by view type and sets only the view fields that layout has, leaving the rest null.
 * bind then fills each non-null view from a ChatItem, so one method serves text, gift, system and
 * unsupported rows. Because holders are reused, bind resets everything it may have changed: icon
 * visibility, badge children, paddings and the gift image.
 */
package com.tencent.od.app.fragment.chat;

import com.tencent.huayang.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.od.app.nobility.NobilityInfo;
import com.tencent.od.base.image.OdImageLoader;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.od.common.log.ODLog;

public class ChatViewHolder extends RecyclerView.ViewHolder {
    static final String LOG_TAG = "e";
    TextView receiverView;
    TextView messageView;
    ChatChannelAdapter.ChatHostListener listener;
    ImageView giftImage;
    TextView giftCountView;
    LinearLayout iconContainer;
    TextView senderView;
    /**
     * The layout's own item top padding, captured in the constructor before any bind can change
     * it.
     */
    private final int defaultItemTopPadding;
    /**
     * Icon container paddings, captured on the first bind before the mixed-content branch
     * overrides them. Null until then, or when the layout has no icon container.
     */
    private int[] defaultIconPadding;

    /**
     * Private, so holders are made only through createViewHolder.
     */
    private ChatViewHolder(View itemView) {
        super(itemView);
        defaultItemTopPadding = itemView.getPaddingTop();
    }

    public final void bind(ChatItem data) {
        if (iconContainer != null) {
            ImageView ivRole = (ImageView) iconContainer.findViewById(R.id.sender_head_icons_role);
            // At most one role icon is shown, chosen in this priority order, and none at all while
            // the sender is on stage.
            if (data.platformManager && !data.onStage) {
                ivRole.setImageResource(R.drawable.platform_manager);
                ivRole.setVisibility(View.VISIBLE);
            } else if (data.roomOwner && !data.onStage) {
                ivRole.setImageResource(R.drawable.room_owner);
                ivRole.setVisibility(View.VISIBLE);
            } else if (data.roomManager && !data.onStage) {
                ivRole.setImageResource(R.drawable.room_manager);
                ivRole.setVisibility(View.VISIBLE);
            } else if (data.host && !data.onStage) {
                ivRole.setImageResource(R.drawable.host);
                ivRole.setVisibility(View.VISIBLE);
            } else if (data.situationController && !data.onStage) {
                ivRole.setImageResource(R.drawable.situation_controller);
                ivRole.setVisibility(View.VISIBLE);
            } else {
                ivRole.setVisibility(View.GONE);
            }

            ImageView ivWealthRank = (ImageView) iconContainer.findViewById(R.id.sender_head_icons_wealth_rank);
            // Ranks 1 to 10 each have their own drawable; any other rank marked visible is logged
            // and hidden.
            if (data.wealthRankVisible) {
                switch (data.wealthRank) {
                    case 1:
                        ivWealthRank.setImageResource(R.drawable.rich_1);
                        ivWealthRank.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        ivWealthRank.setImageResource(R.drawable.rich_2);
                        ivWealthRank.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        ivWealthRank.setImageResource(R.drawable.rich_3);
                        ivWealthRank.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        ivWealthRank.setImageResource(R.drawable.rich_4);
                        ivWealthRank.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        ivWealthRank.setImageResource(R.drawable.rich_5);
                        ivWealthRank.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        ivWealthRank.setImageResource(R.drawable.rich_6);
                        ivWealthRank.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        ivWealthRank.setImageResource(R.drawable.rich_7);
                        ivWealthRank.setVisibility(View.VISIBLE);
                        break;
                    case 8:
                        ivWealthRank.setImageResource(R.drawable.rich_8);
                        ivWealthRank.setVisibility(View.VISIBLE);
                        break;
                    case 9:
                        ivWealthRank.setImageResource(R.drawable.rich_9);
                        ivWealthRank.setVisibility(View.VISIBLE);
                        break;
                    case 10:
                        ivWealthRank.setImageResource(R.drawable.rich_10);
                        ivWealthRank.setVisibility(View.VISIBLE);
                        break;
                    default:
                        ODLog.error(LOG_TAG, "显示财富榜排名Icon时没有对应的财富榜排名:" + data.wealthRank);
                        ivWealthRank.setVisibility(View.GONE);
                        break;
                }

            } else {
                ivWealthRank.setVisibility(View.GONE);
            }

            ImageView ivOnStage = (ImageView) iconContainer.findViewById(R.id.sender_head_icons_on_stage);
            // Stage positions 1 to 8 show an icon only while onStage. Positions 1–4 use the
            // female_ drawables and 5–8 the male_ drawables.
            if (data.onStage && data.stageIndex > 0 && data.stageIndex <= 8) {
                switch (data.stageIndex) {
                    case 1:
                        ivOnStage.setImageResource(R.drawable.female_1);
                        break;
                    case 2:
                        ivOnStage.setImageResource(R.drawable.female_2);
                        break;
                    case 3:
                        ivOnStage.setImageResource(R.drawable.female_3);
                        break;
                    case 4:
                        ivOnStage.setImageResource(R.drawable.female_4);
                        break;
                    case 5:
                        ivOnStage.setImageResource(R.drawable.male_5);
                        break;
                    case 6:
                        ivOnStage.setImageResource(R.drawable.male_6);
                        break;
                    case 7:
                        ivOnStage.setImageResource(R.drawable.male_7);
                        break;
                    case 8:
                        ivOnStage.setImageResource(R.drawable.male_8);
                        break;
                }
                ivOnStage.setVisibility(View.VISIBLE);
            } else {
                ivOnStage.setVisibility(View.GONE);
            }

            ImageView ivNobility = (ImageView) iconContainer.findViewById(R.id.sender_nobility_icon);
            int resId = NobilityInfo.getNobilityIcon(data.nobilityLevel, data.nobilityActive);
            // getNobilityIcon returns -1 when there is no icon. In that case the view is hidden
            // and its click listener cleared.
            if (resId != -1) {
                ivNobility.setImageResource(resId);
                ivNobility.setVisibility(View.VISIBLE);
            } else {
                ivNobility.setOnClickListener(null);
                ivNobility.setVisibility(View.GONE);
            }

            LinearLayout badges = (LinearLayout) iconContainer.findViewById(R.id.badge_icons);
            // Badges are rebuilt on every bind because a reused holder still has the previous
            // item's icon views.
            badges.removeAllViews();
            if (data.badgeUrls.length > 0) {
                int iconSize = badges.getResources().getDimensionPixelSize(R.dimen.od_head_icon_size);
                for (String url : data.badgeUrls) {
                    ImageView child = new ImageView(badges.getContext());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconSize, iconSize);
                    lp.rightMargin = badges.getResources().getDimensionPixelSize(R.dimen.od_head_icon_right_margin);
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    child.setLayoutParams(lp);
                    child.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    badges.addView(child);
                    // Each badge gets a new square ImageView sized by od_head_icon_size, with its
                    // URL handed to ImageLoaderHelper.
                    ImageLoaderHelper.displayImage(url, child);
                }
            }
        }

        if (senderView != null) {
            // content must be non-null for layouts with a sender view. A U+200B zero-width space
            // (8203) is appended after every character, giving the TextView a break point between
            // any two characters. Example: "ab" becomes a, ZWSP, b, ZWSP, which is four
            // characters.
            String content = data.content;
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < content.length(); i++) {
                stringBuilder.append(content.charAt(i));
                stringBuilder.append((char) 8203);
            }
            senderView.setText(stringBuilder.toString());
        }
        if (receiverView != null) {
            // For gift rows, senderName holds the receiver's name, as set by ChatChannel's gift
            // listener.
            receiverView.setText(data.senderName);
        }
        if (messageView != null) {
            messageView.setText(data.spannableContent);

            // Captured once, before any mixed-content padding is applied, so later binds can
            // restore the layout's values.
            if (iconContainer != null && defaultIconPadding == null) {
                defaultIconPadding = new int[]{iconContainer.getPaddingLeft(), iconContainer.getPaddingTop(),
                        iconContainer.getPaddingRight(), iconContainer.getPaddingBottom()};
            }
            // 修复表情与文字混合排版
            if (data.hasMixedContent) {
                // This branch uses iconContainer without a null check, so mixed-content items need
                // a layout with an icon container. The item's top padding becomes
                // od_chat_list_divider_top minus a mixed-message dimension.
                iconContainer.setPadding(0, itemView.getResources().getDimensionPixelSize(R.dimen.mix_message_chat_item_fix), 0, 0);

                int padding = itemView.getResources().getDimensionPixelSize(R.dimen.od_chat_list_divider_top) -
                        itemView.getResources().getDimensionPixelSize(R.dimen.mix_message_view_fix);
                itemView.setPadding(itemView.getPaddingLeft(), padding, itemView.getPaddingRight(), itemView.getPaddingBottom());
            } else {
                // Plain rows restore both paddings, undoing an earlier mixed-content bind on a
                // reused holder.
                if (defaultIconPadding != null) {
                    iconContainer.setPadding(defaultIconPadding[0], defaultIconPadding[1],
                            defaultIconPadding[2], defaultIconPadding[3]);
                }
                itemView.setPadding(itemView.getPaddingLeft(), defaultItemTopPadding, itemView.getPaddingRight(), itemView.getPaddingBottom());
            }
        }
        if (giftImage != null) {
            int res = data.giftIconRes;
            String url = data.giftImageUrl;
            ImageView target = giftImage;
            // A resource ID wins over a URL. The tag records the URL this view is loading and is
            // cleared otherwise.
            if (res != 0) {
                target.setTag(null);
                target.setImageResource(res);

            } else if (!TextUtils.isEmpty(url)) {
                target.setTag(url);
                String cacheKey = url;
                int defaultImage = R.drawable.default_gift_small;

                // Uses memory and disk caching with RGB_565 bitmaps; the small default gift image
                // shows while loading and on failure.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                        .showImageOnLoading(defaultImage)
                        .showImageOnFail(defaultImage)
                        .build();
                OdImageLoader.getInstance().displayImage(cacheKey, target,
                        options);
            } else {
                // With neither a resource nor a URL, the image is cleared so a reused holder does
                // not show the previous gift.
                target.setTag(null);
                target.setImageDrawable(null);
            }
        }
        if (giftCountView != null) {
            // Concatenation passes a String; setText(int) would treat the count as a string
            // resource ID.
            giftCountView.setText("" + data.giftCount);
        }
    }

    /**
     * View types 0 (text), 1 (gift) and 2 (system) each get their own layout. Any other value gets
     * the unsupported-message layout with every view field left null, so bind changes nothing for
     * it.
     */
    static ChatViewHolder createViewHolder(Context context, int viewType) {
        ChatViewHolder chatViewHolder;
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.od_chat_item, null);
            chatViewHolder = new ChatViewHolder(view);
            chatViewHolder.iconContainer = (LinearLayout) view.findViewById(R.id.sender_icons);
            chatViewHolder.senderView = (TextView) view.findViewById(R.id.sender);
            chatViewHolder.messageView = (TextView) view.findViewById(R.id.message);
            // Views a layout lacks are set to null so that bind skips them.
            chatViewHolder.receiverView = null;
            chatViewHolder.giftImage = null;
            chatViewHolder.giftCountView = null;

        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.od_chat_gift_item, null);
            chatViewHolder = new ChatViewHolder(view);
            chatViewHolder.iconContainer = (LinearLayout) view.findViewById(R.id.sender_icons);
            chatViewHolder.senderView = (TextView) view.findViewById(R.id.sender);
            chatViewHolder.receiverView = (TextView) view.findViewById(R.id.receiver);
            chatViewHolder.giftImage = (ImageView) view.findViewById(R.id.gift);
            chatViewHolder.giftCountView = (TextView) view.findViewById(R.id.gift_count);
            chatViewHolder.messageView = null;

        } else if (viewType == 2) {
            // System rows have only a message view. iconContainer stays null, so bind skips the
            // icons and the icon-padding capture.
            View view = LayoutInflater.from(context).inflate(R.layout.od_chat_sysmsg, null);
            chatViewHolder = new ChatViewHolder(view);
            chatViewHolder.senderView = null;
            chatViewHolder.receiverView = null;
            chatViewHolder.giftImage = null;
            chatViewHolder.giftCountView = null;
            chatViewHolder.messageView = (TextView) view.findViewById(R.id.message);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.od_chat_unsupported_msg_item, null);
            chatViewHolder = new ChatViewHolder(view);
        }

        return chatViewHolder;
    }
}
