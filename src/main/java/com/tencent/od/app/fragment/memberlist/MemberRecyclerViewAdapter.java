/*
 * Fills a RecyclerView with the room's member list held by a UserStatusManager, giving each member
 * one of several item layouts and binding avatar, role label, wealth-rank icon and nobility icon.
 * getItemViewType classifies a member once and caches the type, onCreateViewHolder inflates the
 * layout for that type, and onBindViewHolder fills only the views that type uses. The adapter
 * reads the manager's members list directly and registers itself on the manager. When the fragment
 * reports that the list bottom was reached, the adapter asks the manager for the next page. Only
 * one rank popup text is tracked at a time, and a tap on a row or on another rank icon hides it.
 */
package com.tencent.od.app.fragment.memberlist;

import com.tencent.huayang.R;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.od.app.ThumbHelper;
import com.tencent.od.app.nobility.NobilityInfo;
import com.tencent.od.app.nobility.UserProfile;
import com.tencent.od.app.nobility.UserStatusManager;
import com.tencent.od.app.qixiactivity.NobilityDetailActivity;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves rows straight from the manager's list, so the item count and positions change whenever
 * that list changes, and the adapter must be notified of those changes to stay in step.
 */
public final class MemberRecyclerViewAdapter extends RecyclerView.Adapter implements MemberListFragment.OnBottomReachedListener {
    final UserStatusManager memberData;
    final long roomId;
    /**
     * Holds the same list object as memberData.members, not a copy, so anything the manager adds
     * to that list shows up here.
     */
    private final List<UserProfile> members;
    /**
     * May be null; the row click handler checks for null before calling it.
     */
    MemberListFragment.OnMemberInteractionListener listener;
    /**
     * Maps each profile to its computed view type and is never cleared here, so a member's type is
     * worked out once. Later changes to that profile's flags or signature do not change its
     * layout. Lookups depend on how UserProfile defines equality and hashing.
     */
    private final Map<UserProfile, Integer> typeCache = new HashMap<>();
    /**
     * The one rank popup text now showing, or null before any rank icon has been tapped.
     */
    View popupView;

    /**
     * Opens the nobility detail page for one member, using values captured when the row was bound.
     */
    public static final class NobilityClickListener implements View.OnClickListener {
        final String baseUrl = "http://portal.example/m/juewei_info.html";
        int expireTime;
        int level;
        int monthCost;
        String name;
        long uin;

        public NobilityClickListener(int level, long uin, String name, int expireTime, int monthCost) {
            this.expireTime = expireTime;
            this.level = level;
            this.uin = uin;
            this.name = name;
            this.monthCost = monthCost;
        }

        @Override
        public final void onClick(View view) {
            // Builds the page address by adding uin, level and name as query parameters to the
            // base address.
            StringBuilder nobilityUrl = new StringBuilder(this.baseUrl);
            nobilityUrl.append("?uin=").append(this.uin);
            nobilityUrl.append("&jueweilevel=").append(this.level);
            nobilityUrl.append("&jueweiname=").append(this.name);
            // Month cost and expiry are added only when the member is the signed-in user, compared
            // as the decimal string of the uin. For example, uin 12345 matches only a user id of
            // "12345".
            if (String.valueOf(this.uin).equals(ODCore.getUserId())) {
                nobilityUrl.append("&monthcost=").append(this.monthCost);
                nobilityUrl.append("&expire=").append(this.expireTime);
            }
            // The page title comes from a string resource read from the tapped view's context.
            NobilityDetailActivity.start(view.getContext(), nobilityUrl.toString(), view.getContext().getString(R.string.nobility_detail));
        }
    }

    public MemberRecyclerViewAdapter(UserStatusManager memberData, MemberListFragment.OnMemberInteractionListener listener, long roomId) {
        this.roomId = roomId;
        this.memberData = memberData;
        // Registers this adapter on the manager, so the manager can reach the adapter that shows
        // its list.
        this.memberData.memberListView = this;
        this.members = memberData.members;
        this.listener = listener;
    }

    /**
     * Shows the member's avatar, or just the gender placeholder when no avatar address can be
     * built from the signature.
     */
    private static void loadAvatar(ImageView imageView, UserProfile member) {
        // The address is built from the signature field, so a member with no signature may get an
        // empty address and only the placeholder.
        String signature = ThumbHelper.buildAvatarUrl(member.signature, "qtar_pic", 160);
        Drawable defaultImage;
        // A gender of 1 or 2 selects the male or female placeholder, and any other value selects
        // the empty one. The same drawable serves as both the loading image and the failure image.
        switch (member.gender) {
            case 1:
                defaultImage = ThumbHelper.getMaleThumb(imageView.getContext());
                break;
            case 2:
                defaultImage = ThumbHelper.getFemaleThumb(imageView.getContext());
                break;
            default:
                defaultImage = ThumbHelper.getEmptyThumb(imageView.getContext());
                break;
        }
        // With an empty address the placeholder is set directly and the image loader is not
        // called.
        if (TextUtils.isEmpty(signature)) {
            imageView.setImageDrawable(defaultImage);
        } else {
            ImageLoaderHelper.displayImageWithDrawables(signature, imageView, defaultImage, defaultImage);
        }
    }

    @Override
    public final int getItemCount() {
        return this.members.size();
    }

    /**
     * Hides the last popup shown but keeps the reference, so calling this again is harmless.
     */
    public final void hidePopup() {
        if (this.popupView != null) {
            this.popupView.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the highest page number loaded so far and requests the page after it, unless that goes
     * past the manager's page count.
     */
    @Override
    public final void onBottomReached() {
        UserStatusManager dataProvider = this.memberData;
        // Starting at 0 means an empty loadedPages set gives a next page of 1. If pages are loaded
        // out of order, only the highest one counts.
        int lastPage = 0;
        for (Integer iter : dataProvider.loadedPages) {
            int i = iter.intValue();
            lastPage = i > lastPage ? i : lastPage;
        }
        int nextPage = lastPage + 1;
        // Example: with pages {1, 2, 3} loaded and pageCount 3, nextPage is 4, so nothing is
        // requested. With pageCount 5, page 4 is requested.
        if (nextPage <= dataProvider.pageCount) {
            dataProvider.ensurePageLoaded(nextPage);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Types 1 and 17 use the male layout, and 2 and 18 the female one. 16, 0 and any other
        // value except 511 use the no-gender layout, and 511 uses the full layout.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_member_item_nonrole_male, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_member_item_nonrole_female, parent, false);
                break;
            default:
                switch (viewType) {
                    case 16:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_member_item_nonrole_none, parent, false);
                        break;
                    case 17:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_member_item_nonrole_male, parent, false);
                        break;
                    case 18:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_member_item_nonrole_female, parent, false);
                        break;
                    default:
                        if (viewType != 511) {
                            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_member_item_nonrole_none, parent, false);
                            break;
                        } else {
                            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_member, parent, false);
                            break;
                        }
                }
        }
        // One click handler is made per holder and reads holder.member when tapped, so it reports
        // whichever member was bound last, not the one bound at creation.
        final MemberViewHolder holder = new MemberViewHolder(view);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                MemberRecyclerViewAdapter.this.hidePopup();
                if (MemberRecyclerViewAdapter.this.listener != null) {
                    // Any open rank popup is hidden before the listener is told which member was
                    // tapped in this room.
                    MemberRecyclerViewAdapter.this.listener.onMemberClicked(holder.member, MemberRecyclerViewAdapter.this.roomId);
                }
            }
        });
        return holder;
    }

    /**
     * The type says both the layout and how much binding a row needs.
     */
    @Override
    public final int getItemViewType(int position) {
        UserProfile member = this.members.get(position);
        // A cached type is returned without checking the member's current flags again.
        Integer type = this.typeCache.get(member);
        if (type != null) {
            return type.intValue();
        }
        // Members with a role, a wealth rank or a visible nobility use the full layout (511).
        if (!member.platformManager && !member.host && !member.roomOwner && !member.roomManager && !member.situationController && !member.hasWealthRank && !member.getNobility().isVisible) {
            // A plain member gets a type from signature and gender. With no signature the type is
            // 1 for male, 2 for female and 0 otherwise. With a signature the same genders give 17,
            // 18 and 16.
            if (TextUtils.isEmpty(member.signature)) {
                switch (member.gender) {
                    case 1:
                        this.typeCache.put(member, Integer.valueOf(1));
                        return 1;
                    case 2:
                        this.typeCache.put(member, Integer.valueOf(2));
                        return 2;
                    default:
                        this.typeCache.put(member, Integer.valueOf(0));
                        return 0;
                }
            } else {
                // For example, a female member with a signature and no role, rank or visible
                // nobility gets type 18: the female layout with her avatar loaded.
                switch (member.gender) {
                    case 1:
                        this.typeCache.put(member, Integer.valueOf(17));
                        return 17;
                    case 2:
                        this.typeCache.put(member, Integer.valueOf(18));
                        return 18;
                    default:
                        this.typeCache.put(member, Integer.valueOf(16));
                        return 16;
                }
            }
        } else {
            // Any one of the role, rank or visible-nobility flags is enough for the full layout.
            this.typeCache.put(member, Integer.valueOf(511));
            return 511;
        }
    }

    /**
     * Holders are reused for other positions, so each view this method may show is set or hidden
     * on every bind, so nothing carries over from an earlier member.
     */
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final MemberViewHolder holder = (MemberViewHolder) viewHolder;
        final UserProfile member = this.members.get(position);
        // Records the bound member so the row click handler made in onCreateViewHolder reports it.
        holder.member = member;
        holder.nicknameText.setText(member.nickName);
        // Comes from the cache filled earlier, so it matches the layout this holder was made with.
        int viewType = getItemViewType(position);
        // Plain rows stop after the nickname. Types 16 to 18, whose members have a signature, also
        // load the avatar. Types 0, 1 and 2 keep the layout's own image.
        if (viewType != 511) {
            switch (viewType) {
                case 16:
                case 17:
                case 18:
                    loadAvatar(holder.avatarImage, member);
                    break;
                default:
                    break;
            }
            return;
        }
        // The ring behind the avatar follows gender, and any gender other than 1 or 2 gets the
        // off-state background.
        switch (member.gender) {
            case 1:
                holder.thumbLayout.setBackgroundResource(R.drawable.od_bg_vip_seat_mic_on_male);
                break;
            case 2:
                holder.thumbLayout.setBackgroundResource(R.drawable.od_bg_vip_seat_mic_on_female);
                break;
            default:
                holder.thumbLayout.setBackgroundResource(R.drawable.od_bg_vip_seat_mic_off);
                break;
        }
        loadAvatar(holder.avatarImage, member);
        // The first true flag in this order picks the label, so a member who is both platform
        // manager and room owner shows only the 官方 label. A member with none of these flags gets
        // the label hidden.
        if (member.platformManager) {
            holder.roleLabel.setText("官方");
            holder.roleLabel.setVisibility(View.VISIBLE);
        } else if (member.roomOwner) {
            holder.roleLabel.setText("房主");
            holder.roleLabel.setVisibility(View.VISIBLE);
        } else if (member.roomManager) {
            holder.roleLabel.setText("房管");
            holder.roleLabel.setVisibility(View.VISIBLE);
        } else if (member.host) {
            holder.roleLabel.setText("主持人");
            holder.roleLabel.setVisibility(View.VISIBLE);
        } else if (member.situationController) {
            holder.roleLabel.setText("场控");
            holder.roleLabel.setVisibility(View.VISIBLE);
        } else {
            holder.roleLabel.setVisibility(View.GONE);
        }
        // The popup text is hidden in both branches, so a popup left open on a reused holder does
        // not appear next to another member.
        if (!member.hasWealthRank) {
            holder.richIconPopText.setVisibility(View.GONE);
            holder.richIconTapZone.setVisibility(View.GONE);
        } else {
            // Ranks 1 to 10 each have their own icon. Any other rank is logged and its tap zone
            // hidden, and the icon image is left as it was.
            switch (member.wealthRank) {
                case 1:
                    holder.richIcon.setImageResource(R.drawable.rich_1);
                    holder.richIconTapZone.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.richIcon.setImageResource(R.drawable.rich_2);
                    holder.richIconTapZone.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.richIcon.setImageResource(R.drawable.rich_3);
                    holder.richIconTapZone.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    holder.richIcon.setImageResource(R.drawable.rich_4);
                    holder.richIconTapZone.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    holder.richIcon.setImageResource(R.drawable.rich_5);
                    holder.richIconTapZone.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    holder.richIcon.setImageResource(R.drawable.rich_6);
                    holder.richIconTapZone.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    holder.richIcon.setImageResource(R.drawable.rich_7);
                    holder.richIconTapZone.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    holder.richIcon.setImageResource(R.drawable.rich_8);
                    holder.richIconTapZone.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    holder.richIcon.setImageResource(R.drawable.rich_9);
                    holder.richIconTapZone.setVisibility(View.VISIBLE);
                    break;
                case 10:
                    holder.richIcon.setImageResource(R.drawable.rich_10);
                    holder.richIconTapZone.setVisibility(View.VISIBLE);
                    break;
                default:
                    ODLog.error("MemberRecyclerViewAdapter", "显示财富榜排名Icon时没有对应的财富榜排名:" + member.wealthRank);
                    holder.richIconTapZone.setVisibility(View.GONE);
                    break;
            }
            holder.richIconPopText.setVisibility(View.GONE);
            // A new handler is set on every bind so the popup text uses this member's rank.
            holder.richIconTapZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // A tap while this popup is already showing does nothing. Otherwise any other
                    // open popup is hidden first, so at most one shows.
                    if (holder.richIconPopText.getVisibility() != View.VISIBLE) {
                        MemberRecyclerViewAdapter.this.hidePopup();
                        holder.richIconPopText.setText(holder.richIconPopText.getResources().getString(R.string.rich_icon_pop_text_string, new Object[]{Integer.valueOf(member.wealthRank)}));
                        holder.richIconPopText.setVisibility(View.VISIBLE);
                        // Stored so that hidePopup, called from a row tap or another rank tap, can
                        // close this popup.
                        MemberRecyclerViewAdapter.this.popupView = holder.richIconPopText;
                    }
                }
            });
        }
        NobilityInfo info = member.getNobility();
        int nobilityIconResId = NobilityInfo.getNobilityIcon(info.type, info.isActive);
        // getNobilityIcon returns -1 when the type and active state have no icon. The code treats
        // that as no nobility to show.
        if (nobilityIconResId != -1) {
            holder.nobilityIcon.setImageResource(nobilityIconResId);
            holder.nobilityIcon.setVisibility(View.VISIBLE);
            // The listener gets the nobility type, member uid, title, expiry and displayRank as
            // its level, uin, name, expireTime and monthCost.
            holder.nobilityIcon.setOnClickListener(new NobilityClickListener(info.type, member.uid, info.title, info.expireTime, info.displayRank));
            return;
        }
        // Clearing the listener stops a reused holder from opening the detail page of the member
        // it showed before.
        holder.nobilityIcon.setOnClickListener(null);
        holder.nobilityIcon.setVisibility(View.GONE);
    }

    /**
     * Looks up the child views once per inflated row. Views a layout lacks are looked up by the
     * same ids, but are only used for type 511 rows.
     */
    public final class MemberViewHolder extends RecyclerView.ViewHolder {
        public final ImageView avatarImage;
        /**
         * Changes on every bind, so it always names the member now shown in this row.
         */
        public UserProfile member;
        public final TextView nicknameText;
        public final ImageView nobilityIcon;
        public final View rootView;
        public final TextView roleLabel;
        public final ImageView richIcon;
        public final View richIconTapZone;
        public final TextView richIconPopText;
        public final RelativeLayout thumbLayout;

        public MemberViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.nicknameText = (TextView) view.findViewById(R.id.nickname);
            this.avatarImage = (ImageView) view.findViewById(R.id.thumb_image);
            this.roleLabel = (TextView) view.findViewById(R.id.role_label);
            this.richIcon = (ImageView) view.findViewById(R.id.rich_icon);
            this.richIconTapZone = view.findViewById(R.id.rich_icon_tap_zone);
            this.richIconPopText = (TextView) view.findViewById(R.id.rich_icon_pop_text);
            this.thumbLayout = (RelativeLayout) view.findViewById(R.id.thumb_layout);
            this.nobilityIcon = (ImageView) view.findViewById(R.id.sender_nobility_icon);
        }
    }
}
