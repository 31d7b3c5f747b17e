/*
 * Sends a system broadcast carrying a fixed action and an eventType extra of 1 to any receiver
 * registered for that action.
 */
package com.tencent.od.app.newloginprocess;

import android.content.Context;
import android.content.Intent;

public final class EventBroadcaster {
    public static void sendEnterMessage(Context context) {
        Intent intent = new Intent("com.huayang.od.message.action");
        intent.putExtra("eventType", 1);
        context.sendBroadcast(intent);
    }
}
