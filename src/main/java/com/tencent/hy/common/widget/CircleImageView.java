/*
 * Draws the image clipped to a round shape, with an optional circular border. Each frame the
 * drawable is drawn into a reused offscreen ARGB buffer, which is then masked with DST_IN. The
 * mask is a scaled mask resource when there is no border, or an oval inset by the border width
 * when there is one. A stroked circle is drawn over the result when borderWidth is set, and the
 * buffer is finally copied to the view's canvas. The buffer and masks are rebuilt whenever the
 * view size changes.
 */
package com.tencent.hy.common.widget;

import com.tencent.huayang.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;


/**
 * 圆角图标
 */
public class CircleImageView extends ImageView {
	private int borderWidth = 0;

	private int borderColor = Color.parseColor("#f2f2f2");

	private Bitmap outputBitmap;
	private Canvas drawCanvas;
	private Bitmap maskBitmap;
	private Bitmap roundMask;
	private Paint maskPaint;

	private Paint borderPaint;
	private Paint outputPaint = new Paint();
	private Paint clearPaint = new Paint();
	private Xfermode dstInXfermode;

	public CircleImageView(Context context) {
		super(context);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		// Goes through the three-argument constructor, so the Xfermodes are set on every
		// construction path.
		this(context, attrs, 0);
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		invalidate();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		invalidate();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		invalidate();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		invalidate();
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// Null and nine-patch drawables return before anything is drawn, so the view stays blank
		// for them.
		if (drawable == null) {
			return;
		}

		if (drawable instanceof NinePatchDrawable) {
			return;
		}

		if (maskPaint == null) {
			maskPaint = new Paint();
			maskPaint.setFilterBitmap(false);
			maskPaint.setAntiAlias(true);
			maskPaint.setXfermode(dstInXfermode);
		}

		int width = getWidth();
		int height = getHeight();

		// The offscreen buffer is allocated at a non-zero size and reused on later draws until the
		// size changes.
		if (outputBitmap == null || outputBitmap.getWidth() != width || outputBitmap.getHeight() != height) {
			// A zero size returns without drawing, since no buffer can be allocated for it.
			if (width == 0 || height == 0) {
				return;
			}

			outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			drawCanvas = new Canvas(outputBitmap);
			// The masks were sized for the old buffer, so they are dropped and rebuilt below at
			// the new size.
			maskBitmap = null;
			roundMask = null;
		}

		// The buffer is reused, so clearing it first keeps the previous frame from showing through
		// transparent parts of the new drawable.
		drawCanvas.drawPaint(clearPaint);

		drawable.setBounds(0, 0, width, height);
		drawable.draw(drawCanvas); // draw to offscreen buffer

		if (maskBitmap == null || maskBitmap.isRecycled()) {
			if (borderWidth == 0) {
				// createMask returns null if it runs out of memory; the null check below then
				// skips masking and maskBitmap stays null, so the next draw tries again.
				maskBitmap = createMask(width, height);
			} else {
				if (roundMask == null || roundMask.isRecycled()) {
					roundMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					Canvas c = new Canvas(roundMask);
					Paint p = new Paint();
					// The oval is inset by borderWidth - 1 on each side: with width 100 and
					// borderWidth 4 it spans 3 to 97.
					c.drawOval(new RectF(borderWidth - 1, borderWidth - 1, width - (borderWidth - 1), height
							- (borderWidth - 1)), p);
				}
				maskBitmap = roundMask;
			}
		}
		if (maskBitmap != null) {
			// DST_IN keeps the buffer's pixels only where the mask has alpha, scaled by that
			// alpha, which cuts the image to the mask's shape.
			drawCanvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
		}

		Canvas finalCanvas = drawCanvas;
		if (borderWidth != 0) {
			if (borderPaint == null) {
				borderPaint = new Paint();
				borderPaint.setStyle(Paint.Style.STROKE);
				borderPaint.setAntiAlias(true);
			}
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// With width 100 and borderWidth 4 the circle is centred at 50 with radius 48; the
			// 4-pixel stroke straddles that radius from 46 to 50, so its outer edge meets the
			// view's edge.
			finalCanvas.drawCircle(width / 2, height / 2, (width - borderWidth) / 2, borderPaint);
		}
		canvas.drawBitmap(outputBitmap, 0, 0, outputPaint);
	}

	private Bitmap createMask(int width, int height) {
		Bitmap maskTemp = null;
		try {
			Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.circle_image_mask);
			maskTemp = Bitmap.createScaledBitmap(mask, width, height, true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return maskTemp;
	}
}
