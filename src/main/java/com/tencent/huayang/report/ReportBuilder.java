/*
 * Holds typed report fields in three insertion-ordered maps, each with its own lock, and turns
 * them into the ReportEnvelope that ReportSender packs into a request. buildPacket copies the
 * fixed product, event and platform names and the user id and token, writes int fields, then
 * string fields, then double fields, and stamps a per-builder sequence number.
 */
package com.tencent.huayang.report;

import report.proto.ReportEnvelope;
import report.proto.ReportField;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ReportBuilder
{
	private final Map<String, Integer> intFields = new LinkedHashMap<String, Integer>();
	private final Map<String, String> stringFields = new LinkedHashMap<String, String>();
	private final Map<String, Double> doubleFields = new LinkedHashMap<String, Double>();

	private final Object intLock = new Object();
	private final Object stringLock = new Object();
	private final Object doubleLock = new Object();

	private final String productId, eventName, platform, userId, userToken;

	private ReportBuilder(String productId, String eventName, String platform,
			String userId, String userToken)
	{
		this.productId = productId;
		this.eventName = eventName;
		this.platform = platform;
		this.userId = userId;
		this.userToken = userToken;
	}

	/**
	 * 创建上报包构造器实例
	 */
	public static ReportBuilder create(String userId, String userToken)
	{
		// Every builder created here shares the same product id, event name and platform; only the
		// user id and token vary, and each new builder starts its sequence at 1.
		return new ReportBuilder("b_sng_im_active_base",
				"interactive_video_data_report", "huayang_Android", userId, userToken);
	}

	final ReportEnvelope buildPacket()
	{
		final ReportEnvelope envelope = new ReportEnvelope();
		envelope.productId = productId;
		envelope.eventName = eventName;
		envelope.platform = platform;
		envelope.userId = userId;
		envelope.userToken = userToken;
		final ReportField[] fields;
		// The three locks are nested in int, string, double order, so the array size and its
		// entries come from one snapshot of all three maps. Code that needs several of these locks
		// should take them in this order.
		synchronized (intLock)
		{
			synchronized (stringLock)
			{
				synchronized (doubleLock)
				{
					fields = new ReportField[intFields.size()
							+ stringFields.size() + doubleFields.size()];
					int i = 0;
					for (final String key : intFields.keySet())
					{
						final int value = intFields.get(key);
						final ReportField field = new ReportField();
						field.key = key;
						field.intValue = value;
						field.type = 1;
						fields[i++] = field;
					}
					for (final String key : stringFields.keySet())
					{
						final String value = stringFields.get(key);
						final ReportField field = new ReportField();
						field.key = key;
						field.stringValue = value;
						field.type = 2;
						fields[i++] = field;
					}
					for (final String key : doubleFields.keySet())
					{
						final double value = doubleFields.get(key);
						final ReportField field = new ReportField();
						field.key = key;
						field.doubleValue = value;
						field.type = 3;
						fields[i++] = field;
					}
				}
			}
		}
		envelope.fields = fields;
		synchronized (sequenceLock)
		{
			envelope.sequence = sequence++;
		}
		return envelope;
	}

	private int sequence = 1;
	private final Object sequenceLock = new Object();
}
