/*
 * Links a ComboGiftQueue to the SealsExtHolderView overlay state machine. The constructor makes
 * this object the queue's catalog and registers lifecycleReceiver, so queue completion becomes a
 * close broadcast, and overlay broadcasts in turn change the queue's visible and paused flags.
 * Show resumes the queue, dismiss only hides it, and interrupt hides and pauses it before asking
 * for the overlay to be shown again.
 */
package com.tencent.hy.module.liveroom.ui.gift;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.module.seals.SealsExtHolderView;
import com.tencent.hydevteam.common_gift.ui.message_view.ComboGiftQueue;
import com.tencent.hydevteam.common_gift.ui.message_view.FaceCatalog;

/**
 * 普通礼物控制层
 */
public final class NormalGiftDisplayControl implements FaceCatalog {
    public ComboGiftQueue giftDisplay;

    public NormalGiftDisplayControl(ComboGiftQueue giftDisplay) {
        this.giftDisplay = giftDisplay;
        // The queue calls back into onFinish through this catalog reference.
        giftDisplay.catalog = this;

        // init exHolder controller
        SealsExtHolderView.resetState();
        SealsExtHolderView.registerLifecycleReceiver(lifecycleReceiver);
    }

    @Override
    public void onFinish(boolean highPriority) {
        Logger2.info("NormalGiftDisplayControl", "onExtHolderView sendCloseCommandBroadcast:" + highPriority);
        SealsExtHolderView.sendCloseBroadcast(highPriority);
    }

    public SealsExtHolderView.ExtHolderViewLifecycleBroadcastReceiver lifecycleReceiver = new SealsExtHolderView.ExtHolderViewLifecycleBroadcastReceiver() {

        @Override
        public void onShow(boolean isHighPriority) {
            // 启动或者显示弹窗的回调
            Logger2.info("NormalGiftDisplayControl", "onExtHolderViewShow:" + isHighPriority);

            // Order matters here: flags are set before resumeAll, so resumed items see the queue
            // as visible and unpaused.
            giftDisplay.visible = true;
            giftDisplay.paused = false;
            giftDisplay.resumeAll();
        }

        @Override
        public void onDismiss(boolean isHighPriority) {
            // 收到关闭弹窗的广播时，更新控制层状态
            Logger2.info("NormalGiftDisplayControl", "onExtHolderViewDismiss:" + isHighPriority);
            // Only visibility is cleared; items are not paused, unlike onInterrupt.
            giftDisplay.visible = false;
        }

        @Override
        public void onInterrupt(boolean isHighPriority) {
            // 直接拦截时，当前窗口如果可以立刻显示出来，可以直接再发出显示指令，再通过onShow来取决是否真正显示出来
            Logger2.info("NormalGiftDisplayControl", "onExtHolderViewInterrupt:" + isHighPriority);

            // Hides and pauses first, then asks for the overlay again; if it is shown, onShow
            // resumes everything.
            giftDisplay.visible = false;
            giftDisplay.pauseAll();

            applyExtHolderState(isHighPriority);
        }
    };

    /**
     * 根据状态机当前的状态，尝试重新显示挂机
     *
     * @param isHighPriority 当前的优先值
     */
    public static void applyExtHolderState(boolean isHighPriority) {
        // showSeal is called only when no overlay of the given priority is already up, so repeated
        // interrupts don't stack overlays.
        if (isHighPriority) {
            if (!SealsExtHolderView.isHighPriorityShowing()) {
                SealsExtHolderView.showSeal(isHighPriority);
            }
        } else {
            if (!SealsExtHolderView.isLowPriorityShowing()) {
                SealsExtHolderView.showSeal(isHighPriority);
            }
        }
    }
}
