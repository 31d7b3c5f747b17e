/*
 * Represents one gift send. GiftItem is a record of sender, receiver, gift and count that is fixed
 * after construction apart from level. GiftItemInfo is a mutable counterpart that readProtocol
 * fills from a GiftPush message. readProtocol requires both name fields, copies count and uins,
 * takes type and level from giftInfo, and then lets comboInfo override them.
 */
package com.tencent.od.app.gift2;

import com.tencent.jungle.love.proto.nano.GiftPush;
import com.tencent.od.common.IODLocalObject;

public final class GiftItem{
	public final String senderName;
	public final String receiverName;
	public final String giftUrl;
	public final int count;
	public final int giftId;
	public final long senderUin;
	public final long receiverUin;
	public final int giftType;
	/**
	 * The only non-final field, so level may change after construction.
	 */
	public int level;
	public final int attribute1;
	public final int attribute2;
	
	public GiftItem(
			String senderName,
			String receiverName,
			String giftUrl,
			int count,
			int giftId,
			long senderUin,
			long receiverUin,
			int giftType,
			int level,
			int attribute1,
			int attribute2
	) {
		this.senderName = senderName;
		this.receiverName = receiverName;
		this.giftUrl = giftUrl;
		this.count = count;
		this.giftId = giftId;
		this.senderUin = senderUin;
		this.receiverUin = receiverUin;
		this.giftType = giftType;
		this.level = level;
		this.attribute1 = attribute1;
		this.attribute2 = attribute2;
		
	}
	
	@Override
	public String toString(){
		// For giftId 7 from A[1] to B[2] with count 3, this yields "ODGiftItem{7, A[1] -> B[2],
		// count=3, giftUrl=...}".
		return "ODGiftItem{" + giftId + ", " + senderName + "[" + senderUin + "]" + " -> " + receiverName + "[" + receiverUin + "]" + ", count=" + count + ", giftUrl=" + giftUrl + "}";
	}

	public final static class GiftItemInfo extends IODLocalObject {
		public long senderUin;
		public String senderName = "";
		public String receiverName = "";
		public long receiverUin;
		
		public int giftId;
		public String giftUrl;
		public int count;
		public int level;
		public int giftType;
		public int attribute1;
		public int attribute2;
		
		@Override
		public void readProtocol(Object input) throws IllegalArgsException {
			// Input that is not a GiftPush fails here with ClassCastException before any field is
			// set.
			GiftPush msg = (GiftPush) input;
			// The message field supplies the sender name and extra the receiver name; if either is
			// null, the method throws before touching any other field.
			if (msg.message != null && msg.extra != null) {
				senderName = msg.message;
				receiverName = msg.extra;
			} else {
				throw new IllegalArgsException("sender receiver can not be null !");
			}
			count = msg.count;
			senderUin = msg.senderId;
			receiverUin = msg.receiverId;
			
			// giftId, giftUrl and attribute1 are not assigned here and keep their earlier values.
			if (msg.giftInfo != null) {
				giftType = msg.giftInfo.type;
				level = msg.giftInfo.level;
				attribute2 = msg.giftInfo.attribute2;
			}
			// comboInfo carries the count of each group and the send's number in its combo.
			if (msg.comboInfo != null) {
				// Applied after giftInfo, so when both are present, comboInfo's third and fifth
				// fields win for type and level.
				giftType = msg.comboInfo.third;
				level = msg.comboInfo.fifth;
			}
		}
		
		@Override
		public IODLocalObject newLocal() {
			// Returns this same instance rather than a copy.
			return this;
		}
		
	}
}
