/*
 * Builds a back-button action bar by inflating the onlybackactionbar layout into the inherited
 * content field and keeping references to its center title slot, back button, right-side container
 * and root frame. If the host context is null or inflation yields nothing, those references stay
 * null: setBackBtnEvent and setActionBarView then do nothing and the getters return null. By
 * default the back button finishes the host activity, and setBackBtnEvent replaces that handler.
 * The title text view is created lazily by getCenterTitleView and must be placed with
 * setActionBarView for setTitle's text to be seen.
 */
package com.tencent.hy.module.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.hy.common.widget.BaseFrameLayout;
import com.tencent.huayang.R;

public final class SettingActionBar extends BaseFrameLayout {

    private RelativeLayout centerTitleContainer = null;
    private ImageButton backButton = null;
    private LinearLayout rightContainer = null;
    private TextView centerTitleView = null;
    private FrameLayout rootViewLayout = null;

    public SettingActionBar(Context context) {
        super(context);

        // Without a host context nothing is inflated, so every view reference keeps its null
        // default.
        if (hostContext != null) {
            // A null root inflates the layout unattached, so no parent layout params are applied
            // to its top view here.
            content = LayoutInflater.from(hostContext).inflate(R.layout.onlybackactionbar, null);

            if (null != content) {
                centerTitleContainer = ((RelativeLayout) content.findViewById(R.id.centerTitleContainer));
                backButton = ((ImageButton) content.findViewById(R.id.action_bar_back));
                rightContainer = ((LinearLayout) content.findViewById(R.id.action_right));
                rootViewLayout = ((FrameLayout) content.findViewById(R.id.action_root));
            }
        }

        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The default back action only works when the bar was built with an Activity
                    // context; for any other context a click does nothing.
                    if (hostContext instanceof Activity) {
                        Activity activity = (Activity) hostContext;
                        if (activity != null)
                            activity.finish();
                    }
                }
            });
        }
    }

    public LinearLayout getRightViewContainer() {
        return rightContainer;
    }

    public FrameLayout getRootViewLayout() {
        return rootViewLayout;
    }

    /**
     * A view holds one click listener, so this replaces the default finish-on-click behaviour
     * rather than adding to it.
     */
    public void setBackBtnEvent(View.OnClickListener clickListener) {
        if (backButton != null) {
            backButton.setOnClickListener(clickListener);
        }
    }

    /**
     * centerView must be non-null because its layout params are read. Clearing first keeps a
     * single center view and detaches any earlier one, so passing the same title view a second
     * time does not fail in addView for a child that already has a parent.
     */
    public void setActionBarView(View centerView) {
        if (centerTitleContainer != null)  {
            centerTitleContainer.removeAllViews();
            // Reuses the view's own params; for the title view these are the fill-parent, centered
            // RelativeLayout params set in getCenterTitleView.
            ViewGroup.LayoutParams params = centerView.getLayoutParams();
            centerTitleContainer.addView(centerView, params);
        }
    }

    public TextView getCenterTitleView()
    {
        if (hostContext == null) {
            return null;
        }

        // Built once and cached, so setTitle and every caller work on the same instance.
        if (centerTitleView == null) {
            centerTitleView = new TextView(hostContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            // Long titles are cut to one line ending in an ellipsis, drawn at 18sp in white on a
            // transparent background.
            centerTitleView.setSingleLine();
            centerTitleView.setGravity(Gravity.CENTER);
            centerTitleView.setEllipsize(TextUtils.TruncateAt.END);
            centerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
            centerTitleView.setTextColor(Color.WHITE);
            centerTitleView.setBackgroundColor(Color.TRANSPARENT);
            centerTitleView.setClickable(true);
            centerTitleView.setLayoutParams(params);
        }
        return centerTitleView;
    }

    public ImageButton getBackBtn(){
        return backButton;
    }

    /**
     * Goes through getCenterTitleView, so calling it before setActionBarView still creates the
     * view and stores the text, which shows once the view is in the bar.
     */
    public void setTitle(String title)
    {
        TextView titleView = getCenterTitleView();
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Sets the button's background drawable, not its image source.
     */
    public void setLeftIcon(int res) {
        backButton.setBackgroundResource(res);
    }
}
