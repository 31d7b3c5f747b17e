package com.tencent.hy.module.liveroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.module.badge2.BadgeManager;

import java.util.LinkedList;

/**
 * Chat list of the live room: each row is an AdapterItem that builds its own view. Rows are
 * redrawn when new badges arrive.
 */
public final class ChatAdapter extends BaseAdapter implements Listener<BadgeManager.UidBatch> {

	public final LinkedList<AdapterItem> items = new LinkedList<AdapterItem>();

	private final Context context;

	public ChatAdapter(Context context) {
		this.context = context;
	}

	@Override
	public final void onEvent(BadgeManager.UidBatch batch) {
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return items.get(position).getView(context, convertView);
	}
}
