/*
 * Opens the quick-find activity by class name string on the clicked view's context, so the
 * listener holds no state or class reference.
 */
package com.tencent.hy.common.widget.listview;

import android.content.Intent;
import android.view.View;

/**
 * 列表顶部搜索入口：点击打开按房间号查找的页面。
 */
public final class ExtraHeaderClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClassName(v.getContext(), "com.tencent.hy.module.mainpage.widget.QuickFindActivity");
        v.getContext().startActivity(intent);
    }
}
