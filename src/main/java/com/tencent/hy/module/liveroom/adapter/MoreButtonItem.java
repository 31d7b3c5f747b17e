/*
 * Row type 0 shows a single more button that runs the listener given at construction.
 */
package com.tencent.hy.module.liveroom.adapter;

import com.tencent.huayang.R;

import android.content.Context;
import android.view.View;
import android.widget.Button;


public final class MoreButtonItem extends AdapterItem
{
	private View.OnClickListener clickListener;
	@Override
	public final View getView(Context context, View convertView) {
		// A view tagged with another row type is replaced by a fresh inflate.
		if (convertView != null) {
			final Integer type = (Integer) convertView.getTag(R.id.tag_item_type);
			if (type == null || type.intValue() != this.itemType) {
				convertView = null;
			}
		}
		// The listener is set on every call, not only on inflate, because a reused view may still
		// carry another item's listener.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.chat_msg_more, null);
			convertView.setTag(R.id.tag_item_type, this.itemType);
		}
		((Button) convertView.findViewById(R.id.more_btn)).setOnClickListener(clickListener);
		return convertView;
		
	
	}

	protected MoreButtonItem(View.OnClickListener clickListener){super(0);this.clickListener=clickListener;}
}
