/*
 * Shows one recommendation category as a pull-to-refresh list. onCreateView builds the list and
 * then either replays layout data that pageLoader already holds or asks it to load. Results come
 * back through onRecommendData, which fills the HomepageAdapter, sets the footer and retry view,
 * restores the scroll position once and reports load timing. Scrolling drives the shared action
 * bar through actionBarController. Bar changes made by other tabs arrive through
 * tabChangeListener, which sits in recommendFragment.childListeners while the view exists. Three
 * main-thread Runnables act as 10-second timeouts for refresh and load-more and as a 5-minute
 * auto-refresh for tab 0.
 */
package com.tencent.hy.module.mainpage.widget;

import com.tencent.huayang.R;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ListViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.ui.LoadAndRetryView;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.NetworkStatus;
import com.tencent.hy.common.utils.NetworkUtil;
import com.tencent.hy.common.utils.SkinUtil;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.common.widget.listview.ExtraHeaderClickListener;
import com.tencent.hy.common.widget.listview.ListFooterView;
import com.tencent.hy.common.widget.listview.QTListView;
import com.tencent.hy.module.mainpage.data.LayoutDataSource;
import com.tencent.hy.module.mainpage.data.RecommendDataListener;
import com.tencent.hy.module.mainpage.logic.HomepageAdapter;
import com.tencent.hy.module.mainpage.logic.HomepageConstants;
import com.tencent.hy.module.mainpage.logic.IListFooterShow;
import com.tencent.hy.module.mainpage.logic.PageStateListener;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 推荐页中单个分类的列表页
 */
public final class RecommendPagerFragment extends Fragment implements RecommendDataListener, IListFooterShow {
    private QTListView listView;

    /**
     * Posted for 10 s on each refresh or retry request. It is removed when a result with totalSize
     * 0 arrives, so a stalled request still ends the pull-to-refresh state.
     */
    Runnable stopRefreshTask = new Runnable() {
        @Override
        public final void run() {
            RecommendPagerFragment.this.listView.stopRefresh();
        }
    };
    /**
     * Posted 300000 ms (5 minutes) after each tab-0 result and removed in onDestroyView. It always
     * requests tab 0.
     */
    Runnable autoRefreshTask = new Runnable() {
        @Override
        public final void run() {
            if (pageLoader != null) {
                pageLoader.onLoadStart(0);
            }
        }
    };
    /**
     * The load-more counterpart of stopRefreshTask. It is posted for 10 s in onLoadMore and
     * removed when a result with non-zero totalSize arrives.
     */
    Runnable loadMoreTimeout = new Runnable() {
        @Override
        public final void run() {
            listView.stopLoadMore();
        }
    };
    /**
     * Set from outside the fragment, and every use here checks it for null first.
     */
    LayoutDataSource pageLoader;
    /**
     * getStatus() is compared with tabPosition to decide whether this tab drives the bar.
     * isLoading() is read throughout as "bar currently hidden" and is not null-checked in the
     * scroll-restore path of onRecommendData.
     */
    PageStateListener actionBarController;
    /**
     * Holds the childListeners map that this page registers into; it is cleared in onDestroy.
     */
    RecommendFragment recommendFragment;

    /**
     * 列表头部距离顶部的偏移量
     */
    private int extraHeaderOffset;
    /**
     * 加载更多footer高度
     */
    private int footerHeight = 0;
    /** 分类id，一级id */
    private int tabPosition = Integer.MAX_VALUE;
    /** 保存的滚动位置 */
    private int savedScrollY = Integer.MAX_VALUE;
    /** 导航条的隐藏/显示位置相关的滑动阈值 */
    private int scrollThreshold = 0;
    /**
     * 是否已在首次加载数据后恢复过滚动位置
     */
    private boolean scrollRestored;
    /**
     * 上一次滑动位置
     */
    int lastScrollY = Integer.MAX_VALUE;
    /**
     * 上上次滑动位置
     */
    int previousScrollY = Integer.MAX_VALUE;
    /**
     * 恢复状态时创建View时的ActionBar隐藏状态，默认为显示
     */
    private boolean actionBarHidden;

    private LoadAndRetryView loadRetryView;

    private HomepageAdapter adapter;
    /**
     * Hides or shows the action bar from the scroll delta. lastScrollY only moves once the delta
     * passes scrollThreshold, so small moves add up until they cross it. For example, with a
     * threshold of 100, scrolling from 0 to 60 to 130 fires once, at 130, with hide = true.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public final void onScrollStateChanged(AbsListView view, int scrollState) {
            Logger2.info(
                    "RecommendFragmentPager",
                    "onScrollStateChanged scrollState:" + scrollState
                            + " isHide:" + scrollHidden
                            + " FirstVisiblePosit:" + view.getFirstVisiblePosition());
        }

        @Override
        public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            int currentScrollY = listView.getListViewScrollY();
            // The first callback seeds the baseline, so the first delta is zero rather than
            // measured from MAX_VALUE.
            if (lastScrollY == Integer.MAX_VALUE) {
                lastScrollY = currentScrollY;
            }
            if (Math.abs(currentScrollY - lastScrollY) > scrollThreshold
                    && null != actionBarController) {
                // Only the tab that currently owns the bar drives it; other tabs just log.
                if (actionBarController.getStatus() == tabPosition) {
                    Logger2.verbose(
                            "RecommendFragmentPager",
                            "notify action bar hide on scroll, tab=%d",
                            tabPosition);
                    actionBarController.setStatus(
                            currentScrollY > lastScrollY, tabPosition);
                } else {
                    Logger2.verbose(
                            "RecommendFragmentPager",
                            "ignore scroll on action bar change, tab=%d",
                            tabPosition);
                }
                // The baseline moves even when the update was ignored, so the next delta starts
                // from here.
                lastScrollY = currentScrollY;
            }

            // Back at the very top with the baseline also at 0, the bar is forced visible.
            if (currentScrollY == 0 && currentScrollY == lastScrollY
                    && null != actionBarController) {
                if (actionBarController.getStatus() == tabPosition) {
                    Logger2.verbose(
                            "RecommendFragmentPager",
                            "notify action bar hide on scroll, tab=%d",
                            tabPosition);
                    actionBarController.setStatus(false, tabPosition);
                } else {
                    Logger2.verbose(
                            "RecommendFragmentPager",
                            "ignore scroll on action bar change, tab=%d",
                            tabPosition);
                }
                lastScrollY = currentScrollY;
            }

            // 回滚到顶部附近时，确保隐藏的ActionBar重新显示
            if (lastScrollY == 0 && previousScrollY > currentScrollY
                    && currentScrollY < scrollThreshold) {
                // This runs only when this tab owns the bar and it is still hidden. After
                // lastScrollY was reset to 0, small upward moves stay under the threshold and
                // never reach the first branch.
                if (actionBarController != null
                        && actionBarController.getStatus() == tabPosition
                        && actionBarController.isLoading()) {
                    actionBarController.setStatus(false, tabPosition);
                    Logger2.verbose(
                            "RecommendFragmentPager",
                            "hide this way, last try, tab=%d",
                            tabPosition);
                }

                lastScrollY = currentScrollY;
            }
            // Holds this callback's position so the next one can tell whether the list moved up.
            previousScrollY = currentScrollY;
        }
    };
    /**
     * Read only by the scroll-state log.
     */
    private boolean scrollHidden = false;


    /** 标签变换监听 */
    private RecommendFragment.ChildScrollListener tabChangeListener = new RecommendFragment.ChildScrollListener() {
        // Ignores events from its own tab, and all events while this tab owns the bar. Otherwise
        // it scrolls the list by one action-bar height so the content follows the bar another tab
        // changed.
        @Override
        public final void onScroll(int fromTabId, boolean hide) {
            if (fromTabId == tabPosition) {
                return;
            }
            if (null != actionBarController
                    && actionBarController.getStatus() == tabPosition) {
                return;
            }
            Logger2.verbose(
                    "RecommendFragmentPager",
                    "start adjust scroll on action bar change, tab=%d event.fromTabId=%d",
                    tabPosition, fromTabId);

            // 导航条变化造成listView位置变化
            ListViewCompat.scrollListBy(listView, getScrollOffset(hide));
            // Resets the baseline so the near-top check in scrollListener can later bring the bar
            // back.
            if (hide) {
                lastScrollY = 0;
            }
            scrollHidden = hide;
        }
    };

    /**
     * @param position
     *      分类id，一级id
     * @param offset
     *      列表头部距离顶部的偏移量
     * @return 分类Pager实例
     */
    public static RecommendPagerFragment newInstance(int position, int offset) {
        RecommendPagerFragment fragment = new RecommendPagerFragment();
        // Only position goes into the arguments Bundle; extraHeaderOffset is a plain field set
        // only here.
        fragment.extraHeaderOffset = offset;
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Bundle exists only for instances built by newInstance, so the fragment must be
        // created through it.
        tabPosition = getArguments().getInt("position");
        Logger2.info("RecommendFragmentPager", "onCreate tab=%d", tabPosition);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Logger2.info("RecommendFragmentPager", "onDestroy tab=%d", tabPosition);
        recommendFragment = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Every resume sends one visit report: visit_hall for tab 0 and visit_tag for any other
        // tab.
        if (0 != tabPosition) {
            new ReportHelper.ReportBuilder()
                    .setAction("visit_tag")
                    .report();
            return;
        }
        new ReportHelper.ReportBuilder()
                .setAction("visit_hall")
                .report();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.info("RecommendFragmentPager",
                "onCreateView tab=%d listViewPos=%d actionBarHidden=%b",
                tabPosition, savedScrollY, actionBarHidden);
        View view = inflater.inflate(R.layout.layout_recomend_listview, null);

        // The header offset doubles as the scroll distance that toggles the action bar.
        scrollThreshold = extraHeaderOffset;

        loadRetryView = (LoadAndRetryView) view.findViewById(R.id.load_retry_view);

        listView = (QTListView) view.findViewById(R.id.recommendlist);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 解决选中项item背景色全白问题
        listView.setExtraHeaderOffset(extraHeaderOffset);

        // 头条顶部有搜索入口
        if (tabPosition == 0) {
            // Only tab 0 gets this header, which raises getHeaderViewsCount, used to position the
            // list in onRecommendData.
            View headerView = LayoutInflater.from(getContext()).inflate(
                    R.layout.layout_extra_list_header, null);
            headerView.setOnClickListener(new ExtraHeaderClickListener());
            SkinUtil.applySkin("search_box_iv",
                    (ImageView) headerView.findViewById(R.id.search_box_iv), null, Integer.valueOf(0));
            SkinUtil.applySkin("search_box_tv",
                    (TextView) headerView.findViewById(R.id.search_box_tv), null, Integer.valueOf(0));
            listView.extraHeaderView = headerView;
            listView.addHeaderView(headerView);
        }
        listView.setFooterViewEnable(false);

        // 列表底部空白
        footerHeight = DensityUtils.dp2px(getContext(), 80.0F);
        listView.setFooterHeight(footerHeight);

        // 当前为无分割线
        listView.setDividerHeight(0);
        listView.setFooterShowListener(this);
        // 下拉刷新回调，直到请求成功时停止
        listView.setXListViewListener(new QTListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A pending timeout is dropped first, so repeated pulls leave a single 10 s timer.
                ThreadManager.getInstance().removeMainCallbacks(stopRefreshTask);
                // Offline: end the pull only if one is in progress, show the retry view, and start
                // no load.
                if (NetworkUtil.getNetworkStatus() == NetworkStatus.NotReachable) {
                    UIUtil.showToast(RecommendPagerFragment.this.getContext().getString(R.string.no_network), true);
                    QTListView listView1 = RecommendPagerFragment.this.listView;
                    // 只有当前处于刷新的时候才能停止刷新
                    if (listView1.pullRefreshing) {
                        listView1.pullRefreshing = false;
                        listView1.resetHeaderHeight();
                        listView1.resetHeaderState();
                    }
                    loadRetryView.showRetry();
                    return;
                }
                // 10s内listView无响应就直接停止刷新
                ThreadManager.getInstance().postMainDelayed(stopRefreshTask, 10000);
                if (pageLoader != null) {
                    // Success or failure ends in onRecommendData, which stops the refresh and
                    // cancels this timeout.
                    pageLoader.onLoadStart(tabPosition);
                } else {
                    loadRetryView.showRetry();
                }
            }

            @Override
            public void onLoadMore() {
                new ReportHelper.ReportBuilder()
                        .setAction("category_view")
                        .addParam("channel", "more_click")
                        .report();
                // As in onRefresh, one pending load-more timeout at most.
                ThreadManager.getInstance().removeMainCallbacks(loadMoreTimeout);
                if (NetworkUtil.getNetworkStatus() == NetworkStatus.NotReachable) {
                    UIUtil.showToast(RecommendPagerFragment.this.getContext().getString(R.string.no_network), true);
                    listView.stopLoadMore();
                    return;
                }
                ThreadManager.getInstance().postMainDelayed(loadMoreTimeout, 10000);
                if (pageLoader != null) {
                    // The next page is requested through onLoadFinish. The timeout is cleared when
                    // onRecommendData sees a non-zero totalSize.
                    pageLoader.onLoadFinish(tabPosition);
                }
            }
        });
        adapter = new HomepageAdapter(getActivity().getApplicationContext());
        listView.setAdapter(adapter);

        // load hotpage page, when data exists we load it immediately, which show
        // list header earlier.
        if (pageLoader != null && pageLoader.getLayoutData(tabPosition) != null) {
            // Cached data runs through the normal result path with version 0, totalSize 0, result
            // 0, no error and extra 1, stamped with the current time. It therefore counts as a
            // finished refresh and reports near-zero load time.
            onRecommendData(
                    tabPosition,
                    pageLoader.getLayoutData(tabPosition),
                    0L,
                    0, 0, null, 1, SystemClock.uptimeMillis()
            );
        } else {
            if (pageLoader != null) {
                // No cached data: notify the loader of the error, then request this tab after 500
                // ms.
                pageLoader.onLoadError(tabPosition);
            }
            ThreadManager.getInstance().postMainDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pageLoader != null) {
                        pageLoader.onLoadStart(tabPosition);
                    }
                }
            }, 500L);
        }

        listView.setOnScrollListener(scrollListener);
        if (null != recommendFragment) {
            if (tabChangeListener != null) {
                // Keyed by tabPosition and removed in onDestroyView, so only tabs with a live view
                // react to bar changes. Nothing is registered when recommendFragment is still null
                // here.
                recommendFragment.childListeners.put(tabPosition, tabChangeListener);
            }
        }

        loadRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean ifToDownLoad = false;
                // A click while already loading does nothing. Otherwise it switches to the loading
                // text and starts a spinning icon, one turn per 800 ms repeated indefinitely; the
                // animation is created once and reused.
                if (loadRetryView.currentState != loadRetryView.stateLoading) {
                    loadRetryView.currentState = loadRetryView.stateLoading;
                    loadRetryView.tipText.setText(loadRetryView.getContext().getString(R.string.qt_loading));
                    if (loadRetryView.rotateAnimation == null) {
                        loadRetryView.rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                        loadRetryView.rotateAnimation.setRepeatCount(Animation.INFINITE);
                        loadRetryView.rotateAnimation.setDuration(800L);
                        loadRetryView.rotateAnimation.setInterpolator(new LinearInterpolator());
                    }
                    loadRetryView.loadingIcon.startAnimation(loadRetryView.rotateAnimation);
                    ifToDownLoad = true;
                }

                if (ifToDownLoad) {
                    // From here the flow matches onRefresh: clear the old timeout, handle offline,
                    // arm a new 10 s timeout and request the tab.
                    ThreadManager.getInstance().removeMainCallbacks(stopRefreshTask);
                    if (NetworkUtil.getNetworkStatus() == NetworkStatus.NotReachable) {
                        UIUtil.showToast(RecommendPagerFragment.this.getContext().getString(R.string.no_network), true);
                        QTListView listView1 = RecommendPagerFragment.this.listView;
                        // 只有当前处于刷新的时候才能停止刷新
                        if (listView1.pullRefreshing) {
                            listView1.pullRefreshing = false;
                            listView1.resetHeaderHeight();
                            listView1.resetHeaderState();
                        }
                        loadRetryView.showRetry();
                        return;
                    }
                    // 10s内listView无响应就直接停止刷新
                    ThreadManager.getInstance().postMainDelayed(stopRefreshTask, 10000);
                    if (pageLoader != null) {
                        pageLoader.onLoadStart(tabPosition);
                    } else {
                        loadRetryView.showRetry();
                    }
                }
            }
        });

        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        Logger2.info("RecommendFragmentPager", "onDestroyView tab=%d", tabPosition);

        // Stops the spinner so no animation runs on the detached view.
        if (loadRetryView.rotateAnimation != null) {
            loadRetryView.rotateAnimation.cancel();
        }
        loadRetryView.loadingIcon.clearAnimation();
        // The scroll position and bar state saved here let the next view restore its position
        // once, in onRecommendData.
        scrollRestored = false;
        savedScrollY = listView.getListViewScrollY();
        if (actionBarController != null) {
            actionBarHidden = actionBarController.isLoading();
        }

        // Auto-refresh stops with the view and is rearmed by the next tab-0 result.
        ThreadManager.getInstance().removeMainCallbacks(autoRefreshTask);

        if (recommendFragment != null) {
            if (recommendFragment.childListeners != null
                    && recommendFragment.childListeners.containsKey(tabPosition)) {
                // Removed by boxed key, so the map entry for this tab goes and not an index.
                recommendFragment.childListeners.remove(Integer.valueOf(tabPosition));
            }
        }
    }

    /**
     * Returns one action-bar height: positive when hiding, which moves content up, and negative
     * when showing. With a 48 px bar, true gives 48 and false gives -48.
     */
    private int getScrollOffset(boolean isHide) {
        int scale = isHide ? 1 : -1;
        return UIUtil.getActionBarSize(getActivity()) * scale;
    }

    /**
     * Handles both fresh and cached results. A totalSize of 0 ends a refresh, and any other value
     * ends a load-more. For tabs other than 0, result 0x100 means no more content, and for all
     * tabs 0x101 means failure.
     */
    @Override
    public final void onRecommendData(final int tab, List<GeneralLayout.ViewLayoutData> data,
                                      long version,
                                      int totalSize,
                                      int result,
                                      String error,
                                      int extra,
                                      long time) {
        // Each tab-0 result restarts the 5-minute auto-refresh countdown.
        if (tab == 0) {
            ThreadManager.getInstance().removeMainCallbacks(autoRefreshTask);
            ThreadManager.getInstance().postMainDelayed(autoRefreshTask, 300000);
        }

        if (totalSize == 0) {
            listView.stopRefresh();
            // 没有错误的时候就取消超时判定
            ThreadManager.getInstance().removeMainCallbacks(stopRefreshTask);
        } else {
            listView.stopLoadMore();
            ThreadManager.getInstance().removeMainCallbacks(loadMoreTimeout);
        }

        // 不是第一页
        if (tab != 0) {
            // 有没有更多内容
            if (result != 0x100) {
                // More content exists, so pull-load is on and the footer shows the load-more view.
                listView.setPullLoadEnable(true);
                ListFooterView footer = listView.footerView;
                footer.noMoreView.setVisibility(View.GONE);
                footer.loadMoreView.setVisibility(View.VISIBLE);
            } else {
                // No more content: pull-load is switched off through the field, the footer shows
                // the no-more view, and a tap posts a HomepageConstants notification.
                listView.enablePullLoad = false;
                ListFooterView footer = listView.footerView;
                footer.noMoreView.setVisibility(View.VISIBLE);
                footer.loadMoreView.setVisibility(View.GONE);
                // 用户点击后改为请求footer状态
                listView.getFooterView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NotificationCenter.getInstance().post(new HomepageConstants());
                    }
                });
            }
        }

        // Failure keeps the current list and only logs the error and sends a timing report. Tab 0
        // reports as load_homepage; other tabs report as load_tags with the tab id.
        if (result == 0x101) {
            Logger2.error("RecommendFragmentPager", error == null ? "" : error);
            if (tab == 0) {
                new ReportHelper.ReportBuilder()
                        .setAction("load_homepage") // 测速行为
                        .addParam("timestr", String.valueOf(SystemClock.uptimeMillis() - time)) // 耗时
                        .addParam("result", String.valueOf(result)) // 请求结果
                        .addParam("res1", String.valueOf(extra)) // 标志位
                        .addParam("res2", error == null ? "" : error)
                        .report();
                return;
            }
            new ReportHelper.ReportBuilder()
                    .setAction("load_tags") // 测速行为
                    .addParam("timestr", String.valueOf(SystemClock.uptimeMillis() - time)) // 耗时
                    .addParam("result", String.valueOf(result)) // 请求结果
                    .addParam("res1", String.valueOf(extra)) // 标志位
                    .addParam("res2", error == null ? "" : error)
                    .addParam("res3", String.valueOf(tab)) // 分类id
                    .report();
            return;
        }

        HomepageAdapter dataAdapter = adapter;
        if (data != null) {
            // The adapter's list is rebuilt from scratch on every non-null result.
            dataAdapter.layouts.clear();
            for (GeneralLayout.ViewLayoutData item : data) {
                // Anchor blocks become rows of two. With 5 anchors, size / 2 = 2 rows hold anchors
                // 0-1 and 2-3, and anchor 4 is not added. A block of 0 or 1 anchors is added
                // unchanged.
                if (item.paramsSetterClass == AnchorView.class) {
                    AnchorView.TabData anchorData = (AnchorView.TabData) item;
                    int size = anchorData.anchors.size();
                    if (size > 1) {
                        // 每两个主播拆成一行
                        for (int row = 0; row < size / 2; row++) {
                            AnchorView.TabData rowData = new AnchorView.TabData();
                            // row << 1 equals row * 2, the index of the row's first anchor.
                            int first = row << 1;
                            rowData.anchors.add(anchorData.anchors.get(first));
                            rowData.anchors.add(anchorData.anchors.get(first + 1));
                            rowData.paramsSetterClass = AnchorView.class;
                            rowData.tabId = anchorData.tabId;
                            rowData.buttonFlag = anchorData.buttonFlag;
                            // 只有第一行显示标题
                            if (row == 0) {
                                rowData.tabName = anchorData.tabName;
                            } else {
                                rowData.tabName = "";
                            }
                            dataAdapter.layouts.add(rowData);
                        }
                        continue;
                    }
                    dataAdapter.layouts.add(item);
                    continue;
                }
                dataAdapter.layouts.add(item);
            }
            // The view type count is the number of distinct paramsSetterClass values; for example
            // AdsView, AnchorView, AnchorView gives 2.
            if (dataAdapter.layouts != null) {
                Set<String> viewTypes = new LinkedHashSet<>();
                for (GeneralLayout.ViewLayoutData item : dataAdapter.layouts) {
                    viewTypes.add(item.paramsSetterClass.toString());
                }
                dataAdapter.viewTypeCount = viewTypes.size();
            }
            dataAdapter.notifyDataSetChanged();
        }
        // Null or empty data shows the retry view. Otherwise the retry view goes back to its
        // normal state with the loading text and is hidden.
        if (data == null || data.isEmpty()) {
            loadRetryView.showRetry();
            loadRetryView.setVisibility(View.VISIBLE);
        } else {
            loadRetryView.currentState = loadRetryView.stateNormal;
            loadRetryView.tipText.setText(loadRetryView.getContext().getString(R.string.qt_loading));
            loadRetryView.loadingIcon.clearAnimation();
            loadRetryView.setVisibility(View.GONE);
        }

        // Restore runs once per view, because onDestroyView clears scrollRestored.
        if (!scrollRestored) {
            scrollRestored = true;
            // savedScrollY stays MAX_VALUE until the first onDestroyView, so a view shown for the
            // first time takes the else branch.
            if (savedScrollY != Integer.MAX_VALUE) {
                // 恢复的滚动位置需要减掉切换导航条时造成的偏移
                int offset = savedScrollY;
                // If the bar changed since the view was destroyed, one bar height is added. For
                // example, a saved 500 with the bar shown then and hidden now gives 500 +
                // getScrollOffset(true).
                if (actionBarController.isLoading() != actionBarHidden) {
                    offset += getScrollOffset(!actionBarHidden);
                }
                Logger2.verbose("RecommendFragmentPager",
                        "scrollListBy scrollY=%d", offset);
                final int scrollOffset = offset;
                // The scroll is queued on the main thread instead of running inside this callback.
                ThreadManager.getInstance().postMain(new Runnable() {
                    @Override
                    public void run() {
                        ListViewCompat.scrollListBy(listView, scrollOffset);
                    }
                });
            } else {
                // For a fresh view, the first item after the headers is placed extraHeaderOffset
                // from the top.
                listView.setSelectionFromTop(listView.getHeaderViewsCount(),
                        extraHeaderOffset);
                // ActionBar已隐藏时，列表随之上移
                if (actionBarController.isLoading()) {
                    // Moves the list up by one bar height and marks it shifted for a hidden bar.
                    ThreadManager.getInstance().postMain(new Runnable() {
                        @Override
                        public void run() {
                            ListViewCompat.scrollListBy(listView, getScrollOffset(true));
                            // 这里隐藏恢复时需要把lastScrollY重置为0，不然后续再出现条件会不成立
                            lastScrollY = 0;
                            scrollHidden = true;
                        }
                    });
                }
            }
        }

        if (tab == 0) {
            // The success report carries the same fields as the failure report, with the time
            // measured from the passed-in start.
            new ReportHelper.ReportBuilder()
                    .setAction("load_homepage") // 测速行为
                    .addParam("timestr", String.valueOf(SystemClock.uptimeMillis() - time)) // 耗时
                    .addParam("result", String.valueOf(result)) // 请求结果
                    .addParam("res1", String.valueOf(extra)) // 标志位
                    .addParam("res2", error == null ? "" : error) // 成功时无错误信息(null 会使整批上报无法打包)
                    .report();
            return;
        }
        new ReportHelper.ReportBuilder()
                .setAction("load_tags") // 测速行为
                .addParam("timestr", String.valueOf(SystemClock.uptimeMillis() - time)) // 耗时
                .addParam("result", String.valueOf(result)) // 请求结果
                .addParam("res1", String.valueOf(extra)) // 标志位
                .addParam("res2", error == null ? "" : error) // 成功时无错误信息(null 会使整批上报无法打包)
                .addParam("res3", String.valueOf(tab)) // 分类id
                .report();
    }
}
