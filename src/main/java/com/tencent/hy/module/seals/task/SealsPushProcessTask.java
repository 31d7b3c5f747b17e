/*
 * Decides whether a SealPush message should trigger a data refresh. The constructor passes the
 * scheduler and buffer to PushTask, newPushMessage supplies the SealPush type, and handlePush
 * casts the message it receives and hands it to processPush. processPush returns null to drop the
 * push when the match version is too new, the manager is unavailable, the room or role does not
 * fit, or a filter value is not a number. Otherwise it returns a PullByIdTask carrying the push
 * filter and seal id.
 */
package com.tencent.hy.module.seals.task;

import com.tencent.hy.module.seals.SealsLogger;
import com.tencent.hy.module.seals.SealsManager;
import com.tencent.hy.module.seals.channel.ChannelBridge;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.pb.SealsProtocol;

import java.util.concurrent.ScheduledExecutorService;

/**
 * 处理 SealPush 推送
 */
public final class SealsPushProcessTask extends PushTask {
	public SealsPushProcessTask(final ScheduledExecutorService scheduler, final byte[] buffer) {
		super(scheduler, buffer);
	}

	@Override
	protected final MessageMicro newPushMessage() {
		return new SealsProtocol.SealPush();
	}

	@Override
	protected final Runnable handlePush(final MessageMicro requestBody) {
		return processPush((SealsProtocol.SealPush)requestBody);
	}

	private Runnable processPush(final SealsProtocol.SealPush push) {
		final long sealId = push.id.get();
		SealsLogger.logDebug("SealsPushProcessTask", "DealWithSealsPushTask: sealID == " + sealId);

		// 判断 match_ver
		// 1 表示客户端暂时只支持这个版本
		// 为了向前兼容，新版本可以读取老版本，老版本直接无视新字段
		if (1 < push.filter.match_ver.get()) return null;

		// 从 filter 中找出处理 queryPair 影响时所需要的信息
		SealsProtocol.KeyValueMap roomidPair = null;
		SealsProtocol.KeyValueMap loginFlagPair = null;
		// When the same key appears more than once, later pairs overwrite earlier ones, so the
		// last roomId and role entries win; all other keys are ignored.
		for (final SealsProtocol.KeyValueMap pair : push.filter.additions.get()) {
			if (pair.key.get().equals("roomId")) {
				roomidPair = pair;
			}
			if (pair.key.get().equals("role")) {
				loginFlagPair = pair;
			}
		}

		final SealsManager manager;
		try {
			manager = SealsManager.getInstance();
		} catch (SealsManager.NotAvailableException e) {
			SealsLogger.logErrorWithThrowable("SealsPushProcessTask", "管理器不可用", e);
			// 未初始化模块就被调用属于编程错误，此处假设只有模块内部调用
			return null;
		}

		// The room check runs only for business 101 and only when a roomId pair exists. A
		// non-numeric value drops the push, and a numeric value is compared with
		// manager.startTime.
		if (push.filter.business.get() == 101) {
			if (roomidPair != null) {
				final long roomId = manager.startTime;
				final long pairRoomId;
				try {
					pairRoomId = Long.parseLong(roomidPair.value.get());
				} catch (final NumberFormatException e) {
					return null;
				}
				// 如果推送参数中的房间号与用户所在房间不同，则不考虑更新排序结果。
				if (pairRoomId != roomId) {
					return null;
				}
			}
		}

		// 如果 role 指定的角色与当前用户不符，则不需要刷新
		if (loginFlagPair != null) {
			final long openId = manager.userId;
			final long anchorId = manager.lastUpdateTime;
			final int logFlag;
			try {
				logFlag = Integer.parseInt(loginFlagPair.value.get());
			} catch (NumberFormatException e) {
				return null;
			}
			// Role 1 passes only when manager.userId equals manager.lastUpdateTime, and role 2
			// only when they differ; any other number passes. For example, role "1" with userId 5
			// and lastUpdateTime 7 returns null.
			switch (logFlag) {
				case 1:
					if (openId != anchorId) return null;
					break;
				case 2:
					if (openId == anchorId) return null;
					break;
			}
		}

		// 数据需要被刷新，把从服务器下拉数据的任务投递给调度者
		// 使用 PushFilter 参数是因为推送中可以获得更多信息
		// 捕捉到 NPE 代表出现结构调用层次结构错乱现象，应该及时调整设计
		final ChannelBridge channelBridge = manager.pushListenerRegistry;
		// The whole push filter is handed on, not just the seal id, so the pull task can use all
		// of its fields.
		return new PullByIdTask(scheduler, channelBridge, push.filter, sealId);
	}
}
