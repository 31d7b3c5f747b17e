/*
 * Places every content view of a screen beneath a shared title bar. Both setContentView overloads
 * go through initTitleBar, which inflates the bar layout and adds the content to its root frame
 * with a top margin equal to the bar height. It then installs that root as the real content view
 * and caches the bar's child views. The remaining setters show, hide or fill those cached views,
 * mostly skipping any that are null, while hideTitleBar and showTitleBar keep the content margin
 * equal to titleBarHeight. Clicks on the three bar buttons reach the overridable onLeftClick,
 * onRightClick and onSecondRightClick hooks.
 */
package com.tencent.od.common.commonview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.huayang.R;

public class TitleBarActivity extends BaseActivity
{
  protected View contentView;
  protected ImageView leftIcon;
  protected LinearLayout leftButton;
  protected TextView leftText;
  protected FrameLayout rightButton2;
  protected ImageView rightDot;
  protected ImageView rightDot2;
  protected ImageView rightIcon;
  protected ImageView rightIcon2;
  protected TextView rightText;
  protected TextView rightText2;
  protected FrameLayout rightButton;
  protected FrameLayout titleBarRoot;
  protected RelativeLayout titleBar;
  protected RelativeLayout titleLayout;
  /**
   * Bar height in pixels as last applied to the content margin; 0 while the bar is hidden.
   */
  protected int titleBarHeight;
  protected ImageView titleRightIcon;
  protected TextView titleBottom;
  protected TextView titleTop;

  protected ContentFrameLayout titleHelper = null;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void setContentView(View view)
  {
    initTitleBar(view);
  }

  // Wraps the content view in the title bar layout, offset below the bar.
  private void initTitleBar(View titleView)
  {
    this.contentView = titleView;
    // Inflated without a parent, so XML root layout params are dropped; the content therefore gets
    // explicit MATCH_PARENT params with a top margin of the bar height.
    View actionBarView = LayoutInflater.from(this).inflate(R.layout.od_action_bar, null);
    this.titleBarRoot = ((FrameLayout)actionBarView.findViewById(R.id.titlebar_root));
    this.titleBar = ((RelativeLayout)actionBarView.findViewById(R.id.rlCommenTitle));
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    // getResources returns BaseActivity's SafeResources wrapper here.
    this.titleBarHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
    this.titleBar.setVisibility(View.VISIBLE);
    params.setMargins(0, this.titleBarHeight, 0, 0);
    this.titleBarRoot.addView(this.contentView, params);
    super.setContentView(this.titleBarRoot);
    // These lookups search the activity's content, so they only find the bar views after the root
    // has been installed by the call above.
    this.titleLayout = ((RelativeLayout)findViewById(R.id.title_layout));
    this.titleTop = ((TextView)findViewById(R.id.title_top));
    this.titleBottom = ((TextView)findViewById(R.id.title_bottom));
    this.titleRightIcon = ((ImageView)findViewById(R.id.title_right_icon));
    this.leftButton = ((LinearLayout)findViewById(R.id.ivTitleBtnLeft));
    this.leftIcon = ((ImageView)findViewById(R.id.ivTitleImageLeft));
    this.leftText = ((TextView)findViewById(R.id.ivTitleTextLeft));
    this.rightButton = ((FrameLayout)findViewById(R.id.ivTitleBtnRight));
    this.rightIcon = ((ImageView)findViewById(R.id.ivTitleImageRight));
    this.rightText = ((TextView)findViewById(R.id.ivTitleTextRight));
    this.rightDot = ((ImageView)findViewById(R.id.ivImageRightPonint));
    this.rightButton2 = ((FrameLayout)findViewById(R.id.ivTitleBtnRight2));
    this.rightIcon2 = ((ImageView)findViewById(R.id.ivTitleImageRight2));
    this.rightText2 = ((TextView)findViewById(R.id.ivTitleTextRight2));
    this.rightDot2 = ((ImageView)findViewById(R.id.ivImageRightPonint2));
    // Default state: the left slot shows the back selector icon, the right slot shows an icon view
    // with no drawable, and both text views are gone.
    int rId = R.drawable.top_back_left_selector;
    if (this.leftIcon != null)
    {
      this.leftIcon.setVisibility(View.VISIBLE);
      this.leftIcon.setImageResource(rId);
    }
    if (this.leftText != null)
      this.leftText.setVisibility(View.GONE);
    if (this.rightIcon != null)
    {
      this.rightIcon.setVisibility(View.VISIBLE);
      this.rightIcon.setImageDrawable(null);
    }
    if (this.rightText != null)
      this.rightText.setVisibility(View.GONE);
    // Unlike the other views, the three button containers are not null-checked, so the bar layout
    // must contain them.
    this.leftButton.setOnClickListener(new LeftClickListener(this));
    this.rightButton.setOnClickListener(new RightClickListener(this));
    this.rightButton2.setOnClickListener(new SecondRightClickListener(this));
    // Moves the bar to the end of its parent's child order so it draws above its siblings.
    if (this.titleBar != null)
      this.titleBar.bringToFront();
  }

  /**
   * Call only after setContentView, which sets titleBar. Zeroing the height first makes the
   * content margin 0 and makes getTitleBarHeight report 0.
   */
  public final void hideTitleBar()
  {
    this.titleBar.setVisibility(View.GONE);
    this.titleBarHeight = 0;
    setContentTopMargin(this.titleBarHeight);
  }

  public final void showTitleBar()
  {
    this.titleBar.setVisibility(View.VISIBLE);
    // The dimension is read again because hideTitleBar zeroed the stored height.
    this.titleBarHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
    setContentTopMargin(this.titleBarHeight);
  }

  public final void setContentTopMargin(int margin)
  {
    if (this.contentView != null)
    {
      // The cast holds because initTitleBar added the content with FrameLayout params. For
      // example, after hideTitleBar the margin becomes 0 and the content starts at the top of the
      // root frame.
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.contentView.getLayoutParams();
      if (params == null)
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      params.setMargins(0, margin, 0, 0);
      this.contentView.setLayoutParams(params);
    }
  }

  @Override
  public void setContentView(int layoutResID)
  {
    // Inflated without a parent, so initTitleBar's explicit params decide the content's size.
    initTitleBar(LayoutInflater.from(this).inflate(layoutResID,  null));
  }

  public final void showLeftButton()
  {
    if (this.leftButton != null)
      this.leftButton.setVisibility(View.VISIBLE);
  }

    public final void setRightButtonVisibility(int visibility)
    {
        if (this.rightButton != null)
            this.rightButton.setVisibility(visibility);
    }

  /**
   * An icon and a text share each slot: icon setters hide the text and text setters hide the icon,
   * so a slot shows one at a time.
   */
  public final void setRightIcon(int resId)
  {
    if (this.rightIcon != null)
    {
      this.rightIcon.setVisibility(View.VISIBLE);
      this.rightIcon.setImageResource(resId);
    }
    if (this.rightText != null)
      this.rightText.setVisibility(View.GONE);
  }

  /**
   * Works on the second right slot only; the first slot's views are untouched.
   */
  public final void setRightIcon2(int resId)
  {
    if (this.rightIcon2 != null)
    {
      this.rightIcon2.setVisibility(View.VISIBLE);
      this.rightIcon2.setImageResource(resId);
    }
    if (this.rightText2 != null)
      this.rightText2.setVisibility(View.GONE);
  }

  public final void setLeftText(int textResId)
  {
    if (this.leftText != null)
    {
      this.leftText.setVisibility(View.VISIBLE);
      this.leftText.setText(textResId);
    }
    if (this.leftIcon != null)
      this.leftIcon.setVisibility(View.GONE);
  }

  public final void setRightText(int textResId)
  {
    if (this.rightText != null)
    {
      this.rightText.setVisibility(View.VISIBLE);
      this.rightText.setText(textResId);
    }
    if (this.rightIcon != null)
      this.rightIcon.setVisibility(View.GONE);
  }

  public final void setRightTextString(String text)
  {
    if (this.rightText != null)
    {
      this.rightText.setVisibility(View.VISIBLE);
      this.rightText.setText(text);
    }
    if (this.rightIcon != null)
      this.rightIcon.setVisibility(View.GONE);
  }

  public final void setTitleLayoutVisibility(int visible)
  {
    if (this.titleLayout != null)
      this.titleLayout.setVisibility(visible);
  }

  public final void showTitleTop()
  {
    if (this.titleTop != null)
      this.titleTop.setVisibility(View.VISIBLE);
  }

  public final void setTitleBottomVisibility(int visible)
  {
    if (this.titleBottom != null)
      this.titleBottom.setVisibility(visible);
  }

  public final void showTitleRightIcon()
  {
    if (this.titleRightIcon != null)
      this.titleRightIcon.setVisibility(View.VISIBLE);
  }

  public final void setTitleText(String title)
  {
    if (this.titleTop != null)
      this.titleTop.setText(title);
  }

  @Override
  public void setTitle(int titleId)
  {
    // Before setContentView titleTop is null, so the title goes to the framework's window title
    // instead.
    if (this.titleTop != null)
      this.titleTop.setText(titleId);
    else
      super.setTitle(titleId);
  }

  public final void setBottomTitle(String title)
  {
    if (this.titleBottom != null)
      this.titleBottom.setText(title);
  }

  public final void setTitleTextSize(int unit, float size)
  {
    if (this.titleTop != null)
      this.titleTop.setTextSize(unit, size);
  }

  public final void setTitleTextWhite()
  {
    if (this.titleTop != null)
      this.titleTop.setTextColor(Color.WHITE);
  }

  public final void setBottomTextWhite()
  {
    if (this.titleBottom != null)
      this.titleBottom.setTextColor(Color.WHITE);
  }

  public final void setTitleBarColor(int color)
  {
    if (this.titleBar != null)
      this.titleBar.setBackgroundColor(color);
  }

  /**
   * The default left-button action is the same guarded back handling that onBackPressed uses.
   */
  public void onLeftClick()
  {
    handleBackPressed();
  }

  /**
   * Empty hooks; subclasses override them to act on the right buttons.
   */
  public void onRightClick()
  {
  }

  public void onSecondRightClick()
  {
  }

  /**
   * 0 before setContentView and after hideTitleBar; otherwise the resource height set by
   * initTitleBar or showTitleBar.
   */
  public final int getTitleBarHeight()
  {
    return this.titleBarHeight;
  }

  protected final void setRightDotVisible(boolean visible)
  {
    // Hidden dots use GONE, so they take no space in the layout.
    if (this.rightDot != null)
      this.rightDot.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
}
