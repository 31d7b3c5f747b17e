/*
 * Runnable that hides the owner's gift info container, send button, background and count text,
 * shows its counting layout, then posts the owner's startCountdown on its main-thread handler and
 * sets pendingAnimation to null.
 */
package com.tencent.hydevteam.common_gift_old_od.ui.message_view;

import android.view.View;

/**
 * Switches the combo gift view into its countdown state.
 */
public final class ComboGiftButton$6 implements Runnable {
  final ComboGiftButton owner;

  public ComboGiftButton$6(ComboGiftButton owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    owner.giftInfoContainer.setVisibility(View.INVISIBLE);
    owner.sendButton.setVisibility(View.INVISIBLE);
    owner.background.setVisibility(View.INVISIBLE);
    owner.countText.setVisibility(View.INVISIBLE);
    owner.countingLayout.setVisibility(View.VISIBLE);
    owner.handler.post(owner.startCountdown);
    owner.pendingAnimation = null;
  }
}
