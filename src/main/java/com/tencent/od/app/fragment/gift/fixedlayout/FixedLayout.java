/*
 * Lays out up to capacity adapter items in fixed containers found by id in an inflated layout, one
 * holder per container, and tracks one selected slot. Setting an adapter registers an observer on
 * its observable, so notifyChanged runs refresh and notifyItemChanged rebinds a single slot.
 * refresh first creates, replaces or detaches holders to match the item count and view types, then
 * binds each shown item. A container click reports the index to the click listener, then selects
 * that slot and reports the unselect and select.
 */
package com.tencent.od.app.fragment.gift.fixedlayout;

import android.content.Context;
import android.util.AndroidRuntimeException;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FixedLayout extends FrameLayout {
    private static final String TAG = "FixedLayout";

    /**
     * Number of container ids given; items at or past this index get no holder and are never
     * shown.
     */
    private final int capacity;
    private final ViewGroup[] containers;
    /**
     * Holders keyed by slot index. An emptied slot keeps its holder with type -1, so when the slot
     * fills again the type check in refresh fails and a new holder is created.
     */
    private final SparseArray<FixedViewHolder> holders = new SparseArray<FixedViewHolder>();
    private FixedAdapter adapter;
    private FixedDataObserver adapterObserver = new FixedDataObserver() {
        @Override
        public final void onChanged() {
            refresh();
        }

        @Override
        public final void onItemChanged(int index) {
            // isValidIndex uses the count cached by the last refresh, not the adapter's current
            // count; the capacity test also rejects items without a container, e.g. capacity 6,
            // itemCount 8, index 7 throws.
            if (index < 0 || index >= capacity || !isValidIndex(index)) {
                throw new IndexOutOfBoundsException("invalidateOne, position = " + index);
            }

            if (adapter != null) {
                FixedViewHolder holder = holders.get(index);
                if (holder != null) {
                    adapter.bindHolder(holder, index);
                } else {
                    Log.e(TAG, "invalidateOne find null view holder, position = " + index);
                }
            }
        }
    };

    private int itemCount;

    /**
     * -1 means nothing is selected; refresh and selectItem keep any other value below itemCount.
     */
    private int selectedIndex = -1;
    private OnHolderSelectedListener selectedListener;
    private OnHolderClickedListener clickListener;

    public FixedLayout(Context context, int layout, int[] containerId) {
        super(context);
        // With attachToRoot true the returned view is this layout, so the lookups search the
        // inflated children.
        View view = LayoutInflater.from(context).inflate(layout, this, true);

        capacity = containerId.length;
        containers = new ViewGroup[capacity];

        for (int i = 0; i < capacity; i++) {
            containers[i] = (ViewGroup) view.findViewById(containerId[i]);
            if (containers[i] == null) {
                throw new AndroidRuntimeException("can not find view by id : " + containerId[i]);
            }
            // The slot index is stored as an Integer tag so the click listener can read it back.
            containers[i].setTag(i);
            containers[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    // first notify holder is clicked
                    OnHolderClickedListener listener = clickListener;
                    // A click on an empty slot is not reported, yet selectItem below still runs
                    // and, given an index past the count, clears the selection.
                    if (listener != null && isValidIndex(index)) {
                        FixedViewHolder holder = holders.get(index);
                        listener.onHolderClicked(index);
                    }
                    // then notify holder is selected
                    selectItem(index);
                }
            });
        }
    }

    /**
     * 获取当前合建布局的数据适配器
     *
     * @return 当前合建布局的数据适配器
     */
    public FixedAdapter getAdapter() {
        return adapter;
    }

    /**
     * 为布局设置一个新的数据适配器
     *
     * @param adapter 数据适配器对象
     */
    public void setAdapter(FixedAdapter adapter) {
        // Removing the observer before registering lets the same adapter be set again, since
        // Observable rejects a duplicate registration.
        if (this.adapter != null) {
            this.adapter.observable.unregisterObserver(adapterObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.observable.registerObserver(adapterObserver);
        }

        // refresh also runs for a null adapter, which empties every slot.
        refresh();
    }

    @SuppressWarnings("unchecked")
    private void refresh() {
        FixedAdapter localAdapter = adapter;
        itemCount = localAdapter != null ? localAdapter.getItemCount() : 0;

        // A selection past the new count is reset to -1 here; only the index changes, with no
        // listener call.
        if (!isValidIndex(selectedIndex)) {
            selectedIndex = -1;
        }

        // refresh view first
        for (int i = 0; i < capacity; i++) {
            if (i < itemCount && localAdapter != null) {
                FixedViewHolder holder = holders.get(i);
                if (holder == null) {
                    holder = localAdapter.createHolder(this, localAdapter.getItemViewType(i));
                    holders.put(i, holder);
                    containers[i].addView(holder.itemView);
                } else {
                    // On a type change the holder is replaced and its view swapped in; the
                    // selected state is carried to the new view when this slot is selected.
                    if (holder.viewType != localAdapter.getItemViewType(i)) {
                        // the view holder is changed
                        holder = localAdapter.createHolder(this, localAdapter.getItemViewType(i));
                        holders.put(i, holder);
                        containers[i].removeAllViews();
                        containers[i].addView(holder.itemView);
                        if (selectedIndex == i) {
                            holder.itemView.setSelected(true);
                        }
                    }
                }
            } else {
                // Slots past the count, or all slots without an adapter, lose their views, and
                // their holder is marked with type and position -1.
                FixedViewHolder holder = holders.get(i);
                if (holder != null) {
                    containers[i].removeAllViews();
                    holder.viewType = -1;
                    holder.position = -1;
                }
            }
        }

        // then refresh all data of the item
        localAdapter = adapter;
        // Binding runs after every slot has its holder; when itemCount exceeds capacity the extra
        // indexes have no holder and only log an error.
        for (int i = 0; i < itemCount; i++) {
            FixedViewHolder holder = holders.get(i);
            if (holder != null) {
                localAdapter.bindHolder(holder, i);
            } else {
                Log.e(TAG, "invalidateAll find null view holder, position = " + i);
            }
        }
    }

    /**
     * 获取最大容量，即布局中容器的个数
     *
     * @return 最大容量
     */
    public int getCapacity() {
        return capacity;
    }

    /**
     * 选择指定索引的视图
     *
     * @param newIndex 新选中的视图索引
     */

    public final void selectItem(int newIndex) {
        // Items without a container are not selectable: with capacity 4 and itemCount 6, index 5
        // becomes -1 and clears the selection.
        if (!isValidIndex(newIndex) || newIndex >= capacity) {
            newIndex = -1;
        }
        if (newIndex != selectedIndex) {
            final OnHolderSelectedListener listener = selectedListener;
            // The old selection is cleared and reported before the new one is set, so listeners
            // see the unselect first.
            if (isValidIndex(selectedIndex)) {
                Log.d(TAG, "on item unselected : index = " + selectedIndex);

                holders.get(selectedIndex).itemView.setSelected(false);
                if (listener != null) {
                    listener.onHolderSelected(holders.get(selectedIndex), selectedIndex, false);
                }
            }

            if (isValidIndex(newIndex)) {
                Log.d(TAG, "on item selected : index = " + newIndex);
                selectedIndex = newIndex;

                holders.get(selectedIndex).itemView.setSelected(true);
                if (listener != null) {
                    listener.onHolderSelected(holders.get(selectedIndex), selectedIndex, true);
                }
            } else {
                selectedIndex = -1;
            }
        }
    }

    /**
     * 设置选中监听器，若当前已有选中项则立即通知
     *
     * @param listener 选中监听器
     */

    public void setOnHolderSelectedListener(OnHolderSelectedListener listener) {
        selectedListener = listener;
        int index = selectedIndex;
        // A listener set while a slot is already selected is told about it at once.
        if (listener != null && isValidIndex(index)) {
            listener.onHolderSelected(holders.get(index), index, true);
        }
    }

    public void setOnHolderClickedListener(OnHolderClickedListener listener) {
        clickListener = listener;
    }

    /**
     * 判断一个索引是否是有效的索引
     *
     * @param index 索引
     * @return true表示有效，false表示无效
     */
    private boolean isValidIndex(int index) {
        return index >= 0 && index < itemCount;
    }

    /**
     * 获取选中的视图索引
     *
     * @return 选中的索引
     */
    public int getSelectedHolderIndex() {
        return selectedIndex;
    }

    /**
     * 获取当前选中的视图
     *
     * @return 当前选中的视图
     */
    public FixedViewHolder getSelectedItemHolder() {
        int index = selectedIndex;
        if (isValidIndex(index)) {
            return holders.get(index);
        }

        return null;
    }
}
