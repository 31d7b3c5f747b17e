/*
 * Implements ReportSender by forwarding each call to static methods of a_2, and routes flagged,
 * parameterized and timed events through one call that also takes a cost and a parameter map. A
 * timed event needs a begin call before its end call for a duration to be reported.
 */
package com.tencent.hy.common.report;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class BeaconReporter implements ReportSender {

	/**
	 * Start time in milliseconds for each event name; the end call reads the entry but does not
	 * remove it.
	 */
	private HashMap<String, Long> startTimes = new HashMap<String, Long>();
	private long currentTime;

	public BeaconReporter() {
		currentTime = 0;
	}

	// 初始化
	@Override
	public final void initBeacon(final Context context,
			final String appKey) {
		com.tencent.beacon.event.a_2.d();
		com.tencent.beacon.event.a_2.a(context);
		com.tencent.beacon.event.a_2.b(appKey);
	}

	// 上报
	@Override
	public final void reportEvent(final String eventName) {
		com.tencent.beacon.event.a_2.a(eventName);
	}

	@Override
	public final void reportEventWithFlag(String eventName, boolean eventResult) {
		reportEventInternal(eventName, eventResult, -1, null);
	}

	@Override
	public final void reportEventWithParams(String eventName,
			Map<String, String> params) {
		reportEventInternal(eventName, true, -1, params);
	}

	// 时间统计
	@Override
	public final void timeEvent(final String eventName,
			final boolean beginTiming) {
		this.currentTime = System.currentTimeMillis();
		// End of timing: e.g. begin at 1000 ms and end at 1250 ms reports cost 250 with result
		// true, while a name never begun reports result false and cost -1.
		if (!beginTiming) {
			if (this.startTimes.containsKey(eventName)) {
				final long startTime = this.startTimes.get(eventName);
				this.reportEventInternal(eventName, true, this.currentTime
						- startTime, null);
			} else {
				this.reportEventInternal(eventName, false, -1, null);
			}
		} else {
			if (this.startTimes.containsKey(eventName)) {
				this.startTimes.remove(eventName);
			}
			this.startTimes.put(eventName, this.currentTime);
		}
	}

	private static void reportEventInternal(String eventName,
			boolean eventResult, long costTime, Map<String, String> params) {
		com.tencent.beacon.event.a_2.a(eventName, eventResult,
				costTime, -1, params, false);
	}

}
