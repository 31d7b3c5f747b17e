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

        // Uses the type echoed in the response, which is 0 when omitted. The report is sent
        // whatever result and state are.
        ActivityPrefs.clearPickupFlag(context, activityType);

        new ReportHelper.ReportBuilder()
                .setAction("accept_success")
                .addParam("res1", String.valueOf(activityType))
                .addParam("res2", String.valueOf(state))
                .addParam("channel", "add")
                .report();
    }
}
