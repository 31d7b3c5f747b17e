/*
 * Vertical wheel picker that keeps an off-screen LinearLayout of item views, rebuilt on each draw
 * around currentItem, and paints it shifted by scrollingOffset, with two lines marking the centre
 * slot. Finger drags call doScroll directly. scrollListener routes WheelScroller's scroll
 * callbacks into doScroll and its finish callback into justify, which animates the leftover
 * offset. doScroll turns the accumulated pixel offset into whole-item steps through
 * setCurrentItem, which wraps or clamps the index and notifies listeners only on a real change.
 */
package com.tencent.od.app.profilecard.customview.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.od.app.profilecard.customview.WheelView.adapters.WheelAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择器: 拖动或甩动切换当前条目, 停下后对齐到中间一条, 当前条目变化时通知WheelChangeListener.
 */
public class WheelView extends View {
    /**
     * Sets the wrap-content height; rebuildItems keeps nine views, four on each side of the
     * current item.
     */
    private static final int VISIBLE_ITEMS = 5;

    /**
     * When true, indices wrap modulo the item count; when false, the index clamps and slots past
     * either end show blank items.
     */
    boolean cyclic;
    private WheelAdapter viewAdapter;
    private int currentItem;
    /**
     * Pixel displacement not yet converted into item steps; positive means the content moved down.
     */
    private int scrollingOffset;
    /**
     * Adapter index of itemsLayout's first child; it can be negative or past the end.
     */
    private int firstItem;
    private int lastTouchY;
    private LinearLayout itemsLayout;
    private final ViewRecycler recycler = new ViewRecycler(this);
    private final List<WheelChangeListener> changeListeners = new LinkedList<WheelChangeListener>();
    private final Paint linePaint = new Paint();
    private final WheelScroller scroller;

    private final WheelScroller.ScrollListener scrollListener = new WheelScroller.ScrollListener() {
        @Override
        public void onScroll2(int distance) {
            doScroll(distance);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinished() {
            justify();
        }

        @Override
        public void onJustify() {
            // Drops any leftover offset so the current item sits exactly in the centre slot.
            scrollingOffset = 0;
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new WheelScroller(context, scrollListener);
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(2);
    }

    public WheelAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelAdapter adapter) {
        viewAdapter = adapter;
        if (itemsLayout != null) {
            itemsLayout.removeAllViews();
        }
        // Dropping both caches keeps views built for the old adapter from being offered back as
        // convertView.
        recycler.cachedItems = null;
        recycler.emptyItems = null;
        scrollingOffset = 0;
        int count = adapter == null ? 0 : adapter.getItemCount();
        // A shrinking adapter clamps the index to the last item, or to 0 when empty, without
        // notifying listeners.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        invalidate();
    }

    public void addChangeListener(WheelChangeListener listener) {
        changeListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // The double modulo keeps negative indices in range: with count 10 and index -3, -3%10
            // is -3, plus 10 is 7.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        // Listeners run after currentItem is updated, so getCurrentItem inside onChanged returns
        // the new value.
        if (index != currentItem) {
            currentItem = index;
            for (WheelChangeListener listener : changeListeners) {
                listener.onChanged(this);
            }
            invalidate();
        }
    }

    /**
     * Falls back to 40dp before any item is measured; the minimum of 1 keeps doScroll from
     * dividing by zero.
     */
    private int getItemHeight() {
        if (itemsLayout != null && itemsLayout.getChildCount() > 0 && itemsLayout.getChildAt(0).getMeasuredHeight() > 0) {
            return itemsLayout.getChildAt(0).getMeasuredHeight();
        }
        return Math.max(1, (int) (40 * getResources().getDisplayMetrics().density));
    }

    void doScroll(int delta) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        int itemHeight = getItemHeight();
        // Division truncates toward zero, so only whole items are stepped, and a downward drag
        // lowers the index. Example: item 100px, currentItem 5, offset 250 gives steps 2, pos 3
        // and 50 left over.
        int steps = scrollingOffset / itemHeight;
        int pos = currentItem - steps;
        // Counts only the steps actually possible at an end. Example: currentItem 1 with offset
        // 250 gives steps 1 and pos 0, leaving 150, which is then capped to 100.
        if (!cyclic && pos < 0) {
            steps = currentItem;
            pos = 0;
        } else if (!cyclic && pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        int offset = scrollingOffset;
        setCurrentItem(pos);
        // In cyclic mode pos may be out of range and setCurrentItem wraps it: with count 10,
        // currentItem 0 and offset +100, pos -1 becomes 9.
        scrollingOffset = offset - steps * itemHeight;
        // At either end of a non-cyclic list, overscroll is held to one item height.
        if (!cyclic && Math.abs(scrollingOffset) > itemHeight) {
            scrollingOffset = scrollingOffset > 0 ? itemHeight : -itemHeight;
        }
        invalidate();
    }

    void justify() {
        scroller.lastY = 0;
        // Starts a 300 ms scroll whose distance equals the current leftover offset, beginning at 0
        // to match the reset lastY.
        scroller.scroller.startScroll(0, 0, 0, scrollingOffset, 300);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or adapterless wheel still consumes touches so that parents do not receive
        // them.
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                // A new touch halts any running scroll and pending messages, so the wheel stops
                // under the finger.
                scroller.stopScrolling();
                scroller.clearMessages();
                break;
            case MotionEvent.ACTION_MOVE:
                if (y != lastTouchY) {
                    scroller.startJustify();
                    doScroll(y - lastTouchY);
                    lastTouchY = y;
                }
                break;
            default:
                break;
        }
        // Every event also reaches the gesture detector. If it does not report handling UP or
        // CANCEL, the wheel is snapped at once.
        boolean flung = scroller.gestureDetector.onTouchEvent(event);
        if (!flung && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            scroller.startJustify();
            justify();
            scroller.scheduleMessage(1);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an EXACTLY height is taken as given; any other mode uses five item heights.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : getItemHeight() * VISIBLE_ITEMS;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private void rebuildItems() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
        // Window starts four items above current and spans nine; the items beyond the five visible
        // cover partly scrolled positions.
        ItemsRange range = new ItemsRange(currentItem - VISIBLE_ITEMS / 2 - 2, VISIBLE_ITEMS + 4);
        if (itemsLayout.getChildCount() > 0) {
            firstItem = recycler.recycleItems(itemsLayout, firstItem, range);
        }
        // If no children survive, or the kept block's first index falls outside the window,
        // everything is recycled and the block restarts at range.start.
        if (itemsLayout.getChildCount() == 0 || firstItem < range.start || firstItem > range.getLastIndex()) {
            while (itemsLayout.getChildCount() > 0) {
                recycler.recycleItems(itemsLayout, firstItem, new ItemsRange());
            }
            firstItem = range.start;
        }
        // Items are prepended above the kept block and appended below it until the window is
        // filled; firstItem keeps tracking the first child.
        for (int i = firstItem - 1; i >= range.start; i--) {
            itemsLayout.addView(getItemView(i), 0);
            firstItem = i;
        }
        for (int i = firstItem + itemsLayout.getChildCount(); i <= range.getLastIndex(); i++) {
            itemsLayout.addView(getItemView(i));
        }
        // Unspecified height lets each item take its natural height. The block is laid out at the
        // origin because onDraw positions it by translating the canvas.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
    }

    private View getItemView(int index) {
        int count = viewAdapter.getItemCount();
        if (!cyclic && (index < 0 || index >= count)) {
            // An out-of-range slot asks the adapter for index -1, which WheelAdapter shows blank,
            // reusing a view from the empty-item cache.
            return viewAdapter.getItem(-1, ViewRecycler.pollFirstView(recycler.emptyItems), itemsLayout);
        }
        index = ((index % count) + count) % count;
        return viewAdapter.getItem(index, ViewRecycler.pollFirstView(recycler.cachedItems), itemsLayout);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemCount() == 0) {
            return;
        }
        rebuildItems();
        int itemHeight = getItemHeight();
        int center = getHeight() / 2;
        canvas.save();
        // Centres child currentItem-firstItem, then adds scrollingOffset. Example: height 500,
        // item 100, currentItem 7, firstItem 3 gives 250-50-400 = -200, so that child spans 200 to
        // 300.
        canvas.translate(0, center - itemHeight / 2 + scrollingOffset - (currentItem - firstItem) * itemHeight);
        itemsLayout.draw(canvas);
        canvas.restore();
        canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, linePaint);
        canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, linePaint);
    }
}
