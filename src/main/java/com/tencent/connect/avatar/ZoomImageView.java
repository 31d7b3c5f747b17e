/*
 * Shows a bitmap through a Matrix that one-finger drags translate and two-finger pinches scale.
 * imageMatrix is the working matrix, and savedMatrix is a snapshot taken when a gesture starts, so
 * each move is applied to the snapshot rather than added up. When a finger lifts, snapBackToBounds
 * pulls the scale into [minScale, maxScale] and the translation so that the image covers viewRect.
 * That correction is shown by a 300 ms animation, during which touches are swallowed, and then the
 * check runs again on the UI thread. fitToRect or resetToCenter must run with a bitmap set for the
 * scale limits to mean anything.
 */
package com.tencent.connect.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public final class ZoomImageView extends ImageView
{
  Matrix imageMatrix = new Matrix();
  private Matrix savedMatrix = new Matrix();
  /**
   * 0 is idle, 1 is a one-finger drag and 2 is a pinch.
   */
  private int touchMode = 0;
  Bitmap bitmap;
  float maxScale = 1.0F;
  float minScale = 1.0F;
  float offsetX;
  float offsetY;
  /**
   * While true, onTouchEvent consumes events without acting on them.
   */
  private boolean animating = false;
  private float animScale;
  final String tag = "TouchView";
  private PointF lastTouch = new PointF();

  /**
   * Pivot for both pinch scaling and snap-back scaling; computeFocus fills it.
   */
  private PointF midPoint = new PointF();

  /**
   * Spacing between the two fingers when the pinch began; the pinch ratio is measured against it.
   */
  private float oldDist = 1.0F;
  public boolean touched = false;
  /**
   * Region the scaled image has to cover; fitToRect replaces it with the rect it is given.
   */
  Rect viewRect = new Rect();

  public ZoomImageView(Context context)
  {
    super(context);
    getDrawingRect(this.viewRect);
    
  }
  
  /**
   * Static so the background thread in snapBackToBounds can clear the private flag; always returns
   * false.
   */
  static boolean clearAnimating(ZoomImageView view)
  {
    view.animating = false;
    return false;
  }

  public final void setImageBitmap(Bitmap bitmap) {
    super.setImageBitmap(bitmap);
    this.bitmap = bitmap;
    if (bitmap != null)
      this.bitmap = bitmap;
  }

  /**
   * Distance between the first two pointers, or 0 with fewer than two: pointers at (0,0) and
   * (30,40) give 50.
   */
  private static float getFingerSpacing(MotionEvent event) {
    if (event.getPointerCount() < 2)
      return 0.0F;
    float dx = event.getX(0) - event.getX(1);
    float dy = event.getY(0) - event.getY(1);
    return FloatMath.sqrt(dx * dx + dy * dy);
  }

  private void fitToRect(Rect rect)
  {
    this.viewRect = rect;
    if ((this.bitmap != null) && (this.bitmap != null))
    {
      float[] values = new float[9];
      this.imageMatrix.getValues(values);
      // Takes the larger ratio so the bitmap covers both axes. For a 640x640 rect at (40,320) and
      // a 1000x500 bitmap, scale = max(0.64, 1.28) = 1.28, offsetX = 40 - (1280-640)/2 = -280 and
      // offsetY = 320.
      float scale = Math.max((float) this.viewRect.width() / this.bitmap.getWidth(), (float) this.viewRect.height() / this.bitmap.getHeight());
      this.offsetX = (this.viewRect.left - (this.bitmap.getWidth() * scale - this.viewRect.width()) / 2.0F);
      this.offsetY = (this.viewRect.top - (this.bitmap.getHeight() * scale - this.viewRect.height()) / 2.0F);
      values[Matrix.MTRANS_X] = this.offsetX;
      values[Matrix.MTRANS_Y] = this.offsetY;
      values[Matrix.MSCALE_Y] = scale;
      values[Matrix.MSCALE_X] = scale;
      this.imageMatrix.setValues(values);
      // maxScale keeps the larger scaled side at or below 2048 px; with a very large bitmap it
      // could fall below the cover scale, so it is raised to minScale.
      this.maxScale = Math.min(2048.0F / this.bitmap.getWidth(), 2048.0F / this.bitmap.getHeight());
      this.minScale = scale;
      if (this.maxScale < this.minScale)
        this.maxScale = this.minScale;
      setImageMatrix(this.imageMatrix);
    }
  }

  // Zoom pivot, weighted by how far the image overhangs each side of the view rect.
  private void computeFocus(PointF point)
  {
    // Without a bitmap, point keeps whatever it held before.
    if (this.bitmap == null)
      return;
    float[] values = new float[9];
    this.imageMatrix.getValues(values);
    float f1 = values[Matrix.MTRANS_X];
    float f3 = values[Matrix.MTRANS_Y];
    float f2 = values[Matrix.MSCALE_X];
    float f5 = this.bitmap.getWidth();
    float f4 = this.bitmap.getHeight();
    float f6 = f5 * f2;
    float f7 = f4 * f2;
    f2 = this.viewRect.left - f1;
    // The left and right overhangs are clamped to at least 1 so their sum is never zero. With a
    // width of 640, a left overhang of 100 and a right overhang of 300, x = left + 640*100/400 =
    // left + 160.
    if (f2 <= 1.0F)
      f2 = 1.0F;
    f1 = f6 + f1 - this.viewRect.right;
    if (f1 <= 1.0F)
      f1 = 1.0F;
    f4 = f2 + f1;
    float f8 = this.viewRect.width() * f2;
    f2 = this.viewRect.top;
    f1 = this.viewRect.left;
    f5 = f8 / f4 + f1;
    f1 = this.viewRect.top - f3;
    f3 = f7 + f3 - this.viewRect.bottom;
    if (f1 <= 1.0F)
      f1 = 1.0F;
    if (f3 <= 1.0F)
      f3 = 1.0F;
    point.set(f5, this.viewRect.height() * f1 / (f1 + f3) + f2);
  }

  
  public final boolean onTouchEvent(MotionEvent event)
  {
    // A snap-back is in progress, so the event is consumed and ignored.
    if (this.animating) {
      return true;
    }
    // Masking drops the pointer index.
    switch (event.getAction() & MotionEvent.ACTION_MASK)
    {
    case MotionEvent.ACTION_DOWN:
      // Pulls in the displayed matrix and snapshots it; each move then translates the snapshot by
      // the total offset from lastTouch.
      this.imageMatrix.set(getImageMatrix());
      this.savedMatrix.set(this.imageMatrix);
      this.lastTouch.set(event.getX(), event.getY());
      this.touchMode = 1; break;
    case MotionEvent.ACTION_POINTER_DOWN:
      this.oldDist = getFingerSpacing(event);
      // A pinch starts only when the fingers are more than 10 px apart, which keeps later
      // divisions by oldDist away from tiny values; otherwise touchMode is left unchanged.
      if (this.oldDist > 10.0F) {
        this.savedMatrix.set(this.imageMatrix);
        computeFocus(this.midPoint);
        this.touchMode = 2; } break;
    case MotionEvent.ACTION_UP:
    // Lifting any finger ends the gesture and sets mode 0, so the remaining finger does nothing
    // until a new ACTION_DOWN.
    case MotionEvent.ACTION_POINTER_UP:
      snapBackToBounds();
      this.touchMode = 0;
      break;
    case MotionEvent.ACTION_MOVE:
      if (this.touchMode == 1) {
        this.imageMatrix.set(this.savedMatrix);
        float f1 = event.getX() - this.lastTouch.x;
        float f2 = event.getY() - this.lastTouch.y;
        this.imageMatrix.postTranslate(f1, f2);
      } else if (this.touchMode == 2) {
        this.imageMatrix.set(this.imageMatrix);
        float f3 = getFingerSpacing(event);
        if (f3 > 10.0F) {
          this.imageMatrix.set(this.savedMatrix);
          // The ratio of the current spacing to the starting spacing is applied to the snapshot:
          // 100 px growing to 150 px scales by 1.5.
          f3 /= this.oldDist;
          this.imageMatrix.postScale(f3, f3, this.midPoint.x, this.midPoint.y);
        }
      } else {
        // Idle moves skip setImageMatrix.
        break;
      }
      setImageMatrix(this.imageMatrix);
    }

    this.touched = true;
    return true;
  }

  private void snapBackToBounds()
  {
    if (this.bitmap == null) {
      return;
    }
    float f1 = this.viewRect.width();
    float f2 = this.viewRect.height();
    float[] values = new float[9];
    this.imageMatrix.getValues(values);
    float f6 = values[Matrix.MTRANS_X];
    float f5 = values[Matrix.MTRANS_Y];
    float f4 = values[Matrix.MSCALE_X];
    boolean bool = false;
    Animation animation;
    if (f4 > this.maxScale) {
      // The matrix is shrunk by max/current right away, while the animation starts at current/max
      // and falls to 1. With current 3 and max 2, the factor is about 0.667 and the animation runs
      // from 1.5 to 1.
      animation = new ScaleAnimation(1.0F / (this.maxScale / f4), 1.0F, 1.0F / (this.maxScale / f4), 1.0F, this.midPoint.x, this.midPoint.y);
      this.animScale = (this.maxScale / f4);
      this.imageMatrix.postScale(this.animScale, this.animScale, this.midPoint.x, this.midPoint.y);
      setImageMatrix(this.imageMatrix);
    } else if (f4 < this.minScale) {
      animation = new ScaleAnimation(1.0F, this.minScale / f4, 1.0F, this.minScale / f4, this.midPoint.x, this.midPoint.y);
      this.animScale = (this.minScale / f4);
      this.imageMatrix.postScale(this.animScale, this.animScale, this.midPoint.x, this.midPoint.y);
    } else {
      float f3 = this.bitmap.getWidth() * f4;
      f4 = this.bitmap.getHeight() * f4;
      // Left and top overhangs; f7 and f10 are how far the image extends past the rect's left and
      // top edges. If f7 is less than the width, a gap shows at the right.
      float f9 = this.viewRect.left - f6;
      float f8 = this.viewRect.top - f5;
      float f7 = f3 - f9;
      float f10 = f4 - f8;
      if (f9 < 0.0F) {
        bool = true;
        f6 = this.viewRect.left;
      }
      if (f8 < 0.0F) {
        bool = true;
        f5 = this.viewRect.top;
      }
      if (f7 < f1) {
        bool = true;
        // Rect left 40, width 640, scaled width 1280 and transX -700 give f7 = 540, so transX
        // becomes -600 and the slide starts at -100 and eases to 0.
        f6 = this.viewRect.left - (f3 - f1);
      }
      if (f10 < f2) {
        bool = true;
        f5 = this.viewRect.top - (f4 - f2);
      }
      if (bool) {
        f4 = values[Matrix.MTRANS_X] - f6;
        f3 = values[Matrix.MTRANS_Y] - f5;
        values[Matrix.MTRANS_X] = f6;
        values[Matrix.MTRANS_Y] = f5;
        this.imageMatrix.setValues(values);
        setImageMatrix(this.imageMatrix);
        animation = new TranslateAnimation(f4, 0.0F, f3, 0.0F);
      } else {
        setImageMatrix(this.imageMatrix);
        animation = null;
      }
    }
    if (animation != null) {
      this.animating = true;
      animation.setDuration(300L);
      startAnimation(animation);
      // The thread waits out the 300 ms duration and then posts a re-run to the UI thread, so a
      // scale correction is followed by a position correction.
      new Thread(new Runnable() {
        public final void run() {
          try {
            Thread.sleep(300L);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          ZoomImageView.this.post(new Runnable() {
            public final void run() {
              ZoomImageView.this.clearAnimation();
              ZoomImageView.this.snapBackToBounds();
            }
          });
          ZoomImageView.clearAnimating(ZoomImageView.this);
        }
      }).start();
    }
  }
  
  /**
   * Repeats fitToRect's cover-and-centre fit against the current viewRect and resets both scale
   * limits.
   */
  private void resetToCenter() {
    if (this.bitmap == null) {
      return;
    }
    float[] values = new float[9];
    this.imageMatrix.getValues(values);
    float scale = Math.max((float) this.viewRect.width() / this.bitmap.getWidth(), (float) this.viewRect.height() / this.bitmap.getHeight());
    this.offsetX = (this.viewRect.left - (this.bitmap.getWidth() * scale - this.viewRect.width()) / 2.0F);
    this.offsetY = (this.viewRect.top - (this.bitmap.getHeight() * scale - this.viewRect.height()) / 2.0F);
    values[Matrix.MTRANS_X] = this.offsetX;
    values[Matrix.MTRANS_Y] = this.offsetY;
    values[Matrix.MSCALE_Y] = scale;
    values[Matrix.MSCALE_X] = scale;
    this.imageMatrix.setValues(values);
    this.maxScale = Math.min(2048.0F / this.bitmap.getWidth(), 2048.0F / this.bitmap.getHeight());
    this.minScale = scale;
    if (this.maxScale < this.minScale)
      this.maxScale = this.minScale;
    setImageMatrix(this.imageMatrix);
  }

  private static void noOp() {}
}
