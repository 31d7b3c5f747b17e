/*
 * Runs when the hide animation ends. It logs the current hide listener at debug level, notifies it
 * if one is set, then makes the controller invisible.
 */
package com.tencent.hydevteam.common_gift.ui.message_view;

import android.animation.Animator;
import android.view.View;

import com.daimajia.androidanimations.library.YoYo;

final class ComboGiftAnimationCtrl$2 implements YoYo.AnimatorCallback {

    final ComboGiftAnimationCtrl ctrl;

    ComboGiftAnimationCtrl$2(ComboGiftAnimationCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public final void call(Animator animator) {
        if (ctrl.logger.isDebugEnabled()) {
            ctrl.logger.debug("showHideAnimation:" + String.valueOf(ctrl.hideListener));
        }
        if (ctrl.hideListener != null) {
            ctrl.hideListener.onHide();
        }
        // INVISIBLE keeps the view's layout space, unlike GONE.
        ctrl.setVisibility(View.INVISIBLE);
    }
}
