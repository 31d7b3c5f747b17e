/*
 * Draws a crop window over a separate PortraitImageView and renders whatever of that view's
 * drawable lies inside the window into a new bitmap. onLayout sizes and centres cropRect, onDraw
 * shades everything around it and outlines it, and getBitmap draws the drawable through a copy of
 * the portrait view's imageMatrix, shifted and scaled from crop-window space to output pixels.
 * getBitmap needs a layout pass first; until then cropRect is empty and it returns null.
 */
package com.tencent.od.app.profilecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * 盖在头像图上的裁剪框: 框外半透明遮住, 框的宽高比为cropWidth:cropHeight;
 * getBitmap按头像图当前的位置和缩放取出框内图像, 输出为头像图的outputWidth x outputHeight.
 */
public final class RegionView extends View {
    private final PortraitImageView portraitView;
    private final int cropWidth;
    private final int cropHeight;
    final int targetFlag;
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();
    private final Rect cropRect = new Rect();

    public RegionView(Context context, PortraitImageView portraitView, int cropWidth, int cropHeight, int targetFlag) {
        super(context);
        this.portraitView = portraitView;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        this.targetFlag = targetFlag;
        maskPaint.setColor(0x99000000);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Starts at 80% of the view width and derives the height from the crop ratio, capping it
        // at 80% of the view height and rederiving the width. Example: view 1000x800 with ratio
        // 1:1 gives 800x800, too tall, so 640x640 at x=180, y=80. Integer division truncates, and
        // cropWidth and cropHeight must be non-zero.
        int width = getWidth() * 4 / 5;
        int height = width * cropHeight / cropWidth;
        if (height > getHeight() * 4 / 5) {
            height = getHeight() * 4 / 5;
            width = height * cropWidth / cropHeight;
        }
        int x = (getWidth() - width) / 2;
        int y = (getHeight() - height) / 2;
        cropRect.set(x, y, x + width, y + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Four non-overlapping bands: top and bottom span the full width, while left and right
        // span only between cropRect.top and bottom. The window stays clear and no area is
        // darkened twice.
        canvas.drawRect(0, 0, getWidth(), cropRect.top, maskPaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, maskPaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, maskPaint);
        canvas.drawRect(cropRect, framePaint);
    }

    public final Bitmap getBitmap() {
        // An empty cropRect means layout has not yet produced a window.
        if (portraitView.getDrawable() == null || cropRect.isEmpty()) {
            return null;
        }
        // A zero or negative output size falls back to the crop window's size in view pixels.
        int outWidth = portraitView.outputWidth > 0 ? portraitView.outputWidth : cropRect.width();
        int outHeight = portraitView.outputHeight > 0 ? portraitView.outputHeight : cropRect.height();
        Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix(portraitView.imageMatrix);
        // The order matters. The image matrix places the drawable in view coordinates, the
        // translation then moves the window's top-left to the origin, and the scale stretches the
        // window to the output. Example: a 640x640 window with 320x320 output scales by 0.5.
        matrix.postTranslate(-cropRect.left, -cropRect.top);
        matrix.postScale(outWidth / (float) cropRect.width(), outHeight / (float) cropRect.height());
        canvas.concat(matrix);
        portraitView.getDrawable().draw(canvas);
        return bitmap;
    }
}
