/*
 * Listens for the gift logo image load. On completion or failure it wobbles the logo and, when
 * animations are enabled, restarts the controller's MoviePlayer from its first frame. On success
 * the loaded bitmap is first passed through BitmapUtils.createShadow and shown, while on failure
 * the logo's image is left as it is. Start and cancel events do nothing.
 */
package com.tencent.hydevteam.common_gift.ui.message_view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.RotateAnimation;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.hydevteam.common_gift.ui.message_view.movie.MoviePlayer;

final class ComboGiftAnimationCtrl$1 implements ImageLoadingListener {

    final ComboGiftAnimationCtrl ctrl;

    ComboGiftAnimationCtrl$1(ComboGiftAnimationCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Rotation runs from -8 to 10 degrees about a pivot at the view's horizontal centre and
        // bottom edge, since mode 1 is relative to self. Repeat count 2 with reverse mode 2 gives
        // three 200 ms passes (forward, back, forward), so the wobble lasts 600 ms.
        RotateAnimation animation = new RotateAnimation((float) -8, (float) 10, 1, 0.5f, 1, 1.0f);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(200L);
        animation.setRepeatCount(2);
        animation.setRepeatMode(2);
        ctrl.giftLogoView.startAnimation(animation);
        if (ctrl.animationEnabled) {
            MoviePlayer player = ctrl.comboTimer;
            // With no state or renderer there is nothing to play, though the wobble above still
            // runs.
            if (player.state == null || player.renderer == null) {
                return;
            }
            // Rewind first, then schedule a new FrameTask. The first frame runs at once, then one
            // runs every state.frameInterval.
            player.state.reset();
            // FrameTask is an inner class of MoviePlayer, so it is created through this player
            // instance, and it becomes the player's current tt.
            player.tt = player.new FrameTask();
            player.timer.schedule(player.tt, 0L, player.state.frameInterval);
        }
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        ctrl.giftLogoView.setImageBitmap(BitmapUtils.createShadow(loadedImage));
        RotateAnimation animation = new RotateAnimation((float) -8, (float) 10, 1, 0.5f, 1, 1.0f);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(200L);
        animation.setRepeatCount(2);
        animation.setRepeatMode(2);
        ctrl.giftLogoView.startAnimation(animation);
        if (ctrl.animationEnabled) {
            MoviePlayer player = ctrl.comboTimer;
            // The same guarded rewind and restart as the failure path.
            if (player.state == null || player.renderer == null) {
                return;
            }
            player.state.reset();
            player.tt = player.new FrameTask();
            player.timer.schedule(player.tt, 0L, player.state.frameInterval);
        }
    }

    @Override
    public final void onLoadingCancelled(String imageUri, View view) {
    }
}
