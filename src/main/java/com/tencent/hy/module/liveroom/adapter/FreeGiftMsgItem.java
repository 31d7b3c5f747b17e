/*
 * Renders a free gift chat row: the sender name, truncated to the message's level limit, followed
 * by a fixed gift phrase and the count from chatMessage.extra.
 */
package com.tencent.hy.module.liveroom.adapter;

import com.tencent.huayang.R;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tencent.hy.module.room.chat.ChatMessage;

public final class FreeGiftMsgItem extends AdapterItem
{
	public ChatMessage chatMessage;
	/**
	 * Row type 3; equality follows the same non-null message rule as ChatMsgItem.
	 */
	public FreeGiftMsgItem() {super(3);}
	@Override
	public final boolean equals(Object obj)
	{
		if(obj==null)
		{
			return false;
		}
		if(this==obj)
		{
			return true;
		}
		if(obj instanceof FreeGiftMsgItem)
		{
			FreeGiftMsgItem msgObj=(FreeGiftMsgItem)obj;
			if(msgObj.chatMessage!=null&&this.chatMessage!=null&&msgObj.chatMessage.equals(this.chatMessage))
			{
				return true;
			}
		}
		return false;
	}
	@Override
	public final View getView(Context context, View convertView) {
		// Views tagged with another row type are discarded and inflated again.
		if (convertView != null) {
			Integer type = (Integer) convertView.getTag(R.id.tag_item_type);
			if (type == null || type.intValue() != itemType) {
				convertView = null;
			}
		}
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.chat_msg_freegift_item, null);
			convertView.setTag(R.id.tag_item_type, itemType);
		}
		// With a null message, a reused view keeps its previous text.
		if (chatMessage!=null) {
			CharSequence name=(chatMessage.user!=null&&chatMessage.user.name!=null)?chatMessage.user.name:"";
			int level=chatMessage.level;
			// Same cut as in ChatMsgItem: level 6 keeps 5 characters and adds "...".
			if (name.length() > level) {
				name = name.subSequence(0, level - 1) + "...";
			}
			StringBuffer sb=new StringBuffer(name);
			sb.append(" 送给主播 玫瑰x").append(chatMessage.extra);
			TextView tv=(TextView)convertView.findViewById(R.id.msg_name_tw);
			tv.setText(sb);
		}
		return convertView;
	}
	
}
