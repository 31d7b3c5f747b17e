/*
 * Runs one user's voice channel for one room by driving an audio engine and a network client from
 * a dedicated looper thread. connect stores the address and starts the thread: its run()
 * initializes the engine, and its looper setup creates the handler, connects and queues a delayed
 * keepalive message. onConnected queues a join, and a successful join reply starts the hello loop.
 * Engine output reaches the handler through VoiceSinker and is sent from there, while incoming
 * packets are dispatched by subCmd to parsers that feed the engine. The flags joined, running and
 * stopRequested and the handler, engine and client are shared across engine callbacks, network
 * callbacks and the thread, and exitVoice posts an exit task and then waits for the thread to end.
 */
package com.tencent.qt.base.voice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.qq.qtx.EngRunInfoStat;
import com.qq.qtx.NetPacketSink;
import com.qq.qtx.SpeechNotifyCallback;
import com.qq.qtx.VoiceEngine;
import com.tencent.hy.QTApp;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.report.BeaconReporter;
import com.tencent.hy.common.service.QTPhoneReceive;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.NetworkStatus;
import com.tencent.hy.common.utils.NetworkTypeHelper;
import com.tencent.hy.common.utils.NetworkUtil;
import com.tencent.hy.common.utils.StatRecorder;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.net.ConnectionStateListener;
import com.tencent.hy.kernel.net.NetClient;
import com.tencent.hy.kernel.net.NetListenerAdapter;
import com.tencent.hy.kernel.net.Packet;
import com.tencent.hy.kernel.net.PacketHandler;
import com.tencent.hy.kernel.tlv.TlvItem;
import com.tencent.hy.module.room.AudioNetEvent;
import com.tencent.hy.module.room.OpenMicFailEvent;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.qt.base.video.VLog;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;

/**
 * Receives connection and packet callbacks from the NetClient built in connectVoice, which
 * registers this object as both its packet handler and its connection listener.
 */
public class VoiceManager extends NetListenerAdapter implements ConnectionStateListener, PacketHandler {
	private static final String TAG = "VoiceManager";

	// handler message types
	private static final int MSG_POST_DELAYED_EVENT = 1;
	private static final int MSG_VOICE_AUDIO = 2;
	private static final int MSG_VOICE_EOS = 3;
	private static final int MSG_VOICE_HELLO = 4;
	private static final int MSG_VOICE_JOIN = 5;
	private static final int MSG_VOICE_CONNECT = 10;
	private static final int MSG_RECOVER_RECORDING = 11;
	private static final int MSG_VOICE_ERR_EVENT = 12;
	private static final int MSG_INDEV_ERR_BUFFERSIZE = 13;
	private static final int MSG_INDEV_ERR_STATE = 14;
	private static final int MSG_OUTDEV_ERR_BUFFERSIZE = 15;
	private static final int MSG_OUTDEV_ERR_STATE = 16;
	private static final int MSG_VOICE_KEEPALIVE = 17;

	private static final long VOICE_KEEPALIVE_TIME = 10000L;
	/**
	 * Delay before MSG_VOICE_JOIN fires again after each join send. A successful join reply
	 * removes the pending message, so without a reply the join is resent every 3 s until
	 * joinAttempts passes 3.
	 */
	private static final long VOICE_REQUEST_TIMEOUT = 3000L;
	/**
	 * retryHello closes the client once helloCount exceeds 4, so the fifth tick without a result-0
	 * hello reply in between ends the session.
	 */
	private static final int MAX_HELLO_COUNT = 4;
	/**
	 * Measured from the last hello send, not from the last reply. With 10 s between ticks this
	 * limit is reached only when a tick arrives late.
	 */
	private static final long MAX_HELLO_TIMEOUT = 50000L;
	private static final long MAX_HELLO_QUEST_INTERVAL = 10000L;
	private static final long DELAY_DISPATCH_TIME = 200L;

	/**
	 * Compared with getNetworkMode, which returns 0 only when the network is NotReachable.
	 */
	private static final int NETSTATE_NONE = 0;

	// engine commands
	private static final int CMD_QUERY_AUDIO_POSITION = 1007;
	private static final int CMD_PLAY_AUDIO = 1008;
	private static final int CMD_PAUSE_AUDIO = 1010;
	private static final int CMD_CLEAR_AUDIO = 1011;
	private static final int CMD_SET_VIDEO_TYPE = 1014;

	// engine error events
	private static final int ERROR_OPENMIC_FAIL = 3;
	/**
	 * SpeechNotify forwards msgtype 3 and 11 as arg1 of MSG_VOICE_ERR_EVENT. These values choose
	 * the report name there.
	 */
	private static final int ERROR_RENDER_DIE = 11;

	// join states passed to postJoinEvent
	private static final int JOIN_STATE_SUCCESS = 0;
	private static final int JOIN_STATE_JOINING = 1;
	private static final int JOIN_STATE_FAIL = 2;
	/**
	 * Posted when a fourth join call finds that three sends have already gone out without a reply.
	 */
	private static final int JOIN_STATE_GIVE_UP = 129;

	/**
	 * Written into every outgoing packet. It is also the filter for incoming audio, ack and relay
	 * packets, which are dropped when their uin field differs.
	 */
	long uin;
	/**
	 * Set as the engine channel id and written into hello and keepalive packets. Relay packets
	 * carrying this id are ignored.
	 */
	long roomId;
	
	/**
	 * Set by connect and read by connectVoice on every connect and reconnect.
	 */
	private String hostAddress;
	private int port;

	/** 是否已经成功连接到语音服务器*/
	private transient boolean joined;

	/**
	 * Hello ticks since the last result-0 hello reply. It is reset by that reply and by
	 * onHelloTimeout.
	 */
	private transient int helloCount;

	/**
	 * Created lazily by connectVoice and reused for reconnects. It is closed and nulled only after
	 * the audio thread's loop ends.
	 */
	NetClient voiceClient;

	private AudioThread audioThread;

	/**
	 * Set by onDisconnected and stopAudioThread. While it is set, checkNetworkAndReconnect only
	 * cancels pending retries. connectVoice and startAudioThread clear it.
	 */
	private boolean stopRequested;

	/**
	 * Volatile because engine callbacks and other threads read it to decide whether to queue work
	 * on the audio thread.
	 */
	private volatile boolean running = false;

	private NetPacketSink sinker;

	private SpeechNotifyCallback notifier;

	private VoiceCache voiceCache;

	private VoiceEngine engine;

	/**
	 * Incremented for each engine packet handed to the handler, and reset to zero on a successful
	 * join.
	 */
	private long sendCount;

	/**
	 * Counts packets actually passed to the engine, so packets dropped during a call or while
	 * suspended are not counted. It is reset on a successful join.
	 */
	private long recvCount;

	/**
	 * Read from the join reply and echoed in hello and exit packets. It stays 0 until the first
	 * successful join.
	 */
	private long sessionKey;

	/**
	 * Null until the audio thread's looper is prepared, which is why each sender checks it first.
	 */
	private Handler handler;

	/**
	 * Written into each hello packet after channelMode. Here it is assigned only in the
	 * constructor.
	 */
	private int joinMode;

	private int channelMode;

	/**
	 * A value of 0 means no hello has been sent since the last join. In that case retryHello skips
	 * the age check.
	 */
	private long lastHelloTime;

	private StatRecorder statTimer;

	private Handler mainHandler;
	
	/**
	 * True while the engine is stopped because of an incoming phone call. The first packet after
	 * the call restarts the engine.
	 */
	private volatile boolean packetDropped = false;
	
	/**
	 * While true, joins return true without sending anything and incoming packets are not played.
	 */
	private volatile boolean suspended = false;
	
	private NetworkTypeHelper networkHelper = null;

	/**
	 * Static, so it is shared by every instance. Only a constructor that runs while it is false
	 * registers an observer, and exitVoice clears it again.
	 */
	private static boolean audioSubscribed = false; // 只能订阅一次，
     
	private Listener<AudioNetEvent> audioBroadcastListener = new AudioBroadcastObserver(this);
	
	/**
	 * Join sends since the last join reply. A value of 1 on entry means one send already went
	 * unanswered, and that is when the JOINING state is posted.
	 */
	transient int joinAttempts;

	public VoiceManager(long uin, long roomId) {
		this.uin = uin;
		this.roomId = roomId;
		hostAddress = null;
		port = 0;
		joined = false;
		joinAttempts = 0;
		helloCount = 0;
		voiceCache = null;
		engine = null;
		sendCount = 0;
		recvCount = 0;
		sessionKey = 0;
		joinMode = 0;
		channelMode = 0;
		lastHelloTime = 0;
		statTimer = new StatRecorder();
		// Bound to the main looper explicitly, so it can be created on any thread and still run UI
		// work on the main thread.
		mainHandler = new Handler(Looper.getMainLooper());
		
		if (!audioSubscribed) {
            Logger2.info(TAG, "avnetwork subscriber audiobroadcastevent in voicemanager");
            // Registers this instance's listener, which exitVoice later removes.
            NotificationCenter.getInstance().addObserver(AudioNetEvent.class, audioBroadcastListener);
            audioSubscribed = true;
        }
	}

	/**
	 * Sends the exit packet while the old uin is still set, so the leave names the identity that
	 * joined.
	 */
	public void updateUin(long uin) {
		exitFromVoiceServer();
		this.uin = uin;
	}
	/**
	 * Stores the target only. connectVoice reads these fields on the audio thread when a new
	 * thread's looper is prepared or when MSG_VOICE_CONNECT is handled.
	 */
	public void connect(String host, int port) {
		Logger2.debug(TAG, "connect to voice server...");
		hostAddress = host;
		this.port = port;
		startAudioThread();
	}

	/**
	 * A running thread is reused: clearing joined lets MSG_VOICE_JOIN send a fresh join instead of
	 * returning early. Otherwise a new HandlerThread is started, and it does the connect itself;
	 * until its looper is prepared there is no handler, and that connect's own join follows.
	 */
	final void startAudioThread()
	{
		if (this.running)
		{
			joined = false; 
			if (this.handler != null) {
				this.handler.sendEmptyMessage(MSG_VOICE_JOIN);
			}
			
			Logger2.info(TAG, "audio thread already running");
		}
		else	
		{
			Logger2.info(TAG, "audio thread running");
			this.running = true;
			if (this.audioThread != null) {
				this.audioThread = null;
			}
			// Cleared here so reconnect logic is not blocked by a stop left over from the previous
			// session.
			this.stopRequested = false;
			this.audioThread = new AudioThread();
			this.audioThread.start();
		}
	}

	/**
	 * Blocks the caller until the audio thread's run() returns, including the client close done
	 * there. The looper quits safely: messages already due, such as the exit task, still run, and
	 * only delayed ones are discarded.
	 */
	private void stopAudioThread() {
		if (this.running) {
			Logger2.info(TAG, "stop audio thread...");
			this.stopRequested = true;
			if (this.audioThread != null) 
			{
				this.audioThread.getLooper().quitSafely();
				try {
					// Thread.join on the current thread never returns, so this must be called from
					// a thread other than the audio thread.
					this.audioThread.join();
				}
				catch (InterruptedException localInterruptedException) {}
				this.audioThread = null;
			}
		}
	}

	/**
	 * Runs on the audio thread. The client is built once from the account's ticket data, and each
	 * later call only reconnects it. With no account it returns without connecting and schedules
	 * nothing.
	 */
	private void connectVoice() {
		stopRequested = false;
		if (this.voiceClient == null) {
			Account account = (Account) ServiceLocator.getInstance().get("account_service");
			if (account == null) {
				Logger2.warn(TAG, "logout already, account invalid");
				return;
			}
			WUserSigInfo userSigInfo = account.getUserSigInfo();
			byte[] key = WtloginHelper.GetTicketSig(userSigInfo, 128);
			byte[] sig = WtloginHelper.GetTicketSigKey(userSigInfo, 128);
			this.voiceClient = new NetClient(sig, key, account.getUin());
			this.voiceClient.setPacketHandler(this);
			this.voiceClient.setConnectionListener(this);
		}
		// Called on every invocation, so a reconnect reuses the existing client and its registered
		// listeners.
		this.voiceClient.connect(this.hostAddress, this.port);
	}
	
	@Override
	public void onConnected(String host, int port) {
		Logger2.debug(TAG, "didConnectToHost voice server! host:" + host + " port:" + port);
		// The handler is assigned in onLooperPrepared before the first connectVoice, so it exists
		// by the time this callback arrives for a client created there. The join itself then runs
		// on the audio thread.
		this.handler.sendEmptyMessage(MSG_VOICE_JOIN);
	}

	/**
	 * The helper is created on the first call and reused afterwards.
	 */
	final String getNetworkTypeName() {
		if (networkHelper == null) {
			networkHelper = new NetworkTypeHelper(QTApp.getInstance());
		}
		return networkHelper.getNetworkType();
	}

	/**
	 * Setting stopRequested stops checkNetworkAndReconnect from reconnecting. The UI is notified
	 * twice, once through mainHandler and once through ThreadManager. Internal callers pass code 1
	 * with cause -1 when the join is given up, -2 when there is no network and -4 when the join is
	 * rejected.
	 */
	@Override
	public void onDisconnected(int code, int cause) {
		Logger2.debug(TAG, "audio channel breakdown, cause: " + cause);
		this.stopRequested = true;
		boolean eventPosted = this.mainHandler
				.post(new ChannelBreakUiRunnable(this));
		Logger2.info(TAG, "post ui runnable result = " + eventPosted);
		ThreadManager.getInstance().postMain(new ChannelBreakTask(this));
	}

	final String getHostName() {
		// Returns an empty string before connect has stored a host.
		return this.hostAddress != null ? this.hostAddress : "";
	}
	
	@Override
	public void onNetworkStateChanged(int state) {
		// The state value is not examined. Any change queues a reconnect, unless the thread has
		// not prepared its handler yet or has stopped.
		if ((this.handler == null) || (!this.running)) {
			return;
		}
		this.handler.sendEmptyMessage(MSG_VOICE_CONNECT);
	}

	@Override
	public void onClosed() {
		// Clearing joined lets the next MSG_VOICE_JOIN send a real join instead of returning
		// early.
		this.joined = false;
	}

	/**
	 * Pending hello and join retries are removed first, so they do not fire against a dead
	 * connection. With no network it reports cause -2, which also sets stopRequested and blocks
	 * further reconnects until connectVoice or startAudioThread clears it.
	 */
	final void checkNetworkAndReconnect() {
		if (this.handler != null) {
			this.handler.removeMessages(MSG_VOICE_HELLO);
			this.handler.removeMessages(MSG_VOICE_JOIN);
		}
		if (stopRequested) {
			return;
		}
		int networkState = getNetworkMode();
		if (networkState == NETSTATE_NONE) {
			ThreadManager.getInstance().postMain(new NoNetworkTask(this));
			onDisconnected(1, -2);
		} else if (this.handler != null) {
			this.handler.sendEmptyMessage(MSG_VOICE_CONNECT);
		}
	}

	/**
	 * Both Wi-Fi and mobile give 1, whatever mobileAudioPolicy is, and the two branches differ
	 * only in their log text. Any status that matches no branch stays 0.
	 */
	private int getNetworkMode() {
		int nMode = 0;
		NetworkStatus nstatus = NetworkUtil.getNetworkStatus();
		
		if (nstatus == NetworkStatus.NotReachable) {
			Logger2.info(TAG, "no need for none valid network!");
			nMode = 0;
		} else 	if (nstatus == NetworkStatus.ReachableViaWiFi){
			Logger2.info(TAG, "connection via wifi, do reconnect");
			nMode = 1;
		} else 	if (nstatus == NetworkStatus.ReachableViaWWAN){
			if (AppConfig.mobileAudioPolicy == 0) {
				Logger2.info(TAG, "avnetwork audio connection via 3g/2g, do reconnect  --- never");
				nMode = 1;
			} else {
				Logger2.info(TAG, "avnetwork audio connection via 3g/2g, do reconnect  --- always");
				nMode = 1;
			}
		}
		return nMode;
	}

	@Override
	public void onConnectionLost()
	{	
		checkNetworkAndReconnect();
	}

	public int getNetType(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
		int nNetType = 0;
		// With no active network this stays 0, which is also the value of
		// ConnectivityManager.TYPE_MOBILE. No network and mobile data therefore yield the same
		// type.
		if (activeNetInfo != null) {
			nNetType = activeNetInfo.getType();
		}
		
		Log.v(TAG, "GetNetWrokType nNetType:" + nNetType);
		
		return nNetType;
	}
	
	/**
	 * Maps the room mode to the engine scene: roomMode 4 gives 2, roomMode 1 gives 3, any other
	 * mode gives 1, and no room service gives 0.
	 */
	public int getSceneMode() {
		int nSeceneMode = 0;
		RoomSession room = (RoomSession)ServiceLocator.getInstance().get("room_service");
		if (room != null) {
			if (room.roomMode == 4) {
				nSeceneMode = 2;
			} else if(room.roomMode == 1) {
				nSeceneMode = 3;
			} else {
				nSeceneMode = 1;
			}
		}
		
		Log.v(TAG, "GetSeceneMode nSeceneMode:" + nSeceneMode);
		
		return nSeceneMode;
	}
	
	/**
	 * Runs on the audio thread before its looper starts. It reports the scene and network type,
	 * then wires the channel id, the outgoing sink and the notify callback before starting the
	 * engine.
	 */
	private void initEngine() {
		Context context = ServiceLocator.getInstance().context;
		int nSceneMode = getSceneMode();
		int nNetType = getNetType(context);
		
		BeaconReporter reporter = (BeaconReporter) ServiceLocator.getInstance().get("beacon_report");
		if (reporter != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("nSceneMode", String.valueOf(nSceneMode));
			map.put("nNetWorkType", String.valueOf(nNetType));
			reporter.reportEventWithParams("SETSCENEPARAMS", map);
		}
		
		VoiceEngine eng = VoiceEngine.getInstance();
		eng.init(context, nSceneMode, nNetType);
		this.engine = eng;
		eng.setChannelId(this.roomId);
		this.sinker = new VoiceSinker();
		eng.setNetSink(this.sinker);
		this.notifier = new SpeechNotify();
		eng.setSpeechNotify(this.notifier);
		try {
			// An IllegalArgumentException from start is swallowed, and the engine stays assigned
			// and wired.
			eng.start();
		} catch (IllegalArgumentException localIllegalArgumentException) {
		}
	}
	
	/**
	 * Stops the engine, then clears its sink and notify references. The local sink and notifier
	 * are nulled even when there was no engine.
	 */
	final void destroyEngine() {
		if (this.engine != null) {
			Logger2.info(TAG, "destroyEngine");
			this.engine.stop();
			this.engine.setNetSink(null);
			this.engine.setSpeechNotify(null);
			this.engine = null;
		}
		this.sinker = null;
		this.notifier = null;
	}

	/**
	 * The attach array is both input and output: slot 0 holds the room id and slot 1 the uin, each
	 * truncated to int. The engine fills slots 2 and 3, and they are read as unsigned, so a slot
	 * holding -1 yields 4294967295. Without an engine the result is 0 and 0.
	 */
	public AudioResult getAudioPosition(long roomid, long uin) {
		int[] paramAttach = new int[4];
		paramAttach[0] = ((int) roomid);
		paramAttach[1] = ((int) uin);
		invokeEngine(CMD_QUERY_AUDIO_POSITION, 0, 0, paramAttach);
		AudioResult result = new AudioResult();
		result.first = (paramAttach[2] & 0xFFFFFFFFL);
		result.second = (paramAttach[3] & 0xFFFFFFFFL);
		return result;
	}

	public boolean notifyAudioPlay(long roomid, long uin) {
		VLog.e(TAG, "notifyAudioPlay");
		int[] paramAttach = new int[4];
		paramAttach[0] = ((int) roomid);
		paramAttach[1] = ((int) uin);
		return invokeEngine(CMD_PLAY_AUDIO, 0, 0, paramAttach);
	}

	public boolean pauseAudioPlay(long roomid, long uin) {
		VLog.e(TAG, "pauseAudioPlay");
		int[] paramAttach = new int[4];
		paramAttach[0] = ((int) roomid);
		paramAttach[1] = ((int) uin);
		return invokeEngine(CMD_PAUSE_AUDIO, 0, 0, paramAttach);
	}

	/**
	 * Unlike play and pause, the uin goes into slot 2 and slot 1 stays 0.
	 */
	public boolean clearAudioData(long roomid, long uin) {
		VLog.e(TAG, "clearAudioData");
		int[] paramAttach = new int[4];
		paramAttach[0] = ((int) roomid);
		paramAttach[2] = ((int) uin);
		return invokeEngine(CMD_CLEAR_AUDIO, 0, 0, paramAttach);
	}

	/**
	 * The roomid argument is not written into the array. videoType fills both slots 0 and 1.
	 */
	public boolean setVideoType(long roomid, int videoType) {
		Logger2.error(TAG, "SetVideoType");
		int[] paramAttach = new int[4];
		paramAttach[0] = videoType;
		paramAttach[1] = videoType;
		return invokeEngine(CMD_SET_VIDEO_TYPE, 0, 0, paramAttach);
	}

	/**
	 * Reports only when the reporter, the engine, its run stats and the voice API stats are all
	 * present. Otherwise it does nothing.
	 */
	public void reportApiStats() {
		BeaconReporter reporter = (BeaconReporter) ServiceLocator.getInstance().get("beacon_report");
		if (reporter != null && this.engine != null) {
			Map<String, String> map = new HashMap<String, String>();
			EngRunInfoStat stat = this.engine.getRunInfoStat();
			if (stat != null && stat.stVoiceApiStat != null) {
				map.put("JavaAPILevel", String.valueOf(stat.nJavaAPILevel));
				map.put("JAVARecOpenSucceedCnt",
						String.valueOf(stat.stVoiceApiStat.nJAVARecOpenSucceedCnt));
				map.put("JAVARecOpenFailedCnt",
						String.valueOf(stat.stVoiceApiStat.nJAVARecOpenFailedCnt));
				map.put("JAVAPlayOpenSucceedCnt",
						String.valueOf(stat.stVoiceApiStat.nJAVAPlayOpenSucceedCnt));
				map.put("JAVAPlayOpenFailedCnt",
						String.valueOf(stat.stVoiceApiStat.nJAVAPlayOpenFailedCnt));
				map.put("SLESRecOpenSucceedCnt",
						String.valueOf(stat.stVoiceApiStat.nSLESRecOpenSucceedCnt));
				map.put("SLESRecOpenFailedCnt",
						String.valueOf(stat.stVoiceApiStat.nSLESRecOpenFailedCnt));
				map.put("SLESPlayOpenSucceedCnt",
						String.valueOf(stat.stVoiceApiStat.nSLESPlayOpenSucceedCnt));
				map.put("SLESPlayOpenFailedCnt",
						String.valueOf(stat.stVoiceApiStat.nSLESPlayOpenFailedCnt));
				reporter.reportEventWithParams("VOICE_API_STAT", map);
			}
		}
	}

	/**
	 * True only when an engine exists, the array has exactly four slots and invoke returns 0. The
	 * length check runs before the engine sees the array.
	 */
	private boolean invokeEngine(int cmd, int subcmd, int param2, int[] attach) {
		return (this.engine != null)
				&& (attach.length == 4)
				&& (this.engine.invoke(cmd, subcmd, param2, attach) == 0);
	}

	final int getRoomType()
	{
		RoomSession room = (RoomSession)ServiceLocator.getInstance().get("room_service");
		
		// Returns 0 when there is no room or no room config.
		return room != null && room.roomConfig != null ? room.roomConfig.roomType : 0;
	}

	/**
	 * Resets the counter so the next join starts a fresh hello cycle, then closes the client.
	 * Nothing on this path schedules another MSG_VOICE_HELLO.
	 */
	private void onHelloTimeout() {
		Logger2.debug(TAG, "onHelloTimeout");
		this.helloCount = 0;
		if (voiceClient != null) {
			voiceClient.close();
		}
	}

	/**
	 * Trace: after a join the first tick sets the count to 1, sends a hello and schedules the next
	 * tick in 10 s. Every tick with no result-0 reply since raises the count, and the fifth one,
	 * at 5 > 4, closes the client.
	 */
	private void retryHello() {
		this.helloCount += 1;
		if (this.helloCount > MAX_HELLO_COUNT) {
			Logger2.warn(TAG, "WaitingRespondHelloCount = " + this.helloCount);
			onHelloTimeout();
		} else {
			long nowTime = System.currentTimeMillis();
			if ((this.lastHelloTime > 0) && (nowTime >= this.lastHelloTime + MAX_HELLO_TIMEOUT)) {
				onHelloTimeout();
				return;
			} else {
				this.lastHelloTime = nowTime;
				sendHello();
			}
			if (this.handler != null) {
				this.handler.sendEmptyMessageDelayed(MSG_VOICE_HELLO, MAX_HELLO_QUEST_INTERVAL);
			}
		}
	}

	/**
	 * Layout: roomId, uin and sessionKey as ints, one byte of value 8, then channelMode and
	 * joinMode. It is sent with subcmd 2, the same subCmd that onPacketReceived routes to
	 * onHelloResponse. An IOException drops the hello silently.
	 */
	protected void sendHello() {
		Logger2.debug(TAG, "hello to voice server");
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			IOUtils.writeInt(os, this.roomId);
			IOUtils.writeInt(os, this.uin);
			IOUtils.writeInt(os, this.sessionKey);
			os.write(8);
			IOUtils.writeInt(os, this.channelMode);
			IOUtils.writeInt(os, this.joinMode);
			byte[] data = os.toByteArray();
			os.close();

			if (this.voiceClient != null) {
				this.voiceClient.send(data, 1412, 2);
			}
		} catch (IOException localIOException) {
		}
	}

	/**
	 * Passing true skips the mobile-network policy check in joinToVoiceServer. The handler's
	 * retries use the variant without it.
	 */
	public boolean joinVoice() {
		return joinToVoiceServer(true);
	}

	public boolean joinVoiceNoConfig() {
		return joinToVoiceServer(false);
	}
	
	/**
	 * The join state is delivered on the main thread through ThreadManager, not on the audio
	 * thread.
	 */
	private void postJoinEvent(int state) {
		ThreadManager.getInstance()
		.postMain(new JoinStateTask(this, state));
	}

	/**
	 * Trace of joinAttempts from 0: the first call sends and makes it 1. The retry posts JOINING
	 * and makes it 2, the next call makes it 3, and a fourth call makes it 4, which gives up with
	 * cause -1. A join reply resets it to 0.
	 */
	private boolean joinToVoiceServer(boolean withConfig) {
		Logger2.debug(TAG, "joinToVoiceServer");
		if (joined) {
			return true;
		}
        
		if (suspended) {
		    return true;
		}
		
		NetworkStatus nstatus = NetworkUtil.getNetworkStatus(); 
		
		// without config, mobile networks only join when the config allows it
		if (!withConfig && AppConfig.mobileAudioPolicy == 0 && nstatus == NetworkStatus.ReachableViaWWAN){
			
			Logger2.info(TAG, "avnetwork not join audio for config and 23G network");
			return false;
		}
		
		if (joinAttempts == 1) {
			postJoinEvent(JOIN_STATE_JOINING);
		}
		joinAttempts++;
		if (joinAttempts > 3) {
			Logger2.warn(TAG, "voice join failed for 3 more times!");
			onDisconnected(1, -1);
			postJoinEvent(JOIN_STATE_GIVE_UP);
			return false;
		}
		// The inner block is the length-prefixed authData followed by an int 0. The first part
		// holds the uin, joinType, the length-prefixed roomToken, role, flags, a 0 byte and the
		// length-prefixed inner block. The second part holds a short of key length plus 1, then
		// the length-prefixed key, so a 10-byte key writes 11.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			RoomSession room = (RoomSession) ServiceLocator.getInstance().get("room_service");
			if (room == null) {
				// Returns before scheduling a retry, although joinAttempts has already been
				// incremented.
				return false;
			}
			IOUtils.writeCLenData(os, room.authData);
			IOUtils.writeInt(os, 0L);
			byte[] data = os.toByteArray();
			os.reset();
			IOUtils.writeInt(os, this.uin);
			os.write(room.joinType);
			IOUtils.writeCLenData(os, room.roomToken);
			os.write(room.selfInfo.getRole());
			IOUtils
					.writeInt(os, room.selfInfo.getFlags());
			os.write(0);
			IOUtils.writeCLenData(os, data);
			byte[] stuff1 = os.toByteArray();
			os.reset();
			Account account = (Account) ServiceLocator.getInstance().get("account_service");
			WUserSigInfo userSigInfo = account != null ? account.getUserSigInfo() : null;
			if (userSigInfo == null) {
				// With no signature data no retry is scheduled, so joining stops until something
				// queues MSG_VOICE_JOIN again.
				return false;
			}
			byte[] key = WtloginHelper.GetTicketSig(userSigInfo, 128);
			WtloginHelper.GetTicketSigKey(userSigInfo, 128);
			IOUtils.writeShort(os, key.length + 1);
			IOUtils.writeCLenData(os, key);
			byte[] stuff2 = os.toByteArray();
			boolean success = false;
			if (this.voiceClient != null) {
				success = this.voiceClient.send(stuff1, stuff2, 1412, 226);
			}
			if (this.handler != null) {
				// Scheduled even when the send failed or there is no client. Only a join reply
				// cancels it.
				this.handler.sendEmptyMessageDelayed(MSG_VOICE_JOIN, VOICE_REQUEST_TIMEOUT);
			}
			return success;
		} catch (IOException e) {
			Logger2.logException(e);
		}
		return false;
	}

	public void exitFromVoiceServer() {
		Logger2.debug(TAG, "exitFromVoiceServer");
		RoomSession roomData = (RoomSession) ServiceLocator.getInstance().get("room_service");
		// Without a room and selfInfo it returns before sending, so joined is not cleared and
		// statTimer is not finished.
		if ((roomData == null) || (roomData.selfInfo == null)) {
			return;
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			// Layout: uin, two 0 bytes, role, flags, sessionKey, then a 0 byte, sent with subcmd
			// 227. joined is cleared only if building the packet did not throw.
			IOUtils.writeInt(os, this.uin);
			os.write(0);
			os.write(0);
			os.write(roomData.selfInfo.getRole());
			IOUtils.writeInt(os, roomData.selfInfo.getFlags());
			IOUtils.writeInt(os, this.sessionKey);
			os.write(0);

			byte[] data = os.toByteArray();
			os.close();
			if (this.voiceClient != null) {
				this.voiceClient.send(data, 1412, 227);
			}
			this.joined = false;
		} catch (IOException localIOException) {
		}
	    statTimer.finish();
	}

	/**
	 * Acts while the thread runs, whether the join is live, still pending or given up, and clears
	 * joined before queuing the exit. It resets the static flag so the next instance subscribes
	 * again, then waits for the audio thread to end.
	 */
	public void exitVoice() {
		if (this.running && this.handler != null) {
			this.joined = false;

			boolean eventPosted = this.handler
					.post(new ExitVoiceTask(this));

			statTimer.commit();
			Logger2.info(TAG, "Exit3 " + eventPosted);
		    
		    NotificationCenter.getInstance().removeObserver(AudioNetEvent.class, audioBroadcastListener);
		    audioSubscribed = false;
		    
			stopAudioThread();
		}
	}

	/**
	 * Always passes false to setRecording and returns true whether or not an engine exists.
	 */
	public boolean setEngineRecording() {
		if (this.engine != null) {
			this.engine.setRecording(false);
		}
		return true;
	}
    
    public void sendRecoverMessage() {
        // Queued only while the thread runs and its handler exists. Otherwise the call does
        // nothing.
        if (this.handler != null && this.running) {
            this.handler.sendEmptyMessage(MSG_RECOVER_RECORDING);
        }
    }
    
    /**
     * Takes effect on the next join call and the next incoming packet. A join already sent is not
     * withdrawn.
     */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

	@Override
	public boolean onPacketReceived(Packet packet) {
		// Routes by subCmd: 2 to the hello reply, 226 to the join reply, 20 to the ack, 17 to
		// audio and 49 to relay. Other values are ignored, and the method always returns true.
		switch(packet.subCmd)
		{
		case 2:
			onHelloResponse(packet);
			break;
		case 226:
			onJoinResponse(packet);
			break;
		case 20:
			onDataAck(packet);
			break;
		case 17:
			onAudioPacket(packet);
			break;
		case 49:
			onRelayPacket(packet);
			break;
		default:
			break;
		}
		return true;
	}

	private void onJoinResponse(Packet packet) {
		ByteArrayInputStream is = new ByteArrayInputStream(packet.body);
		// An empty body makes read return -1, which becomes byte -1 and takes the failure path.
		byte res = (byte) is.read();
		if (res != 0) {
			// failed
			postJoinEvent(JOIN_STATE_FAIL);
			this.joinAttempts = 0;
			try {
				String msg = IOUtils.readCString(is, "utf-8");
				
				Logger2.info(TAG, "onVoiceJoin fail, cause: " + msg);
			} catch (IOException e) {
			}
			// Cause -4 sets stopRequested, so a rejected join does not trigger a reconnect.
			onDisconnected(1, -4);
		} else {
			if (this.handler != null) {
				this.handler.removeMessages(MSG_VOICE_JOIN);
			}
			this.joined = true;
			this.joinAttempts = 0;

			this.sendCount = 0L;
			this.recvCount = 0L;
			
			try {
				// The reply is read as a length-prefixed block, an int, the session key and two
				// shorts, and only the key is kept. If reading throws, joined stays true and FAIL
				// is posted, but the hello loop below still starts.
				IOUtils.readCLenData(is);
				IOUtils.readInt(is);
				this.sessionKey = IOUtils.readInt(is);
				IOUtils.readShort(is);
				IOUtils.readShort(is);
				postJoinEvent(JOIN_STATE_SUCCESS);
			} catch (IOException e) {
				postJoinEvent(JOIN_STATE_FAIL);
			}
			Logger2.info(TAG, "successfully to join voice server!");
			this.lastHelloTime = 0;
			if (this.handler != null) {
				this.handler.sendEmptyMessage(MSG_VOICE_HELLO);
			}
		}		
	}

	private void onHelloResponse(Packet packet) {
		// An empty body gives -1, which matches neither branch. A result of 1 is only logged and
		// does not change any state.
		int result = new ByteArrayInputStream(packet.body).read();
		Logger2.debug(TAG, "onVoiceHello Result = "+result);
		if (result == 0) {
			this.helloCount = 0;
		} else if (result == 1) {
			Logger2.warn(TAG, "voice server kick you out!");
		}
	}

	/**
	 * Reads the ack sequence and a second int, and acks the engine only when that second int
	 * equals this.uin and an engine exists.
	 */
	private void onDataAck(Packet packet) {
		ByteArrayInputStream is = new ByteArrayInputStream(packet.body);
		long ack_seq = 0;
		try {
			ack_seq = IOUtils.readInt(is);
			long roomId = IOUtils.readInt(is);
			if ((roomId == this.uin) && (this.engine != null)) {
				this.engine.ackPacket(ack_seq, (short) 0);
			}
		} catch (IOException localIOException) {
		}
	}

	private void playVoicePacket(byte[] data, long roomId, short seq) {
		// A local copy keeps one engine reference for the null check and the put. The stop and
		// start calls re-read the field.
		VoiceEngine engine = this.engine;
		if (engine != null && !this.suspended) {
			// drop the voice packet for calling
		    if (QTPhoneReceive.inCall) {
				Logger2.debug(TAG, "voice packet is drop for calling!");
				if (!packetDropped) {
					this.engine.stop();
					packetDropped = true;
				}
			} else {
				if (packetDropped) {
					this.engine.start();
					if (handler != null) {
						handler.sendEmptyMessage(MSG_RECOVER_RECORDING);
					}
					packetDropped = false;
				}
				recvCount++;
	            engine.putNetPacket(data, data.length, roomId, 0, seq, 0);
	        }
		}		
	}

	/**
	 * Layout: a frame count byte, then a uin int (the packet is ignored unless it is ours), then
	 * seq and a length-prefixed TLV block. The block's first byte is the item count, and type 18
	 * supplies roomId, which stays 0 if absent. Up to cnt word-length frames follow, and reading
	 * stops early once the stream is empty.
	 */
	private void onAudioPacket(Packet packet) {
		ByteArrayInputStream is = new ByteArrayInputStream(packet.body);
		int cnt = is.read();
		try {
			if (IOUtils.readInt(is) == this.uin) {
				long seq = IOUtils.readInt(is);
				long roomId = 0;
				byte[] extra = IOUtils.readCLenData(is);
				if ((extra != null) && (extra.length > 0)) {
					ByteArrayInputStream extraStream = new ByteArrayInputStream(extra);
					int count = extraStream.read();
					int i = 0;
					while (i < count) {
						TlvItem item = TlvItem.read(extraStream, true);
						switch (item.type) {
						case 18:
							roomId = item.getLong();
							break;
						default:
							break;
						}
						
						++i;
					}
				}
				int i = 0;
				while ((i < cnt) && (is.available() != 0)) {
					byte[] buffer = IOUtils.readWLenData(is, true);
					if (buffer != null) {
						// Every frame in the packet gets the same seq, truncated to short, so seq
						// 70000 becomes 4464.
						playVoicePacket(buffer, roomId, (short) seq);
					}
					++i;
				}

			}
		} catch (IOException localIOException) {
		}
	}
	
	/**
	 * post event to delay the voice msg
	 */
	private void postDelayedEvent(VoiceEvent event) {
		if (handler != null) {
			// The event rides as the message obj, so the handler can post exactly this object
			// after the 200 ms delay.
			Message msg = Message.obtain(handler, MSG_POST_DELAYED_EVENT, event);
			handler.sendMessageDelayed(msg, DELAY_DISPATCH_TIME);
		}
	}
	
	/**
	 * Layout: uin (must be ours), remote room id (ignored when it equals our own roomId), seq,
	 * then one length byte with that many bytes skipped, then word-length audio data.
	 */
	private void onRelayPacket(Packet packet) {
		ByteArrayInputStream is = new ByteArrayInputStream(packet.body);
		long relayUin, remoteRoomId, seq;
		try {
			relayUin = IOUtils.readInt(is);
			if (relayUin == this.uin) {
				remoteRoomId = IOUtils.readInt(is);
				if (remoteRoomId != roomId) {
					seq = IOUtils.readInt(is);
					int skipLen = is.read();
					if(skipLen > 0)
					{
						is.skip(skipLen);
					}							
					byte[] data = IOUtils.readWLenData(is, true);
					if (data != null && data.length > 0) {
						playVoicePacket(data, remoteRoomId, (short) seq);
					}
				}
			}
		} catch (IOException localIOException) {
		}
	}

	/**
	 * Triggered by MSG_VOICE_EOS from the engine's SendEOS. It writes roomId, uin and a 0 byte and
	 * sends them with subcmd 20.
	 */
	private void sendKeepAlive() {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			IOUtils.writeInt(os, this.roomId);
			IOUtils.writeInt(os, this.uin);
			os.write(0);
			byte[] data = os.toByteArray();
			os.close();

			if (this.voiceClient != null) {
				this.voiceClient.send(data, 1412, 20);
			}
		} catch (IOException localIOException) {
		}
	}

	/**
	 * The first part is uin plus a 0 byte, and the second part is the engine data with a
	 * word-length prefix, sent with subcmd 49. An IOException is logged and the packet is lost.
	 */
	private void sendAudioData(AudioPacket packet) {
		ByteArrayOutputStream os = new ByteArrayOutputStream(512);
		try {
			IOUtils.writeInt(os, this.uin);
			os.write(0);

			byte[] stuff1 = os.toByteArray();
			os.reset();
			IOUtils.writeWLenData(os, packet.data, true);
			byte[] stuff2 = os.toByteArray();
			os.close();
			if (this.voiceClient != null) {
				this.voiceClient.send(stuff1, stuff2, 1412, 49);
			}
		} catch (IOException e) {
			Logger2.logException(e);
		}
	}

	/**
	 * run() marks the thread running and initializes the engine, then super.run() prepares the
	 * looper, calls onLooperPrepared and loops until quit. After the loop it closes and nulls the
	 * client and clears running.
	 */
	private class AudioThread extends HandlerThread {
		public AudioThread() {
			super("voice");
		}

		@Override
		protected void onLooperPrepared() {
			super.onLooperPrepared();
			// The handler must exist before connectVoice, because onConnected and the retry logic
			// post to it.
			VoiceManager.this.handler = new VoiceManager.VoiceHandler(
					getLooper());
			connectVoice();
			VoiceManager.this.handler.sendEmptyMessageDelayed(
					MSG_VOICE_KEEPALIVE, VOICE_KEEPALIVE_TIME);
		}

		@Override
		public void run() {
			Logger2.info(TAG, "audio thread started!");
			VoiceManager.this.running = true;
			initEngine();
			super.run();
			if (VoiceManager.this.voiceClient != null) {
				VoiceManager.this.voiceClient.close();
				VoiceManager.this.voiceClient = null;
			}
			VoiceManager.this.running = false;
			if (VoiceManager.this.handler != null) {
				VoiceManager.this.handler.getLooper().quit();
			}
			Logger2.info(TAG, "audio thread stopped!");
		}
	}

	/**
	 * Serializes joins, hellos, connects, outgoing audio and engine error reports on the audio
	 * thread.
	 */
	private class VoiceHandler extends Handler {
		VoiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_VOICE_JOIN:
				joinVoiceNoConfig();
				break;
			case MSG_VOICE_HELLO:
				retryHello();
				break;
			case MSG_VOICE_EOS:
				sendKeepAlive();
				break;
			case MSG_VOICE_AUDIO:
				AudioPacket packet = (AudioPacket) msg.obj;
				sendAudioData(packet);
				break;
			case MSG_VOICE_CONNECT:
				connectVoice();
				break;
			case MSG_VOICE_ERR_EVENT: {
				BeaconReporter reporter = (BeaconReporter) ServiceLocator.getInstance()
						.get("beacon_report");
				if (reporter != null) {
					Map<String, String> map = new HashMap<String, String>();

					// Builds semicolon-separated key=value pairs, for example
					// "uin=..;roomId=..;roomMode=..;nParam1=..;MachineCode=..;". The room part is
					// added only when a room exists.
					String TotalInfo = new String();

					RoomSession room = (RoomSession) ServiceLocator.getInstance().get("room_service");
					if (room != null) {
						map.put("RoomID", String.valueOf(room.roomKey.roomId));
						TotalInfo += "uin=" + room.selfInfo.getUin()
								+ ";roomId=" + room.roomKey.roomId + ";";
						TotalInfo += "roomMode=" + room.roomMode + ";";
						TotalInfo += "nParam1=" + msg.arg2 + ";";
					}
					TotalInfo += "MachineCode=" + android.os.Build.MODEL + ";";

					if (TotalInfo.length() > 0) {
						map.put("TotalInfo", TotalInfo);
					}

					Logger2.info(TAG, "MSG_VOICE_ERR_EVENT msg.arg1:"
							+ msg.arg1 + " info:" + TotalInfo);

					// arg1 is the engine msgtype and arg2 is nMsg. An open-mic failure is also
					// broadcast with nMsg as its error code.
					if (msg.arg1 == ERROR_OPENMIC_FAIL) {
						reporter.reportEventWithParams("OpenMic_Fail", map);
						// post open mic fail event
						OpenMicFailEvent openMicFailEvent = new OpenMicFailEvent();
						openMicFailEvent.errorCode = msg.arg2;
						NotificationCenter.getInstance().post(openMicFailEvent);
					} else if (msg.arg1 == ERROR_RENDER_DIE) {
						reporter.reportEventWithParams("ThreadRender_Die", map);
					}
				}
				break;
			}
			case MSG_INDEV_ERR_BUFFERSIZE: {
				BeaconReporter reporter = (BeaconReporter) ServiceLocator.getInstance()
						.get("beacon_report");
				if (reporter != null) {
					Map<String, String> map = new HashMap<String, String>();

					String TotalInfo = new String();

					RoomSession room = (RoomSession) ServiceLocator.getInstance().get("room_service");
					if (room != null) {
						map.put("RoomID", String.valueOf(room.roomKey.roomId));
						// For device errors n1 is the engine's nMsg and n2 is nInfo.
						TotalInfo += "uin=" + room.selfInfo.getUin()
								+ ";n1=" + msg.arg1 + ";n2=" + msg.arg2
								+ ";rId=" + room.roomKey.roomId + ";";
					}
					TotalInfo += "MC=" + Build.MODEL + ";";

					if (TotalInfo.length() > 0) {
						map.put("TotalInfo", TotalInfo);
					}

					Logger2.info(TAG, "MSG_INDEV_ERR_BUFFERSIZE msg.arg1:"
							+ msg.arg1 + " info:" + TotalInfo);

					reporter.reportEventWithParams("INDEV_ERR_BUFFERSIZE", map);
				}
				break;
			}
			case MSG_INDEV_ERR_STATE: {
				BeaconReporter reporter = (BeaconReporter) ServiceLocator.getInstance()
						.get("beacon_report");
				if (reporter != null) {
					Map<String, String> map = new HashMap<String, String>();

					String TotalInfo = new String();

					RoomSession room = (RoomSession) ServiceLocator.getInstance().get("room_service");
					if (room != null) {
						map.put("RoomID", String.valueOf(room.roomKey.roomId));
						TotalInfo += "uin=" + room.selfInfo.getUin()
								+ ";n1=" + msg.arg1 + ";n2=" + msg.arg2
								+ ";rId=" + room.roomKey.roomId + ";";
					}
					TotalInfo += "MC=" + Build.MODEL + ";";

					if (TotalInfo.length() > 0) {
						map.put("TotalInfo", TotalInfo);
					}

					Logger2.info(TAG, "MSG_INDEV_ERR_STATE msg.arg1:"
							+ msg.arg1 + " info:" + TotalInfo);

					reporter.reportEventWithParams("INDEV_ERR_STATE", map);
				}
				break;
			}
			case MSG_OUTDEV_ERR_BUFFERSIZE: {
				BeaconReporter reporter = (BeaconReporter) ServiceLocator.getInstance()
						.get("beacon_report");
				if (reporter != null) {
					Map<String, String> map = new HashMap<String, String>();

					String TotalInfo = new String();

					RoomSession room = (RoomSession) ServiceLocator.getInstance().get("room_service");
					if (room != null) {
						map.put("RoomID", String.valueOf(room.roomKey.roomId));
						TotalInfo += "uin=" + room.selfInfo.getUin()
								+ ";n1=" + msg.arg1 + ";n2=" + msg.arg2
								+ ";rId=" + room.roomKey.roomId + ";";
					}
					TotalInfo += "MC=" + Build.MODEL + ";";

					if (TotalInfo.length() > 0) {
						map.put("TotalInfo", TotalInfo);
					}

					Logger2.info(TAG, "MSG_OUTDEV_ERR_BUFFERSIZE msg.arg1:"
							+ msg.arg1 + " info:" + TotalInfo);

					reporter.reportEventWithParams("OUTDEV_ERR_BUFFERSIZE", map);
				}
				break;
			}
			case MSG_OUTDEV_ERR_STATE: {
				BeaconReporter reporter = (BeaconReporter) ServiceLocator.getInstance()
						.get("beacon_report");
				if (reporter != null) {
					Map<String, String> map = new HashMap<String, String>();

					String TotalInfo = new String();

					RoomSession room = (RoomSession) ServiceLocator.getInstance().get("room_service");
					if (room != null) {
						map.put("RoomID", String.valueOf(room.roomKey.roomId));
						TotalInfo += "uin=" + room.selfInfo.getUin()
								+ ";n1=" + msg.arg1 + ";n2=" + msg.arg2
								+ ";rId=" + room.roomKey.roomId + ";";
					}
					TotalInfo += "MC=" + Build.MODEL + ";";

					if (TotalInfo.length() > 0) {
						map.put("TotalInfo", TotalInfo);
					}

					Logger2.info(TAG, "MSG_OUTDEV_ERR_STATE msg.arg1:"
							+ msg.arg1 + " info:" + TotalInfo);

					reporter.reportEventWithParams("OUTDEV_ERR_STATE", map);
				}
				break;
			}
			case MSG_POST_DELAYED_EVENT: {
				VoiceEvent event = (VoiceEvent)msg.obj;
				// Removes any other queued message that carries this same event object before
				// broadcasting it.
				removeMessages(MSG_POST_DELAYED_EVENT, event);
				NotificationCenter.getInstance().post(event);
				break;
			}
			default:
				break;
			}
		}
	}

	private class VoiceSinker implements NetPacketSink {
		/**
		 * Called by the engine for each outgoing packet. It returns -1 once running is false, and
		 * otherwise returns 0. When there is no handler it still returns 0 and counts the packet,
		 * but the packet is not sent.
		 */
		public int SendNetPacket(byte[] excol, int nLen, int nSerialno,  int dulplicate) {
			if (!VoiceManager.this.running) {
				return -1;
			}
			VoiceManager.this.sendCount += 1L;
			AudioPacket packet = new AudioPacket(excol, nLen, nSerialno);
			if (VoiceManager.this.handler != null) {
				VoiceManager.this.handler.obtainMessage(MSG_VOICE_AUDIO,
						packet).sendToTarget();
			}
			return 0;
		}

		/**
		 * Signals end of speech with a keepalive send on the audio thread. Like SendNetPacket, it
		 * returns -1 only when the thread is not running.
		 */
		public int SendEOS(int nEnd) {
			if (!VoiceManager.this.running) {
				return -1;
			}
			if (VoiceManager.this.handler != null) {
				VoiceManager.this.handler.sendEmptyMessage(MSG_VOICE_EOS);
			}
			return 0;
		}
	}

	private class SpeechNotify implements SpeechNotifyCallback {
		/**
		 * msgtype 1 becomes a VoiceEvent broadcast after the delay. 3 and 11 become error reports,
		 * and 12 to 15 become device error reports carrying nMsg and nInfo. Other types are
		 * ignored, and the return value is always 0.
		 */
		public int SpeechNotify(int msgtype, int nMsg, int nInfo) {
			if (msgtype == 1) {
				// Treats nMsg as unsigned, so -1 becomes 4294967295.
				VoiceEvent event = new VoiceEvent(nMsg & 0xFFFFFFFFL, msgtype, nInfo);
				postDelayedEvent(event);
			} else if ((msgtype == 3) || (msgtype == 11)) {
				Message varMsg = Message.obtain(VoiceManager.this.handler, MSG_VOICE_ERR_EVENT, msgtype, nMsg);
				if (VoiceManager.this.handler != null) {
					VoiceManager.this.handler.sendMessage(varMsg);
				}
			} else if (msgtype == 12) {
				Message varMsg = Message.obtain(VoiceManager.this.handler, MSG_INDEV_ERR_BUFFERSIZE, nMsg, nInfo);
				if (VoiceManager.this.handler != null) {
					VoiceManager.this.handler.sendMessage(varMsg);
				}
			} else if (msgtype == 13) {
				Message varMsg = Message.obtain(VoiceManager.this.handler, MSG_INDEV_ERR_STATE, nMsg, nInfo);
				if (VoiceManager.this.handler != null) {
					VoiceManager.this.handler.sendMessage(varMsg);
				}
			} else if (msgtype == 14) {
				Message varMsg = Message.obtain(VoiceManager.this.handler, MSG_OUTDEV_ERR_BUFFERSIZE, nMsg, nInfo);
				if (VoiceManager.this.handler != null) {
					VoiceManager.this.handler.sendMessage(varMsg);
				}
			} else if (msgtype == 15) {
				Message varMsg = Message.obtain(VoiceManager.this.handler, MSG_OUTDEV_ERR_STATE, nMsg, nInfo);
				if (VoiceManager.this.handler != null) {
					VoiceManager.this.handler.sendMessage(varMsg);
				}
			}
			return 0;
		}
	}

	/**
	 * Holds the two unsigned values read from slots 2 and 3 in getAudioPosition.
	 */
	public class AudioResult {
		public long first;
		public long second;
	}
}
