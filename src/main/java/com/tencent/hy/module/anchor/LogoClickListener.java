/*
 * Click handler for the user_logo view; it holds the fragment, but onClick does nothing.
 */
package com.tencent.hy.module.anchor;

import android.view.View;

final class LogoClickListener implements View.OnClickListener {
    final AnchorInfoDialogFragment fragment;

    LogoClickListener(AnchorInfoDialogFragment f) {
        fragment = f;
    }

    @Override
    public final void onClick(View v) {
    }
}
