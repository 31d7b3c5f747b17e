/*
 * Builds a dialog whose content sits at the bottom: a tinted, clickable mask plus a container that
 * holds the view from createInnerView. On creation the mask fades in over 300 ms and the container
 * slides up; animateDismiss reverses this over 200 ms and calls dismiss when the animations end.
 * Mask taps and the back key both go through dismissAnimated, and the dismissing flag keeps a
 * second request from restarting running exit animations. Subclasses can change only
 * createInnerView, getMaskColor, createEnterAnimation and dismissAnimated, since the other hooks
 * are final here.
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

public class BottomDialogFragment extends BaseDialogFragment
{
  /**
   * Static, so every instance shares it for all enter and exit animations.
   */
  protected static final Interpolator interpolator = new DecelerateInterpolator();
  /**
   * Stays null when createInnerView returned null; then only the mask animates on dismiss.
   */
  private ViewGroup contentContainer;
  /**
   * Set before the exit animations start and cleared in their end listeners just before dismiss.
   */
  private boolean dismissing = false;
  private View maskView;
  /**
   * Only taps on the mask view itself dismiss; touches on the content never reach the mask because
   * the container consumes them.
   */
  private View.OnClickListener maskClickListener = new View.OnClickListener()
  {
    public final void onClick(View view)
    {
      if (BottomDialogFragment.this.maskView == view)
        BottomDialogFragment.this.dismissAnimated(false);
    }
  };

  /**
   * Moves the content down by getScreenWidth pixels over 200 ms; fillAfter holds the end position
   * so the content does not jump back before dismiss runs.
   */
  protected final Animation createExitAnimation()
  {
    TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, getScreenWidth());
    animation.setFillBefore(true);
    animation.setFillAfter(true);
    animation.setDuration(200L);
    animation.setInterpolator(interpolator);
    return animation;
  }

  /**
   * byBackKey lets an override tell a back press from a mask tap; the default ignores it.
   */
  protected boolean dismissAnimated(boolean byBackKey)
  {
    return animateDismiss();
  }

  /**
   * Final, so back presses always reach dismissAnimated(true), whose result decides whether onKey
   * consumes the key.
   */
  @Override
  @Deprecated
  protected final boolean onBackPressed()
  {
    return dismissAnimated(true);
  }

  /**
   * Returns true at once while already dismissing. Otherwise it fades out the mask and, when a
   * container exists, also starts the exit animation; each end listener clears the flag and calls
   * dismiss. The flag is set before either animation starts, so the method returns true.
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
    fadeOut.setAnimationListener(new BottomDialogFragment.SimpleAnimationListener()
    {
      @Override
      public final void onAnimationEnd(Animation animation)
      {
        BottomDialogFragment.this.dismissing = false;
        BottomDialogFragment.this.dismiss();
      }
    });
    this.maskView.startAnimation(fadeOut);
    Animation exitAnimation = createExitAnimation();
    if (this.contentContainer != null)
    {
      this.dismissing = true;
      exitAnimation.setAnimationListener(new BottomDialogFragment.SimpleAnimationListener()
      {
        @Override
        public final void onAnimationEnd(Animation animation)
        {
          BottomDialogFragment.this.dismissing = false;
          BottomDialogFragment.this.dismiss();
        }
      });
      this.contentContainer.startAnimation(exitAnimation);
    }
    return this.dismissing;
  }

  /**
   * Black at alpha 51 of 255, about 20% opacity.
   */
  protected int getMaskColor()
  {
    return Color.argb(51, 0, 0, 0);
  }

  /**
   * Starts getScreenWidth pixels below the laid-out position and slides up to it, e.g. from 1080
   * pixels down to 0.
   */
  protected Animation createEnterAnimation()
  {
    TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, getScreenWidth(), 0.0F);
    animation.setFillBefore(true);
    animation.setFillAfter(true);
    animation.setDuration(200L);
    animation.setInterpolator(interpolator);
    return animation;
  }

  /**
   * maskView is assigned before createInnerView runs, and the mask takes the base content height.
   * Animations are attached with setAnimation rather than started, so they run when the views are
   * first drawn.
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
      this.contentContainer.setAnimation(createEnterAnimation());
      layout.addView(this.contentContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
    return layout;
  }

  protected View createInnerView()
  {
    return null;
  }

  /**
   * Anchors the window to the bottom of the screen, matching the bottom-pinned container.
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
