/*
 * Contract for the app-wide controller. It covers startup threads and their completion callback,
 * activity lookup and shutdown, network timing and monitoring, and the initialized flag. Extending
 * ApplicationHolder makes every implementer also act for the host application.
 */
package com.tencent.hy;

import android.app.Activity;

import com.tencent.hyodcommon.ApplicationHolder;

public interface AppControllerContract extends ApplicationHolder {

	/**  设置后台任务完成回调任务  */
	void setInitCallback(Runnable runnable);

	boolean isPluginMode();

	boolean startBackgroundThreads();

	/** 获取栈顶Activity?	 */
	public Activity getTopActivity();

	/** 关闭所有Activity */
	public void finishAllActivities();
	
	/**　关闭给定Activity之外的Activity */
	void finishActivitiesExcept(Class<?> activityClass);
	
	/** 结束应用进程  */
	public void exitApp();

	/** 启动网络定时器  */
	public void startNetworkTimer();

	/**  注册网络变化监听器   */
	public void registerNetworkReceiver();

	/** 标记AppController已经初始化完成 */
	public void markControllerInitialized();

	/** AppController是否已经初始化完成 */
	public boolean isControllerInitialized();
}
