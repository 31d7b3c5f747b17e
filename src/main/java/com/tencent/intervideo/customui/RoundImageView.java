/*
 * Draws its drawable as a circle inset by roundPadding on each side. onMeasure derives a missing
 * dimension from the drawable's aspect ratio. onDraw rasterizes the drawable, stretches it to a w
 * by w square, where w is the view width minus twice the padding, masks it with a circle and draws
 * it at the padding offset. Height plays no part in the circle's size.
 */
package com.tencent.intervideo.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.intervideo.customui.ResourceIds.Styleable;

public class RoundImageView extends ImageView {
  /**
   * Inset in pixels read from the roundPadding attribute; it is 0 when the view is built without
   * attributes.
   */
  private int roundPadding;

  public RoundImageView(Context context) {
    super(context);
  }

  public RoundImageView(Context context, AttributeSet attrs) {
    super(context, attrs);

    loadAttributes(attrs);
  }

  public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    loadAttributes(attrs);
  }

  private void loadAttributes(AttributeSet attrs) {
    if (attrs == null) {
      return;
    }

    TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
        Styleable.com_tencent_intervideo_customui_RoundImageView);
    if (typedArray == null) {
      return;
    }

    roundPadding = typedArray.getDimensionPixelSize(
        Styleable.com_tencent_intervideo_customui_RoundImageView_LDP_roundPadding,
        0);

    typedArray.recycle();
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    try {
      final Drawable drawable = getDrawable();
      if (drawable == null) {
        setMeasuredDimension(0, 0);
        return;
      }

      int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
      int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
      // A zero spec size stands for an unknown side. With width 100, height 0 and a 40x20
      // drawable, height becomes 100*20/40 = 50; if both sizes are zero the view is 0x0, and if
      // both are set the spec sizes are kept.
      if (specHeightSize == 0 && specWidthSize == 0) {
        setMeasuredDimension(specWidthSize, specHeightSize);
      } else if (specHeightSize == 0) {
        setMeasuredDimension(specWidthSize,
            (specWidthSize * drawable.getIntrinsicHeight()) / drawable.getIntrinsicWidth());
      } else if (specWidthSize == 0) {
        setMeasuredDimension((specHeightSize * drawable.getIntrinsicWidth()) / drawable.getIntrinsicHeight(),
            specHeightSize);
      } else {
        setMeasuredDimension(specWidthSize, specHeightSize);
      }
    } catch (Exception ex) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  protected void onDraw(Canvas canvas) {
    final Drawable drawable = getDrawable();
    if (drawable == null || getWidth() == 0 || getHeight() == 0) {
      return;
    }
    try {
      final int intrinsicWidth = drawable.getIntrinsicWidth();
      final int intrinsicHeight = drawable.getIntrinsicHeight();
      // Rasterizes the drawable at its intrinsic size, keeping alpha only when the drawable is not
      // opaque.
      Bitmap bitmap =
          Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, drawable.getOpacity() != PixelFormat.OPAQUE
              ? Bitmap.Config.ARGB_8888
              : Bitmap.Config.RGB_565);
      Canvas bitmapCanvas = new Canvas(bitmap);
      drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
      drawable.draw(bitmapCanvas);

      if (bitmap == null) {
        Rect bounds = new Rect(0, 0, getWidth(), getHeight());
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        bitmapCanvas.drawRect(bounds, paint);
      }
      bitmap = bitmap.copy(bitmap.getConfig(), true);

      // Example: width 100 and roundPadding 5 give w = 90. With w of 0 or less, no round bitmap is
      // made.
      final int w = getWidth() - (roundPadding << 1);
      Bitmap roundBitmap = null;
      if (bitmap != null && w > 0) {
        // 先将图片缩放为w x w的正方形
        Bitmap scaledBitmap = Bitmap.createBitmap(w, w, bitmap.getConfig());
        float srcWidth = bitmap.getWidth();
        float srcHeight = bitmap.getHeight();
        Canvas scaledCanvas = new Canvas(scaledBitmap);
        float size = w;
        // Each axis is scaled separately to fill the square, so a 200x100 source is scaled by 0.45
        // and 0.9 and stretched rather than cropped. The translation terms then come to zero or
        // near it.
        float scaleX = size / srcWidth;
        float scaleY = size / srcHeight;
        Matrix matrix = new Matrix();
        matrix.postTranslate((size - srcWidth * scaleX) / 2f, size - srcHeight * scaleY);
        matrix.preScale(scaleX, scaleY);
        Paint scalePaint = new Paint();
        scalePaint.setFilterBitmap(true);
        scaledCanvas.drawBitmap(bitmap, matrix, scalePaint);

        // 再裁剪成圆形
        roundBitmap = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        Canvas roundCanvas = new Canvas(roundBitmap);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, w, w);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        float radius = w / 2f;
        roundCanvas.drawCircle(radius, radius, radius, paint);
        // The opaque circle drawn first acts as the mask: SRC_IN keeps the scaled image only where
        // the circle has pixels.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        roundCanvas.drawBitmap(scaledBitmap, rect, rect, paint);
      }
      // Drawing at (roundPadding, roundPadding) leaves the padding around the circle.
      canvas.drawBitmap(roundBitmap, roundPadding, roundPadding, null);
      canvas.save();
      canvas.restore();
    } catch (Exception e) {
      e.printStackTrace();
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    }
  }
}
