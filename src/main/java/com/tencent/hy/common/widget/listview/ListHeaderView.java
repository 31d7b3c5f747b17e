/*
 * Builds the pull-to-refresh header row: a spinner beside a hint line and a time line, inside a
 * wrapper whose layout height is the pulled distance. The list drives it through setVisibleHeight
 * while dragging and through setRefreshing when a refresh starts or ends. The content sticks to
 * the bottom edge, so pulling reveals it from below.
 */
package com.tencent.hy.common.widget.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.huayang.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的头部：高度随手指拉伸，显示提示文字和上次刷新时间。
 */
public class ListHeaderView extends LinearLayout {
    final LinearLayout content;
    final ProgressBar progress;
    final TextView hintText;
    final TextView timeText;

    public ListHeaderView(Context context) {
        super(context);
        // Bottom gravity keeps the content at the lower edge, so a short header shows only the
        // bottom part of it.
        setGravity(Gravity.BOTTOM);
        content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        content.addView(progress);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        hintText = new TextView(context);
        hintText.setText(R.string.qt_list_pull_hint);
        texts.addView(hintText);
        timeText = new TextView(context);
        texts.addView(timeText);
        content.addView(texts);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setVisibleHeight(0);
    }

    public void setTimeContainerVisible(boolean visible) {
        timeText.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Layout params are null until the header is attached, so fresh AbsListView params are made in
     * that case. Negative heights clamp to 0, so a height of -30 gives 0.
     */
    void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        lp.height = Math.max(0, height);
        setLayoutParams(lp);
    }

    int getVisibleHeight() {
        return getLayoutParams() == null ? 0 : getLayoutParams().height;
    }

    void setRefreshing(boolean refreshing) {
        progress.setVisibility(refreshing ? VISIBLE : GONE);
        hintText.setText(refreshing ? R.string.qt_loading : R.string.qt_list_pull_hint);
        // Only the end of a refresh stamps the time line with the current HH:mm, so it shows when
        // the last refresh finished.
        if (!refreshing) {
            timeText.setText(new SimpleDateFormat("HH:mm").format(new Date()));
        }
    }
}
