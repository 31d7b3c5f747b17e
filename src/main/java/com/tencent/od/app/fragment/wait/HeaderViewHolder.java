package com.tencent.od.app.fragment.wait;

import android.view.View;
import android.widget.TextView;

import com.tencent.app.res.IdRes;

public final class HeaderViewHolder extends WaitViewHolder {
    private TextView textView;

    public HeaderViewHolder(final View itemView) {
        super(itemView);
        this.textView = (TextView) itemView.findViewById(IdRes.text);
    }

    @Override
    public final void bind(final WaitItem item) {
        // Header rows and empty rows both show their text through this holder.
        this.textView.setText(item.text);
    }
}
