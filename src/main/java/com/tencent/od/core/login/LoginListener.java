/*
 * Runs after login completes and initializes PaySwitchState with the application and the current
 * session id. If that state is not marked transferred, it runs a LoginStatusHelper login. When
 * that result is true, it requests the switch state with the returned message and redirect.
 */
package com.tencent.od.core.login;

import com.tencent.hyodcommon.PaySwitchState;
import com.tencent.od.OdContextUtils;
import com.tencent.od.app.LoginStatusHelper;
import com.tencent.od.core.CoreCallback;

public final class LoginListener implements CoreCallback {
    final LoginController controller;

    public LoginListener(LoginController controller) {
        this.controller = controller;
    }

    @Override
    public final void onComplete() {
        PaySwitchState.getInstance().init(OdContextUtils.getApplication(), this.controller.getSessionId());
        PaySwitchState.getInstance();
        if (!PaySwitchState.getInstance().transferred) {
            LoginStatusHelper loginStatusHelper = new LoginStatusHelper();
            loginStatusHelper.login(OdContextUtils.getApplication(), new LoginStatusHelper.LoginCallback() {
                @Override
                public void onResult(boolean result, String msg, String redirect) {
                    // A false result is ignored, and no switch state is requested.
                    if (result) {
                        PaySwitchState.getInstance().requestSwitchState(msg, redirect);
                    }
                }
            });
        }
    }
}
