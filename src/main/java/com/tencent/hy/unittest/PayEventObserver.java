/*
 * Appends a line to the test screen's result text each time a PayEvent arrives. None of the
 * event's fields are read.
 */
package com.tencent.hy.unittest;

import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.common.event.PayEvent;
import com.tencent.hy.common.notification.Listener;

/**
 * Shows on the test screen that a payment finished.
 */
final class PayEventObserver implements Listener<PayEvent> {
    final BuyActivity activity;

    PayEventObserver(BuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(PayEvent event) {
        ((TextView) activity.findViewById(R.id.text_result)).append("\npay finished");
    }
}
