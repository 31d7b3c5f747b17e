/*
 * A FrameLayout that keeps the context it was built with and a reference to a content view.
 * setContentView ignores null and only stores the view; it does not add it as a child.
 */
package com.tencent.od.common.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class ContentFrameLayout extends FrameLayout {
	protected Context context = null;
	protected View contentView = null;

	public final void setTitle(String title) {
	}

	public final View getContentView() {
		return contentView;
	}

	public final void setContentView(View view) {
		if (view == null) {
			return;
		}
		contentView = view;
	}

	public ContentFrameLayout(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		this.context = context;
	}
}
