/*
 * TypedListener that stops the WnsClient service, passing true, for every event of the type given
 * to its constructor; the event object itself is ignored.
 */
package com.tencent.hy;

import com.tencent.hy.common.notification.TypedListener;
import com.tencent.hy.kernel.cs.wns.WnsClient;

public final class AppController$6 extends TypedListener {

    final AppController controller;

    public AppController$6(AppController controller, Class type) {
        super(type);
        this.controller = controller;
    }

    @Override
    public final void onEvent(Object obj) {
        WnsClient.getInstance().stopService(true);
    }
}
