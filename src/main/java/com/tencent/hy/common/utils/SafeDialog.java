/*
 * A Dialog whose show and dismiss catch any RuntimeException and print its stack trace, so callers
 * get no signal that the dialog did not appear or close.
 */
package com.tencent.hy.common.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * show 和 dismiss 在窗口已失效（Activity 已结束）时只打印异常，不让应用崩溃。
 */
public class SafeDialog extends Dialog {

    public SafeDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
