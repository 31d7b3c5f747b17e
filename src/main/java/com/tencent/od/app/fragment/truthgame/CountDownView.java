/*
 * Draws a countdown as a ring with a gap at the bottom and an "Ns" label under it, and shrinks
 * both over time. start turns the elapsed seconds into a linear Scroller run in which x carries
 * the arc angle and y carries the seconds left. On each frame computeScroll copies that position
 * into currentSweep and remainingSeconds, and onDraw paints them. When the run ends, or the start
 * time is already past the duration, finishCountDown clears running and tells the listener.
 */
package com.tencent.od.app.fragment.truthgame;

import com.tencent.huayang.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;


public class CountDownView extends View
{
	private static final String TAG = "CountDownView";
	private final int padding;
	private CountDownListener listener;
	private Scroller scroller;
	private Paint textPaint;
	private Paint arcPaint;
	private int duration = 10;
	private int sweep = 330;
	private int borderWidth = 10;
	private int currentSweep = 0;
	private int textSize;
	private int textWidth;
	private int textHeight;
	private int textColor;
	private int borderColor;
	private int borderBackgroundColor;
	private RectF arcRect = new RectF();
	private int remainingSeconds = duration;
	private int startAngle;
	private boolean running;

	public CountDownView(Context context)
	{
		super(context);
		// Two pixels per whole unit of density. The density is truncated before the shift, so 1.5
		// gives 2 and 3.0 gives 6; this lifts the label off the bottom edge.
		padding = ((int)context.getResources().getDisplayMetrics().density << 1);
		init(context, null, 0);
	}

	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		padding = ((int)context.getResources().getDisplayMetrics().density << 1);
		init(context, attrs, 0);
	}

	public CountDownView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		padding = ((int)context.getResources().getDisplayMetrics().density << 1);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		// The paints are created first because every setter used below writes to them.
		arcPaint = new Paint();
		arcPaint.setAntiAlias(true);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(borderWidth);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		setTextSize(textSize);

		scroller = new Scroller(context, new LinearInterpolator());

		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CountDownView, defStyle, 0);
		if (attributes != null)
		{
			// Each attribute goes through its setter so that stroke width, text metrics and start
			// angle are derived from it.
			setTextSize(attributes.getDimensionPixelOffset(R.styleable.CountDownView_textSize, 32));
			setTextColor(attributes.getColor(R.styleable.CountDownView_textColor, -16776961));
			setBorderWidth(attributes.getDimensionPixelOffset(R.styleable.CountDownView_borderWidth, 10));
			setBorderColor(attributes.getColor(R.styleable.CountDownView_borderColor, -65536));
			setBorderBackgroundColor(attributes.getColor(R.styleable.CountDownView_borderBackgroundColor, -16776961));
			setDuration(attributes.getInt(R.styleable.CountDownView_duration, 10));
			setSweep(attributes.getInt(R.styleable.CountDownView_sweep, 330));
			attributes.recycle();
		}
	}

	public void setDuration(int duration)
		throws IllegalArgumentException
	{
		// Ignored while a countdown runs. Equal values return early, so remainingSeconds is reset
		// only when the duration really changes.
		if (running) {
			return;
		}
		if (duration <= 0) {
			throw new IllegalArgumentException("duration must > 0");
		}
		if (duration == this.duration) {
			return;
		}
		this.duration = duration;
		this.remainingSeconds = this.duration;
		textWidth = ((int)(textPaint.measureText(new StringBuilder().append(remainingSeconds).append("s").toString()) + 0.5F));
		invalidate();
	}

	public int getDuration() {
		return duration;
	}

	public void setBorderWidth(int width)
	{
		if (width == borderWidth) {
			return;
		}
		borderWidth = width;
		arcPaint.setStrokeWidth(borderWidth);
		invalidate();
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public void setBorderColor(int color)
	{
		if (color == borderColor) {
			return;
		}
		borderColor = color;
		invalidate();
	}

	public int getBorderBackgroundColor() {
		return borderBackgroundColor;
	}

	public void setBorderBackgroundColor(int color)
	{
		borderBackgroundColor = color;
		invalidate();
	}

	public void setTextSize(int size)
	{
		textSize = size;
		textPaint.setTextSize(textSize);
		textHeight = ((int)(textPaint.descent() - textPaint.ascent() + 0.5F));
		textWidth = (int)(textPaint.measureText(new StringBuilder().append(remainingSeconds).append("s").toString()) + 0.5F);
		invalidate();
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextColor(int color)
	{
		textColor = color;
		textPaint.setColor(textColor);
		invalidate();
	}

	public int getTextColor()
	{
		return textColor;
	}

	public int getSweep() {
		return sweep;
	}

	public void setSweep(int sweep)
	{
		if (running) {
			return;
		}
		this.sweep = sweep;
		// center the gap of the arc at the bottom
		int offset = 360 - this.sweep;
		// For the default 330: offset 30, startAngle 15 + 90 = 105, so the arc runs clockwise to
		// 75 and leaves the gap from 75 to 105 around the bottom at 90. Clearing currentSweep
		// drops stale progress.
		this.startAngle = ((offset >> 1) + 90);
		this.currentSweep = 0;
		invalidate();
	}

	public void setCountDownListener(CountDownListener listener)
	{
		this.listener = listener;
		// A listener attached mid-run still gets the start event it missed.
		if ((running) && (this.listener != null))
			this.listener.onCountDownStart();
	}

	public CountDownListener getCountDownListener()
	{
		return listener;
	}

	public final void start(int startSeconds)
	{
		if (running) {
			return;
		}
		running = true;

		if (listener != null) {
			listener.onCountDownStart();
		}

		// With nothing left to count, the listener gets start and finish back to back, and the
		// ring keeps its earlier progress.
		if (startSeconds >= duration)
		{
			invalidate();

			finishCountDown();
			return;
		}
		Log.d(TAG, new StringBuilder().append("start countdown : duration = ").append(duration).append(", passed = ").append(startSeconds).toString());
		int distance = duration - startSeconds;
		// With duration 10, sweep 330 and startSeconds 4: distance is 6 and toDegree is (int)(330
		// * 0.4) = 132. x then goes from 198 to 0 and y from 6 to 0, linearly over 6000 ms, so the
		// ring starts at the share of the sweep that the remaining time covers.
		int toDegree = (int)(sweep * ((float) startSeconds / duration));
		Log.d(TAG, new StringBuilder().append("start scroll from ").append(sweep).append(" to ").append(toDegree).append(", distance = ").append(toDegree).toString());
		// x scrolls the arc angle, y scrolls the remaining seconds
		scroller.startScroll(sweep - toDegree, distance, toDegree - sweep, -distance, distance * 1000);

		// This invalidate makes the framework call computeScroll, which keeps the run going frame
		// by frame.
		invalidate();
	}

	public final void reset() {
		// Stopping a running countdown still fires onCountDownFinish; forceFinished keeps
		// computeScroll from resuming the old run.
		if (running) {
			running = false;
			finishCountDown();
		}
		currentSweep = 0;
		scroller.forceFinished(true);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);

		// The height spec is ignored: a square as wide as the view holds the ring, and half the
		// label height is added below it.
		int h = widthSize + (textHeight >> 1);
		setMeasuredDimension(widthSize, h);
	}

	@Override
	public void computeScroll()
	{
		super.computeScroll();
		if (this.scroller.computeScrollOffset())
		{
			this.currentSweep = this.scroller.getCurrX();
			// The label is re-measured only when the whole second changes, not on every frame.
			if (this.scroller.getCurrY() != this.remainingSeconds) {
				this.remainingSeconds = this.scroller.getCurrY();
				this.textWidth = ((int)(this.textPaint.measureText(new StringBuilder().append(this.remainingSeconds).append("s").toString()) + 0.5F));
			}

			invalidate();
			return;
		}

		// The first call after the run ends reports the finish; running is then false, so later
		// calls do nothing.
		if (this.running) {
			finishCountDown();
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		canvas.drawText(new StringBuilder().append(this.remainingSeconds).append("s").toString(), getWidth() - this.textWidth >> 1, getHeight() - this.textPaint.descent() - this.padding, this.textPaint);

		this.arcRect.set(0.0F, 0.0F, getWidth(), getWidth());
		// Insetting by half the stroke keeps the whole stroke inside the square.
		this.arcRect.inset(this.borderWidth >> 1, this.borderWidth >> 1);
		this.arcPaint.setColor(this.borderBackgroundColor);
		// The full sweep is drawn as a track in the background colour, then the remaining progress
		// on top from the same start angle.
		canvas.drawArc(this.arcRect, this.startAngle, this.sweep, false, this.arcPaint);

		if (this.currentSweep > 0) {
			this.arcPaint.setColor(this.borderColor);
			canvas.drawArc(this.arcRect, this.startAngle, this.currentSweep, false, this.arcPaint);
		}

		Log.d(TAG, new StringBuilder().append("Scroller curX = ").append(this.currentSweep).append(", curY = ").append(this.scroller.getCurrY()).toString());
	}

	private void finishCountDown() {
		running = false;
		if (listener != null)
			listener.onCountDownFinish();
	}

	public static abstract interface CountDownListener
	{
		public abstract void onCountDownStart();

		public abstract void onCountDownFinish();
	}
}
