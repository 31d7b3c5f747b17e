/*
 * Adapter over a flat list of WaitItem, where each item's type picks a header, empty or user
 * layout and its holder. WaitingListActivity fills items directly and then calls
 * notifyDataSetChanged. Each row's user is stored in its view tag, so one shared click listener
 * can report the tapped user to listener.
 */
package com.tencent.od.app.fragment.wait;

import com.tencent.huayang.R;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.od.kernel.usermgr.IODUser;

import java.util.LinkedList;
import java.util.List;

public final class WaitListAdapter extends RecyclerView.Adapter {
    /**
     * These values are returned by getItemViewType. onCreateViewHolder maps any value other than
     * TYPE_GROUP or TYPE_EMPTY to the user layout.
     */
    public static final int TYPE_GROUP = 0x01;
    public static final int TYPE_EMPTY = 0x02;
    public static final int TYPE_ITEM = 0x03;

    OnUserClickListener listener;

    private LayoutInflater inflater;

    /**
     * Package-visible so the activity can clear and refill this same list instance.
     */
    List<WaitItem> items = new LinkedList<WaitItem>();

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        WaitViewHolder holder = (WaitViewHolder) viewHolder;
        // The tag is reset on every bind because recycled views change position. Header and empty
        // rows get a null tag, which the click listener ignores.
        holder.itemView.setTag(items.get(i).user);
        holder.bind(items.get(i));
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        WaitViewHolder waitViewHolder;
        // Created lazily from the first parent's context and reused for every later row.
        if (this.inflater == null) {
            this.inflater = LayoutInflater.from(viewGroup.getContext());
        }
        LayoutInflater inflater = this.inflater;
        if (i == TYPE_GROUP) {
            View groupHeader = inflater.inflate(R.layout.waiting_list_group_header, null);
            waitViewHolder = new HeaderViewHolder(groupHeader);
        } else if (i == TYPE_EMPTY) {
            View empty = inflater.inflate(R.layout.waiting_list_group_empty, null);
            // Empty-group rows use HeaderViewHolder too; only the layout differs.
            waitViewHolder = new HeaderViewHolder(empty);
        }
        // TYPE_ITEM
        else {
            View item = inflater.inflate(R.layout.list_item_waiting, null);
            waitViewHolder = new UserViewHolder(item);
        }
        // Every row, headers included, gets the same listener. Which user was tapped comes from
        // the tag, not from the holder.
        waitViewHolder.itemView.setOnClickListener(this.itemClickListener);
        return waitViewHolder;
    }

    /**
     * 用户点击监听
     */
    public interface OnUserClickListener {
        void onUserClick(IODUser user);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // Nothing happens until a listener is set, or when the tapped row has no user tag, as
            // on header and empty rows.
            if (listener != null && v.getTag() != null) {
                listener.onUserClick((IODUser) v.getTag());
            }
        }
    };
}
