/*
 * SurfaceView that renders frames straight onto its own surface, drawn above the window and
 * transparent where nothing is painted. Each drawFrame call locks the canvas, wipes it to
 * transparent, stretches the bitmap over the view's visible area or clears everything for null,
 * and then posts the canvas. The surface lifecycle callbacks do nothing, so callers must only draw
 * while the surface exists.
 */
package com.tencent.hydevteam.common_gift.ui.message_view.movie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MovieSurfaceView extends SurfaceView implements SurfaceHolder.Callback, FrameRenderer {
    private Paint paint;

    public MovieSurfaceView(Context context) {
        this(context, null);
    }

    public MovieSurfaceView(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public MovieSurfaceView(Context context, AttributeSet set, int i) {
        super(context, set, i);
        getHolder().addCallback(this);
        // -3 is PixelFormat.TRANSLUCENT, so cleared pixels show what lies beneath. Together with
        // setZOrderOnTop, this keeps the frames floating over the window content.
        getHolder().setFormat(-3);
        setZOrderOnTop(true);
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    @Override
    public final void clear() {
        // Clearing is simply drawing with no bitmap, which takes the full-canvas CLEAR branch
        // below.
        drawFrame(null);
    }

    @Override
    public final void drawFrame(Bitmap bitmap) {
        // lockCanvas returns null when the surface is not ready; the frame is then dropped
        // silently.
        Canvas lockCanvas = getHolder().lockCanvas(null);
        if (lockCanvas != null) {
            try {
                synchronized (getHolder()) {
                    // Surface buffers keep their earlier contents, so each frame starts from a
                    // fully transparent canvas.
                    lockCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    if (bitmap != null) {
                        Rect rect;
                        rect = new Rect();
                        getLocalVisibleRect(rect);
                        // A null source rect uses the whole bitmap, scaled to fill the view's
                        // visible local rectangle with filtering from the shared paint.
                        lockCanvas.drawBitmap(bitmap, null, rect, this.paint);
                    } else {
                        Paint paint = new Paint();
                        // A CLEAR xfermode paint wipes every pixel, covering the null-frame case.
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        lockCanvas.drawPaint(paint);
                    }
                }
            } catch (Throwable th) {
                // Errors are only printed. The finally block still posts the locked canvas, so the
                // surface is never left locked.
                th.printStackTrace();
                return;
            } finally {
                if (lockCanvas != null) {
                    getHolder().unlockCanvasAndPost(lockCanvas);
                }
            }
        }
    }
}
