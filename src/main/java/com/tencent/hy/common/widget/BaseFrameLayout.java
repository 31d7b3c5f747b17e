/*
 * FrameLayout base for custom views: each constructor keeps the creating Context. Subclasses
 * assign content, which getContentView hands to callers such as setCustomActionBar; content stays
 * null until a subclass sets it.
 */
package com.tencent.hy.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class BaseFrameLayout extends FrameLayout {

	protected View content = null;
	protected Context hostContext = null;

	public BaseFrameLayout(Context context) {
		super(context);
		this.hostContext = context;
	}

	public BaseFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.hostContext = context;
	}

	public BaseFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.hostContext = context;
	}

	public View getContentView() {
		return content;
	}
}
