/*
 * Renders a paid-gift chat message as a list row of type 4. getView reuses a recycled view only
 * when that view carries this item's type tag, and otherwise inflates a fresh layout and tags it.
 * It then fills the sender name, a gift line and the gift icon from the message. equals compares
 * the wrapped messages, so two wrappers of the same message count as the same item.
 */
package com.tencent.hy.module.liveroom.adapter;

import com.tencent.huayang.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.ResourceUrls;
import com.tencent.hy.module.room.chat.ChatMessage;
import com.tencent.hy.module.room.gift.GiftItem;

public final class PayGiftMessageItem extends AdapterItem {

	public ChatMessage message;
	
	public PayGiftMessageItem() {
		super(4);
	}
	
	/**
	 * Only another item with a non-null, equal message is equal. Two items whose messages are both
	 * null are equal only if they are the same instance.
	 */
	@Override
	public boolean equals(Object o) {
		if(o == null)
			return false;
		if (this == o) return true;
		if(o instanceof PayGiftMessageItem) {
			PayGiftMessageItem other = (PayGiftMessageItem)o;
			if(other.message != null && message != null)
				return other.message.equals(message);
		}
		return false;
	}
	
	@Override
	public View getView(Context context, View convertView) {
		View view;
		Integer typeIndex;
		// The type tag guards against views of other item types being passed in. A missing tag or
		// a different type forces a fresh inflate.
		if(convertView == null || (typeIndex = (Integer) convertView.getTag(R.id.tag_item_type)) == null || typeIndex.intValue() != itemType)
			view = null;
		else
			view = convertView;
		if(view == null) {
			view = View.inflate(context, R.layout.chat_msg_paygift_item, null);
			view.setTag(R.id.tag_item_type, Integer.valueOf(itemType));
		}
		if(message != null)
		{
			CharSequence nickName = message.user.name;
			GiftItem gift = message.gift;
			// Without gift data only the name line is set. The sender text and gift image keep
			// whatever a recycled view last showed.
			if(gift == null){
				Logger2.info("tag", "tyctest message!=null gift==null");
				StringBuffer sb = new StringBuffer(nickName);
				sb.append("：送出 礼物 ");
				TextView tv = (TextView) view.findViewById(R.id.msg_name_tw);
				tv.setText(sb);
			}else{
				TextView tv = (TextView) view.findViewById(R.id.msg_name_tw);
				ImageView iv = (ImageView) view.findViewById(R.id.paygift_iv);
				TextView sender = (TextView) view.findViewById(R.id.sender);
				// Sender text shows a non-empty nickname and is cleared otherwise.
				if(nickName != null && nickName.length() > 0){
					sender.setText(nickName);
				} else {
					sender.setText("");
				}
				StringBuffer sb = new StringBuffer("  送给主播  ");
				
				String giftName = gift.name;
				// For gift name "Rose" and count 3, the line reads as the fixed prefix, then "Rose
				// x3" and two trailing spaces, and the big icon URL is loaded with gift.timestamp.
				// A new options object is built on every bind.
				if (!TextUtils.isEmpty(giftName)) {
					sb.append(giftName);
					sb.append(" x");
					sb.append(message.count);
					sb.append("  ");
					String giftImgUrl = ResourceUrls.getResourceUrl(gift.bigIconUrl, gift.timestamp);
					ImageLoader imageLoader = ImageLoader.getInstance();
					DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
					builder.showImageOnFail(R.drawable.gift_default).cacheInMemory(true).cacheOnDisk(true);
					DisplayImageOptions options = builder.build();
					imageLoader.displayImage(giftImgUrl, iv, options);
					
				} else {
					// An unnamed gift shows the generic word and the default icon, without the
					// count.
					sb.append("礼物");
					iv.setImageResource(R.drawable.gift_default);
				}
				tv.setText(sb.toString());
			}
		}
		return view;
	}

}
