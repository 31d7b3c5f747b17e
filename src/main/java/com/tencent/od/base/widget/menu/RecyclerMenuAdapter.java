/*
 * Binds popup menu items to the rows of a RecyclerView. Each created row gets a
 * MenuItemClickBridge that points back at this adapter, so a click reaches whatever filter
 * setItemFilter last stored. onBindViewHolder maps a position to an item and shows or hides the
 * row, its icon and its title from that item's fields.
 */
package com.tencent.od.base.widget.menu;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

final class RecyclerMenuAdapter extends PopupMenuAdapter<RecyclerView.ViewHolder> {

    final RecyclerPopupMenu popupMenu;
    MenuItemFilter itemFilter;

    RecyclerMenuAdapter(RecyclerPopupMenu popupMenu) {
        this.popupMenu = popupMenu;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        MenuItemViewHolder viewHolder = new MenuItemViewHolder(container.getContext());

        viewHolder.listener = new MenuItemClickBridge(this);
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuItemViewHolder viewHolder = (MenuItemViewHolder) holder;
        // The item collection's values are copied into a new array on every bind and then indexed,
        // so position must be below the number of items.
        final PopupMenuItem item = items.values().toArray(new PopupMenuItem[0])[position];
        viewHolder.item = item;

        // A null or hidden item keeps its row's space (INVISIBLE, not GONE), which leaves a blank
        // slot in the list.
        if (null == item || !item.isVisible()) {
            viewHolder.itemView.setVisibility(View.INVISIBLE);
            return;
        }

        viewHolder.itemView.setVisibility(View.VISIBLE);
        viewHolder.itemView.setEnabled(item.isEnabled());
        final int iconId = item.iconId;
        // A zero or negative id means no resource, and the view is collapsed.
        if (iconId <= 0) {
            viewHolder.icon.setVisibility(View.GONE);
        } else {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(iconId);
        }

        final int titleResId = item.textId;
        if (titleResId <= 0) {
            viewHolder.title.setVisibility(View.GONE);
        } else {
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.title.setText(titleResId);
        }

        // Literal text overrides the resource title: with textId 5 and text "Copy", the row shows
        // "Copy". With empty text, visibility falls back to whether textId is positive.
        final CharSequence title = item.text;
        if (TextUtils.isEmpty(title)) {
            viewHolder.title.setVisibility(titleResId <= 0 ? View.GONE : View.VISIBLE);
        } else {
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.title.setText(title);
        }
    }

    @Override
    public final void setItemFilter(MenuItemFilter itemFilter) {
        this.itemFilter = itemFilter;
    }
}
