/*
 * Subclass of RadioGroup that calls the overridable init() hook after each layout pass, so
 * subclasses can adjust their children once positions are known.
 */
package com.tencent.kapalaiadapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class KapalaiRadioGroupBase extends RadioGroup {

	public KapalaiRadioGroupBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public KapalaiRadioGroupBase(Context context) {
		super(context);
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs after super.onLayout so the children already have their positions; it runs again on
		// every layout pass, not just the first.
		init();		
	}
	protected void init() {
		
	}
}
