/*
 * Background service that, while alive, watches connectivity changes and keeps a repeating alarm
 * broadcasting a QT_HELLO intent every minute. On each connectivity broadcast, the inner receiver
 * reports the state to the channel manager found through ServiceLocator. When the network kind
 * switches to mobile or Wi-Fi, it also posts video and audio network events through
 * NotificationCenter. onCreate sets up the receiver and alarm, and onDestroy tears both down and
 * then kills the whole process. Binding returns an empty Binder subclass.
 */
package com.tencent.hy.module.room;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;

import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.net.ChannelManager;

public class QtService extends Service {

    private final ServiceBinder binder = new ServiceBinder();
    private NetworkBroadcastReceiver networkReceiver = new NetworkBroadcastReceiver();

    @Override
    public IBinder onBind(Intent intent) {
        Logger2.verbose("QtService", "onBind");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger2.verbose("QtService", "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        Logger2.verbose("QtService", "onCreate");
        super.onCreate();

        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, networkFilter);

        Intent alarmIntent = new Intent("QT_HELLO");
        // Stored in a field so onDestroy can cancel this same PendingIntent.
        this.alarmIntent = PendingIntent.getBroadcast(getBaseContext(), 0, alarmIntent, 0);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP with a start time of now fires the first broadcast at once and then every
        // 60000 ms, waking the device if it is asleep.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60 * 1000, this.alarmIntent);

    }

    private PendingIntent alarmIntent;

    @Override
    public void onDestroy() {
        Logger2.verbose("QtService", "onDestroy");
        super.onDestroy();

        unregisterReceiver(networkReceiver);

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(alarmIntent);

        Logger2.verbose("QtService", "service will kill process!");
        // Killing its own process id ends every component running in this process, not only the
        // service.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    protected class NetworkBroadcastReceiver extends BroadcastReceiver {
        /**
         * currentType remembers the last network kind seen; it starts at -1 so the first mobile or
         * Wi-Fi broadcast always posts events.
         */
        int carrierType = 0;
        int wifiType = 1;
        int noneType = 2;
        int currentType = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                VideoNetEvent nVideoEvent = new VideoNetEvent();
                AudioNetEvent nAudioEvent = new AudioNetEvent();
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    // With no active network, the state is set to none and -1 is reported, but no
                    // events are posted. Because currentType has changed, the next mobile or Wi-Fi
                    // connection will post events again.
                    if (info == null) {
                        currentType = noneType;
                        Logger2.info("QtService", "net service 网络不可用");
                        ChannelManager channelManager = (ChannelManager) ServiceLocator.getInstance().get(
                                "channelmanager_service");
                        if (null != channelManager)
                            channelManager.updateNetworkState(-1);
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Logger2.info("QtService", "net service 运营商网络可用");
                        ChannelManager channelManager = (ChannelManager) ServiceLocator.getInstance().get(
                                "channelmanager_service");
                        if (null != channelManager)
                            channelManager.updateNetworkState(0);
                        // Repeated broadcasts on the same kind of network only refresh the channel
                        // manager state; events go out only on a change. For example, switching
                        // from Wi-Fi to mobile posts code -3 to both video and audio.
                        if (currentType != carrierType) {

                            currentType = carrierType;
                            Logger2.info("QtService", "avnetwork service 运营商网络可用 publish to video");
                            nVideoEvent.code = -3;
                            nVideoEvent.data = null;
                            // 发送网络切换通知事件
                            NotificationCenter.getInstance().post(nVideoEvent);

                            Logger2.info("QtService", "avnetwork service 运营商网络可用 publish to audio");
                            nAudioEvent.code = -3;
                            NotificationCenter.getInstance().post(nAudioEvent);
                        }

                    } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        Logger2.info("QtService", "net service wifi网络可用");
                        ChannelManager channelManager = (ChannelManager) ServiceLocator.getInstance().get(
                                "channelmanager_service");
                        if (null != channelManager)
                            channelManager.updateNetworkState(1);
                        // Mirrors the mobile branch with state 1 and event code -4. Network types
                        // other than mobile and Wi-Fi fall through and change nothing.
                        if (currentType != wifiType) {

                            currentType = wifiType;
                            Logger2.info("QtService", "avnetwork service wifi网络可用 publish to video");
                            nVideoEvent.code = -4;
                            nVideoEvent.data = null;

                            // 发送网络切换通知事件
                            NotificationCenter.getInstance().post(nVideoEvent);

                            Logger2.info("QtService", "avnetwork service wifi网络可用 publish to audio");
                            nAudioEvent.code = -4;
                            NotificationCenter.getInstance().post(nAudioEvent);
                        }
                    }

                }
            }

        }

    }

    /**
     * Has no methods, so a bound client gets only a live connection to the service.
     */
    public class ServiceBinder extends Binder {
    }

}
