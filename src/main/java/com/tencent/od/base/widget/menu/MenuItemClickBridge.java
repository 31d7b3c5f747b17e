/*
 * Forwards a menu row's click to the filter stored on its RecyclerMenuAdapter. The field is read
 * at click time, so a filter set after the row was created still applies.
 */
package com.tencent.od.base.widget.menu;

final class MenuItemClickBridge implements PopupMenuAdapter.MenuItemViewHolder.OnItemClickListener {
    final RecyclerMenuAdapter adapter;

    MenuItemClickBridge(RecyclerMenuAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(PopupMenuAdapter.MenuItemViewHolder viewHolder) {
        final PopupMenuItem item = viewHolder.item;
        final MenuItemFilter listener = this.adapter.itemFilter;
        // A row bound with a null item, or an adapter with no filter yet, ignores the click.
        if (null == item || null == listener) {
            return;
        }

        listener.accept(item);
    }

}
