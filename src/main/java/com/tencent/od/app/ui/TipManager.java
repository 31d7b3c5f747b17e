/*
 * Tracks a tip banner, a TipView, inside an Activity's content frame. A weak reference to the
 * Context lets dismiss find the android.R.id.content FrameLayout. The public tipView and visible
 * fields must describe the attached banner for dismiss to remove it, and dismiss clears visible
 * when it does.
 */
package com.tencent.od.app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.huayang.R;

import java.lang.ref.WeakReference;

public final class TipManager {
  public String message = null;
  public View.OnClickListener clickListener = null;
  public TipView tipView;
  /**
   * Held weakly so the manager does not keep the Activity alive; get() may later return null, and
   * dismiss then does nothing.
   */
  public WeakReference<Context> contextRef = null;
  public boolean visible = false;

  /**
   * Only an Activity has the content frame; any other context, including null, yields null.
   */
  public static FrameLayout getContentLayout(final Context context) {
    if (!(context instanceof Activity)) {
      return null;
    }
    return (FrameLayout) ((Activity) context).findViewById(android.R.id.content);
  }

  public TipManager(final Context context) {
    if (context != null) {
      contextRef = new WeakReference<Context>(context);
    }
    this.message = null;
    this.clickListener = null;
    this.visible = false;
  }

  /**
   * Stops early if there is no context, no content frame, no tip view or the tip is not marked
   * visible; only the last case actually removes the view.
   */
  public final void dismiss() {
    if (contextRef == null) {
      return;
    }
    final FrameLayout contentLayout = getContentLayout(contextRef.get());
    if (contentLayout == null) {
      return;
    }
    if (tipView == null) {
      this.visible = false;
      return;
    }
    if (!visible) {
      return;
    }
    this.visible = false;
    contentLayout.removeView(tipView);
  }

  public static final class TipView extends RelativeLayout {

    private ImageView cancelView;
    public TextView textView;

    /**
     * Inflates the tip layout at the fixed od_common_tip_height; with a null context, textView and
     * cancelView stay null.
     */
    public TipView(final Context context) {
      super(context);
      if (context != null) {
        final View contentView = LayoutInflater.from(context).inflate(R.layout.od_common_tip, null);
        final int height = context.getResources().getDimensionPixelSize(R.dimen.od_common_tip_height);
        this.addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
        this.textView = (TextView) contentView.findViewById(R.id.text);
        this.cancelView = (ImageView) contentView.findViewById(R.id.cancel);
      }
    }

    /**
     * A missing cancel view makes this a no-op; it returns this so calls can be chained.
     */
    public final TipView setCancelListener(final View.OnClickListener listener) {
      if (this.cancelView != null) {
        this.cancelView.setOnClickListener(listener);
      }
      return this;
    }

  }

}
