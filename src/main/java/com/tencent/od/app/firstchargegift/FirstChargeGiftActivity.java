/*
 * Shows the first-charge gift offer screen and turns its three buttons into actions on the shared
 * FirstChargeGiftManager instance. Giving up sends a non-consuming gift request. Paying buys at
 * once when the balance is at least 30; otherwise it marks a purchase as pending and opens the
 * payment screen. Every exit goes through the overridden finish, which records in memory and in
 * shared preferences that the offer has been shown.
 */
package com.tencent.od.app.firstchargegift;

import com.tencent.huayang.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.od.app.gift.PayActivity;
import com.tencent.od.common.commonview.BaseActivity;

public class FirstChargeGiftActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The manager calls this once its balance and eligibility data are both loaded and the user
     * holds the right.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, FirstChargeGiftActivity.class);
        intent.putExtra("default", "default");
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_charge_gift);
        // All three buttons share one listener, and onClick tells them apart by their view tag,
        // not their id, so the layout must tag them with matching strings.
        findViewById(R.id.btnGiveup).setOnClickListener(this);
        findViewById(R.id.btnPay).setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);
    }

    @Override
    public void finish() {
        FirstChargeGiftManager firstChargeGiftManager = FirstChargeGiftManager.getInstance();
        firstChargeGiftManager.isFirstShowFirstPayGiftDialog = false;
        // commit writes synchronously, so the flag is stored before the screen closes; the
        // manager's application context is used, so the write does not depend on this activity.
        firstChargeGiftManager.context.getSharedPreferences("firstPayGift.pref", 0).edit().putBoolean("isFirstShowFirstPayGiftDialog", false).commit();
        super.finish();
        overridePendingTransition(android.R.anim.slide_in_left, 0);
    }

    @Override
    public void onClick(View view) {
        String str = "";
        // A missing or non-String tag leaves str empty, which falls to the default case and does
        // nothing.
        if (view.getTag() instanceof String) {
            str = (String) view.getTag();
        }
        switch (str) {
            case "btnGiveup":
                FirstChargeGiftManager.getInstance().sendGiftRequest(false);
                finish();
                break;
            case "btnPay": {
                FirstChargeGiftManager firstChargeGiftManager = FirstChargeGiftManager.getInstance();
                // enough balance: buy the gift directly, otherwise go charge first
                if (firstChargeGiftManager.balance >= 30L) {
                    firstChargeGiftManager.sendGiftRequest(true);
                } else {
                    // With payPending set, the manager's next balance callback buys the gift if
                    // the balance has grown by at least 30.
                    firstChargeGiftManager.payPending = true;
                    PayActivity.startWithFirstChargeGift(this);
                }
                finish();
                break;
            }
            case "btnClose":
                finish();
                break;
            default:
                break;
        }
    }
}
