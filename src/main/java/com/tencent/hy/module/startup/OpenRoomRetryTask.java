/*
 * Repeats the od-room open that AppLauncher.uriHandler deferred while the open id was null. Each
 * run either reposts itself on AppLauncher's main handler, using and incrementing AppLauncher's
 * shared tryOpenCount as the delay factor, or resets the count, starts the main page when
 * required, and opens the room.
 */
package com.tencent.hy.module.startup;

import android.app.Activity;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.module.mainpage.MainFragmentActivity;
import com.tencent.pluginHelper.PluginUtils;

final class OpenRoomRetryTask implements Runnable
{
    final AppLauncher appLauncher;
    final Activity activity;
    /**
     * Class of the latest activity captured when the retry was first scheduled; it is compared
     * with MainFragmentActivity to decide whether the main page is started first.
     */
    final Class roomClass;
    final long roomId;
    final boolean needMainPageRouter;

    OpenRoomRetryTask(AppLauncher appLauncher, Activity activity, Class roomClass, long roomId, boolean needMainPageRouter)
    {
        this.appLauncher = appLauncher;
        this.activity = activity;
        this.roomClass = roomClass;
        this.roomId = roomId;
        this.needMainPageRouter = needMainPageRouter;
    }

    @Override
    public void run()
    {
        // Once tryOpenCount passes 4 the room is opened even without an open id.
        if (AccountManager.getInstance().getOpenId() == null
                && appLauncher.tryOpenCount <= 4)
        {
            appLauncher.mainHandler.postDelayed(new OpenRoomRetryTask(appLauncher, activity, roomClass, roomId, needMainPageRouter),
                    (appLauncher.tryOpenCount++) * 500);
            String msg = "openMainPageAndRoom openId为空 mTryOpenCount:" + appLauncher.tryOpenCount;
            Logger2.info("HYLauncher", msg);
        }
        else
        {
            appLauncher.tryOpenCount = 0;
            if (needMainPageRouter && roomClass != MainFragmentActivity.class)
            {
                MainFragmentActivity.start(activity);
            }
            PluginUtils.launchLoginForRoom(activity, roomId);
        }
    }
}
