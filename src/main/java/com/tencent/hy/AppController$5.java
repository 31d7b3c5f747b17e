/*
 * Runnable that calls Common.init with the controller's context and then Common.enableSafeStatus;
 * if init throws, enableSafeStatus is skipped and the exception is only logged.
 */
package com.tencent.hy;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.kingkong.Common;

public final class AppController$5 implements Runnable {

    final AppController controller;

    public AppController$5(AppController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        try {
            Common.init(this.controller.context);
            Common.enableSafeStatus();
        } catch (Exception e) {
            Logger2.logException(e);
        }

    }
}
