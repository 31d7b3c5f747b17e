/*
 * Draws the image with a white highlight band that sweeps across its visible pixels. onSizeChanged
 * allocates an offscreen buffer and a vertical gradient sized to the view. onDraw renders the
 * drawable into the buffer and paints the gradient over it with SRC_ATOP, so only the image's own
 * pixels light up. Motion comes from FlashRunnable, which shifts the gradient's local matrix and
 * redraws every 50 ms. The loop is started on attach and again on becoming visible, and stopped on
 * detach.
 */
package com.tencent.hy.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * @ClassName: FlashImageView
 */
public class FlashImageView extends ImageView {

    /**
     * Holds the view weakly, so a pending post does not keep a discarded view alive.
     */
    static final class FlashRunnable implements Runnable {

        WeakReference<FlashImageView> viewRef;

        FlashRunnable(FlashImageView view) {
            viewRef = new WeakReference<FlashImageView>(view);
        }

        @Override
        public final void run() {
            FlashImageView view = viewRef.get();
            if (view != null) {
                // When any condition fails the task does not post itself again, so the sweep stops
                // until attach or setVisibility(VISIBLE) posts it.
                if (view.attached && view.getVisibility() == View.VISIBLE && view.viewHeight != 0) {
                    // Java's % keeps the sign of the dividend: with step 5 and height 200, offset
                    // runs 0, -5, ... -195, then -200 % 200 = 0, so it stays between -195 and 0
                    // and the band moves upward.
                    view.offset = (view.offset - view.step) % view.viewHeight;
                    view.matrix.setTranslate(0, view.offset);
                    view.postInvalidate();
                    // Removing first keeps at most one pending copy of the task, even after
                    // setVisibility has also posted it.
                    view.getHandler().removeCallbacks(view.flashTask);
                    view.getHandler().postDelayed(view.flashTask, 50);//highlight/flashing
                }
            }
        }
    }

    Paint paint = new Paint();

    PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

    int step = 5;

    private int gradientHeight = 100;

    Matrix matrix = new Matrix();

    private LinearGradient gradient;

    Bitmap bufferBitmap;

    Canvas bufferCanvas;

    boolean attached = false;

    int offset = 0;

    int viewHeight = 0;

    FlashRunnable flashTask = new FlashRunnable(this);

    public FlashImageView(Context context) {
        super(context);
        initPaint();
    }

    public FlashImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public FlashImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        if (isInEditMode()) {
            return;
        }

        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        getHandler().postDelayed(flashTask, 50);//highlight/flashing
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        getHandler().removeCallbacks(flashTask);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if ((visibility == View.VISIBLE) & attached) {
            getHandler().removeCallbacks(flashTask);
            getHandler().post(flashTask);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bufferBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(bufferBitmap);

        // The gradient spans half the view height; MIRROR tiling repeats it, so any matrix offset
        // still covers the whole view.
        gradientHeight = h / 2;

        viewHeight = h;

        // The stops make the band transparent at 0 and 1 and opaque white from 0.25 to 0.75.
        gradient = new LinearGradient(w / 2, 0, w / 2, gradientHeight, new int[] {
                0x00000000, 0xffffffff,
                0xffffffff, 0xffffffff,
                0x00000000, }, new float[] { 0F, 0.25F, 0.5F, 0.75F, 1.0F }, Shader.TileMode.MIRROR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        // The buffer is reused across frames, so it is cleared before each redraw.
        bufferCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        paint.setColor(0xFFFFFFFF);
        int saveCount = bufferCanvas.save();
        // The padding translation plus the image matrix place the drawable in the buffer the way
        // ImageView positions it.
        bufferCanvas.translate(getPaddingLeft(), getPaddingTop());
        bufferCanvas.concat(getImageMatrix());
        getDrawable().draw(bufferCanvas);
        bufferCanvas.restoreToCount(saveCount);

        paint.setAlpha(0xFF);
        gradient.setLocalMatrix(matrix);
        paint.setShader(gradient);
        paint.setXfermode(xfermode);

        // SRC_ATOP paints the band only over pixels the drawable already covers, so transparent
        // parts of the image stay empty.
        bufferCanvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        // The Xfermode is removed before the buffer is copied so it draws onto the view normally.
        paint.setXfermode(null);

        canvas.drawBitmap(bufferBitmap, 0, 0, paint);
    }
}
