/*
 * Shows a system notification for a push message. sendPushNotification is the entry point. If the
 * push has no icon URL it goes straight to showNotification with a null icon; otherwise
 * ImageLoader fetches the icon in the background and its callback calls showNotification with the
 * bitmap, or with null when loading fails. showNotification builds a notification that opens
 * LauncherActivity with the push URI. It is always posted under the same tag and id, so a new push
 * replaces the previous one.
 */
package com.tencent.hy.common.ui;

import com.tencent.huayang.R;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.base.Global;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.push.PushInfo;
import com.tencent.hy.module.liveroom.util.NotificationViews;
import com.tencent.hy.module.startup.LauncherActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * 推送通知的帮助类
 *
 */
public final class PushNotificationHelper {
  private static Set<Listener> pendingNotifications = new HashSet<>();

  /**
   * 根据推送信息显示系统通知
   * 
   * @param context 上下文
   * @param pushInfo 推送信息
   * @param icon 通知大图标，为空时使用应用图标
   */
 static void showNotification(Context context, PushInfo pushInfo, Bitmap icon) {
   	// A null icon (no URL, or a failed load) falls back to the launcher drawable, so the large
   	// icon and the scaled copy below always have a bitmap.
   	if(icon == null) {
		icon = BitmapFactory.decodeResource(Global.getResources(), R.drawable.ic_launcher);
	}
   	
  	   Intent intent = new Intent(context, LauncherActivity.class);
	
  	   intent.setData(Uri.parse(pushInfo.uri));
  	   intent.putExtra("fromNotification", true);
	   // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same
	   // request code, so a tap opens the latest push URI rather than a stale one.
	   PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	   NotificationManagerCompat mNotifyMgr = NotificationManagerCompat.from(context);

	   Bitmap mBitmap= icon ;
	   
	   // Notifications are built on the "huayangNotification" channel, with the push uin as
	   // subtext and the push content as text.
	   NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "huayangNotification").setSubText(pushInfo.uin).setContentText(pushInfo.content).setContentTitle("花样直播");
	   
	   // proxy 配置中的 icon 不为 0 时使用该图标，否则使用默认图标
	   SharedPreferences prefs = context.getSharedPreferences("proxy", 0);
	   // A stored value of 0 in the "proxy" preferences means no custom small icon is configured,
	   // and the launcher icon is used instead.
	   int notifyIconId =  prefs.getInt("icon", 0);
	   Log.i("SystemNotification", "应用图标id = "+ notifyIconId);
	   if(notifyIconId == 0){
		   notifyIconId = R.drawable.ic_launcher;
	   }
	   
	   NotificationCompat.Builder iconBuilder = mBuilder.setSmallIcon(notifyIconId);
	   iconBuilder.setLargeIcon(mBitmap);
	   iconBuilder.setContentIntent(contentIntent);

	   Notification notification = iconBuilder.build();
	   // FLAG_AUTO_CANCEL removes the notification once the user taps it.
	   notification.flags |= Notification.FLAG_AUTO_CANCEL;

	   // A 500x500 copy is placed into the content view's icon slot, but only when
	   // NotificationViews returns a content view for this notification.
	   Bitmap mBitmapCopy =  Bitmap.createScaledBitmap(icon, 500, 500, false); 
	   RemoteViews views = NotificationViews.getContentView(context, notification);
	   if (views != null) {
		   views.setImageViewBitmap(android.R.id.icon, mBitmapCopy);
	   }

     // The tag is null and the id is 1, so only one push notification is visible at a time.
     mNotifyMgr.notify(null, 1, notification);
  }

  /**
   * 发送推送通知；有图标地址时先加载图标再显示通知。
   * 
   * @param context 上下文
   * @param pushInfo 推送信息
   */
  public static void sendPushNotification(final Context context, final PushInfo pushInfo) {
		String iconUrl = pushInfo.icon;
		// Both a null URL and an empty URL skip image loading. With a null context, nothing is
		// shown on any path.
		if(iconUrl == null || "".equals(iconUrl)) {
			if (context != null) {
			  showNotification(context, pushInfo, null);
			}
		} else {
			ImageLoader imageLoader = ImageLoader.getInstance();
			
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			// The icon is cached in memory and on disk, so repeated pushes with the same URL can
			// skip the network.
			builder.cacheInMemory(true);
			builder.cacheOnDisk(true);
			builder.considerExifParams(false);
			
			imageLoader.loadImage(iconUrl, builder.build(),
					new ImageLoadingListener() {
			             @Override
			             public void onLoadingStarted(String url, View view) {
			    	 		Logger2.info("SystemNotification", "loading push icon start");
			             }

		             @Override
		             public void onLoadingFailed(String arg0, View view, FailReason failReason) {
		            		Logger2.error("SystemNotification", "Get Anchor avatar error: " + failReason.toString());
		            		if (context != null) {
		            			showNotification(context, pushInfo, null);
		            		}
		             }

		             @Override
		             public void onLoadingComplete(String url, View view, Bitmap bitmap) {
						 Logger2.info("SystemNotification", "loading push icon finished");
						 if (context != null) {
							showNotification(context, pushInfo, bitmap);
						 }
		             }

		             // A cancelled load never calls showNotification, so no notification appears
		             // for that push.
		             @Override
		             public void onLoadingCancelled(String arg0, View view) {
		             }
			});
		}
  }

}
