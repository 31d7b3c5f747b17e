/*
 * Static entry point that opens PayActivity and, by default, refreshes the gift balance when the
 * payment page closes. The static initializer runs once, on first use of the class. It subscribes
 * exitListener to connection events and installs the default callback that pay passes on.
 */
package com.tencent.hy.kernel;

import android.app.Activity;

import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.report.ErrorReporter;
import com.tencent.hy.kernel.net.ConnectionEvent;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.hy.common.service.ServiceLocator;

public final class PayLauncher {
    /**
     * String.format fills %s with a fixed suffix, so both constants are fixed user-agent strings
     * ending in -hyandroid.
     */
    public static final String userAgentHuyu = String.format("huyu_m-2001-html5-2011-%s", "hyandroid");
    public static final String userAgentQq = String.format("qq_m_qq-2001-html5-2011-%s", "hyandroid");

    public static PayCallback payCallback;
    private static boolean payRegistered;

    public interface PayCallback {
        void onExit();
    }

    // 收到连接事件时重置标记
    private static final Listener<ConnectionEvent> exitListener = new Listener<ConnectionEvent>() {
        @Override
        public void onEvent(final ConnectionEvent event) {
            payRegistered = false;
        }
    };

    static {
        NotificationCenter.getInstance().addObserver(ConnectionEvent.class, exitListener);
        payCallback = new PayCallback() {
            @Override
            public void onExit() {
                // When the service lookup returns null, the missing service is reported as an
                // error instead of throwing.
                GiftService giftService = (GiftService) ServiceLocator.getInstance().get("gift_service");
                if (giftService != null) {
                    giftService.queryBalance();
                } else {
                    ErrorReporter errorReporter = new ErrorReporter();
                    errorReporter.setModule("Pay").setAction("query_balance").addParam("res1", "gift service empty").report();
                }
            }
        };
    }


    public static boolean pay(Activity activity, int payCount) {
        return payWithCallback(activity, payCount, payCallback);
    }

    public static boolean payWithCallback(Activity activity, int payCount, PayCallback payCallback) {
        if (activity != null) {
            PayActivity.start(activity, payCount, payCallback);
        }
        // Returns true whether or not an activity was given; a null activity opens nothing and
        // registers no callback.
        return true;
    }
}
