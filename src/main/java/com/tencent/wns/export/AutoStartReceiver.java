/*
 * Maps each received system broadcast to a numeric start scene and then starts EmptyService with
 * that scene in the param_scene extra. Boot gives 4, connectivity 5, package added, removed or
 * replaced 6, 7 or 8, Wi-Fi state 9 and user present 10. A null intent, an empty action or any
 * other action leaves -2, and the service is started in every case.
 */
package com.tencent.wns.export;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.tencent.wns.client.WnsLogger;

/**
 * 接收开机广播消息，启动空壳Service
 *
 */
public class AutoStartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // -2 marks a missing or unrecognised action; EmptyService forwards the value unchanged to
        // WnsMain as start_source.
        int start_scene = -2;
        if(intent != null) {
            String action = intent.getAction();

            WnsLogger.info("AutoStartReceiver", "recv broadcast " + action);

            if(!TextUtils.isEmpty(action)) {
                if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                    // 开机
                    start_scene = 4;
                } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    //网络状态改变
                    start_scene = 5;
                } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                    // 包添加
                    start_scene = 6;
                } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    // 包卸载
                    start_scene = 7;
                } else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                    // 包替换
                    start_scene = 8;
                } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                    // 点亮屏幕
                    start_scene = 10;
                } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                    // wifi状态
                    start_scene = 9;
                }
            }
        }

        Intent i = new Intent();
        // The service is named by class within this app's own package, which makes the intent
        // explicit.
        i.setClassName(context.getPackageName(), "com.tencent.wns.export.EmptyService");
        i.putExtra("param_scene", start_scene);
        context.startService(i);

    }
}
