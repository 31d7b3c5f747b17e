/*
 * Tears down the controller's current session. It returns at once when there is no session or the
 * session is already logged out, and clears loggedIn first so repeated runs do nothing. It then
 * closes the channel, and stops the AV SDK and logs out IMSDK only when listenForceOffline shows
 * they were started. Failures are reported, not rethrown.
 */
package com.tencent.od.core.login;

import com.tencent.od.app.newloginprocess.kernel.login.ODLogin;
import com.tencent.od.core.report.ExceptionReporter;

public final class LogoutTask implements Runnable {
    public LogoutTask(LoginController controller) {
        this.controller = controller;
    }

    final LoginController controller;

    @Override
    public final void run() {
        try {
            synchronized (this) {
                if (this.controller.login == null || !this.controller.login.loggedIn) return;

                ODLogin login = this.controller.login;
                login.loggedIn = false;
                login.closeChannel();
                if (login.listenForceOffline) {
                    login.stopAvController();
                    login.logoutIMSDK();
                    login.listenForceOffline = false;
                }
            }
        } catch (ODLogin.ODLoginException e) {
            ExceptionReporter.reportCaught(e);
        }
    }
}
