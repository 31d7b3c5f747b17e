/*
 * Shows the followed-anchors list as the first tab of the personal page, together with an
 * empty-state view that doubles as a network-error screen. onCreateView builds the empty view
 * first, then lays the list over it and starts the adapter's data load. Scrolls are forwarded to
 * the scroll holder tagged with page index 0. Listen-result and network observers are added while
 * the view is built and removed in onDestroyView, where the adapter is also destroyed. Refreshes
 * are debounced through one shared runnable. The dataLoaded flag ensures the network-error screen
 * can only replace the list before the first load has finished.
 */
package com.tencent.hy.module.mainpage.widget;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.kernel.net.NetEvent;
import com.tencent.hy.module.mainpage.adapter.AnchorAdapter;
import com.tencent.hy.module.room.ListenResult;

public class MineAnchorsFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener {
    ListView listView;
    View emptyView;
    AnchorAdapter adapter;
    Runnable refreshRunnable = new AnchorsRefreshRunnable(this);
    Listener<ListenResult> anchorListener = new AnchorListener(this);
    private AnchorAdapter.AnchorAdapterListener adapterListener = new AdapterListener(this);
    /**
     * Becomes true once either an empty-state or an error screen has been applied. It is
     * package-visible, so listener classes in this package can read it.
     */
    boolean dataLoaded = false;
    Listener<NetEvent> netListener = new NetListener(this);

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Page index 0 matches the position at which MineFragment's pager adapter creates this
        // fragment.
        if (scrollTabHolder != null)
            scrollTabHolder.onScroll2(absListView, firstVisibleItem, visibleItemCount, totalItemCount, 0);
    }

    @Override
    public void scrollToOffset(int top) {

        // Same rule as the history tab: skipped only when the offset is 0 and the list is already
        // past its header row.
        if(top !=0 || listView.getFirstVisiblePosition() < 1) {
            if(listView !=  null){
                listView.setSelectionFromTop(1,top);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationCenter.getInstance().removeObserver(ListenResult.class, anchorListener);
        NotificationCenter.getInstance().removeObserver(NetEvent.class, netListener);
        // Unregisters both observers first, so no late notification reaches a destroyed adapter.
        adapter.destroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void refresh() {
        ThreadManager.getInstance().removeMainCallbacks(refreshRunnable);
        ThreadManager.getInstance().postMainDelayed(refreshRunnable, 500);
    }

    /**
     * Package-visible twin of refresh, with the same cancel-then-post debounce, callable from
     * collaborators outside the ScrollTabHolder interface.
     */
    final void scheduleRefresh() {
        ThreadManager.getInstance().removeMainCallbacks(refreshRunnable);
        ThreadManager.getInstance().postMainDelayed(refreshRunnable, 500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(getActivity());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added before the list so the list covers it. It only shows through when the list is
        // hidden or transparent.
        emptyView = View.inflate(getActivity(), R.layout.layout_history_empty, null);
        view.addView(emptyView);
        // Must run before the list is created, because it also registers the network observer that
        // onDestroyView later removes.
        initEmptyView();
        listView = new ListView(getActivity());
        View header= inflater.inflate(R.layout.view_header_placeholder, listView, false);
        header.setClickable(false);
        listView.addHeaderView(header);
        listView.setDivider(null);
        // With clicks, the selector and item focus disabled (the selector is a fully transparent
        // color), rows show no press highlight. Taps are delivered through the adapter's anchor
        // click listener instead.
        listView.setClickable(false);
        listView.setSelector(new ColorDrawable(0));
        listView.setItemsCanFocus(false);
        listView.setOnScrollListener(this);
        adapter = new AnchorAdapter(getActivity());
        listView.setAdapter(adapter);
        adapter.setAdapterListener(adapterListener);
        adapter.setAnchorClickListener(new AnchorClickListener(this));
        // Loading starts as soon as the view exists; the result reaches this fragment through the
        // adapter listener and the listen-result observer.
        adapter.loadData();
        NotificationCenter.getInstance().addObserver(ListenResult.class, anchorListener);
        View footer= new View(getActivity());
        footer.setLayoutParams( new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(getActivity(), 46.0F)));
        listView.addFooterView(footer);
        view.addView(listView);
        return view;
    }

    private void initEmptyView() {
        ImageView imgIcon = (ImageView) emptyView.findViewById(R.id.icon);
        imgIcon.setImageResource(R.drawable.empty_followed);
        // INVISIBLE keeps the icon's space in the layout. The prompt is GONE, so a loading state
        // shows with neither image nor text.
        imgIcon.setVisibility(View.INVISIBLE);
        TextView textPrompt = (TextView) emptyView.findViewById(R.id.prompt_text);
        textPrompt.setText("您还未关注任何主播，快去看看吧！");
        textPrompt.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        NotificationCenter.getInstance().addObserver(NetEvent.class, netListener);
    }

    private void setEmptyState(boolean withData) {
        ImageView imgIcon = (ImageView) emptyView.findViewById(R.id.icon);
        // With true, the icon and prompt are shown; with false, both are removed from the layout.
        // The loading indicator is hidden in both cases.
        int icon_visibility = withData == true ? View.VISIBLE : View.GONE;
        imgIcon.setVisibility(icon_visibility);
        TextView textPrompt = (TextView) emptyView.findViewById(R.id.prompt_text);
        textPrompt.setVisibility(icon_visibility);
        emptyView.findViewById(R.id.loading).setVisibility(View.GONE);
        dataLoaded = true;
    }

    final void showNetworkError() {
        // Acts only before any data or empty state has been shown, so a network drop after a
        // successful load leaves the list untouched.
        if (!dataLoaded) {
            // Hiding the list uncovers the empty view underneath it.
            listView.setVisibility(View.GONE);
            ImageView imgIcon = (ImageView) emptyView.findViewById(R.id.icon);
            // Clears the current drawable before the error image is set.
            imgIcon.setImageDrawable(null);
            imgIcon.setImageResource(R.drawable.logo_4_404);
            imgIcon.setVisibility(View.VISIBLE);
            imgIcon.setClickable(true);
            // The icon becomes the retry button.
            imgIcon.setOnClickListener(new RetryClickListener(this));
            TextView textPrompt = (TextView) emptyView.findViewById(R.id.prompt_text);
            textPrompt.setText("网络异常，点击图标重新加载");
            textPrompt.setVisibility(View.VISIBLE);
            emptyView.findViewById(R.id.loading).setVisibility(View.GONE);
            // Marks the screen as settled, so repeated network events do not rebuild the error
            // view.
            dataLoaded = true;
        }
    }

}
