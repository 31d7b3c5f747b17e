/*
 * ViewPager counterpart of the empty-view list: a DataSetObserver shows the pager and hides
 * placeholders when the adapter reports pages, and does the reverse when the adapter is null or
 * has none. setAdapter moves the observer from the old adapter to the new one and runs it once.
 * Placeholders are added straight to the public set, so their visibility is only applied at the
 * next setAdapter or notifyDataSetChanged.
 */
package com.tencent.od.base.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class EmptySupportViewPager extends ViewPager {
    /**
     * Each pair holds a placeholder view and a reverse flag; true makes that view visible exactly
     * when the pager has pages.
     */
    public Set<Pair<View, Boolean>> emptyViews = new HashSet();
    public DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public final void onChanged() {
            PagerAdapter adapter = EmptySupportViewPager.this.getAdapter();
            if (adapter != null && adapter.getCount() > 0) {
                EmptySupportViewPager.this.setAllEmptyViewVisibility(View.GONE);
                EmptySupportViewPager.this.setVisibility(View.VISIBLE);
                return;
            }
            EmptySupportViewPager.this.setAllEmptyViewVisibility(View.VISIBLE);
            EmptySupportViewPager.this.setVisibility(View.GONE);
        }
    };

    public EmptySupportViewPager(Context context) {
        super(context);
    }

    public EmptySupportViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        PagerAdapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // Detaching before attaching keeps the observer registered with one adapter at a time.
            // Setting the same adapter again would otherwise register it twice, which
            // DataSetObservable rejects with an exception.
            oldAdapter.unregisterDataSetObserver(this.dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(this.dataObserver);
            // Syncs visibility with the new adapter immediately instead of waiting for its first
            // change notification.
            this.dataObserver.onChanged();
        }
    }

    // Views flagged as reversed get the opposite visibility
    private void setAllEmptyViewVisibility(int visibility) {
        for (Pair<View, Boolean> emptyViewPair : this.emptyViews) {
            int v;
            if (emptyViewPair.second.booleanValue()) {
                if (visibility == View.VISIBLE) {
                    v = View.GONE;
                } else {
                    // INVISIBLE and GONE both become VISIBLE. Any other value passes
                    // through unchanged.
                    v = (visibility == View.INVISIBLE || visibility == View.GONE) ? View.VISIBLE : visibility;
                }
            } else {
                v = visibility;
            }
            emptyViewPair.first.setVisibility(v);
        }
    }
}
