/*
 * Click listener that dismisses the tip of the TipManager passed to it.
 */
package com.tencent.od.app.ui;

import android.view.View;

public final class TipDismissListener implements View.OnClickListener {

  final TipManager manager;

  public TipDismissListener(final TipManager manager) {
    this.manager = manager;
  }

  @Override
  public final void onClick(final View v) {
    manager.dismiss();
  }

}
