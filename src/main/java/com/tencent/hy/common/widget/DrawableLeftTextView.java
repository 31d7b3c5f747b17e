/*
 * Shifts the whole canvas horizontally so that the left compound drawable and the text are placed
 * together as one block: centred by default, or flush right or left according to innerGravity.
 */
package com.tencent.hy.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * @ClassName: DrawableLeftTextView
 */
public class DrawableLeftTextView extends TextView {
	private int innerGravity = Gravity.CENTER_HORIZONTAL;

	public DrawableLeftTextView(Context context) {
		super(context);
	}

	public DrawableLeftTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawableLeftTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setInnerGravity(int gravity) {
		this.innerGravity = gravity;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		if (drawables != null) {
			Drawable drawableLeft = drawables[0];
			if (drawableLeft != null) {
				float textWidth = getPaint().measureText(getText().toString());
				int drawablePadding = getCompoundDrawablePadding();
				int drawableWidth = 0;
				drawableWidth = drawableLeft.getIntrinsicWidth();
				float bodyWidth = textWidth + drawableWidth + drawablePadding;
				// Centre case: width 200, text 80, drawable 24 and padding 8 give a block width of
				// 112 and a shift of (200 - 112) / 2 = 44; RIGHT would shift by 88.
				float left = (getWidth() - bodyWidth) / 2;
				// This is an exact comparison, so a combined value such as RIGHT | CENTER_VERTICAL
				// matches neither branch and stays centred.
				if (innerGravity == Gravity.RIGHT) {
					left = getWidth() - bodyWidth;
				} else if (innerGravity == Gravity.LEFT) {
					left = 0;
				}
				canvas.translate(left, 0);
			}
		}
		super.onDraw(canvas);
	}
}
