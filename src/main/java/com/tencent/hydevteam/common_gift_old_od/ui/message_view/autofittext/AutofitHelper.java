/*
 * Shrinks a TextView's text size so the text fits the view's width and line limit, but never below
 * a minimum size. attach builds a helper from the view's current size and optional XML attributes,
 * then turns sizing on, which registers a text watcher and a layout-change listener that both call
 * autofit. autofit starts from the maximum size and checks whether the text overflows one line or
 * the line limit. If it does, findBestSize binary-searches a smaller size, which is then applied
 * in pixels. Turning sizing off restores the original size.
 */
package com.tencent.hydevteam.common_gift_old_od.ui.message_view.autofittext;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.tencent.hydevteam.common_gift_old_od.ui.GiftResources;

import java.util.ArrayList;

public class AutofitHelper {

  /**
   * Stopping width for the size search: once high minus low falls below it, the search ends.
   */
  float precision;
  /**
   * Lower bound in pixels that is applied to any computed size.
   */
  float minTextSize;
  /**
   * Starting size for each fit, equal to the text size read when the helper was constructed.
   */
  float maxTextSize;
  TextView textView;
  ArrayList<Object> listeners;

  private float originalTextSize;
  private TextPaint textPaint;
  private int maxLines;
  private boolean sizeToFit;

  private TextWatcher textWatcher = new AutoSizeTextWatcher();
  private View.OnLayoutChangeListener layoutChangeListener = new LayoutChangeListener();

  /**
   * True only while an autofit call is running.
   */
  boolean autofitting;

  /**
   * Without attrs, sizing is turned on with the default minimum size and precision. With attrs,
   * the sizeToFit, minTextSize and precision attributes override those defaults.
   */
  public static AutofitHelper attach(TextView textView, AttributeSet attrs, int defStyle) {

    AutofitHelper helper = new AutofitHelper(textView);
    boolean sizeToFit = true;

    if (attrs != null) {
      Context context = textView.getContext();
      // The current minimum in pixels, used as the fallback when the attribute is absent.
      int minTextSize = (int) helper.minTextSize;
      float precision = helper.precision;

      final TypedArray ta =
          context.obtainStyledAttributes(
              attrs, GiftResources.Styleable.AutofitTextView, defStyle, 0 /*defStyleRes*/);

      // Custom attributes
      sizeToFit = ta.getBoolean(GiftResources.Styleable.AutofitTextView_sizeToFit, true);

      minTextSize =
          ta.getDimensionPixelSize(GiftResources.Styleable.AutofitTextView_minTextSize, minTextSize);

      precision = ta.getFloat(GiftResources.Styleable.AutofitTextView_precision, precision);

      ta.recycle();

      // Unit 0 is COMPLEX_UNIT_PX, so the pixel size read above is stored unchanged.
      helper.setMinTextSize(0, minTextSize).setPrecision(precision);
    }

    // The sizeToFit field starts false, so passing true here registers the listeners and runs a
    // first fit.
    helper.setSizeToFit(sizeToFit);

    return helper;
  }

  private AutofitHelper(TextView textView) {
    final float r =
        textView
            .getContext()
            .getResources()
            .getDisplayMetrics()
            .scaledDensity; // The device's scale factor

    this.textView = textView;
    this.textPaint = new TextPaint();

    setOriginalTextSize(textView.getTextSize());

    final TransformationMethod method = textView.getTransformationMethod();
    if (method != null && method instanceof SingleLineTransformationMethod) {
      // Single line transformation always means one line
      maxLines = 1;
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      maxLines = textView.getMaxLines();
    } else {
      // Max lines cannot be read before Jelly Bean.
      maxLines = -1;
    }

    // The default minimum of 8 is scaled by scaledDensity, which includes the user's font scale.
    // For example, it becomes 16 px when scaledDensity is 2.
    this.minTextSize = Configuration.DEFAULT_MIN_TEXT_SIZE * r;
    this.maxTextSize = this.originalTextSize;
    this.precision = Configuration.DEFAULT_PRECISION;
  }

  /**
   * Like the other setters, refits only when the value actually changes, and returns this so calls
   * can be chained.
   */
  public final AutofitHelper setPrecision(float precision) {
    if (this.precision != precision) {
      this.precision = precision;
      autofit();
    }

    return this;
  }

  /**
   * Converts size from the given unit using the view's display metrics, or the system's when the
   * view has no context, and refits when the resulting pixel value changes.
   */
  public final AutofitHelper setMinTextSize(int unit, float size) {
    final Context context = textView.getContext();
    Resources r = Resources.getSystem();

    if (context != null) {
      r = context.getResources();
    }

    float minTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
    if (minTextSize != this.minTextSize) {
      this.minTextSize = minTextSize;
      autofit();
    }

    return this;
  }

  public final AutofitHelper setMaxLines(int maxLines) {
    if (this.maxLines != maxLines) {
      this.maxLines = maxLines;
      autofit();
    }

    return this;
  }

  /**
   * Turning sizing off restores originalTextSize in pixels; turning it on refits immediately.
   */
  public final AutofitHelper setSizeToFit(boolean sizeToFit) {
    if (this.sizeToFit != sizeToFit) {
      this.sizeToFit = sizeToFit;

      if (this.sizeToFit) {
        textView.addTextChangedListener(textWatcher);
        textView.addOnLayoutChangeListener(layoutChangeListener);
        autofit();
      } else {
        textView.removeTextChangedListener(textWatcher);
        textView.removeOnLayoutChangeListener(layoutChangeListener);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
      }
    }

    return this;
  }

  /**
   * Binary search between low and high for the largest size whose text fits targetWidthPx within
   * maxLines.
   */
  private static float findBestSize(
      CharSequence text,
      TextPaint paint,
      float targetWidthPx,
      int maxLines,
      float low,
      float high,
      float precision,
      DisplayMetrics displayMetrics) {

    while (true) {

      // Binary search for the best fitting size.
      float mid = (low + high) / 2.0f;
      // When only one line is allowed, no layout is built: the line count stays 1 and only the
      // measured width decides.
      int lineCount = 1;

      StaticLayout layout = null;

      // The pixel unit leaves mid unchanged.
      paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid, displayMetrics));

      if (maxLines != 1) {
        layout =
            new StaticLayout(
                text, paint, (int) targetWidthPx, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        lineCount = layout.getLineCount();
      }

      final int maxLineCount = maxLines;

      // Multi-line text that still uses fewer lines than allowed can grow, so low moves up without
      // a precision check.
      if (lineCount <= maxLineCount) {
        // looking for the best fit without going over
        if (lineCount < maxLineCount) {
          // We are too small. Continue searching UP.
          low = mid;
          // Continue searching up.
          continue;
        }
      } else {
        // We are too large, search down.
        if ((high - low) < precision) {
          // Leaves the loop to return low, the last size that was known to fit.
          break;
        }

        high = mid;
        continue;
      }

      // Reached when the line count equals maxLines. The widest line then decides the direction of
      // the search.
      float maxLineWidth = 0;

      if (maxLines == 1) {
        maxLineWidth = paint.measureText(text, 0, text.length());
      } else {
        for (int i = 0; i < lineCount; i++) {
          if (layout.getLineWidth(i) > maxLineWidth) {
            maxLineWidth = layout.getLineWidth(i);
          }
        }
      }

      // Example with low 0, high 40 and precision 0.5: if mid 20 is too wide, high becomes 20; if
      // mid 10 is narrower, low becomes 10; this continues until the gap is under 0.5, and then
      // low is returned.
      if ((high - low) < precision) {
        return low;
      } else if (maxLineWidth > targetWidthPx) {
        high = mid;
        continue;
      } else if (maxLineWidth < targetWidthPx) {
        low = mid;
        continue;
      } else {
        // An exact width match ends the search at mid.
        return mid;
      }
    }

    return low;
  }

  final void setOriginalTextSize(float size) {
    if (originalTextSize != size) {
      originalTextSize = size;
    }
  }

  /**
   * Fits only when maxLines is a positive limit other than Integer.MAX_VALUE and the view has a
   * positive content width. Before the first layout the width is 0, so the layout listener tries
   * again later.
   */
  final void autofit() {
    float oldTextSize = textView.getTextSize();

    autofitting = true;

    float size = maxTextSize;
    if (maxLines > 0 && maxLines != Integer.MAX_VALUE) {
      int targetWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();

      if (targetWidth > 0) {
        CharSequence text = textView.getText();
        final TransformationMethod method = textView.getTransformationMethod();

        if (method != null) {
          // Measures the text as it is displayed, for example after a single-line transformation.
          text = method.getTransformation(text, textView);
        }

        Context context = textView.getContext();
        Resources r = Resources.getSystem();
        DisplayMetrics displayMetrics;

        if (context != null) {
          r = context.getResources();
        }

        displayMetrics = r.getDisplayMetrics();

        // Measuring happens on a copy of the view's paint, so changing the size here leaves the
        // view's own paint alone.
        textPaint.set(textView.getPaint());
        textPaint.setTextSize(size);

        // One-line text is measured directly. Otherwise the text is laid out at full size, and the
        // search runs only when that layout needs more lines than maxLines.
        if ((maxLines == 1 && textPaint.measureText(text, 0, text.length()) > targetWidth)) {
          size =
              findBestSize(
                  text, textPaint, targetWidth, maxLines, 0.0f, size, precision, displayMetrics);
        } else {
          textPaint.setTextSize(
              TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, displayMetrics));

          StaticLayout layout =
              new StaticLayout(
                  text,
                  textPaint,
                  targetWidth,
                  Layout.Alignment.ALIGN_NORMAL,
                  1.0f,
                  0.0f,
                  true);

          // Shrink only when the text needs more lines than allowed
          if (layout.getLineCount() > maxLines) {
            size =
                findBestSize(
                    text, textPaint, targetWidth, maxLines, 0.0f, size, precision, displayMetrics);
          }
        }

        // Sizes below minTextSize are raised to it, so the text can still overflow at the minimum
        // size.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size < minTextSize ? minTextSize : size);
      }
    }

    autofitting = false;

    // Listeners are notified only when the applied size differs from the size before the call.
    if (textView.getTextSize() != oldTextSize) {
      notifyListeners();
    }
  }

  private void notifyListeners() {
    if (listeners == null) {
      return;
    }

    //noinspection ForLoopReplaceableByForEach
    for (int i = 0, size = listeners.size(); i < size; i++) {
    }
  }

  /**
   * Refits on every text change.
   */
  private final class AutoSizeTextWatcher implements TextWatcher {

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      autofit();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {}
  }

  /**
   * Refits whenever the view's layout changes, which includes the first layout, when the width
   * becomes known.
   */
  private final class LayoutChangeListener implements View.OnLayoutChangeListener {
    @Override
    public void onLayoutChange(
        View v,
        int left,
        int top,
        int right,
        int bottom,
        int oldLeft,
        int oldTop,
        int oldRight,
        int oldBottom) {
      AutofitHelper.this.autofit();
    }
  }

  /**
   * Defaults: a minimum of 8, scaled by scaledDensity, and a search precision of 0.5 px.
   */
  private static final class Configuration {
    static final float DEFAULT_MIN_TEXT_SIZE = 8;
    static final float DEFAULT_PRECISION = 0.5f;
  }
}
