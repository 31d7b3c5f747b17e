/*
 * Probes a list of server addresses for reachability and latency, then reports the results through
 * the session layer. startTest uses the persisted time and outcome of the last run to decide
 * whether a run is due; if so, it requests the address list. reportTestResults turns that list
 * into report records. On a background thread it tries each address with a raw TCP probe, then an
 * HTTP-wrapped probe sent direct, then one through the system proxy when there is one. Each probe
 * fills in the record's connect, upload, first-read and download times, the client IP echoed by
 * the server, and a return code. setTaskState records the outcome and, on success, persists it so
 * that later startTest calls can enforce the retest intervals.
 */
package com.tencent.wns.speedtest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.base.Global;
import com.tencent.base.bytes.ByteUtils;
import com.tencent.base.os.BackgroundExecutor;
import com.tencent.base.os.info.NetworkMonitor;
import com.tencent.wns.config.ConfigCache;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.protocol.TestSpeedIpListRequest;
import com.tencent.wns.data.protocol.SpeedTestReportRequest;
import com.tencent.wns.jce.LANRITIX.WnsReportTestIpInfo;
import com.tencent.wns.jce.LANRITIX.WnsSpeedLatencyInfo;
import com.tencent.wns.jce.LANRITIX.WnsSpeedTestIpInfo;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.session.SessionManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class SpeedTest {
	String TAG = SpeedTest.class.getName();
	/**
	 * Volatile because it is read and written outside the synchronized methods, e.g. by
	 * setTaskState. InProgress makes startTest return at once.
	 */
	private volatile TaskState taskState = TaskState.NotDone;
	/**
	 * Latest GSM signal strength stored by phoneStateListener. It stays 0 until the first callback
	 * and is shown in the mobile signal text of each record.
	 */
	private int signalStrength = 0;
	private TelephonyManager telephonyManager = null;

    // 指定默认代理记录时的SDK版本分界线
    private int proxySdkThreshold = 11;

	/**
	 * Created lazily by getInstance.
	 */
	private static SpeedTest instance;
	
	// 测速探测包
	static byte[] probePacket  = new byte[]{
		0x77,0x6E,0x73,0x00,0x00,0x00,0x00,0x20,0x02,0x00,0x00,0x00,0x01,0x00,0x00,0x01,0x00,0x02,0x00,0x00,
		0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00
		};
	// 连接超时
	private long connectTimeout = 30000;
	// 网络响应超时
	private long requestTimeout = 20000;
	// 最大平包
	private long maxPacketSize = 10 * 1024 * 1024;
	// 平包长度
	private int headLength = 26;
	// 平包中包长度在包头中开始的位置
	private int lengthOffset = 4;
	// 平包中clientIP在包头中开始的位置
	private int clientIpOffset = 18;
	// 最大读取次数
	private int maxReadCount = 3;
	// socket 收发缓冲区大小
	private int receiveBufferSize = 100 * 1024;
	/**
	 * Applied only to HTTP probe sockets, after connecting.
	 */
	private int sendBufferSize = 100 * 1024;
	/**
	 * headerPrefixLength + httpHeaderLimit = 224 bytes is the whole reply buffer in
	 * readHttpResponse. The first 8 bytes are read before checking for the "HTTP" prefix.
	 */
	private int headerPrefixLength = 8;
	private int httpHeaderLimit = 216;

	// 测试结果放到sharedPreferences里面
	String PREFS_NAME = "speed_test";
	/**
	 * Both keys are written only by setTaskState on success and read once in the constructor.
	 */
	String KEY_TEST_DATE = "speed_test_date";
	String KEY_TEST_RESULT = "speed_test_date_result";

	/**
	 * Field initializers run before this body whatever their textual position. So
	 * phoneStateListener, declared at the end, is already set when passed to listen, and the
	 * stored values read here replace the 0/true initial values of lastTestTime and
	 * lastTestSucceeded. With nothing stored, lastTestTime stays 0, so the first startTest
	 * normally finds the interval expired.
	 */
	public SpeedTest(){
		telephonyManager = (TelephonyManager) Global.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		
		// 测试结果与时间的存储，放到sharedPreferences里面
		SharedPreferences preferences = Global.getContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		lastTestTime = preferences.getLong(KEY_TEST_DATE, 0);
		lastTestSucceeded = preferences.getBoolean(KEY_TEST_RESULT, true);
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance; the constructor is
	 * public, so other instances can still be made directly.
	 */
	public static synchronized SpeedTest getInstance(){
		if(null == instance){
			instance = new SpeedTest();
		}
		return instance;
	}
	
	public final String dateFormat = "yyyy-MM-dd";
	// 测试成功情况下的重新测速间隔时间
	private long successReportInterval = 1000 * 60 * 60 * 24; // 默认是1天
	// 测试失败情况下的重新测速间隔时间
	private long failReportInterval = 1000 * 60 * 60; // 默认是1小时
	
	/**
	 * InProgress makes startTest ignore new calls. Done is set both when a run is skipped and when
	 * setTaskState reports success.
	 */
	public enum TaskState{
		NotDone,
		InProgress,
		Done
	}
	
	/**
	 * Phase a probe had reached; setRetCodeByState maps a socket or I/O failure to -1003
	 * (CONNECT), -1001 (WRITE), -1002 (READ) or 0 (UNKNOW).
	 */
	public enum TestState{
		UNKNOW,
		CONNECT,
		WRITE,
		READ
		}

	/**
	 * 执行测速任务，从服务器拿到后台ip列表
	 * 
	 */
	public final synchronized void startTest(long uin, byte apn) {
		// Only one run at a time; a run stays InProgress until setTaskState is called with another
		// value.
		if(taskState == TaskState.InProgress){
			WnsLogger.info(TAG, "ip list is testing");
			return;
		}
		
		// 测试成功和失败的测速间隔时间根据从服务器读取的时间来设置
		long successTest = successReportInterval;
		long failTest = failReportInterval;
		ConfigCache config = ConfigManager
				.getInstance().cfgCache;
		if (null != config) 
		{
			// Missing values are read as 0, and any non-positive value falls back to the field
			// default.
			successTest = config.getLong("TraceSucReportInterval", 0);
			if (successTest <= 0) {
				successTest = successReportInterval;
			}
			failTest = config.getLong("TraceFailReportInterval", 0);
			if (failTest <= 0) {
				failTest = failReportInterval;
			}
			
		}
		
		boolean reportResult = true; // 是否上报
		
		// Math.abs keeps the gap positive even if the clock was set back before lastTestTime.
		long offset = Math.abs(System.currentTimeMillis() - lastTestTime);

		// 超过成功间隔时间没测速过，就测速一下
		if (offset > successTest) {
			WnsLogger.info(TAG, "IP test [time expired]");

		} else {
			WnsLogger.info(TAG, "IP test [NO expired]");

			// Example with the defaults (1 day, 1 hour): a run that failed 2 h ago gives a gap of
			// 2 h, which is within 1 day. lastTestSucceeded is false and 2 h > 1 h, so
			// reportResult stays true and a retest runs. Had it failed 30 min ago, the run would
			// be skipped.
			if (lastTestSucceeded || Math.abs(System.currentTimeMillis() - lastTestTime) <= failTest) {
				// 1.上次测速是成功的，间隔时间内不再测速
				// 2.上次测速是失败的，失败间隔时间内不再测速
				reportResult = false;
			}
		}

		// A skipped run is marked Done directly, without touching the persisted time or result.
		if (reportResult == false) {
			taskState = TaskState.Done;
			WnsLogger.info(TAG, "ip test no time expired");
			return;
		}				
		
		// Set before sending, so a second startTest during the round trip returns early.
		taskState = TaskState.InProgress;
		
		SessionManager sessionManager = SessionManager.getInstance();
		
		// 60000 ms default request timeout; the long is cast to int for setTimeout.
		long t = (null != config) ? config.getLong("RequestTimeout", 60000) : 60000;
		int timeout =  (int) t; 
		TestSpeedIpListRequest reportRequest
		   = new TestSpeedIpListRequest(uin, apn);
		reportRequest.setTimeout(timeout);
		// The reply is handled by SessionManager.SpeedTestIpCallback, which is given the same apn.
		reportRequest.setCallback(new SessionManager.SpeedTestIpCallback(apn));
		sessionManager.sendRequest(reportRequest);
	}
	
	/**
	 * 开始测试返回的IP列表是否可达，并上报服务器
	 * 
	 */
	public final synchronized void  reportTestResults(long uin, byte apn, final ArrayList<WnsSpeedTestIpInfo> serverList) {
		// The timeouts and size cap set here are instance fields. probeSocket, probeViaProxy and
		// readHttpResponse read them later on the background thread, and they stay in force for
		// later runs.
		ConfigCache config = ConfigManager.getInstance().cfgCache;
		if (null != config) 
		{
			// A config value of 0 or less falls back to its default; MaxPacketSize comes from
			// ConfigCache's 10 MiB default when the server sent none.
			long t = config.getLong("TestSpeedConnTime", 30000);
			connectTimeout = t > 0 ? t : 30000;
			t = config.getLong("TestSpeedReqTimeOut", 20000);
			requestTimeout = t > 0 ? t : 20000;
			t = config.getLong("MaxPacketSize", 2 * 1024 * 1024);
			maxPacketSize = t > 0 ? t : 2 * 1024 * 1024;
		}
		
		final ArrayList<WnsReportTestIpInfo> results = new ArrayList<WnsReportTestIpInfo>();
		try{
			
			// Builds one record per server, in list order, copying domain, ip and port, with
			// retCmd 0 and zero latencies until a probe fills them in. An exception stops the loop
			// but keeps the records already built.
			for (WnsSpeedTestIpInfo server : serverList) {
				WnsReportTestIpInfo testIpInfo = new WnsReportTestIpInfo();
				testIpInfo.setRetCmd((short) 0);
				testIpInfo.setApn(apn);
				testIpInfo.setDomain(server.getDomain());
				testIpInfo.setIp(server.getIp());
				testIpInfo.setPort(server.getPort());
				String signalStrength = "";
				// Signal text is sampled once per server. On Wi-Fi it is "[level, SSID, speed
				// Mbps]" with level from calculateSignalLevel(rssi, 5), e.g. "[3, <ssid>, 72
				// Mbps]"; it is "[-]" when no Wi-Fi info is available.
				if ( NetworkMonitor.isWifi()) 
				{
					WifiManager wifiManager = (WifiManager) Global.getContext().getSystemService(Context.WIFI_SERVICE);
					if (wifiManager == null) 
					{
						signalStrength = "[-]"; 
					} 
					else 
					{
						WifiInfo wifiInfo = wifiManager.getConnectionInfo();
						if(wifiInfo == null)
						{
							signalStrength = "[-]";
						}
						else
						{
							StringBuffer buffer = new StringBuffer();
							String ssid = wifiInfo.getSSID();
							String levelstr = String.valueOf(WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5));
							String speedstr=String.valueOf(wifiInfo.getLinkSpeed()) + " Mbps";
							buffer.append('[');
							buffer.append(levelstr);
							buffer.append(", ");
							buffer.append(ssid);
							buffer.append(", ");
							buffer.append(speedstr);
							buffer.append(']');
							signalStrength = buffer.toString();
						}
					}
				} else {
					// On mobile it shows the last value stored by phoneStateListener, e.g. "[
					// MOBILE SIGNAL = 18]".
					signalStrength = "[ MOBILE SIGNAL = " + this.signalStrength+"]";
				}
				testIpInfo.setSignal(signalStrength);
				testIpInfo.latencyInfo = new WnsSpeedLatencyInfo(0, 0, 0, 0);
				results.add(testIpInfo);
			}
		}
		catch(Exception e)
		{
			WnsLogger.infoWithThrowable(TAG, "init WnsReportTestIpInfo fail",e);
		}
		// Empties the caller's list; the probes use only the records built above.
		serverList.clear();
		final long    sessionID = uin;
		
		// Probes run on the background executor, so this method returns once the records are
		// built, and its lock is released before any socket work.
		BackgroundExecutor.getInstance().execute(new Runnable() {
			
			@Override
			public final void run() { 
				Log.i(TAG, "speed test begin size = " + results.size());
				for (WnsReportTestIpInfo testIpInfo : results) 
				{
					try
					{
						if (testIpInfo == null) {
							continue;
						}
						// Fallback order: first the raw probe to the server. If that fails, the
						// same packet is wrapped in an HTTP POST and sent direct (proxy null). If
						// that also fails, the HTTP probe goes through the system proxy when
						// NetworkMonitor reports one; otherwise the direct HTTP probe is tried
						// again. Later attempts write into the same record, replacing what earlier
						// ones set.
						boolean socketProbeSuccess = probeSocket(testIpInfo , probePacket);
						if(!socketProbeSuccess)
						{
							if(!probeViaProxy(testIpInfo , probePacket , null))
							{
								// Below API level proxySdkThreshold, the deprecated
								// android.net.Proxy defaults give the host and port; otherwise the
								// http.proxyHost and http.proxyPort system properties do.
								probeViaProxy(testIpInfo , probePacket , (NetworkMonitor.hasProxy() ? new ProxyEndpoint(Build.VERSION.SDK_INT < proxySdkThreshold ? android.net.Proxy.getDefaultHost() : System.getProperty("http.proxyHost"), getProxyPort()) : null));							
							}
							
						}
					}
					catch(Exception e){
						WnsLogger.debug(TAG, "speed test fail");
					}
				}
				
				Log.i(TAG, "speed test end and report speed test result ");
				SessionManager sessionManager = SessionManager.getInstance();
				long t = ConfigManager.getInstance().cfgCache.getLong("RequestTimeout", 60000);
				int timeout =  (int) t; 
				// The report carries every record, whether or not its probes succeeded, and is
				// sent with the uin captured as sessionID.
				SpeedTestReportRequest reportRequest  = new SpeedTestReportRequest(sessionID, results);
				
				reportRequest.setTimeout(timeout);
				
				reportRequest.setCallback(new SessionManager.SpeedTestReportCallback());
				sessionManager.sendRequest(reportRequest);
				results.clear();
			}
		});
	}
	
	/**
	 * Sends pack over a plain TCP connection and expects a framed reply. It starts with a 26-byte
	 * header beginning "WNS\0" (checked case-insensitively), with the total length at offset 4 and
	 * the client IP at offset 18, followed by the rest of the packet. Returns true and sets retCmd
	 * 1 only when the whole packet arrives; every failure returns false.
	 */
	private boolean probeSocket(WnsReportTestIpInfo testIpInfo , byte [] pack)
	{
		TestState testState = TestState.UNKNOW ;
		Socket socket = new Socket(); 
		// A null pack closes the new socket and fails without contacting anything.
		if(pack == null)
		{
			if(socket != null)
			try {
				socket.close();
			} catch (IOException e) {
				WnsLogger.infoWithThrowable(TAG,"close socket fail",e);
			}
			return false;
		}
		try {
			InetSocketAddress serverAddr ;
			
			// ip is an int turned into four bytes and then dotted text. A value of 0 means the
			// domain is resolved by DNS instead.
			String ip = ByteUtils.bytesToIpString(ByteUtils.intToBytes(testIpInfo.ip));
			WnsLogger.info(TAG,"speed test IP = "+ ip + " Domain = " + testIpInfo.domain + " port = " + testIpInfo.port);
			// 连接服务器
			long connectBegTime = System.currentTimeMillis();
			if(testIpInfo.ip != 0)
			{
				// A nonzero ip whose text does not match isIpv4Address fails at once; the finally
				// block still closes the unconnected socket.
				if( isIpv4Address(ip) )
				{
					serverAddr = new InetSocketAddress( InetAddress.getByAddress(ByteUtils.intToBytes(testIpInfo.ip)) , testIpInfo.port );
				}
				else
				{
					return false;
				}
			}
			else
			{
				serverAddr = new InetSocketAddress(InetAddress.getByName(testIpInfo.domain) , testIpInfo.port);
			}	
			testState = TestState.CONNECT;
			socket.connect(serverAddr, (int)this.connectTimeout);
			// conect is the connect time in ms; upstream and accepy use their own start times,
			// while downstram runs from readBegTime.
			testIpInfo.latencyInfo.conect = System.currentTimeMillis() - connectBegTime;
			
			// Each blocking read below may wait up to requestTimeout ms before a
			// SocketTimeoutException, which gives retCmd -1003.
			socket.setSoTimeout((int)requestTimeout);
			OutputStream   os = socket.getOutputStream();
			testState = TestState.WRITE;
			long writeBegTime = System.currentTimeMillis();
			// 发送到服务器
			os.write(pack);
			os.flush();
			testIpInfo.latencyInfo.upstream = System.currentTimeMillis() - writeBegTime;
			// 开始读取返回信令

			byte[] buffer = new byte[this.headLength];
			int totalBytesRecved = 0;
			int readCount = 0;
			InputStream   is = socket.getInputStream();
			
			long readBegTime = System.currentTimeMillis(); 	
			// Reads until the 26-byte header is complete. readCount is shared with the body loop,
			// and a read is rejected once readCount exceeds maxReadCount. So at most four reads
			// across both loops count, and a fifth fails with -1002, as does end of stream.
			while(true) {
				testState = TestState.READ;
				int retVal = is.read(buffer, totalBytesRecved, this.headLength-totalBytesRecved);
				// accepy is refreshed after every read, so it ends as the time from readBegTime to
				// the last header read.
				testIpInfo.latencyInfo.accepy = System.currentTimeMillis() - readBegTime;
				if(retVal < 0 || readCount > this.maxReadCount){
					WnsLogger.error(TAG, "handleRead read package length = " + retVal);
					testIpInfo.setRetCmd((short) -1002);
					return false;
				}
				readCount++;
				totalBytesRecved += retVal;
				if (totalBytesRecved >= this.headLength) {
					break;
				}
			}
			
			// 收到的是http响应，视为读取失败
			if(isHttpResponse(buffer)){
				testIpInfo.setRetCmd((short) -1002);
				return false;
			}
			else
			{   
				//非http
				String protocolHead = new String(buffer).substring(0, 4).toUpperCase();//字符 
				char w0 = protocolHead.charAt(0);
				char w1 = protocolHead.charAt(1);
				char s2 = protocolHead.charAt(2);
				char s3 = protocolHead.charAt(3);
				boolean parseHeadOK = (w0 == 'W' && w1 == 'N' && s2 == 'S' && s3 == '\0');

				if(parseHeadOK == false) {
					testIpInfo.setRetCmd((short) -1002);
					return false;
				}
				int packLength = ByteUtils.bytesToIntAt(buffer, this.lengthOffset);
				// totalBytesRecved is exactly 26 here, since each read asks only for the missing
				// bytes, so a declared length below 26 or above maxPacketSize gives -1005.
				// Example: with a length of 26, allBuffer holds just the header, the next read
				// asks for 0 bytes and returns 0, and the probe succeeds.
				if (packLength > this.maxPacketSize || packLength < totalBytesRecved)
				{
					testIpInfo.setRetCmd((short) -1005);
					return false;
				}
				// The client address is stored before the body is read, so it is kept even if a
				// later read fails.
				testIpInfo.clientip = ByteUtils.bytesToIntAt(buffer,  this.clientIpOffset);
				
				// Allocating up to maxPacketSize bytes can throw OutOfMemoryError, which the last
				// catch maps to -1002.
				byte[] allBuffer = new byte[packLength];
				System.arraycopy(buffer, 0, allBuffer, 0, totalBytesRecved);
				
				// 读取剩余数据
		        while(true) {
		        	int retVal = is.read(allBuffer, totalBytesRecved, packLength-totalBytesRecved);
		        	if(retVal < 0 || readCount > this.maxReadCount){
		        		WnsLogger.error(TAG, "handleRead read package length = " + retVal);
		        		testIpInfo.setRetCmd((short) -1002);
		        		return false;
		        	}
		        	readCount++;
		        	totalBytesRecved += retVal;
		            if (totalBytesRecved >= packLength) {
                        // downstram covers all reading from readBegTime, header included; retCmd 1
                        // marks success of the raw probe.
                        testIpInfo.latencyInfo.downstram = System.currentTimeMillis() - readBegTime;
		        		testIpInfo.setRetCmd((short) 1);
		        		socket.close();
		        		socket = null;
		    			return true;
		            }
				}
			}
		}catch(UnknownHostException e){
			testIpInfo.setRetCmd((short) -1007);
			WnsLogger.infoWithThrowable(TAG,"IP:"+ByteUtils.bytesToIpString(ByteUtils.intToBytes(testIpInfo.ip)) + " port = " + testIpInfo.port,e);
		}catch(SocketTimeoutException e){
			testIpInfo.setRetCmd((short) -1003);
			WnsLogger.infoWithThrowable(TAG,"IP:"+ByteUtils.bytesToIpString(ByteUtils.intToBytes(testIpInfo.ip)) + " port = " + testIpInfo.port,e);
		}catch(SocketException  e){
			SpeedTest.setRetCodeByState(testIpInfo,testState);
			WnsLogger.infoWithThrowable(TAG,"IP:"+ByteUtils.bytesToIpString(ByteUtils.intToBytes(testIpInfo.ip)) + " port = " + testIpInfo.port,e);
		}catch(IOException e){
			SpeedTest.setRetCodeByState(testIpInfo,testState);
			WnsLogger.infoWithThrowable(TAG,"IP:"+ByteUtils.bytesToIpString(ByteUtils.intToBytes(testIpInfo.ip)) + " port = " + testIpInfo.port,e);
		}catch(Exception e){
			testIpInfo.setRetCmd((short) 0);
			WnsLogger.infoWithThrowable(TAG,"IP:"+ByteUtils.bytesToIpString(ByteUtils.intToBytes(testIpInfo.ip)) + " port = " + testIpInfo.port,e);
		}
		catch(OutOfMemoryError e){
			testIpInfo.setRetCmd((short) -1002);
			WnsLogger.infoWithThrowable(TAG,"IP:"+ByteUtils.bytesToIpString(ByteUtils.intToBytes(testIpInfo.ip)) + " port = " + testIpInfo.port,e);
		}
		finally {
			// 断开连接
			if(socket != null){
				try {
					socket.close();
					socket = null;
				} catch (IOException e) {
					WnsLogger.infoWithThrowable(TAG,"close socket fail",e);
				}
			}
		}
		return false;
	}
	/**
	 * Handles only SocketException and other IOExceptions; a failure before the connect phase
	 * keeps UNKNOW and gives 0.
	 */
	private static void  setRetCodeByState(WnsReportTestIpInfo testIpInfo , TestState testState)
	{
		switch(testState)
		{
		case CONNECT:
			testIpInfo.setRetCmd((short) -1003);
			break;
		case READ:
			testIpInfo.setRetCmd((short) -1002);
			break;
		case WRITE:
			testIpInfo.setRetCmd((short) -1001);
			break;
		default:
			testIpInfo.setRetCmd((short) 0);
			break;
		}
	}
	
	/**
	 * Wraps pack in an HTTP POST and counts an HTTP reply carrying a matching framed packet as
	 * success (retCmd 2). With proxy null it connects straight to the server's ip or domain. With
	 * a proxy it still resolves the server address for the headers, then connects to the proxy
	 * host and port.
	 */
	private boolean probeViaProxy(WnsReportTestIpInfo testIpInfo , byte[]  pack , ProxyEndpoint proxy)
	{
            TestState testState = TestState.UNKNOW;
            Socket socket = new Socket();
            InetSocketAddress    mServerAddr = null;
            try {
                long connectBegTime = System.currentTimeMillis();
                
                String serverLocalAddress = "";
                if(proxy != null)
                {
                   WnsLogger.info(TAG,"SendData open socket(HTTP) : mProxyIP = " + proxy.host + " Domain = " + testIpInfo.domain + " mProxyPort =" + proxy.port);
                   
                   if(testIpInfo.ip != 0)
                   {
                      // The resolved server address is used only as text in the headers; an
                      // unresolvable domain throws UnknownHostException (-1007) before any
                      // connect.
                      InetAddress localAddres = InetAddress.getByAddress(ByteUtils.intToBytes(testIpInfo.ip));
                      serverLocalAddress = localAddres.getHostAddress();
                   }
                   else
                   {
                	  InetAddress localAddres =  InetAddress.getByName(testIpInfo.domain);
                	  serverLocalAddress = localAddres.getHostAddress();
                   }
                   testState = TestState.CONNECT;
                   // A port of -1 from getProxyPort makes InetSocketAddress throw
                   // IllegalArgumentException, which catch(Exception) maps to retCmd 0.
                   mServerAddr = new InetSocketAddress(InetAddress.getByName(proxy.host) , proxy.port);
                   socket.connect(mServerAddr, (int)this.connectTimeout);
                }
                else
                {
                 String ip = ByteUtils.bytesToIpString(ByteUtils.intToBytes(testIpInfo.ip));
                 WnsLogger.info(TAG,"SendData open socket(HTTP) : mServerIP = "+ ip + " Domain = " + testIpInfo.domain + " mServerPort =" + testIpInfo.port);
                 if(testIpInfo.ip != 0)
                 {
                    if( isIpv4Address(ip) )
                    {
                       mServerAddr = new InetSocketAddress(InetAddress.getByAddress(ByteUtils.intToBytes(testIpInfo.ip)) , testIpInfo.port);  
                       serverLocalAddress = mServerAddr.getAddress().getHostAddress();
                    }
                    else
                    {
                        return false;
                    }
                 }
                 else
                 {
                 	mServerAddr = new InetSocketAddress(InetAddress.getByName(testIpInfo.domain) , testIpInfo.port);
                 	serverLocalAddress = mServerAddr.getAddress().getHostAddress();
                 }
                 testState = TestState.CONNECT;
                 socket.connect(mServerAddr, (int)this.connectTimeout);
                }
                
                testIpInfo.latencyInfo.conect = System.currentTimeMillis() - connectBegTime;
                socket.setSoTimeout((int)requestTimeout);
                socket.setSendBufferSize(this.sendBufferSize);
                socket.setReceiveBufferSize(this.receiveBufferSize);
                OutputStream os = socket.getOutputStream();
                InputStream  is = socket.getInputStream();
                
                // Used only in the x-online-host header.
                short port = testIpInfo.port;
                
                WnsLogger.debug(TAG, "httpPack address = "+serverLocalAddress);
                StringBuilder sb = new StringBuilder();
                // Direct example: "POST /upload HTTP/1.1", User-Agent, Connection, "Host:<server
                // ip>", "Content-Length:<pack length>", a blank line, then the raw pack bytes.
                // Through a proxy, Host names the proxy and x-online-host carries "<server
                // ip>:<port>".
                sb.append("POST /upload HTTP/1.1\r\n");
                sb.append( "User-Agent: Mozilla/4.0\r\n");
                sb.append("Connection:keep-alive\r\n");
                sb.append("Host:");
                
                if(proxy != null)
                {
                           sb.append(proxy.host);
                           sb.append("\r\nx-online-host:");
                           sb.append(serverLocalAddress);
                           sb.append(":");
                           sb.append(port);
                }
                else
                {
                   sb.append(serverLocalAddress);
                }
                sb.append("\r\nContent-Length:");
                sb.append(pack.length);
                sb.append("\r\n\r\n");
                
                byte[] header = sb.toString().getBytes();
                
                // The buffer is allocated at exactly header plus pack length, so array() returns
                // just the request bytes.
                ByteBuffer byteBuffer = ByteBuffer.allocate(header.length + pack.length);
                byteBuffer.put(header);
                byteBuffer.put(pack);
                byteBuffer.flip();
                
                byte[] httpPack = byteBuffer.array();
                testState = TestState.WRITE;
                long writeBegTime = System.currentTimeMillis();
                os.write(httpPack , 0 , httpPack.length );
                
                os.flush();
                testIpInfo.latencyInfo.upstream = System.currentTimeMillis() - writeBegTime;
                testState = TestState.READ;
                // readHttpResponse sets its own retCmd on failure and returns 0; a positive count
                // means a valid reply was parsed.
                int headerlen = this.readHttpResponse(is, testIpInfo);
                
                if (headerlen > 0) {
                	// socket通道不是长连接，读完所有需要的数据就断开socket
                    socket.close();
                    socket = null;
	                WnsLogger.info(TAG,"SendData close socket (HTTP)");
	                testIpInfo.setRetCmd((short) 2);
	                return true;
                }
                else
                {
                	return false;
                }
                
			} catch (UnknownHostException e) {
				// Same exception-to-code mapping as probeSocket.
				testIpInfo.setRetCmd((short) -1007);
				WnsLogger.infoWithThrowable(TAG,"IP:"+ByteUtils.bytesToIpString(ByteUtils.intToBytes(testIpInfo.ip)) + " port = " + testIpInfo.port,e);
			} catch (SocketTimeoutException e) {
				testIpInfo.setRetCmd((short) -1003);
				WnsLogger.infoWithThrowable(TAG,"IP:"+ByteUtils.bytesToIpString(ByteUtils.intToBytes(testIpInfo.ip)) + " port = " + testIpInfo.port,e);
			} catch(SocketException  e){
				SpeedTest.setRetCodeByState(testIpInfo,testState);
				WnsLogger.infoWithThrowable(TAG,"IP:"+ByteUtils.bytesToIpString(ByteUtils.intToBytes(testIpInfo.ip)) + " port = " + testIpInfo.port,e);
			} catch (IOException e) {
				SpeedTest.setRetCodeByState(testIpInfo,testState);
				WnsLogger.infoWithThrowable(TAG,"IP:"+ByteUtils.bytesToIpString(ByteUtils.intToBytes(testIpInfo.ip)) + " port = " + testIpInfo.port,e);
			}catch(Exception e){
				testIpInfo.setRetCmd((short) 0);
				WnsLogger.infoWithThrowable(TAG,"IP:"+ByteUtils.bytesToIpString(ByteUtils.intToBytes(testIpInfo.ip)) + " port = " + testIpInfo.port,e);
			}
			catch(OutOfMemoryError e){
				testIpInfo.setRetCmd((short) -1002);
				WnsLogger.infoWithThrowable(TAG,"IP:"+ByteUtils.bytesToIpString(ByteUtils.intToBytes(testIpInfo.ip)) + " port = " + testIpInfo.port,e);
			}
            finally
            {
            	if(socket != null)
            	{
            		try {
						socket.close();
					} catch (IOException e) {
						WnsLogger.infoWithThrowable(TAG,"close socket fail",e);
					}
            		socket = null;
            	}
            }
		return false;
	}

	/**
	 * Compares the first four characters, upper-cased, with "HTTP", so "http/1.1 200" also passes.
	 * Empty text returns false.
	 */
	private static boolean isHttpResponse(final byte[] buffer) {
		String strData = new String(buffer);
		
		if (TextUtils.isEmpty(strData))
			return false;
		
		String strHead = strData.substring(0, 4).toUpperCase();
		
		char w0 = strHead.charAt(0);
		char w1 = strHead.charAt(1);
		char s2 = strHead.charAt(2);
		char s3 = strHead.charAt(3);
		
		if(w0 != 'H' || w1 != 'T' || s2 != 'T' || s3 != 'P')
			return false;
		else
			return true;
	}
	
	// 获取HTTP代理端口
	@SuppressWarnings("deprecation")
	private int getProxyPort() {
		// Returns -1 when http.proxyPort is unset or not a number, since parseInt throws
		// NumberFormatException for both null and non-numeric text.
		if (Build.VERSION.SDK_INT < proxySdkThreshold) {
			return android.net.Proxy.getDefaultPort();
		} else {
			String strPort = System.getProperty("http.proxyPort");
			int port = -1;
			try {
				port = Integer.parseInt(strPort);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return port;
		}
	}
	/**
	 * Reads the reply into a fixed 224-byte buffer. First come 8 bytes, checked for the "HTTP"
	 * prefix (-1004 if absent); reading then continues until at least 216 bytes are in. It then
	 * finds Content-Length and the "wns\0" marker, reads the framed length 4 bytes after the
	 * marker's start, and requires the two to match. Returns the bytes read on success, or 0 after
	 * setting retCmd.
	 */
	private int readHttpResponse(InputStream is,  
			WnsReportTestIpInfo testIpInfo) throws IOException 
	{
	int totalBytesRecved = 0;
	byte[] replyPack = new byte[this.httpHeaderLimit+this.headerPrefixLength];
	long readBegTime = System.currentTimeMillis();
	while (true) {
		// Each read asks only for the bytes still missing from the 8-byte prefix.
		int retVal = is.read(replyPack, totalBytesRecved, this.headerPrefixLength-totalBytesRecved);
		totalBytesRecved += retVal;
		testIpInfo.latencyInfo.accepy = System.currentTimeMillis() - readBegTime;
		if (retVal < 0) {
			WnsLogger.warn(TAG, "handleRead read package length = " + retVal);
			testIpInfo.setRetCmd((short) -1002);
			return 0;
		}
		if (totalBytesRecved >= this.headerPrefixLength)
			break;
	}
	
	//是否是http包
	if(!SpeedTest.isHttpResponse(replyPack)){
		WnsLogger.warn(TAG, "no http header");
		testIpInfo.setRetCmd((short) -1004);
		return 0;
	}   
			
	// 读取剩余数据
    while(true) {
    	// This loop may fill all 224 bytes but stops once at least 216 are in. End of stream
    	// before that fails with -1002, so shorter replies are rejected.
    	int retVal = is.read(replyPack, totalBytesRecved, httpHeaderLimit+this.headerPrefixLength-totalBytesRecved);
    	totalBytesRecved += retVal;
        if (retVal < 0) {
        	WnsLogger.warn(TAG, "handleRead read package length = " + retVal);
        	testIpInfo.setRetCmd((short) -1002);
        	return 0;
        }
        if (totalBytesRecved >= this.httpHeaderLimit)
            break;
    }
            
	// Builds the 15-byte "Content-Length:" pattern. indexOfSequence returns the index just past
	// the colon, where parseContentLength starts.
	byte[] Content = new byte[15];
	SpeedTest.copyBytes(Content, 0 , "Content-Length:".getBytes());

	int tt = indexOfSequence(replyPack, Content);
	int contentLen = -1;
	if (tt >= 0) {
		contentLen = SpeedTest.parseContentLength(replyPack, tt);
		// tt now points just past "wns\0", matched with letter case ignored. Subtracting
		// lengthOffset (4) gives the marker's start, taken as the start of the framed packet. If
		// the marker is absent, -1 becomes -5 and the check below rejects it.
		byte[] q = new byte[] { 'w', 'n', 's', 0x00 };
		tt = indexOfSequence(replyPack, q);
		tt -= this.lengthOffset;
	} else {
		// Without Content-Length, the reply is logged (at most 512 bytes, here all 224) and the
		// probe fails with -1005.
		testIpInfo.setRetCmd((short) -1005);
		int len = replyPack.length > 512 ? 512 : replyPack.length;
		String c = ByteUtils.bytesToStringOfLength(replyPack
				, len);
		WnsLogger.info(TAG,
				new StringBuilder("HTTP CONTENT : ").append(c)
						.toString());
		return 0;
	}

	// The 4-byte length at tt + 4 must lie inside the 224-byte buffer. Example: a marker at 100
	// gives tt 100, and the length is read from bytes 104..107. A marker at 218 would need bytes
	// 222..225 and is rejected.
	if ((tt < 0)
			|| ((this.httpHeaderLimit + this.headerPrefixLength) < tt + this.lengthOffset + 4)) 
	{
		testIpInfo.setRetCmd((short) -1005);
		return 0;
	} else {
		WnsLogger.debug(TAG, "readHead recvData");

		int packetlen = 0;
		if (replyPack.length < this.headerPrefixLength + this.httpHeaderLimit)
			packetlen = 0;
		else {
			packetlen = ByteUtils.bytesToIntAt(
					replyPack, tt + this.lengthOffset);
			if (packetlen == 0) {
				packetlen = 0;
			}
			// A length above maxPacketSize becomes 0, which can then match only a Content-Length
			// of 0.
			if (packetlen > this.maxPacketSize) {
				packetlen = 0;
			}
		}

		// Content-Length and the framed length must agree, e.g. both 32; any mismatch gives -1005.
		if (contentLen != packetlen) 
		{
			testIpInfo.setRetCmd((short) -1005);
			return 0;
		}

		// The client IP at tt + 18 is read only if all four bytes fit; otherwise clientip keeps
		// any earlier value.
		if (replyPack.length >= tt + this.clientIpOffset + 4) {
		    testIpInfo.clientip = ByteUtils.bytesToIntAt(replyPack,  tt
					+ this.clientIpOffset);
		}
		// downstram runs from the first read of the reply, not from the end of the write.
		testIpInfo.latencyInfo.downstram = System.currentTimeMillis() - readBegTime;
		return totalBytesRecved;
	}		
}

	// 查找字节序列，返回匹配结束后的位置，找不到返回-1
	private int indexOfSequence(byte[] data,
			byte[] sequence) {
		WnsLogger.debug(TAG, "findFormByte recvData");

		// Slides a window ending at i over data. A byte matches if it is equal, or if the data
		// byte is a letter and they differ by 32 (the ASCII case gap), so "content-length:"
		// matches "Content-Length:". Returns i + 1, the index after the first match; e.g. a match
		// at 10..24 returns 25.
		for (int i =  sequence.length - 1;i< data.length;i++){
			boolean likeFlag = true;
			for(int j = 0 ,  l = sequence.length; j < l ; j++){
				byte c2 =  data[i - l + j + 1];
				byte c2_ =  sequence[j];
				boolean b = ( c2 == c2_ || (Character.isLetter((char) c2) 
						&& Math.abs(c2 - c2_) == 32));
				likeFlag = likeFlag && b ; 		
			}
			if(likeFlag) return i+1;
		}
		return -1;
	}
	
	
	/**
	 * Collects the bytes from i up to the first CR (13) or the array end, dropping spaces (32):
	 * "Content-Length: 32\r\n" gives "32", which parses to 32. Empty or non-digit text makes
	 * Integer.valueOf throw NumberFormatException. That exception reaches probeViaProxy's
	 * catch(Exception), which sets retCmd 0.
	 */
	private static int parseContentLength(byte[] replyPack, int i) {
		StringBuilder sb = new StringBuilder();
		int index = 0;
		while (true) {
			int t = i + index;
			if (t >= replyPack.length || 13 == replyPack[t]) 
			{
				break;
			}
			if (32 != replyPack[t])
				sb.append((char) replyPack[t]);
			index++;
		}
		return Integer.valueOf(sb.toString()).intValue();
	}
	/**
	 * Copies exactly 15 bytes, the length of "Content-Length:", whatever src's size. src needs at
	 * least 15 bytes, and dest needs room for 15 from destOffset.
	 */
	private static void copyBytes(byte[] dest, int destOffset, byte[] src) {
		for (int i = 0; i < 15; i++) {
			dest[destOffset] = src[i];
			destOffset++;
		}
	}
	
	/**
	 * An inner, non-static class, so each instance is tied to a SpeedTest; the background task
	 * builds one from the system proxy host and port.
	 */
	public final class ProxyEndpoint
	{
	     public String host;
	     public int port;
	     
	     public ProxyEndpoint(String host , int port )
	     {
	         this.host = host;
	         this.port = port; 
	     }
	}
	
	// 上一次测试时间
	private long lastTestTime = 0;
	// 是否上次测试成功？
	private boolean lastTestSucceeded = true;
	
	/**
	 * 设置测试结果的状态
	 * @param val 测试状态:Done:完成 InProgress:进行中 NotDone:未完成
	 */
	public final void setTaskState(TaskState val) {
		// Only Done persists. It records success and the current time, committing synchronously so
		// that the next startTest, even after a restart, waits successReportInterval. Any other
		// value, InProgress included, counts as a failure kept only in memory; after a restart the
		// stored last success applies.
		if (val == TaskState.Done)
		{
			SharedPreferences preferences = Global.getContext()
					.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = preferences.edit();
			
			lastTestSucceeded = true;
			lastTestTime = System.currentTimeMillis();
			
			edit.putLong(KEY_TEST_DATE, lastTestTime);
			edit.putBoolean(KEY_TEST_RESULT, lastTestSucceeded);
			
			// 提交
			edit.commit();
			
			taskState = TaskState.Done;
			WnsLogger.info(TAG, "IP test success");
		} else {
			taskState = val;
			
			lastTestSucceeded = false;
			lastTestTime = System.currentTimeMillis();
			
			WnsLogger.info(TAG, "IP test fail");
		}

	}
	
	private static boolean isIpv4Address(String ip)
	{
		String ip2 = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";
		return ip.matches(ip2);
	}
	
	/**
	 * Registered in the constructor for signal-strength changes; keeps the GSM value for the
	 * mobile signal text.
	 */
	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@SuppressLint("NewApi")
		@Override
		public final void onSignalStrengthsChanged(
				SignalStrength signalStrength) {
			SpeedTest.this.signalStrength = signalStrength.getGsmSignalStrength();
			super.onSignalStrengthsChanged(signalStrength);
		}
	};
}
