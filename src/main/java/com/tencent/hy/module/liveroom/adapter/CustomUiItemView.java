/*
 * Adapts a ChatMsgFactory into a list item of type 8, so the factory's own view type can appear
 * among the other chat rows.
 */
package com.tencent.hy.module.liveroom.adapter;

import android.content.Context;
import android.view.View;

import com.tencent.intervideo.customui.ChatMsgFactory;
import com.tencent.intervideo.customui.ChatMsgView;

public final class CustomUiItemView extends AdapterItem {

	public ChatMsgFactory itemData;

	public CustomUiItemView () {
		super(8);
	}

	@Override
	public View getView(Context context, View convertView) {
		ChatMsgView view;
		
		// A recycled view is cast straight to ChatMsgView, so the caller must only pass views that
		// this item type produced.
		if (convertView != null){
			view = (ChatMsgView)convertView;
		}
		else {
			view = itemData.createView(context);
		}

		// Binding runs for new and recycled views alike, so a reused view always shows this item's
		// provider data.
		view.setData(itemData.provider);
		
		return view;
	}

}
