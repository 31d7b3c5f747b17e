/*
 * Singleton that caches report actions and uploads them over a TCP socket as one serialized
 * ReportData. getInstance builds it from the ReportConfig registered as report_option, posts
 * ClientInfoCollector, and resolves the server address; the constructor posts registration of the
 * login, logout and network observers to the main thread. sendReport drains pendingEntries into
 * one framed message and reports the outcome through the optional ReportSender; after any send
 * attempt it drops the cache and resets eventCount.
 */
package com.tencent.hy.common.report;

import android.content.Context;

import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.d.EmptyEvent;
import com.tencent.hy.common.d.LoginResult;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.ConnectivitySensor;
import com.tencent.hy.kernel.net.ConnectionEvent;
import com.tencent.qt.framework.network.HostNameResolver;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ReportManager {

	/**
	 * Optional secondary reporter; when it is non-null it receives tdw_report_succeed or
	 * tdw_report_error after each send attempt.
	 */
	ReportSender sender;
	public String userId = "";
	private String host;
	String clientVersion = "";
	String defaultBid;
	String defaultAction;
	String deviceModel = "";
	String osVersion = "";
	String deviceId = "";
	String manufacturer = "";
	boolean reportEnabled;
	String buildId = "";
	String defaultOpername;
	String defaultModule;
	String extraInfo = "";
	private int port;
	String defaultTid;
	Context context;

	// clientSeq
	private int clientSeq;

	// networkType
	volatile int networkType = BoboDataReporter.ReportItem.NETWORK_TYPE_UNKNOWN;

	/**
	 * 缓存20个事件
	 */
	static final int DEFAULT_MAX_CACHED_REPORT_ACTION = 20;

	// 计数器
	int eventCount;

	// 定时器
	boolean timerPending = false;

	/**
	 * Cached actions waiting for the next send; when it is null or empty, sendReport returns at
	 * once, and each send attempt sets it back to null.
	 */
	List<ReportAction> pendingEntries;

	private InetSocketAddress socketAddress;

	private String resolvedHost;

	private InetAddress serverAddress;

	public static ReportManager instance;

	/**
	 * Built lazily from the "report_option" config.
	 */
	public static ReportManager getInstance() {
		if (ReportManager.instance == null) {
			ReportManager.instance = new ReportManager();
			// Requires a ReportConfig registered under report_option before the first call,
			// because option is dereferenced without a null check.
			ReportConfig option = (ReportConfig) ServiceLocator.getInstance()
					.get("report_option");
			ReportManager.instance.host = option.host;
			ReportManager.instance.port = option.port;
			ReportManager.instance.context = option.context;
			ReportManager.instance.defaultAction = option.defaultAction;
			ReportManager.instance.defaultBid = option.defaultBid;
			ReportManager.instance.defaultModule = option.defaultModule;
			ReportManager.instance.defaultOpername = option.defaultOpername;
			ReportManager.instance.defaultTid = option.defaultTid;
			ReportManager.instance.reportEnabled = option.enabled;
			ReportManager.instance.eventCount = 0;
			ReportManager.instance.clientSeq = 1;

			// buildId comes from the app channel; clientVersion and the device fields stay empty
			// until the posted ClientInfoCollector has run.
			ReportManager.instance.buildId = AppConfig.getChannel();
			ThreadManager.getInstance().postMain(
					new ClientInfoCollector(ReportManager.instance));

			try {
				ReportManager.instance.resolvedHost = HostNameResolver
						.resovleHost(ReportManager.instance.host);
				ReportManager.instance.serverAddress = InetAddress
						.getByName(ReportManager.instance.resolvedHost);
				ReportManager.instance.socketAddress = new InetSocketAddress(
						ReportManager.instance.serverAddress,
						ReportManager.instance.port);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ReportManager.instance;
	}

	// 定时任务
	Runnable sendTimerTask = new Runnable() {
		@Override
		public final void run() {
			Logger2.warn("HuayangReporter", "timer arrive, send report");
			ReportManager.this.timerPending = false;
			ReportManager.this.sendReport(false);
		}
	};

	// 上报
	final void sendReport(final boolean currentThread) {
		if (pendingEntries == null || pendingEntries.size() == 0) {
			return;
		}

		// 传入true时，缓存的事件未满则不上报
		if (currentThread
				&& !(eventCount >= DEFAULT_MAX_CACHED_REPORT_ACTION)) {
			// E.g. with eventCount at 19, a call with true returns here and keeps the cache; at 20
			// it sends.
			return;
		}

		// Local alias of the cache; the cache and eventCount are reset at the end whether or not
		// the send succeeded, so actions from a failed send are dropped, not retried.
		final List<ReportAction> entries = pendingEntries;
		boolean succeed = true;
		Exception sendError = null;
		Socket socket = null;
		boolean errorHappen = false;
		ByteArrayOutputStream outputBuffer = null;

		try {
			socket = new Socket();
			Logger2.info("HuayangReporter", "send task run!");

			// 每次发送前重新解析地址
			socketAddress = null;
			if (socketAddress == null) {
				resolvedHost = HostNameResolver.resovleHost(host);
				serverAddress = InetAddress.getByName(resolvedHost);
				socketAddress = new InetSocketAddress(serverAddress, port);
			}

			try {
				// A linger of 5 seconds lets close wait for queued bytes; a failure to set it is
				// ignored and the send goes on.
				socket.setSoLinger(true, 5);
			} catch (SocketException ex) {
			}
			// The connect gives up after 5000 ms and throws, and the outer catch turns that into a
			// failed send.
			socket.connect(socketAddress, 5000);

			final BoboDataReporter.ReportData data = new BoboDataReporter.ReportData();
			data.string_clientVersion.set(clientVersion);
			data.string_uid.set(userId);
			data.string_clientBuild.set(clientVersion);
			// Post-increment: the first send after getInstance carries 1, the next carries 2, and
			// the counter still advances when a later step of this send fails.
			data.uint_clientSeq.set(clientSeq++);
			data.terminalType.set(BoboDataReporter.ReportData.TERMINAL_TYPE_ANDROID);
			data.string_deviceID.set(deviceId);
			data.string_rom.set(manufacturer);
			data.string_osVersion.set(osVersion);
			data.string_device.set(deviceModel);

			// An action with no values yields a null item and is skipped, so a message can hold
			// fewer items than the entries.size() logged below.
			for (final ReportAction entry : entries) {
				BoboDataReporter.ReportItem item = entry.toReportItem();
				if (item != null) {
					data.list_reportItem.add(item);
				}
			}

			// Frame: a fixed two-byte header, then the payload length written by IOUtils.writeInt,
			// then the serialized ReportData.
			outputBuffer = new ByteArrayOutputStream();
			outputBuffer.write(new byte[] { (byte) 241, (byte) 0 });
			final byte[] serializedData = data.toByteArray();
			IOUtils.writeInt(outputBuffer, serializedData.length);
			outputBuffer.write(serializedData);

			Logger2.warn("HuayangReporter", "size sent "
					+ outputBuffer.size() + " bytes; items " + entries.size());

			final OutputStream outputStream = socket.getOutputStream();
			outputStream.write(outputBuffer.toByteArray());
		} catch (Exception ex) {
			succeed = false;
			sendError = ex;
			errorHappen = true;
			if (socket != null) {
				try {
					socket.close();
				} catch (Exception closeEx) {
				}
			}
		}

		// On success the socket is closed, then tdw_report_succeed is reported with the framed
		// byte count; an exception here is logged but succeed stays true, so no error event
		// follows.
		if (succeed) {
			try {
				socket.close();

				// 上报发送成功事件
				if (sender != null) {
					final Map<String, String> params = new HashMap<String, String>();
					params.put("size", outputBuffer.size() + " ");
					sender.reportEventWithParams(
							"tdw_report_succeed", params);
				}

				Logger2.info("HuayangReporter", "send task succeed! " );
			} catch (Exception ex) {
				sendError = ex;
				errorHappen = true;
			}
		}

		// Reached on either kind of failure; only a failed connect or write, not a failed close,
		// produces tdw_report_error with the exception message.
		if (errorHappen) {
			Logger2.error("HuayangReporter", "!!!!!!!send task error!!!!!!! ");
			sendError.printStackTrace();
			if (sender != null && !succeed) {
				final Map<String, String> params = new HashMap<String, String>();
				params.put("msg", sendError.getMessage());
				sender.reportEventWithParams(
						"tdw_report_error", params);
			}
		}
		pendingEntries = null;
		eventCount = 0;
	}

	/**
	 * The listener fields are set by field initializers, which run before this body, so they are
	 * non-null when the posted runnable registers them.
	 */
	private ReportManager() {
		ThreadManager.getInstance().postMain(new Runnable() {
			@Override
			public final void run() {
				NotificationCenter.getInstance().addObserver(LoginResult.class, loginListener);
    			NotificationCenter.getInstance().addObserver(EmptyEvent.class, logoutListener);
    			NotificationCenter.getInstance().addObserver(
    					ConnectionEvent.class, networkListener);
			}
		});
	}

	// 登录
	Listener<LoginResult> loginListener = new UidUpdateListener(this);

	// 登出
	Listener<EmptyEvent> logoutListener = new LogoutListener(this);

	// 网络切换
	Listener<ConnectionEvent> networkListener = new Listener() {
		@Override
		public final void onEvent(Object object) {
			// Applies the same WIFI, 2G and 3G mapping as ClientInfoCollector on each connection
			// event; networkType is volatile, so this write is visible to whichever thread later
			// runs toReportItem.
			ConnectivitySensor wrapper = new ConnectivitySensor(context);
			int type = BoboDataReporter.ReportItem.NETWORK_TYPE_UNKNOWN;
			if (wrapper.getNetworkType().equals("WIFI")) {
				type = BoboDataReporter.ReportItem.NETWORK_TYPE_WIFI;
			} else if (wrapper.getNetworkType().equals("2G")) {
				type = BoboDataReporter.ReportItem.NETWORK_TYPE_2G;
			} else if (wrapper.getNetworkType().equals("3G")) {
				type = BoboDataReporter.ReportItem.NETWORK_TYPE_3G;
			}
			networkType = type;
		}
	};

	// 操作记录
	final class ReportAction {

		public String tid;
		public String bid;
		public String operName;
		public List<ReportEntry> values;
		public String action;
		public String module;

		@Override
		public final String toString() {
			return String.format("action=%s %s;", action, values.toString());
		}

		public ReportAction(String bid, String tid, String operName,
				String module, String action) {
			this.values = new ArrayList<ReportEntry>();
			this.bid = bid;
			this.tid = tid;
			this.operName = operName;
			this.module = module;
			this.action = action;
		}

		/**
		 * Reads the manager's current networkType, so each item is stamped with the network at
		 * send time, not the network when the action was recorded.
		 */
		public final BoboDataReporter.ReportItem toReportItem() {
			if (this.values.size() == 0)
				return null;
			
			final BoboDataReporter.ReportItem item = new BoboDataReporter.ReportItem();
			item.networkType.set(networkType);
			item.string_action.set(action);
			item.string_bid.set(bid);
			item.string_module.set(module);
			item.string_tid.set(tid);
			item.string_opername.set(operName);

			// Only the value field that matches valueType is set; e.g. a string entry leaves
			// uint_value at 0 and double_value at 0.
			for (final ReportEntry entry : this.values) {
				BoboDataReporter.ReportValue value = new BoboDataReporter.ReportValue();
				value.string_fieldName.set(entry.name);
				
				if (entry.valueType == BoboDataReporter.ReportValue.VALUE_TYPE_UINT32) {
					value.uint_value.set(entry.intValue);
				} else if (entry.valueType == BoboDataReporter.ReportValue.VALUE_TYPE_STRING) {
					value.string_value.set(entry.stringValue);
				} else if (entry.valueType == BoboDataReporter.ReportValue.VALUE_TYPE_DOUBLE) {
					value.double_value.set(entry.doubleValue);
				}
				value.valueType.set(entry.valueType);
				
				item.list_reportValue.add(value);
			}
			return item;
		}

	}

}
