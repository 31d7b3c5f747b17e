/*
 * Click handler for the dialog's anchor_info view; it keeps the owning fragment, but its onClick
 * does nothing.
 */
package com.tencent.hy.module.anchor;

import android.view.View;

final class AnchorInfoClickListener implements View.OnClickListener {
    final AnchorInfoDialogFragment fragment;

    AnchorInfoClickListener(AnchorInfoDialogFragment frag) {
        this.fragment = frag;
    }

    @Override
    public final void onClick(View v) {
    }
}
