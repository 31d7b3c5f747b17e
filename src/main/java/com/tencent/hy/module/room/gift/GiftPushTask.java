/*
 * Runnable that hands a gift event to the display control's queue handler and then updates the
 * holder state, depending on whether the current account sent the gift. Dispatch and slot offering
 * need both the event and a queue. The holder-state update needs only the event, so it still runs
 * when the queue is null.
 */
package com.tencent.hy.module.room.gift;

import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.module.liveroom.ui.gift.NormalGiftDisplayControl;
import com.tencent.hydevteam.common_gift.ui.message_view.ComboGiftQueue;
import com.tencent.hydevteam.common_gift.ui.message_view.GiftEvent;
import com.tencent.hydevteam.common_gift.ui.message_view.GiftEventQueue;

public final class GiftPushTask implements Runnable {

    final NormalGiftDisplayControl control;
    final GiftEvent giftMessage;

    public GiftPushTask(NormalGiftDisplayControl control, GiftEvent giftMessage) {
        this.control = control;
        this.giftMessage = giftMessage;
    }

    @Override
    public final void run() {
        // control.giftDisplay is dereferenced before any check, so control and its queue must be
        // non-null.
        ComboGiftQueue controller = control.giftDisplay;
        if (giftMessage != null && controller.queue != null) {
            GiftEventQueue dispatcher = controller.queue;
            if (dispatcher.handler != null && giftMessage != null) {
                // Posts the event as message code 1 to the queue's handler. If the handler is
                // null, the event is dropped here and the slot offer below still happens.
                dispatcher.handler.obtainMessage(1, giftMessage).sendToTarget();
            }
            // Runs whenever the queue exists, even when no message was posted.
            controller.offerFreeSlots();
            // The check avoids building log arguments when debug logging is off.
            if (controller.logger.isDebugEnabled()) {
                controller.logger.debug("pushGift: giftInfo uin:{} comboCount : {}",
                        giftMessage.senderId, giftMessage.comboCount);
            }
        }
        // 是否为自己赠送的礼物
        if (giftMessage != null) {
            // Passes true only when the sender id equals the logged-in uin from AccountManager.
            NormalGiftDisplayControl.applyExtHolderState(
                    giftMessage.senderId == AccountManager.getInstance().getUin());
        }
    }
}
