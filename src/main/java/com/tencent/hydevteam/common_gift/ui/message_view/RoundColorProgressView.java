/*
 * Draws a fixed-size tile whose look depends on an integer state: solid red, solid in a second red
 * after a touch, or a progress fill that is either a bar rising from the bottom or a clockwise
 * sweep. Each frame is built in an offscreen ARGB bitmap: it is cleared, painted white, filled for
 * the current state, then cut to the shape of a scaled mask image with DST_IN, and finally copied
 * to the screen canvas. Size, colors and mask come from resources in init, which every constructor
 * calls. A touch down ends any started progress animation and switches to state 1002.
 */
package com.tencent.hydevteam.common_gift.ui.message_view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.hydevteam.common_gift.ui.GiftResources;

public class RoundColorProgressView extends View {

    /**
     * Read from dimension resources in init; onMeasure reports these no matter what the parent
     * allows.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Fill fraction, read only in state 1003; the sweep branches cover 0 to 1, and a larger value
     * adds no wedge.
     */
    private float progress = 0;
    ValueAnimator progressAnimator;

    /**
     * Defaults only; init replaces both with resource colors.
     */
    private int redColor = 0xFFFF534A;
    private int translucentRedColor = 0xFFFF6B63;
    /**
     * Translucent white, laid over the red in sweep mode to mark the elapsed part.
     */
    private int pathColor = 0x57FFFFFF;
    private Paint progressPaint = new Paint();
    private Paint completePaint = new Paint();
    private Paint pathPaint = new Paint();

    /**
     * DST_IN keeps buffer pixels only where the mask is opaque, giving the tile its outline.
     */
    private Paint maskPaint;
    private Paint bitmapPaint = new Paint();
    private Paint clearPaint;

    /**
     * Stays null if decoding returns null or runs out of memory; frames are then drawn unmasked.
     */
    private Bitmap maskBitmap;
    /**
     * Created on the first draw at viewWidth by viewHeight and reused for every later frame.
     */
    private Bitmap bufferBitmap;
    private Canvas bufferCanvas;

    /**
     * 1001 draws solid progressPaint, 1002 solid completePaint, 1003 the progress fill.
     */
    private int state = 1001;
    /**
     * In state 1003, 1 is the rising bar and 2 the clockwise sweep; any other value leaves the
     * tile white.
     */
    private int mode = 1;

    ActionUpListener actionUpListener;

    public RoundColorProgressView(Context context) {
        super(context);
        init();
    }

    public RoundColorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundColorProgressView(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Stops a running animation before the state changes.
                if (progressAnimator != null && progressAnimator.isStarted()) {
                    progressAnimator.end();
                }
                // Repeated downs in state 1002 skip a redundant redraw.
                if (state != 1002) {
                    state = 1002;
                    invalidate();
                }
                // Returning true on down makes the view receive the rest of the gesture.
                return true;
            }
            case MotionEvent.ACTION_UP: {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewHeight == 0 || viewWidth == 0) {
            return;
        }
        if (bufferBitmap == null) {
            if (viewWidth == 0 || viewHeight == 0) {
                return;
            }
            bufferBitmap = Bitmap.createBitmap(viewWidth, viewHeight,
                    Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(bufferBitmap);
        }
        // CLEAR wipes the previous frame, including the alpha the last mask pass left behind.
        bufferCanvas.drawPaint(clearPaint);
        // Opaque white base, so any area the state does not fill stays white under the mask.
        bufferCanvas.drawARGB(255, 255, 255, 255);
        switch (state) {
            case 1001:
                bufferCanvas.drawRect(0, 0, viewWidth, viewHeight, progressPaint);
                break;
            case 1002:
                bufferCanvas.drawRect(0, 0, viewWidth, viewHeight, completePaint);
                break;
            case 1003:
                if (mode == 1) {
                    // The top edge is viewHeight * (1 - progress); with a height of 100 and
                    // progress 0.25 the fill runs from y=75 to 100.
                    bufferCanvas.drawRect(0, viewHeight * (1 - progress), viewWidth,
                            viewHeight, progressPaint);
                } else {
                    if (mode == 2) {
                        // The whole tile is red first; the translucent wedge then covers the
                        // elapsed angle, 360 * progress clockwise from 12 o'clock.
                        bufferCanvas.drawRect(0, 0, viewWidth, viewHeight, progressPaint);
                        Path path = new Path();
                        path.moveTo(viewWidth / 2, viewHeight / 2);
                        // Each branch picks the edge where the sweep ray leaves the tile; here it
                        // hits the top, x = w/2 + tan(angle) * h/2, so progress 0.0625 (22.5°)
                        // gives about w/2 + 0.414 * h/2.
                        if (progress < 1f / 8) {
                            path.lineTo(viewWidth / 2, 0);
                            path.lineTo(viewWidth / 2 + (float) Math.tan(Math.toRadians(360 * progress)) * viewHeight / 2, 0);
                            path.close();
                            bufferCanvas.drawPath(path, pathPaint);
                        } else if (progress < 3f / 8) {
                            path.lineTo(viewWidth / 2, 0);
                            path.lineTo(viewWidth, 0);
                            path.lineTo(viewWidth, viewHeight / 2 + (float) Math.tan(Math.toRadians(360 * progress - 90)) * viewWidth / 2);
                            path.close();
                            bufferCanvas.drawPath(path, pathPaint);
                        } else if (progress < 5f / 8) {
                            path.lineTo(viewWidth / 2, 0);
                            path.lineTo(viewWidth, 0);
                            path.lineTo(viewWidth, viewHeight);
                            path.lineTo(viewWidth / 2 + (float) Math.tan(Math.toRadians(180 - 360 * progress)) * viewHeight / 2, viewHeight);
                            path.close();
                            bufferCanvas.drawPath(path, pathPaint);
                        } else if (progress < 7f / 8) {
                            path.lineTo(viewWidth / 2, 0);
                            path.lineTo(viewWidth, 0);
                            path.lineTo(viewWidth, viewHeight);
                            path.lineTo(0, viewHeight);
                            path.lineTo(0, viewHeight / 2 + (float) Math.tan(Math.toRadians(270 - 360 * progress)) * viewWidth / 2);
                            path.close();
                            bufferCanvas.drawPath(path, pathPaint);
                        } else if (progress <= 1) {
                            path.lineTo(viewWidth / 2, 0);
                            path.lineTo(viewWidth, 0);
                            path.lineTo(viewWidth, viewHeight);
                            path.lineTo(0, viewHeight);
                            path.lineTo(0, 0);
                            path.lineTo(viewWidth / 2 + (float) Math.tan(Math.toRadians(360 * progress - 360)) * viewHeight / 2, 0);
                            path.close();
                            bufferCanvas.drawPath(path, pathPaint);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // The mask goes on last so it trims every layer drawn above.
        if (maskBitmap != null) {
            bufferCanvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        }
        canvas.drawBitmap(bufferBitmap, 0, 0, bitmapPaint);
    }

    public interface ActionUpListener {
    }

    public void setActionUpListener(ActionUpListener actionUpListener) {
        this.actionUpListener = actionUpListener;
    }

    private void init() {
        // Size has to be read before the mask is scaled to it below.
        viewWidth = getResources().getDimensionPixelSize(GiftResources.Dimen.gift_comb_width);
        viewHeight = getResources().getDimensionPixelSize(GiftResources.Dimen.gift_comb_height);
        redColor = getResources().getColor(GiftResources.Color.gui_common_red);
        translucentRedColor = getResources().getColor(GiftResources.Color.gui_common_red_50);
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), GiftResources.Drawable.comb_gift_select_mask);
            if (bitmap != null) {
                int width = viewWidth;
                int height = viewHeight;
                // A non-positive size throws IllegalArgumentException, which the OutOfMemoryError
                // catch does not handle, so construction fails.
                if (bitmap == null || width <= 0 || height <= 0) {
                    throw new IllegalArgumentException("invalid parameters!");
                }
                // scale the mask to the view size
                float bitmapWidth = bitmap.getWidth();
                float bitmapHeight = bitmap.getHeight();
                Matrix matrix = new Matrix();
                // The scale maps the mask onto the view; a 200px mask on a 100px view gives 0.5.
                matrix.postScale(width / bitmapWidth, height / bitmapHeight);
                maskBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) bitmapWidth, (int) bitmapHeight, matrix, true);
                // createBitmap can hand back the source itself, so the source is recycled only
                // when a new copy was made.
                if (maskBitmap != bitmap) {
                    bitmap.recycle();
                }
            }
        } catch (OutOfMemoryError e) {
            // The error is logged and maskBitmap stays null.
            e.printStackTrace();
        }
        if (maskPaint == null) {
            Paint maskPaint = new Paint();
            maskPaint.setFilterBitmap(false);
            maskPaint.setAntiAlias(true);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            this.maskPaint = maskPaint;
        }
        progressPaint.setColor(redColor);
        progressPaint.setAntiAlias(true);
        completePaint.setColor(translucentRedColor);
        completePaint.setAntiAlias(true);
        pathPaint.setColor(pathColor);
        pathPaint.setAntiAlias(true);
        clearPaint = new Paint();
        // Used at the start of each frame to reset the reused buffer.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }


}
