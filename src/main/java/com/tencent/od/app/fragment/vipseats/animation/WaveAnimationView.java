/*
 * Draws expanding, fading oval rings around a centered inner rectangle while the public running
 * flag is true. Color, duration, inner size and ring count come from XML attributes. onDraw
 * advances progress by 50 and schedules another draw 80 ms later, so each frame both draws and
 * drives the next one. Progress wraps to 0 when it reaches duration, and each ring i is visible
 * over its own slice of that cycle.
 */
package com.tencent.od.app.fragment.vipseats.animation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.huayang.R;

/**
 * 水波动画
 *
 */
public class WaveAnimationView extends View {


    private final int defaultColor = 0xffff0000;
    private final int defaultDuration = 1000;
    private final int defaultCount = 3;

    /**
     * These channels are unpacked from color so that onDraw can recombine them with a per-ring
     * alpha.
     */
    private int alpha = 0;
    private int red = 0;
    private int green = 0;
    private int blue = 0;

    private int color = 0xffff0000;
    private int duration = 1000;
    /**
     * Size in pixels of the centered rectangle that the rings surround; it is 0 when the XML
     * attribute is unset.
     */
    private int innerWidth = 0;
    private int innerHeight = 0;
    private int count = 0;

    private Paint paint;
    private RectF bounds;
    /**
     * Advanced by onDraw itself: with duration 1000 one full cycle takes 20 frames, about 1.6
     * seconds at 80 ms each.
     */
    public int progress = 0;
    public boolean running = false;

    public WaveAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveAnimationView);
        color = a.getColor(R.styleable.WaveAnimationView_WaveAnimationView_color, defaultColor);
        // The unsigned shift keeps the top byte positive: 0xffff0000 gives alpha 255, red 255,
        // green 0 and blue 0.
        alpha = color >>> 24;
        red   = (color >> 16) & 0xFF;
        green = (color >> 8) & 0xFF;
        blue  = color & 0xFF;
        duration = a.getInt(R.styleable.WaveAnimationView_duration, defaultDuration);
        innerWidth = a.getDimensionPixelSize(
                R.styleable.WaveAnimationView_inner_width, 0);
        innerHeight = a.getDimensionPixelSize(
                R.styleable.WaveAnimationView_inner_height, 0);
        count = a.getInt(R.styleable.WaveAnimationView_count, defaultCount);
        a.recycle();
        bounds = new RectF();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    public WaveAnimationView(Context context) {
        super(context);
        bounds = new RectF();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }


    public final void setColor(int color) {
        // An equal color skips the unpacking; a new color shows on the next frame.
        if (color == this.color) {
            return;
        }
        this.color = color;
        alpha = color >>> 24;
        red   = (color>> 16) & 0xFF;
        green = (color >> 8) & 0xFF;
        blue  = color & 0xFF;
    }

    public void setProgress(int p) {
        progress = p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        // Returning here also stops the self-scheduled redraw, so drawing resumes only when
        // something else invalidates the view.
        if (duration <= 0) {
            return;
        }
        if (!running) {
            return;
        }

        final int measuredWidth = getMeasuredWidth();
        final int measuredHeight = getMeasuredHeight();
        // For a 200x200 view with a 100x100 inner size, bounds become (50,50)-(150,150); otherwise
        // the oval fills the whole view.
        if (innerWidth < measuredWidth && innerHeight < measuredHeight) {
            bounds.set((measuredWidth - innerWidth) / 2.0f,
                    (measuredHeight - innerHeight) / 2.0f,
                    (measuredWidth + innerWidth) / 2.0f,
                    (measuredHeight + innerHeight) / 2.0f);
        } else {
            bounds.set(0, 0, measuredWidth, measuredHeight);
        }
        if (progress >= duration) {
            progress = 0;
        }
        for (int i = 0; i < count; ++i) {
            float ratio;
            if (i >= 0 && i < count) {
                // Each ring spans width units of progress and starts width/2 after the previous
                // ring: count 3 and duration 1000 give width 500, so the rings run over 0-500,
                // 250-750 and 500-1000.
                float width = duration * 2.0f / (count + 1);
                ratio = ((progress - width * i / 2) / width);
                if (ratio < 0.0f) {
                    ratio = 0.0f;
                } else if (ratio > 1.0f) {
                    ratio = 1.0f;
                }
            } else {
                ratio = 0.0f;
            }
            // A ring outside its slice is skipped for this frame.
            if (ratio <= 0.0f || ratio >= 1.0f) {
                continue;
            }
            final int width = getMeasuredWidth();
            final int height = getMeasuredHeight();
            float stroke;
            if (innerWidth < width && innerHeight < height) {
                float diff = Math.min(width - innerWidth, height - innerHeight);
                if (ratio <= 0.0f) {
                    stroke = 0.0f;
                } else if (ratio >= 1.0f) {
                    stroke = diff;
                } else {
                    // The stroke grows from 0 toward diff as ratio goes from 0 to 1; at ratio 0.5
                    // it is diff*(2-2/1.5), two thirds of diff.
                    stroke = (float) (diff * (2 - 2 / (ratio + 1)));
                }
            } else {
                stroke = 0.0f;
            }
            // Alpha is sin(pi*(ratio-1)^2) times the color's alpha. It is zero at both ends, about
            // 0.71 of full at ratio 0.5, and peaks near ratio 0.29.
            int a = (int) ((float) Math.sin(Math.pow(ratio - 1.0f, 2.0) * Math.PI) * alpha);

            paint.setStrokeWidth(stroke);
            paint.setARGB(a, red, green, blue);
            canvas.drawOval(bounds, paint);
        }
        progress += 50;
        postInvalidateDelayed(80);
    }
}
