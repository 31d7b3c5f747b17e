/*
 * Draws a looping liquid-style loading animation: a large blob glides along a closed path through
 * fixed small circles, and when it comes near one, that circle swells and a curved bridge joins
 * the two. initCircles turns the points list into Circle objects, with index 0 as the moving blob
 * and the rest forming the loop whose segment lengths are summed. ProgressAnimation sweeps
 * progress from 0 to 1 over and over and invalidates the view. onDraw then calls
 * updateCurrentPoint to place the blob at that fraction of the loop length and renders every shape
 * into an offscreen bitmap. The animation runs only while the view is attached and visible.
 */
package com.tencent.hy.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.ArrayList;

/**
 * 液体加载控件
 */
public class LiquidLoadingView extends View {
    /**
     * Must not exceed points.size(), because initCircles reads points by index up to pointCount
     * minus one; zero means updateCurrentPoint and onDraw return early and nothing is drawn.
     */
    protected int pointCount = 0;// 用于绘制的控制点数量
    protected ArrayList<Point> points;// 实际控制点,及初始位置,用来计算每个圆圈的初始位置
    /**
     * Radius of each fixed circle; the blob uses three times this, and 7.5 times this is the
     * distance within which a circle swells and links to the blob.
     */
    protected int radius = 10;// 用于绘制的圆圈半径
    protected Context context;

    /**
     * Entry k holds the distance from circle k+1 to the next circle in the loop, and the last
     * entry closes the loop back to circle 1.
     */
    private ArrayList<Float> segmentLengths;// 每两个点之间的距离
    /**
     * Offscreen ARGB image that all shapes are drawn into before being copied to the view, so
     * overlayPaint acts only on the composed blobs.
     */
    private Bitmap buffer;
    private Canvas bufferCanvas;
    private ArrayList<Circle> circles;// 用于绘制的圆圈
    private Paint blobPaint = new Paint();

    protected Paint overlayPaint = new Paint();
    /**
     * Sum of segmentLengths, the full loop length the blob covers in one animation cycle.
     */
    private float totalLength;
    private float progress;// 下面的进度动画所用的进度
    /**
     * Always refers to circles.get(0) once set; its position array is overwritten on each frame.
     */
    private Circle currentPoint;// 圆圈的当前位置
    /**
     * Caps the handle-length factor in onDraw at stretch * 0.6, which is 1.2 with the default 2.0.
     */
    private float stretch = 2.0f;// 拉伸系数

    /**
     * Largest extra growth of a nearby circle: at zero distance from the blob its radius is
     * multiplied by 1 + 0.4 = 1.4.
     */
    private final float bulge = 0.4f;
    /**
     * CLEAR transfer mode wipes pixels to transparent, so drawPaint with it empties the buffer
     * before each frame.
     */
    private static Paint clearPaint = new Paint();

    private static Paint bitmapPaint = new Paint();
    private ProgressAnimation animation;

    static {
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public LiquidLoadingView(Context context) {
        super(context);
        circles = new ArrayList<>();
        points = new ArrayList<>();
        segmentLengths = new ArrayList<>();
        this.context = context;
        initCircles();
    }

    public LiquidLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circles = new ArrayList<>();
        points = new ArrayList<>();
        segmentLengths = new ArrayList<>();
        parseAttributes(context, attrs);
        this.context = context;
        initCircles();
    }

    public LiquidLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        circles = new ArrayList<>();
        points = new ArrayList<>();
        segmentLengths = new ArrayList<>();
        parseAttributes(context, attrs);
        this.context = context;
        initCircles();
    }

    /**
     * 设置绘制模式,填充或者边框
     *
     * @param type 0：边框，1：填充
     */
    public void setPaintMode(int type) {
        // Any type other than 0 selects fill; invalidate makes the next draw use the new style.
        blobPaint.setStyle(type == 0 ? Paint.Style.STROKE : Paint.Style.FILL);
        invalidate();
    }

    /**
     * In the two attribute constructors this runs before initCircles, so an override can fill
     * points and pointCount here; this version does nothing.
     */
    protected void parseAttributes(Context context, AttributeSet attrs) {
    }

    /**
     * 初始化要绘制的圆圈
     */
    protected void initCircles() {
        // The paint is configured before the empty check, so it is set up even when no circles are
        // built.
        blobPaint.setColor(0xff4db9ff);
        blobPaint.setStyle(Paint.Style.FILL);
        blobPaint.setAntiAlias(true);

        if (points.isEmpty()) {
            return;
        }
        Circle circle1 = new Circle();
        circle1.position = new float[]{points.get(0).x, points.get(0).y};
        // Point 0 becomes the moving blob, three times the normal radius; its starting position is
        // replaced by updateCurrentPoint before the first drawn frame.
        circle1.radius = radius * 3;

        circles.add(circle1);

        for (int i = 1; i < pointCount; i++) {
            Circle circle = new Circle();
            circle.position = new float[]{points.get(i).x, points.get(i).y};
            circle.radius = radius;
            circles.add(circle);
        }
        // Segments run from circle i to i+1 and wrap back to circle 1, not 0, because circle 0
        // moves; for pointCount 4 they are 1 to 2, 2 to 3 and 3 to 1.
        for (int i = 1; i < pointCount; i++) {
            int inext = (i + 1) % pointCount;
            if (inext == 0)
                inext = 1;
            float distance = distance(circles.get(i).position,
                    circles.get(inext).position);
            // totalLength is only added to here, so it reflects every segment measured since
            // construction.
            totalLength += distance;
            segmentLengths.add(distance);
        }
    }

    /**
     * 根据角度和长度,反推一个点的坐标
     *
     * @param angle 角度
     * @param r     半径
     */
    private static float[] polarToCartesian(float angle, float r) {
        // Angle is in radians and the result is relative to the origin; callers add the circle
        // centre afterwards.
        float[] pos = new float[2];
        pos[0] = (float) (r * Math.cos(angle));
        pos[1] = (float) (r * Math.sin(angle));
        return pos;
    }

    /**
     * 计算两个点之间的距离
     */
    private static float distance(float[] pos1, float[] pos2) {
        float x = (pos1[0] - pos2[0]);
        float y = (pos1[1] - pos2[1]);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * 更新当前点的位置
     */
    private void updateCurrentPoint() {
        if (pointCount == 0) {
            return;
        }
        // Example: segments 10, 20, 30 give totalLength 60; progress 0.5 gives offset 30, the scan
        // skips the first segment (length becomes 10) and stops at the second, so index 2, segment
        // 20, and t = (30 - 10) / 20 = 1 puts the blob on circle 3.
        float offset = totalLength * progress;
        float length = 0;
        int i;
        int index = 0;
        float segment = 0;
        for (i = 0; i < segmentLengths.size(); ++i) {
            // Stops at the first segment whose end reaches the offset; length then holds the
            // distance already covered before that segment.
            if (offset <= length + segmentLengths.get(i)) {
                index = i + 1;
                segment = (float) (segmentLengths.get(i));
                break;
            }
            length = length + segmentLengths.get(i);
        }
        // Same wrap rule as initCircles, so the last segment ends at circle 1 and never at the
        // blob.
        int inext = (index + 1) % pointCount;
        if (inext == 0)
            inext = 1;
        float t = ((offset - length)) / segment;
        float x1 = circles.get(index).position[0];
        float y1 = circles.get(index).position[1];
        float x2 = circles.get(inext).position[0];
        float y2 = circles.get(inext).position[1];
        // Clamping keeps the blob from overshooting the segment end when t exceeds 1.
        t = Math.min(1, t);
        // The interpolated point is written straight into circle 0's array, so the loop below sees
        // the blob at its new place.
        currentPoint = circles.get(0);
        currentPoint.position[0] = (x2 - x1) * t + x1;
        currentPoint.position[1] = (y2 - y1) * t + y1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The buffer is allocated at the first draw with a non-zero size, and again when the size
        // changes. Draws with a zero size return early.
        if (buffer == null || buffer.getWidth() != getWidth() || buffer.getHeight() != getHeight()) {
            if (getWidth() == 0 || getHeight() == 0) {
                return;
            }
            // ARGB_8888 keeps an alpha channel, which the CLEAR wipe needs to leave transparent
            // pixels between shapes.
            buffer = Bitmap.createBitmap(getWidth(), getHeight(),
                    Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
        }
        // Update current point position
        updateCurrentPoint();
        // No balls to draw?
        if (pointCount == 0)
            return;
        // The minimum rectangle required to surround the first ball
        RectF bounds = new RectF();
        // The bounds centre equals the blob position, so the blob is drawn centred on the point
        // just computed.
        bounds.left = currentPoint.position[0] - currentPoint.radius;
        bounds.top = currentPoint.position[1] - currentPoint.radius;
        bounds.right = bounds.left + (currentPoint.radius * 2);
        bounds.bottom = bounds.top + (currentPoint.radius * 2);

        // Clear buffer
        bufferCanvas.drawPaint(clearPaint);

        // Draw starting ball
        bufferCanvas.drawCircle(bounds.centerX(), bounds.centerY(),
                currentPoint.radius, blobPaint);

        int c = circles.size();
        // Each pass pairs the blob (circle 0) with one fixed circle, drawing the circle and, if
        // close enough, the bridge between them.
        for (int i = 1; i < c; ++i) {
            Canvas g = bufferCanvas;
            float stretch = this.stretch;
            // With the default radius of 10 this is 75 pixels; beyond it a circle is drawn at
            // normal size with no bridge.
            float maxStretchLength = radius * 7.5F;
            Circle circle1 = circles.get(0), circle2 = circles.get(i);
            // Get the minimum rectangles that surround these two
            // balls
            RectF b1 = new RectF(), b2 = new RectF();
            b1.left = circle1.position[0] - circle1.radius;
            b1.top = circle1.position[1] - circle1.radius;
            b1.right = b1.left + (circle1.radius * 2);
            b1.bottom = b1.top + (circle1.radius * 2);
            b2.left = circle2.position[0] - circle2.radius;
            b2.top = circle2.position[1] - circle2.radius;
            b2.right = b2.left + (circle2.radius * 2);
            b2.bottom = b2.top + (circle2.radius * 2);
            // Calculate the distance between center points
            float[] cp1 = new float[] { b1.centerX(), b1.centerY() };
            float[] cp2 = new float[] { b2.centerX(), b2.centerY() };
            float distance = distance(cp1, cp2);
            // Get the radius of both rectangles
            float radius1 = b1.width() / 2;
            float radius2 = b2.width() / 2;

            // Draw the smaller, detached circle if needed
            if (distance > maxStretchLength)
                g.drawCircle(b2.centerX(), b2.centerY(), circle2.radius,
                        blobPaint);
            else {
                // Closer circles swell more: at distance 37.5 out of 75 the radius grows by 1 +
                // 0.4 * 0.5 = 1.2.
                radius2 *= 1 + (bulge * (1 - (distance / maxStretchLength)));
                g.drawCircle(b2.centerX(), b2.centerY(), radius2, blobPaint);
            }
            if (radius1 == 0 || radius2 == 0)
                continue;
            // Stop if we don't need to draw the connector
            if (distance > maxStretchLength)
                continue;
            // Stop if one circle is inside the other
            if (distance <= Math.abs(radius1 - radius2)) {
                continue;
            }
            // Earlier skips guarantee |radius1 - radius2| < distance here, which keeps the acos
            // argument in maxSpread within -1 to 1.
            float maxDistance = radius1 + radius2;
            // Get the angles for curve anchor points
            float u1 = 0, u2 = 0;
            // When the circles overlap, the law of cosines gives each centre's angle to the
            // intersection points, so anchors start outside the overlap; otherwise both stay 0.
            if (distance < maxDistance) {
                u1 = (float) Math.acos((radius1 * radius1 + distance
                        * distance - radius2 * radius2)
                        / (2 * radius1 * distance));
                u2 = (float) Math.acos((radius2 * radius2 + distance
                        * distance - radius1 * radius1)
                        / (2 * radius2 * distance));
            }
            // Get the coordinates for anchor points
            float[] centerDistance = new float[] { cp2[0] - cp1[0],
                    cp2[1] - cp1[1] };
            float angleBetweenCenters = (float) Math.atan2(
                    centerDistance[1], centerDistance[0]);
            float distanceBetweenCenters = distance(cp1, cp2);
            // Widest angle from the centre line at which an anchor can sit on the first circle,
            // from the ratio of the radius difference to the centre distance.
            float maxSpread = (float) Math.acos((radius1 - radius2)
                    / distanceBetweenCenters);
            // Anchors are moved 60% of the way from the overlap angle toward maxSpread, symmetric
            // about the centre line; p3 and p4 on the second circle are measured from the opposite
            // direction, hence the added and subtracted PI.
            float angleP1 = angleBetweenCenters + u1 + (maxSpread - u1)
                    * 0.6F;
            float angleP2 = angleBetweenCenters - u1 - (maxSpread - u1)
                    * 0.6F;
            float angleP3 = (float) (angleBetweenCenters + Math.PI - u2 - (Math.PI - u2 - maxSpread)
                    * 0.6F);
            float angleP4 = (float) (angleBetweenCenters - Math.PI + u2 + (Math.PI - u2 - maxSpread)
                    * 0.6F);
            float[] p1 = polarToCartesian(angleP1, radius1);
            float[] p2 = polarToCartesian(angleP2, radius1);
            float[] p3 = polarToCartesian(angleP3, radius2);
            float[] p4 = polarToCartesian(angleP4, radius2);
            // Shifts the origin-relative anchors onto their circle centres.
            p1[0] += cp1[0];
            p1[1] += cp1[1];
            p2[0] += cp1[0];
            p2[1] += cp1[1];
            p3[0] += cp2[0];
            p3[1] += cp2[1];
            p4[0] += cp2[0];
            p4[1] += cp2[1];
            // Define handle length
            float totalRadius = (radius1 + radius2);
            // Handle factor is the anchor gap over the summed radii, capped at 1.2 with the
            // default stretch, and scaled down linearly once the centres are closer than half the
            // summed radii.
            float d2 = Math.min(stretch
                    * 0.6F, (distance(p1, p3) / totalRadius))
                    * Math.min(1, (distance * 2) / totalRadius);
            // Handle length for the first circle
            float hl = radius1 * d2;
            // Handle length for the second circle
            float hl2 = radius2 * d2;
            // Get control points
            float[] h1 = polarToCartesian(angleP1 - (float) Math.PI / 2, hl);
            // Each handle points at a right angle to the radius through its anchor, so the bridge
            // curves leave both circles along their tangents.
            float[] h2 = polarToCartesian(angleP3 + (float) Math.PI / 2, hl2);
            float[] h3 = polarToCartesian(angleP4 - (float) Math.PI / 2, hl2);
            float[] h4 = polarToCartesian(angleP2 + (float) Math.PI / 2, hl);
            // Outline: curve from p1 to p3, straight edge to p4, curve back to p2, then close to
            // p1; filling it with blobPaint merges the two circles.
            Path path = new Path();
            path.moveTo(p1[0], p1[1]);
            path.cubicTo(p1[0] + h1[0], p1[1] + h1[1], p3[0] + h2[0], p3[1]
                    + h2[1], p3[0], p3[1]);
            path.lineTo(p4[0], p4[1]);
            path.cubicTo(p4[0] + h3[0], p4[1] + h3[1], p2[0] + h4[0], p2[1]
                    + h4[1], p2[0], p2[1]);
            path.lineTo(p1[0], p1[1]);
            path.close();
            g.drawPath(path, blobPaint);
        }
        // Covers the whole buffer with overlayPaint after all shapes, so its settings act on the
        // composed image before it is copied to the view.
        bufferCanvas.drawPaint(overlayPaint);
        canvas.drawBitmap(buffer, 0, 0, bitmapPaint);
    }

    /**
     * 停止动画进度条。
     */
    private void stopProgressAnimation() {
        // Clearing the animation stops further progress updates; postInvalidate requests one more
        // draw at the last progress value.
        clearAnimation();
        postInvalidate();
    }

    /**
     * 启动动画进度条。
     */
    private void startProgressAnimation() {
        // A new animation is created on each start; one sweep of the loop takes 1500 ms, and a
        // repeat count of -1 repeats it without end.
        animation = new ProgressAnimation();
        animation.setDuration(1500);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setRepeatCount(-1);
        animation.setFillAfter(true);
        startAnimation(animation);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any hidden state stops the animation; otherwise it restarts only if this view itself is
        // visible, since changedView may be an ancestor.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            stopProgressAnimation();
        } else {
            if (getVisibility() == View.VISIBLE) {
                startProgressAnimation();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == View.VISIBLE) {
            startProgressAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping before the superclass detach leaves no animation driving invalidations on a
        // detached view.
        stopProgressAnimation();
        super.onDetachedFromWindow();
    }

    private final class ProgressAnimation extends Animation {

        @Override
        protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
            super.applyTransformation(interpolatedTime, transformation);
            // The accelerate-decelerate curve makes the blob slow down near the loop's start and
            // end; invalidate triggers onDraw to move it.
            progress = interpolatedTime;
            invalidate();
        }
    }

    /**
     * position is a two-element x, y array that updateCurrentPoint changes in place for circle 0.
     */
    private final class Circle {
        float radius;
        float[] position;
    }
}
