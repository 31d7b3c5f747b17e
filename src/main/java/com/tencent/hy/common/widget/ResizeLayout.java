/*
 * RelativeLayout that reports every size change to one optional listener after the normal
 * handling; e.g. a height drop from 1200 to 700 arrives as onResize(w, 700, w, 1200). It has no
 * single-argument constructor, so it is built with XML attributes.
 */
package com.tencent.hy.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public final class ResizeLayout extends RelativeLayout {

	public interface OnResizeListener {
		void onResize(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener listener;

	public void setOnResizeListener(OnResizeListener listener) {
		this.listener = listener;
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (null != listener) {
			listener.onResize(w, h, oldw, oldh);
		}
	}
}
