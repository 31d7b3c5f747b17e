/*
 * Runnable that copies its stored combo count onto a gift event and then asks GiftSealManager to
 * queue a full-screen animation for that event and url.
 */
package com.tencent.hy.module.room.gift;

import com.tencent.hydevteam.common_gift.ui.message_view.GiftEvent;

public final class GiftAnimationTask implements Runnable {

    final GiftEvent giftMessage;
    final int comboCount;
    final String url;

    public GiftAnimationTask(GiftEvent giftMessage, int comboCount, String url) {
        this.giftMessage = giftMessage;
        this.comboCount = comboCount;
        this.url = url;
    }

    @Override
    public final void run() {
        // This must run before the call below, which reads comboCount from the event for both the
        // priority and the combo-count tag.
        giftMessage.comboCount = comboCount;
        GiftSealManager.addGiftAnimation(giftMessage, url);
    }
}
