package com.tencent.hy.module.anchor;

import android.view.View;

/**
 * Bound to the empty_zone view; a click only calls fragment.dismiss().
 */
final class CloseClickListener implements View.OnClickListener {
    final AnchorInfoDialogFragment fragment;

    CloseClickListener(AnchorInfoDialogFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onClick(View v) {
        fragment.dismiss();
    }
}
