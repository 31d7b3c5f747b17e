/*
 * RecyclerView adapter that keeps its own copy of a score list. It delegates view creation to a
 * ViewHolderFactory and binding to ScoreItemViewHolder.bind. Every overridden entry point and
 * setItems assert the main thread, so data must be set and read there. setItems replaces the whole
 * list and triggers a full refresh.
 */
package com.tencent.od.app.fragment.score;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.od.common.log.ODLog;

import java.util.ArrayList;
import java.util.List;

public class ScoreListAdapter extends RecyclerView.Adapter {

    private String tag = ScoreListAdapter.class.getSimpleName();

    private final List<UserScoreItem> items = new ArrayList<UserScoreItem>();

    private final ViewHolderFactory<?> viewHolderFactory;

    private final Context context;

    public ScoreListAdapter(Context context, ViewHolderFactory<?> viewHolderFactory) {
        // The identity-hash suffix keeps the log lines of several adapters apart.
        tag = tag + System.identityHashCode(this);
        ODLog.verbose(tag, "init");
        this.context = context;
        this.viewHolderFactory = viewHolderFactory;
    }

    @Override
    public int getItemCount() {
        checkMainThread();
        return items.size();
    }

    private static void checkMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("can not invoked at non-main thread");
        }
    }


    public final void setItems(List<UserScoreItem> newItems) {
        checkMainThread();
        // newItems must be non-null, because its size is read before the copy.
        ODLog.debug(tag, "updateItemList, old size = " + items.size() + ", new size = " + newItems.size());

        // Copies the items into the adapter's own list, so later structural changes to newItems do
        // not reach the adapter.
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();

    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        checkMainThread();
        return viewHolderFactory.createViewHolder(context, parent);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on the factory returning a ScoreItemViewHolder subclass, which the
        // generic bound on ViewHolderFactory enforces.
        ScoreItemViewHolder viewHolder = (ScoreItemViewHolder) holder;
        checkMainThread();
        // Positions beyond the list are left unbound.
        if (position < items.size()) {
            viewHolder.bind(position, items.get(position));
        }
    }

    public static abstract class ScoreItemViewHolder extends RecyclerView.ViewHolder {
        public ScoreItemViewHolder(View view) {
            super(view);
        }
        public abstract void bind(final int position, final UserScoreItem item);
    }


    public static interface ViewHolderFactory<T extends ScoreItemViewHolder> {
        T createViewHolder(Context context, ViewGroup parent);
    }
}
