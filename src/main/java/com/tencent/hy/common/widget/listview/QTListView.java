/*
 * Extends ListView with pull-to-refresh and load-more at the bottom. Touch moves at the top
 * stretch ListHeaderView; on release, a header taller than 60dp sets pullRefreshing and calls
 * onRefresh, and stopRefresh collapses it again. The view also listens to its own scrolls and
 * calls onLoadMore once the last row shows with the footer visible. It waits for stopLoadMore
 * before calling again, and passes every scroll event on to any client listener.
 */
package com.tencent.hy.common.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tencent.hy.module.mainpage.logic.IListFooterShow;

/**
 * 可下拉刷新、滑到底部自动加载更多的 ListView。
 */
public class QTListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** 松手时头部高于它就刷新。 */
    private static final int REFRESH_HEIGHT_DP = 60;

    public final ListHeaderView headerView;
    public final ListFooterView footerView;
    public View extraHeaderView;
    public boolean pullRefreshing;
    public boolean enablePullLoad = true;
    private boolean enablePullRefresh = true;
    private boolean pullLoading;
    private boolean footerEnabled = true;
    private boolean footerAdded;
    private int extraHeaderOffset;
    private float lastY = -1;
    private IXListViewListener listener;
    private IListFooterShow footerShowListener;
    private OnScrollListener clientScrollListener;

    public QTListView(Context context) {
        this(context, null);
    }

    public QTListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = new ListHeaderView(context);
        addHeaderView(headerView, null, false);
        footerView = new ListFooterView(context);
        // Registers this view with the superclass directly, because the overridden
        // setOnScrollListener only stores a client listener that the callbacks below forward to.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setFooterShowListener(IListFooterShow listener) {
        this.footerShowListener = listener;
    }

    public void setExtraHeaderOffset(int offset) {
        this.extraHeaderOffset = offset;
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
    }

    public void enablePullRefresh() {
        setPullRefreshEnable(true);
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
    }

    public View getRefreshHeader() {
        return headerView;
    }

    public View getFooterView() {
        return footerView;
    }

    public void setFooterViewEnable(boolean enable) {
        footerEnabled = enable;
        // Disabling removes a footer that was added; enabling again adds it only at the next
        // setAdapter.
        if (!enable && footerAdded) {
            removeFooterView(footerView);
            footerAdded = false;
        }
    }

    public void setFooterHeight(int height) {
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public void showFooter() {
        footerView.setVisibility(VISIBLE);
        footerView.loadMoreView.setVisibility(VISIBLE);
    }

    public void hideFooter() {
        // A gone footer also stops load-more, since onScroll checks that the footer is visible.
        footerView.setVisibility(GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // footerAdded keeps a second setAdapter call from adding the footer twice.
        if (footerEnabled && !footerAdded) {
            addFooterView(footerView, null, false);
            footerAdded = true;
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        clientScrollListener = l;
    }

    public void stopRefresh() {
        if (pullRefreshing) {
            pullRefreshing = false;
            resetHeaderHeight();
            resetHeaderState();
        }
    }

    public void stopLoadMore() {
        pullLoading = false;
    }

    public void resetHeaderHeight() {
        headerView.setVisibleHeight(pullRefreshing ? refreshHeight() : 0);
    }

    public void resetHeaderState() {
        headerView.setRefreshing(pullRefreshing);
    }

    /** 列表内容已向上滚过的像素（含头部的偏移）。 */
    public int getListViewScrollY() {
        View first = getChildAt(0);
        if (first == null) {
            return 0;
        }
        int top = -first.getTop();
        int position = getFirstVisiblePosition();
        // Beyond row 0 the offset assumes every row is as tall as the first visible one: position
        // 3, top -20 and height 100 with offset 50 give 20 + 300 + 50 = 370.
        return position == 0 ? top : top + first.getHeight() * position + extraHeaderOffset;
    }

    private int refreshHeight() {
        // Converts dp to pixels; at density 3 this is 180.
        return (int) (REFRESH_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // lastY is -1 when no down was seen since the last reset, so the first move adds
                // nothing.
                float deltaY = lastY == -1 ? 0 : ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
                        && (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
                    // Pulling is damped: a 90px finger move grows the header by 50px, and upward
                    // moves shrink it toward 0. setSelection(0) pins the list, and returning true
                    // keeps the list itself from scrolling.
                    headerView.setVisibleHeight(headerView.getVisibleHeight() + (int) (deltaY / 1.8f));
                    setSelection(0);
                    return true;
                }
                break;
            // Any other action, including up and cancel, ends the drag. A header past
            // refreshHeight starts one refresh, and resetHeaderHeight then snaps the header to
            // refreshHeight while refreshing, or to 0 otherwise.
            default:
                lastY = -1;
                if (enablePullRefresh && !pullRefreshing && headerView.getVisibleHeight() > refreshHeight()) {
                    pullRefreshing = true;
                    resetHeaderState();
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                resetHeaderHeight();
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (clientScrollListener != null) {
            clientScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount counts the header and footer rows, so with first 10, visible 5 and total
        // 15 the last row shows and onLoadMore fires; pullLoading blocks repeats.
        if (enablePullLoad && !pullLoading && footerAdded && footerView.getVisibility() == VISIBLE
                && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            pullLoading = true;
            if (listener != null) {
                listener.onLoadMore();
            }
        }
        if (clientScrollListener != null) {
            clientScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
