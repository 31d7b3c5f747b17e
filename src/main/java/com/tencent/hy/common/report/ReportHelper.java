/*
 * Collects report fields on a builder and hands them to a long-time background task. That task
 * adds extra entries, queues a record on ReportManager, may forward the entries to a beacon
 * service, and asks the manager to send. report() detaches the current parameter list and gives
 * the builder a fresh one, so the builder can be reused. The bid, tid, opername, module and action
 * fields are read only when the background task runs, so setting them right after report() can
 * change the report already handed off.
 */
package com.tencent.hy.common.report;

import android.text.TextUtils;

import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * DataReport上报接口
 *
 * <pre>
 * 可以使用ReportHelper.ReportBuilder链式完成上报内容的拼装
 *
 * 具体Example：
 * new ReportHelper.ReportBuilder()
 *     .setBid("bid")
 *     .setTid("tid")
 *     .setOpername("oper")
 *     .setModule("module")
 *     .setAction("action")
 *     .addParam("param1", 100)
 *     .addParam("param2", "string")
 *     .enableDebug()
 *     .report();
 *
 * 上述代码将生成一条上报，启用Debug时输出到日志，同时加入ReportManager的待发送列表.
 * </pre>
 *
 */
public final class ReportHelper {
	/**
	 * 具体的Report的封装结构
	 */
	public static class ReportBuilder {
		protected String bid;
		protected String tid;
		protected String opername;
		protected String module;
		protected String action;
		protected ValueList params;
		protected boolean debug;

		public ReportBuilder() {
			params = new ValueList();
		}

		/**
		 * 指定bid, 未指定时使用ReportManager中的默认值
		 */
		public final ReportBuilder setBid(String bid) {
			this.bid = bid;
			return this;
		}

		/**
		 * 指定tid, 未指定时使用ReportManager中的默认值
		 */
		public final ReportBuilder setTid(String tid) {
			this.tid = tid;
			return this;
		}

		/**
		 * 指定opername, 未指定时使用ReportManager中的默认值
		 */
		public final ReportBuilder setOpername(String opername) {
			this.opername = opername;
			return this;
		}

		/**
		 * 指定module, 未指定时使用ReportManager中的默认值
		 */
		public final ReportBuilder setModule(String module) {
			this.module = module;
			return this;
		}

		/**
		 * 指定action, 未指定时使用ReportManager中的默认值
		 */
		public final ReportBuilder setAction(String action) {
			this.action = action;
			return this;
		}

		/**
		 * 添加内容字段
		 */
		public final ReportBuilder addParam(String key, int value) {
			params.add(key, value);
			return this;
		}

		/**
		 * 添加内容字段
		 */
		public final ReportBuilder addParam(String key, long value) {
			// The long is narrowed to int and keeps only its low 32 bits, e.g. 4294967297L is
			// stored as 1.
			params.add(key, (int) value);
			return this;
		}

		/**
		 * 添加内容字段
		 */
		public final ReportBuilder addParam(String key, String value) {
			params.add(key, value);
			return this;
		}

		/**
		 * 启用Debug模式,上报时输出上报内容到日志
		 */
		public final ReportBuilder enableDebug() {
			debug = true;
			return this;
		}

		/**
		 * 产生上报
		 */
		public void report() {
			// Logging happens on the caller's thread, before the entries are enriched, so
			// installsrc, startsrc and start_ts are not in this output.
			if (debug)
				Logger2.info("DataReport", "action=%s oper=%s %s", this.action, this.opername, params.toString());
			final ValueList values = this.params;
			// A fresh list is swapped in so params added after this call go to the next report,
			// not to the one being handed off.
			this.params = new ValueList();

			ThreadManager.getInstance().postLongTime(new Runnable() {

				@Override
				public void run() {

					ReportManager manager = ReportManager.getInstance();
					String bid = ReportBuilder.this.bid;
					String tid = ReportBuilder.this.tid;
					String opername = ReportBuilder.this.opername;
					String module = ReportBuilder.this.module;
					String action = ReportBuilder.this.action;

					// When the list or its items are missing, nothing is queued, sent or counted.
					if (values == null || values.items == null) {
						Logger2.error("HuayangReporter", "report list null!");
						return;
					}

					// installsrc is added unless buildId is exactly the empty string, so a null
					// buildId also passes this check.
					if (!"".equals(manager.buildId)) {
						values.add("installsrc", manager.buildId);
					}

					// The channel override is fetched again on every report and kept on the
					// manager; startsrc is added only when it is non-empty.
					manager.extraInfo = AppConfig.getChannelOverride();
					if (!TextUtils.isEmpty(manager.extraInfo)) {
						values.add("startsrc", manager.extraInfo);
					}
					// start_ts is the current time in whole seconds as a string, e.g.
					// 1700000000123 ms becomes "1700000000".
					values.add("start_ts", "" + System.currentTimeMillis() / 1000);
					// timerPending keeps the send task from being posted more than once; the task
					// is posted 60 seconds ahead on the long-time handler.
					if (!manager.timerPending) {
						manager.timerPending = true;
						ThreadManager tm = ThreadManager.getInstance();
						Runnable task = manager.sendTimerTask;
						if (tm.longTimeHandler != null) {
							tm.longTimeHandler.postDelayed(task, 60 * 1000);
						}
					}
					// The pending list is created on first use.
					if (manager.pendingEntries == null) {
						manager.pendingEntries = new ArrayList<ReportManager.ReportAction>();
					}
					// Each unset field falls back to the manager's default for it.
					if (action == null) {
						action = manager.defaultAction;
					}
					// The record copies every entry, including installsrc, startsrc and start_ts
					// added above.
					ReportManager.ReportAction rec = manager.new ReportAction(bid == null ? manager.defaultBid : bid,
							tid == null ? manager.defaultTid : tid, opername == null ? manager.defaultOpername : opername,
							module == null ? manager.defaultModule : module, action);
					rec.values.addAll(values.items);
					manager.pendingEntries.add(rec);

					if (manager.reportEnabled) {
						// 首次使用时获取beacon上报服务
						if (manager.sender == null && ServiceLocator.getInstance() != null) {
							manager.sender = (ReportSender) ServiceLocator.getInstance().get("beacon_report");
						}
						// If no beacon service can be found, only the forwarding is skipped; the
						// record stays queued.
						if (manager.sender != null) {
							Map<String, String> beaconParams = new HashMap<String, String>();
							for (ReportEntry item : values.items) {
								// Other types are left out, and for duplicate names the last
								// value wins.
								if (item.valueType == BoboDataReporter.ReportValue.VALUE_TYPE_STRING) {
									beaconParams.put(item.name, item.stringValue);
								}
								else if (item.valueType == BoboDataReporter.ReportValue.VALUE_TYPE_UINT32) {
									beaconParams.put(item.name, "" + item.intValue);
								}
								else if (item.valueType == BoboDataReporter.ReportValue.VALUE_TYPE_DOUBLE) {
									beaconParams.put(item.name, "" + item.doubleValue);
								}
							}
							// The beacon event name is the resolved action, after falling back to
							// the default.
							manager.sender.reportEventWithParams(action, beaconParams);
						}
					}

					// The count includes the added installsrc, startsrc and start_ts entries, and
					// sendReport(true) runs whether or not beacon forwarding happened.
					manager.eventCount += values.items.size();
					manager.sendReport(true);
				}
			});
		}
	}

}
