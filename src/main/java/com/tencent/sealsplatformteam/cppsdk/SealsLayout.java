/*
 * Hosts seal views in a FrameLayout and keeps its children ordered by z-order, so higher values
 * draw on top. Items enter only through addItem and leave through removeItem, which keep mItemList
 * at the same indices as the child views; every addView overload throws to protect that match. A
 * layout pass that changes bounds while a listener is set is flagged in onLayout and reported once
 * from the following dispatchDraw.
 */
package com.tencent.sealsplatformteam.cppsdk;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.LinkedList;

@Keep
public class SealsLayout extends FrameLayout {
    /**
     * Entry i here is child view i, and removeItem depends on that.
     */
    private LinkedList<SealView> mItemList = new LinkedList<SealView>();
    private boolean mLayoutChanged = false;
    private int newLeft;
    private int newTop;
    private int newRight;
    private int newBottom;
    private OnLayoutChangedListener mOnLayoutChangedListener;

    public interface OnLayoutChangedListener {
        void onLayoutChanged();
    }

    public SealsLayout(Context context) {
        super(context);
    }
    public SealsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SealsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public SealsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 使用该接口添加View,不能使用系统提供的addView接口
     */
    public void addItem(SealView item) {
        // The new item goes before the first item with a strictly greater z-order, so equal values
        // keep insertion order and the newer item draws above. For z-orders [1, 3, 3, 5] a new 3
        // lands at index 3. Size and left/top margins are converted from dp to pixels.
        Bounds xywh = item.getXywh();
        int zIndex = xywh.zOrder;
        int insertPos = mItemList.size();
        for(int i = 0; i < mItemList.size(); ++i) {
            int existZIndex = mItemList.get(i).getXywh().zOrder;
            if(zIndex < existZIndex) {
                insertPos = i;
                break;
            }
        }

        mItemList.add(insertPos, item);

        int width = Bounds.dpToPx(getContext(), xywh.width);
        int height = Bounds.dpToPx(getContext(), xywh.height);
        int x = Bounds.dpToPx(getContext(), xywh.left);
        int y = Bounds.dpToPx(getContext(), xywh.top);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.setMargins(x, y, 0, 0);
        // Calling super skips the throwing override and uses the same index as mItemList.
        super.addView(item.createView(getContext()), insertPos, params);
    }

    /**
     * A direct add would shift child indices away from mItemList, so every overload refuses.
     */
    @Override
    public void addView(View child) {
        throw new UnsupportedOperationException("请使用addItem接口");
    }

    @Override
    public void addView(View child, int index) {
        throw new UnsupportedOperationException("请使用addItem接口");
    }

    @Override
    public void addView(View child, int width, int height) {
        throw new UnsupportedOperationException("请使用addItem接口");
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException("请使用addItem接口");
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException("请使用addItem接口");
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Layout changes are reported only from the next draw, so several layout passes before one
        // frame give a single callback. dispatchDraw runs on every frame; onDraw is skipped for a
        // view group without a background.
        if(mLayoutChanged) {
            mLayoutChanged = false;
            if(mOnLayoutChangedListener != null) {
                mOnLayoutChangedListener.onLayoutChanged();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(changed && mOnLayoutChangedListener != null) {
            this.mLayoutChanged = true;
            this.newLeft = left;
            this.newTop = top;
            this.newRight = right;
            this.newBottom = bottom;
        }
    }

    /**
     * 使用该接口删除View
     */
    public void removeItem(SealView item) {
        // An item that was never added is ignored. The list index also removes the matching child
        // view.
        int pos = mItemList.indexOf(item);
        if (pos != -1) {
            mItemList.remove(pos);
            super.removeViewAt(pos);
        }
    }

    public void setOnLayoutChangedListener(OnLayoutChangedListener l) {
        mOnLayoutChangedListener = l;
    }
}
