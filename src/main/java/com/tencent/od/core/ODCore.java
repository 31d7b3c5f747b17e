/*
 * Acts as a static front for account and session state; each call fetches the LoginController
 * plugin from ODFacade and reads or changes it. login and logout hand a LoginTask or LogoutTask to
 * the controller's executor, gated on isStopped, so a login while already logged in, or a logout
 * while stopped, starts no task. The getters return the controller's uin, session, auth and app
 * ids; two of them parse the value into a long.
 */
package com.tencent.od.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.od.app.newloginprocess.kernel.login.ODLogin;
import com.tencent.od.app.newloginprocess.kernel.login.ServerEnvironment;
import com.tencent.od.base.device.AppEnvironment;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.av.AVCore;
import com.tencent.od.core.login.LoginController;
import com.tencent.od.core.login.LoginTask;
import com.tencent.od.core.login.LogoutTask;

/**
 * 定义基础操作集合，提供登录、登出及账号信息的获取。
 */
public final class ODCore
{

	/**
	 * 获取Uin
	 *
	 * @return 当前用户的uin
	 */
	public static long getUin()
	{
		// Long.parseLong throws NumberFormatException when the uin string is null or not digits;
		// getUinString returns the raw string instead.
		return Long.parseLong(ODFacade.getPlugin(LoginController.class).getUin());
	}

	/**
	 * 获取会话
	 *
	 * @return 当前会话
	 */
	public static AVCore getAvSession()
	{
		return ODFacade.getPlugin(LoginController.class).getAvController();
	}

	/**
	 * 是否AV会话有效
	 *
	 * @return true if av session active otherwise false
	 */
	public static boolean isAvActive()
	{
		return ODFacade.getPlugin(LoginController.class).isOnline();
	}

	public static void setAvActive(boolean active)
	{
		LoginController logic = ODFacade.getPlugin(LoginController.class);
		// When the controller has no login object, the flag is not set and the call does nothing.
		if (logic.login != null)
		{
			logic.login.online = active;
		}
	}

	/**
	 * Restores user state from the bundle.
	 */
	public static void restoreState(Bundle savedInstanceState)
	{
		ODFacade.getPlugin(LoginController.class).restoreFromBundle(savedInstanceState);
	}

	/**
	 * are you logged out?
	 *
	 * @return true when not logged in, otherwise false
	 */
	public static boolean isLoggedOut()
	{
		return ODFacade.getPlugin(LoginController.class).isStopped();
	}

	/**
	 * 登录
	 */
	public static void login(final LoginCallback callback, boolean resumed)
	{
		// login time tracer
		ODLog.logEnterRoomTime("ODCore login");

		// login only when not logged in yet
		LoginController logic = ODFacade.getPlugin(LoginController.class);
		// A new LoginTask starts only from the stopped state; otherwise the user is treated as
		// already logged in.
		if (logic.isStopped())
		{
			ServerEnvironment environment = AppEnvironment.getServerEnvironment();
			logic.executor.execute(new LoginTask(logic, environment, resumed, callback));
		}
		else
		{
			// The success callback is posted to the main looper instead of being called directly,
			// so it always arrives later on the main thread, even when login itself runs there.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run()
				{
					callback.onSuccess();
				}
			});
		}
	}

	/**
	 * 注销
	 */
	public static void logout()
	{
		LoginController logic = ODFacade.getPlugin(LoginController.class);
		// Logout returns early when already stopped, so the trace log below is written only when a
		// LogoutTask is actually queued.
		if (logic.isStopped())
		{
			// already logged out
			return;
		}
		// login time tracer
		ODLog.logEnterRoomTime("logout");
		logic.executor.execute(new LogoutTask(logic));
	}

	/**
	 * 设置强制注销监听器
	 */
	public static void setForceOfflineListener(ODLogin.ForceOfflineListener listener)
	{
		ODFacade.getPlugin(LoginController.class).setListener(listener);
	}

	public static void setInSwitch(boolean value)
	{
		ODFacade.getPlugin(LoginController.class).inSwitch = value;
	}

	public static void clearAuth()
	{
		ODFacade.getPlugin(LoginController.class).clearAuth();
	}

	public static String getAccount()
	{
		return ODFacade.getPlugin(LoginController.class).getAppId();
	}

	public static long getUserId()
	{
		LoginController logic = ODFacade.getPlugin(LoginController.class);
		// The session id is parsed into a long, so a non-numeric session id throws
		// NumberFormatException.
		return Long.parseLong(logic.getSessionId());
	}

	public static String getToken()
	{
		return ODFacade.getPlugin(LoginController.class).getAuthId();
	}

	public static String getAppKey()
	{
		return ODFacade.getPlugin(LoginController.class).getAuthKey();
	}

	public static String getUinString()
	{
		return ODFacade.getPlugin(LoginController.class).getUin();
	}

	/**
	 * Login callback interface
	 */
	public interface LoginCallback
	{

		/**
		 * Called when login success.
		 */
		public void onSuccess();

		/**
		 * Called when login error
		 */
		public void onError(ODLogin.ODLoginException exception);
	}
}
