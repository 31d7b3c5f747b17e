/*
 * Defines the login event posted under EVENT_KEY, which is this class's own name, and a listener
 * base for it. LoginEvent pairs a LoginEvtType with a handled flag. LoginListener.onEvent ignores
 * other keys, casts the payload to LoginEvent and forwards only LOGIN_FAILED to onLoginFailed;
 * every other type is matched but does nothing.
 */
package com.tencent.od.core;

import com.tencent.od.common.eventcenter.EventListener;

public final class ODLoginEvt
{

	public static final String EVENT_KEY = ODLoginEvt.class.getName();

	public enum LoginEvtType
	{
		LOGIN_OK, // 登录成功
		LOGIN_FAILED, // 登陆失败

		PRELOGOUT, // 预退出
		LOGOUT, // 退出成功

		KICKOFF, // 被踢
		SAME_OPENID_EXIST, // 不同设备登录

		TOKENERROR // 登录tken过期
	}

	public final static class LoginEvent
	{

		public LoginEvtType type;

		public boolean handled = false;

		public LoginEvent(LoginEvtType type)
		{
			this.type = type;
		}
	}

	public static abstract class LoginListener implements EventListener
	{

		/**
		 * 事件回调
		 *
		 * @param event 事件名
		 * @param data  事件载体
		 */
		@Override
		public final void onEvent(String event, Object data)
		{

			if (event.equals(EVENT_KEY))
			{
				// The cast throws ClassCastException if another payload type is posted under this
				// key, and a null payload throws NullPointerException when its type is read.
				LoginEvent evt = (LoginEvent) data;
				// 根据投递的消息，处理通知事件
				if (evt.type == LoginEvtType.LOGIN_OK)
				{
					// 登陆成功，不处理
				}
				else if (evt.type == LoginEvtType.LOGIN_FAILED)
				{
					onLoginFailed();
				}
				else if (evt.type == LoginEvtType.PRELOGOUT || evt.type == LoginEvtType.LOGOUT)
				{
					// 退出成功
				}
				else if (evt.type == LoginEvtType.KICKOFF)
				{
					// 被踢下线
				}
				else if (evt.type == LoginEvtType.SAME_OPENID_EXIST)
				{
					// 不同设备登录
				}
				else if (evt.type == LoginEvtType.TOKENERROR)
				{
					// token过期
				}
			}

		}

		/**
		 * 登录失败
		 */
		public abstract void onLoginFailed();

	}

}
