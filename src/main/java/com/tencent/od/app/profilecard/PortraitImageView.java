/*
 * An ImageView driven by its own matrix: the first layout after a bitmap is set scales it to cover
 * the view and centers it, then one-finger drags translate and pinches scale that same matrix.
 * outputWidth and outputHeight are only stored here.
 */
package com.tencent.od.app.profilecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 裁剪页的头像图: 铺满显示, 可拖动和双指缩放; outputWidth/outputHeight是裁剪结果的尺寸.
 */
public final class PortraitImageView extends ImageView {
    int outputWidth;
    int outputHeight;
    final Matrix imageMatrix = new Matrix();
    private float lastX;
    private float lastY;
    /**
     * Set once the initial fit is applied, so later layouts keep the user's pan and zoom.
     */
    private boolean placed;
    private final ScaleGestureDetector scaleDetector;

    public PortraitImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus point keeps the spot under the fingers fixed.
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    public final void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Clearing placed and requesting layout gives a new bitmap its own initial fit.
        placed = false;
        super.setImageBitmap(bm);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!placed && getDrawable() != null && getWidth() > 0) {
            int dw = getDrawable().getIntrinsicWidth();
            int dh = getDrawable().getIntrinsicHeight();
            // The larger ratio covers the view and crops the overflow: an 800x400 image in a
            // 400x400 view gives max(0.5, 1.0) = 1.0, then a shift of (400 - 800) / 2 = -200 on x
            // and 0 on y.
            float scale = Math.max(getWidth() / (float) dw, getHeight() / (float) dh);
            imageMatrix.setScale(scale, scale);
            imageMatrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
            setImageMatrix(imageMatrix);
            placed = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(imageMatrix);
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // When one of two fingers lifts, the drag restarts from the other so the next move
            // does not jump.
            int index = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(index);
            lastY = event.getY(index);
        }
        // Consuming every event keeps the later move and pointer events coming to this view.
        return true;
    }
}
