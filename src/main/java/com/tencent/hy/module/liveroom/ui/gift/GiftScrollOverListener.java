/*
 * Scroll-over listener for the gift view; its constructor accepts the controller but stores
 * nothing.
 */
package com.tencent.hy.module.liveroom.ui.gift;

import com.tencent.hy.common.widget.combo.CommonGiftView;

final class GiftScrollOverListener implements CommonGiftView.OnScrollOverListener {

    GiftScrollOverListener(LiveBottomBarController controller) {

    }
}
