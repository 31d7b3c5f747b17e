/*
 * Turns WNS push records into PushInfo values and reacts to type 1 pushes. Each record's bytes are
 * wrapped in a PushPayload, decoded as a utf-8 UniAttribute, then parsed and logged. A type 1 push
 * is acted on only for a signed-in account, meaning non-null user info with a non-zero uin. If the
 * app is in the background and not in plugin mode, a notification is posted on the main thread. If
 * it is in the foreground with MainFragmentActivity on top, the uin is broadcast through
 * NotificationCenter.
 */
package com.tencent.hy.kernel.cs.wns.push;

import android.util.Log;

import com.qq.jce.wup.ObjectCreateException;
import com.qq.jce.wup.UniAttribute;
import com.tencent.hy.AppControllerContract;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.ui.PushNotificationHelper;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.cs.wns.WnsClient;
import com.tencent.hy.module.mainpage.MainFragmentActivity;
import com.tencent.hy.module.mainpage.logic.StringHolder;
import com.tencent.wns.data.DataRecord;
import com.tencent.wns.ipc.PushReceiver;

/**
 * 1. 接收 wns 推送
 * 2. 获取推送内容
 * 3. 展示下拉菜单
 */
public class LitePushReceiver extends PushReceiver {


    private Listener<PushPayload> listener = new Listener<PushPayload>() {
        @Override
        public void onEvent(PushPayload event) {
        }
    };


    @Override
    public boolean isConnected() {
        // Reports false in every case, since this class keeps no connection state.
        return false;
    }

    @Override
    public com.tencent.wns.client.WnsClient getServiceHost() {
        // Returns the host built in the WnsClient singleton's constructor, so the first call here
        // also runs that setup.
        return WnsClient.getInstance().client;
    }

    @Override
    public boolean onPushData(DataRecord[] dataRecords) {
        try {
            // A null array throws NullPointerException, which the catch below does not handle.
            for (DataRecord dataRecord : dataRecords) {
                // Null records and records with no data are skipped without being logged.
                if (dataRecord == null || dataRecord.data == null) {
                    continue;
                }

                final PushPayload payload = new PushPayload(dataRecord.data);

                UniAttribute uni = new UniAttribute();
                uni.setEncodeName("utf-8");
                // An ObjectCreateException here ends the whole loop and returns true, so the
                // remaining records in the array are dropped.
                uni.decode(payload.data);
                PushInfo info = parsePushInfo(uni);
                // Null means pushtype was missing or not an integer.
                if (info == null) {
                    Logger2.warn("MyPushReceiver", "push info null");
                } else {
                    Logger2.info("MyPushReceiver", "----PUSH INFO START------");
                    Logger2.info("MyPushReceiver", "Pushtype:" + info.type);
                    Logger2.info("MyPushReceiver", "content:" + info.content);
                    Logger2.info("MyPushReceiver", "uri:" + info.uri);
                    Logger2.info("MyPushReceiver", "icon:" + info.icon);
                    Logger2.info("MyPushReceiver", "uin:" + info.uin);
                    Logger2.info("MyPushReceiver", "----PUSH INFO END------");

                    // 收到推送后，若在前台显示 banner，否则弹通知
                    if (info.type == 1) {
                        // The account is looked up again on each push rather than cached.
                        Account account
                            =  (Account)DefaultServiceLocator.getInstance().get("account_service");
                        // 仅在已登录时处理
                        if (account.userInfo != null && account.userInfo.uin != 0L) {
                            // In the background only a system notification is possible, and in
                            // plugin mode nothing is shown at all.
                            if (!BasicUtils.isAppInForeground(DefaultServiceLocator.getInstance().context)) {
                                Log.i("MyPushReceiver", "app is in not foreground");
                                // 关注主播上线状态 通知
                                if (!((AppControllerContract) AppUtils.getApplication()).isPluginMode()) {
                                    ThreadManager.getInstance().postMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            PushNotificationHelper.sendPushNotification(AppUtils.getApplication(), info);
                                        }
                                    });
                                }
                            } else {
                                Log.i("MyPushReceiver", "app is in foreground");
                                // In the foreground the push is broadcast only when
                                // MainFragmentActivity is on top; otherwise it is only logged.
                                if (BasicUtils.isTopActivity(DefaultServiceLocator.getInstance().context,
                                        MainFragmentActivity.class)) {
                                    Log.i("MyPushReceiver", "mainActivity is in foreground,too");
                                    Log.i("MyPushReceiver", "your followed online is online");
                                    NotificationCenter.getInstance().post(new StringHolder(info.uin));
                                } else {
                                    Log.i("MyPushReceiver", "but mainActivity is in not foreground");
                                }
                            }
                        }
                    }
                }

                // Every record that has data is logged here, whatever its type or parse result.
                Logger2.info("WnsPush", dataRecord.toString());
            }
        } catch (ObjectCreateException e) {
            Logger2.error("MyPushReceiver", e.toString());
            return true;
        }
        // The method returns true on both the normal path and the caught-exception path.
        return true;
    }

    @Override
    public void onPushExpired() {
    }

    private static PushInfo parsePushInfo(UniAttribute uni) {

        // A missing pushtype gives null before any PushInfo is built.
        String pushTypeStr = (String) uni.get("pushtype", true, null);
        if (pushTypeStr == null) {
            return null;
        }
        PushInfo info = new PushInfo();

        try {
            // For example, "1" gives type 1, while "abc" makes the method return null and the
            // other fields are never read.
            info.type = Integer.parseInt(pushTypeStr);
        } catch (NumberFormatException e) {
            return null;
        }
        // These four fields stay null when absent, and the caller checks only type and the
        // account.
        info.content = (String) uni.get("content", true, null);
        info.uri = (String) uni.get("uri", true, null);
        info.icon = (String) uni.get("icon", true, null);
        info.uin = (String) uni.get("uin", true, null);
        return info;
    }

}
