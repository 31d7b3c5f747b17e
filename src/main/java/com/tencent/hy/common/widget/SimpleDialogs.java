/*
 * Builds non-cancelable CustomizedDialog instances from one simple layout: a two-button dialog and
 * a single-button alert.
 */
package com.tencent.hy.common.widget;

import com.tencent.huayang.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;


public final class SimpleDialogs {
    public static CustomizedDialog createDialog(Context context, String title, String message, String leftText, String rightText, CustomizedDialog.OnDialogButtonListener leftListener, CustomizedDialog.OnDialogButtonListener rightListener) {
        CustomizedDialog container = CustomizedDialog.newInstance(context, R.layout.dialog_simple_layout);
        container.setTitle(title).setMessage(message);

        // A null or empty leftText hides the left button. Both listeners are stored even when
        // their button is missing or hidden.
        if (container.leftButton != null) {
            if (TextUtils.isEmpty(leftText)) {
                container.leftButton.setVisibility(View.GONE);
            } else {
                container.leftButton.setText(leftText);
            }
        }
        container.leftListener = leftListener;

        if (container.rightButton != null) {
            container.rightButton.setText(rightText);
        }
        container.rightListener = rightListener;

        container.setCancelable(false);
        return container;
    }

    /**
     * The right button takes the alert background and the left button is always hidden, so only
     * one action is offered.
     */
    public static CustomizedDialog createAlertDialog(Context context, String title, String message, String rightText, CustomizedDialog.OnDialogButtonListener rightListener) {
        CustomizedDialog container = CustomizedDialog.newInstance(context, R.layout.dialog_simple_layout);
        container.setTitle(title).setMessage(message);

        container.rightButton.setText(rightText);
        container.rightButton.setBackgroundResource(R.drawable.dialog_alert_btn_bg);
        container.rightListener = rightListener;
        container.leftButton.setVisibility(View.GONE);

        container.setCancelable(false);
        return container;
    }
}
