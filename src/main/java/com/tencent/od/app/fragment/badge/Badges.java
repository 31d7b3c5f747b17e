/*
 * Keeps one process-wide table of badge definitions keyed by the (index, kind) pair. onComplete
 * calls fetchBadgeList, which sends command 3022 only while the table is empty. badgeInfoCallback
 * parses the reply, refills the table, records the VIP wing picture URL and then posts any queued
 * pendingTasks to the main thread. getBadgeUrl and getBadgeInfo read the table under the
 * Badges.class lock, so they return null until a reply has been processed.
 */
package com.tencent.od.app.fragment.badge;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.jungle.love.proto.nano.WingItem;
import com.tencent.jungle.love.proto.nano.EmptyRequest;
import com.tencent.jungle.love.proto.nano.BadgeListRsp;
import com.tencent.jungle.love.proto.nano.MediaItem;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.CoreCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Badges implements CoreCallback {

	public enum Size {
		/**
		 * Each constant carries the path suffix appended to the icon URL; for example, x54 appends
		 * "/54".
		 */
		x16 ("/16"), x26("/26"), x54("/54"), x108("/108"), x380("/380");
		private Size(String s) {mUrlTail = s;}
		private String mUrlTail;
	}

	private static final String TAG = "MarchActivity|Badges";

	/**
	 * The key is Pair(MediaItem.index, MediaItem.kind), which matches BadgeInfo(id, level). Every
	 * access is made while holding the Badges.class lock.
	 */
	private static Map<Pair<Integer, Integer>, BadgeInfo> badgeInfos = new HashMap<Pair<Integer, Integer>, BadgeInfo>();

	private static String vipWingPicUrl;

	/**
	 * 获得指定大小的勋章URL
	 */
	public static String getBadgeUrl(Pair<Integer, Integer> badgeId, Size size) {
		synchronized (Badges.class) {
			// On a miss this returns null. The log distinguishes a table that has not loaded yet
			// (size 0) from a loaded table that lacks this pair.
			if (badgeInfos.containsKey(badgeId)) {
				String url = "http://badge-images.example/qi_badge/0/qibadge" + badgeInfos.get(badgeId).iconId + size.mUrlTail;
				return url;
			} else {
				if (badgeInfos.size() == 0) {
					ODLog.error(TAG, "勋章表没有初始化完成导致没有获得到勋章图片.");
				} else {
					ODLog.error(TAG, "勋章表初始化过,但是没有这个勋章:" + badgeId);
				}
				return null;
			}
		}
	}

	public static String getVipWingPicUrl() {
		return vipWingPicUrl;
	}

	private static ODCSChannel.ResponseCallback badgeInfoCallback = new ODCSChannel.ResponseCallback() {

		// This counter is shared by every resend made through this single static callback. It is
		// reset to 0 whenever a result arrives.
		int retryCount = 0;

		@Override
		public boolean onResult(byte[] in, byte[] out, int seq, int retCode, String errMsg) {
			retryCount = 0;
			if (retCode == 0) {
				try {
					BadgeListRsp resp = com.google.protobuf.nano.MessageNano.mergeFrom(new BadgeListRsp(), in, 0, in.length);
					synchronized (Badges.class) {
						// The clear and each put take the lock separately. A reader running during
						// the loop can therefore see the table partly filled.
						badgeInfos.clear();
					}
					for (MediaItem m : resp.items) {
						int index = m.index;
						int kind = m.kind;
						String name = m.name;
						String iconId = m.icon;
						BadgeInfo info = new BadgeInfo(index, kind, name, iconId);
						synchronized (Badges.class) {
							badgeInfos.put(Pair.create(index, kind), info);
						}
					}

					if (null != resp.userInfo) {
						// Only the entry keyed "vip_wing" is used. Its value is parsed as JSON,
						// and optString yields an empty string when "pic_url" is absent.
						if (resp.userInfo.wings.length > 0) {
							WingItem[] wingItems = resp.userInfo.wings;
							try {
								for (WingItem item : wingItems) {
									if ("vip_wing".equals(item.key)) {
										JSONObject obj = new JSONObject(item.value);
										vipWingPicUrl = obj.optString("pic_url");
									}
								}
							} catch (JSONException ignore) {
								/* vip url not change */
							}
						}
					}

					// This runs after the table is filled, so the queued tasks can find badge
					// entries.
					flushPendingTasks();

				} catch (InvalidProtocolBufferNanoException e) {
					ODLog.errorWithThrowable(TAG, "GetUserBadgeInfo协议返回包解析错误.", e);
				}
			} else {
				ODLog.error(TAG, "GetUserBadgeInfo协议返回错误.错误码:" + retCode + " 错误信息:" + errMsg);
			}
			return true;
		}

		@Override
		public boolean onRawResponse(byte[] outBuffer, int cmd) {
			// The post-increment compares the old value, so counts 0 through 9 each resend the
			// same bytes. That gives ten resends before the eleventh timeout gives up.
			if (retryCount++ < 10) {
				ODLog.error(TAG, "GetUserBadgeInfo协议超时,重试第" + retryCount + "次.");
				ODCSChannel.sendRequest(outBuffer, cmd, this);
			} else {
				ODLog.error(TAG, "GetUserBadgeInfo协议超时,放弃.");
			}
			return true;
		}
	};

	/**
	 * A FIFO queue of work waiting for badge data. It is drained only by flushPendingTasks.
	 */
	private static final LinkedList<Runnable> pendingTasks = new LinkedList<Runnable>();

	private static void flushPendingTasks() {
		synchronized (Badges.class) {
			// Tasks are posted to the main looper, so they run on the UI thread whatever thread
			// the response arrives on.
			Handler handler = new Handler(Looper.getMainLooper());
			while (true) {
				Runnable toRun = pendingTasks.poll();
				if (null == toRun) {
					break;
				}
				handler.post(toRun);
			}
		}
	}

	@Override public void onComplete() {
		fetchBadgeList();
	}

	private static synchronized void fetchBadgeList() {
		synchronized (Badges.class) {
			// Once the table holds entries, later onComplete calls send nothing. If a reply fails,
			// the table stays empty and the next onComplete tries again.
			if (badgeInfos.size() == 0) {
				ODCSChannel.sendRequest(com.google.protobuf.nano.MessageNano.toByteArray(new EmptyRequest()), 3022, badgeInfoCallback);
			}
		}
	}

	public static BadgeInfo getBadgeInfo(int index, int level) {
		Pair<Integer, Integer> id = Pair.create(index, level);
		synchronized (Badges.class) {
			return badgeInfos.get(id);
		}
	}

}
