/*
 * One tab of a scrolling tab container: a ListView whose first row is a placeholder header. Scroll
 * events are forwarded to the container's scrollTabHolder with a fixed value of 2. adjustScroll
 * lets the container keep this list in step with its own scroll.
 */
package com.tencent.hy.module.mainpage.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.tencent.huayang.R;
import com.tencent.hy.module.mainpage.logic.FavouriteAdapter;

public class FavouriteFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener {

    private FavouriteAdapter adapter;
    private ListView listView;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollTabHolder != null) {
            scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 2);
        }
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // With a zero offset and the header already scrolled out, the list stays where it is;
        // otherwise the first real item, at position 1, is placed scrollHeight px from the top.
        if (scrollHeight == 0 && listView.getFirstVisiblePosition() >= 1) {
            return;
        }
        listView.setSelectionFromTop(1, scrollHeight);
    }

    @Override
    public void refresh() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        // The placeholder reserves space at the top of the list and is made non-clickable.
        View placeHolderView = inflater.inflate(R.layout.view_header_placeholder, listView, false);
        placeHolderView.setClickable(false);

        listView.addHeaderView(placeHolderView);
        listView.setOnScrollListener(this);
        adapter = new FavouriteAdapter();
        listView.setAdapter(adapter);
        return listView;
    }

}
