/*
 * Row holder for WaitListAdapter's group-header and empty-group rows. Both row types put the
 * item's text into the layout's text view.
 */
package com.tencent.od.app.fragment.wait;

import com.tencent.huayang.R;

import android.view.View;
import android.widget.TextView;


public final class HeaderViewHolder extends WaitViewHolder {
    private TextView textView;

    public HeaderViewHolder(final View itemView) {
        super(itemView);
        this.textView = (TextView) itemView.findViewById(R.id.text);
    }

    @Override
    public final void bind(final WaitItem item) {
        this.textView.setText(item.text);
    }
}
