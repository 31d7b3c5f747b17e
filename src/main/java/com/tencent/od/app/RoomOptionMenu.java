/*
 * Room options popup menu built on RecyclerPopupMenu. It fixes the popup width, styles the
 * RecyclerView with a divider and background, and supplies an adapter whose rows show an icon,
 * text and an optional red point. Each row holder forwards clicks to a listener set by the
 * adapter, which passes the bound PopupMenuItem to the MenuItemFilter given through setItemFilter.
 * setRedPointVisible writes a flag into the extras of the item at index 2, and the adapter reads
 * that flag back when rebinding.
 */
package com.tencent.od.app;

import com.tencent.huayang.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.od.base.widget.menu.BaseMenuAdapter;
import com.tencent.od.base.widget.menu.PopupMenuItem;
import com.tencent.od.base.widget.menu.MenuItemFilter;
import com.tencent.od.base.widget.menu.PopupMenuAdapter;
import com.tencent.od.base.widget.menu.RecyclerPopupMenu;

final class RoomOptionMenu extends RecyclerPopupMenu {

    public RoomOptionMenu(Context context, View anchor) {
        super(context, anchor);
    }

    @Override
    protected final int getPopupWidth() {
        // 116 dp converted to pixels for the current density.
        return DensityUtils.dp2px(context, 116.0f);
    }

    public final void setRedPointVisible(boolean visible) {
        // Targets only the item at position 2; if getItem returns null, nothing changes.
        PopupMenuItem giftItem = getItem(2);
        if (giftItem != null) {
            Bundle extras = giftItem.extras;
            if (extras == null) {
                extras = new Bundle();
                giftItem.extras = extras;
            }
            // Stored under the same key that onBindViewHolder reads. notifyDataSetChanged rebinds
            // the rows so the dot updates.
            extras.putBoolean("red_point", visible);
            adapter.notifyDataSetChanged();
        }
    }

    static final class OptionMenuHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        PopupMenuItem item;
        TextView textView;
        ImageView iconView;
        ImageView redPointView;
        OptionClickListener optionListener;

        /**
         * Inflates the row without attaching it to parent, as RecyclerView requires, and makes the
         * whole row clickable.
         */
        public OptionMenuHolder(Context context, ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(R.layout.activity_room_option_menu_item, parent, false));
            itemView.setOnClickListener(this);
            iconView = (ImageView)itemView.findViewById(R.id.icon);
            textView = (TextView)itemView.findViewById(R.id.text);
            redPointView = (ImageView)itemView.findViewById(R.id.redPoint);
        }

        @Override
        public final void onClick(View v) {
            // Clicks arriving while no listener is set are ignored.
            OptionClickListener listener = optionListener;
            if (listener != null) {
                listener.onOptionClick(this);
            }
        }

        public static interface OptionClickListener {
            public void onOptionClick(OptionMenuHolder optionHolder);
        }
    }

    @Override
    protected final RecyclerView createRecyclerView(Context context) {
        // 分隔线
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        // The divider is a 1 dp by 100 dp rectangle in a near-white gray, drawn between rows by
        // DividerItemDecoration.
        shapeDrawable.setShape(new RectShape());
        shapeDrawable.setIntrinsicHeight(DensityUtils.dp2px(context, 1.0f));
        shapeDrawable.setIntrinsicWidth(DensityUtils.dp2px(context, 100.0f));
        shapeDrawable.getPaint().setColor(Color.argb(255, 249, 249, 249));
        RecyclerView recyclerView = super.createRecyclerView(context);
        // Disables the overscroll effect and puts the menu background on the list itself.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setBackgroundResource(R.drawable.od_room_option_menu_bg);
        recyclerView.addItemDecoration(new RecyclerPopupMenu.DividerItemDecoration(shapeDrawable));
        return recyclerView;
    }

    @Override
    protected final BaseMenuAdapter createAdapter() {
        return new OptionMenuAdapter();
    }

    final class OptionMenuAdapter extends PopupMenuAdapter<RecyclerView.ViewHolder> {

        /**
         * Holds the filter set by setItemFilter. Clicks pass their item to its accept method and
         * are dropped while it is null.
         */
        MenuItemFilter clickListener;

        OptionMenuAdapter() {
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OptionMenuHolder optionHolder = (OptionMenuHolder)holder;
            // A null or invisible item is hidden with INVISIBLE, so its row keeps its slot instead
            // of collapsing.
            PopupMenuItem menuItem = items.get(position);
            // Stored before the visibility check, so the holder never keeps an item from an
            // earlier binding.
            optionHolder.item = menuItem;
            if ((menuItem == null) || !menuItem.isVisible()) {
                optionHolder.itemView.setVisibility(View.INVISIBLE);
                return;
            }

            optionHolder.itemView.setVisibility(View.VISIBLE);
            // A disabled row is still shown, but as a disabled view its click listener does not
            // fire.
            optionHolder.itemView.setEnabled(menuItem.isEnabled());
            // icon displaying
            ImageView iconView = optionHolder.iconView;
            int iconId = menuItem.iconId;
            // A non-positive iconId hides the icon with GONE so the row reserves no space for it,
            // while missing text below uses INVISIBLE.
            if (iconId <= 0) {
                iconView.setVisibility(View.GONE);
            }
            else {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(iconId);
            }

            // text displaying
            TextView textView = optionHolder.textView;
            int textId = menuItem.textId;
            if (textId <= 0) {
                textView.setVisibility(View.INVISIBLE);
            }
            else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(textId);
            }
            // menuItem.text wins over textId. When text is empty the view is hidden only if no
            // textId was set.
            CharSequence charSequence = menuItem.text;
            if (TextUtils.isEmpty(charSequence)) {
                textView.setVisibility(textId <= 0 ? View.INVISIBLE : View.VISIBLE);
            }
            else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(charSequence);
            }

            //red point
            Bundle extras = menuItem.extras;
            // A missing extras bundle and a missing key both mean no red point.
            boolean redPoint = ((extras != null) && extras.getBoolean("red_point", false));
            if (redPoint) {
                optionHolder.redPointView.setVisibility(View.VISIBLE);
            }
            else {
                optionHolder.redPointView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public final void setItemFilter(MenuItemFilter filter) {
            clickListener = filter;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each listener looks up the holder's item and the adapter's filter at click time, so
            // a rebinding or a later setItemFilter takes effect.
            OptionMenuHolder menuItemHolder = new OptionMenuHolder(parent.getContext(), parent);
            menuItemHolder.optionListener = new OptionMenuHolder.OptionClickListener() {
                @Override
                public void onOptionClick(OptionMenuHolder optionHolder) {
                    PopupMenuItem menuItem = optionHolder.item;
                    if ((menuItem == null) || (clickListener == null)) {
                        return;
                    }
                    clickListener.accept(menuItem);
                }
            };
            return menuItemHolder;
        }
    }
}
