/*
 * Draws a dark see-through mask over the whole view except a centred square, then outlines that
 * square in white. getCropRect works out the square from the measured size on its first call and
 * caches it. onDraw reads it through that getter, so the square keeps its first size even if the
 * view is later resized.
 */
package com.tencent.connect.avatar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public final class CropOverlayView extends View
{
  private Rect cropRect;
  private Paint paint = new Paint();

  public CropOverlayView(Context context) {
    super(context);
  }
  private void resetPaint() {
    paint = new Paint();
  }
  protected final void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);

    Rect cropRect = getCropRect();
    int measuredWidth = getMeasuredWidth();
    int measuredHeight = getMeasuredHeight();

    // Four bands cover the area around the square with no overlap: full-width strips above and
    // below it, and side strips only between its top and bottom. Overlapping bands would double
    // the alpha of 100.
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(Color.argb(100, 0, 0, 0));
    canvas.drawRect(0.0F, 0.0F, measuredWidth, cropRect.top, paint);
    canvas.drawRect(0.0F, cropRect.bottom, measuredWidth, measuredHeight, paint);
    canvas.drawRect(0.0F, cropRect.top, cropRect.left, cropRect.bottom, paint);
    canvas.drawRect(cropRect.right, cropRect.top, measuredWidth, cropRect.bottom, paint);

    // The same Paint is reused, so its style and colour must be switched from the fill pass to the
    // outline pass.
    this.paint.setStyle(Paint.Style.STROKE);
    this.paint.setColor(Color.WHITE);
    canvas.drawRect(cropRect.left, cropRect.top, cropRect.right - 1, cropRect.bottom, this.paint);
  }

  public final Rect getCropRect()
  {
    if (this.cropRect == null)
    {
      this.cropRect = new Rect();
      int measuredWidth = getMeasuredWidth();
      int measuredHeight = getMeasuredHeight();
      // The side is capped by the height less 140, by the width and by 640. For 720x1280 this
      // gives min(1140, 720, 640) = 640, so left = 40, top = 320 and the rect is (40, 320, 680,
      // 960).
      int min = Math.min(Math.min(measuredHeight - 60 - 80, measuredWidth), 640);
      int left = (measuredWidth - min) / 2;
      int top = (measuredHeight - min) / 2;
      this.cropRect.set(left, top, min + left, top + min);
    }
    return this.cropRect;
  }
}
