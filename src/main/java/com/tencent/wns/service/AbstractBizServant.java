/*
 * Per-account service object that handles ticket recovery, push registration, heartbeats,
 * access-token renewal, transfer requests and push delivery for one uin. Many entry points post
 * their work to the single TaskHandler thread, so changes to pushState and renewalState are
 * applied in order there. Handler messages 1024, 1025 and 1026 drive ticket-expiry handling,
 * lifetime accounting and start reporting. Push registration moves pushState through NotDone,
 * Doing, Success and Failed, with retries paced by RETRY_DELAYS, and heartbeats go out only in the
 * Success state. Static factories rebuild a VKey, B2 or anonymous subclass from the
 * semicolon-separated record that toString writes.
 */
package com.tencent.wns.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import com.tencent.base.Global;
import com.tencent.base.os.BackgroundExecutor;
import com.tencent.base.os.TaskHandler;
import com.tencent.wns.account.AccountCache;
import com.tencent.wns.account.PushCacheDb;
import com.tencent.wns.auth.AuthManager;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.DataRecord;
import com.tencent.wns.data.LifetimeStore;
import com.tencent.wns.data.protocol.AccessTokenRequest;
import com.tencent.wns.data.protocol.B2LoginRequest;
import com.tencent.wns.data.protocol.PushRegisterRequest;
import com.tencent.wns.data.protocol.Request;
import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.export.EmptyService;
import com.tencent.wns.heartbeat.HeartbeatManager;
import com.tencent.wns.ipc.BaseArgs;
import com.tencent.wns.ipc.PushFilter;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.jce.PUSHAPI.STMsg;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_PROTOCAL.RetryInfo;
import com.tencent.wns.jce.LANRITIX.TokenInfo;
import com.tencent.wns.jce.LANRITIX.WnsCmdGetTokenRsp;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.oauth.OAuthToken;
import com.tencent.wns.report.ReportManager;
import com.tencent.wns.report.ReportParams;
import com.tencent.wns.report.RuntimeStateMonitor;
import com.tencent.wns.session.SessionManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 帐号服务任务的基类：统一处理ticket过期、心跳和push注册等业务
 */
public abstract class AbstractBizServant {

	/**
	 * Indexed by retryCount in scheduleRegPushRetry. The index is clamped to the last slot, so
	 * after three attempts every further call reads -1 and gives up. This lasts until a forced
	 * registerPush resets retryCount to 0.
	 */
	private final static long[] RETRY_DELAYS = {
		0,						//第一次直接获取
		30000,					//第二次隔30秒后重试
		60000,					//第三次隔60秒（稍微等长点再试试）
		-1						//第四次放弃
	};
	/**
	 * Counts the push-registration attempts scheduled since the last forced registration. It is
	 * incremented on each scheduleRegPushRetry call, including the call that gives up.
	 */
	private volatile int retryCount = 0;

	/**
	 * State of the access-token request. renewAccessToken will not start a second request while
	 * the state is Doing.
	 */
	private enum RenewalToken { NotDone, Doing, Success, Failed }
	/**
	 * The one pending RegPushRetryTask. scheduleRegPushRetry removes it from the handler before
	 * posting a replacement, so at most one retry is queued.
	 */
	private Runnable retryRunnable;
	//host
	protected ServantHost wnsBinder;

	//auth info
	protected String account;

	/**
	 * Replaced by setUin with "Biz." followed by the uin.
	 */
	protected String logTag = "Biz.X";
	/**
	 * Written only from tasks that run on the handler thread, either directly or through
	 * setRenewalState.
	 */
	private volatile RenewalToken renewalState = RenewalToken.NotDone;

	//biz info
	protected boolean guestMode = false;			//是否游客模式
	/**
	 * pushEnabled and pushFlag go into every push registration and are compared against the
	 * request in onRegPushResult. Changing them through setPushArgs forces a re-registration.
	 */
	protected volatile boolean pushEnabled = false;
	protected volatile int pushFlag = 0;
	//小米的regId
	protected volatile String xiaomiId = "";
	//华为的token
	protected volatile String huaweiId = "";

	/**
	 * Stays 0 until setUin is called. ensureTicket does nothing while the uin is below 10000.
	 */
	protected long uin = 0;

	/**
	 * Set by the String[] constructor so that startup registers push right away, with scene 3, for
	 * a non-guest account.
	 */
	protected volatile boolean accountProtection = false;

	//ticket status
	protected volatile boolean b2LoginDone = false;

	//push register flag
	public static volatile boolean pushRegistered = false;

	/**
	 * Heartbeats are sent only while this is Success. RegPushRetryTask sets Doing, and
	 * onRegPushResult records the outcome.
	 */
	protected volatile PushRegState pushState = PushRegState.NotDone;
	
	/**
	 * Set when a forced scene-1 registration arrives while another registration is in flight.
	 * onRegPushResult then drops that in-flight result and registers again.
	 */
	private volatile boolean pushPending = false;

	enum PushRegState {
    	//未注册
    	NotDone,
    	//注册中
    	Doing,
    	//注册成功
    	Success,
    	//注册失败，待重新注册
    	Failed
    }

	/**
	 * Monitor that ensureTicket waits on for up to 60 seconds after sending a B2 login.
	 * onB2LoginResult notifies it.
	 */
	protected final Object loginLock = new Object();
	/**
	 * Completion actions queued by dispatchError for ticket-expiry codes. Access is guarded by
	 * synchronizing on the list itself.
	 */
	protected final List<Runnable> pendingTickets = new ArrayList<Runnable>();
	/**
	 * Read by dispatchError under the pendingTickets lock. While it is true, a new expiry error
	 * only queues its action and does not send another 1024 message.
	 */
	protected volatile boolean recoveryInProgress = false;

	//scene of push register
	volatile short pushScene = 0;

	/**
	 * Push tasks posted by registerPush that have not finished. A task that cancelPendingTasks
	 * removes from this set returns without acting.
	 */
	private Set<Runnable> pendingPushTasks = Collections.synchronizedSet(new HashSet<Runnable>());

/**
 * Runs on the task handler thread. Returning false lets the Handler also run its own handleMessage
 * for each message.
 */
protected Handler.Callback handlerCallback = new Handler.Callback() {
		@SuppressWarnings("deprecation")
		@Override
		public boolean handleMessage(Message msg) {
			final int what = msg.what;
			switch (what) {
			// Ticket expiry posted by dispatchError, with the error code that triggered it in
			// arg1.
			case 1024:
				onTicketExpired(msg.arg1);
				break;
			// Lifetime tick, sent by each sendHeartbeat call that gets past the stopped and guest
			// checks.
			case 1025:
				int lifeTime = LifetimeStore.getInt("key_lifetime", 0);

                 /*
                     record lifetime of main process
                  */
				long now = SystemClock.elapsedRealtime();
				// Adds the whole seconds since the previous tick and moves startTime forward, so
				// no time is counted twice. For example, startTime 10,000 ms and now 70,000 ms
				// adds 60 seconds.
				lifeTime+= ((now - startTime)/1000);
				startTime = now;

				LifetimeStore.putInt("key_lifetime",lifeTime);
				LifetimeStore.flush();

				// 3600*24 is 86,400 seconds. Once a full day of running time has built up, it is
				// reported and reportLifetime clears the counter.
				if(LifetimeStore.getInt("key_lifetime", 0) >= 3600*24){
					WnsLogger.info(logTag,"lifetime bigger than 24 hours, report now ");
					reportLifetime();
				}

				break;
			// Start report, requested through reportStart.
			case 1026:
				//report main process start info
				int wakeupSrc = ServantHost.instance.startSource;
				ReportParams params = ReportManager.getInstance().newParams();
				params.setValue(10,"wns.start.source");
				params.setValue(9,Long.valueOf(uin));
				params.setValue(12,Integer.valueOf(0));
				params.setValue(11,Integer.valueOf(wakeupSrc));
				ReportManager.getInstance().report(params);
				// Switches the report manager to immediate mode before the flush, so queued
				// records are sent now.
				ReportManager.getInstance().immediateReport = true;
				//send out pending reports now
				ReportManager.getInstance().flush();
				WnsLogger.info(logTag,"start service  scene = "+wakeupSrc);
				reportLifetime();

				break;
			default:
				break;
			}
			return false;
		}
};
	protected volatile boolean stopped = false;

	/**
	 * Elapsed-realtime starting point for the lifetime counter. Message 1025 moves it forward.
	 */
	private long startTime = SystemClock.elapsedRealtime();

	/**
	 * All tasks and messages posted in this class run on this one thread. A task that blocks here,
	 * such as ensureTicket or the login-latch wait, delays everything queued behind it.
	 */
	protected TaskHandler taskHandler = new TaskHandler("Wns.Account.Invoker", false, 0, handlerCallback);

	/**
	 * Field initializers, including taskHandler and startTime, run before this body, so startup
	 * can already post to the handler.
	 */
	public AbstractBizServant(ServantHost wnsBinder, String account, boolean guestMode, boolean pushEnabled, int pushFlag) {

		this.wnsBinder = wnsBinder;

		// setGuestMode runs before pushEnabled and pushFlag are assigned. Because guestMode starts
		// out false, passing false changes nothing, and passing true does not register push.
		setAccount(account);
		setGuestMode(guestMode);
		this.pushEnabled = pushEnabled;
		this.pushFlag = pushFlag;

		this.accountProtection = false;
		startup();
	}

	//
	public AbstractBizServant(ServantHost wnsBinder, String accountInfo) {
		// An account given only as a string starts in guest mode, with push disabled and flag 0.
		this(wnsBinder, accountInfo, true, false, 0);
	}

	//
	public AbstractBizServant(ServantHost wnsBinder, String[] accountInfo) {
		this.wnsBinder = wnsBinder;

		// restoreFromFields reads the split record written by toString. Account protection is then
		// turned on so that startup registers push.
		restoreFromFields(accountInfo);
		accountProtection = true;
		WnsLogger.error(logTag, "Account Protection : " + Arrays.toString(accountInfo));
		startup();
	}

	/**
	 * Queues a ticket recovery when the ticket is not valid. It then either requests configs for a
	 * guest or registers push for a protected non-guest account. Finally it flushes cached pushes
	 * if 30 minutes have passed since the last flush.
	 */
	private void startup() {
		// The base checkTicketValid returns false. Unless a subclass overrides it, every start
		// queues a recovery with code -1234567, which dispatchError treats like a ticket-expiry
		// error.
		if (!checkTicketValid()) {
			Runnable refreshTicketAction = new Runnable() {
                @Override
                public void run() {
                    WnsLogger.error(logTag, "VKey Protection : Refresh Ticket Finished, Let's work");
                }
            };

			dispatchError(-1234567, refreshTicketAction);
		}
		if (guestMode) {
			WnsLogger.info(logTag, "Guest Account need Configs");
			if(!stopped){
				// Guest accounts do not register push (registerPush returns early for them); they
				// fetch configs instead.
				taskHandler.getHandler().post(new GuestConfigTask(this));
			}
		}else if (accountProtection) {
			registerPush(false, (short) 3);
		}

		maybeHeartbeat();
		Global.getHook().onEvent();
	}

	/**
	 * [线程上下文]Invoker 线程
	 * 透传调用
	 *
	 * @param args                   Transfer参数
	 * @param callbackWrapper        IPC 回调函数
	 */
	@SuppressWarnings("deprecation")
	public final void invokeTransfer(final BaseArgs.TransferArgs args, final RemoteCallback callbackWrapper) {
		// On the handler thread this refreshes the ticket if needed and renews the access token if
		// it is close to expiry. It then sends the transfer and turns each outcome into a
		// TransferResult bundle for the IPC callback.
		taskHandler.getHandler().post(new Runnable() {
			@Override
            public void run() {
                if(stopped){
                	return;
				}

                final AbstractBizServant self = AbstractBizServant.this;
                if (!checkTicketValid()) {
                    // ensureTicket can block this thread for up to 60 seconds while a B2 login
                    // completes.
                    ensureTicket();
                }
				// Not forced, so a token request is sent only when the stored token is missing or
				// expires within ten minutes.
				self.renewAccessToken(args.getAccountUin(),false);

                RequestCallback callback = new RequestCallback() {
                    @Override
                    public void onResult(long accountUin, int resultCode, Object result, boolean hasNext) {
                		if (callbackWrapper != null){
							try {
								QmfDownstream rsp = (QmfDownstream) result;
								// A successful result that carries no payload is reported to the
								// caller as error 539 instead.
								if (rsp == null) {
									onError(accountUin, 539, "Success But No Data !?");
								}else {
									BaseArgs.TransferResult r = new BaseArgs.TransferResult();
									r.setWnsCode(rsp.WnsCode);
									r.setBizBuffer(rsp.BusiBuff);
									r.setBizCode(rsp.BizCode);
									r.setBizMsg(rsp.WnsErrorMsg);
									r.setHasNext(hasNext);
									// The TLV flag follows hasNext here. The push path always sets
									// it, and the error path always clears it.
									r.setTlv(hasNext);
									r.setDefValue((Serializable) rsp.Extra);

									WnsLogger.info(logTag, "END Transfer(S) => " + r);

									// A RemoteException from the IPC call is logged and dropped,
									// and the call is not repeated.
									callbackWrapper.onCallback(r.getBundle());
								}
							} catch (RemoteException e) {
								WnsLogger.infoWithThrowable(logTag,"透传回调远端异常",e);
							}
						}
                    }

                    @Override
                    public void onPush(long accountUin, boolean hasNext, byte[] result) {
                    	if (callbackWrapper != null) {
							try {
								BaseArgs.TransferResult pushResult = new BaseArgs.TransferResult();

								pushResult.setWnsCode(0);
								pushResult.setBizBuffer(result);
								pushResult.setBizCode(0);
								pushResult.setBizMsg(null);
								pushResult.setHasNext(hasNext);
								pushResult.setTlv(true);

								WnsLogger.info(logTag, "END Transfer(V) => " + pushResult);


								callbackWrapper.onCallback(pushResult.getBundle());
							} catch (RemoteException re) {
								WnsLogger.infoWithThrowable(logTag,"透传回调远端异常",re);
							}
						}
                    }

                    @Override
                    public void onError(long accountUin, int errCode, String errMsg) {
                    	if (callbackWrapper != null) {
							try {
								BaseArgs.TransferResult r = new BaseArgs.TransferResult();
								r.setWnsCode(errCode);
								r.setBizBuffer(null);
								r.setBizCode(0);
								r.setBizMsg(errMsg);
								r.setHasNext(false);
								r.setTlv(false);

								WnsLogger.debug(logTag, "END Transfer(F) => " + r);

								callbackWrapper.onCallback(r.getBundle());
							} catch (RemoteException e) {
								WnsLogger.infoWithThrowable(logTag,"透传回调远端异常",e);
							}
						}
                    }
                };
                // The send time is kept so that TicketRetryCallback can shorten the timeout for a
                // resend.
                long time = System.currentTimeMillis();

				RetryInfo retryInfo = new RetryInfo(
						(short)args.getRetryFlag(),
						(short)args.getRetryCount(),
						args.getRetryPkgId());

				// TicketRetryCallback wraps the callback and also holds every send argument. On
				// error 606 it can renew the token and resend the same payload.
				SessionManager.getInstance().sendTransfer(
						args.getAccountUin(),
						args.getBusiData(),
						args.getCommand(),
						args.isTlvFlag(),
						args.isNeedCompress(), args.getTimeout(),
						retryInfo,
						args.getPriority(),
						new TicketRetryCallback(
								self, callback, args.getTimeout(),
								time, args.getBusiData(),
								args.getCommand(), args.isTlvFlag(),
								args.isNeedCompress(), retryInfo,
								args.getPriority()
						)
				);
			}
		});
	}


	/**
	 * 注册push
	 * [线程上下文]
     *
	 * @param force         强制注册
	 * @param pushScene     注册场景
     */
	public final void registerPush(boolean force, final short pushScene) {
		// Returns at once for stopped, guest or disallowed accounts. Otherwise it posts a task
		// that waits for login to finish, then uses pushState to decide whether to schedule a
		// registration.
		WnsLogger.info(logTag, "BEGIN RegPush of " + uin + " with (" + pushEnabled + ", " + pushFlag + ", " + pushScene + ")" + (force ? "FORCE" : "") + ",pushState=" + pushState);
		if (stopped){
			return;
		}
		if (guestMode) {
			WnsLogger.info(logTag, "END RegPush Success, For it's Guest Mode. Nothing Happened");
			return;
		}

		//父类中默认可注册push
		if (!allowsRegPush()) {
			WnsLogger.info(logTag, "END RegPush Success, For it's Anonymous. Nothing Happened");
			return;
		}

		Runnable task = new Runnable() {

			@Override
			public void run() {
				//waiting for login complete before push task execute
				ServantHost host = ServantHost.instance;
				// The latch wait blocks the handler thread until the host's login completes. An
				// interrupt or a NullPointerException from the wait is logged, and the task
				// carries on.
				if (host.loginLatch != null) {
					try {
						WnsLogger.info("WnsBinder", "waiting for login complete begin");
						host.loginLatch.await();
						WnsLogger.info("WnsBinder", "waiting for login complete end");
					} catch (InterruptedException e) {
						WnsLogger.infoWithThrowable("WnsBinder", "login await interrupted", e);
					} catch (NullPointerException e) {
						WnsLogger.infoWithThrowable("WnsBinder", "login await fail", e);
					}
				}

				//pendingPushTasks 还包含该push任务的情况下才能继续(没有被cancel)
				if (!pendingPushTasks.contains(this)) {
					// cancelPendingTasks removed this task while it was queued or waiting, so it
					// stops here.
					return;
				}

				WnsLogger.info(logTag, "push register run");
				//强制执行push注册的情况下，更新pushScene和重置rutry retryCount
				if (force) {
					// A forced run takes the new scene and restarts the retry schedule at the 0 ms
					// slot.
					AbstractBizServant.this.pushScene = pushScene;
					retryCount = 0;
				}

				//根据push注册的state决定是否执行相关操作
				switch (pushState) {
				case NotDone://开始的第一次会进入该分支，或前面注册失败了，重新push注册
				case Failed:
					// From NotDone or Failed a registration is scheduled using the delay slot at
					// retryCount. A non-forced retry after failures therefore waits 30 or 60
					// seconds.
					scheduleRegPushRetry(pushScene);
					break;
				case Doing://注册中，强制注册且场景为1时设置为pending状态
					if (force && pushScene == 1) {
						// Only records the request. Once the in-flight attempt answers,
						// onRegPushResult sees pushPending and registers again.
						pushPending = true;
					}
					break;
				case Success://注册成功，强制注册时再注册一次
					if (force) {
						// After a success, a non-forced request does nothing.
						scheduleRegPushRetry(pushScene);
					}
					break;
				}
				pendingPushTasks.remove(this);
			}
		};
		// Added before posting so that the membership check in run finds it unless the task is
		// cancelled.
		pendingPushTasks.add(task);

		taskHandler.getHandler().post(task);
	}

	/**
	 * push注册重试
	 **/
	private void scheduleRegPushRetry(short scene) {
		WnsLogger.info(logTag, "exec RegPush of " + uin + " with (pushEnabled=" + pushEnabled + ", pushflag=" + pushFlag
				+ ", scene=" + (int) scene + ",xiaomiId=" + xiaomiId + ", huaweiId=" + huaweiId + ")");
		// Clamps an index past the end back to the last slot, -1, so repeated failures keep giving
		// up instead of reading out of bounds.
		if (retryCount >= RETRY_DELAYS.length) {
			retryCount = RETRY_DELAYS.length - 1;
		}

		// Worked order: with retryCount 0 the delay is 0 and the count becomes 1. The next two
		// calls wait 30,000 ms and 60,000 ms. The fourth call reads -1 and only raises the count.
		long delay = RETRY_DELAYS[retryCount];
		WnsLogger.debug(logTag, "PUSH REG TIME => " + retryCount + " & DELAY = " + delay);
		retryCount++;
		if (delay < 0) {
			WnsLogger.debug(logTag, "END RegPush Failed, For No retry Time");
			return;
		}

		Handler handler = taskHandler.getHandler();
		// Cancels the retry posted earlier, so the new schedule replaces it instead of adding a
		// second registration.
		if(retryRunnable != null){
			handler.removeCallbacks(retryRunnable);
		}

		this.retryRunnable = new RegPushRetryTask(this, scene);
		handler.postDelayed(retryRunnable, delay);
	}

	/**
	 * Uses the scene from the most recent attempt, which RegPushRetryTask stores in pushScene.
	 */
	private void reRegisterPush(boolean force) {
		registerPush(force, pushScene);
	}

	/**
	 * 发送心跳
	 * [线程上下文]
     *
	 * @param event 心跳场景
     * @return 是否发送成功
     */
	public final boolean sendHeartbeat(byte event) {
		// Returns false for stopped or guest accounts and when push is not registered. Otherwise
		// it returns true, even when the strategy declines to send.
		if(stopped){
			return false;
		}
		if(guestMode){
			WnsLogger.verbose(logTag, "Guest Mode has No Heartbeat");
			return false;
		}

		// Every accepted call moves the lifetime counter forward through message 1025, even if no
		// heartbeat follows.
		taskHandler.getHandler().obtainMessage(1025).sendToTarget();

		if (pushState == PushRegState.Success) {
			HeartbeatManager manager = HeartbeatManager.getInstance();
			Handler handler = taskHandler.getHandler();
			// A strategy must be installed on HeartbeatManager before any heartbeat; without one
			// this throws to the caller.
			if (manager.strategy == null) {
				throw new IllegalStateException("must set strategy  first");
			}
			if (manager.strategy.shouldHeartbeat(event)) {
				// In the background a one-second wake lock is taken and its id is passed to the
				// task. In the foreground, -1 means no lock was taken.
				int wakeLockId = !WnsGlobal.isForeground()
						? WakeLockManager.getInstance().acquireWakeLock(Global.getApplicationContext(), 1000L) : -1;
				// Put at the front of the queue so the heartbeat does not wait behind pending
				// work.
				handler.postAtFrontOfQueue(manager.new HeartbeatTask(event, this, wakeLockId));
			} else {
				WnsLogger.info("HeartbeatManager", "cant't send heartbeat scene=" + (int) event + ", strategy=" + manager.strategy);
			}
		} else {
			WnsLogger.error(logTag, "No Push Registered, No HeartBeat");
			return false;
		}

		return true;
	}

	/**
	 * [线程上下文]
     *
	 * @param pushLogOut 是否通知服务器
     */
	public final void logout(final boolean pushLogOut) {
		taskHandler.clear();

		Const.BusinessType type = WnsGlobal.getInstance().businessType;
		WnsLogger.info(logTag, "Logout of " + uin + ", tellServer = " + pushLogOut + ", businessType=" + type);
		// A missing business type throws. IM and SIMPLE both log the uin out in the same way, and
		// any other type is only logged.
		if(type == null){
			throw new RuntimeException("must set businessType");
		}
		switch (type) {
			case IM:
				SessionManager.getInstance().logout(uin, pushLogOut);
				break;

			case SIMPLE:
				SessionManager.getInstance().logout(uin, pushLogOut);
				break;

			default:
				WnsLogger.error(logTag, "unknown business type");
				break;
		}
	}

	//实现于子类，ticket过期时由handler调用
	protected abstract void onTicketExpired(int retcode);

	/**
	 * 判断Ticket是否有效
     *
	 * @return 是否有效
     */
	public boolean checkTicketValid() {
		// Always false here, so startup and invokeTransfer always take the recovery path unless a
		// subclass overrides this.
		return false;
	}

	/**
	 * 下线
	 * [线程上下文]
     */
	public final void goOffline() {
		SessionManager.getInstance().goOffline(uin, false);
		WnsLogger.info(logTag, "Let " + uin + " => Offline");
	}

	/**
	 * Opens a session if none is open. If no valid B2 ticket is cached, it sends a B2 login and
	 * blocks the calling thread until onB2LoginResult notifies or 60 seconds pass.
	 */
	public void ensureTicket() {
		if (stopped){
			return ;
		}

		// Below 10000, which includes the initial 0 before setUin, the method does nothing.
		if (uin < 10000L) {
			return;
		}

		//create a new session when not opened
		if (!SessionManager.getInstance().isSessionOpen()) {
			WnsLogger.info(logTag, "BEGIN OpenSession For It's not opened");
			SessionManager.getInstance().openSession(uin);
		}

		if (!PushCacheDb.hasValidB2Ticket(account, uin)){
			WnsLogger.debug(logTag, "FOUND B2 Ticket of <" + uin + "> Expired / NotExsit");
			WnsLogger.debug(logTag, "BEGIN B2Login for <" + uin + "> ...");
			// Cleared before sending, so a result that arrives before the wait below can be
			// detected.
			b2LoginDone = false;

			SessionManager sessionManager = SessionManager.getInstance();
			// Configured request timeout, or 60,000 ms if it is not set.
			int timeout = (int) ConfigManager.getInstance().cfgCache.getLong("RequestTimeout", 60000L);
			B2LoginRequest request = new B2LoginRequest(uin);
			request.setTimeout(timeout);
			request.priority = 1;
			request.setCallback(new SessionManager.B2LoginCallback(sessionManager));
			sessionManager.sendRequest(request);
			// If onB2LoginResult has already run, a wait would only sit out the full minute, so it
			// is skipped.
			if (!b2LoginDone) {
				synchronized (loginLock) {
					try {
						// An interrupt ends the wait silently. The method returns whether or not
						// the login finished.
						loginLock.wait(60 * 1000);
					} catch (InterruptedException e) {}
				}
			} else {
				WnsLogger.debug(logTag, "B2Login Lock Detected, Callback got before Call");
			}
		}
	}

	/**
	 * Posted rather than assigned directly, so the change is ordered with the renewal task on the
	 * handler thread.
	 */
	public final void setRenewalState(final RenewalToken state) {
		taskHandler.getHandler().post(new Runnable() {
			@Override
			public void run() {
				renewalState = state;

			}
		});
	}

	/**
	 * 刷新access token
     */
	public final void renewAccessToken(final long accountUin, boolean force) {
		// Applies only to accounts whose client type is 1. Unless forced, it skips the request
		// when the stored token is valid for at least ten more minutes. The request is posted so
		// that only one runs at a time.
		AuthManager.getInstance();
		int clientType = AuthManager.getClientType(String.valueOf(accountUin));
		if(1 != clientType){
			return;
		}

		AuthManager.getInstance();
		String uid = AuthManager.getAccountByUin(accountUin);
		AuthManager.getInstance();
		OAuthToken token = AuthManager.getTicketA(uid);
		long now = System.currentTimeMillis();
		WnsLogger.error(logTag, "expireTime = " + (token == null ? "null" : Long.valueOf(token.expireTime)));
		// Example: now 1,000,000 ms and expireTime 1,500,000 gives 1,600,000, which is past
		// expireTime, so a renewal is sent. With expireTime 1,700,000 the renewal is skipped.
		if (!force && token != null && (now + 10 * 60 * 1000) <= token.expireTime){
			return ;
		}

		WnsLogger.warn(logTag,"need to renewal access token . force = "+force);

		final String uidValue = uid;

		taskHandler.getHandler().post(new Runnable() {
			@Override
			public void run() {
				// Checked on the handler thread. If a renewal is already running, this call does
				// nothing, even when forced.
				if(renewalState == RenewalToken.Doing){
					WnsLogger.warn(logTag,"renewal token request is doing, so ignor.");
					return;
				}

				renewalState = RenewalToken.Doing;

				SessionManager mgr = SessionManager.getInstance();
				long uin = accountUin;

				RequestCallback callback = new RequestCallback() {
					@Override
					public void onResult(long accountUin, int resultCode, Object result, boolean hasNext) {
						// Success is recorded even when no usable token comes back.
						setRenewalState(RenewalToken.Success);
						if(result != null){
							WnsCmdGetTokenRsp response = (WnsCmdGetTokenRsp)result;
							// Only the first token is examined. It is stored only when its type is
							// 193, with expire_in multiplied by 1000.
							TokenInfo tokenInfo = response.tokens.get(0);
							if(tokenInfo!=null && tokenInfo.type == 193){
								AuthManager.getInstance();
								AuthManager.setTicketA(uidValue, new OAuthToken(
										new String(tokenInfo.token), tokenInfo.expire_in*1000L));
							}
						}
					}

					@Override
					public void onPush(long accountUin, boolean hasNext, byte[] pushData) {

					}

					@Override
					public void onError(long accountUin, int errCode, String errMsg) {
						setRenewalState(RenewalToken.Failed);
					}
				};

				WnsLogger.warn("SessionManager", "getToken for accessToken, uin = " + uin);
				int timeout = (int) ConfigManager.getInstance().cfgCache.getLong("RequestTimeout", 60000L);
				AccessTokenRequest request = new AccessTokenRequest(uin);
				request.setTimeout(timeout);
				request.setCallback(callback);
				// The request asks for token type 192.
				request.tokenType = 192;
				mgr.sendRequest(request);
			}
		});
	}

	//ticket过期类错误排队等待处理；QUA被禁止时停止帐号服务
	private boolean dispatchError(int code, Runnable onFinish) {
		// Returns true when the code was handled (a ticket-expiry code or 1915) and false
		// otherwise, so callers can fall back to their own handling.
		switch (code) {
		case -1234567:
		case 1903:
		case 1906:
		case 1910:
			WnsLogger.error(logTag, "Ticket Expired Check of " + uin + " => err = " + code);

			boolean shouldWaitRecovery = false;
			// Under the list lock the action is queued. Unless recovery is already running, one
			// 1024 message goes to the front of the queue, and hasMessages stops a burst of errors
			// from queuing more than one.
			synchronized (pendingTickets) {
				pendingTickets.add(onFinish);
				shouldWaitRecovery = recoveryInProgress;
				if (!shouldWaitRecovery) {
					if (!taskHandler.getHandler().hasMessages(1024)) {
						Message msg = Message.obtain();
						msg.what = 1024;
						msg.arg1 = code;
						taskHandler.getHandler().sendMessageAtFrontOfQueue(msg);
					}
				} else {
					return true;
				}
			}
			return true;

		case 1915:
			WnsLogger.error(logTag, "Error QUA FORBIDDEN, Account Service Stop");
			// stopped is set before the handler is cleared, so tasks that are still running see it
			// and return.
			synchronized (this) {
				stopped = true;
			}

			// Removes every queued task and message for this account.
			taskHandler.getHandler().removeCallbacksAndMessages(null);

			try {
				// A RemoteException from stopping the account is ignored.
				wnsBinder.stopAccount(new BaseArgs.AccountArgs(uin, account, false, false), null);
			} catch (RemoteException e) {
			}
			return true;
		}

		return false;
	}

	/**
	 * A heartbeat that fails with a ticket code queues a retry of the same heartbeat for after
	 * recovery. The cached-push flush check runs in every case.
	 */
	public final void onErrorHeartbeat(int code, final byte event) {
		if(stopped){
			return;
		}

		dispatchError(code, new Runnable() {
			@Override
			public void run() {
				sendHeartbeat(event);

			}
		});

		maybeHeartbeat();
	}

	public final void onLoginStatus(int code, int event) {
		if (stopped){
			return;
		}


		// Only event 3 with any code other than 4 re-registers, and always forced. After a success
		// the scene becomes 3; otherwise the previous scene is kept.
		if(event == 3 && code!= 4){
			if(pushState == PushRegState.Success){
				registerPush(true, (short) 3);
			}else{
				reRegisterPush(true);
			}
		}
	}

	//发送登录状态变化心跳
	public final void heartbeatLoginState() {
		WnsLogger.info(logTag, "heartbeat to update login state");
		sendHeartbeat((byte) 7);
	}

	public final void heartbeatForeground() {
		WnsLogger.info(logTag, "heartbeat to notify entering foreground");
		sendHeartbeat((byte) 5);
	}

	public final void heartbeatBackground() {
		WnsLogger.info(logTag, "heartbeat to notify entering background");
		sendHeartbeat((byte) 6);
	}

	public final boolean onB2LoginResult(int result) {
		// Sets b2LoginDone and wakes ensureTicket before dispatching, so a waiting thread resumes
		// even on a ticket error. The return value is true when stopped or when the error code was
		// handled.
		if (stopped){
			return true;
		}

		WnsLogger.info(logTag, "END B2Login of " + uin + ", ret = " + result);
		b2LoginDone = true;
		synchronized (loginLock) {
			loginLock.notifyAll();
		}

		if (dispatchError(result, new Runnable() {
			@Override
			public void run() {
				ensureTicket();
			}
		})) {
			return true;
		}
	    return false;
	}

	//push参数变化时重新注册push
	@SuppressWarnings("deprecation")
	public final void onRegPushResult(int result, Request request) {
		// Checks whether a registration result still applies. If any push value changed since the
		// request was built, or a forced scene-1 request arrived meanwhile, the result is dropped
		// and a forced registration is sent.
		if (stopped){
			return ;
		}

		//push 注册参数是否有变化
		boolean pushArgsChanged = false;

		// The request is cast to PushRegisterRequest, and xiaomiId and huaweiId must be non-null
		// for the equals checks. The check holds the same lock that setPushArgs uses.
		synchronized (this) {
			PushRegisterRequest req = (PushRegisterRequest) request;
			//对比注册请求的参数和当前的push参数
			if (req.getUin() != uin || req.needResponse != pushEnabled || req.pushType != pushFlag
					|| !xiaomiId.equals(req.xiaomiId) || !huaweiId.equals(req.huaweiId)) {
				pushArgsChanged = true;
			} else if (pushState != PushRegState.Success) {
				pushState = PushRegState.NotDone;
			}
		}

		if (!pushArgsChanged && !pushPending) {
			if (result == 0) {
				pushState = PushRegState.Success;
				//more interactive to have a HeartBeat
				WnsLogger.debug(logTag, "END RegPush Success, So Heartbeat Once");

				// The static flag is read before it is set. The first successful registration in
				// the process heartbeats with event 1, and later ones use event 2.
				Boolean hasRegisterd = AbstractBizServant.pushRegistered;
				synchronized (AbstractBizServant.class) {
					pushRegistered = true;
				}

				sendHeartbeat(hasRegisterd ? (byte) 2 : (byte) 1);
			} else if (pushState != PushRegState.Success) {
				pushState = PushRegState.Failed;
				// These two codes end handling with state Failed and no retry.
				if (result == 1907 || result == 3020) {
					return;
				}

				WnsLogger.error(logTag, "END RegPush Failed with ret = " + result);
				// A ticket-expiry code re-registers after recovery. Any other code re-registers at
				// once through registerPush, whose retries are paced by RETRY_DELAYS.
				if (!dispatchError(result, new Runnable() {
					@Override
					public void run() {
						reRegisterPush(false);
					}
				})) {
					reRegisterPush(false);
				}
			} else {
				WnsLogger.debug(logTag, "push.register failed back when push state is success");
			}

			return;
		} else {
			WnsLogger.debug(logTag, "push args changed ,register again");
			// Resets the state and the pending flag, so the forced run schedules a new
			// registration from NotDone.
			pushState = PushRegState.NotDone;
			pushPending = false;
			registerPush(true, pushScene);
		}

	}

	/**
	 * Registers with scene 2 without comparing old and new values, so callers decide whether
	 * anything changed.
	 */
	private void onPushArgsChanged(boolean oldEnabled, int oldFlag, boolean enabled, int flag) {
		if (stopped){
			return;
		}

		WnsLogger.debug(logTag, "Push Args Changed, From " + oldEnabled + "," + oldFlag + " → " + enabled + "," + flag);
		registerPush(true, (short) 2);
	}

	//每隔30分钟把缓存的push发往主进程
	private void maybeHeartbeat() {
		// lastHeartbeatTime starts at 0, so the first call always flushes. The empty list with
		// source 1 delivers only cached records.
		if (System.currentTimeMillis() - lastHeartbeatTime >= 30 * 60 * 1000) {
			lastHeartbeatTime = System.currentTimeMillis();
			deliverPushes(Collections.<STMsg>emptyList(), (byte) 1);
		}
	}
	private long lastHeartbeatTime = 0;

	/**
	 * Counts cached records older than five minutes and reports the count once, if it is above
	 * zero.
	 */
	private void reportStaleCache(DataRecord[] records) {
		long now = System.currentTimeMillis();
		int count = 0;
		for (DataRecord dr : records) {
			if (now - dr.time > 5 * 60 * 1000)
				count ++;
		}
		if (count > 0) {
			ReportManager.getInstance().report("wns.push.cache", uin, 0, count, false);
		}
	}

	public final boolean pushMessages(List<STMsg> pushes) {
		return deliverPushes(pushes, (byte) 0);
	}

	//source 2
	public final boolean pushRawMessages(List<Pair<byte[], Long>> pushes) {
		// Each pair becomes an STMsg holding the bytes and the add time. A null list is treated as
		// empty.
		List<STMsg> timedPushes = new ArrayList<STMsg>(pushes == null ? 0 : pushes.size());
		if (pushes != null) {
			for (Pair<byte[], Long> pair : pushes) {
				STMsg cmsg = new STMsg();
				cmsg.setData(pair.first);
				cmsg.setAddTime(pair.second);
				timedPushes.add(cmsg);
			}
		}
		return deliverPushes(timedPushes, (byte) 2);
	}

	/**
	 * Merges cached and new pushes and drops new ones already in the cache. New pushes are stored
	 * when caching is on. Everything is sent to the main process and the new count is broadcast.
	 * Returns true only if at least one record was sent.
	 */
	private boolean deliverPushes(List<STMsg> pushes, byte source) {
		int nPush = (pushes == null ? 0 : pushes.size());
		WnsLogger.info(logTag, "recv " + nPush + " pushes from " + source);
		// Stopped, push-disabled and guest accounts reject delivery. A failure is reported only
		// when real pushes were dropped.
		if (stopped) {
			WnsLogger.info(logTag, "assert true");
			if (nPush > 0) {
				ReportManager.getInstance().report("wns.push.fail", uin, 614);
			}
			return false;
		}
		if (!guestMode && !pushEnabled) {
			//push shouldn't come here
			WnsLogger.info(logTag, "push closed");
			if (nPush > 0) {
				ReportManager.getInstance().report("wns.push.fail", uin, 612);
			}
			return false;
		}
		if (guestMode) {
			WnsLogger.info(logTag, "guest mode donot send push to main proc");
			if (nPush > 0) {
				ReportManager.getInstance().report("wns.push.fail", uin, 613);
			}
			return false;
		}

		List<DataRecord> sendRecords = new ArrayList<DataRecord>(); //records to be sent to client

		// Caching is on only when the config value is exactly 1.
		boolean enableCache = ConfigManager.getInstance().getLong("IsSdkCachePush", 0L) == 1L;
		DataRecord[] cachedRecords = null;
		if (enableCache) {
			long duration = ConfigManager.getInstance().getLong("SdkCachePushDuration", 7L);
			// Age limit in days, 7 by default: 7*24*3600*1000 is 604,800,000 ms before now. Older
			// rows are deleted before the rest are read.
			long expireTime = System.currentTimeMillis() - duration * 24 * 3600 * 1000;
			int expiredRows = AccountCache.getInstance().deleteExpiredPushData(uin, expireTime);
			if (expiredRows > 0) {
				WnsLogger.info(logTag, "expiredRows=" + expiredRows);
				WnsLogger.info(logTag, "has " + expiredRows + "expired push");
				ReportManager.getInstance().report("wns.push.cache.expire", uin,
						0, expiredRows, false);
			}
			cachedRecords = AccountCache.getInstance().queryPushData(uin, expireTime);
		} else {
			WnsLogger.info(logTag, "sdk cache push closed");
		}
		// Cached records are placed ahead of the new ones in the list that is sent.
		if (cachedRecords != null && cachedRecords.length > 0) {
			WnsLogger.info(logTag, "adding cached push count=" + cachedRecords.length);
			reportStaleCache(cachedRecords);
			for (int i = 0; i < cachedRecords.length; ++i)
				sendRecords.add(cachedRecords[i]);
		}

		for (int i = 0; i < nPush; i++) {
			boolean isNew = true;
			DataRecord r = DataRecord.obtain();
			r.data = pushes.get(i) .getData();
			r.addTime = pushes.get(i).getAddTime();
			r.flag = pushes.get(i) .getFlag();
			r.src = source;

			// Filtered pushes skip the duplicate check. An unfiltered push counts as a duplicate
			// when a cached record has the same add time but a different source.
			if (!PushFilter.isFiltered(r) && cachedRecords != null && cachedRecords.length > 0) {
				//Check duplication
				for (DataRecord cr : cachedRecords) {
					if (cr == null) continue;
					if (cr.addTime == r.addTime && cr.src != r.src) {
						isNew = false;
						break;
					}
				}
			}
			if (isNew)
				sendRecords.add(r);
			// Only new, unfiltered pushes are written to the cache, tagged with this call's
			// source.
			if (enableCache && !PushFilter.isFiltered(r)) {
				if (isNew)
					AccountCache.getInstance().insertPushData(uin, r, source);
				else
					WnsLogger.info(logTag, "push already exist in db ,addtime=" + r.addTime);
			}
		}
		DataRecord[] records = sendRecords.toArray(new DataRecord[0]); //Send records including new coming pushes and cache pushes
		// For example, a flush with an empty cache sends nothing and returns false.
		if (records.length <= 0) {
			WnsLogger.info(logTag, "there's no push to main proc");
			return false;
		}
		WnsLogger.info(logTag, "sending " + records.length + " pushes to main proc");
		EventNotifier.sendRecords(records, uin);

		// The counter and the broadcast use nPush, the number of incoming pushes, which includes
		// duplicates that were not sent again.
		if (nPush > 0) {

			if (Global.isDebugOrGray()) {
				// 记录生命周期内新push个数
				int totalPushCount = LifetimeStore.getInt("push_count_new", 0);
				totalPushCount += nPush;
				LifetimeStore.putInt("push_count_new", totalPushCount).commit();
			}

			WnsLogger.info(logTag, "recv new push,sending broadcast " + Const.PushActions.pushRecvAction);
			Intent intent = new Intent(Const.PushActions.pushRecvAction);
			intent.putExtra("param_uin", uin);
			intent.putExtra("param_push_count", nPush);
			LocalBroadcastManager.getInstance(Global.getContext()).sendBroadcast(intent);
		}

		return true;
	}

	/**
	 * 登录信息
     * accountInfo;guestMode;pushEnabled;pushFlag;loginType
     */
	@Override
	public String toString() {
		// Five fields joined by ';': account, guest flag, push enabled, push flag and client type.
		// recover reads the last field back as the login type.
		return account 
			+ ';' + guestMode 
			+ ';' + pushEnabled
			+ ';' + pushFlag
			+ ';' + AuthManager.getClientType(account);
	}

	/**
	 * Needs at least five fields and an account that is neither blank nor "null". String.split
	 * drops trailing empty fields, so "a;;;;" has one field and is rejected.
	 */
	public static boolean isValidRecord(String accountInfo) {
		if (accountInfo == null) return false;
		String[] buf = accountInfo.split(";");
		if (buf == null || buf.length < 5) return false;
		if (buf[0].trim().length() <= 0 ) return false;
		if("null".equalsIgnoreCase(buf[0])) return false;
		return true;
	}

	public static AbstractBizServant recover(ServantHost wns, String accountInfo) {
		try {
			String[] buf = accountInfo.split(";");
			// The last field selects the subclass. Unknown values fall through to null, and a
			// non-numeric field or a failing constructor is caught and also gives null.
			switch (Integer.valueOf(buf[buf.length - 1].trim())) {
			case 0:
			case 4:
				return new VKeyServant(wns, buf);

			case 1:
			case 3:
			case 7:
			case 8:
				return new B2Servant(wns, buf);

			case 2:
				return new AnonymousServant(wns, buf);
			}
		} catch (Exception e) {
			WnsLogger.infoWithThrowable("AbstractBizServant", "BizServant Recovery Failed", e);
		}
		return null;
	}

	/**
	 * Same login-type mapping as recover, built from a bare account. Type 2 ignores the account
	 * and passes false to AnonymousServant.
	 */
	public static AbstractBizServant recoverByType(ServantHost wns, String account, int loginType) {
		try {
			switch (loginType) {
			case 0:
			case 4:
				return new VKeyServant(wns, account);

			case 1:
			case 3:
			case 7:
			case 8:
				return new B2Servant(wns, account);

			case 2:
				return new AnonymousServant(wns, false);
			}
		} catch (Exception e) {
			WnsLogger.infoWithThrowable("AbstractBizServant", "BizServant Recovery Failed", e);
		}
		return null;
	}

	/**
	 * Same mapping with explicit flags. Type 2 passes only pushEnabled.
	 */
	public static AbstractBizServant recoverWithArgs(ServantHost wns, String account, boolean guest, boolean pushEnabled,
			int pushFlag, int loginType) {
		try {
			switch (loginType) {
			case 0:
			case 4:
				return new VKeyServant(wns, account, guest, pushEnabled, pushFlag);

			case 1:
			case 3:
			case 7:
			case 8:
				return new B2Servant(wns, account, guest, pushEnabled, pushFlag);

			case 2:
				return new AnonymousServant(wns, pushEnabled);
			}
		} catch (Exception e) {
			WnsLogger.infoWithThrowable("AbstractBizServant", "BizServant Recovery Failed", e);
		}
		return null;
	}

	/**
	 * 从登录信息恢复登录状态
     */
	public void restoreFromFields(String[] accountInfo) {
		// Fields are read by position, as toString writes them. xiaomiId comes from index 4 only
		// when there are more than five fields, and huaweiId from index 5 only when there are more
		// than six, so a five-field record leaves both empty.
		try {
			String _account = accountInfo[0];
			boolean _guest = Boolean.valueOf(accountInfo[1]);
			boolean _pushEnabled = Boolean.valueOf(accountInfo[2]);
			int _pushFlag = Integer.valueOf(accountInfo[3]);
			if (accountInfo.length > 5) {
				xiaomiId = accountInfo[4];
			}
			if (accountInfo.length > 6) {
				huaweiId = accountInfo[5];
			}
			// The literal "null" account stops before the account and flags are assigned, though
			// the ids read above stay set.
			if ("null".equals(_account)) {
				WnsLogger.error(logTag, "BizServant Recovery Failed : Account = " + _account);
				return;
			}
			setAccount(_account);
			setGuestMode(_guest);
			pushEnabled = _pushEnabled;
			pushFlag = _pushFlag;

		} catch (Exception e) {
			WnsLogger.infoWithThrowable(logTag, "BizServant Recovery Failed", e);
		}
	}

	public final String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public final boolean isGuestMode() {
		return guestMode;
	}

	/**
	 * Leaving guest mode while running forces a push registration with scene 2. Entering guest
	 * mode does nothing more.
	 */
	public final void setGuestMode(boolean _guest) {
		boolean _0 = guestMode;
		guestMode = _guest;
		if (_0 != _guest) {
			boolean _1 = guestMode;
			if (!stopped) {
				WnsLogger.debug(logTag, "GuestMode Changed，From " + _0 + " → " + _1 + " ...");
				if (!_1) {
					registerPush(true, (short) 2);
				}
			}
		}
	}

	public final boolean isPushEnabled() {
		return pushEnabled;
	}

	public final int getPushFlag() {
		return pushFlag;
	}

	/**
	 * Guests keep their push args. Otherwise a change in either value triggers a re-registration
	 * while this object's lock is held, the same lock onRegPushResult takes to compare them.
	 */
	public final void setPushArgs(boolean _enabled, int flag) {
		synchronized (this) {
			if (guestMode) {
				WnsLogger.debug(logTag, "Guest DON'T Support PushArgs Change From Now On :(");				
				return;			
			}
			boolean _pushEnabled = pushEnabled;
			int _pushFlag = pushFlag;

			pushEnabled = _enabled;
			pushFlag = flag;

			if (_pushEnabled != pushEnabled || _pushFlag != pushFlag) {
				onPushArgsChanged(_pushEnabled, _pushFlag, pushEnabled, pushFlag);
			}
		}
		
	}

	/**
	 * Re-registers on every call, even when the id did not change.
	 */
	public final void setXiaomiId(String xiaomiId) {
		this.xiaomiId = xiaomiId;
		onPushArgsChanged(pushEnabled, pushFlag, pushEnabled, pushFlag);
	}

	public final void setHuaweiId(String huaweiId) {
		this.huaweiId = huaweiId;
		onPushArgsChanged(pushEnabled, pushFlag, pushEnabled, pushFlag);
	}

	public final long getUin() {
		return uin;
	}

	/**
	 * Also renames logTag so that later logs carry the uin.
	 */
	public final void setUin(long _uin) {
		uin = _uin;
		logTag = "Biz." + uin;
		final long uin = _uin;
		BackgroundExecutor.getInstance().execute(new Runnable() {
			public void run() {
				Global.getHostInterface();
				String thUid = String.valueOf(uin);
			}
		});
	}

	public final boolean isAccountProtection() {
		return accountProtection;
	}

	public final void clearAccountProtection() {
		accountProtection = false;
	}

	/**
	 * 是否允许push注册
     */
	protected boolean allowsRegPush() {
		// Registration is allowed here. registerPush checks this after the guest check.
		return true;
	}

	/**
	 * cancel所有的pending push task
     */
	public final void cancelPendingTasks() {
		// The copy is taken while holding the set's lock, as iteration over
		// Collections.synchronizedSet requires. Each task is then removed from the handler queue,
		// and a task still waiting on the login latch stops at its membership check.
		Set<Runnable> handled;
		synchronized (pendingPushTasks) {
			handled = new HashSet<Runnable>(pendingPushTasks);
			pendingPushTasks.clear();
		}
		for (Runnable task : handled) {
			taskHandler.getHandler().removeCallbacks(task);
		}
	}


	public final void reportStart() {
		// Handled on the task thread as message 1026.
		taskHandler.getHandler().obtainMessage(1026).sendToTarget();
	}

	/**
	 * Reports the stored running time together with the start source saved by the previous call,
	 * then saves the current source for next time. The counter is cleared only after a report, so
	 * a zero count sends nothing.
	 */
	private void reportLifetime(){
		int record = LifetimeStore.getInt("key_lifetime", 0);
		// Defaults to the current source when none has been saved.
		int startSrc = LifetimeStore.getInt("start_source", ServantHost.instance.startSource);
		LifetimeStore.putInt("start_source", ServantHost.instance.startSource);
		LifetimeStore.flush();
		if (record > 0) {
			// The event name depends on whether the daemon service is enabled.
			String event = EmptyService.isDaemonEnabled() ? "wns.start.lifetime" :
					"wns.start.lifetime.nodaemon";
			ReportParams params = ReportManager.getInstance().newParams();
			params.setValue(10,event);
			params.setValue(9,Long.valueOf(uin));
			params.setValue(12,Integer.valueOf(record));
			params.setValue(11,Integer.valueOf(startSrc));
			ReportManager.getInstance().report(params);
			ReportManager.getInstance().immediateReport = true;
			//send out pending reports now
			ReportManager.getInstance().flush();
			LifetimeStore.remove("key_lifetime");
			LifetimeStore.flush();

			RuntimeStateMonitor.getInstance();
		}
		WnsLogger.info(logTag,"wns lifetime = " + record+"sec, start src = "+startSrc);

	}

}
