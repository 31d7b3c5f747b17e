package com.tencent.hy.module.activity;

import android.content.Context;

import com.tencent.hy.common.report.ReportHelper;

public final class ActivityHolderPickupCallback implements ActivePickupSender.PickupCallback {
    final ActivityHolder holder;
    final Context context;

    public ActivityHolderPickupCallback(ActivityHolder holder, Context context) {
        this.holder = holder;
        this.context = context;
    }


    @Override
    public void onPickupResult(
            int result,
            int activityType, int state) {

        // Uses the type echoed in the response, which is 0 when omitted. Any answer clears the
        // flag; the report is sent only for a zero result, whatever the state is.
        ActivityPrefs.clearPickupFlag(context, activityType);
        if (result != 0) {
            return;
        }

        new ReportHelper.ReportBuilder()
                .setAction("accept_success")
                .addParam("res1", String.valueOf(activityType))
                .addParam("res2", String.valueOf(state))
                .addParam("channel", "add")
                .report();
    }
}
