/*
 * A FrameLayout that shows one combo gift message. initView inflates a layout into it and caches
 * the child views, and callbacks in this package then drive it through animation steps. It owns a
 * MoviePlayer that the image-load callback restarts and that onDetachedFromWindow and stopTimer
 * stop. It also holds the animationEnabled flag and the optional HideCallback read by the hide
 * callback.
 */
package com.tencent.hydevteam.common_gift.ui.message_view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.hydevteam.common_gift.ui.GiftResources;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComboGiftAnimationCtrl extends FrameLayout {

  Logger logger = LoggerFactory.getLogger(ComboGiftAnimationCtrl.class);
  com.tencent.hydevteam.common_gift.ui.message_view.MessageViewHelper messageHelper;
  TextView senderNameView;
  TextView receiverNameView;
  ImageView giftLogoView;
  TextView giftCountView;
  ValueText sendCountView;
  View senderGiftBg;

  Typeface typeface;

  public com.tencent.hydevteam.common_gift.ui.message_view.movie.PlaybackState movieInfo;

  /**
   * Created along with the view, so it is non-null unless something reassigns it.
   */
  com.tencent.hydevteam.common_gift.ui.message_view.movie.MoviePlayer comboTimer
          = new com.tencent.hydevteam.common_gift.ui.message_view.movie.MoviePlayer();
  /**
   * Built on the first getGiftDisplayImageOptions call and reused after that.
   */
  private DisplayImageOptions displayImageOptions = null;
  /**
   * When false, the image-load callbacks still wobble the logo but don't restart the movie player.
   */
  boolean animationEnabled = true;
  /**
   * Told when the hide animation ends. When null, no one is told.
   */
  HideCallback hideListener = null;
  public ComboGiftAnimationCtrl(Context context) {
    super(context);
  }

  public ComboGiftAnimationCtrl(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
  }

  public ComboGiftAnimationCtrl(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (comboTimer != null) {
      comboTimer.stop();
    }
  }

  public final void stopTimer() {
    if (comboTimer != null) {
      comboTimer.stop();
    }
  }

  /**
   * Must run before any callback touches the child view fields, which stay null until then. In
   * edit mode (layout preview) it returns early and they stay null.
   */
  public final void initView(Context context, int layoutId) {
    if (isInEditMode()) {
      return;
    }
    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    setLayoutParams(params);
    // attachToRoot true makes the inflated views children of this layout, so the findViewById
    // calls below find them.
    LayoutInflater.from(context).inflate(layoutId, this, true);
    senderNameView = (TextView) findViewById(GiftResources.Id.sender_name);
    receiverNameView = (TextView) findViewById(GiftResources.Id.receiver_name);
    giftLogoView = (ImageView) findViewById(GiftResources.Id.gift_logo);
    sendCountView = (ValueText) findViewById(GiftResources.Id.send_count);
    giftCountView = (TextView) findViewById(GiftResources.Id.gift_count);
    senderGiftBg = findViewById(GiftResources.Id.sender_gift_bg);
  }

  /**
   * Clears the alpha, scale, translation and rotation an animator may have left, and recentres the
   * pivot from the measured size. A 200x80 view gets pivot (100, 40), and an unmeasured one gets
   * (0, 0).
   */
  public static void resetView(View view) {
    view.setAlpha(1.0F);
    view.setScaleX(1.0F);
    view.setScaleY(1.0F);
    view.setTranslationX(0.0F);
    view.setTranslationY(0.0F);
    view.setRotation(0.0F);
    view.setRotationY(0.0F);
    view.setRotationX(0.0F);
    view.setPivotX(view.getMeasuredWidth() / 2.0F);
    view.setPivotY(view.getMeasuredHeight() / 2.0F);
  }

  /**
   * Caches in memory and on disk, ignores EXIF orientation, and shows ic_default_gift when a load
   * fails.
   */
  public DisplayImageOptions getGiftDisplayImageOptions() {
    if (displayImageOptions == null) {
      DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
      b.cacheInMemory(true);
      b.cacheOnDisk(true);
      b.considerExifParams(false);
      b.showImageOnFail(GiftResources.Drawable.ic_default_gift);
      displayImageOptions = b.build();
    }
    return displayImageOptions;
  }

  /**
   * Loads assets/fonts/ plus fileName, so "a.ttf" reads "fonts/a.ttf". Any failure is printed and
   * null is returned, so callers must handle null.
   */
  public static Typeface loadTypeface(Context context, String fileName) {
    Typeface typeface = null;
    try {
      typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fileName);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return typeface;
  }

  public final class SlideInAnimator extends BaseViewAnimator {

    @Override public final void prepare(View target) {
      AnimatorSet set = getAnimatorAgent();
      // ObjectAnimator spaces the four values evenly over the duration. The view slides in from
      // one width to the left and reaches full opacity a third of the way through, then holds.
      ObjectAnimator slideIn = ObjectAnimator.ofFloat(target, "translationX", -target.getWidth(), 0, 0, 0);
      ObjectAnimator fadeOut = ObjectAnimator.ofFloat(target, "alpha", 0, 1.0f, 1.0f, 1.0f);
      set.playTogether(slideIn, fadeOut);
    }
  }

  public final class GrowAnimator extends BaseViewAnimator {

    @Override public final void prepare(View target) {
      AnimatorSet set = getAnimatorAgent();
      ObjectAnimator sx = ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.3f);
      ObjectAnimator sy = ObjectAnimator.ofFloat(target, "scaleY", 1f, 1.3f);
      set.playTogether(sx, sy);
    }
  }

  public final class ShrinkAnimator extends BaseViewAnimator {

    @Override public final void prepare(View target) {
      AnimatorSet set = getAnimatorAgent();
      ObjectAnimator sx = ObjectAnimator.ofFloat(target, "scaleX", 1.3f, 1f);
      ObjectAnimator sy = ObjectAnimator.ofFloat(target, "scaleY", 1.3f, 1f);
      set.playTogether(sx, sy);
    }
  }

  public interface HideCallback {

    void onHide();
  }
}
