/*
 * A fixed free-gift badge. The shorter constructors chain to the three-argument one, which gives
 * the view wrap-content LinearLayout params, inflates the big free-gift item layout into itself
 * and sets the icon to one fixed flower drawable.
 */
package com.tencent.hy.common.widget.combo;

import com.tencent.huayang.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;


public final class FreeGiftView extends FrameLayout {
    private ImageView iconView;

    public FreeGiftView(Context context) {
        this(context, null);
    }

    public FreeGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LayoutInflater.from(getContext()).inflate(R.layout.listitem_free_gift_big, this, true);

        // The inflated layout must contain this id as an ImageView, or the cast or the next call
        // fails.
        iconView = (ImageView) findViewById(R.id.iv_free_gift_icon);

        iconView.setImageResource(R.drawable.ic_flower_4);
    }
}
