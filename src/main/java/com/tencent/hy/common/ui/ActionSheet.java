/*
 * Bottom-anchored dialog that stacks full-width buttons in a white vertical layout. Callers create
 * it, add buttons in display order and set a listener. Each added button reports its id to the
 * listener and then dismisses the sheet, while the cancel button cancels it instead. Every row is
 * built by addRow, which takes only a text color, so the type argument only picks red for
 * TYPE_WARNING and black for any other value.
 */
package com.tencent.hy.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.huayang.R;

/**
 * 从屏幕底部弹出的一列按钮；点哪个按钮就回调它的 id 并关掉。
 */
public class ActionSheet extends Dialog {

    public interface OnButtonClickListener {
        void onButtonClick(int buttonId);
    }

    /** addButton 的 type：醒目（红字）的危险操作。 */
    public static final int TYPE_WARNING = 3;

    /**
     * Each addRow call appends a row below the previous one.
     */
    private final LinearLayout content;
    /**
     * May be null, or set after buttons are added, because each click reads the current value.
     */
    private OnButtonClickListener listener;

    public static ActionSheet createActionSheet(Context context) {
        return new ActionSheet(context);
    }

    protected ActionSheet(Context context) {
        super(context, R.style.Actionsheet_Theme);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        setContentView(content);
        Window window = getWindow();
        // Window gravity and layout anchor the dialog at the bottom, at full width, with a height
        // that fits its rows.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // By default a touch outside closes the sheet; the three-argument constructor can override
        // this.
        setCanceledOnTouchOutside(true);
    }

    protected ActionSheet(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        this(context);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void addButton(final int id, CharSequence text, int type) {
        Button button = addRow(text, type == TYPE_WARNING ? Color.RED : Color.BLACK);
        button.setId(id);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, and the sheet still closes when no listener is
                // set.
                if (listener != null) {
                    listener.onButtonClick(id);
                }
                dismiss();
            }
        });
    }

    public void addCancelButton(CharSequence text) {
        addRow(text, Color.GRAY).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel rather than dismiss, so any cancel listener on the dialog runs; the
                // button listener is not called.
                cancel();
            }
        });
    }

    /**
     * Rows fill the width and wrap their height; the caller gets the button to attach a click
     * handler.
     */
    private Button addRow(CharSequence text, int color) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(color);
        content.addView(button, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }
}
