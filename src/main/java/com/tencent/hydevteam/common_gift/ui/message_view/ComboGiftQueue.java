/*
 * Drives the on-screen combo gift banners through two display slots, selfCombo and otherCombo,
 * which the GiftEventQueue feeds through the listener built in the constructor. A slot clones the
 * event it accepts. A main-thread showTask then ticks the shown number up to the event's combo
 * count, redrawing the banner on each tick, and finally schedules hideTask to fade the view out
 * before the slot finishes. finish() reports the last shown number to the queue's handler and
 * posts one refill message per free slot, so work passes back and forth as Handler messages.
 * Nothing is placed unless running is true, a view is bound to the slot, and queue is set for
 * reporting.
 */
package com.tencent.hydevteam.common_gift.ui.message_view;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.hydevteam.common_gift.ui.GiftResources;
import com.tencent.hydevteam.common_gift.ui.message_view.movie.MoviePlayer;
import com.tencent.hydevteam.common_gift.ui.message_view.movie.MovieSurfaceView;
import com.tencent.hydevteam.common_gift.ui.message_view.movie.PlaybackState;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComboGiftQueue {
    /**
     * Compared with each sender id: matching gifts are forced into a slot, tick every 30 ms
     * instead of 300 ms, and wait longer before hiding.
     */
    public long selfId;
    public FaceCatalog catalog;
    /**
     * Receives finish reports and refill messages through its handler; when it is null, finish()
     * skips reporting and offerGift skips recycling the self slot.
     */
    public GiftEventQueue queue;

    public ComboGiftQueue() {
        selfCombo = new ComboSlot();
        otherCombo = new ComboSlot();
        listener = new GiftEventQueue.GiftQueueListener() {

            // Returns whether the entry was taken now: own gifts are forced in, and other gifts go
            // through offerOrHold.
            @Override
            public boolean handleGiftEvent(GiftEventQueue.QueueEntry entry, GiftEventQueue.PendingGift pendingGift) {
                // own gifts always get a slot
                if (pendingGift.senderId == selfId) {
                    forceOffer(entry, pendingGift);
                    return true;
                }
                // Another sender's entry is refused when both slots are busy, unless it is already
                // served, so a combo already on screen can still grow.
                if (!entry.served && freeSlotCount() <= 0) {
                    return false;
                }
                offerOrHold(entry, pendingGift);
                return true;
            }

            @Override
            public boolean offerEntry(GiftEventQueue.QueueEntry top) {
                // With a multi-hit combo waiting, selfCombo idle and otherCombo busy, otherCombo
                // is tried first so a matching combo there continues instead of opening a second
                // banner; in every other case selfCombo is tried first.
                if (top != null && top.gift != null && top.gift.comboCount > 1
                        && !selfCombo.active && otherCombo.active) {
                    // prefer other slot
                    if (otherCombo.offer(top.gift, top.showedComboCount)) {
                        return true;
                    }
                    if (selfCombo.offer(top.gift, top.showedComboCount)) {
                        return true;
                    }
                } else {
                    // prefer self slot
                    if (selfCombo.offer(top.gift, top.showedComboCount)) {
                        return true;
                    }
                    if (otherCombo.offer(top.gift, top.showedComboCount)) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public int freeSlotCount() {
                // Counts inactive slots, giving 0 to 2; a slot with no bound view still counts as
                // free.
                int freeSlotCnt = 0;
                if (!otherCombo.active) {
                    ++freeSlotCnt;
                }
                if (!selfCombo.active) {
                    ++freeSlotCnt;
                }
                return freeSlotCnt;
            }

            @Override
            public boolean offerGift(GiftEvent gift) {
                // A combo already on screen is extended in place before any idle slot is tried, so
                // a running combo keeps its slot.
                if (selfCombo.continueSame(gift)) {
                    return true;
                }
                if (otherCombo.continueSame(gift)) {
                    return true;
                }
                if (selfCombo.offer(gift, 0)) {
                    return true;
                }
                if (otherCombo.offer(gift, 0)) {
                    return true;
                }
                // can't serve, recycle one slot;
                if (gift != null && queue != null) {
                    // cancelTasks() reports the end of the self slot's combo.
                    selfCombo.cancelTasks();
                    // Retried after the reset; it can still fail if no view is bound or the gift's
                    // level is 0.
                    if (selfCombo.offer(gift, 0)) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onAllGiftEventFinish() {
                if (logger.isDebugEnabled()) {
                    logger.debug("onAllGiftEventFinish");
                }
                // While running is false, offerOrHold, forceOffer and offerFreeSlots do nothing
                // until the flag is set again.
                running = false;
                catalog.onFinish(false);
            }

            @Override
            public void onSelfGiftEventFinish() {
                if (logger.isDebugEnabled()) {
                    logger.debug("onSelfGiftEventFinish");
                }

                catalog.onFinish(true);
                // The self finish cancels both slots only after a short delay, and clearing
                // pendingCancel before then keeps them.
                scheduleCancel();
            }
        };
    }

    // control data
    public GiftEventQueue.GiftQueueListener listener;
    public ComboSlot selfCombo;
    public ComboSlot otherCombo;
    public boolean running = false;
    /**
     * Read by the delayed runnable from scheduleCancel; if it is false when that runs, the slots
     * are left alone.
     */
    public boolean pendingCancel = false;
    public boolean visible = false;
    public boolean paused = false;
    public Logger logger = LoggerFactory.getLogger(ComboGiftQueue.class);
    /**
     * Show and hide ticks are posted here, so they run on the main thread, where views may be
     * touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Gifts currently holding a slot; this same set is attached to every refill message sent from
     * offerFreeSlots.
     */
    private Set<GiftEventQueue.PendingGift> pending = new HashSet<GiftEventQueue.PendingGift>();

    /**
     * One banner position: the bound view, a private clone of the shown event, and showCount, the
     * next combo number to display. active marks the slot occupied from its first accepted offer
     * until finish().
     */
    public final class ComboSlot {
        ComboGiftAnimationCtrl view;
        GiftEvent gift;
        int showCount = 0;
        boolean active;
        private String tag;

        private ComboSlot() {
        }

        /**
         * Without a bound view, every offer and continueSame call returns false.
         */
        public final void bind(ComboGiftAnimationCtrl view, String tag) {
            this.view = view;
            this.tag = tag;
        }

        /**
         * Finishes any running combo first, so the queue still gets its report, then hides and
         * drops the view.
         */
        public final void unbind() {
            cancelTasks();
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            view = null;
        }

        /**
         * Succeeds only for an active slot that already shows the same object or the same sender,
         * gift id and seq; the combo then grows through offer.
         */
        final boolean continueSame(GiftEvent gift) {
            if (view == null || gift == null) {
                return false;
            }
            if (!active) {
                return false;
            }
            if (!((gift == null && this.gift == null)
                    || (((gift != null || this.gift == null)
                    && (gift == null || this.gift != null))
                    && (gift == this.gift
                    || (gift.senderId == this.gift.senderId && gift.giftId == this.gift.giftId
                    && gift.seq == this.gift.seq))))) {
                return false;
            }
            return offer(gift, 0);
        }

        /**
         * Starts a combo in an idle slot, or raises the count of the matching combo in an active
         * one; it refuses a level-0 event and a different combo in an active slot.
         */
        final boolean offer(GiftEvent gift, int showedComboCount) {
            if (view == null || gift == null) {
                return false;
            }
            if (gift.level == 0) {
                return false;
            }
            // With gift known to be non-null, this reduces to: this.gift is non-null and is the
            // same object or has equal senderId, giftId and seq. An idle slot with no gift yields
            // false.
            boolean continuous = (gift == null && this.gift == null) || (((gift != null || this.gift == null) && (gift == null || this.gift != null)) && (gift == this.gift || (gift.senderId == this.gift.senderId && gift.giftId == this.gift.giftId && gift.seq == this.gift.seq)));
            if (active && !continuous) {
                return false;
            }
            if (!active) {
                try {
                    // The clone keeps later changes to the caller's object from altering the shown
                    // combo; comboCount is then updated explicitly on later offers.
                    this.gift = (GiftEvent) gift.clone();
                } catch (CloneNotSupportedException e) {
                    throw new RuntimeException(e);
                }
                this.gift.copyFrom(gift);
                // Own gifts resume right after the count already shown. For others, unplayed =
                // comboCount − showedComboCount, which also gives showedComboCount + 1; for
                // example, comboCount 10 with 4 shown gives unplayed 6 and showCount 5.
                if (gift.senderId == ComboGiftQueue.this.selfId) {
                    showCount = showedComboCount + 1;
                } else {
                    int unplayed = Math.min(Integer.MAX_VALUE, gift.comboCount - showedComboCount);
                    showCount = gift.comboCount - unplayed + 1;
                }
                // Ticking starts on a later main-loop turn, and active is set at once, so an offer
                // arriving before the first tick is handled as a continuation.
                mainHandler.post(showTask);
                active = true;
            } else {
                // same senderId,giftId,seq
                if (this.gift.comboCount < gift.comboCount) {
                    if (view != null) {
                        // cancel a running hide animation
                        if (view.hideListener != null) {
                            view.hideListener = null;
                            if (view.getAnimation() != null) {
                                view.getAnimation().cancel();
                            }
                            view.clearAnimation();
                            ComboGiftAnimationCtrl.resetView(view);
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                    // Own gifts restart ticking after 50 ms. If showCount already passed the old
                    // count, ticking has stopped and a hide is waiting, so ticks restart after 300
                    // ms. Otherwise ticks are still running, and showCount is only raised to
                    // showedComboCount + 1; for example, 3 becomes 7 when 6 were shown.
                    if (this.gift.senderId == selfId) {
                        mainHandler.removeCallbacks(showTask);
                        mainHandler.postDelayed(showTask, 50);
                    } else if (showCount > this.gift.comboCount && gift.comboCount > this.gift.comboCount) {
                        mainHandler.removeCallbacks(showTask);
                        mainHandler.postDelayed(showTask, 300);
                    } else {
                        int unplayed = Math.min(Integer.MAX_VALUE, gift.comboCount - showedComboCount);
                        showCount = Math.max(showCount, gift.comboCount - unplayed + 1);
                    }
                    // Stored only after the branch above, which compares against the old count;
                    // the pending hide is dropped because the combo is live again.
                    this.gift.comboCount = gift.comboCount;
                    mainHandler.removeCallbacks(hideTask);
                }
            }
            return true;
        }

        /**
         * Both tasks are removed before finish(), so no tick or hide runs against the cleared
         * slot.
         */
        public final void cancelTasks() {
            mainHandler.removeCallbacks(showTask);
            mainHandler.removeCallbacks(hideTask);
            finish();
            if (view != null) {
                view.stopTimer();
            }
        }

        /**
         * Posted show and hide tasks stay queued; only the view's animation flag and timer are
         * changed.
         */
        public final void pause() {
            if (view != null) {
                view.animationEnabled = false;
                view.stopTimer();
            }
        }

        final void resume() {
            if (view != null) {
                view.animationEnabled = true;
            }
        }

        /**
         * Sends the queue message code 2 carrying showCount − 1, the last number actually
         * displayed, then posts refill messages, and finally resets the slot.
         */
        final void finish() {
            if (gift != null) {
                if (queue != null) {
                    GiftEventQueue.PendingGift pendingGift = new GiftEventQueue.PendingGift();
                    pendingGift.senderId = gift.senderId;
                    pendingGift.seq = gift.seq;
                    if (queue.handler != null) {
                        queue.handler.obtainMessage(2, showCount - 1, 0, pendingGift).sendToTarget();
                    }
                    offerFreeSlots();
                    pending.remove(pendingGift);
                }
            }
            // The slot is reset even without a queue or a gift, so it always becomes free here.
            active = false;
            gift = null;
            showCount = 0;
            // The view is hidden with INVISIBLE and reset for the next show, while unbind uses
            // GONE.
            if (view != null) {
                if (view.comboTimer != null) {
                    view.comboTimer.stop();
                }
                view.hideListener = null;
                view.setVisibility(View.INVISIBLE);
                ComboGiftAnimationCtrl.resetView(view);
            }
        }

        /**
         * Each run displays combo number showCount and reposts itself until showCount passes
         * comboCount; after that it schedules hideTask instead.
         */
        Runnable showTask = new Runnable() {
            @Override
            public void run() {
                if (gift == null) {
                    if (logger.isErrorEnabled()) {
                        logger.error("mGiftInfo:null mShowComboCount:{} ", showCount);
                    }
                    return;
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("mShowComboCount:{} mGiftInfo.comboCount:{}", showCount, gift.comboCount);
                }
                // For example, with comboCount 3 and showCount 1, the ticks show 1, 2 and 3; the
                // fourth run sees 4 > 3 and schedules the hide.
                if (showCount <= gift.comboCount) {
                    if (gift.level == 0) {
                        return;
                    }
                    GiftEvent giftEvent = gift;
                    int giftSetId = gift.giftSetId;
                    int shownCount = showCount;
                    int level = gift.level;
                    if (giftEvent == null) {
                        if (view.logger.isErrorEnabled()) {
                            view.logger.error("run_animation_fail(null == giftEvent)");
                        }
                    } else {
                        view.bringToFront();
                        view.sendCountView.setNumber(giftSetId);
                        // The helper is rebuilt on every tick from the event's level, and it sets
                        // the movie state, a fresh timer and the background.
                        view.messageHelper = GiftColorMapper.buildInfo(view.getContext(), level);
                        if (view.messageHelper != null) {
                            view.movieInfo = view.messageHelper.playback;
                            MoviePlayer player = view.comboTimer;
                            MovieSurfaceView surfaceView = (MovieSurfaceView) view.findViewById(GiftResources.Id.movie);
                            PlaybackState playback = view.messageHelper.playback;
                            if (surfaceView != null && playback != null) {
                                player.renderer = surfaceView;
                                player.state = playback;
                                player.timer = new Timer();
                            }
                            view.senderGiftBg.setBackgroundResource(view.messageHelper.backgroundRes);
                        }
                        // Only a first number of 1 or below plays the count-up of the set number.
                        if (shownCount <= 1) {
                            // count the gift set number up from 1
                            ValueText valueText = view.sendCountView;
                            valueText.animator = ObjectAnimator.ofInt(valueText, "number", 1, giftSetId);
                            // The duration grows by 500 ms for each extra digit; for example, a
                            // set id of 99 has 2 digits, giving 1 × 500 + 100 = 600 ms.
                            valueText.animator.setDuration((String.valueOf(Math.abs(giftSetId)).length() - 1) * 500 + 100);
                            valueText.animator.setInterpolator(new AccelerateDecelerateInterpolator());
                            valueText.animator.start();
                        }
                        if (view.typeface == null) {
                            view.typeface = ComboGiftAnimationCtrl.loadTypeface(view.getContext(), "BadaBoom.ttf");
                        }
                        view.giftCountView.setTypeface(view.typeface);
                        // The colour band follows the number being shown, so the count changes
                        // colour as the combo climbs.
                        view.giftCountView.setTextColor(view.getResources().getColor(GiftColorMapper.colorFor(shownCount)));
                        YoYo.with(view.new GrowAnimator()).duration(250)
                                .onEnd(new ComboGiftAnimationCtrl$3(view, shownCount))
                                .playOn(view.giftCountView);
                        view.senderNameView.setText(giftEvent.senderName);
                        view.receiverNameView.setText(giftEvent.receiverName);
                        if (view.logger.isDebugEnabled()) {
                            view.logger.debug("run_animation(in,id={}, giftSet = {} \uff0ccount={}, show_count={}, seq={} getVisibility:{})",
                                    giftEvent.giftId, giftEvent.giftSetId, giftEvent.comboCount,
                                    shownCount, giftEvent.seq, view.getVisibility());
                        }
                        // The logo load and slide-in happen only when the banner is not yet
                        // visible; for a banner already on screen, this tick only refreshes the
                        // texts and the count animation.
                        if (view.getVisibility() != View.VISIBLE) {
                            ImageLoader.getInstance()
                                    .displayImage(giftEvent.giftImageUrl, view.giftLogoView, view.getGiftDisplayImageOptions(),
                                    new ComboGiftAnimationCtrl$1(view));
                            view.setVisibility(View.VISIBLE);
                            YoYo.with(view.new SlideInAnimator()).duration(500).playOn(view);
                        } else {
                            Log.i("combo_gift",
                                    String.format("run_animation(vis,id=%d, count=%d, show_count=%d, seq=%d)",
                                    giftEvent.giftId, giftEvent.comboCount, shownCount, giftEvent.seq));
                        }
                    }
                    // It is incremented after display, so showCount names the next number to show.
                    showCount++;
                    mainHandler.removeCallbacks(hideTask);
                    int showDelay = (selfId == gift.senderId ? 30 : 300);
                    mainHandler.postDelayed(showTask, showDelay);
                    return;
                }
                mainHandler.removeCallbacks(hideTask);
                // The hide waits 3300 ms (110 × 30) for own gifts and 1650 ms (110 × 15)
                // otherwise, or the movie's duration if that is longer.
                int hideDelay = (selfId == gift.senderId ? 110 * 30 : 110 * 15);
                if (view.movieInfo == null) {
                    mainHandler.postDelayed(hideTask, hideDelay);
                    return;
                }
                mainHandler.postDelayed(hideTask, Math.max(view.movieInfo.duration, hideDelay));
            }
        };
        /**
         * Stops the ticks and fades the view out. hideListener runs finish() when the fade ends,
         * and offer() clears it to keep the slot alive.
         */
        Runnable hideTask = new Runnable() {
            @Override
            public void run() {
                // Stopping the ticks first keeps a pending show from redrawing the banner during
                // the fade.
                mainHandler.removeCallbacks(showTask);
                view.hideListener = new ComboGiftAnimationCtrl.HideCallback() {
                    @Override
                    public void onHide() {
                        finish();
                    }
                };
                ImageLoader.getInstance().cancelDisplayTask(view.giftLogoView);
                if (view.comboTimer != null) {
                    view.comboTimer.stop();
                }
                YoYo.with(Techniques.FadeOutUp).duration(500)
                        .onEnd(new ComboGiftAnimationCtrl$2(view))
                        .playOn(view);
            }
        };
    }

    /**
     * A taken entry is marked served and its gift tracked in pending; a refused entry is unmarked
     * and dropped from pending. While not running, the entry is left as it was.
     */
    public final void offerOrHold(GiftEventQueue.QueueEntry entry, GiftEventQueue.PendingGift pendingGift) {
        if (!running) {
            return;
        }
        if (listener != null && listener.offerEntry(entry)) {
            entry.served = true;
            pending.add(pendingGift);
        } else {
            entry.served = false;
            pending.remove(pendingGift);
        }
    }

    /**
     * The entry is marked served and tracked before the offer, and the offer's result is ignored,
     * so an own gift counts as placed even if no slot took it.
     */
    public final void forceOffer(GiftEventQueue.QueueEntry entry, GiftEventQueue.PendingGift pendingGift) {
        if (!running) {
            return;
        }
        if (listener != null) {
            entry.served = true;
            pending.add(pendingGift);
            listener.offerGift(entry.gift);
        }
    }

    /**
     * Each slot reports and clears its combo through cancelTasks.
     */
    public final void cancelAll() {
        otherCombo.cancelTasks();
        selfCombo.cancelTasks();
    }

    public final void pauseAll() {
        paused = true;
        otherCombo.pause();
        selfCombo.pause();
    }

    public final void resumeAll() {
        paused = false;
        otherCombo.resume();
        selfCombo.resume();
    }

    /**
     * The cancel runs 20 ms later, and only if pendingCancel is still set then; each call posts
     * another runnable.
     */
    public final void scheduleCancel() {
        pendingCancel = true;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pendingCancel) {
                    cancelAll();
                }
            }
        }, 20);
    }

    /**
     * Sends one message with code 3 per free slot, each carrying the pending set; while running,
     * queue and its handler must be non-null.
     */
    public final void offerFreeSlots() {
        if (running) {
            int freeSlotCnt = listener.freeSlotCount();
            if (logger.isDebugEnabled()) {
                logger.debug("checkToOffer freeSlotCnt:" + freeSlotCnt);
            }
            for (int i = 0; i < freeSlotCnt; i++) {
                queue.handler.obtainMessage(3, pending).sendToTarget();
            }
        }
    }
}
