/*
 * Adapter base for menu lists that also acts as a MenuModel and takes a filter for its items.
 */
package com.tencent.od.base.widget.menu;

import android.support.v7.widget.RecyclerView;

public abstract class BaseMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements MenuModel {
    public abstract void setItemFilter(MenuItemFilter menuItemFilter);
}
