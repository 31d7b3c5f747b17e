/*
 * Pages a flat gift list through a ViewPager, each page showing pageCapacity gifts through a
 * holder from the factory. Holders cycle between a recycled queue and an active set.
 * instantiateItem takes or creates a holder, binds it to its page and adds its view; destroyItem
 * detaches the holder and queues it for reuse. One selected gift index is kept for the whole list
 * and pushed to active holders. Every entry point except isViewFromObject and getItemPosition
 * requires the main thread.
 */
package com.tencent.od.app.fragment.gift;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.od.common.log.ODLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public final class GiftPagerAdapter<T extends GiftPageViewHolder> extends PagerAdapter {

    private final Context context;
    private final GiftHolderFactory<T> holderFactory;
    private final int pageCapacity;

    /**
     * Not modified in this class; getCount, updateSelectedItem and bindings read it directly.
     */
    final List<ODGift> gifts = new LinkedList<>();

    /**
     * Holders move to the recycled queue in destroyItem and back out in instantiateItem. A new
     * holder is created only when the queue is empty.
     */
    private final Queue<T> recycledHolders;
    private final Set<T> activeHolders;

    /**
     * Index into gifts across all pages, -1 for none. It is set only by updateSelectedItem and is
     * passed to each newly bound page.
     */
    private int selectedIndex = -1;

    public GiftPagerAdapter(Context context, GiftHolderFactory<T> factory) {
        this.context = context;
        this.recycledHolders = new LinkedList<T>();
        this.activeHolders = new HashSet<T>();
        this.holderFactory = factory;
        this.pageCapacity = holderFactory.getDisplayCapacity();
        // Capacity is read once. A zero would make getCount and updateSelectedItem divide by zero,
        // so non-positive values throw here.
        if (pageCapacity <= 0) {
            throw new AndroidRuntimeException("getHolderDisplayCapacity should return a positive number !");
        }
    }

    public final void updateSelectedItem(int position) {
        ODLog.debug("GiftPagerAdapter", "updateSelectedItem : index = " + position);
        checkMainThread();

        int selectedPage = -1;
        if (position >= 0 && position < gifts.size()) {
            selectedIndex = position;
            // Page holding the selection: with capacity 8, position 10 gives page 1.
            selectedPage = selectedIndex / pageCapacity;
        } else {
            selectedIndex = -1;
        }

        Iterator<T> iterator = activeHolders.iterator();
        while (iterator.hasNext()) {
            T holder = iterator.next();
            // Holders on other pages get -1, so at most one page shows a selection. An
            // out-of-range position leaves selectedPage at -1 and clears every active holder.
            if (holder.pageIndex != selectedPage) {
                holder.updateSelection(-1);
            } else {
                holder.updateSelection(selectedIndex);
            }
        }
    }

    @Override
    public final int getCount() {
        checkMainThread();
        if (gifts.size() <= 0) {
            return 0;
        }
        // Ceiling division: 17 gifts at capacity 8 give 16/8+1 = 3 pages, while exactly 16 give
        // 15/8+1 = 2.
        return (gifts.size() - 1) / pageCapacity + 1;
    }

    @Override
    public final boolean isViewFromObject(View view, Object o) {
        return ((GiftPageViewHolder) o).view == view;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        checkMainThread();
        GiftPageViewHolder holder = recycledHolders.poll();
        if (holder == null) {
            holder = holderFactory.createHolder(context);
            ODLog.debug("GiftPagerAdapter", "create holder : holder=" + holder);
        }
        ODLog.debug("GiftPagerAdapter", "instantiateItem : position=" + position + ", holder=" + holder + ", selectIndex=" + selectedIndex);
        holder.bindGifts(gifts, position, selectedIndex);

        // A false result means this holder object was already active; that case is only logged.
        boolean newHolder = activeHolders.add((T) holder);
        if (!newHolder) {
            ODLog.warn("GiftPagerAdapter", "find duplicated holder from in-used-pool");
        }
        container.addView(holder.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return holder;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object o) {
        ODLog.verbose("GiftPagerAdapter", "destroyItem : position=" + position + ", object=" + o);
        checkMainThread();
        T holder = (T) o;
        container.removeView(holder.view);
        // onRecycle runs after the holder is queued, letting subclasses cancel pending work before
        // the holder is reused.
        recycledHolders.offer(holder);
        holder.onRecycle();
        boolean foundFromPool = activeHolders.remove(holder);
        if (!foundFromPool) {
            ODLog.warn("GiftPagerAdapter", "can not find holder from in-used-pool");
        }
    }

    /**
     * Because of this, ViewPager destroys and rebinds every page on notifyDataSetChanged, sending
     * each holder through the recycle queue.
     */
    @Override
    public final int getItemPosition(Object object) {
        // 每次都认为有所变化
        return POSITION_NONE;
    }

    static void checkMainThread() {
        // Looper.myLooper() is null on threads without a looper, so those threads throw as well.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("can not invoked at non-main thread");
        }
    }

}
