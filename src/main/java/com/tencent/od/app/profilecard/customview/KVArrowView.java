/*
 * A key/value row: each constructor inflates a layout with a key label, two value labels and an
 * arrow image into this view, and the constructors given XML attributes then apply them through
 * the public setters. Value setters and the getter act on the label chosen by
 * getCurrentShowValueText, so label visibility decides where value text goes.
 */
package com.tencent.od.app.profilecard.customview;

import com.tencent.huayang.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


public class KVArrowView extends RelativeLayout {

	private ImageView arrowImage;
	private TextView keyText;
	private TextView valueTextLeft;
	private TextView valueTextRight;

	public KVArrowView(Context context) {
		super(context);
		initViews(context);
	}

	public KVArrowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		applyAttributes(attrs);
	}

	public KVArrowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
		applyAttributes(attrs);
	}

	/**
	 * Inflating with this as root attaches the children directly to this view, and the lookups
	 * must finish before applyAttributes runs, since every setter dereferences these fields.
	 */
	private void initViews(Context context) {
		final View rootView = LayoutInflater.from(context).inflate(
				R.layout.od_view_kvarrow, this);
		keyText = (TextView) rootView.findViewById(R.id.key_text);
		valueTextLeft = (TextView) rootView.findViewById(R.id.value_text_left);
		valueTextRight = (TextView) rootView.findViewById(R.id.value_text_right);
		arrowImage = (ImageView) rootView.findViewById(R.id.kvarrow_image);
	}

	private void applyAttributes(AttributeSet attrs) {
		if (attrs == null) {
			return;
		}

		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.KVArrowView);
		if (a == null) {
			return;
		}
		
		// The left label is shown and the right one hidden before the value attributes below are
		// applied, so the value text, color and size land on the left label; without the flag both
		// keep their layout visibility.
		boolean showValueTextLeftFlag = a.getBoolean(R.styleable.KVArrowView_showValueTextLeft, false);
		if (showValueTextLeftFlag){
			TextView shownValueText = valueTextLeft;
			shownValueText.setVisibility(View.VISIBLE);
			if(shownValueText == valueTextLeft){
				valueTextRight.setVisibility(View.GONE);
			}else {
				valueTextLeft.setVisibility(View.GONE);
			}
		}

		setKeyText(a.getString(R.styleable.KVArrowView_keyText));
		setKeyTextColor(a.getColor(R.styleable.KVArrowView_keyTextColor,
				Color.BLACK));
		// getDimension returns pixels and the setter uses the pixel unit, so a value such as 14sp
		// is converted once and not scaled again; 5 is a pixel fallback.
		setKeyTextSize(a.getDimension(R.styleable.KVArrowView_keyTextSize, 5.0f));

		setValueText(a.getString(R.styleable.KVArrowView_valueText));
		setValueTextColor(a.getColor(R.styleable.KVArrowView_valueTextColor,
				Color.BLACK));
		setValueTextSize(a.getDimensionPixelSize(
				R.styleable.KVArrowView_valueTextSize, 5));

		if (a.getBoolean(R.styleable.KVArrowView_hideArrow, false)) {
			arrowImage.setVisibility(View.GONE);
		}

		// This check runs after hideArrow, so setting both attributes leaves the arrow visible
		// with the black image.
		if (a.getBoolean(R.styleable.KVArrowView_showArrowBlack, false)) {
			arrowImage.setImageResource(R.drawable.od_right_arrow_black);
			arrowImage.setVisibility(View.VISIBLE);
		}

		a.recycle();
	}

	public void setKeyText(String text) {
		keyText.setText(text);
	}

	// px
	public void setKeyTextSize(float size) {
		keyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	public void setKeyTextColor(int color) {
		keyText.setTextColor(color);
	}

	// px
	public void setValueTextSize(float size) {
		getCurrentShowValueText().setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	public void setValueTextColor(int color) {
		getCurrentShowValueText().setTextColor(color);
	}

	public void setValueText(String text) {
		getCurrentShowValueText().setText(text);
	}
	
	public String getValueText() {
		return getCurrentShowValueText().getText().toString();
	}

	/**
	 * The right label is chosen only while VISIBLE; if it is INVISIBLE or GONE the left label is
	 * returned, whatever the left label's own visibility.
	 */
	private TextView getCurrentShowValueText() {
		if (valueTextRight.getVisibility() == View.VISIBLE) {
			return valueTextRight;
		} else {
			return valueTextLeft;
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// intercept all touch events so child views never receive them
		return true;
	}

}
