/*
 * Button listener that only dismisses the dialog it was clicked in.
 */
package com.tencent.hy.common.widget;

import android.app.Dialog;

public final class DismissListener implements CustomizedDialog.OnDialogButtonListener {
    @Override
    public final void onButtonClick(Dialog dialog) {
        dialog.dismiss();
    }
}
