/*
 * Appends a line to the test screen's result text for every PayStatusEvent, so repeated changes
 * stack up as separate lines.
 */
package com.tencent.hy.unittest;

import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.common.event.PayStatusEvent;
import com.tencent.hy.common.notification.Listener;

/**
 * Shows on the test screen that the payment state changed.
 */
final class PayStatusObserver implements Listener<PayStatusEvent> {
    final BuyActivity activity;

    PayStatusObserver(BuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(PayStatusEvent event) {
        ((TextView) activity.findViewById(R.id.text_result)).append("\npay state changed");
    }
}
