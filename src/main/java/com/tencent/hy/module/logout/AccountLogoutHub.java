/*
 * Forces a logout when an ErrorInfo notification with code 1 arrives. register() and unregister()
 * attach and detach one shared listener. On a match, a task on the main thread broadcasts a logout
 * intent, leaves the room, logs the account out and, unless the app is in plugin mode before
 * startup is done, opens the login screen with a forced-offline tip and the previous uin.
 */
package com.tencent.hy.module.logout;

import android.content.Intent;

import com.tencent.hy.AppControllerContract;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.widget.BaseFragmentActivity;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.ErrorInfo;
import com.tencent.hy.module.events.RoomActionService;
import com.tencent.hy.module.login.HyLoginActivity;

public final class AccountLogoutHub {
    private static AccountLogoutHub instance = new AccountLogoutHub();
    /**
     * This one instance must be passed to both addObserver and removeObserver, so that unregister
     * removes what register added.
     */
    private Listener<ErrorInfo> logoutListener = new LogoutListener();

    static class LogoutListener implements Listener {

        static class LogoutTask implements Runnable {
            LogoutTask() {
            }

            @Override
            public final void run() {
                AppUtils.getApplication().sendBroadcast(new Intent("NOTIFY_OD_LOGOUT"));
                RoomActionService roomAction = (RoomActionService) ServiceLocator.getInstance().get("roomaction_service");
                if (roomAction != null) {
                    roomAction.exitRoom(true);
                }
                Account account = (Account) DefaultServiceLocator.getInstance().get("account_service");
                String lastUin = "";
                // The uin is read before account.logout() is called. It stays an empty string when
                // there is no account, no user info or a uin of 0.
                long uin = (account == null || account.userInfo == null) ? 0 : account.userInfo.uin;
                if (uin != 0) {
                    lastUin = Long.toString(uin);
                }
                if (account != null) {
                    account.logout();
                }
                // In plugin mode the login screen is opened only after
                // BaseFragmentActivity.startupDone is set. Outside plugin mode it always opens.
                if (!((AppControllerContract) AppUtils.getApplication()).isPluginMode() || BaseFragmentActivity.startupDone) {
                    Intent it = new Intent(AppUtils.getApplication(), HyLoginActivity.class);
                    it.putExtra("tips", "您的帐号在另一地点登录花样直播，您被迫下线。如果这不是您本人的操作，那么您的密码很可能已经泄漏。建议您修改密码。");
                    it.putExtra("last_uin", lastUin);
                    it.putExtra("finish_other_all", true);
                    // Intent.FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the
                    // application context.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppUtils.getApplication().startActivity(it);
                }
            }
        }

        LogoutListener() {
        }

        @Override
        public final void onEvent(Object data) {
            // Only code 1 triggers the logout, and other codes are ignored. The work is posted to
            // the main thread because it starts an activity and exits the room.
            if (((ErrorInfo) data).code == 1) {
                ThreadManager.getInstance().postMain(new LogoutTask());
            }
        }
    }

    private AccountLogoutHub() {
    }

    public static void register() {
        NotificationCenter.getInstance().addObserver(ErrorInfo.class, instance.logoutListener);
    }

    public static void unregister() {
        NotificationCenter.getInstance().removeObserver(ErrorInfo.class, instance.logoutListener);
    }
}
