/*
 * A RecyclerView with halved flings that hides itself and shows registered placeholder views
 * whenever its adapter is missing or has no items. setAdapter moves one shared data observer from
 * the old adapter to the new one and runs it once. addEmptyView runs the same observer again, so a
 * newly added view matches the current state at once. The observer's onChanged is the single place
 * that decides visibility, and setAllEmptyViewVisibility applies that choice to every placeholder,
 * inverting it for pairs flagged true.
 */
package com.tencent.od.base.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import com.tencent.od.common.log.ODLog;

import java.util.HashSet;
import java.util.Set;

public class EmptyRecyclerView extends SlowRecyclerView {
    private static final String LOG_TAG = "a";
    /**
     * Pairs compare by both view and flag, so the same view with the same flag is stored once,
     * while the same view with the other flag would be a second entry.
     */
    private Set<Pair<View, Boolean>> emptyViews = new HashSet();
    /**
     * Item-range insertions and removals re-run onChanged, so any change in item count updates
     * visibility.
     */
    private RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public final void onChanged() {
            RecyclerView.Adapter adapter = EmptyRecyclerView.this.getAdapter();
            // A null adapter counts as empty. Example: zero items shows the placeholders and sets
            // this list to GONE, while three items hides them and shows the list.
            if (adapter != null && adapter.getItemCount() > 0) {
                EmptyRecyclerView.this.setAllEmptyViewVisibility(View.GONE);
                EmptyRecyclerView.this.setVisibility(View.VISIBLE);
                return;
            }
            EmptyRecyclerView.this.setAllEmptyViewVisibility(View.VISIBLE);
            EmptyRecyclerView.this.setVisibility(View.GONE);
        }

        @Override
        public final void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public final void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        ODLog.verbose(LOG_TAG, "setAdapter, oldAdapter = " + oldAdapter + ", newAdapter = " + adapter);
        // Unregistering first keeps the observer attached to at most one adapter. Registering an
        // already registered observer throws, which would otherwise happen when the same adapter
        // is set twice.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(this.observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(this.observer);
            // Runs the check once so visibility matches the new adapter's current count without
            // waiting for a change. With a null adapter this step is skipped and all views keep
            // their last visibility.
            this.observer.onChanged();
        }
    }

    // Views flagged as reversed get the opposite visibility
    private void setAllEmptyViewVisibility(int visibility) {
        ODLog.debug(LOG_TAG, "setAllEmptyViewVisibility, visibility = " + visibility);
        for (Pair<View, Boolean> emptyViewPair : this.emptyViews) {
            int v;
            if (emptyViewPair.second.booleanValue()) {
                if (visibility == View.VISIBLE) {
                    v = View.GONE;
                } else {
                    // INVISIBLE and GONE become VISIBLE, and other values pass
                    // through.
                    v = (visibility == View.INVISIBLE || visibility == View.GONE) ? View.VISIBLE : visibility;
                }
            } else {
                v = visibility;
            }
            emptyViewPair.first.setVisibility(v);
        }
    }

    public final boolean addEmptyView(View view) {
        boolean add;
        ODLog.verbose(LOG_TAG, "addEmptyView, reverse = false, view = " + view);
        Set set = this.emptyViews;
        Pair pair = new Pair(view, Boolean.valueOf(false));
        if (set.add(pair)) {
            add = true;
        } else {
            add = false;
        }
        // Re-evaluates at once so the new placeholder gets the right visibility. The return value
        // is false when an equal pair was already present, but the check still runs.
        this.observer.onChanged();
        return add;
    }
}
