/*
 * Builds toasts from plain text or from a custom view and shows them at the top across the full
 * width, or centered. The factory methods fill the private fields, and createToast turns them into
 * a Toast only when the stored context is an Activity. Otherwise show and showCentered do nothing.
 */
package com.tencent.od.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.huayang.R;

public final class ToastHelper {
  private CharSequence text;
  private View view;
  private Context context;
  private int duration;

  /**
   * Text-only helper used by create; the caller's duration is kept.
   */
  private ToastHelper(final Context context, final CharSequence text, final int duration) {
    this.context = context;
    this.text = text;
    this.view = null;
    this.duration = duration;
  }

  /**
   * Custom-view helper; the duration is always Toast.LENGTH_SHORT.
   */
  public ToastHelper(final Context context, final View view) {
    this.context = context;
    this.text = null;
    this.view = view;
    this.duration = Toast.LENGTH_SHORT;
  }

  public final void show() {
    Toast toast = createToast(Gravity.TOP | Gravity.FILL_HORIZONTAL);
    if (toast != null) {
      toast.show();
    }
  }

  /**
   * show toast centered
   */
  public final void showCentered() {
    Toast toast = createToast(Gravity.CENTER);
    if (toast != null) {
      toast.show();
    }
  }

  public static ToastHelper create(final Context context, final CharSequence text, final int duration) {
    return new ToastHelper(context, text, duration);
  }

  /**
   * Inflates od_toast_common and puts the text into its text view, if the layout has one.
   */
  public static ToastHelper createWithText(final Context context, final CharSequence text) {
    View view = LayoutInflater.from(context).inflate(R.layout.od_toast_common, null);
    TextView tv = (TextView) view.findViewById(R.id.text);
    if (tv != null) {
      tv.setText(text);
    }
    return new ToastHelper(context, view);
  }

  /**
   * Resources.getText throws Resources.NotFoundException for an unknown id, and that is passed on
   * to the caller.
   */
  public static ToastHelper createWithResId(Context context, int resId) throws Resources.NotFoundException {
     return createWithText(context, context.getResources().getText(resId));
  }

  /**
   * Returns null for a null or non-Activity context. A stored view takes priority over text, and
   * with neither set there is no toast.
   */
  private Toast createToast(final int gravity) {
    if (context == null || !(context instanceof Activity)) {
      return null;
    }
    // An Activity embedded in a parent Activity builds the toast from that parent; otherwise the
    // Activity itself is used.
    Context actualContext = ((Activity) context).getParent();
    if (actualContext == null) {
      actualContext = context;
    }
    Toast toast = null;
    if (view != null) {
      toast = new Toast(actualContext);
      toast.setView(view);
      toast.setDuration(this.duration);
    } else if (text != null) {
      toast = Toast.makeText(actualContext, this.text, this.duration);
    }
    if (toast != null) {
      toast.setGravity(gravity, 0, 0);
    }
    return toast;
  }

}
