/*
 * Runs one background thread that takes elements from a caller-supplied blocking queue and hands
 * each to an IDataArrived callback. The constructor starts the thread at once in state -1, where
 * it waits on mLockObj. start, pause and stop change the state through changestatus, which signals
 * the lock and marks the change, so the loop reports the new state to the ThreadListener.
 * Producers add elements with InputStream, and an optional IConsumeThreadPloy can keep the loop
 * from polling. Each loop pass sleeps for mConsumeTimes, and start, pause and stop reset that
 * period to zero.
 */
package com.tencent.qt.base.video;

import android.os.Handler;

import com.tencent.qt.base.util.LogFacade;
import com.tencent.qt.base.common.SignalLock;
import com.tencent.qt.base.common.ThreadListener;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class ConsumeThread<E> {
	private final String strName = "AVTrace|ConsumeThread";
	private BlockingQueue<E> mInputStreamPool = null;//输入数据流链表--mNalUnitPool
	private Runnable mConsumeRunable = null; //消耗线程类
	private long mConsumeTimes = 10;//消耗的间隔
	private int mConsumeRunState = -1;//-1:表示初始化状态,0:表示运行状态,1:表示暂止状态,2:表示停止工作状态
	private boolean mRunstateChanged = false;//false:表示没有改变状态,true:表示状态改变过
	private IDataArrived<E> mStreamPoolEvent = null;//用于消耗线程,数据到达时的回调
	private ThreadListener mThreadWorkStatus = null;//线程状态回调
	private Thread mThreadConsume = null;//线程
	private static int initNum = 0;
	private int ThreadName;
	private IConsumeThreadPloy mConsumeThreadPloy = null;
	/**
	 * The loop waits on this lock in every non-running state, and changestatus signals it.
	 */
	private SignalLock mLockObj = new SignalLock();
	private Handler mHandler = new Handler();
	
	
	/**
	 * 功能：构造函数
	 * @param mStreamPool
	 */
	public ConsumeThread(ArrayBlockingQueue<E> mStreamPool) {
		if(!init(mStreamPool))
			LogFacade.error(getName(), "construct failed.");
		mConsumeRunable = new Runnable() {
			
			/**
			 * 功能：运行函数主体
			 */
			@Override
			public void run() {
				long oldTime = 0;
					try {
						while (true) {
						long cBeginTime = System.currentTimeMillis();
							//通知状态改变
							switch (mConsumeRunState) {
							case -1://初始化状态
							case 1://暂停状态
							case 2://停止状态
								if (isCanraiseEvent())
									raiseEvent(mConsumeRunState);
								// In states -1, 1 and 2 the thread blocks here until changestatus
								// signals; state 2 also only waits and does not leave the loop.
								mLockObj.await();
								break;
							case 0://运行状态
									//读取状态
									if (isCanraiseEvent())
										raiseEvent(mConsumeRunState);
									//消耗数据
									consume();
									break;
								}
							
							long cEndTime = System.currentTimeMillis();
							// Sleep is the period minus the previous overrun minus this pass's
							// work, clamped to 0..2000 ms, e.g. period 40, overrun 3, work 12
							// gives 25.
							long sleepMsTime = mConsumeTimes-oldTime-(cEndTime-cBeginTime);
							if(sleepMsTime >= 2000) {
								sleepMsTime = 2000;
							} else if(sleepMsTime < 0) {
								sleepMsTime = 0;
							}
							// Periods under 5 ms skip sleeping, so after start, pause or stop the
							// passes run back to back. The only wait is then consume's 100 ms poll
							// timeout on an empty queue.
							if(mConsumeTimes >=5) {
								cBeginTime = System.currentTimeMillis();
								Thread.sleep(sleepMsTime);
								cEndTime = System.currentTimeMillis();
							}
							// Time spent beyond the planned sleep is carried over to shorten the
							// next sleep.
							oldTime = cEndTime-cBeginTime-sleepMsTime;
							oldTime = oldTime < 0 ? 0 : oldTime;
						}
					} catch (Exception e) {
						// An exception escaping the loop, such as InterruptedException from
						// Thread.sleep, ends the thread's run.
						e.printStackTrace();
						return;
					}
			}
		};
		mThreadConsume = new Thread(mConsumeRunable);
		mThreadConsume.setName("consume");
		mThreadConsume.start();
		LogFacade.verbose(getName(), "Thread.consume.start" + mThreadConsume.getId());
	}
	
	
	
	/**
	 * 功能：初始化变量
	 * @param mStreamPool
	 * @return
	 */
	private boolean init(ArrayBlockingQueue<E> mStreamPool) {
		try {
			// Only the first queue is kept.
			if (mInputStreamPool == null) {
				mInputStreamPool = mStreamPool;
			}
			return true;
		} catch (Exception e) {
			
		}
		return false;
	}
	
	
	
	/**
	 * 功能：输入数据流到链表中
	 * @param mE
	 */
	public void InputStream(E mE) {
		try {
			// offer does not block; if a bounded queue is full, the element is not added.
			if(mInputStreamPool != null) 
				mInputStreamPool.offer(mE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * 功能：获取队首的数据结点,但不移除
	 * @return
	 */
	public E getNode() {
		E mE = null;
		try {
			if(mInputStreamPool != null) 
				mE = mInputStreamPool.peek();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mE;
	}
	
	
	
	/**
	 * 功能：设置数据到达时消耗数据回调
	 * @param mStreamPoolEvent
	 */
	public void setOnDataArrivedListener(IDataArrived<E> mStreamPoolEvent) {
		this.mStreamPoolEvent = mStreamPoolEvent;
	}
	
	
	
	/**
	 * 功能：设置消耗数据策略
	 * @param mConsumeThreadPloy
	 */
	public void setConsumePloy(IConsumeThreadPloy mConsumeThreadPloy) {
		this.mConsumeThreadPloy = mConsumeThreadPloy;
	}
	
	
	
	/**
	 * 功能：设置状态改变时事件
	 * @param mThreadWorkStatus
	 */
	public void setOnStatusChangedListener(ThreadListener mThreadWorkStatus) {
		this.mThreadWorkStatus = mThreadWorkStatus; 
	}
	
	
	
	/**
	 * 功能：改变线程状态
	 * @param mRunstate
	 */
	synchronized private void changestatus(int mRunstate) {
		// A request for the current state is ignored, with no signal and no repeated event.
		if (mConsumeRunState != mRunstate) {
			this.mRunstateChanged = true;
			this.mConsumeRunState = mRunstate;
			mLockObj.signal();
		}
	}
	
	
	
	/**
	 * 功能：判断是否可以触发事件
	 * @return
	 */
	synchronized private boolean isCanraiseEvent() {
		return mRunstateChanged;
	}
	
	
	
	/**
	 * 功能：触发事件,并更新状态
	 * @param mStatus
	 */
	synchronized private void raiseEvent(int mStatus) {
		// mRunstateChanged is cleared only when a listener is set, so a listener set later still
		// receives the latest state once.
		switch (mStatus) {
		case 0://开始工作
			if (mThreadWorkStatus != null) {
				mThreadWorkStatus.onThreadStart();//回调执行开始工作状态
				this.mRunstateChanged = false;//恢复状态改变的状态
			}
			break;
		case 1://暂停工作
			if (mThreadWorkStatus != null) {
				mThreadWorkStatus.onThreadPause();//回调执行暂停工作状态
				this.mRunstateChanged = false;//恢复状态改变的状态
			}
			break;
		case 2://停止工作
			if (mThreadWorkStatus != null) {
				mThreadWorkStatus.onThreadExit();//回调执行停止工作状态
				this.mRunstateChanged = false;//恢复状态改变的状态
			}
			break;
		default:
				break;
		}
	}
	
	
	
	/**
	 * 功能：设置线程的状态为开始状态
	 */
	public void start() {
		this.mConsumeTimes = 0;
		this.changestatus(0); 
	}
	
	
	
	/**
	 * 功能：设置线程的状态为暂停状态
	 */
	public void pause() {
		this.mConsumeTimes = 0;
		this.changestatus(1);
	}
	
	
	
	/**
	 * 功能：设置线程的状态为停止状态
	 */
	public void stop() {
		this.mConsumeTimes = 0;
		this.changestatus(2);
	}
	
	
	
	/**
	 * 功能：清空数据队列
	 */
	synchronized public void clean() {
		// Drops all queued elements without changing the thread state.
		this.mInputStreamPool.clear();
	}
	
	
	
	/**
	 * 功能：设置Thread的sleep时间周期
	 * @param mMilliseconds
	 */
	public void setTimes(int mMilliseconds) {
		this.mConsumeTimes = mMilliseconds;
	}
	
	
	
	/**
	 * 功能：根据策略,从链表中获取数据消耗数据
	 */
	private void consume() {
		synchronized (mInputStreamPool) {
			E mE = null;
			try {
				// With no data callback nothing is polled, so elements stay queued.
				if(mInputStreamPool == null || mStreamPoolEvent == null) return;
				if (mConsumeThreadPloy == null) {
					// Waits up to 100 ms for an element, holding the queue's monitor while it
					// waits.
					mE = mInputStreamPool.poll(100, TimeUnit.MILLISECONDS);
				} else {
					// The policy decides each pass whether to take an element; when it declines,
					// nothing is removed.
					if (mConsumeThreadPloy.isCanPollDataElement())
						mE = mInputStreamPool.poll(100, TimeUnit.MILLISECONDS);
				}
				if (mE != null) {
					mStreamPoolEvent.OnDataArrived(mE);
				}
			} catch (Exception e1) {
				// Exceptions thrown by the callback are logged and the loop goes on.
				LogFacade.logThrowable(e1);
			}
		}
	}
	
	
	
	private String getName() {
		return strName;
	}
}
