/*
 * A fixed-size gift button that paints into an offscreen bitmap and shows one of three states:
 * full fill (1001), dimmed fill while pressed (1002), or progress (1003). In the progress state,
 * mode 1 fills from the bottom up and mode 2 lays a translucent wedge sweeping clockwise from top
 * centre. progress is set from outside, as ProgressUpdateListener does. Each frame clears the
 * buffer, paints white, draws the state, and keeps only what lies inside a scaled mask before
 * copying to screen. Touch down ends any running animator and shows the pressed state, and touch
 * up notifies the listener.
 */
package com.tencent.hydevteam.common_gift_old_od.ui.message_view;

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

import com.tencent.hydevteam.common_gift_old_od.ui.GiftResources;

public class RoundColorProgressView extends View {
    /**
     * Read from dimension resources in init(). onMeasure reports these values regardless of the
     * measure specs.
     */
    private int width, height;
    float progress = 0;

    //颜色
    private int purpleColor = 0xFFFF534A;
    /**
     * purpleColor and purple50Color are replaced from resources in init() before any paint uses
     * them, while pathColor keeps this value.
     */
    private int purple50Color = 0xFFFF6B63;
    private int pathColor = 0x57FFFFFF;
    /**
     * Offscreen buffer, created on the first draw at width × height and reused for every later
     * frame.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private Paint fillPaint = new Paint();
    private Paint dimPaint = new Paint();
    private Paint pathPaint = new Paint();
    private Paint outputPaint = new Paint();
    private Paint clearPaint;
    private Bitmap maskBitmap;
    private Paint maskPaint;
    /**
     * 1001 is idle, 1002 pressed and 1003 progress. Any other value draws only the white base
     * under the mask.
     */
    public int state = 1001;
    /**
     * 1 selects the bottom-up fill and 2 the clockwise wedge. It is read only in state 1003.
     */
    public int mode = 1;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }

    ActionUpListener actionUpListener;

    public interface ActionUpListener {
        void onActionUp();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN returns true, so the later events of the gesture, including ACTION_UP, reach
        // this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // end() jumps the animator to its final value and fires its end listeners. The
                // pressed state is set after that.
                if (animator != null && animator.isStarted()) {
                    animator.end();
                }
                if (state != 1002) {
                    state = 1002;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (actionUpListener != null) {
                    actionUpListener.onActionUp();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn when a dimension is zero, which also keeps createBitmap from being
        // called with a zero size.
        if (height == 0 || width == 0) {
            return;
        }
        if (cacheBitmap == null) {
            if (width == 0 || height == 0) {
                return;
            }
            cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
        }
        // Clearing and then painting opaque white gives every frame the same base, so an earlier
        // state never shows through.
        cacheCanvas.drawPaint(clearPaint);
        cacheCanvas.drawARGB(255, 255, 255, 255);
        switch (state) {
            case 1001: {
                cacheCanvas.drawRect(0,0, width, height, fillPaint);
                break;
            }
            case 1002:
                cacheCanvas.drawRect(0,0, width, height, dimPaint);
                break;
            case 1003: {
                if (mode == 1) {
                    // For example, progress 0.25 on a 100 px height fills from y 75 to 100, which
                    // is the bottom quarter.
                    cacheCanvas.drawRect(0,height * (1-progress), width, height, fillPaint);
                } else if (mode == 2) {
                    // Mode 2 draws the full fill and then overlays the translucent wedge. The
                    // wedge runs from the centre and covers the elapsed part of the turn, starting
                    // at top centre.
                    cacheCanvas.drawRect(0,0, width, height, fillPaint);
                    Path path = new Path();
                    path.moveTo(width/2,height/2);
                    // The branches split the turn at the square's corners (45°, 135°, 225°, 315°).
                    // Each adds the corners already passed and ends where the ray from the centre
                    // meets the current edge. For example, progress 0.0625 is 22.5°, so the point
                    // lies tan(22.5°) × height/2 right of centre on the top edge.
                    if (progress < 0.125) {
                        path.lineTo(width/2,0);
                        float r = progress * 360;
                        path.lineTo(width/2 + (float) Math.tan(Math.toRadians(r)) * height/2,0);
                        path.close();
                        cacheCanvas.drawPath(path, pathPaint);
                    } else if (progress < 0.375) {
                        path.lineTo(width/2,0);
                        path.lineTo(width,0);
                        float r = progress * 360 - 90;
                        // Here r is measured from the horizontal. At progress 0.25 it is 0, so the
                        // point is the middle of the right edge.
                        path.lineTo(width,height/2 + (float) Math.tan(Math.toRadians(r)) * width/2);
                        path.close();
                        cacheCanvas.drawPath(path, pathPaint);
                    } else if (progress < 0.625) {
                        path.lineTo(width/2,0);
                        path.lineTo(width,0);
                        path.lineTo(width,height);
                        float r = 180 - progress * 360;
                        path.lineTo(width/2 + (float) Math.tan(Math.toRadians(r)) * height/2,height);
                        path.close();
                        cacheCanvas.drawPath(path, pathPaint);
                    } else if (progress < 0.875) {
                        path.lineTo(width/2,0);
                        path.lineTo(width,0);
                        path.lineTo(width,height);
                        path.lineTo(0,height);
                        float r = 270 - progress * 360;
                        path.lineTo(0,height/2 + (float) Math.tan(Math.toRadians(r)) * width/2);
                        path.close();
                        cacheCanvas.drawPath(path, pathPaint);
                    } else if (progress <= 1){
                        path.lineTo(width/2,0);
                        path.lineTo(width,0);
                        path.lineTo(width,height);
                        path.lineTo(0,height);
                        path.lineTo(0,0);
                        float r = progress * 360 - 360;
                        path.lineTo(width/2 + (float) Math.tan(Math.toRadians(r)) * height/2,0);
                        path.close();
                        cacheCanvas.drawPath(path, pathPaint);
                    }
                }
                break;
            }
            default:
                break;
        }
        // DST_IN keeps the buffer only where the mask has alpha, cutting the square to the mask's
        // outline.
        if (maskBitmap != null) {
            cacheCanvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        }
        canvas.drawBitmap(cacheBitmap, 0,0,outputPaint);
    }

    public ValueAnimator animator;

    public RoundColorProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RoundColorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundColorProgressView(Context context) {
        super(context);
        init();
    }

    public void setActionUpListener(ActionUpListener listener) {
        actionUpListener = listener;
    }


    /**
     * Runs from every constructor, because the size, colors and mask all come from resources.
     */
    private void init() {
        width = getResources().getDimensionPixelSize(GiftResources.Dimen.gift_comb_width);
        height = getResources().getDimensionPixelSize(GiftResources.Dimen.gift_comb_height);
        purpleColor = getResources().getColor(GiftResources.Color.common_purple);
        purple50Color = getResources().getColor(GiftResources.Color.common_purple_50);
        Bitmap maskBitmap;
        try {
            // The mask is scaled to exactly width × height so it lines up with the buffer pixel
            // for pixel. An OutOfMemoryError while decoding or scaling leaves it null, and frames
            // are then drawn unmasked.
            Bitmap mask = BitmapFactory.decodeResource(getResources(), GiftResources.Drawable.comb_gift_select_mask);
            if(mask != null){
                Bitmap bitmap = null;
                int newWidth = width;
                int newHeight = height;
                if (mask == null || newWidth <= 0 || newHeight <= 0) {
                    throw new IllegalArgumentException("invalid parameters!");
                }
                float oldWidth = mask.getWidth();
                float oldHeight = mask.getHeight();
                Matrix matrix = new Matrix();
                matrix.postScale(newWidth/oldWidth, newHeight/oldHeight);
                bitmap = Bitmap.createBitmap(mask, 0, 0, (int) oldWidth, (int) oldHeight, matrix, true);
                // The decoded source is recycled unless it was returned as is, and the result is kept.
                if (bitmap != mask) {
                    mask.recycle();
                }
                maskBitmap = bitmap;
            } else {
                maskBitmap = null;
            }
        }catch (OutOfMemoryError e) {
            e.printStackTrace();
            maskBitmap = null;
        }
        this.maskBitmap = maskBitmap;
        // The mask paint is prepared even when there is no mask, but onDraw uses it only when
        // maskBitmap is set.
        if(maskPaint == null) {
            maskPaint = new Paint();
            maskPaint.setFilterBitmap(false);
            maskPaint.setAntiAlias(true);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }
        fillPaint.setColor(purpleColor);
        fillPaint.setAntiAlias(true);
        dimPaint.setColor(purple50Color);
        dimPaint.setAntiAlias(true);
        pathPaint.setColor(pathColor);
        pathPaint.setAntiAlias(true);
        clearPaint = new Paint();
        // clearPaint wipes the buffer to transparent at the start of each frame.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }
}
