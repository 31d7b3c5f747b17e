/*
 * Base text adapter: getItem fills a reused or newly built TextView with getItemText, so
 * subclasses supply only the count and the text.
 */
package com.tencent.od.app.profilecard.customview.WheelView.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 轮盘的文字适配器: 子类给出条目数与每条文字, 每条显示为一个居中的TextView.
 */
public abstract class WheelAdapter {
    protected final Context context;

    protected WheelAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * index不在条目范围内时给出空白条目.
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A convertView that is not a TextView is ignored. Styling is applied only at creation, so
        // reused views keep it.
        TextView view = convertView instanceof TextView ? (TextView) convertView : null;
        if (view == null) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.BLACK);
            view.setTextSize(18);
            // The 8dp top and bottom padding adds to each item's measured height, which WheelView
            // uses as its item height.
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            view.setPadding(0, padding, 0, padding);
        }
        // Out-of-range indices such as -1 get empty text and never reach getItemText.
        view.setText(index >= 0 && index < getItemCount() ? getItemText(index) : "");
        return view;
    }
}
