/*
 * EditText that shows a clear icon on its right side only while it has focus and holds text, and
 * empties the field when a touch is released over that icon. The text watcher, the focus listener
 * and the touch handler all go through updateClearIcon. That method rebuilds the compound
 * drawables and keeps the left, top and bottom ones as they were.
 */
package com.tencent.hy.common.widget;

import com.tencent.huayang.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;


public class QTXClearEditText extends EditText {
	/**
	 * Initialised after the EditText constructor returns but before init runs, so init can rely on
	 * it.
	 */
	final Drawable clearIcon = getResources().getDrawable(  
            R.drawable.search_clear);  
	
	public QTXClearEditText(Context context) {
		super(context);
		init();
	}
	public QTXClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public QTXClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	
    private void init() {  
        // setCompoundDrawables, unlike the intrinsic-bounds variant, draws nothing without bounds,
        // so they are set once to the icon's natural size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon  
                .getIntrinsicHeight());  
        updateClearIcon();  
        this.setOnTouchListener(new OnTouchListener() {  
  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
                // Index 2 is the right drawable; while it is hidden, touches in that area get no
                // special handling.
                if (getCompoundDrawables()[2] != null) {  
                     // a tap released on the clear icon at the right edge
                     if(event.getAction() == MotionEvent.ACTION_UP){
                        // A release counts as on the icon when x lies right of width minus right
                        // padding minus icon width; e.g. width 400, padding 10 and icon 40 give
                        // 350, so x = 360 clears the text.
                        boolean isInnerWidth = (event.getX() <= (getWidth() - getPaddingRight() - clearIcon
                                .getIntrinsicWidth())); 
                        if (!isInnerWidth) {  
                            // clean all text  
                            setText("");
  
                            updateClearIcon();
                        }
                    }
                }
                // Returning false lets EditText still handle the event, so focus and cursor
                // placement work as usual.
                return false;
            }  
        });  
  
        this.addTextChangedListener(new TextWatcher() {  
            @Override  
            public void onTextChanged(CharSequence s, int start, int before,  
                    int count) {
            	updateClearIcon();
            }
  
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
            }  
  
            @Override  
            public void afterTextChanged(Editable s) {  
            }  
        });  
  
        // handle focus  
        this.setOnFocusChangeListener(new OnFocusChangeListener() {  
  
            @Override  
            public void onFocusChange(View v, boolean hasFocus) {
            	updateClearIcon();
            }  
        });  
    }  
  
    private void updateClearIcon() {  
        if (!getText().toString().equals("") && isFocused()) {  
            this.setCompoundDrawables(getCompoundDrawables()[0],  
                    getCompoundDrawables()[1], clearIcon,  
                    getCompoundDrawables()[3]);  
        } else {  
            // clean clear image icon  
            this.setCompoundDrawables(getCompoundDrawables()[0],  
                    getCompoundDrawables()[1], null,  
                    getCompoundDrawables()[3]);  
        }  
    }  
}
