/*
 * A queued notification request: a priority, where a higher queueType is played first, and the
 * parameter map from the web page that describes the overlay.
 */
package com.tencent.hy.module.mainpage.globalnotify;

import java.util.Map;

public final class NotifyData {
    int queueType = 0;
    Map<String, String> params;

    public NotifyData(int queueType, Map<String, String> params) {
        this.queueType = queueType;
        this.params = params;
    }
}
