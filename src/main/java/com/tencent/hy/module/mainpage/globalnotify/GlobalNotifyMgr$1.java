/*
 * Receives push messages for the global notification manager, logs each one and passes its body to
 * the static GlobalNotifyMgr.handleNotifyPush.
 */
package com.tencent.hy.module.mainpage.globalnotify;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.PushHandler;

public final class GlobalNotifyMgr$1 implements PushHandler {
    final GlobalNotifyMgr manager;

    public GlobalNotifyMgr$1(GlobalNotifyMgr manager) {
        this.manager = manager;
    }

    @Override
    public final void onPush(final byte[] body) {
        Logger2.debug("GlobalNotifyMgr", "receive notification push");
        GlobalNotifyMgr.handleNotifyPush(body);
    }
}
