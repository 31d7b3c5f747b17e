/*
 * Lottie view that keeps the animation's normal scale while the soft keyboard shrinks it, shifting
 * the image vertically instead. onSizeChanged, which runs inside super.setFrame when the size
 * changes, decides whether the keyboard shows and records offsetY. setFrame then either records
 * the current image matrix as the normal one or replaces it with that matrix translated by
 * offsetY. setScaleType is ignored so the FIT_CENTER set by the constructors stays.
 */
package com.tencent.hydevteam.colorfulanimlib;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

import org.slf4j.Logger;

public class KeyboardAwareLottieView extends LottieAnimationView {

  private final Logger logger = org.slf4j.LoggerFactory.getLogger(KeyboardAwareLottieView.class.getSimpleName());
  /**
   * Display height at construction, taken as the screen bottom for keyboard detection.
   */
  private final int screenHeight;
  private float[] matrixValues = new float[9];
  /**
   * Image matrix recorded while the keyboard is hidden; identity means none has been recorded yet.
   */
  private Matrix normalStateMatrix = new Matrix();

  /**
   * 软键盘是否正在显示
   */
  private boolean softKeyboardShowing;

  private int offsetY = 0;
  private Rect visibleRect = new Rect();




  public KeyboardAwareLottieView(Context context) {
    super(context);
    // Calls the superclass because this class's own setScaleType ignores every call.
    super.setScaleType(ScaleType.FIT_CENTER);

    screenHeight = getResources().getDisplayMetrics().heightPixels;

  }

  public KeyboardAwareLottieView(Context context, AttributeSet attrs) {
    super(context, attrs);
    super.setScaleType(ScaleType.FIT_CENTER);

    screenHeight = getResources().getDisplayMetrics().heightPixels;
  }

  public KeyboardAwareLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    super.setScaleType(ScaleType.FIT_CENTER);

    screenHeight = getResources().getDisplayMetrics().heightPixels;
  }

  @Override
  protected boolean setFrame(int l, int t, int r, int b) {
    if (logger.isInfoEnabled()) {
      logger.info("setFrame(): l={}, t={}, r={}, b={}", l, t, r, b);
    }
    boolean changed = super.setFrame(l, t, r, b);
    Matrix matrix = getImageMatrix();
    matrix.getValues(matrixValues);
    if (softKeyboardShowing) {
      if (logger.isInfoEnabled()) {
        logger.info("setFrame(): soft keyboard is showing");
      }
      // No matrix recorded yet, for example when the keyboard already shows at first layout: scale
      // the drawable to the view width. Example: view 1080 wide, drawable 540, gives scale 2.0;
      // visible bottom 1200 on a 1920 screen gives offsetY -720.
      if (normalStateMatrix.isIdentity()) {
        if (getDrawable() != null) {
          int width = r - l;
          int drawableWidth = getDrawable().getIntrinsicWidth();

          float scale = (float) width / drawableWidth;

          normalStateMatrix.setScale(scale, scale);
          offsetY = visibleRect.bottom - screenHeight;

          if (logger.isInfoEnabled()) {
            logger.info("setFrame(): normal state matrix not set yet, set it! viewWidth={}, drawableWidth={}, scale={}, offsetY={}",
                width, drawableWidth, scale, offsetY);
          }
        } else {
          if (logger.isInfoEnabled()) {
            logger.info("setFrame(): 此时没有drawable, mNormalStateMatrix是元矩阵也罢");
          }
        }
      }

      // Example: height 1920 shrinking to 1200 gives offsetY -720, so the image keeps its scale
      // and moves up 720 pixels.
      matrix.set(normalStateMatrix);

      matrix.postTranslate(0, offsetY);
      if (logger.isInfoEnabled()) {
        logger.info("setFrame(): after change the matrix, matrix={}", matrix);
      }
    } else {
      if (logger.isInfoEnabled()) {
        logger.info("setFrame(): soft keyboard not showing, record the matrix. matrix={}",
            matrix);
      }
      // Keyboard hidden: the matrix computed by the superclass becomes the normal state.
      normalStateMatrix.set(matrix);
    }

    return changed;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    getGlobalVisibleRect(visibleRect);
    // Negative when the view shrinks, which moves the image up in setFrame.
    offsetY = h - oldh;
    // 高度缩小或可见区域底部离屏幕底部超过200时认为软键盘弹出了
    if (!(oldh - h > 200) && !(screenHeight - visibleRect.bottom > 200)) {
      // Example: oldh 1920, h 1200: the 720-pixel drop exceeds 200, so the keyboard counts as
      // showing.
      softKeyboardShowing = false;
    } else {
      softKeyboardShowing = true;
    }

    if (logger.isInfoEnabled()) {
      logger.info("onSizeChanged() : [{}, {}] ==> [{}, {}], softKeyboardShowing={}, "
              + "screenHeight={}, bottom={}, heightChangeSize={}", oldw, oldh, w, h,
          softKeyboardShowing, screenHeight, visibleRect.bottom, offsetY);
    }

    super.onSizeChanged(w, h, oldw, oldh);
  }

  @Override
  public void setScaleType(ScaleType type) {
    // do nothing
  }
}
