/*
 * Builds a combo-send overlay inside a given FrameLayout and runs a three-second countdown on it.
 * The constructor inflates the layout, wires the progress ring's action-up listener and builds
 * image options. startCountdown resets the count and the ring animation, then schedules
 * tickCountdown, which reposts itself each second and calls hide when the time runs out. Both
 * runnables share remainingMs and are posted through one main-thread handler, so the counter is
 * only touched on the main thread. Each action-up on the ring either restarts the countdown, when
 * condition.meets() returns true, or hides the container.
 */
package com.tencent.hydevteam.common_gift_old_od.ui.message_view;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.hydevteam.common_gift_old_od.ui.GiftResources;
import com.tencent.hy.common.widget.autofittext.AutoFitTextView;

public final class ComboGiftButton {
    /**
     * Bound to the main looper, so the countdown runnables and their view updates run on the UI
     * thread whichever thread posts them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set to null by ComboGiftButton$6 once it has switched the view into counting mode.
     */
    public Runnable pendingAnimation;
    public View giftContainer;
    public FrameLayout sendFrame;
    public RoundColorProgressView progressView;
    SpringSystem tweenEngine;
    private final DisplayImageOptions imageOptions;
    /**
     * Asked on each action-up of the progress ring whether the countdown may restart.
     */
    final Condition condition;
    /**
     * Length of one countdown in milliseconds, and also the duration of the ring animation.
     */
    final int totalDurationMs = 3000;
    /**
     * Resets remainingMs to 3000 and shows "3". Removing tickCountdown first stops a restart from
     * leaving an older once-a-second chain running beside the new one.
     */
    public Runnable startCountdown =
            new Runnable() {
                @Override
                public final void run() {
                    handler.removeCallbacks(tickCountdown);
                    remainingMs = totalDurationMs;
                    countdownText.setText(String.format("%d", remainingMs / 1000));
                    // Restart the progress ring animation for the whole countdown
                    RoundColorProgressView progress = progressView;
                    long duration = remainingMs;
                    // Ending a running animator before replacing it keeps two animators from
                    // driving the ring at the same time.
                    if (progress.animator != null && progress.animator.isStarted()) {
                        progress.animator.end();
                    }
                    progress.state = 1003;
                    progress.mode = 2;
                    // Ring progress goes linearly from 0 to 1 over the same 3000 ms as the numeric
                    // countdown.
                    progress.animator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(duration);
                    progress.animator.addUpdateListener(new ProgressUpdateListener(progress));
                    progress.animator.setInterpolator(new LinearInterpolator());
                    progress.animator.start();
                    handler.postDelayed(tickCountdown, 1000L);
                }
            };
    /**
     * Each run lowers remainingMs by 1000 and shows the new whole seconds. Starting from 3000 it
     * shows 2, then 1, then 0; at 0 it stops reposting and hides the container.
     */
    Runnable tickCountdown =
            new Runnable() {
                @Override
                public final void run() {
                    countdownText.setText(
                            String.format("%d", (remainingMs - 1000) / 1000));
                    remainingMs = (remainingMs - 1000);
                    if (remainingMs > 0) {
                        handler.postDelayed(tickCountdown, 1000L);
                        return;
                    }
                    hide();
                }
            };
    /**
     * Milliseconds left in the current countdown. Only the two runnables above write it.
     */
    int remainingMs;
    AutoFitTextView countText;
    View background, sendButton;
    LinearLayout countingLayout;
    LinearLayout giftInfoContainer;
    private LinearLayout freeGiftInfoContainer;
    private ImageView giftIcon;
    private TextView storeAmountText;
    private TextView countdownText;
    private final boolean cancelled = false;

    /**
     * With a null containerView nothing is inflated and every view field stays null, so hide() and
     * the countdown runnables need a non-null container. The image options are built in both
     * cases.
     */
    public ComboGiftButton(FrameLayout containerView, Condition condition) {
        tweenEngine = SpringSystem.create();
        this.condition = condition;
        if (containerView != null) {
            View contentView =
                    LayoutInflater.from(containerView.getContext())
                            .inflate(GiftResources.Layout.common_gift_layout_combo_gift_old_od, null);

            giftContainer = contentView.findViewById(GiftResources.Id.ll_pay_gift);
            countText = (AutoFitTextView) giftContainer.findViewById(GiftResources.Id.tv_pay_gift_count);
            giftIcon = (ImageView) giftContainer.findViewById(GiftResources.Id.iv_pay_gift_icon);
            storeAmountText = (TextView) giftContainer.findViewById(GiftResources.Id.tv_store_amount);
            background = contentView.findViewById(GiftResources.Id.bkg);
            sendButton = contentView.findViewById(GiftResources.Id.send);
            sendFrame = (FrameLayout) contentView.findViewById(GiftResources.Id.send_frame);
            progressView =
                    (RoundColorProgressView) contentView.findViewById(GiftResources.Id.send_frame_bkg);
            countingLayout =
                    (LinearLayout) contentView.findViewById(GiftResources.Id.send_frame_counting_ly);
            countdownText = (TextView) contentView.findViewById(GiftResources.Id.count_view);
            giftInfoContainer = (LinearLayout) contentView.findViewById(GiftResources.Id.gift_info_container);
            freeGiftInfoContainer =
                    (LinearLayout) contentView.findViewById(GiftResources.Id.free_gift_info_container);

            final int width =
                    containerView.getResources().getDimensionPixelSize(GiftResources.Dimen.gift_comb_width);
            int height =
                    containerView
                            .getResources()
                            .getDimensionPixelSize(GiftResources.Dimen.gift_comb_total_height);
            // Only the pay-gift container gets the fixed width, the total height and bottom
            // gravity.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            lp.gravity = Gravity.BOTTOM;

            giftContainer.setLayoutParams(lp);
            containerView.addView(contentView);

            sendButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
            giftInfoContainer.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
            progressView.setActionUpListener(
                    new RoundColorProgressView.ActionUpListener() {
                        @Override
                        public void onActionUp() {
                            if (giftContainer != null) {
                                giftContainer.clearAnimation();
                                Spring spring = tweenEngine.createSpring();
                                spring.addListener(
                                        new SimpleSpringListener() {
                                            @Override
                                            public void onSpringUpdate(Spring tween) {
                                                // Scale is 0.9 plus the spring value, so as the
                                                // spring moves toward its end value of 0.1 the
                                                // container grows back to a scale of 1.0.
                                                giftContainer.setScaleX(0.9F + (float) tween.getCurrentValue());
                                                giftContainer.setScaleY(0.9F + (float) tween.getCurrentValue());
                                            }

                                            @Override
                                            public void onSpringAtRest(Spring tween) {
                                                // A new spring is created on every action-up, so
                                                // each one is destroyed once it comes to rest.
                                                tween.destroy();
                                            }
                                        });
                                spring.setEndValue(0.1D);
                                // Restart the countdown while the condition allows it, otherwise hide
                                if (condition.meets()) {
                                    // Dropping the pending tick before reposting startCountdown
                                    // keeps only one countdown chain alive.
                                    handler.removeCallbacks(tickCountdown);
                                    handler.post(startCountdown);
                                } else {
                                    hide();
                                }
                            }
                        }
                    });
        }

        // Images that are loading or that fail fall back to the default gift drawable, and images
        // are cached both in memory and on disk.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnFail(GiftResources.Drawable.gift_default);
        builder.showImageOnLoading(GiftResources.Drawable.gift_default);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        imageOptions = builder.build();
    }

    /**
     * Only sets the container to GONE. Posted countdown runnables and the ring animator keep
     * going.
     */
    public final void hide() {
        giftContainer.setVisibility(View.GONE);
    }

    public interface Condition {
        boolean meets();
    }
}
