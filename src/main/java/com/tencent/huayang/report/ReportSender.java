/*
 * Packs one or more ReportBuilders into a ReportRequest stamped with DeviceInfo values and an
 * increasing request id, serializes it behind a six-byte length header, and sends it over TCP on a
 * background executor. Each send submits a SocketSender and then a RetryTask that waits on it and
 * resubmits after a failure. The returned Future covers only the first attempt.
 */
package com.tencent.huayang.report;

import com.google.protobuf.nano.MessageNano;

import report.proto.ReportEnvelope;
import report.proto.ReportRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ReportSender
{
	public final ExecutorService executor;

	public ReportSender(DeviceInfo deviceInfo)
	{
		this.deviceInfo = deviceInfo;
		executor = new ThreadPoolExecutor(0, 100, 60, TimeUnit.SECONDS,
				new LinkedBlockingDeque<Runnable>()
				{
				});
	}

	// setting report.server (host:port) points the reports elsewhere
	private String host = System.getProperty("report.server", "stats.example:8000").split(":")[0];
	/**
	 * The property must hold a host, a colon and a numeric port; otherwise these field
	 * initializers throw while a sender is being built.
	 */
	private int port = Integer.parseInt(System.getProperty("report.server", "stats.example:8000").split(":")[1]);

	public final Future<?> send(ReportBuilder... envelopes)
	{
		final ReportRequest request = new ReportRequest();
		request.appId = deviceInfo.appId;
		request.productName = deviceInfo.productName;
		request.source = deviceInfo.source;
		request.protocolVersion = deviceInfo.protocolVersion;
		request.deviceId = deviceInfo.deviceId;
		request.osVersion = deviceInfo.osVersion;
		request.deviceModel = deviceInfo.deviceModel;
		request.manufacturer = deviceInfo.manufacturer;
		// getAndIncrement hands out 0, 1, 2 and so on across all sends of this sender.
		request.requestId = requestCounter.getAndIncrement();
		// every builder is packed into the request
		final ReportEnvelope[] array = new ReportEnvelope[envelopes.length];
		for (int i = 0; i < array.length; i++)
		{
			// buildPacket advances each builder's own sequence, so sending the same builder twice
			// yields increasing sequence numbers.
			array[i] = envelopes[i].buildPacket();
		}
		request.envelopes = array;
		final int packetSize = request.getSerializedSize();
		// header: marker 0xf1, 0, then the body length as big-endian int
		final byte[] packet = new byte[packetSize + 6];
		packet[0] = (byte) 0xf1;
		packet[1] = 0;
		// For a 300-byte body, bytes 2 to 5 hold 0x00, 0x00, 0x01, 0x2C.
		packet[2] = (byte) ((packetSize >> 24) & 0xff);
		packet[3] = (byte) ((packetSize >> 16) & 0xff);
		packet[4] = (byte) ((packetSize >> 8) & 0xff);
		packet[5] = (byte) (packetSize & 0xff);
		MessageNano.toByteArray(request, packet, 6, packetSize);
		final SocketSender sender = new SocketSender(packet, host, port);
		final Future<?> future = executor.submit(sender);
		final RetryTask task = new RetryTask(future, sender, executor);
		executor.submit(task);
		return future;
	}

	private final DeviceInfo deviceInfo;

	private final AtomicInteger requestCounter = new AtomicInteger();
}
