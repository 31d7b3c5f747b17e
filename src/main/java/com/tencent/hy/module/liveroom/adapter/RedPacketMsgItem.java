/*
 * Renders red packet chat rows in one of three layouts: created, opened or all gone, chosen from
 * the class of the message's attachment. The constructor fixes the row type. getView inflates the
 * layout for that type only when no view is passed and stores a RedPacketViewHolder in the view
 * tag. It then casts the attachment and fills the holder fields for that type.
 */
package com.tencent.hy.module.liveroom.adapter;

import com.tencent.huayang.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.hy.module.hongbao.HongbaoEvent;
import com.tencent.hy.module.room.chat.ChatMessage;

public final class RedPacketMsgItem extends AdapterItem {
	/**
	 * Row types 5 to 7 stay apart from the 0, 1 and 3 used by the other row kinds.
	 */
	private static final int CHAT_ITEM_TYPE_HONGBAO_CREATED = 5;
	private static final int CHAT_ITEM_TYPE_HONGBAO_OPENED = 6;
	private static final int CHAT_ITEM_TYPE_HONGBAO_ALLGONE = 7;

	public ChatMessage chatMessage;
	Context context = null;

	/**
	 * 构造函数
	 */
	public RedPacketMsgItem(ChatMessage message) {
		// Created, opened and all-gone attachments map to types 5, 6 and 7; any other attachment
		// also maps to 6.
		super(message.attachment instanceof HongbaoEvent.HongbaoCreatedEvent ? CHAT_ITEM_TYPE_HONGBAO_CREATED : message.attachment instanceof HongbaoEvent.HongbaoOpenedEvent ? CHAT_ITEM_TYPE_HONGBAO_OPENED : message.attachment instanceof HongbaoEvent.HongbaoAllGoneEvent ? CHAT_ITEM_TYPE_HONGBAO_ALLGONE
				: CHAT_ITEM_TYPE_HONGBAO_OPENED);
		this.chatMessage = message;
	}

	@Override
	public final View getView(Context context, View convertView) {
		this.context = context;
		// A non-null convertView is used as given, with no type check, so callers must pass only a
		// view that this same row type inflated; its tag must be the holder that type filled.
		if (convertView == null) {
			switch (itemType) {
				case CHAT_ITEM_TYPE_HONGBAO_CREATED:
					convertView = View.inflate(context, R.layout.chat_msg_hongbao_created_item, null);
					// Created rows fill sender, totalMoneyCanGetMsg and totalMoney; the other
					// holder fields stay null.
					RedPacketViewHolder redpacketCreated = new RedPacketViewHolder();
					redpacketCreated.sender = (TextView) convertView.findViewById(R.id.sender);
					redpacketCreated.totalMoneyCanGetMsg = (TextView) convertView.findViewById(R.id.total_money_can_get_msg);
					redpacketCreated.totalMoney = (TextView) convertView.findViewById(R.id.total_money);
					convertView.setTag(redpacketCreated);
					break;
				case CHAT_ITEM_TYPE_HONGBAO_OPENED:
					convertView = View.inflate(context, R.layout.chat_msg_hongbao_opened_item, null);
					// Opened rows fill every holder field except totalMoneyCanGetMsg.
					RedPacketViewHolder redpacketOpened = new RedPacketViewHolder();
					redpacketOpened.getter = (TextView) convertView.findViewById(R.id.getter);
					redpacketOpened.sender = (TextView) convertView.findViewById(R.id.sender);
					redpacketOpened.totalMoney = (TextView) convertView.findViewById(R.id.total_money);
					redpacketOpened.blessMessageLayout = convertView.findViewById(R.id.bless_message_layout);
					redpacketOpened.noBlessMessageLayout = convertView.findViewById(R.id.no_bless_message_layout);
					redpacketOpened.blessMessage = (TextView) convertView.findViewById(R.id.bless_message);
					convertView.setTag(redpacketOpened);
					break;
				case CHAT_ITEM_TYPE_HONGBAO_ALLGONE:
					convertView = View.inflate(context, R.layout.chat_msg_hongbao_allgone_item, null);
					// All-gone rows fill getter, sender and totalMoney only.
					RedPacketViewHolder redpacketAllgone = new RedPacketViewHolder();
					redpacketAllgone.getter = (TextView) convertView.findViewById(R.id.getter);
					redpacketAllgone.sender = (TextView) convertView.findViewById(R.id.sender);
					redpacketAllgone.totalMoney = (TextView) convertView.findViewById(R.id.total_money);
					convertView.setTag(redpacketAllgone);
					break;
				default:
					break;
			}
		}

		if (chatMessage != null) {
			switch (itemType) {
				case CHAT_ITEM_TYPE_HONGBAO_CREATED:
					RedPacketViewHolder redpacketCreated = (RedPacketViewHolder) convertView.getTag();
					HongbaoEvent.HongbaoCreatedEvent hongbaoCreated = (HongbaoEvent.HongbaoCreatedEvent) chatMessage.attachment;
					// A created message must carry a user, whose name is shown as the sender.
					redpacketCreated.sender.setText(chatMessage.user.name);
					redpacketCreated.totalMoney.setText(String.valueOf(hongbaoCreated.worth));
					// The message string gets worth - moneyCanGet and moneyCanGet as its two
					// arguments, e.g. worth 100 and moneyCanGet 30 give 70 and 30.
					redpacketCreated.totalMoneyCanGetMsg.setText(convertView.getContext().getString(R.string.hongbao_created_message, hongbaoCreated.worth - hongbaoCreated.moneyCanGet, hongbaoCreated.moneyCanGet));
					break;
				case CHAT_ITEM_TYPE_HONGBAO_OPENED:
					RedPacketViewHolder redpacketOpened = (RedPacketViewHolder) convertView.getTag();
					HongbaoEvent.HongbaoOpenedEvent hongbaoOpened = (HongbaoEvent.HongbaoOpenedEvent) chatMessage.attachment;
					redpacketOpened.sender.setText(hongbaoOpened.ownerName);
					redpacketOpened.getter.setText(hongbaoOpened.openerName);
					redpacketOpened.totalMoney.setText(String.valueOf(hongbaoOpened.money));
					// The quoted text is set even when the blessing is empty; the visibility
					// switch below then shows the no-blessing layout instead.
					redpacketOpened.blessMessage.setText("“" + hongbaoOpened.blessMessage + "”");
					if (TextUtils.isEmpty(hongbaoOpened.blessMessage)) {
						redpacketOpened.noBlessMessageLayout.setVisibility(View.VISIBLE);
						redpacketOpened.blessMessageLayout.setVisibility(View.GONE);
					} else {
						redpacketOpened.noBlessMessageLayout.setVisibility(View.GONE);
						redpacketOpened.blessMessageLayout.setVisibility(View.VISIBLE);
					}
					break;
				case CHAT_ITEM_TYPE_HONGBAO_ALLGONE:
					RedPacketViewHolder redpacketAllgone = (RedPacketViewHolder) convertView.getTag();
					HongbaoEvent.HongbaoAllGoneEvent hongbaoAllgone = (HongbaoEvent.HongbaoAllGoneEvent) chatMessage.attachment;
					// The sender line comes from a string resource formatted with the owner name,
					// and the getter shows the lucky name with bestMoney as the amount.
					redpacketAllgone.sender.setText(convertView.getContext().getResources().getString(R.string.hongbao_allgone_sender, hongbaoAllgone.ownerName));
					redpacketAllgone.getter.setText(hongbaoAllgone.luckName);
					redpacketAllgone.totalMoney.setText(String.valueOf(hongbaoAllgone.bestMoney));
					break;
				default:
					break;
			}
		}

		return convertView;
	}

	/**
	 * Holds the subviews of one inflated red packet row; which fields are set depends on the row
	 * type.
	 */
	static final class RedPacketViewHolder {
		public TextView sender;
		public TextView getter;
		public TextView totalMoneyCanGetMsg;
		public TextView blessMessage;
		public TextView totalMoney;
		public View noBlessMessageLayout;
		public View blessMessageLayout;
	}
}
