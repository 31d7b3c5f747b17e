/*
 * A fixed-size view that draws a coloured fill shaped by a mask bitmap and can show progress. Each
 * onDraw clears an offscreen ARGB buffer and fills it according to state and progressMode. It then
 * applies the mask with DST_IN and copies the buffer to the canvas. progress is set from outside,
 * for example by ProgressAnimatorListener. Touching down ends a running animator and switches to
 * SELECTED, and lifting the finger notifies ActionUpListener.
 */
package com.tencent.hy.common.widget.combo;

import com.tencent.huayang.R;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qt.framework.util.BitmapUtils;

public class RoundColorProgressView extends View {
  ValueAnimator animator;
  /**
   * A fraction from 0 to 1. In PROGRESS mode, values above 1 draw no horizontal wedge.
   */
  float	   progress = 0.f;

  ActionUpListener actionUpListener;


  /**
   * 绘制离屏缓冲区的画笔
   */
  private Paint bufferPaint = new Paint();

  /**
   * 离屏缓冲区
   */
  Bitmap buffer;
  private Canvas bufferCanvas;

  /**
   * 遮罩区域
   */
  Bitmap maskBitmap;

  /**
   * 遮罩绘制画笔
   */
  private Paint maskPaint;

  /**
   * 清除画笔
   */
  private Paint clearPaint;

  /**
   * Defaults only: init replaces the first two with values from resources. Note that normalPaint
   * takes selectedColor, and selectedPaint takes dimColor.
   */
  private int selectedColor = 0xffff534a;
  private int dimColor = 0xffff6b63;
  /**
   * Translucent white laid over the fill to mark the horizontal progress wedge.
   */
  private int pathColor = 0x57FFFFFF;

  private Paint normalPaint = new Paint();
  private Paint selectedPaint = new Paint();
  private Paint pathPaint = new Paint();


  /**
   * 正常状态
   */
  public static final int	 NORMAL			= 1001;
  /**
   * 按下状态
   */
  public static final int	 SELECTED		= 1002;
  /**
   * 进度状态
   */
  public static final int	 PROGRESS		= 1003;
  /**
   * Package-private. Within this class only a touch changes it, to SELECTED, so PROGRESS must be
   * set from outside.
   */
  int	state = NORMAL;

  /**
   * 竖直填充模式
   */
  public static final int	 VERTICAL		= 1;
  /**
   * 扇形（顺时针）填充模式
   */
  public static final int	 HORIZONTAL 	= 2;
  int	progressMode = VERTICAL;
  private int
      viewWidth, // 视图的大小
      viewHeight;



  public RoundColorProgressView(Context context) {
    super(context);
    init();
  }

  public RoundColorProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public RoundColorProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The size comes only from the dimensions read in init; the parent's measure specs are
    // ignored.
    setMeasuredDimension(viewWidth, viewHeight);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        // Jumps any running progress animation to its end before the pressed state is drawn.
        if (animator != null && animator.isStarted()){
          animator.end();
        }
        if(state != SELECTED) {
          state = SELECTED;
          invalidate();
        }
      }
      // Consuming DOWN is what lets the view receive the matching UP.
      return true;
      case MotionEvent.ACTION_UP:
        if(actionUpListener != null){
          actionUpListener.onActionUp();
        }
        return true;
    }
    return super.onTouchEvent(event);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (viewHeight == 0 || viewWidth == 0) {
      return;
    }
    // The buffer is created on the first draw at the fixed size and reused after that.
    if (buffer == null) {
      if (viewWidth == 0 || viewHeight ==0) {
        return;
      }
      buffer = Bitmap.createBitmap(
          viewWidth,
          viewHeight,
          Bitmap.Config.ARGB_8888);
      bufferCanvas = new Canvas(buffer);
    }
    // Clearing and then filling with opaque white leaves any area not drawn below white before the
    // mask is applied.
    bufferCanvas.drawPaint(clearPaint);
    bufferCanvas.drawARGB(255, 255, 255, 255);

    switch (state) {
      case NORMAL: {
        bufferCanvas.drawRect(0, 0, viewWidth, viewHeight, normalPaint);
      } break;
      case SELECTED: {
        bufferCanvas.drawRect(0, 0, viewWidth, viewHeight, selectedPaint);
      } break;
      case PROGRESS: {
        if (progressMode == VERTICAL) {
          // Fills from the bottom up; for example, progress 0.25 on a 100 px tall view starts the
          // rect at y = 75.
          bufferCanvas.drawRect(0, viewHeight * (1-progress), viewWidth, viewHeight, normalPaint);
        } else if (progressMode == HORIZONTAL) {
          // Fills the whole area, then lays a translucent wedge from the centre, starting at the
          // top middle and sweeping clockwise through progress * 360 degrees.
          bufferCanvas.drawRect(0, 0, viewWidth, viewHeight, normalPaint);
          Path path = new Path();
          path.moveTo(viewWidth / 2, viewHeight / 2);

          // Each branch covers a span that ends on a different edge, so the wedge's end point is
          // found with tan along that edge. Example: progress 0.1 is 36 degrees, ending on the top
          // edge at x = w/2 + tan(36)·h/2 ≈ w/2 + 0.73·h/2.
          if (progress < 0.125) {
            path.lineTo(viewWidth / 2, 0);
            path.lineTo(viewWidth / 2 + (float) Math.tan(Math.toRadians(progress * 360)) * viewHeight / 2, 0);
            path.close();
            bufferCanvas.drawPath(path, pathPaint);
          } else if (progress < 0.375) {
            path.lineTo(viewWidth / 2, 0);
            path.lineTo(viewWidth, 0);
            path.lineTo(viewWidth,  viewHeight / 2 + (float) Math.tan(Math.toRadians(progress * 360 - 90)) * viewWidth / 2);
            path.close();
            bufferCanvas.drawPath(path, pathPaint);
          }else if (progress < 0.625) {
            path.lineTo(viewWidth / 2, 0);
            path.lineTo(viewWidth, 0);
            path.lineTo(viewWidth, viewHeight);
            path.lineTo(viewWidth / 2 + (float) Math.tan(Math.toRadians(180  - progress * 360)) * viewHeight / 2, viewHeight);
            path.close();
            bufferCanvas.drawPath(path, pathPaint);
          }else if (progress < 0.875) {
            path.lineTo(viewWidth / 2, 0);
            path.lineTo(viewWidth, 0);
            path.lineTo(viewWidth, viewHeight);
            path.lineTo(0, viewHeight);
            path.lineTo(0, viewHeight / 2 + (float) Math.tan(Math.toRadians(270 - progress * 360)) * viewWidth / 2);
            path.close();
            bufferCanvas.drawPath(path, pathPaint);
          } else if(progress <= 1) {
            path.lineTo(viewWidth / 2, 0);
            path.lineTo(viewWidth, 0);
            path.lineTo(viewWidth, viewHeight);
            path.lineTo(0, viewHeight);
            path.lineTo(0, 0);
            path.lineTo(viewWidth / 2 + (float) Math.tan(Math.toRadians(progress * 360 - 360)) * viewHeight / 2, 0);
            path.close();
            bufferCanvas.drawPath(path, pathPaint);
          }

        }
      } break;
    }
    // DST_IN keeps buffer pixels only where the mask is opaque, which gives the fill the mask's
    // shape. Without a mask, the plain rectangle is shown.
    if (maskBitmap != null) {
      bufferCanvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
    }
    canvas.drawBitmap(buffer, 0, 0, bufferPaint);
  }

  public void setActionUpListener(ActionUpListener actionUpListener) {
    this.actionUpListener = actionUpListener;
  }

  private void init() {
    viewWidth = getResources().getDimensionPixelSize(R.dimen.gift_comb_width);
    viewHeight = getResources().getDimensionPixelSize(R.dimen.gift_comb_height);
    selectedColor = getResources().getColor(R.color.common_purple);
    dimColor = getResources().getColor(R.color.common_purple_50);

    try {
      // The decoded mask is scaled to the view size and the source recycled unless it was
      // returned as is. On OOM, maskBitmap stays unset.
      Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.comb_gift_select_mask);
      if (bitmap != null) {
        maskBitmap = BitmapUtils.zoomImage(bitmap, viewWidth, viewHeight);
        if (maskBitmap != bitmap) {
          bitmap.recycle();
        }
      }
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    }
    if (maskPaint == null) {
      maskPaint = new Paint();
      maskPaint.setFilterBitmap(false);
      maskPaint.setAntiAlias(true);
      maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    normalPaint.setColor(selectedColor);
    normalPaint.setAntiAlias(true);
    selectedPaint.setColor(dimColor);
    selectedPaint.setAntiAlias(true);
    pathPaint.setColor(pathColor);
    pathPaint.setAntiAlias(true);
    // The CLEAR paint resets every buffer pixel to transparent at the start of each draw.
    clearPaint = new Paint();
    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
  }

  public interface ActionUpListener{
    void onActionUp();
  }
}
