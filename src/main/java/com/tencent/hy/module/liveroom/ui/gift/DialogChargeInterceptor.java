/*
 * Bridges the gift panel's charge check to the bottom-bar controller: intercept() returns the
 * controller's dialogCallback.check() result, or false while no callback is set.
 */
package com.tencent.hy.module.liveroom.ui.gift;

final class DialogChargeInterceptor implements GiftDialogFragment.ChargeInterceptor {

    private final LiveBottomBarController controller;

    DialogChargeInterceptor(LiveBottomBarController controller) {
        this.controller = controller;
    }

    @Override
    public boolean intercept() {
        boolean result = false;
        if (controller.dialogCallback != null) {
            result = controller.dialogCallback.check();
        }
        return result;
    }

}
