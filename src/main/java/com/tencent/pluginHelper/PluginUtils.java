/*
 * Static helpers a plugin uses to reach host screens and host state. The launch methods first
 * check the network and, for login-based screens, that an OpenID and an OpenKey exist. They then
 * pack the credentials and routing keys into a Bundle for ODLoaderActivity. getChannelId supplies
 * the channel number, and getHostContext reads the host context out of the plugin loader's context
 * by reflection.
 */
package com.tencent.pluginHelper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.utils.NetworkStatus;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.NetworkUtil;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.account.LoginHelper;
import com.tencent.hy.module.startup.ODLoaderActivity;

import java.io.File;
import java.lang.reflect.Field;

public final class PluginUtils {
    /**
     * Mutable static: PluginContextWrapper reports it as its package name and HostPackageManager
     * swaps it back, so changing it affects both.
     */
    public static String hostPackageName = "com.tencent.huayang";

    /**
     * 跳转到宿主，让宿主进入房间
     *
     * @param context   上下文
     * @param channelID 房间号
     */
    public static void launchLoginForRoom(final Activity context, final long channelID) {
        // There are three outcomes: no network, or a missing OpenID or OpenKey, each show the same
        // toast and start nothing; otherwise the login activity starts with the room id.
        if (NetworkUtil.getNetworkStatus() == NetworkStatus.NotReachable) {
            UIUtil.showToast("请检查网络连接", true);
        } else if ((AccountManager.getInstance().getOpenId() != null)
                && (AccountManager.getInstance().getOpenKey() != null)) {
            Bundle bundle = new Bundle();
            bundle.putInt("vastype", 2);
            bundle.putInt("authtype", 1);
            bundle.putString("appid", String.valueOf(LoginHelper.appId));
            // fromid comes from the channel config here, unlike launchProfileCard, which always
            // sends 20123.
            bundle.putInt("fromid", getChannelId());
            bundle.putLong("roomid", channelID);
            bundle.putString("authid", AccountManager.getInstance().getOpenId());
            bundle.putString("authkey", AccountManager.getInstance().getOpenKey());
            bundle.putLong("hostid", AccountManager.getInstance().getUin());
            ODLoaderActivity.start(context, "com.tencent.od.app.newloginprocess.LoginActivity", null, bundle);
        } else {
            UIUtil.showToast("请检查网络连接", true);
        }
    }

    /**
     * 打开用户详情页
     *
     * @param activity 上下文
     * @param uin      uin
     */
    public static void launchProfileCard(Activity activity, long uin) {
        if (NetworkUtil.getNetworkStatus() == NetworkStatus.NotReachable) {
            UIUtil.showToast("请检查网络连接", true);
        } else if ((AccountManager.getInstance().getOpenId() != null)
                && (AccountManager.getInstance().getOpenKey() != null)) {
            Bundle bundle = new Bundle();
            bundle.putInt("vastype", 2);
            bundle.putInt("authtype", 1);
            bundle.putString("appid", String.valueOf(LoginHelper.appId));
            bundle.putInt("fromid", 20123);
            bundle.putString("authid", AccountManager.getInstance().getOpenId());
            bundle.putString("authkey", AccountManager.getInstance().getOpenKey());
            bundle.putLong("hostid", AccountManager.getInstance().getUin());
            // After login, the profile activity named here is launched; its own arguments go in
            // the nested bundle under login_succ_launch_activity_bundle, keyed by
            // ProfileNewActivity_userQQ.
            bundle.putString("login_succ_launch_activity", "com.tencent.od.app.profilecard.ProfileActivity");
            Bundle profileCardBundle = new Bundle();
            profileCardBundle.putLong("ProfileNewActivity_userQQ", uin);
            bundle.putBundle("login_succ_launch_activity_bundle", profileCardBundle);
            ODLoaderActivity.start(activity, "com.tencent.od.app.newloginprocess.LoginActivity", "com.tencent.od.app.profilecard.ProfileActivity", bundle);
        } else {
            UIUtil.showToast("请检查网络连接", true);
        }
    }

    /**
     * 启动HallActivity
     *
     * @param from      上下文
     * @param dstUserId 用户ID
     */
    public static void startHallActivity(Activity from, String dstUserId) {
        if (NetworkUtil.getNetworkStatus() == NetworkStatus.NotReachable) {
            UIUtil.showToast("请检查网络连接", true);
            return;
        }
        Intent intent = new Intent();
        // The package comes from the calling activity, so HallActivity must be resolvable in that
        // package.
        intent.setClassName(from.getPackageName(), "com.tencent.od.app.newloginprocess.HallActivity");
        intent.putExtra("ARG_USER_ID", dstUserId);
        try {
            from.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing activity is only printed, so the caller gets no sign that nothing started.
            e.printStackTrace();
        }
    }

    public static File getChannelFile(final Context context) {
        // getDir creates the Hy directory if needed, but channel.ini itself is not created; only
        // its File object is returned.
        final String channel_file_path = context.getDir("Hy", Context.MODE_PRIVATE).getPath()
                + File.separator + "channel.ini";
        return new File(channel_file_path);
    }

    /**
     * 获取渠道号
     *
     * @return 渠道号
     */
    private static int getChannelId() {
        int channel = 0;
        try {
            // Integer.parseInt throws NumberFormatException for null as well as non-numeric text,
            // so both fall back to 20123. For example, "1001" gives 1001 and "abc" gives 20123.
            channel = Integer.parseInt(AppConfig.getChannel());
        } catch (NumberFormatException e) {
            channel = 20123;
            Logger2.info("pluginUtils", "parse channel id " + AppConfig.getChannel() + " to integer error");
        }
        return channel;
    }

    /**
     * 获取宿主上下文
     *
     * @param context 插件上下文
     * @return 宿主上下文
     */
    public static Context getHostContext(Context context) {
        Context hostContext = null;
        // Only an exact match on the loader's context class name is read; any other context, a
        // subclass included, yields null.
        if (context.getClass().getCanonicalName().equals("com.tencent.hydevteam.pluginframework.pluginloader.sixgod.origin.apkmanager.SixGodAppContext")) {
            // getDeclaredFields sees only fields declared on that class itself, not inherited
            // ones.
            Field[] fields = context.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (field.getName().equals("mHostContext")) {
                    // setAccessible allows the private field to be read; if access still fails,
                    // the exception is printed and null is returned.
                    field.setAccessible(true);
                    try {
                        hostContext = (Context) field.get(context);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return hostContext;
    }
}
