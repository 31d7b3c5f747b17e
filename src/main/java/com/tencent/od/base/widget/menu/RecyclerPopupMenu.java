/*
 * Popup menu whose content is a vertical RecyclerView of PopupMenuItem rows. The constructor wires
 * up the list, its adapter and a MenuItemClickHandler as the adapter's filter. A row click
 * therefore travels from the view holder through MenuItemClickBridge to the handler, which asks
 * itemClickListener and dismisses the popup unless that listener consumes the click. The adapter
 * stores the items and this class only delegates to it. Subclasses can swap the list and the
 * adapter through the two factory methods, which the constructor calls before any subclass field
 * is initialised.
 */
package com.tencent.od.base.widget.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerPopupMenu extends MenuPopup implements ExtendedMenuModel {

    /**
     * 代理MenuItem事件
     */
    public MenuItemFilter itemClickListener;

    /**
     * 弹出此Popup的锚点view
     */
    public View anchor;
    ExtendedMenuModel.Checkable parentMenu;
    /**
     * Created by createAdapter; addItem and getItem only forward to it.
     */
    protected BaseMenuAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Set to a DismissForwarder by the constructor, and DismissForwarder.onShow compares against
     * this field so that it never calls itself.
     */
    MenuPopup.OnPopupShowListener dismissListener;

    public RecyclerPopupMenu(Context context, View anchor) {
        super(context);
        this.recyclerView = createRecyclerView(context);
        this.adapter = createAdapter();
        // The handler, not itemClickListener, is the adapter's filter, so itemClickListener can be
        // assigned or replaced at any time after construction.
        this.adapter.setItemFilter(new MenuItemClickHandler());
        this.recyclerView.setAdapter(adapter);
        this.anchor = anchor;
        // make the popup focusable
        if (!focusable) {
            focusable = true;
            // If a window already exists, it also gets the flag and is refreshed when it is
            // showing.
            if (popupWindow != null) {
                popupWindow.setFocusable(focusable);
                if (popupWindow.isShowing()) {
                    popupWindow.update();
                }
            }
        }
        // use the list as the popup's content view
        if (popupWindow != null || contentView != null) {
            // The content view can be set only once: an existing window or content view aborts
            // construction.
            throw new IllegalStateException("can not setContentView duplicate");
        }
        contentView = recyclerView;

        dismissListener = new DismissForwarder();
    }


    /**
     * 子类可以覆盖RecyclerView, 改变RecyclerView参数
     */
    protected RecyclerView createRecyclerView(Context context) {
        PopupRecyclerView rv = new PopupRecyclerView(context);
        // Disables the overscroll effect at the list ends.
        rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rv.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // One vertical column of rows, not reversed.
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayout.VERTICAL, false));
        return rv;
    }

    /**
     * Factory hook called from the constructor. An override must return a non-null adapter,
     * because setItemFilter is called on it at once.
     */
    protected BaseMenuAdapter createAdapter() {
        return new RecyclerMenuAdapter(this);
    }

    @Override
    public final void addItem(PopupMenuItem item) {
        this.adapter.addItem(item);
    }

    @Override
    public final PopupMenuItem getItem(int position) {
        return this.adapter.getItem(position);
    }

    /**
     * Asks the adapter to rebind every row; it removes no item itself.
     */
    public final void clearMenuItems() {
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Reports WRAP_CONTENT, so the popup width follows its content.
     */
    @Override
    protected int getPopupWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Installed as the adapter's filter and returns true for every item. The popup closes when
     * itemClickListener is null or returns false, and stays open only when it returns true.
     */
    public final class MenuItemClickHandler implements MenuItemFilter {
        @Override
        public final boolean accept(PopupMenuItem item) {
            Log.w("RecyclerPopupMenu", "onMenuItemClick : " + item);

            final MenuItemFilter listener = itemClickListener;
            if (null == listener || !listener.accept(item)) {
                dismiss();
            }
            return true;
        }
    }


    /**
     * Show callback stored in dismissListener. When a parent menu is set and checked, it rebinds
     * the rows, then forwards to dismissListener unless that field still holds this same
     * forwarder, which would otherwise recurse endlessly.
     */
    public final class DismissForwarder implements MenuPopup.OnPopupShowListener {
        @Override
        public final void onShow(MenuPopup menuPopup) {
            ExtendedMenuModel.Checkable parent = parentMenu;
            if (null != parent && parent.isChecked()) {
                clearMenuItems();
            }

            OnPopupShowListener listener = dismissListener;
            if (null != listener && listener != this) {
                listener.onShow(menuPopup);
            }
        }
    }

    /**
     * shouldDelayChildPressedState returns false, so rows show their pressed state at once instead
     * of waiting for the tap delay used by scrolling containers.
     */
    public static final class PopupRecyclerView extends RecyclerView {

        public PopupRecyclerView(Context context) {
            super(context);
        }

        public PopupRecyclerView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public PopupRecyclerView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        public final boolean shouldDelayChildPressedState() {
            return false;
        }
    }

    /**
     * Draws the drawable in the gap above every row after the first, centred across the list's
     * padded width at the drawable's intrinsic size. The drawable must be non-null, since the
     * constructor reads its height.
     */
    public static final class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable divider;
        private int dividerHeight;

        public DividerItemDecoration(Drawable drawable) {
            this.divider = drawable;
            this.dividerHeight = divider.getIntrinsicHeight();
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final int position = parent.getChildAdapterPosition(view);
            // Row 0 gets no gap. A view with no adapter position (NO_POSITION, -1) still gets one.
            if (position != 0) {
                outRect.top = dividerHeight;
            }
        }

        @Override
        public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            final int padding = parent.getPaddingLeft();
            final int childWidth = parent.getWidth() - parent.getPaddingRight() - padding;

            // Centres the divider. For example, width 300 with paddings 10 and 10 gives childWidth
            // 280, and a 100-pixel drawable gets left 10 + 90 = 100 and right 200.
            final int left = padding + (childWidth - divider.getIntrinsicWidth()) / 2;
            final int right = left + divider.getIntrinsicWidth();
            final int childCount = parent.getChildCount();

            for (int i = 1; i < childCount; i++) {
                final View child0 = parent.getChildAt(i - 1);
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams lp0 = (RecyclerView.LayoutParams) child0.getLayoutParams();
                final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The gap runs from the previous row's bottom margin edge to this row's top margin
                // edge; rows with no gap between them are skipped.
                final int top = child0.getBottom() + lp0.bottomMargin;
                final int bottom = child.getTop() - lp.topMargin;
                if (bottom <= top) {
                    continue;
                }
                // A drawable whose intrinsic width is -1 (no size) makes right one less than left,
                // so nothing is drawn.
                if (right <= left) {
                    continue;
                }

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
