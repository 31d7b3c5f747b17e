package com.tencent.hy.module.liveroom.util;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

/**
 * Gives the content view of a built notification, so callers can change its views in place.
 */
public final class NotificationViews {
	private NotificationViews() {
	}

	/**
	 * From API 24 a built notification carries no content view; the standard one is created from
	 * the notification and attached to it. Null below API 24 when there is none.
	 */
	public static RemoteViews getContentView(Context context, Notification notification) {
		if (notification.contentView == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			notification.contentView = Notification.Builder.recoverBuilder(context, notification).createContentView();
		}
		return notification.contentView;
	}
}
