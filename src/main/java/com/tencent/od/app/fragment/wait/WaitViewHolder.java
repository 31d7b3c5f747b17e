/*
 * Base holder that lets WaitListAdapter call bind on any row type without knowing the concrete
 * class.
 */
package com.tencent.od.app.fragment.wait;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class WaitViewHolder extends RecyclerView.ViewHolder {
    public WaitViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(final WaitItem item);
}
