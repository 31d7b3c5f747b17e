/*
 * Caps a ScoreListAdapter at eight rows: getItemCount returns the smaller of 8 and the list size,
 * so 20 items show 8 rows and 5 items show 5.
 */
package com.tencent.od.app.fragment.score;

import android.content.Context;
import android.util.AndroidRuntimeException;

public final class ScoreListLimitAdapter extends ScoreListAdapter {

    private final int maxItemCount;


    public ScoreListLimitAdapter(Context context, ViewHolderFactory<?> viewHolderFactory) {
        super(context, viewHolderFactory);
        maxItemCount = 8;
        if (maxItemCount <= 0) {
            throw new AndroidRuntimeException("illegal maxItemCount = " + maxItemCount);
        }
    }

    @Override
    public final int getItemCount() {
        // RecyclerView asks only for positions below this count, so items past the eighth are
        // never bound.
        return Math.min(maxItemCount, super.getItemCount());
    }
}
