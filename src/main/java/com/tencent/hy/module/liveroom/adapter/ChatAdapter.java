package com.tencent.hy.module.liveroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;

/**
 * Chat list of the live room: each row is an AdapterItem that builds its own view.
 */
public final class ChatAdapter extends BaseAdapter {

	public final LinkedList<AdapterItem> items = new LinkedList<AdapterItem>();

	private final Context context;

	public ChatAdapter(Context context) {
		this.context = context;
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
