/*
 * Shows one combo gift entry: sender name, gift logo, an "*N" count and background views, all
 * inflated from a layout. Construction sets defaults, inflates the views, builds a pulsing alpha
 * animation and computes the width the count text may use. setGiftCount shrinks the count's text
 * size until it fits that width. The listener and animator callbacks in this package read and
 * change the package-private fields directly, such as giftLogo, giftCount, animationEnabled and
 * hideListener. The combo helper is stopped when the view leaves the window or release is called.
 */
package com.tencent.hy.common.widget.combo;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.huayang.R;
import com.tencent.hy.common.utils.FontUtils;
import com.tencent.hy.common.widget.ValueText;

public class ComboGiftAimationCtrl extends FrameLayout {
    /**
     * Played by the image-load callbacks when animationEnabled is true; stopped on detach and in
     * release.
     */
    com.tencent.huayang.ComboAnimationHelper animationHelper;
    ImageView giftLogo;
    ValueText sendCount;
    View startEmptyView;
    com.tencent.hy.common.widget.combo.model.ComboGiftInfo giftInfo;
    View senderGiftBg;
    TextView giftCount;
    TextView senderName;
    /**
     * Set up in initViews to fade between 0.5 and 1 alpha in a reversing loop that never stops.
     */
    Animation alphaAnimation;
    View bgLight;
    private DisplayImageOptions displayOptions;
    public boolean animationEnabled;
    /**
     * Null by default; the end-of-animation callback tears the control down only when this is set.
     */
    HideListener hideListener;
    /**
     * Size in dip (unit 1) for the count text; starts at 35 and drops no lower than 17.
     */
    private int textSize;
    private Typeface typeface;
    /**
     * Subtracted from availableWidth when checking whether the count text fits.
     */
    int textPadding;
    /**
     * Pixels: screen width minus 30 dp, fixed at init. For example, a 1080 px screen at density 3
     * gives 1080 - 90 = 990.
     */
    private int availableWidth;
    public com.tencent.huayang.ComboCallback listener;

    public interface HideListener {
        void onHide();
    }

    /**
     * All three constructors set the same defaults before initViews.
     */
    public ComboGiftAimationCtrl(Context context) {
        super(context);
        this.animationHelper = new com.tencent.huayang.ComboAnimationHelper();
        this.displayOptions = null;
        this.animationEnabled = true;
        this.hideListener = null;
        this.textSize = 35;
        this.initViews(context);
    }

    public ComboGiftAimationCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.animationHelper = new com.tencent.huayang.ComboAnimationHelper();
        this.displayOptions = null;
        this.animationEnabled = true;
        this.hideListener = null;
        this.textSize = 35;
        this.initViews(context);
    }

    public ComboGiftAimationCtrl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.animationHelper = new com.tencent.huayang.ComboAnimationHelper();
        this.displayOptions = null;
        this.animationEnabled = true;
        this.hideListener = null;
        this.textSize = 35;
        this.initViews(context);
    }

    /**
     * Stops the helper so its playback does not go on after the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.animationHelper != null) {
            this.animationHelper.stop();
        }
    }

    /**
     * Lets the owner stop the helper before detach.
     */
    public final void release() {
        if (this.animationHelper != null) {
            this.animationHelper.stop();
        }
    }

    private void initViews(final Context context) {
        // -2 is WRAP_CONTENT for both width and height.
        this.setLayoutParams(new LayoutParams(-2, -2));
        // attachToRoot is true, so the layout's children join this FrameLayout and the lookups
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.item_native_combo_gift, this, true);
        this.senderName = (TextView) this.findViewById(R.id.sender_name);
        this.giftLogo = (ImageView) this.findViewById(R.id.gift_logo);
        this.sendCount = (ValueText) this.findViewById(R.id.send_count);
        this.startEmptyView = this.findViewById(R.id.start_empty_view);
        this.giftCount = (TextView) this.findViewById(R.id.gift_count);
        this.senderGiftBg = this.findViewById(R.id.sender_gift_bg);
        this.bgLight = this.findViewById(R.id.bg_light);
        // Alpha 0.5 to 1 over 220 ms, reversing (mode 2) with infinite repeats (-1).
        this.alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        this.alphaAnimation.setRepeatMode(2);
        this.alphaAnimation.setDuration(220L);
        this.alphaAnimation.setRepeatCount(-1);
        this.availableWidth = com.tencent.hy.common.utils.DisplayUtils.getScreenWidth(this.getContext()) - com.tencent.hy.common.utils.DisplayUtils.dp2px(this.getContext(), 30.0f);
    }

    /**
     * Built on first call, then cached and reused: memory and disk caching, EXIF ignored, default
     * gift drawable on failure.
     */
    public DisplayImageOptions getGiftDisplayImageOptions() {
        if (this.displayOptions == null) {
            final DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
            optionsBuilder.cacheInMemory(true);
            optionsBuilder.cacheOnDisk(true);
            optionsBuilder.considerExifParams(false);
            optionsBuilder.showImageOnFail(R.drawable.ic_default_gift);
            this.displayOptions = optionsBuilder.build();
        }
        return this.displayOptions;
    }

    /**
     * Does nothing when comboCountEnabled is off.
     */
    final void setGiftCount(final int count) {
        if (com.tencent.hy.common.AppConfig.comboCountEnabled) {
            // A null typeface marks the first call; font, starting size and colour are set only
            // then.
            if (this.typeface == null) {
                this.typeface = FontUtils.getTypeface(this.getContext(), "GothamRounded-BookItalic.ttf");
                this.giftCount.setTypeface(this.typeface);
                this.giftCount.setTextSize(1, this.textSize);
                this.giftCount.setTextColor(this.getResources().getColor(R.color.main_activity_bkg));
            }
            // Resets to 35 on every call so a size shrunk for an earlier large count does not
            // carry over.
            this.textSize = 35;
            // Counts up to 100 use 35 dip directly; only larger counts are measured.
            if (count > 100) {
                // shrink the text until it fits into the available width
                for (int i = this.textSize; i >= 17; --i) {
                    this.textSize = i;
                    this.giftCount.setTextSize(1, this.textSize);
                    // Measures in pixels at the current size. If "*12345" measures 1000 px against
                    // 990 available, it tries 34, 33 and so on; if nothing fits, the size stays at
                    // 17.
                    if (this.giftCount.getPaint().measureText("*" + count) < this.availableWidth - this.textPadding) {
                        break;
                    }
                }
            } else {
                this.giftCount.setTextSize(1, this.textSize);
            }
            this.giftCount.setText("*" + count);
            // Resets any scale left on the logo to normal.
            this.giftLogo.setScaleX(1.0f);
            this.giftLogo.setScaleY(1.0f);
        }
    }

    /**
     * An inner class, so it is created through an instance (this$0.new, as the callbacks do); the
     * caller sets its duration.
     */
    public final class ScaleFadeAnimator extends BaseViewAnimator {
        @Override
        public final void prepare(final View target) {
            // Clears any running view Animation so it does not fight the property animators.
            target.clearAnimation();
            // Alpha goes 0 to 1 in the first third and holds, while scale runs 2, 0.9, 1.05, 1: a
            // shrink-in with a small overshoot.
            this.getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "alpha", new float[]{0.0f, 1.0f, 1f, 1f}), ObjectAnimator.ofFloat(target, "scaleX", new float[]{2f, 0.9f, 1.05f, 1f}), ObjectAnimator.ofFloat(target, "scaleY", new float[]{2f, 0.9f, 1.05f, 1f}));
        }
    }
}
