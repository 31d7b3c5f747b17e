/*
 * Wraps the congratulations banner found in a parent view and animates it in and out.
 * setLayoutVisibility builds both animation sets on the first animated call and reuses them
 * afterwards. Showing sets VISIBLE and then plays a 600 ms fade and slide in; hiding plays a 400
 * ms fade and slide out and applies the target visibility only when that animation ends.
 * getRankTitle turns a rank type into the list title used in the banner text.
 */
package com.tencent.od.app.fragment.score;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.huayang.R;

public final class CongratulationView {

    View layout;
    ImageView avatarView;
    TextView textView;

    private AnimationSet fadeInAnimation;

    AnimationSet fadeOutAnimation;

    /**
     * Parent must contain the congratulations layout, since both child lookups run inside it.
     */
    public CongratulationView(View parent) {
            layout = parent.findViewById(R.id.congratulations_layout);
            avatarView = (ImageView) layout.findViewById(R.id.congratulations_avatar);
            textView = (TextView) layout.findViewById(R.id.congratulations_text);
    }

    public final void setLayoutVisibility(final int visibility, boolean animated) {
        if (animated) {
            // Built lazily once; every later animated call reuses the same AnimationSet instances.
            if (fadeInAnimation == null || fadeOutAnimation == null) {
                fadeInAnimation = new AnimationSet(true);
                fadeInAnimation.setFillAfter(true);
                fadeInAnimation.setFillBefore(true);
                fadeInAnimation.setInterpolator(new DecelerateInterpolator());
                // TranslateAnimation deltas here are pixels: the banner slides in from 200 px to
                // the right and leaves 200 px to the left.
                fadeInAnimation.setDuration(600);
                fadeInAnimation.addAnimation(new AlphaAnimation(0, 1));
                fadeInAnimation.addAnimation(new TranslateAnimation(200, 0, 0, 0));

                fadeOutAnimation = new AnimationSet(true);
                fadeOutAnimation.setFillAfter(true);
                fadeOutAnimation.setFillBefore(true);
                fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
                fadeOutAnimation.setDuration(400);
                fadeOutAnimation.addAnimation(new AlphaAnimation(1, 0));
                fadeOutAnimation.addAnimation(new TranslateAnimation(0, -200, 0, 0));
            }

            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                // The listener removes itself when the animation ends; the visibility is applied
                // only then, because setting it before would cut the fade-out short.
                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public final void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public final void onAnimationEnd(Animation animation) {
                        fadeOutAnimation.setAnimationListener(null);
                        layout.setVisibility(visibility);
                    }

                    @Override
                    public final void onAnimationRepeat(Animation animation) {

                    }
                });
                layout.startAnimation(fadeOutAnimation);
            } else {
                // Set to visible first, otherwise the fade-in would play on a hidden view.
                layout.setVisibility(View.VISIBLE);
                layout.startAnimation(fadeInAnimation);
            }
        } else {
            layout.setVisibility(visibility);
        }
    }

    /**
     * 1 maps to the wealth list title; 2 and any other value map to the glamour list title.
     */
    static String getRankTitle(int rankType) {
        switch (rankType) {
            case 1:
                return "土豪榜";
            case 2:
            default:
                return "魅力榜";
        }
    }


}
