package com.tencent.od.app.profilecard.customview;

import com.tencent.huayang.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;


/**
 * Keeps one side tied to the other: aspectRatio is width divided by height, so width 600 with
 * ratio 1.5 gives height 400.
 */
public class FixScaleLayout extends RelativeLayout {
	private float aspectRatio = 1.0f;
	private boolean baseOnWidth = true;

	/**
	 * Instantiates a new fix scale layout.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 */
	public FixScaleLayout(Context context) {
		super(context);
	}

	/**
	 * Instantiates a new fix scale layout.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 */
	public FixScaleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseAttributes(attrs);
	}

	/**
	 * Instantiates a new fix scale layout.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 * @param defStyle
	 *            The default style to apply to this view. If 0, no style will
	 *            be applied (beyond what is included in the theme). This may
	 *            either be an attribute resource, whose value will be retrieved
	 *            from the current theme, or an explicit style resource.
	 */
	public FixScaleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttributes(attrs);
	}

	private void parseAttributes(AttributeSet attrs) {
		if (attrs == null) {
			return;
		}

		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.FixScaleLayout);
		if (a == null) {
			return;
		}
		// The attribute is named aspectRadio. The default of 1.0 makes the layout square.
		this.aspectRatio = a.getFloat(
				R.styleable.FixScaleLayout_aspectRadio, 1.0f);
		this.baseOnWidth = a.getBoolean(
				R.styleable.FixScaleLayout_baseOnWidth, true);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int newWith = widthMeasureSpec;
		int newHeight = heightMeasureSpec;
		// A ratio of 0 leaves both specs unchanged, which avoids dividing by zero.
		if(aspectRatio!=0){
	        // mWidthMode and mHeightMode hold the spec sizes, not the modes.
	        int mWidthMode = MeasureSpec.getSize(widthMeasureSpec);
	        int mHeightMode = MeasureSpec.getSize(heightMeasureSpec);
	        if(baseOnWidth){
	        	int height = (int) (mWidthMode / aspectRatio);
	        	// Only the size is replaced; the parent's mode for this axis is kept.
	        	newHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec));
	        }else{
	        	// For example, height 400 with ratio 1.5 gives width 600. The int cast drops any
	        	// fraction.
	        	int width = (int) (mHeightMode * aspectRatio);
	        	newWith = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec));
	        }
		}
        super.onMeasure(newWith, newHeight);
	}

}
