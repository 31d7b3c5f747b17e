/*
 * Shows a list of gift items as rows with an icon, an "xN" count and a total value, and passes row
 * clicks back to a listener. The caller sets the gifts list and listener fields directly. The
 * RecyclerView given to the constructor is used only to turn a clicked row view back into its list
 * position.
 */
package com.tencent.od.app.fragment.miniprofilecard;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *
 * 礼物列表适配器
 */
public final class GiftListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * 礼物点击冒泡监听接口
     */
    public static interface OnGiftClickListener {
        /**
         * 礼物点击冒泡响应事件
         * 
         * @param view
         * @param item
         */
        void onGiftClick(View view, GiftItem item);
    }

    final static class GiftViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView countView;
        TextView valueView;

        GiftViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.imgGiftIcon);
            countView = (TextView) view.findViewById(R.id.tvGiftCount);
            valueView = (TextView) view.findViewById(R.id.tvGiftValue);
        }
    }

    /**
     * A null list counts as empty, and getItemCount then reports zero.
     */
    List<GiftItem> gifts;
    OnGiftClickListener listener;

    private RecyclerView recyclerView;
    private LayoutInflater inflater;

    /**
     * Instantiates a new gift list adapter.
     *
     * @param recyclerView
     *            the recycler view
     */
    public GiftListAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /* (non-Javadoc)
     * @see android.support.v7.widget.RecyclerView.Adapter#getItemCount()
     */
    @Override
    public final int getItemCount() {
        if(gifts == null) {
            return 0;
        }
        return gifts.size();
    }

    /* (non-Javadoc)
     * @see android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder, int)
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GiftViewHolder giftViewHolder = (GiftViewHolder) holder;
        GiftItem item = gifts.get(position);
        ImageLoader.getInstance().displayImage(item.iconUrl, giftViewHolder.icon);
        // Adding a char to a String concatenates them, so a count of 3 shows "x3".
        giftViewHolder.countView.setText('x' + String.valueOf(item.count));
        // Shows the total value, not the unit price: a price of 10 and a count of 3 display "30".
        giftViewHolder.valueView.setText(String.valueOf(item.price * item.count));
    }

    @Override
    public final void onClick(View v) {
        if (recyclerView == null || listener == null) {
            return;
        }
        // Returns NO_POSITION when the view no longer maps to an adapter position, and the click
        // is then dropped.
        int pos = recyclerView.getChildAdapterPosition(v);
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        listener.onGiftClick(v, gifts.get(pos));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 一个RecyclerView只有一种Item，不必判断viewType
        if (inflater == null) {
            // The inflater is created once from the first parent's context and reused afterwards.
            inflater = LayoutInflater.from(parent.getContext());
        }
        // With a null root, the layout params on the item XML's root element are not applied.
        View view = inflater.inflate(R.layout.list_item_mini_profile_card_gift, null);
        // The adapter itself handles clicks for every row, and onClick works out which gift was
        // clicked.
        view.setOnClickListener(this);
        return new GiftViewHolder(view);
    }
}
