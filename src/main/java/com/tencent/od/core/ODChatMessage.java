/*
 * Reads text from a wrapped TIMMessage. Only a custom first element whose description equals MIF
 * is used. Its bytes are decoded as an ImCustomData protobuf and its text field is returned; any
 * other message shape gives an empty string.
 */
package com.tencent.od.core;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import tencent.im.custom.proto.ImCustomData;

import java.io.IOException;

/**
 * 定义了聊天消息的数据结构
 */
public final class ODChatMessage
{

	private final String tag = "ODChatMessage";

	private final String customDesc = "MIF";

	public TIMMessage message;

	public final String getText()
	{
		if (message.getElementCount() < 1)
		{
			return "";
		}

		TIMElem elem = message.getElement(0);
		if (elem.getType() != TIMElemType.Custom)
		{
			return "";
		}

		TIMCustomElem customElem = (TIMCustomElem) elem;
		if (customElem.getDesc().equals(customDesc) == false)
		{
			return "";
		}

		byte[] bytes = customElem.getData();
		ImCustomData customData = new ImCustomData();
		// A decode failure is only printed, and the text field is returned anyway from whatever
		// was merged.
		try
		{
			customData.mergeFrom(CodedInputByteBufferNano.newInstance(bytes, 0, bytes.length));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return customData.text;
	}
}
