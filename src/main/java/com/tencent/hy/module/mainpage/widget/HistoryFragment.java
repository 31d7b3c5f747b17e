/*
 * Shows the watch-history list as the second tab of the personal page and reports its scrolling to
 * the page that hosts it. onCreateView builds a frame holding an empty-state view and, on top of
 * it, an expandable list. The list has a placeholder header row and a blank footer spacer. Every
 * list scroll is forwarded to the scroll holder tagged with page index 1. A history-change
 * notification is observed from view creation until onDestroyView. Refresh requests are debounced
 * onto the main thread.
 */
package com.tencent.hy.module.mainpage.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.tencent.huayang.R;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.widget.PinnedGroupExpandableListView;
import com.tencent.hy.module.history.HistoryChangedEvent;
import com.tencent.hy.module.mainpage.adapter.HistoryAdapter;

public class HistoryFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener {
    PinnedGroupExpandableListView listView;
    View emptyView;
    HistoryAdapter adapter;
    /**
     * One shared instance, so that removeMainCallbacks in refresh can find and cancel an earlier
     * pending post of the same object.
     */
    private Runnable refreshRunnable = new RefreshRunnable(this);
    private Listener<HistoryChangedEvent> accountListener = new HistoryChangedListener(this);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Page index 1 matches the position at which MineFragment's pager adapter creates this
        // fragment. The holder only reacts to scrolls from the page that is currently shown.
        if (scrollTabHolder != null)
            scrollTabHolder.onScroll2(view, firstVisibleItem, visibleItemCount, totalItemCount, 1);
    }

    @Override
    public void scrollToOffset(int top) {
        // With a zero offset and the list already scrolled past its header, the list is left where
        // it is. Otherwise row 1, the first row after the placeholder header, is placed top pixels
        // below the list's top edge.
        if(top !=0 || listView.getFirstVisiblePosition() < 1) {
            if(listView !=  null){
                listView.setSelectionFromTop(1,top);
            }
        }
    }

    @Override
    public void refresh() {

        // Cancels any pending run before posting again, so calls at 0 ms and 300 ms give a single
        // run at about 800 ms.
        ThreadManager.getInstance().removeMainCallbacks(refreshRunnable);
        ThreadManager.getInstance().postMainDelayed(refreshRunnable,500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(getActivity());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        listView = new PinnedGroupExpandableListView(getActivity());
        // The placeholder occupies row 0 so that real rows start below the header drawn by the
        // parent page; it is made non-clickable so tapping it does nothing.
        View header= inflater.inflate(R.layout.view_header_placeholder, listView, false);
        header.setClickable(false);
        listView.addHeaderView(header);
        listView.setOnScrollListener(this);
        listView.setGroupIndicator(null);
        listView.setDivider(null);

        adapter = new HistoryAdapter(getActivity());

        listView.setAdapter(adapter);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        emptyView = View.inflate(getActivity(), R.layout.layout_history_empty, null);
        // Added before the list, so the list is drawn on top of it in the FrameLayout.
        view.addView(emptyView);
        emptyView.findViewById(R.id.loading).setVisibility(View.GONE);
        emptyView.setVisibility(View.INVISIBLE);
        // Queued on the main thread, so it runs only after this method has returned the finished
        // view.
        ThreadManager.getInstance().postMain(new InitRunnable(this));
        listView.setOnGroupClickListener(new GroupClickListener(this));
        listView.setOnChildClickListener(new ChildClickListener(this));
        adapter.setItemClickListener(new ItemClickListener(this));
        adapter.setItemActionListener(new ItemActionListener(this));
        // Registered here and removed in onDestroyView, so each view lifetime has exactly one
        // registration.
        NotificationCenter.getInstance().addObserver(HistoryChangedEvent.class, accountListener);
        // A blank row of fixed height at the list's end, so the last real rows can scroll clear of
        // the bottom edge.
        View footer= new View(getActivity());
        footer.setLayoutParams( new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(getActivity(), 46.0F)));
        listView.addFooterView(footer);
        view.addView(listView);
        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationCenter.getInstance().removeObserver(HistoryChangedEvent.class,accountListener);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
