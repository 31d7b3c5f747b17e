/*
 * Recycler adapter for popup menu rows. Items live in a map keyed by item id: addItem inserts once
 * per id and refreshes the list, and getItemCount reports the map size. MenuItemViewHolder builds
 * each row in code, an icon and a single-line title in a horizontal layout with pressed feedback,
 * and forwards clicks to a listener. Subclasses supply holder creation, binding and the item
 * filter.
 */
package com.tencent.od.base.widget.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.TreeMap;

/**
 * Items are kept in a TreeMap keyed by itemId, so they iterate in ascending id order, not by
 * PopupMenuItem order.
 */
public abstract class PopupMenuAdapter<T extends RecyclerView.ViewHolder> extends BaseMenuAdapter<T> {
    protected TreeMap<Integer, PopupMenuItem> items = new TreeMap();

    public static final class MenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Package-visible and not set here; a row click does nothing until listener is assigned.
         */
        PopupMenuItem item;
        OnItemClickListener listener;
        ImageView icon;
        TextView title;

        public interface OnItemClickListener {
            void onItemClick(MenuItemViewHolder menuItemViewHolder);
        }

        public MenuItemViewHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout menuItemContainer = (LinearLayout) this.itemView;
            StateListDrawable stateListDrawable = new StateListDrawable();
            // StateListDrawable picks the first state that matches, so the pressed entry must come
            // before the empty set, which matches everything. Alpha 77 of 255 is about 30 percent
            // black.
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.argb(77, 0, 0, 0)));
            stateListDrawable.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
            if (Build.VERSION.SDK_INT >= 16) {
                menuItemContainer.setBackground(stateListDrawable);
            } else {
                menuItemContainer.setBackgroundDrawable(stateListDrawable);
            }
            menuItemContainer.setOrientation(LinearLayout.HORIZONTAL);
            // Fixed 50 dp row height spanning the parent's width.
            menuItemContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PopupMenuAdapter.dpToPx(context, 50.0f)));
            menuItemContainer.setGravity(Gravity.CENTER_VERTICAL);
            menuItemContainer.setOnClickListener(this);
            this.icon = new ImageView(context);
            this.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(PopupMenuAdapter.dpToPx(context, 25.0f), PopupMenuAdapter.dpToPx(context, 25.0f));
            // The icon is 25 dp square with 10 dp on each side; the title takes the rest with 10
            // dp at its end.
            iconParams.setMargins(PopupMenuAdapter.dpToPx(context, 10.0f), 0, PopupMenuAdapter.dpToPx(context, 10.0f), 0);
            menuItemContainer.addView(this.icon, iconParams);
            this.title = new TextView(context);
            this.title.setSingleLine(true);
            this.title.setMaxLines(1);
            // In sp, so the text follows the user's font scale.
            this.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            this.title.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleParams.setMargins(0, 0, PopupMenuAdapter.dpToPx(context, 10.0f), 0);
            menuItemContainer.addView(this.title, titleParams);
        }

        @Override
        public final void onClick(View v) {
            if (this.listener != null) {
                this.listener.onItemClick(this);
            }
        }
    }

    @Override
    public final void addItem(PopupMenuItem item) {
        // A second item with an existing id is dropped with a warning and no refresh, and the
        // first item stays.
        if (this.items.get(Integer.valueOf(item.itemId)) == null) {
            this.items.put(Integer.valueOf(item.itemId), item);
            notifyDataSetChanged();
            return;
        }
        Log.w("RecyclerPopupAdapter", "addMenuItem duplicate : " + item);
    }

    @Override
    public final PopupMenuItem getItem(int position) {
        // The argument is looked up as an itemId key, not as an index, and the result is null when
        // no item has that id.
        return this.items.get(Integer.valueOf(position));
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * Rounds half up for positive values: 25 dp at density 2.75 is 68.75, plus 0.5 gives 69.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (((context.getResources().getDisplayMetrics().density * dp) + 0.5f));
    }
}
