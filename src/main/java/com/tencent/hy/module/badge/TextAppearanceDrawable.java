/*
 * A Drawable that draws one CharSequence with the text size, typeface, style and color taken from
 * the current theme's textAppearance. The constructor reads those attributes into a TextPaint.
 * setTextSize and setTypeface rebuild a StaticLayout through updateLayout, and the layout's size
 * becomes the intrinsic size. Text color follows the drawable state through a ColorStateList, and
 * updateColor scales its alpha by the drawable's own alpha.
 */
package com.tencent.hy.module.badge;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public final class TextAppearanceDrawable
		extends Drawable {
	private static final int[] TEXT_APPEARANCE_ATTRS = {android.R.attr.textAppearance};
	/**
	 * The order matters: the constructor's switch cases 0 to 3 are indexes into this array.
	 */
	private static final int[] TEXT_ATTRS = {android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle,
			android.R.attr.textColor};
	Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
	private Rect bounds;
	private TextPaint paint;
	private int alpha = 255;
	private Path path;
	Resources resources;
	private StaticLayout staticLayout;
	private ColorStateList textColor;
	CharSequence text = "";

	public TextAppearanceDrawable(Context context) {
		this.resources = context.getResources();
		this.bounds = new Rect();
		// Flag 1 is Paint.ANTI_ALIAS_FLAG.
		this.paint = new TextPaint(1);
		this.paint.density = this.resources.getDisplayMetrics().density;
		this.paint.setDither(true);
		TypedArray appearanceArray = context.getTheme().obtainStyledAttributes(TEXT_APPEARANCE_ATTRS);
		// -1 means the theme has no textAppearance; the defaults below then apply (15 px, black,
		// default typeface).
		int appearanceId = appearanceArray.getResourceId(0, -1);
		appearanceArray.recycle();
		TypedArray textArray = null;
		if (appearanceId != -1) {
			textArray = context.obtainStyledAttributes(appearanceId, TEXT_ATTRS);
		}
		ColorStateList color = null;
		// The fallback is in raw pixels and is passed straight to the TextPaint; theme sizes are
		// converted to pixels by getDimensionPixelSize.
		int textSize = 15;
		int typefaceIndex = -1;
		int textStyle = -1;
		if (textArray != null) {
			for (int i = 0; i < textArray.getIndexCount(); i++) {
				int index = textArray.getIndex(i);
				switch (index) {
				case 0:
					textSize = textArray.getDimensionPixelSize(index, textSize);
					break;
				case 1:
					typefaceIndex = textArray.getInt(index, typefaceIndex);
					break;
				case 2:
					textStyle = textArray.getInt(index, textStyle);
					break;
				case 3:
					color = textArray.getColorStateList(index);
					break;
				default:
					break;
				}
			}
			textArray.recycle();
		}
		setTextColor(color == null ? ColorStateList.valueOf(Color.BLACK) : color);
		setTextSize(textSize);
		Typeface typeface = null;
		// These values follow the android:typeface enum: 1 is sans, 2 is serif and 3 is monospace.
		// Any other value leaves the typeface null, which means the default.
		switch (typefaceIndex) {
		case 1:
			typeface = Typeface.SANS_SERIF;
			break;
		case 2:
			typeface = Typeface.SERIF;
			break;
		case 3:
			typeface = Typeface.MONOSPACE;
			break;
		default:
			break;
		}
		if (textStyle > 0) {
			Typeface styledTypeface;
			if (typeface == null) {
				styledTypeface = Typeface.defaultFromStyle(textStyle);
			} else {
				styledTypeface = Typeface.create(typeface, textStyle);
			}
			setTypeface(styledTypeface);
			// 字体本身不支持的粗体/斜体用画笔模拟
			int missingStyle = ~(styledTypeface != null ? styledTypeface.getStyle() : 0) & textStyle;
			this.paint.setFakeBoldText((missingStyle & 0x1) != 0);
			this.paint.setTextSkewX((missingStyle & 0x2) != 0 ? -0.25F : 0.0F);
			// Returns early because the fake bold and skew settings have just been chosen; the
			// reset below applies only when no style was requested.
			return;
		}
		this.paint.setFakeBoldText(false);
		this.paint.setTextSkewX(0.0F);
		setTypeface(typeface);
	}

	final void setTextSize(float textSize) {
		// A size equal to the paint's current size does not rebuild the layout.
		if (textSize != this.paint.getTextSize()) {
			this.paint.setTextSize(textSize);
			updateLayout();
		}
	}

	private void setTypeface(Typeface typeface) {
		if (this.paint.getTypeface() != typeface) {
			this.paint.setTypeface(typeface);
			updateLayout();
		}
	}

	public final void setTextColor(ColorStateList textColor) {
		this.textColor = textColor;
		updateColor(getState());
	}

	final void updateLayout() {
		if (this.path != null) {
			this.staticLayout = null;
			this.bounds.setEmpty();
		} else {
			// The layout width is the ceiling of the text's desired width, so lines break only at
			// explicit line breaks, never by wrapping.
			this.staticLayout = new StaticLayout(this.text, this.paint, (int) Math.ceil(Layout.getDesiredWidth(this.text, this.paint)), this.alignment,
					1.0F, 0.0F, false);
			this.bounds.set(0, 0, this.staticLayout.getWidth(), this.staticLayout.getHeight());
		}
		invalidateSelf();
	}

	private boolean updateColor(int[] state) {
		// White is the fallback when the list has no color for this state.
		int color = this.textColor.getColorForState(state, Color.WHITE);
		// Scales the color's alpha byte by this.alpha and keeps the RGB bits. For example,
		// 0x80FF0000 with alpha 128 gives 128 * 128 / 255 = 64, which is 0x40FF0000.
		color = (color & 0x00FFFFFF) | (((color >>> 24) * this.alpha / 255) << 24);
		if (this.paint.getColor() != color) {
			this.paint.setColor(color);
			return true;
		}
		return false;
	}

	protected final void onBoundsChange(Rect bounds) {
		// Overwrites the size taken from the layout, so after setBounds the intrinsic size equals
		// the assigned bounds.
		this.bounds.set(bounds);
	}

	public final boolean isStateful() {
		return this.textColor.isStateful();
	}

	protected final boolean onStateChange(int[] state) {
		return updateColor(state);
	}

	public final int getIntrinsicHeight() {
		// -1 tells the framework there is no intrinsic size.
		if (this.bounds.isEmpty()) {
			return -1;
		}
		return this.bounds.bottom - this.bounds.top;
	}

	public final int getIntrinsicWidth() {
		if (this.bounds.isEmpty()) {
			return -1;
		}
		return this.bounds.right - this.bounds.left;
	}

	public final void draw(Canvas c) {
		Rect bounds = getBounds();

		// Saving and restoring the canvas keeps the translation from leaking into the caller's
		// later drawing.
		final int restoreCount = c.save();
		c.translate(bounds.left, bounds.top);
		if (this.path == null) {
			this.staticLayout.draw(c);
		} else {
			c.drawTextOnPath(this.text.toString(), this.path, 0.0F, 0.0F, this.paint);
		}
		c.restoreToCount(restoreCount);
	}

	public final void setAlpha(int alpha) {
		if (this.alpha != alpha) {
			this.alpha = alpha;
			updateColor(getState());
			invalidateSelf();
		}
	}

	public final int getOpacity() {
		// Always reports translucent because text covers only part of its bounds.
		return PixelFormat.TRANSLUCENT;
	}

	public final void setColorFilter(ColorFilter cf) {
		if (this.paint.getColorFilter() != cf) {
			this.paint.setColorFilter(cf);
		}
	}
}
