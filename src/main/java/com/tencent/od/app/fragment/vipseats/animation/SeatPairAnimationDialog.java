/*
 * Plays a queue of seat pairs in a frameless, non-cancelable dialog held in one static instance.
 * For each pair polled from pairQueue, two avatar views slide in from opposite edges. A
 * ValueAnimator using BounceIntEvaluator drives this, and updateListener feeds its values into
 * setSeatOffset. When the slide ends, animatorListener loads a cached web page into webView and
 * waits for the page's "fanvas"/"onStop" bridge call before polling the next pair. Once the queue
 * is empty, the dialog dismisses itself 500 ms later.
 */
package com.tencent.od.app.fragment.vipseats.animation;

import com.tencent.huayang.R;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.od.app.BaseDialogFragment;
import com.tencent.od.asset.AssetUtil;
import com.tencent.od.common.commonview.OfflineWebView;
import com.tencent.od.common.web.IJsBridgeListener;
import com.tencent.od.kernel.room.Seat;
import com.tencent.od.kernel.usermgr.IODUser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class SeatPairAnimationDialog extends BaseDialogFragment {
    private int screenWidth;
    private int screenHeight;
    private int seatWidth;
    private int seatMargin;
    private int midDistance;

    /**
     * Seat number of the first seat in the pair being played; onAnimationEnd maps 2 to the _B page
     * and every other value to _A.
     */
    private int seatType; // 1 A / 2 B

    /**
     * Shared by showAnimation, dismissCurrent and reset, so at most one of these dialogs is
     * tracked at a time.
     */
    private static SeatPairAnimationDialog instance;

    private FrameLayout rootLayout;
    /**
     * Created in the onShow listener rather than in onCreateView, so setSeatOffset and the
     * round-starting code rely on the dialog having been shown first.
     */
    private BaseAvatarView leftSeat, rightSeat;

    private OfflineWebView webView;

    /**
     * Pending pairs, filled by showAnimation and enqueue and drained one pair per round by poll;
     * as a ConcurrentLinkedQueue, it can be added to from other threads while the main thread
     * polls it.
     */
    private final ConcurrentLinkedQueue<Pair<Seat, Seat>> pairQueue = new ConcurrentLinkedQueue<>();

    private final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public final void onAnimationStart(final Animator animation) {
        }

        @Override
        public final void onAnimationEnd(final Animator animation) {
            // Each round builds a fresh ValueAnimator and attaches these same listener objects to
            // it, so the finished animator's listeners are detached here.
            animation.removeAllListeners();
            if (animation instanceof ValueAnimator)
                ((ValueAnimator) animation).removeAllUpdateListeners();
            // Snaps both seats to the end offset so they hold that position while the web
            // animation plays.
            setSeatOffset(SeatPairAnimationDialog.this.midDistance); // set to mid
            // Installed before the page loads so that the page's stop call reaches it; only
            // namespace "fanvas" with route "onStop" is acted on, and all other calls fall through
            // to empty defaults.
            webView.setJsBridgeListener(new IJsBridgeListener() {
                @Override
                public void onJsCall(String nameSpace, String route,
                                           Map<String, String> params) {
                    switch (nameSpace) {
                        case "fanvas":
                            switch (route) {
                                case "onStop":
                                    // Detaches this listener and replaces the page, then polls the
                                    // next pair, so each stop call advances the queue by one
                                    // round.
                                    webView.setJsBridgeListener(null);
                                    webView.loadUrl("");
                                    final Pair<Seat,Seat> seatPair = pairQueue.poll();
                                    // An empty queue ends the sequence, and the dialog is
                                    // dismissed 500 ms later on the main thread.
                                    if (null == seatPair) {
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismiss();
                                            }
                                        }, 500);
                                        break;
                                    }
                                    seatType = seatPair.first.getSeatNo();

                                    Pair<IODUser,IODUser> userPair = new Pair<>(seatPair.first.getUser(), seatPair.second.getUser());
                                    // Starts a round the same way the onShow listener does: seats
                                    // reset to offset 0, users set, then an animation from 0 to
                                    // midDistance over 680 ms with the bounce evaluator.
                                    setSeatOffset(0);
                                    leftSeat.setUser(userPair.first);
                                    rightSeat.setUser(userPair.second);
                                    ValueAnimator animator = ValueAnimator.ofInt(0, midDistance);
                                    animator.setDuration(680);
                                    animator.setRepeatCount(0);
                                    animator.setEvaluator(new BounceIntEvaluator());
                                    animator.addListener(animatorListener);
                                    animator.addUpdateListener(updateListener);
                                    leftSeat.setVisibility(View.VISIBLE);
                                    rightSeat.setVisibility(View.VISIBLE);
                                    animator.start();
                                    break;
                                default:
                            }
                            break;
                        default:
                    }
                }
            });
            // Picks the page folder from seatType: 1 gives VipUser_SWF_ID_A, 2 gives
            // VipUser_SWF_ID_B, and any other value falls back to VipUser_SWF_ID_A.
            String swfId = "VipUser_SWF_ID";
            switch (seatType) {
                case 1:
                    swfId += "_A";
                    break;
                case 2:
                    swfId += "_B";
                    break;
                default:
                    swfId += "_A";
                    break;
            }
            // The web step runs only when host and the asset path are both non-null; returning
            // here leaves the next pair to the page's onStop call.
            if (null != host) {
                String fanvasPath = AssetUtil.getFanvasPath(host);
                if (null != fanvasPath) {
                    webView.loadCachedUrl(fanvasPath + "/" + swfId + "/swf.html");

                    return;
                }
            }

            // With no page to play, the next pair is taken at once, so the remaining rounds run as
            // slide-ins alone.
            final Pair<Seat,Seat> seatPair = pairQueue.poll();
            if (null == seatPair) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 500);
                return;
            }
            seatType = seatPair.first.getSeatNo();

            Pair<IODUser,IODUser> userPair = new Pair<>(seatPair.first.getUser(), seatPair.second.getUser());
            setSeatOffset(0);
            leftSeat.setUser(userPair.first);
            rightSeat.setUser(userPair.second);
            ValueAnimator animator = ValueAnimator.ofInt(0, midDistance);
            animator.setDuration(680);
            animator.setRepeatCount(0);
            animator.setEvaluator(new BounceIntEvaluator());
            animator.addListener(animatorListener);
            animator.addUpdateListener(updateListener);
            leftSeat.setVisibility(View.VISIBLE);
            rightSeat.setVisibility(View.VISIBLE);
            animator.start();
        }

        @Override
        public final void onAnimationCancel(final Animator animation) {
        }

        @Override
        public final void onAnimationRepeat(final Animator animation) {
        }
    };

    /**
     * Applies each animated int as the seats' offset; with BounceIntEvaluator and a midDistance of
     * 1000, the value reaches 1100 when the interpolated fraction hits 0.6, then settles back to
     * 1000.
     */
    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public final void onAnimationUpdate(final ValueAnimator animation) {
            final Integer value = (Integer) animation.getAnimatedValue();
            setSeatOffset(value);
        }
    };

    /**
     * Returns null without doing anything when fm is null; queue must be non-null. Otherwise
     * dismisses any tracked dialog, reuses it only if its dialog still reports showing and creates
     * a new one if not, appends every pair from queue without enqueue's duplicate check, and shows
     * it under the tag AnimationDialog.
     */
    public static SeatPairAnimationDialog showAnimation(final FragmentManager fm, final List<Pair<Seat, Seat>> queue, final DismissListener listener) {
        if (null == fm) return null;
        dismissCurrent();
        if (null == instance
                || null == instance.getDialog() || !instance.getDialog().isShowing()) {
            instance = new SeatPairAnimationDialog();
        }
        instance.setDismissListener(listener);
        if (!queue.isEmpty())
            instance.pairQueue.addAll(queue);
        instance.show(fm, "AnimationDialog");
        return instance;
    }

    /**
     * Dismisses the tracked dialog but keeps the reference, so showAnimation can still reuse it;
     * returns that dialog, or null if none is tracked.
     */
    public static SeatPairAnimationDialog dismissCurrent() {
        if (null == instance) return null;
        instance.dismiss();
        return instance;
    }

    /**
     * Also drops the tracked dialog, so the next showAnimation builds a new one.
     */
    public static void reset() {
        dismissCurrent();
        instance = null;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-cancelable, so back presses and outside touches do not close it; the queue-driven
        // dismiss calls do.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.OD_Seat_Pair_Animation_Dialog);
        setCancelable(false);

        seatWidth = getResources().getDimensionPixelSize(R.dimen.od_vip_seats_animation_seat_width);
        seatMargin = getResources().getDimensionPixelSize(R.dimen.od_vip_seats_animation_seat_margin);

        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // Offset at which the slide-in stops: half the display width plus a fixed dimension, for
        // example 540 plus that dimension on a 1080-pixel-wide display.
        midDistance = screenWidth / 2 + getResources().getDimensionPixelSize(R.dimen.od_vip_seats_animation_dist_to_mid);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.od_dialog_seat_pair_animation, container, false);
        rootLayout = (FrameLayout) rootView.findViewById(R.id.root);
        webView = (OfflineWebView) rootView.findViewById(R.id.animation_part_2);
        final Dialog dialog = getDialog();
        if (null != dialog) {
            // The seats are built only once the dialog shows; if host is null at that moment,
            // nothing is built or played.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public final void onShow(final DialogInterface dialog) {
                    if (null == host)
                        return;
                    if (null != rootLayout) {
                        rootLayout.removeAllViewsInLayout();

                        FrameLayout.LayoutParams leftLayoutParams = new FrameLayout.LayoutParams(seatWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                        FrameLayout.LayoutParams rightLayoutParams = new FrameLayout.LayoutParams(seatWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

                        leftLayoutParams.setMargins(0, 0, -seatWidth, 0);
                        rightLayoutParams.setMargins(-seatWidth, 0, 0, 0);

                        leftLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                        rightLayoutParams.gravity = Gravity.CENTER_VERTICAL;

                        leftSeat = new FemaleAvatarView(getActivity());
                        rootLayout.addView(leftSeat, leftLayoutParams);

                        rightSeat = new MaleAvatarView(getActivity());
                        rootLayout.addView(rightSeat, rightLayoutParams);
                        // Brought to front so that rightSeat draws above leftSeat wherever they
                        // overlap.
                        rightSeat.bringToFront();
                        leftSeat.setVisibility(View.INVISIBLE);
                        rightSeat.setVisibility(View.INVISIBLE);
                        if (null != webView) {
                            webView.setBackgroundColor(Color.argb(1, 255, 0, 0));
                        }
                    }

                    // Starts the first round on the main thread 100 ms after showing, following
                    // the same steps as the onStop handler.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final Pair<Seat,Seat> seatPair = pairQueue.poll();
                            if (null == seatPair) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismiss();
                                    }
                                }, 500);
                                return;
                            }
                            seatType = seatPair.first.getSeatNo();

                            Pair<IODUser,IODUser> userPair = new Pair<>(seatPair.first.getUser(), seatPair.second.getUser());
                            setSeatOffset(0);
                            leftSeat.setUser(userPair.first);
                            rightSeat.setUser(userPair.second);
                            ValueAnimator animator = ValueAnimator.ofInt(0, midDistance);
                            animator.setDuration(680);
                            animator.setRepeatCount(0);
                            animator.setEvaluator(new BounceIntEvaluator());
                            animator.addListener(animatorListener);
                            animator.addUpdateListener(updateListener);
                            leftSeat.setVisibility(View.VISIBLE);
                            rightSeat.setVisibility(View.VISIBLE);
                            animator.start();
                        }
                    }, 100);
                }
            });
        }
        return rootView;
    }

    /**
     * Adds the pair unless a queued pair has the same first and second seat numbers, and returns
     * this for chaining; queued entries with a null pair or a null seat are passed over in the
     * comparison.
     */
    public SeatPairAnimationDialog enqueue(final Pair<Seat, Seat> pair) {
        boolean exists = false;
        // 位置相同的去重
        for (Pair<Seat,Seat> iteratePair : pairQueue) { // iterator is thread-safe
            if (null != iteratePair
                    && null != iteratePair.first
                    && null != iteratePair.second
                    && iteratePair.first.getSeatNo() == pair.first.getSeatNo()
                    && iteratePair.second.getSeatNo() == pair.second.getSeatNo()) {
                exists = true;
                break;
            }
        }
        if (!exists)
            pairQueue.add(pair);
        return this;
    }

    /**
     * Moves both seats inward from opposite edges: leftSeat is anchored right and rightSeat left,
     * each with a margin of distance minus seatWidth. With seatWidth 200 and distance 0,
     * leftSeat's right margin is -200, so it sits just past the parent's right edge, and each
     * extra pixel of distance moves it one pixel left. rightSeat mirrors this from the left.
     * Missing layout params are replaced by new ones of seatWidth by wrap_content.
     */
    private void setSeatOffset(final int distance) {
        final FrameLayout.LayoutParams leftLayoutParams = (FrameLayout.LayoutParams) leftSeat.getLayoutParams();
        final FrameLayout.LayoutParams rightLayoutParams = (FrameLayout.LayoutParams) rightSeat.getLayoutParams();
        final FrameLayout.LayoutParams _leftLayoutParams;
        if (null == leftLayoutParams) {
            _leftLayoutParams = new FrameLayout.LayoutParams(seatWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            _leftLayoutParams = leftLayoutParams;
        }
        final FrameLayout.LayoutParams _rightLayoutParams;
        if (null == rightLayoutParams) {
            _rightLayoutParams = new FrameLayout.LayoutParams(seatWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            _rightLayoutParams = rightLayoutParams;
        }

        // Overrides the vertical centering set in onShow, so both seats rest on the bottom edge.
        _leftLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        _rightLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;

        _leftLayoutParams.rightMargin = distance - seatWidth;
        _leftLayoutParams.leftMargin = 0;
        _rightLayoutParams.leftMargin = distance - seatWidth;
        _rightLayoutParams.rightMargin = 0;
        leftSeat.setLayoutParams(_leftLayoutParams);
        rightSeat.setLayoutParams(_rightLayoutParams);
    }
}
