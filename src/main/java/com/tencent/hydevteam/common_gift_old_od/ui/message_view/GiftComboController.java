/*
 * Routes combo gift animations into two display slots and drives their counting animations on the
 * main looper. Each slot is a ComboQueue bound to one ComboGiftView. An event queue calls the
 * listener's offer, dispatch and availableSlots, and offer and dispatch try the slots in a fixed
 * order, returning whether one took the entry. A slot that starts a new combo stores it, sets the
 * first count and posts showRunnable. That runnable plays one count per tick up to the combo's
 * total, then schedules hideRunnable to fade the view and reset the slot. A higher count for a
 * running combo extends it in place instead of restarting it.
 */
package com.tencent.hydevteam.common_gift_old_od.ui.message_view;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class GiftComboController {
    /**
     * The show and hide runnables of both slots are posted and removed through this single handler
     * on the main looper.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ComboQueue primaryQueue = new ComboQueue();
    public ComboQueue secondaryQueue = new ComboQueue();
    /**
     * Compared with a combo's senderUin: a matching sender gets faster counting, an immediate
     * restart on extension and a longer hide delay.
     */
    public long selfUin;
    /**
     * Receives onComboEnd from reset(). When it is null, dispatch skips its eviction step.
     */
    public GiftEventQueue eventQueue;
    public GiftEventQueue.GiftQueueListener queueListener = new GiftEventQueue.GiftQueueListener() {
        @Override
        public final boolean offer(GiftEventQueue.QueueEntry entry) {
            // A multi-count entry goes to the secondary slot first when only that slot is running,
            // so it can join the combo there. Only if that fails does it take the idle primary
            // slot.
            if (entry != null && entry.info != null && entry.info.comboCount > 1) {
                if (!primaryQueue.running && secondaryQueue.running) {
                    if (secondaryQueue.accept(entry.info, entry.offset)) {
                        return true;
                    }
                    return primaryQueue.accept(entry.info, entry.offset);
                }
            }
            // Otherwise the primary slot is tried before the secondary. accept returns false when
            // the slot has no view, the level is zero, or the slot is running a different combo.
            if (primaryQueue.accept(entry.info, entry.offset)) {
                return true;
            }
            return secondaryQueue.accept(entry.info, entry.offset);
        }

        @Override
        public final void dispatch(ComboAnimationInfo entry) {
            // The order matters. First, a running slot already showing this combo extends it.
            // Next, any slot that can take it does so. Only after that is the primary slot cleared
            // for it.
            if (primaryQueue.tryAccept(entry)) {
                return;
            }
            if (secondaryQueue.tryAccept(entry)) {
                return;
            }
            if (primaryQueue.accept(entry, 0)) {
                return;
            }
            if (secondaryQueue.accept(entry, 0)) {
                return;
            }
            // When neither slot can take the entry and an event queue is set, the primary slot is
            // reset and then given the new combo, which replaces what it was showing.
            if (entry != null && eventQueue != null) {
                // reset() reports the end of the primary slot's combo.
                ComboQueue comboQueue = primaryQueue;
                // Both runnables are removed before the reset, so no pending tick or hide runs
                // against the cleared slot.
                mainHandler.removeCallbacks(comboQueue.showRunnable);
                mainHandler.removeCallbacks(comboQueue.hideRunnable);
                comboQueue.reset();
                if (comboQueue.view != null) {
                    ComboGiftView view = comboQueue.view;
                    if (view.moviePlayer != null) {
                        view.moviePlayer.stop();
                    }
                }
                if (primaryQueue.accept(entry, 0)) {
                    return;
                }
            }
        }

        @Override
        public final int availableSlots() {
            // Counts the idle slots, giving 0, 1 or 2. Applying XOR with true negates the flag.
            return (primaryQueue.running ^ true ? 1 : 0) + (secondaryQueue.running ^ true ? 1 : 0);
        }
    };

    // Both null, or the same gift from the same sender in the same combo
    static boolean isSameCombo(ComboAnimationInfo first, ComboAnimationInfo second) {
        if (first == null && second == null) {
            return true;
        }
        // This is reached only when at least one argument is non-null. It passes only when both
        // are non-null, so a single null fails.
        if ((first != null || second == null) && (first == null || second != null)) {
            if (first == second) {
                return true;
            }
            if (first.senderUin == second.senderUin && first.giftId == second.giftId && first.sequence == second.sequence) {
                return true;
            }
        }
        return false;
    }

    /**
     * One display slot. current holds the combo being shown and showCount is the next count to
     * animate. running stays true from a successful start until reset().
     */
    public final class ComboQueue {
        ComboAnimationInfo current;
        private String tag;
        ComboGiftView view;
        boolean running;
        int showCount;
        Runnable hideRunnable;
        Runnable showRunnable;

        /**
         * Only extends a combo this slot is already running and never starts a new one. It returns
         * false when the slot is idle, unbound, or showing another combo.
         */
        final boolean tryAccept(ComboAnimationInfo comboAnimationInfo) {
            ComboGiftView comboGiftView = view;
            if(comboGiftView != null && comboAnimationInfo != null) {
                if(!running) return false;
                if(!isSameCombo(comboAnimationInfo, current)) return false;
                return accept(comboAnimationInfo, 0);
            } else {
                return false;
            }
        }

        final boolean accept(ComboAnimationInfo comboAnimationInfo, int offset) {
            ComboQueue queue = this;
            ComboGiftView comboGiftView = queue.view;
            if(comboGiftView != null && comboAnimationInfo != null) {
                // Level-zero entries are refused whether or not the slot is running.
                if(comboAnimationInfo.level == 0) return false;
                ComboAnimationInfo current = queue.current;
                // Same test as isSameCombo, written inline.
                boolean equal = (comboAnimationInfo == null && current == null) || ((comboAnimationInfo != null || current == null) && (comboAnimationInfo == null || current != null) && (comboAnimationInfo == current || (comboAnimationInfo.senderUin == current.senderUin && comboAnimationInfo.giftId == current.giftId && comboAnimationInfo.sequence == current.sequence)));
                // A running slot refuses any other combo, while an idle slot takes any combo.
                if(queue.running && !equal) return false;
                if(queue.running) {
                    // Only a higher count changes anything. An equal or lower count still returns
                    // true, so the caller does not try the other slot.
                    if(queue.current.comboCount < comboAnimationInfo.comboCount) {
                        comboGiftView = queue.view;
                        // endListener is set by hideRunnable, so a non-null value means the
                        // fade-out has begun. Cancelling it and resetting the view brings the
                        // combo back on screen.
                        if(comboGiftView != null && comboGiftView.endListener != null) {
                            comboGiftView.endListener = null;
                            if(comboGiftView.getAnimation() != null) comboGiftView.getAnimation().cancel();
                            comboGiftView.clearAnimation();
                            ComboGiftView.resetView(comboGiftView);
                            comboGiftView.setVisibility(View.VISIBLE);
                        }
                        // Counting restarts after 50 ms for selfUin. For other senders it restarts
                        // after 300 ms when the previous counting had passed the old total and
                        // stopped. Otherwise the loop is still ticking and only showCount may
                        // rise.
                        if(queue.current.senderUin == GiftComboController.this.selfUin) {
                            Handler handler = GiftComboController.this.mainHandler;
                            Runnable run = queue.showRunnable;
                            handler.removeCallbacks(run);
                            handler.postDelayed(run, 50);
                        } else if(queue.showCount > queue.current.comboCount) {
                            GiftComboController.this.mainHandler.removeCallbacks(queue.showRunnable);
                            GiftComboController.this.mainHandler.postDelayed(queue.showRunnable, 300);
                        } else {
                            // Without overflow this is max(showCount, offset + 1). With count 10 and
                            // offset 3, counting resumes at no lower than 4.
                            queue.showCount = Math.max(queue.showCount, comboAnimationInfo.comboCount - Math.min(Integer.MAX_VALUE, comboAnimationInfo.comboCount - offset) + 1);
                        }
                        // Raising the stored total lets the next tick keep counting. Removing
                        // hideRunnable cancels a pending hide.
                        queue.current.comboCount = comboAnimationInfo.comboCount;
                        GiftComboController.this.mainHandler.removeCallbacks(queue.hideRunnable);
                    }
                    return true;
                } else {
                    try {
                        queue.current = (ComboAnimationInfo)comboAnimationInfo.clone();
                    } catch(CloneNotSupportedException e) {
                        // A clone failure is rethrown unchecked.
                        throw new RuntimeException(e);
                    }
                    queue.current.copyFrom(comboAnimationInfo);
                    // Both branches give offset + 1 when there is no overflow. Count 5 with offset 2
                    // starts the animation at 3.
                    if(comboAnimationInfo.senderUin == GiftComboController.this.selfUin) {
                        queue.showCount = offset + 1;
                    } else {
                        int unshown = Math.min(Integer.MAX_VALUE, comboAnimationInfo.comboCount - offset);
                        queue.showCount = (comboAnimationInfo.comboCount - unshown) + 1;
                    }
                    // Counting starts on a later pass of the main looper, and running is set
                    // within this same call.
                    GiftComboController.this.mainHandler.post(queue.showRunnable);
                    queue.running = true;
                    return true;
                }
            } else {
                return false;
            }
        }

        /**
         * Must be called before any entry can be taken, because with no view both tryAccept and
         * accept return false.
         */
        public final void bind(ComboGiftView comboGiftView, String tag) {
            view = comboGiftView;
            this.tag = tag;
        }

        /**
         * Reports the shown total as showCount - 1, since showCount points one past the last
         * animated count. It then returns the slot to idle and hides its view. It is called from
         * the endListener that hideRunnable sets and when dispatch evicts the primary slot.
         */
        final void reset() {
            ComboQueue queue = this;
            ComboAnimationInfo comboAnimationInfo = queue.current;
            if(comboAnimationInfo != null && GiftComboController.this.eventQueue != null) GiftComboController.this.eventQueue.onComboEnd(comboAnimationInfo.senderUin, comboAnimationInfo.sequence, queue.showCount - 1);
            queue.running = false;
            queue.current = null;
            queue.showCount = 0;
            ComboGiftView comboGiftView = queue.view;
            if(comboGiftView != null) {
                if(comboGiftView.moviePlayer != null) comboGiftView.moviePlayer.stop();
                comboGiftView.endListener = null;
                comboGiftView.setVisibility(View.INVISIBLE);
                ComboGiftView.resetView(comboGiftView);
                if(comboGiftView.lightView != null) comboGiftView.lightView.clearAnimation();
            }
        }

        private ComboQueue() {
            this.showCount = 0;
            // Installs an endListener that resets the slot. It then stops the logo load and any
            // movie, and plays a 500 ms FadeOutUp on the view.
            this.hideRunnable = new Runnable() {
                @Override
                public final void run() {
                    // Cancels further counting, so no tick redraws the view while it fades.
                    GiftComboController.this.mainHandler.removeCallbacks(ComboQueue.this.showRunnable);
                    ComboGiftView view = ComboQueue.this.view;
                    view.endListener = new ComboGiftView.EndListener() {
                        @Override
                        public final void onFinished() {
                            ComboQueue.this.reset();
                        }
                    };
                    ImageLoader.getInstance().cancelDisplayTask(view.giftLogo);
                    if (view.moviePlayer != null) {
                        view.moviePlayer.stop();
                    }
                    YoYo.with(Techniques.FadeOutUp).duration(500).onEnd(new HideOnEndCallback(view)).playOn(view);
                }
            };
            this.showRunnable = new Runnable() {
                @Override
                public final void run() {
                    ComboQueue queue = ComboQueue.this;
                    // A cleared slot ends the loop.
                    if(queue.current == null) return;
                    // Animates counts one by one up to current.comboCount: 30 ms apart for
                    // selfUin, 300 ms apart otherwise.
                    if(queue.showCount <= queue.current.comboCount) {
                        queue = ComboQueue.this;
                        // Level zero ends the loop without scheduling a hide.
                        if(queue.current.level == 0) return;
                        queue = ComboQueue.this;
                        queue.view.runAnimation(queue.current, queue.current.giftType, queue.showCount, queue.current.level);
                        ComboQueue.this.showCount++;
                        GiftComboController.this.mainHandler.removeCallbacks(ComboQueue.this.hideRunnable);
                        GiftComboController.this.mainHandler.postDelayed(ComboQueue.this.showRunnable, GiftComboController.this.selfUin == ComboQueue.this.current.senderUin ? 30 : 300);
                        return;
                    }
                    GiftComboController.this.mainHandler.removeCallbacks(ComboQueue.this.hideRunnable);
                    // After the last count, the hide waits 3300 ms for selfUin or 1650 ms
                    // otherwise, or the clip's duration if that is longer.
                    int hideDelay = GiftComboController.this.selfUin == ComboQueue.this.current.senderUin ? 3300 : 1650;
                    if(ComboQueue.this.view.clip == null) {
                        GiftComboController.this.mainHandler.postDelayed(ComboQueue.this.hideRunnable, hideDelay);
                        return;
                    }
                    // With a clip duration of 2000 and another sender, the delay is max(2000,
                    // 1650) = 2000.
                    GiftComboController.this.mainHandler.postDelayed(ComboQueue.this.hideRunnable, Math.max(ComboQueue.this.view.clip.duration, hideDelay));
                }
            };
        }
    }
}
