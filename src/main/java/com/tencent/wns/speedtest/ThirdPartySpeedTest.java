/*
 * Runs occasional HTTP speed tests against URLs listed in the configuration cache and reports the
 * timings through session statistics. startIfDue checks the run state, the configured interval and
 * an expiry time, then calls startTests. startTests saves the start time in shared preferences and
 * runs the requests one by one on a background executor. The volatile state field is set to
 * InProgress before the background task and back to Done when it ends, so a second run is refused
 * meanwhile.
 */
package com.tencent.wns.speedtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.base.Global;
import com.tencent.base.os.BackgroundExecutor;
import com.tencent.base.os.Http;
import com.tencent.base.os.info.NetworkMonitor;
import com.tencent.wns.config.ConfigCache;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.session.SessionStatistics;

import java.util.ArrayList;

/**
 * 针对第三方的测速，也会收集速度数据，用做参考访问
 * 
 */
public class ThirdPartySpeedTest {
	private static ThirdPartySpeedTest instance;
	String tag = ThirdPartySpeedTest.class.getName();
	String prefsName = "third_party_speed_test";
	String prefDateKey = "speed_test_date";
	private volatile ThirdPartyTestState state = ThirdPartyTestState.Done;
	/**
	 * Default and minimum gap between runs: 24 h = 86,400,000 ms.
	 */
	private long testIntervalMs = 24 * 60 * 60 * 1000;
	private long lastTestTime = 0;

	enum ThirdPartyTestState {
		Done,
		InProgress,
	}

	public static synchronized ThirdPartySpeedTest getInstance() {
		if (instance == null) {
			instance = new ThirdPartySpeedTest();
		}
		return instance;
	}

	public ThirdPartySpeedTest() {
		SharedPreferences prefs = Global.getContext().getSharedPreferences(
				prefsName, Context.MODE_PRIVATE);
		// Restores the last run time so the interval holds across process restarts; 0 means no run
		// was recorded.
		lastTestTime = prefs.getLong(prefDateKey, 0);
	}


	private synchronized void startTests() {

		final ArrayList<String> urls = new ArrayList<String>();
		ConfigCache config = ConfigManager.getInstance().cfgCache;
		if (config != null) {
			long count = config.getLong("ThirdPartySpeedTestUrlNum",
					0L);
			// Keys are indexed 0 to count-1, so a count of 2 reads ThirdPartySpeedTestUrlUrl0 and
			// ThirdPartySpeedTestUrlUrl1; empty values are logged and skipped.
			for (int i = 0; i < count; i++) {
				String key = "ThirdPartySpeedTestUrlUrl" + i;
				String url = (String) config.get(key,
						null);
				if (!TextUtils.isEmpty(url)) {
					urls.add(url);
				} else {
					WnsLogger.error(tag, String.format(
							"get settings key[%s] is empty", key));
				}
			}
		}

		if (urls.isEmpty()) {
			WnsLogger.error(tag, "urls is empty.");
			state = ThirdPartyTestState.Done;
			return;
		}

		state = ThirdPartyTestState.InProgress;
		SharedPreferences prefs = Global.getContext().getSharedPreferences(
				prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The time is stored before any request runs, so a run that fails or is killed still
		// counts toward the interval.
		lastTestTime = System.currentTimeMillis();
		editor.putLong(prefDateKey, lastTestTime);
		editor.commit();

		BackgroundExecutor.getInstance().execute(new Runnable() {
			@Override
			public final void run() {
				Log.i(tag, "third party speed test begin size = " + urls.size());
				ArrayList<SpeedTestResult> results = new ArrayList<SpeedTestResult>();
				for (String httpUrl : urls) {
					try {
						if (TextUtils.isEmpty(httpUrl))
							continue;
						long startMs = System.currentTimeMillis();
						WnsLogger.debug(tag, "start test url=" + httpUrl);

						Http.HttpProxy proxy = null;
						if (NetworkMonitor.needsProxy()) {
							proxy = Http.HttpProxy.Default;
						}
						// The default proxy is used only when the network monitor reports that one
						// is needed.
						int ret = Http.request(httpUrl, "GET", "", proxy);
						// cmd is the url without its query string
						String cmd = httpUrl;
						if (!TextUtils.isEmpty(cmd)) {
							int idx = cmd.indexOf("?", 1);
							if (idx > 1) {
								cmd = cmd.substring(0, idx);
							}
						}

						SpeedTestResult res = new SpeedTestResult();
						res.url = httpUrl;
						res.cmd = cmd;
						res.result = ret;
						res.timeCost = System.currentTimeMillis() - startMs;
						WnsLogger.info(tag, res.toString());
						results.add(res);
					} catch (Exception ex) {
						WnsLogger.debug(tag, "speed test one service fail");
					}
				}
				// Done is set before reporting, so a new run may begin while results are still
				// being reported.
				state = ThirdPartyTestState.Done;
				SessionStatistics
						.reportSpeedTests(results);
				urls.clear();
			}
		});
	}

	public final synchronized void startIfDue() {
		if (state == ThirdPartyTestState.InProgress) {
			WnsLogger.info(tag, "third party speed testing..");
			return;
		}

		long internalMs = testIntervalMs;
		long expireTime = 0;
		ConfigCache config = ConfigManager.getInstance().cfgCache;
		if (config != null) {
			internalMs = config
					.getLong("ThirdPartySpeedTestInterval",
							testIntervalMs);
			// Config may lengthen the interval but never shorten it below 24 hours.
			if (internalMs < testIntervalMs) {
				internalMs = testIntervalMs;
			}

			expireTime = config.getLong("ThirdPartySpeedTestExpire",
					0L);
		}

		boolean canTest = false;
		WnsLogger.info(tag, "Expire = " + expireTime + ",InterVal = "
				+ internalMs + ", theLastTestTime = " + lastTestTime);
		long now = System.currentTimeMillis();
		// Tests run only before the configured expiry time; with no config expireTime is 0, so
		// nothing runs. Math.abs also treats a last-run time in the future as due once the gap
		// exceeds the interval.
		if (now < expireTime && Math.abs(now - lastTestTime) > internalMs) {
			canTest = true;
		}

		if (canTest) {
			startTests();
		} else {
			state = ThirdPartyTestState.Done;
			WnsLogger.info(tag, "ignore third party speed test.");
		}
	}

	/**
	 * result holds the value returned by Http.request, and timeCost is the wall-clock time of that
	 * request in ms.
	 */
	public final class SpeedTestResult {
		public String url;
		public String cmd;
		public int result;
		public long timeCost;

		SpeedTestResult() {
			this.result = 0;
			this.timeCost = 0L;
		}

		@Override
		public final String toString() {
			return String.format(
					"result = %d, timecost = %d, cmd = %s, url = %s", result,
					Long.valueOf(timeCost), cmd, url);
		}
	}
}
