/*
 * Base class for entries in the chat list: each item fixes its Type when it is constructed, and
 * subclasses build a row view or reuse convertView, as an adapter's getView does.
 */
package com.tencent.hy.module.liveroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class ChatItem {

	public static enum Type {
		seperate_line,
		chat_message,
		more,
		notification,
		freegift_message,
		paygift_message
	}
	
	private Type type;
	
	public ChatItem(Type type) {
		this.type = type;
	}
	
	public Type getType() {
		return type;
	}
	
	public abstract View createView(Context context, View convertView, ViewGroup parent);
}
