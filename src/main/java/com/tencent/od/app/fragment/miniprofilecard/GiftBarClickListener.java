/*
 * Handles a tap on the gift preview popup. It drops a null gift or one the gift manager does not
 * know, throttles sends through the fragment's shared lastSendTime and sends through
 * GiftBarFragment.sendGift. It then closes an enclosing DialogFragment and reports a click event.
 */
package com.tencent.od.app.fragment.miniprofilecard;

import android.support.v4.app.Fragment;
import android.support.v4.app.DialogFragment;

import com.tencent.od.app.fragment.gift.ODGiftManager;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.kernel.KernelUtil;

final class GiftBarClickListener implements GiftBarFragment.GiftPreviewPopup.OnGiftClickListener {

    final GiftBarFragment fragment;

    GiftBarClickListener(GiftBarFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onGiftSelected(GiftItem gift) {
        if (gift == null) {
            return;
        }

        if (ODFacade.getPlugin(ODGiftManager.class).getGift(gift.giftId) == null) {
            ODLog.error(GiftBarFragment.TAG, "礼物列表中还没有这个礼物：" + gift.giftId + "，不能发送!");
            return;
        }

        // 限制礼物面板连续点击频率.
        if (System.currentTimeMillis() - this.fragment.lastSendTime < 50) {
            return;
        }
        // The stamp is taken before sending, so a second tap within 50 ms is dropped even if the
        // first send returned early.
        this.fragment.lastSendTime = System.currentTimeMillis();

        GiftBarFragment.sendGift(this.fragment, gift);

        Fragment parent = this.fragment.getParentFragment();
        // The card is closed whether or not sendGift actually sent anything.
        if(parent instanceof DialogFragment) {
            ((DialogFragment) parent).dismissAllowingStateLoss();
        }

        // 用户点击了”发送礼物" 的统计数据.
        KernelUtil.reportEvent("click", 0L, gift.giftId, gift.count, "miniProfileCard", "gift");
    }

}
