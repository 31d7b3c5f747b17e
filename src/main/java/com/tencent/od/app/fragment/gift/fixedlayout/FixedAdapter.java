/*
 * Supplies the item count, view types and holders for a fixed layout. createHolder and bindHolder
 * wrap the subclass hooks, stamping the holder's view type or position first, and
 * notifyItemChanged forwards to the shared observable that layouts register on.
 */
package com.tencent.od.app.fragment.gift.fixedlayout;

import android.view.ViewGroup;

/**
 * 固定布局的数据适配器
 */
public abstract class FixedAdapter<HOLDER extends FixedViewHolder> {

    /**
     * 一个观察者模板，帮助实现基本的局布更新等管理
     */
    public final FixedAdapterObservable observable = new FixedAdapterObservable();

    /**
     * 获取要显示的元素个数
     */
    public abstract int getItemCount();

    /**
     * Every position defaults to type 0; the layout recreates a holder whenever this value differs
     * from the holder's stored type.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * The data of the given position has been changed<br />
     * 当位置指定的数据发生了变化
     * @param position 位置，数据索引
     */
    public final void notifyItemChanged(int position) {
        observable.notifyItemChanged(position);
    }

    public final HOLDER createHolder(ViewGroup parent, int viewType) {
        HOLDER holder = onCreateHolder(parent, viewType);
        holder.viewType = viewType;
        return holder;
    }

    /**
     * 创建一个新的视图持有者实例
     */
    public abstract HOLDER onCreateHolder(ViewGroup parent, int viewType);

    public final void bindHolder(HOLDER holder, int position) {
        holder.position = position;
        onBindHolder(holder);
    }

    public abstract void onBindHolder(HOLDER holder);
}
