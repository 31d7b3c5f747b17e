/*
 * A placeholder view for the truth-game area when nobody is playing. It adds one centered black
 * text line saying no user is currently in the truth game.
 */
package com.tencent.od.app.fragment.truthgame;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class EmptyTipsView extends BaseTruthGameView {
    public EmptyTipsView(Context context) {
        super(context);
        // Every constructor runs initView, so the text is present whether the view is built in
        // code or inflated.
        initView();
    }

    public EmptyTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EmptyTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        String tipsText = "当前无用户进行真心话";

        TextView tips = new TextView(getContext());
        tips.setText(tipsText);
        tips.setTextColor(Color.BLACK);
        // The one-argument setTextSize uses sp units.
        tips.setTextSize(14);

        FrameLayout.LayoutParams tipsParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tipsParams.gravity = Gravity.CENTER;
        addView(tips, tipsParams);
    }

    @Override
    public int getStage() {
        // Reports stage 0 for this placeholder.
        return 0;
    }
}
