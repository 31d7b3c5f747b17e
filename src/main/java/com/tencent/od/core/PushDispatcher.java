/*
 * Carries server push data and provides a listener base that reacts only to the event_svr_push
 * key. It unpacks a PushPayload and passes its data and size to onPush.
 */
package com.tencent.od.core;

import com.tencent.od.common.eventcenter.EventListener;

/**
 * Push dispatcher.
 */
public final class PushDispatcher
{

	/**
	 * Push payload object.
	 */
	public static final class PushPayload
	{

		public byte[] data;

		public int size;
	}

	/**
	 * Push Listener
	 */
	public static abstract class PushListener implements EventListener
	{

		@Override
		public final void onEvent(String eventKey, Object eventData)
		{
			// push coming
			if (eventKey.equals("event_svr_push"))
			{
				PushPayload payload = (PushPayload) eventData;
				// A null payload is dropped, so onPush never sees one.
				if (payload != null)
				{
					onPush(payload.data, payload.size);
				}
			}
		}

		/**
		 * 推送消息到客户端
		 */
		public abstract void onPush(byte[] data, int size);
	}
}
