/*
 * Adds a clear icon to an EditText. The icon is shown as the right compound drawable while the
 * field has text. A touch down on it empties the field. The icon is the drawableRight set in XML
 * if there is one, otherwise the cleartext resource. A text watcher swaps the right drawable as
 * the text turns empty or non-empty.
 */
package com.tencent.hy.common.widget;

import com.tencent.huayang.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;


/**
 * @ClassName: EditTextWithClear
 */
public class EditTextWithClear extends EditText {

    public Drawable clearDrawable;

    public EditTextWithClear(Context context) {
        super(context);
        initClearDrawable();
    }

    public EditTextWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClearDrawable();
    }

    public EditTextWithClear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearDrawable();
    }

    private void initClearDrawable() {
        // Index 2 of getCompoundDrawables is the right drawable; one set in XML takes precedence
        // over the fallback resource.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.cleartext);
            if (clearDrawable == null) {
                return;
            }
        }
        // setCompoundDrawables uses each drawable's existing bounds, so without these the icon
        // would have zero size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                clearDrawable.getIntrinsicHeight());

        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                Drawable rightDrawable = (text.length() > 0) ? (clearDrawable) : null;

                // The right drawable is replaced only when the text switches between empty and
                // non-empty, so typing further characters does not reset it; the other three sides
                // are passed through unchanged.
                if ((text.length() > 0 && getCompoundDrawables()[2] == null)
                        || (text.length() <= 0 && getCompoundDrawables()[2] != null)) {
                    setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
                            rightDrawable, getCompoundDrawables()[3]);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit zone is the strip between the text area and the right padding: with width 300,
        // total right padding 50 and padding 10, that is 250 < x < 290. The event still goes to
        // super for normal focus and cursor handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && getCompoundDrawables()[2] != null
                && (event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight())) {
            setText("");
        }
        return super.onTouchEvent(event);
    }
}
