/*
 * Builds a centered footer with two children: a loading row (small spinner plus text) shown by
 * default, and a no-more text. Callers switch between them through the public fields.
 */
package com.tencent.hy.common.widget.listview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.huayang.R;

/**
 * 列表底部：加载更多（转圈 + 文字）或“没有更多了”。
 */
public class ListFooterView extends LinearLayout {
    public final LinearLayout loadMoreView;
    public final TextView noMoreView;

    public ListFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        loadMoreView = new LinearLayout(context);
        loadMoreView.setGravity(Gravity.CENTER);
        // The small progress-bar style attribute keeps the spinner the size of one text line.
        loadMoreView.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView loading = new TextView(context);
        loading.setText(R.string.qt_loading);
        loadMoreView.addView(loading);
        addView(loadMoreView);
        noMoreView = new TextView(context);
        noMoreView.setText(R.string.qt_list_no_more);
        // Starts GONE, so until it is toggled only the loading row shows and takes up space.
        noMoreView.setVisibility(GONE);
        addView(noMoreView);
    }
}
