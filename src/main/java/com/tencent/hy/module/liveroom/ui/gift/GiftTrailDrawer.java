/*
 * Stamps a bitmap centred on each point passed to drawAt onto a caller-supplied canvas, records
 * the point in a PointBuffer, moves lastPoint there and notifies the listener. image, canvas,
 * listener and lastPoint must all be set before drawAt does anything. The buffer's capacity of 100
 * caps how many stamps one drawer makes.
 */
package com.tencent.hy.module.liveroom.ui.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public final class GiftTrailDrawer {

    Context context;

    Bitmap image;

    int imageWidth;

    int imageHeight;

    Paint paint = new Paint();

    Canvas canvas;

    OnDrawListener listener;

    PointF lastPoint;

    private RectF destRect;

    PointF tempPoint = new PointF();
    float rotation = 0;

    private final int maxPoints = 5;
    PointBuffer pointBuffer = new PointBuffer();
    int count;

    public GiftTrailDrawer(Context context) {
        this.context = context;
        this.destRect = new RectF();
    }

    final void drawAt(float x, float y) {
        // A null or recycled bitmap cannot be drawn, so the call is skipped.
        if (image == null || image.isRecycled()) {
            return;
        }
        if (lastPoint == null) {
            return;
        }
        // nothing more is drawn once the point buffer is full
        if (pointBuffer.points.length != pointBuffer.size) {
            // Centres the image on (x, y): a 40x20 image at (100, 50) gives left 80, top 40, right
            // 120, bottom 60. The halves use integer division, so a width of 41 yields a
            // 40-pixel-wide rect.
            destRect.left = x - imageWidth / 2;
            destRect.top = y - imageHeight / 2;
            destRect.right = x + imageWidth / 2;
            destRect.bottom = y + imageHeight / 2;

            // A null source rect draws the whole bitmap scaled into destRect.
            canvas.drawBitmap(image, null, destRect, paint);
            TrailPoint point = new TrailPoint(x, y);
            if (pointBuffer.size < pointBuffer.points.length) {
                pointBuffer.points[pointBuffer.size] = point;
                pointBuffer.size++;
            }
            if (lastPoint == null) {
                lastPoint = new PointF();
            }

            lastPoint.set(x, y);
            listener.onDrawn();
        }
    }

    public interface OnDrawListener {
        void onDrawn();
    }
}
