/*
 * ImageView that draws its drawable as a circle inset by a padding read from the roundPadding
 * attribute. onMeasure sizes the view from the drawable's aspect ratio when one measured dimension
 * is zero. onDraw rasterizes the drawable, stretches a copy into a square of the view width minus
 * both paddings, masks it with a circle and paints it at the padding offset. Every draw repeats
 * this bitmap work, and failures inside it are caught and printed, so that frame simply lacks the
 * image.
 */
package com.tencent.od.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.od.app.ui.OdBitmapUtils;
import com.tencent.huayang.R;

public class RoundImageView extends ImageView {
    /**
     * Inset in pixels on each side of the circle. It stays 0 when the view is built from code with
     * only a Context.
     */
    private int padding;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // Recycling the TypedArray returns it to the framework pool, so it must not be read
            // afterwards.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            if (a != null) {
                this.padding = a.getDimensionPixelSize(R.styleable.RoundImageView_roundPadding, 0);
                a.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            Drawable drawable = getDrawable();
            if (drawable == null) {
                setMeasuredDimension(0, 0);
                return;
            }
            int height;
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // Only the spec sizes are used, not their modes. Example: width 300 with height 0 and
            // a 600 x 400 drawable gives 300 x 200.
            if (heightSize == 0 && width == 0) {
                height = heightSize;
                setMeasuredDimension(width, height);
            } else if (heightSize == 0) {
                height = (drawable.getIntrinsicHeight() * width) / drawable.getIntrinsicWidth();
                setMeasuredDimension(width, height);
            } else if (width == 0) {
                // Example: height 120 with width 0 and a 600 x 400 drawable gives a width of 180.
                width = (drawable.getIntrinsicWidth() * heightSize) / drawable.getIntrinsicHeight();
                height = heightSize;
                setMeasuredDimension(width, height);
            } else {
                height = heightSize;
                setMeasuredDimension(width, height);
            }
        } catch (Exception e2) {
            // A drawable with an intrinsic width or height of 0 makes the integer division throw.
            // That lands here and falls back to ImageView's own measuring.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bm;
        Drawable drawable = getDrawable();
        // A width or height of zero means the view is not laid out yet, so nothing is drawn.
        if (drawable != null && getWidth() != 0 && getHeight() != 0) {
            try {
                Bitmap bitmap = OdBitmapUtils.drawableToBitmap(drawable);
                if (bitmap == null) {
                    // Fall back to a white bitmap of the view's size
                    Rect fillRect = new Rect(0, 0, getWidth(), getHeight());
                    bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas fillCanvas = new Canvas(bitmap);
                    Paint fillPaint = new Paint();
                    fillPaint.setColor(-1);
                    fillCanvas.drawRect(fillRect, fillPaint);
                }
                // Works on a mutable copy so the drawable's own bitmap is never drawn into.
                bm = bitmap.copy(bitmap.getConfig(), true);
                // Example: width 100 and padding 10 give an 80 pixel square. A padding of half the
                // width or more leaves size 0 or less, so no resized bitmap is made.
                int size = getWidth() - (this.padding << 1);
                Bitmap resized = null;
                if (bm != null && size > 0) {
                    // Scale the bitmap to a size x size square
                    resized = Bitmap.createBitmap(size, size, bm.getConfig());
                    float srcWidth = bm.getWidth();
                    float srcHeight = bm.getHeight();
                    Canvas resizeCanvas = new Canvas(resized);
                    float target = size;
                    // The two scales differ for non-square sources, so the image is stretched
                    // rather than cropped: a 200 x 100 bitmap into 80 pixels scales by 0.4 and
                    // 0.8. With these scales both translate terms below come to 0.
                    float scaleX = target / srcWidth;
                    float scaleY = target / srcHeight;
                    Matrix matrix = new Matrix();
                    matrix.postTranslate((target - srcWidth * scaleX) / 2.0f, target - srcHeight * scaleY);
                    matrix.preScale(scaleX, scaleY);
                    Paint resizePaint = new Paint();
                    resizePaint.setFilterBitmap(true);
                    resizeCanvas.drawBitmap(bm, matrix, resizePaint);
                }
                Bitmap b = null;
                if (resized != null) {
                    // Clip the square bitmap to a circle
                    b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                    Canvas circleCanvas = new Canvas(b);
                    Paint circlePaint = new Paint();
                    Rect rect = new Rect(0, 0, size, size);
                    circlePaint.setAntiAlias(true);
                    circlePaint.setFilterBitmap(true);
                    circlePaint.setDither(true);
                    float radius = size / 2.0f;
                    circleCanvas.drawCircle(radius, radius, radius, circlePaint);
                    // The opaque circle drawn first is the destination. SRC_IN keeps the bitmap's
                    // pixels only inside that circle, leaving the corners transparent.
                    circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    circleCanvas.drawBitmap(resized, rect, rect, circlePaint);
                }
                // Drawn at (padding, padding), so the circle sits centered across the view's
                // width.
                canvas.drawBitmap(b, (float) this.padding, (float) this.padding, null);
                canvas.save();
                canvas.restore();
            } catch (Exception e2) {
                e2.printStackTrace();
            } catch (OutOfMemoryError e3) {
                e3.printStackTrace();
            }
        }
    }
}
