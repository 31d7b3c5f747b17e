/*
 * Builds a TextView for a native text control. The text, colour string and size are read through
 * JNI when the control is constructed, and exInfo holds the text. createView creates the view on
 * its first call and returns the same one afterwards. peekView returns null until then.
 */
package com.tencent.sealsplatformteam.cppsdk.control;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.tencent.sealsplatformteam.cppsdk.SealsJNI;

/**
 * 文字控件的控制者
 */
public final class TextControl extends BaseControl {

    private TextView view;
    private final String text;
    private final String textColor;
    private final int textSize;

    public TextControl(SealsJNI jni, long pNativeControl, int sealID) {
        super(jni, pNativeControl, sealID);
        text = jni.getText(pNativeControl);
        textColor = jni.getTextColor(pNativeControl);
        textSize = jni.getTextSize(pNativeControl);
        exInfo = text;
    }

    @Override
    public final View createView(Context context) {
        if (view == null) {
            view = new TextView(context);
            view.setText(text);
            // The size is in density-independent pixels, e.g. 14 means 14dp scaled by the screen
            // density.
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            try {
                // Color.parseColor takes #RRGGBB, #AARRGGBB or a named colour such as red.
                view.setTextColor(Color.parseColor(textColor));
            } catch (IllegalArgumentException e) {
                // A colour the parser rejects keeps the TextView's default colour.
            }
        }
        return view;
    }

    @Override
    protected final View peekView() {
        return view;
    }
}
