package com.tencent.hy.kernel.cs.wns;

import com.tencent.hy.common.notification.Listener;

public final class BackgroundOnListener implements Listener {

    final WnsClient client;

    public BackgroundOnListener(WnsClient client) {
        this.client = client;
    }


    /**
     * Passes true to client.client.setBackground on every event and ignores the event object.
     */
    @Override
    public void onEvent(Object o) {
        client.client.setBackground(true);
    }
}
