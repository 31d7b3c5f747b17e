/*
 * Declares the conversation contract: add and remove list listeners, bind to a peer id, and send a
 * message with a count callback. The static getConversation creates a ConversationManagerImpl only
 * when the LoginController's statusListener field is null. It stores that manager in the field and
 * asks it for the conversation with the given uin, so every caller shares one manager through the
 * controller.
 */
package com.tencent.od.core;

import com.tencent.od.common.ODFacade;
import com.tencent.od.core.conversation.ConversationManagerImpl;
import com.tencent.od.core.login.LoginController;

import java.util.List;

/**
 * 定义会话事件的接口
 */
public abstract class ODConversation
{

	private final String name = "ODConversation";

	public interface ConversationListListener
	{

		/**
		 * 返回会话列表
		 *
		 * @param msgs 会话消息列表
		 *
		 */
		void onList(List<ODChatMessage> msgs);

	}

	public interface ConversationCountListener
	{

		/**
		 * 返回会话数量
		 *
		 * @param count 会话数量
		 *
		 */
		void onCount(int count);

	}

	public enum ODConversationType
	{
		Invalid,
		C2C,
		Group,
		System
	}

	/**
	 * 添加消息监听
	 */
	public abstract boolean addListener(ODConversation.ConversationListListener listener);

	/**
	 * 发送消息
	 *
	 * @param selfMsg 待发送的消息
	 */
	public abstract boolean sendMessage2(ODChatMessage selfMsg, ODConversation.ConversationCountListener listener);

	/**
	 * 绑定会话对端(群id)
	 */
	public abstract boolean init(String uin);

	/**
	 * 移除消息监听
	 */
	public abstract boolean removeListener(ConversationListListener listener);

	/**
	 * get Conversation.
	 *
	 * @return 返回指定会话
	 */
	public static ODConversation getConversation(long uin)
	{
		LoginController logic = ODFacade.getPlugin(LoginController.class);
		if (logic.statusListener == null)
		{
			logic.statusListener = new ConversationManagerImpl();
		}
		return logic.statusListener.getConversation(uin);
	}

}
