/*
 * Decides whether the current user may send a chat text, and picks a per-line count from the
 * screen width. canSendText reads the room service's account state and room config and runs its
 * checks in a fixed order, showing a toast and returning false at the first one that fails. A null
 * room service also returns false. getChatLineLimit maps screen-width bands to fixed numbers.
 */
package com.tencent.hy.module.liveroom.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.guardianship.GuardianshipManager;
import com.tencent.hy.module.hummer.HummerElement;
import com.tencent.hy.module.hummer.HummerMessage;
import com.tencent.hy.module.hummer.TextElement;
import com.tencent.hy.module.room.RoomSession;

public final class ChatUtil {
	private static String TAG = "ChatUtil";
	/**
	 * 判断房间设置
	 * @param text
	 * @return 是否可发送
	 */
	public static boolean canSendText(String text){
		RoomSession roomSession = (RoomSession)DefaultServiceLocator.getInstance().get("room_service");
		if (roomSession == null) {
			UIUtil.showToast("已退出聊天室", true);
			return false;
		}
		
		// Returns before even the per-user mute, length and rate checks.
		if (roomSession.accountState.userType >= 6) {
			//管理员不需要判断房间配置
			return true;
		}
		
		// Guardian status for the current room exempts the sender from the per-user mute and the
		// guest delay and guest ban, but not from the room-wide mute or the length and rate
		// checks.
		boolean isGuardian = GuardianshipManager.getInstance().isGuardian(RoomContext.getRoomId());
		
		// The 2 bit in userPrivilege is a per-user mute. Guardians of the current anchor are exempt from
		// it.
		if (!isGuardian && (roomSession.accountState.userPrivilege & 2) > 0) {
			Logger2.warn(TAG, "the manager forbid you words!");
			UIUtil.showToast("您已经被禁止在该聊天室进行文字聊天", true);
			return false;
		}
		
		//全员禁言
        if (roomSession.roomConfig.forbidAllWordChat) {
        	Logger2.warn(TAG, "the room forbid words");
        	UIUtil.showToast("该聊天室已经禁止所有人文字聊天", true);
            return false;
        }
        //游客发言限制
        if (!isGuardian && roomSession.accountState.userType == 0 && roomSession.roomConfig.speakTimeAfterEnter > 0) {
        	long curTime = System.currentTimeMillis();
        	// Elapsed seconds use integer division and <=. Example: with a 30-second limit, a
        	// guest who entered 30500 ms ago computes 30 and is still blocked; blocking ends after
        	// 31 s.
        	if ((curTime - roomSession.enterTime) / 1000 <= roomSession.roomConfig.speakTimeAfterEnter) {
        		Logger2.warn(TAG, "the room forbid tourist words in " + roomSession.roomConfig.speakTimeAfterEnter + " seconds");
        		UIUtil.showToast(String.format("聊天室限制游客进入后%d秒才可以发言", roomSession.roomConfig.speakTimeAfterEnter), true);
        		return false;
        	}
		}
        //禁止游客发言
        if (!isGuardian && roomSession.accountState.userType == 0 && roomSession.roomConfig.forbidGuestWord) {
        	Logger2.warn(TAG, "the room forbid tourist words");
        	UIUtil.showToast("该聊天室禁止游客文字聊天 ", true);
        	return false;
        }
        //统计字数
        if (roomSession.roomConfig.textLimit > 0) {
        	int length = 0;
        	// Text elements add their String length, type-2 elements add one each, and other types
        	// add nothing. Example: "hi" plus two type-2 elements gives 4.
        	HummerMessage msg = HummerMessage.parse(text);
        	for (HummerElement element : msg.elements) {
        		if (element.type == 1) {
        			TextElement textElement = (TextElement) element;
        			length += textElement.text.length();
				}else if (element.type == 2) {
					//表情, 算1个
					length++;
				}
        	}
        	
        	if (length > roomSession.roomConfig.textLimit) {
        		Logger2.warn(TAG, "the room text length limit to " + roomSession.roomConfig.textLimit);
        		UIUtil.showToast(String.format("该聊天室限制文字聊天内容长度不超过 %d个字符", roomSession.roomConfig.textLimit), true);
                return false;
            }
		}
        //频率
        if (roomSession.roomConfig.lastSendTime > 0 && roomSession.roomConfig.speakInterval > 0) {
        	long curTime = System.currentTimeMillis();
        	if ((curTime - roomSession.roomConfig.lastSendTime) / 1000 <= roomSession.roomConfig.speakInterval) {
        		Logger2.warn(TAG, "the room text limit frequency to " + roomSession.roomConfig.speakInterval);
        		UIUtil.showToast(String.format("该聊天室限制文字聊天间隔为%d秒", roomSession.roomConfig.speakInterval), true);
        		return false;
        	}
		}
        //发送链接
        if (roomSession.accountState.userType == 0 && roomSession.roomConfig.forbidLink) {
        	// A plain case-sensitive substring test on the raw text; only users of type 0 reach
        	// it, guardians included.
        	if (text.contains("http") || text.contains("www")) {
        		UIUtil.showToast("该聊天室禁止游客发送链接", true);
        		return false;
        	}
		}
		
		return true;
	}

	@SuppressLint("NewApi")
	public static int getChatLineLimit(Context context) {
		// Bands: up to 480 gives 6, 481 to 720 gives 8, 721 to 1080 gives 13, and anything wider
		// gives 15. Example: 1080 gives 13 and 1440 gives 15.
		final int screenWidth = DensityUtils.getScreenWidth(context);
		
		if (screenWidth > 720 && screenWidth <= 1080) {
			return 13;
		} else if (screenWidth > 480 && screenWidth <= 720) {
			return 8;
		} else if (screenWidth <= 480){
			return 6;
		} else {
			return 15;
		}
	}
}
