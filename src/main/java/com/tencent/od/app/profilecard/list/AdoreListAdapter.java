/*
 * Binds a list of adore users, optionally preceded by a header row that shows the adore count,
 * into a ListView with two recycled row layouts. The owner fills items, sorts it with NEWEST_FIRST
 * and calls refreshRoomStatus. That method copies live-room fields from a privilege lookup into
 * each entry and redraws on the main thread. getCount, getItemViewType, getItem and getView all
 * shift positions by one whenever adoreCount is positive. Avatar and live-button taps go to the
 * ItemActionListener.
 */
package com.tencent.od.app.profilecard.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.constants.BoolConstants;
import com.tencent.huayang.R;
import com.tencent.jungle.love.proto.nano.PageItem;
import com.tencent.od.app.ThumbHelper;
import com.tencent.od.app.adore.AdoreEntry;
import com.tencent.od.app.nowod.migrate.NowInfoProvider;
import com.tencent.od.common.image.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class AdoreListAdapter extends BaseAdapter implements View.OnClickListener {

  /**
   * Stays null until the owner assigns a list, so the count methods treat null as zero users;
   * refreshRoomStatus iterates it without a null check.
   */
  List<AdoreEntry> items;
  ItemActionListener itemListener;
  /**
   * A positive value adds the header row at position 0; zero or negative hides it, and positions
   * map straight to items.
   */
  private int adoreCount = 0;
  private static final int VIEW_ITEM_COUNT = 2;
  private static final int VIEW_TYPE_HEAD = 0;
  private static final int VIEW_TYPE_ITEM = 1;
  /**
   * Indexed by zero-based rank, so only ranks 0, 1 and 2 have an icon.
   */
  private int[] rankIcons = {R.drawable.adore_user_list_no1,
          R.drawable.adore_user_list_no2,
          R.drawable.adore_user_list_no3};
  private Context context;
  private LayoutInflater inflater;
  private boolean showRank; // whether to show the rank icon for top 3 members
  private Drawable roomIcon;

  public AdoreListAdapter(Context context, boolean showRank) {
    this.context = context;
    this.showRank = showRank;
    inflater = LayoutInflater.from(context);
  }


  public interface ItemActionListener {

    public void onAvatarClick(View view);

    public void onLiveClick(View view);
  }

  /**
   * Orders entries by level, highest first, with null entries after non-null ones.
   */
  static final Comparator<AdoreEntry> NEWEST_FIRST = new Comparator<AdoreEntry>() {
    @Override
    public int compare(AdoreEntry lhs, AdoreEntry rhs) {
      if (rhs == null) {
        return -1;
      }
      if (lhs == null) {
        return 1;
      }

      // For levels 5 and 3, diff is 2 and the result is -1, so the level-5 entry sorts first;
      // equal levels return 0 and keep their relative order under Collections.sort.
      long diff = lhs.level - rhs.level;
      return diff == 0 ? 0 : (diff > 0 ? -1 : 1);
    }
  };

  /**
   * Redraws at once because the header's presence and the row count both depend on this value.
   */
  public void setAdoreCount(int count) {
    this.adoreCount = count;
    notifyDataSetChanged();
  }

  /**
   * Requires items to be non-null; sends every user id in one request and updates entries in place
   * when the callback runs.
   */
  final void refreshRoomStatus() {
    List<Long> ids = new ArrayList<Long>();
    for (AdoreEntry item : items) {
      ids.add(item.userId);
    }
    NowInfoProvider.fetchPrivilegeList(ids, new NowInfoProvider.ListCallback() {
      @Override
      public void onListResult(List<PageItem> privileges) {
        // Keyed by userId; if the result repeats a user, get returns one of the appended entries.
        LongSparseArray<PageItem> roomMap = new LongSparseArray<PageItem>();
        for (PageItem PageItem : privileges) {
          roomMap.append(PageItem.userId, PageItem);
        }

        for (AdoreEntry item : items) {
          PageItem room = roomMap.get(item.userId);
          // Entries with no result, an invalid result or a zero createTime keep their existing
          // fields, so a live button already shown stays shown.
          if (room == null || !room.valid) {
          } else if (room.createTime == 0) {
          } else {
            item.createTime = room.createTime;
            item.updateTime = room.updateTime;
            item.extra = room.extra;
          }
        }
        // Posting to the main looper keeps notifyDataSetChanged on the UI thread whatever thread
        // delivers the callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            notifyDataSetChanged();
          }
        });
      }
    });

  }

  static final class ItemViewHolder {

    ImageView avatarView;
    ImageView rankView;
    TextView nameView;
    TextView attentionView;
    TextView onlineView;
    TextView liveView;
  }


  static final class HeadViewHolder {

    TextView titleView;

    public HeadViewHolder(View convertView) {
      titleView = (TextView) convertView.findViewById(R.id.text);
    }
  }

  @Override
  public int getViewTypeCount() {
    return VIEW_ITEM_COUNT;
  }

  @Override
  public int getItemViewType(int position) {
    // Must agree with getCount and getItem: the header exists only while adoreCount is positive.
    if (adoreCount > 0
            && position == 0) {
      return VIEW_TYPE_HEAD;
    } else {
      return VIEW_TYPE_ITEM;
    }
  }

  @Override
  public int getCount() {

    if (adoreCount > 0) {
      // For 5 users and adoreCount 10 this gives 6 rows, and the header still shows when items is
      // null.
      return items == null ? 1 : items.size() + 1;
    } else {
      return items == null ? 0 : items.size();
    }
  }

  /**
   * Counts users only, without the header; the fragment uses it as the paging offset and to
   * compare against the server total.
   */
  public int getUserCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public Object getItem(int position) {
    if (adoreCount > 0) {
      if (position == 0) {
        // The header row's item is the boxed count, not an AdoreEntry, so callers that cast must
        // skip position 0.
        return adoreCount;
      }
      // Shifts past the header so that list position 1 maps to items index 0.
      position--;
      if (position < 0 || position >= getCount()) {
        return null;
      }
      return items.get(position);
    }

    if (position < 0 || position >= getCount()) {
      return null;
    }
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    final int viewType = getItemViewType(position);
    switch (viewType) {
      case AdoreListAdapter.VIEW_TYPE_HEAD: {
        HeadViewHolder holder;
        if (convertView == null) {
          convertView = LayoutInflater.from(context)
                  .inflate(R.layout.od_adore_user_list_item_head_layout, parent, false);
          holder = new HeadViewHolder(convertView);
          convertView.setTag(holder);
        } else {
          holder = (HeadViewHolder) convertView.getTag();
        }
        // The count is formatted into a string resource that takes it as an argument.
        int value = this.adoreCount;
        holder.titleView.setText(
                holder.titleView.getContext().getString(R.string.adore_list_adore_store, value));
      }

      break;
      case VIEW_TYPE_ITEM:
        ItemViewHolder holder;
        if (convertView == null) {
          // The first-time setup below runs only for a new view, so listeners and fixed visibility
          // are set once per recycled view.
          convertView = inflater.inflate(R.layout.od_adore_user_list_item_layout, null);
          holder = new ItemViewHolder();
          holder.avatarView = (ImageView) convertView.findViewById(R.id.imgAvatar);
          holder.avatarView.setOnClickListener(this);
          holder.rankView = (ImageView) convertView.findViewById(R.id.imgNO);
          holder.nameView = (TextView) convertView.findViewById(R.id.tvUserName);
          holder.attentionView = (TextView) convertView.findViewById(R.id.tvAttentionStatus);
          holder.liveView = (TextView) convertView.findViewById(R.id.tv_live_in_now);
          holder.liveView.setOnClickListener(this);

          // the attention status is hidden when either flag is set
          if (BoolConstants.TRUE || BoolConstants.FALSE) {
            if (holder.attentionView != null) {
              holder.attentionView.setVisibility(View.GONE);
            }
          }
          holder.onlineView = (TextView) convertView.findViewById(R.id.tvOnlineStatus);
          // the ranked list hides attention and online status
          if (showRank) {
            holder.attentionView.setVisibility(View.GONE);
            holder.onlineView.setVisibility(View.GONE);
          }

          convertView.setTag(holder);
        } else {
          holder = (ItemViewHolder) convertView.getTag();
        }

        AdoreEntry item = (AdoreEntry) getItem(position);
        // The default head is set before the async load so a recycled row never shows the previous
        // user's avatar while loading.
        String avatarThumbUrl = ThumbHelper.buildAvatarUrl(item.avatarUrl, "qtar_pic", 160);
        holder.avatarView.setImageResource(R.drawable.profile_default_head);
        ImageLoaderHelper.displayImageWithResIds(avatarThumbUrl, holder.avatarView,
                R.drawable.profile_default_head, R.drawable.profile_default_head);
        if (showRank) {
          // rankIcons has three entries, so only entries 0–2 get an icon. Other rows clear it
          // because the view may be recycled from a ranked row.
          int rank = adoreCount > 0 ? position - 1 : position;
          if (rank < 3) {
            holder.rankView.setVisibility(View.VISIBLE);
            holder.rankView.setImageResource(rankIcons[rank]);
          } else {
            holder.rankView.setVisibility(View.GONE);
            holder.rankView.setImageDrawable(null);
          }
        }
        holder.nameView.setText(item.nickName);
        holder.attentionView.setText(
                item.isFollowed ? R.string.adore_list_attention : R.string.adore_list_unattention);

        // Online status shows only for followed users; the tag is reset so it reflects only the
        // current entry.
        if (!item.isFollowed) {
          holder.onlineView.setVisibility(View.GONE);
        } else {
          holder.onlineView.setVisibility(View.VISIBLE);
          holder.onlineView.setTag(null);
          // A positive score shows the room icon and signature in room colour; otherwise it shows
          // online or offline text chosen by isVip. The shared roomIcon drawable is loaded and
          // sized once on first use.
          if (item.score > 0) {
            if (roomIcon == null) {
              roomIcon = context.getResources().getDrawable(R.drawable.adore_list_room_icon);
              roomIcon
                      .setBounds(0, 0, roomIcon.getIntrinsicWidth(), roomIcon.getIntrinsicHeight());
            }
            holder.onlineView.setTag(Boolean.TRUE);
            holder.onlineView.setCompoundDrawables(roomIcon, null, null, null);
            holder.onlineView.setText(item.signature);
            holder.onlineView.setTextColor(
                    context.getResources().getColor(R.color.adore_list_room_text_color));
          } else {
            holder.onlineView.setCompoundDrawables(null, null, null, null);
            holder.onlineView.setTextColor(
                    context.getResources().getColor(R.color.adore_list_attention_text_color));
            holder.onlineView.setText(
                    item.isVip ? R.string.adore_list_online : R.string.adore_list_offline);
          }
        }

        // createTime is set only by refreshRoomStatus from a valid room, so the live button
        // appears once that lookup has filled this entry.
        if (item.createTime != 0) {
          holder.liveView.setOnClickListener(this);
          holder.liveView.setVisibility(View.VISIBLE);
        } else {
          holder.liveView.setVisibility(View.GONE);
        }
        break;
    }


    return convertView;
  }


  /**
   * Dispatches by the clicked view's String tag; views with no String tag match the empty string
   * and do nothing.
   */
  @Override
  public void onClick(View v) {
    if (itemListener == null) {
      return;
    }

    String tag = "";
    if (v.getTag() instanceof String) {
      tag = (String) v.getTag();
    }
    switch (tag) {
      case "tvOnlineStatus":
        if (v.getTag() != null) {
          return;
        }
        break;
      case "tvLiveInNow":
        itemListener.onLiveClick(v);
        break;
      case "imgAvatar":
        itemListener.onAvatarClick(v);
        break;
      default:
        break;
    }
  }
}
