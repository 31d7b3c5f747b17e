/*
 * Centered vertical placeholder with an icon above a gray tip text that starts with the loading
 * message. currentState records which of the three state constants applies. showRetry switches the
 * state to retry, stops any rotation on the icon and swaps the text to the retry message.
 * rotateAnimation is public and never assigned in this class.
 */
package com.tencent.hy.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.huayang.R;

/**
 * 加载中（转圈的图标 + 文字）/ 加载失败点击重试 的占位视图。
 */
public class LoadAndRetryView extends LinearLayout {
    /**
     * State values are per-instance constants: 0 normal, 1 loading, 2 retry.
     */
    public final int stateNormal = 0;
    public final int stateLoading = 1;
    public final int stateRetry = 2;

    /**
     * Starts as normal even though the text already shows the loading message.
     */
    public int currentState = stateNormal;
    public final ImageView loadingIcon;
    public final TextView tipText;
    public RotateAnimation rotateAnimation;

    public LoadAndRetryView(Context context) {
        // Delegating with null attributes gives views built in code and views inflated from XML
        // one setup path.
        this(context, null);
    }

    public LoadAndRetryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        loadingIcon = new ImageView(context);
        loadingIcon.setImageResource(R.drawable.load_retry_icon);
        addView(loadingIcon);
        tipText = new TextView(context);
        tipText.setText(R.string.qt_loading);
        tipText.setTextColor(getResources().getColor(R.color.common_text_gray));
        addView(tipText);
    }

    /** 停止转圈，提示点击重试。 */
    public void showRetry() {
        currentState = stateRetry;
        // Null when no rotation was set, so the cancel is skipped.
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        // Detaches whatever animation is on the icon, even one other than rotateAnimation.
        loadingIcon.clearAnimation();
        tipText.setText(R.string.qt_load_retry);
    }
}
