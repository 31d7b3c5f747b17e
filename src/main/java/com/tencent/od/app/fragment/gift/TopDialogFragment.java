/*
 * Builds a dialog whose content drops in from the top over a translucent white mask. A clickable
 * mask fades in over 300 ms while a touch-consuming container holding the view from
 * createInnerView slides down from above. animateDismiss fades the mask and slides the content up
 * over 200 ms, then dismisses when the animations end, and the dismissing flag stops repeat
 * requests from restarting them. Mask taps and the back key both lead to animateDismiss.
 */
package com.tencent.od.app.fragment.gift;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class TopDialogFragment extends BaseDialogFragment
{
  /**
   * Shared decelerating curve for all enter and exit animations.
   */
  protected static final Interpolator interpolator = new DecelerateInterpolator();
  private ViewGroup contentContainer;
  /**
   * Set before the exit animations start and cleared in their end listeners.
   */
  private boolean dismissing = false;
  private View maskView;
  /**
   * Only taps on the mask view itself dismiss; the container consumes touches on the content.
   */
  private View.OnClickListener maskClickListener = new View.OnClickListener()
  {
    public final void onClick(View view)
    {
      if (TopDialogFragment.this.maskView == view)
        TopDialogFragment.this.dismissAnimated();
    }
  };

  protected final boolean dismissAnimated()
  {
    return animateDismiss();
  }

  /**
   * Returns true at once while already dismissing. The exit moves the content up by getScreenWidth
   * pixels, and its listener is attached only when a container exists; otherwise the mask fade
   * alone ends the dialog. The flag is set before starting, so the result is true.
   */
  public final boolean animateDismiss()
  {
    if (this.dismissing)
      return true;
    AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
    fadeOut.setFillBefore(true);
    fadeOut.setFillAfter(true);
    fadeOut.setDuration(200L);
    fadeOut.setInterpolator(interpolator);
    this.dismissing = true;
    fadeOut.setAnimationListener(new TopDialogFragment.SimpleAnimationListener()
    {
      @Override
      public final void onAnimationEnd(Animation animation)
      {
        TopDialogFragment.this.dismissing = false;
        TopDialogFragment.this.dismiss();
      }
    });
    this.maskView.startAnimation(fadeOut);
    TranslateAnimation exitAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -getScreenWidth());
    exitAnimation.setFillBefore(true);
    exitAnimation.setFillAfter(true);
    exitAnimation.setDuration(200L);
    exitAnimation.setInterpolator(interpolator);
    if (this.contentContainer != null)
    {
      this.dismissing = true;
      exitAnimation.setAnimationListener(new TopDialogFragment.SimpleAnimationListener()
      {
        @Override
        public final void onAnimationEnd(Animation animation)
        {
          TopDialogFragment.this.dismissing = false;
          TopDialogFragment.this.dismiss();
        }
      });
      this.contentContainer.startAnimation(exitAnimation);
    }
    return this.dismissing;
  }

  /**
   * White at alpha 136 of 255, about 53% opacity.
   */
  public int getMaskColor()
  {
    return Color.argb(136, 255, 255, 255);
  }

  /**
   * Final, so back presses always run animateDismiss, whose true result makes onKey consume the
   * key.
   */
  @Override
  @Deprecated
  protected final boolean onBackPressed()
  {
    return animateDismiss();
  }

  /**
   * maskView is assigned before createInnerView runs. The mask takes the base content height and
   * is pinned to the bottom, while the container is pinned to the top. Animations are attached
   * with setAnimation and run when the views are first drawn.
   */
  @Override
  protected final View createContentView()
  {
    Activity activity = getActivity();
    FrameLayout layout = new FrameLayout(activity);
    this.maskView = new View(activity);
    this.maskView.setBackgroundColor(getMaskColor());
    this.maskView.setOnClickListener(this.maskClickListener);
    View mask = this.maskView;
    AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
    fadeIn.setFillBefore(true);
    fadeIn.setFillAfter(true);
    fadeIn.setDuration(300L);
    fadeIn.setInterpolator(interpolator);
    mask.setAnimation(fadeIn);
    // 80: Gravity.BOTTOM
    layout.addView(this.maskView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, super.getContentHeight(), Gravity.BOTTOM));
    View innerView = createInnerView();
    if (innerView != null)
    {
      this.contentContainer = new TouchBlockingLayout(activity);
      this.contentContainer.addView(innerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
      ViewGroup container = this.contentContainer;
      // Starts getScreenWidth pixels above the laid-out position, e.g. -1080 on a 1080-pixel-wide
      // screen, and slides down to 0.
      TranslateAnimation enterAnimation = new TranslateAnimation(0.0F, 0.0F, -getScreenWidth(), 0.0F);
      enterAnimation.setFillBefore(true);
      enterAnimation.setFillAfter(true);
      enterAnimation.setDuration(200L);
      enterAnimation.setInterpolator(interpolator);
      container.setAnimation(enterAnimation);
      // 48: Gravity.TOP
      layout.addView(this.contentContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }
    return layout;
  }

  public View createInnerView()
  {
    return null;
  }

  /**
   * The window sits at the bottom of the screen with the content height, so the top-pinned content
   * sits at the top of that window rather than of the screen.
   */
  @Override
  protected final int getGravity()
  {
    return 80;
  }

  // Consumes all touches so they do not reach the mask behind the content.
  private static final class TouchBlockingLayout extends FrameLayout
  {
    public TouchBlockingLayout(Context context)
    {
      super(context);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
      return true;
    }
  }

  /**
   * No-op listener, so the anonymous subclasses override only onAnimationEnd.
   */
  public static class SimpleAnimationListener
    implements Animation.AnimationListener
  {
    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }

    public void onAnimationEnd(Animation animation)
    {
    }
  }
}
